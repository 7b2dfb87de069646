/*
 * Runs the phone-and-SMS-code sign-in screen. A click on the code button checks the phone number
 * and posts it with the stored access token. A 200 reply starts a 60-second countdown that locks
 * the button, and a 401 reply goes through the handler to a prompt dialog. A click on the login
 * button checks both fields and calls the login API through RxRetrofitCache; on success the user
 * model is stored globally and on disk, then the chat client signs in with the user's mid. Only
 * after that chat sign-in succeeds are the login flag saved and the next screen opened, chosen by
 * the "type" extra read in onCreate.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.Result;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyUtils;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.LoginPromptDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.message.IUmengRegisterCallback;

import java.io.IOException;

import rx.Observable;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private Intent mIntent;
    private EditText edit_phone, edit_yzm;
    private Button btn_getyzm, btn_login;
    private ImageView iv_back;
    private TextView tv_staus;
    private LinearLayout ly_netstatus;
    /**
     * phone holds the last number read from the input on a click; type is the "type" intent extra,
     * which login treats as "0" when empty and which picks the destination screen.
     */
    private String phone, type;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and
     * messages sent from the SMS reply callback are handled there; what 0 is sent only on a 401
     * reply to the code request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String message = "", leftMessage = "知道了", rightMessage;
                    message = "";
                    rightMessage = "";
                    // Shows the prompt dialog with the fixed left button label, and with the
                    // message and right label both empty.
                    showDialog(message, leftMessage, rightMessage);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint colour are applied only on KitKat and later,
        // before the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.statusbar_coloer);
        }
        setContentView(R.layout.layout_login);
        // May be null; login turns a null or empty value into "0" before comparing it.
        type = getIntent().getStringExtra("type");
        initView();
    }

    /***
     * 弹框
     */
    private void showDialog(String message, String trueString, String cancelString) {
        // The click listener takes no action for any view id, since its switch has no cases.
        LoginPromptDialog alertDialog = new LoginPromptDialog(
                this, message, trueString, cancelString, true, new LoginPromptDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View v) {
                if (v != null) {
                    switch (v.getId()) {

                    }
                }
            }
        });
        alertDialog.show();
    }


    @Override
    protected void initView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_yzm = (EditText) findViewById(R.id.edit_yzm);
        btn_getyzm = (Button) findViewById(R.id.btn_getyzm);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_staus = (TextView) findViewById(R.id.tv_staus);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ly_netstatus = (LinearLayout) findViewById(R.id.ly_netstatus);

        // nettype comes from BaseActivity; a value of 0 reveals the network-status bar, which
        // otherwise keeps the visibility set in the layout.
        if (nettype == 0) {
            ly_netstatus.setVisibility(View.VISIBLE);
        }
        iv_back.setVisibility(View.VISIBLE);
        // All three clicks are handled in this activity's onClick; the code button's listener is
        // later removed and put back by the countdown.
        btn_getyzm.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    /**
     * Sends the phone number and SMS code to the login API, unwraps the reply through
     * RxHelper.handleResult, then loads it through RxRetrofitCache under the key "Login".
     */
    private void login(String phone, String m_code) {
        rx.Observable<UserInfoModel> fromNetwork = Api.getDefault()
                .login(phone, m_code)
                .compose(RxHelper.<UserInfoModel>handleResult());
        RxRetrofitCache.load(this, "Login", 36000L, fromNetwork, true)
                .subscribe(new RxSubscribe<UserInfoModel>(this) {
                    @Override
                    protected void _onNext(final UserInfoModel userInfoModel) {
                        // A null or empty type becomes "0", so the else branch runs and
                        // MainActivity receives type "0".
                        if (TextUtils.isEmpty(type)) {
                            type = "0";
                        }
                        // Type "5" goes to UserCenterActivity and also sets up push; every other
                        // type opens MainActivity with the type passed on.
                        if (type.equals("5")) {
                            Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);

                            // The model is set in memory and saved under "UserInfoModel" before
                            // the chat login, because the push code below reads it back from that
                            // saved copy.
                            AppApplication.userInfoModel = userInfoModel;
                            AppApplication.saveObject(LoginActivity.this, "UserInfoModel", userInfoModel);
                            // The chat account id is the user's mid; nothing below runs until this
                            // callback fires.
                            EMClient.getInstance().login(AppApplication.userInfoModel.data.mid, "EASEMOB_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // Push registration reports back later; when the registration
                                    // id arrives it is saved as "UmengToken" and the phone alias
                                    // is set again, but only if the user counts as logged in at
                                    // that moment.
                                    AppApplication.mPushAgent.enable(new IUmengRegisterCallback() {

                                        @Override
                                        public void onRegistered(String registrationId) {
                                            Log.i("UmengToken", registrationId);
                                            //判断用户是否已登录
                                            if (AppApplication.checkUserLogin()) {
                                                //将友盟token存到SharedPreferences
                                                SharedPreferences.Editor editor = AppApplication.sp
                                                        .edit();
                                                editor.putString("UmengToken", registrationId);
                                                editor.commit();

                                                AppApplication.userInfoModel = (UserInfoModel) AppApplication.readObject(mContext, "UserInfoModel");
                                                String alias = AppApplication.userInfoModel.data.m_phone;
                                                try {
                                                    //设置别名
                                                    AppApplication.mPushAgent.setExclusiveAlias(alias, "GEJU");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    });

                                    // The alias is also set at once from the saved model's phone
                                    // number, without waiting for registration; any exception is
                                    // only printed.
                                    AppApplication.userInfoModel = (UserInfoModel) AppApplication.readObject(mContext, "UserInfoModel");
                                    String alias = AppApplication.userInfoModel.data.m_phone;
                                    //设置别名
                                    try {
                                        AppApplication.mPushAgent.setExclusiveAlias(alias,
                                                "GEJU");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // isLogin is written with commit, so it is on disk before the
                                    // next screen starts.
                                    SharedPreferences.Editor editor = AppApplication.sp.edit();
                                    editor.putBoolean("isLogin", true);
                                    editor.commit();
                                    // Groups and conversations are loaded into the chat client so
                                    // the next screen can show them.
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();

                                    intent.putExtra("isLogin", true);

                                    startActivity(intent);
                                    // This screen is finished so that pressing back on the next
                                    // screen does not return to it.
                                    finish();
                                }

                                @Override
                                public void onError(int i, String s) {
                                    // On chat sign-in failure the user model stays saved, isLogin
                                    // is not set and this screen stays open with the message.
                                    tv_staus.setText("环信登录失败");
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });


                        } else {
                            // Declared final because the anonymous chat callback below uses it.
                            final Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("type", type);

                            AppApplication.userInfoModel = userInfoModel;
                            AppApplication.saveObject(LoginActivity.this, "UserInfoModel", userInfoModel);
                            EMClient.getInstance().login(AppApplication.userInfoModel.data.mid, "EASEMOB_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // Same steps as the type "5" branch minus push setup: set the
                                    // flag, load groups and conversations, then open MainActivity
                                    // and close this screen.
                                    SharedPreferences.Editor editor = AppApplication.sp.edit();
                                    editor.putBoolean("isLogin", true);
                                    editor.commit();
                                    EMClient.getInstance().groupManager().loadAllGroups();
                                    EMClient.getInstance().chatManager().loadAllConversations();

                                    intent.putExtra("isLogin", true);

                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onError(int i, String s) {
                                    tv_staus.setText("环信登录失败");
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });

                        }
                    }

                    @Override
                    protected void _onNullData() {
                    }

                    @Override
                    protected void _onError(String message) {
                        // message has the form "code&text"
                        String[] my = message.split("&");
                        String code = my[0];
                        switch (code) {
                            case "2":
                                break;

                            case "500":
                                tv_staus.setText(my[1]);
                                break;
                        }
                    }

                    @Override
                    protected void _onNetError() {
                    }
                });

    }

    /**
     * Posts the phone as m_mpno and the token as access_token to HOST + "send-sms"; the code field
     * of the parsed Result, not the transport outcome, decides what follows.
     */
    public void getYZM(String phone, String token) {


        RequestParams params = new RequestParams();
        params.addBodyParameter("m_mpno", phone);
        params.addBodyParameter("access_token", token);
        AppApplication.myHttpUtils.sendMethodPost(DefaultConfig.HOST + "send-sms",
                params, new JsonCallback<Result>() {

                    @Override
                    public void onFailure(Exception e) {
                        // A failed request is only logged; the button stays clickable and no
                        // countdown starts.
                        Log.i(TAG, "失败");
                    }


                    @Override
                    public void onResponse(Result result) throws IOException {
                        Log.i(TAG, result.code + " " + result.message);
                        switch (result.code) {
                            case 200:
                                // The countdown starts only once the server has accepted the
                                // request.
                                timer.start();
                                break;
                            case 401:
                                // A 401 stops any running countdown and asks the handler to show
                                // the prompt dialog rather than building it inside this callback.
                                timer.cancel();
                                Message m = new Message();
                                m.what = 0;
                                handler.sendMessage(m);
                                break;
                        }
                    }
                });
    }

    /**
     * Counts down 60 seconds in 1-second ticks; for example, with 45000 ms left the button shows
     * "45" in grey.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btn_getyzm.setTextColor(Color.rgb(218, 216, 216));
            btn_getyzm.setText(millisUntilFinished / 1000 + "");
            // The listener is cleared on every tick so no new code can be requested while the
            // count runs; resetGetVerifyButton puts it back.
            btn_getyzm.setOnClickListener(null);
        }

        @Override
        public void onFinish() {
            resetGetVerifyButton();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow always opens MainActivity instead of returning to the previous
                // screen, and closes this one.
                mIntent = new Intent(this, MainActivity.class);
                startActivity(mIntent);
                finish();
                break;
            case R.id.btn_getyzm:
                tv_staus.setText("");
                // The access token comes from shared preferences, with an empty string when none
                // is stored.
                String token = AppApplication.sp.getString("token", "");
                Log.i("token", token);
                phone = edit_phone.getText().toString();
                // An empty number stops here; a non-empty one must also pass MyUtils.isMobileNO
                // before the request is sent.
                if (phone.isEmpty()) {
                    tv_staus.setText("请先输入手机号");
                    return;
                }

                if (!MyUtils.isMobileNO(phone)) {
                    tv_staus.setText("您输入的手机号码格式错误");
                } else {
                    getYZM(phone, token);
                }
                break;
            case R.id.btn_login:

                phone = edit_phone.getText().toString();
                if (phone.isEmpty()) {
                    tv_staus.setText("请先输入手机号");
                    return;
                }

                if (!MyUtils.isMobileNO(phone)) {
                    tv_staus.setText("您输入的手机号码格式错误");
                } else {
                    // The code is only checked for being non-empty; whether it is right is decided
                    // by the login API.
                    if (TextUtils.isEmpty(edit_yzm.getText().toString())) {
                        tv_staus.setText("请将您收到的短信验证码正确输入");

                        return;
                    }
                    login(phone, edit_yzm.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes the countdown's changes: enables the button, restores its colour and label, shows a
     * retry hint and attaches this activity as listener again.
     */
    public void resetGetVerifyButton() {
        btn_getyzm.setEnabled(true);
        btn_getyzm.setTextColor(getResources().getColor(R.color.red));
        btn_getyzm.setText("获取验证码");
        tv_staus.setText("如果您还没有收到验证码信息,可重新获取");
        btn_getyzm.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按了返回键后，跳转到主界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens MainActivity; returning false reports the key as not handled by this
            // method.
            mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent);
        }
        return false;
    }
}
