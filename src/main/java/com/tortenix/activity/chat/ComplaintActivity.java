/*
 * Lets the user report a classmate: a reason is picked from a radio group, optional free text is
 * added, and both are sent to the server along with the reported user's id and the current user's
 * id. Both ids come in through the launching Intent and from the logged-in user model, and are
 * read once in initView. When the request yields data or empty data, the screen opens
 * ComplaintSucActivity with the reported user's name and closes itself.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.NullData;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.MyUtils;

import rx.Observable;

/**
 * 同学投诉
 */

public class ComplaintActivity extends BaseActivity {
    private Context context;

    private ImageView iv_back;
    private TextView tv_label;
    private RadioGroup rg_complaint_reason;
    private RadioButton mRadioButton;
    private EditText et_complaint_content;
    private TextView tv_confirm_complaint;
    /**
     * 要投诉的用户id
     */
    private String friendid;
    /**
     * Never sent to the server; it is only forwarded to ComplaintSucActivity so that screen can
     * show whom was reported.
     */
    private String friendName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_complaint);
        initView();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        // Both extras are read once here and reused by confirmComplaint; a missing extra leaves
        // the field null.
        friendid = getIntent().getStringExtra("friendid");
        friendName = getIntent().getStringExtra("friendName");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);

        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(MyUtils.getString(R.string.text_509));

        rg_complaint_reason = (RadioGroup) findViewById(R.id.rg_complaint_reason);
        et_complaint_content = (EditText) findViewById(R.id.et_complaint_content);
        tv_confirm_complaint = (TextView) findViewById(R.id.tv_confirm_complaint);
        tv_confirm_complaint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm_complaint:
                confirmComplaint();
                break;
            default:
                break;
        }
    }

    //提交投诉
    private void confirmComplaint() {
        //获取选中的选项内容
        mRadioButton = (RadioButton) findViewById(rg_complaint_reason.getCheckedRadioButtonId());
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) yields
        // null, so this stops a submit that has no reason.
        if (mRadioButton == null) {
            showToast("请选择要投诉的理由");
            return;
        }
        // The checked button's label and the typed text are joined with a colon. For example,
        // reason "Spam" plus text "ads" gives "Spam:ads", and an empty box gives "Spam:".
        String
                tuc_content = mRadioButton.getText().toString()+":"+ et_complaint_content.getText().toString();
        // Arguments are passed in the order reported user id, complaint text, then the logged-in
        // user's mid as the reporter.
        Observable<NullData> complaint = Api.getDefault().complaint(friendid, tuc_content, AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.handleResult());
        RxRetrofitCache.load(this, "complaint", 0, complaint, true)
                .subscribe(new RxSubscribe<NullData>(this) {
                    @Override
                    protected void _onNext(NullData nullData) {
                        // The success and empty-data branches do the same thing. finish() removes
                        // the form, so Back from the success page does not return to it.
                        Intent intent = new Intent(context, ComplaintSucActivity.class);
                        intent.putExtra("friendName", friendName);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void _onNullData() {
                        Intent intent = new Intent(context, ComplaintSucActivity.class);
                        intent.putExtra("friendName", friendName);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNetError() {

                    }
                });
    }
}
