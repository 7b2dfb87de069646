/*
 * Shows the settings screen and keeps one switch in step with the cached member profile's
 * m_ishidephone flag, where 1 means on. The switch's start state comes from the profile read from
 * storage under UserInfoModel. Each toggle writes the new flag into the shared
 * AppApplication.userInfoModel, saves that profile back under the same key and sends the changed
 * field to the server through modifyData. The other rows open the account and message settings
 * screens, or call MyUtils to clear data or sign out.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.StringDataModel;
import com.tortenix.model.UpLoadUserInfoModel;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.ToggleButton;
import com.google.gson.Gson;

import rx.Observable;

public class SettingActivity extends BaseActivity {
    private ImageView ic_back;
    private LinearLayout ly_accountsecurity, ly_messagenotification, ly_clearmemory, ly_signout;
    private TextView tv_title;
    private ToggleButton tbtn_voice;
    private boolean tbtn_voice_state = false;
    /**
     * Replaced in onCreate by the cached copy and, on each toggle, by AppApplication.userInfoModel
     * itself.
     */
    UserInfoModel userInfoModel = new UserInfoModel();
    /**
     * Carries the fields to upload; only m_ishidephone is ever set on it in this class.
     */
    private UpLoadUserInfoModel upLoadUserInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        //将upLoadUserInfoModel初始化
        upLoadUserInfoModel = new UpLoadUserInfoModel();
        //从缓存读取userinfomodel的值
        userInfoModel = (UserInfoModel) AppApplication.readObject(this, "UserInfoModel");
        //判断右边tbtn_voice的状态
        String m_ishidephone = userInfoModel.data.m_ishidephone;
        // Any value other than 1, such as 0 or an empty string, leaves the switch off.
        if (m_ishidephone.equals("1")) {
            tbtn_voice_state = true;

        } else {
            tbtn_voice_state = false;
        }
        initView();
    }

    @Override
    protected void initView() {
        ly_accountsecurity = (LinearLayout) findViewById(R.id.ly_accountsecurity);
        ly_messagenotification = (LinearLayout) findViewById(R.id.ly_messagenotification);
        ly_clearmemory = (LinearLayout) findViewById(R.id.ly_clearmemory);
        ly_signout = (LinearLayout) findViewById(R.id.ly_signout);
        tv_title = (TextView) findViewById(R.id.tv_label);
        ic_back = (ImageView) findViewById(R.id.iv_back);
        tbtn_voice = (ToggleButton) findViewById(R.id.tbtn_voice);
        // The start state is applied before the toggle listener is attached below, so this initial
        // sync cannot trigger an upload.
        if (tbtn_voice_state == true) {
            tbtn_voice.setToggleOn();
        } else {
            tbtn_voice.setToggleOff();
        }
        ly_accountsecurity.setOnClickListener(this);
        ic_back.setVisibility(View.VISIBLE);
        //设置返回监听
        ic_back.setOnClickListener(this);
        ly_messagenotification.setOnClickListener(this);
        ly_clearmemory.setOnClickListener(this);
        ly_signout.setOnClickListener(this);
        //改变右边的状态
        tbtn_voice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Both branches run the same steps with 1 or 0: set the upload field, take the
                // global profile, set its flag, save it, then upload.
                if (on) {
                    upLoadUserInfoModel.m_ishidephone = "1";
                    // This is the shared object itself, so the flag change is visible to every
                    // reader of AppApplication.userInfoModel even before it is saved.
                    userInfoModel = AppApplication.userInfoModel;
                    userInfoModel.data.m_ishidephone = "1";
                    //将改变保存
                    AppApplication.saveObject(SettingActivity.this, "UserInfoModel", userInfoModel);
                    modifyData();
                } else {
                    upLoadUserInfoModel.m_ishidephone = "0";
                    userInfoModel = AppApplication.userInfoModel;
                    userInfoModel.data.m_ishidephone = "0";
                    //将改变保存
                    AppApplication.saveObject(SettingActivity.this, "UserInfoModel", userInfoModel);
                    modifyData();
                }
            }
        });
        initData();
    }

    private void initData() {
        tv_title.setText("设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_accountsecurity://账号安全
                startActivity(new Intent(this, UserSalefActivlty.class));
                break;
            case R.id.ly_messagenotification://消息通知
                startActivity(new Intent(this, UserChatSetActivity.class));
                break;
            case R.id.ly_clearmemory://清除缓存
                MyUtils.cleanApplicationData(mContext);
                break;
            case R.id.ly_signout://退出登录
                //退出登录清空数据
                MyUtils.signOutApp(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Serializes upLoadUserInfoModel with Gson and sends it with the stored phone and token. The
     * observable passes through RxHelper.handleResult and then RxRetrofitCache.load under the key
     * uploadUserImg before it is subscribed.
     */
    private void modifyData() {
        Gson gson = new Gson();
        //将信息转化为json字符串
        String infoStr = gson.toJson(upLoadUserInfoModel);
        Observable<StringDataModel> observable = Api.getDefault().modifyinfo(infoStr,
                AppApplication.userInfoModel.data.m_phone,
                AppApplication.token).compose(RxHelper.<StringDataModel>handleResult());
        RxRetrofitCache.load(this, "uploadUserImg", 0, observable, true).subscribe(new RxSubscribe<StringDataModel>(this) {
            // Success, empty data and server errors are all ignored. Only a network error reaches
            // the user, as a dialog that offers to open the Wi-Fi settings.
            @Override
            protected void _onNext(StringDataModel model) {
            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {


            }

            @Override
            protected void _onNetError() {
                DialogUtils.showDialogToSetWifi("网络连接异常，是否前去设置？", "设置", "取消", SettingActivity.this);
            }
        });
    }
}
