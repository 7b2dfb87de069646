/*
 * Lets the signed-in user write a question for a class and publish it. Title and content drafts
 * are stored in AppApplication.sp under keys made from the user's mid plus "title" or "content".
 * They are restored in initView, saved when leaving by the back arrow or back key, and removed
 * after a successful publish. Publishing requires both fields to be non-empty and a confirmation
 * in a dialog, then questionPut sends the question. A counter shows how many content characters
 * were typed and how many of 144 remain.
 */
package com.tortenix.activity.product;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.StringDataModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.view.ReminderDialog;

import de.greenrobot.event.EventBus;

import rx.Observable;

public class PutQuestionsActivity extends BaseActivity {

    private EditText edit_content, edit_title;
    private TextView tv_title, tv_number, tv_right;
    private ImageView iv_back;
    private String classid;
    int inputnumber = 0;
    /**
     * Remaining characters, 144 minus the content length. For example, 10 typed gives 134.
     */
    int allnumber = 144;
    private String title, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_putquestions);
        // classid is kept as a string and parsed with Integer.parseInt only when publishing.
        classid = getIntent().getStringExtra("classid");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("发布");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_label);
        tv_right.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("向老师提问");
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        edit_content = (EditText) findViewById(R.id.edit_content);
        edit_title = (EditText) findViewById(R.id.edit_title);

        // Drafts are per user, since the key starts with AppApplication.userInfoModel.data.mid.
        // That model must be loaded before this screen opens.
        edit_title.setText(AppApplication.sp.getString(AppApplication.userInfoModel.data.mid + "title", ""));
        edit_content.setText(AppApplication.sp.getString(AppApplication.userInfoModel.data.mid + "content", ""));
        inputnumber = edit_content.getText().length();
        allnumber = 144 - inputnumber;
        // Shows the typed count in grey and the remaining count in red. For 10 characters it shows
        // "10/134".
        tv_number.setText(Html.fromHtml("<font color='#999999'>" + inputnumber + "/</font>" + "<font color='#e50112'>" + allnumber + "</font>"));
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, from the field's full text and not from the change
                // arguments.
                inputnumber = edit_content.getText().length();
                allnumber = 144 - inputnumber;
                tv_number.setText(Html.fromHtml("<font color='#999999'>" + inputnumber + "/</font>" + "<font color='#e50112'>" + allnumber + "</font>"));
            }
        });

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The draft is saved before leaving, so it comes back the next time the screen
                // opens.
                SharedPreferences.Editor editor = AppApplication.sp.edit();
                editor.putString(AppApplication.userInfoModel.data.mid + "title", edit_title.getText().toString());
                editor.putString(AppApplication.userInfoModel.data.mid + "content", edit_content.getText().toString());
                editor.commit();
                finish();
                break;
            case R.id.tv_right:
                title = edit_title.getText().toString();
                content = edit_content.getText().toString();
                // Title and content are checked separately but get the same message.
                if (TextUtils.isEmpty(title)) {
                    showToast("问题及标题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("问题及标题不能为空");
                    return;
                }
                DialogUtils.showDialogDefault("发布后你的问题内容将不可更改！", "继续编辑", "确认发布", this, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View view) {

                        if (view != null) {
                            switch (view.getId()) {
                                // Only the dialog button with id dialog_cancle publishes; any
                                // other view or a null view does nothing here.
                                case R.id.dialog_cancle:
                                    questionPut(AppApplication.userInfoModel.data.mid, Integer.parseInt(classid), content, title);
                                    break;
                            }
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

    public void questionPut(String userid, int classid, String content, String title) {
        // The numeric classid is turned back into a string for the request.
        Observable<StringDataModel> listObservable = Api.getDefault().questionPut(userid, classid + "", content, title).compose(RxHelper.<StringDataModel>handleResult());
        RxSubscribe<StringDataModel> subscriber = new RxSubscribe<StringDataModel>(this) {
            @Override
            protected void _onError(String msg) {

            }

            @Override
            protected void _onNetError() {
            }

            @Override
            protected void _onNullData() {
                // An empty response sets the "vote" flag and closes the screen. It neither clears
                // the draft nor sets a result.
                SharedPreferences.Editor editor = AppApplication.sp.edit();
                editor.putBoolean("vote", true);
                editor.commit();
                finish();
            }

            @Override
            protected void _onNext(StringDataModel s) {
                // "101" is posted on EventBus for other screens, and RESULT_OK tells the caller
                // the question went through. The published draft is dropped.
                AppApplication.sp.edit().remove(userid + "title").remove(userid + "content").commit();
                EventBus.getDefault().post("101");
                setResult(RESULT_OK);
                finish();
            }
        };

        // Always loads fresh (refresh flag true) under the fixed key "questionPut".
        RxRetrofitCache.load(this, "questionPut", 0, listObservable, true).subscribe(subscriber);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves the draft the same way as the back arrow, then consumes the key by returning true.
        // All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences.Editor editor = AppApplication.sp.edit();
            editor.putString(AppApplication.userInfoModel.data.mid + "title", edit_title.getText().toString());
            editor.putString(AppApplication.userInfoModel.data.mid + "content", edit_content.getText().toString());
            editor.commit();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
