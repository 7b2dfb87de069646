/*
 * Shows the signed-in user's profile from AppApplication.userInfoModel and opens an editor screen
 * for each row, all under the same request code. Whenever an editor returns, the profile is
 * fetched again through RxRetrofitCache. The new profile replaces the global model, is saved to
 * the files directory and is redrawn. The screen reads the global model as soon as it starts, so
 * that model and its data must be non-null before this activity opens.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;

import rx.Observable;

/**
 * 个人信息: shows the profile; each row opens its editor (EditUserInfoDetileActivity by TYPE, the
 * company information, the company tags) and the profile is reloaded when the editor returns.
 */
public class EditUserInfoActivity extends BaseActivity {
    /**
     * Request code shared by every editor row; onActivityResult checks only this value, not which
     * row was opened, so all editors lead to the same reload.
     */
    private static final int TOEDIT = 10;
    private CircleImageView cv_userimg;
    private TextView tv_username, tv_userphone, tv_useremail, tv_usersex, tv_userposition, tv_usercompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edituserinfo);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_label)).setText("个人信息");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        cv_userimg = (CircleImageView) findViewById(R.id.cv_userimg);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_userphone = (TextView) findViewById(R.id.tv_userphone);
        tv_useremail = (TextView) findViewById(R.id.tv_useremail);
        tv_usersex = (TextView) findViewById(R.id.tv_usersex);
        tv_userposition = (TextView) findViewById(R.id.tv_userposition);
        tv_usercompany = (TextView) findViewById(R.id.tv_usercompany);
        for (int id : new int[]{R.id.ly_username, R.id.ly_userphone, R.id.ly_useremail, R.id.ly_usersex,
                R.id.ly_userposition, R.id.ly_usercompany, R.id.ly_userlabel}) {
            findViewById(id).setOnClickListener(this);
        }
        // The first draw uses the in-memory model, so newer server values appear only after an
        // editor returns and getUserInfo completes.
        showUserInfo(AppApplication.userInfoModel);
    }

    /**
     * Copies the picture address and six text fields of model.data into the views, passing the
     * default avatar resource to the image loader along with the address.
     */
    private void showUserInfo(UserInfoModel model) {
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(model.data.m_pics, cv_userimg, R.mipmap.ic_accountyuan);
        tv_username.setText(model.data.m_name);
        tv_userphone.setText(model.data.m_phone);
        tv_useremail.setText(model.data.m_email);
        tv_usersex.setText(model.data.m_sex);
        tv_userposition.setText(model.data.m_position);
        tv_usercompany.setText(model.data.m_company);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back always reports RESULT_OK to the caller, even when nothing was edited.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ly_username:
                // Each plain row passes a TYPE code to EditUserInfoDetileActivity: name 100, phone
                // 101, email 102, sex 103, position 105.
                editField(100);
                break;
            case R.id.ly_userphone:
                editField(101);
                break;
            case R.id.ly_useremail:
                editField(102);
                break;
            case R.id.ly_usersex:
                editField(103);
                break;
            case R.id.ly_userposition:
                editField(105);
                break;
            case R.id.ly_usercompany:
                startActivityForResult(new Intent(this, EnterpriseInformationActivity.class), TOEDIT);
                break;
            case R.id.ly_userlabel:
                Intent label = new Intent(this, AddUserLabelActivity.class);
                // The tag editor receives the current user's mid as the extra "userid".
                label.putExtra("userid", AppApplication.userInfoModel.data.mid);
                startActivityForResult(label, TOEDIT);
                break;
            default:
                break;
        }
    }

    private void editField(int type) {
        Intent intent = new Intent(this, EditUserInfoDetileActivity.class);
        intent.putExtra("TYPE", type);
        startActivityForResult(intent, TOEDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored, so a cancelled editor also triggers a full reload.
        if (requestCode == TOEDIT) {
            getUserInfo();
        }
    }

    /**
     * Reloads the profile: the editors change it on the server only, and prefill from
     * AppApplication.userInfoModel.
     */
    private void getUserInfo() {
        // The request uses the current user's mid; RxRetrofitCache.load gets this network
        // Observable together with the key "UserInfoModel", and whatever it emits is handled by
        // the subscriber below.
        Observable<UserInfoModel> fromNetwork = Api.getDefault().getUserInfo(AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.<UserInfoModel>handleResult());
        RxRetrofitCache.load(this, "UserInfoModel", 36000L, fromNetwork, true).subscribe(new RxSubscribe<UserInfoModel>(this) {
            @Override
            protected void _onNext(UserInfoModel object) {
                // The fetched model replaces the global one and is written to the files directory
                // under "UserInfoModel", so a later AppApplication.readObject with that key
                // returns it.
                AppApplication.userInfoModel = object;
                AppApplication.saveObject(EditUserInfoActivity.this, "UserInfoModel", object);
                showUserInfo(object);
            }

            // Empty data, server errors and network errors are all ignored here, so the screen
            // keeps showing the values it already had.
            @Override
            protected void _onNullData() {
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
