/*
 * Collects a course sign-up form, validates it and posts it to the goods-register endpoint, then
 * caches the returned member and logs that member in to the Hyphenate IM client. The branch and
 * the course are picked in RegisterInfoActivity, which is started for a result with type 1 or 2.
 * onActivityResult copies the returned extras into static fields that registeruser later reads. A
 * signed-in user gets a prefilled, read-only phone and skips the SMS code. A guest must first
 * request a code through getYZM, and a successful request starts a 60-second countdown that locks
 * the code button until resetGetVerifyButton restores it.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.config.DefaultConfig;
import com.tortenix.model.Result;
import com.tortenix.model.UserInfoModel;
import com.tortenix.utils.JsonCallback;
import com.tortenix.utils.MyHttpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.http.RequestParams;

import java.io.IOException;

public class RegisterActivity extends BaseActivity {
    /**
     * Request codes for the two pickers. onActivityResult switches on them, so they must stay
     * distinct and match the requestCode passed in onClick.
     */
    public static final int RECENTLYBRANCH = 1;
    public static final int CHOICECURRICULUM = 2;
    private TextView tv_title;
    private LinearLayout ly_recentlybranch, ly_choicecurriculum;
    private TextView tv_recentlybranch, tv_choicecurriculum;
    private EditText et_yzm, et_phone, et_name, et_companyname, et_job;

    private Button btn_register, btn_getyzm;
    private Intent intent;
    /**
     * These are static, so this field and the form values below belong to the class rather than to
     * one screen: a branch or course picked on an earlier visit stays set for the next
     * RegisterActivity until it is overwritten.
     */
    private static String goodsid;
    private boolean isLogin;
    private static String phone, yzm, name, classroom, classroom_name, classroom_area_city, companyname, job, choicecurriculum;
    private static String classroom_areaid, classroom_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        initView();
        // Checked only once, here; registeruser relies on this snapshot to decide which fields to
        // validate and which request shape to send.
        isLogin = AppApplication.checkUserLogin();
        if (isLogin) {
            // A signed-in user's phone comes from the stored profile and cannot be edited, since
            // it is sent as userphone alongside their userid.
            et_phone.setFocusable(false);
            et_phone.setText(AppApplication.userInfoModel.data.m_phone);
            et_name.setText(AppApplication.userInfoModel.data.m_name);
            et_companyname.setText(AppApplication.userInfoModel.data.m_company);
            et_job.setText(AppApplication.userInfoModel.data.m_position);
        }
    }


    @Override
    protected void initView() {
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_getyzm = (Button) findViewById(R.id.btn_getyzm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_companyname = (EditText) findViewById(R.id.et_companyname);
        et_job = (EditText) findViewById(R.id.et_job);
        tv_title = (TextView) findViewById(R.id.tv_label);
        tv_recentlybranch = (TextView) findViewById(R.id.tv_recentlybranch);
        tv_choicecurriculum = (TextView) findViewById(R.id.tv_choicecurriculum);
        ly_recentlybranch = (LinearLayout) findViewById(R.id.ly_recentlybranch);
        ly_choicecurriculum = (LinearLayout) findViewById(R.id.ly_choicecurriculum);
        // The activity itself handles clicks for every control, and onClick dispatches on the view
        // id.
        ly_recentlybranch.setOnClickListener(this);
        ly_choicecurriculum.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_getyzm.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_title.setText("报名");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back returns RESULT_OK without any data.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_getyzm:
                // The token comes from shared preferences and defaults to an empty string when
                // none was saved. The phone is sent as typed, with no local emptiness check.
                SharedPreferences sharedPreferences = AppApplication.sp;
                String token = sharedPreferences.getString("token", "");
                getYZM(et_phone.getText().toString(), token);
                break;
            case R.id.ly_recentlybranch:
                // type 1 makes the picker load the area list; the choice arrives in
                // onActivityResult under RECENTLYBRANCH.
                Intent intent = new Intent(this, RegisterInfoActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("name", "选择分院");
                startActivityForResult(intent, RECENTLYBRANCH);

                break;
            case R.id.ly_choicecurriculum:
                // type 2 makes the picker load the course list; the choice arrives under
                // CHOICECURRICULUM.
                Intent intent2 = new Intent(this, RegisterInfoActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("name", "选择课程");
                startActivityForResult(intent2, CHOICECURRICULUM);

                break;
            case R.id.btn_register:
                registeruser();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form in order and stops at the first empty field with a toast, so only one
     * message shows per tap. When every check passes it posts the sign-up. Phone and code are
     * required only for guests, while name, company, job, branch area id and course name are
     * always required.
     */
    private void registeruser() {

        phone = et_phone.getText().toString();
        name = et_name.getText().toString();
        yzm = et_yzm.getText().toString();
        companyname = et_companyname.getText().toString();
        job = et_job.getText().toString();
        if (!isLogin) {
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空！");
                return;

            }

            if (TextUtils.isEmpty(yzm)) {
                showToast("验证码不得为空！");
                return;

            }
        }


        if (TextUtils.isEmpty(name)) {
            showToast("真实姓名不得为空！");

        } else if (TextUtils.isEmpty(companyname)) {
            showToast("企业名称不得为空！");

        } else if (TextUtils.isEmpty(job)) {
            showToast("职位信息不得为空！");

        } else if (TextUtils.isEmpty(classroom_areaid)) {
            showToast("分院信息不得为空！");
        } else if (TextUtils.isEmpty(choicecurriculum)) {
            showToast("选报课程不得为空");

        } else {
            RequestParams params = new RequestParams();

            // Guests send an empty userid plus the SMS code with apply_type no_send. Signed-in
            // users send their member id and yes_send, with no code.
            if (!isLogin) {
                params.addBodyParameter("userid", "");
                params.addBodyParameter("m_code", yzm);
                params.addBodyParameter("apply_type", "no_send");
            } else {
                params.addBodyParameter("userid", AppApplication.userInfoModel.data.mid);
                params.addBodyParameter("apply_type", "yes_send");
            }
            params.addBodyParameter("userphone", phone);
            params.addBodyParameter("goodsid", goodsid);
            // Concatenating with an empty string turns a null city into the text null rather than
            // leaving the value null.
            params.addBodyParameter("areaname", classroom_area_city + "");
            params.addBodyParameter("headid", classroom_head);
            params.addBodyParameter("classroomid", classroom);
            params.addBodyParameter("classroomname", classroom_name);
            params.addBodyParameter("areaid", classroom_areaid);
            params.addBodyParameter("m_name", name);
            params.addBodyParameter("m_company", companyname);
            params.addBodyParameter("m_position", job);
            // This uses the application token, not the preferences token read for the code
            // request.
            params.addBodyParameter("access_token", AppApplication.token);
            Log.i("TAG", name);
            Log.i("TAG", phone);
            MyHttpUtils.sendMethodPost(DefaultConfig.HOST + "goods-register", params, new JsonCallback<UserInfoModel>() {
                @Override
                public void onFailure(Exception e) {
                    // Every failure shows one generic toast, with no detail from the exception.
                    showToast("失败");
                }

                @Override
                public void onResponse(UserInfoModel data) throws IOException {

                    // The server reply is cached under "UserInfoModel", and its member signs in to IM.
                    AppApplication.saveObject(mContext, "UserInfoModel", data);
                    // The IM login uses the returned member id as the user name. Its callbacks are
                    // empty, so neither success nor error changes this screen, which stays open
                    // after the reply.
                    EMClient.getInstance().login(data.data.mid, "YOUR_IM_PASSWORD", new EMCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                // The course picker returns the course name, used for display and validation, plus
                // its goodsid for the request.
                case CHOICECURRICULUM:
                    choicecurriculum = data.getStringExtra("choicecurriculum");
                    goodsid = data.getStringExtra("goodsid");
                    tv_choicecurriculum.setText(choicecurriculum);

                    break;
                case RECENTLYBRANCH:
                    // The branch picker packs its five values in a bundle under the key bundle.
                    // All five are overwritten together, so they always describe one classroom.
                    Bundle bundle = data.getBundleExtra("bundle");
                    classroom_areaid = bundle.getString("classroom_areaid");
                    classroom_head = bundle.getString("classroom_head");
                    classroom = bundle.getString("classroom");
                    classroom_name = bundle.getString("classroom_name");
                    classroom_area_city = bundle.getString("classroom_area_city");
                    // The label joins the city and the classroom name with no separator.
                    tv_recentlybranch.setText(classroom_area_city + classroom_name);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Counts 60 seconds in one-second ticks. It is created with the activity and started only by a
     * 200 reply from send-sms.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_getyzm.setTextColor(Color.rgb(0xda, 0xd8, 0xd8));
            // Shows whole seconds left, truncated: 59400 ms displays 59.
            btn_getyzm.setText("(" + millisUntilFinished / 1000 + ")秒后可重发");
            // Clearing the listener on every tick stops taps from requesting another code during
            // the countdown; resetGetVerifyButton reattaches it.
            btn_getyzm.setOnClickListener(null);
        }

        @Override
        public void onFinish() {
            resetGetVerifyButton();
        }
    };

    /**
     * Posts the phone, the token and send_type apply to send-sms. Only the reply code drives the
     * UI, and a network failure is ignored, so the button stays active.
     */
    public void getYZM(String phone, String token) {
        RequestParams param = new RequestParams();
        param.addBodyParameter("m_mpno", phone);
        param.addBodyParameter("access_token", token);
        param.addBodyParameter("send_type", "apply");
        MyHttpUtils.sendMethodPost(DefaultConfig.HOST + "send-sms", param, new JsonCallback<Result>() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onResponse(Result result) throws IOException {
                Log.i("LoginActivity", result.code + "  " + result.message);
                // A 200 reply begins the countdown. A 401 reply cancels any running countdown;
                // cancel does not call onFinish, so the button is not reset here. Other codes
                // change nothing.
                switch (result.code) {
                    case 200:
                        timer.start();
                        break;
                    case 401:
                        timer.cancel();

                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 恢复获取验证码
     */
    public void resetGetVerifyButton() {
        // Undoes each change that onTick made: the colour, the label and the click listener.
        btn_getyzm.setEnabled(true);
        btn_getyzm.setTextColor(getResources().getColor(R.color.red));
        btn_getyzm.setText("获取验证码");
        btn_getyzm.setOnClickListener(this);
    }

}
