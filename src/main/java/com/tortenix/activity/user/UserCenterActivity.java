/*
 * Shows the user's profile screen: avatar, name, class, goods, app version label and a cover
 * background chosen from the index strings "0" to "8". initData loads user info through a cached
 * network call, fills the views and stores the server's cover index both in upLoadUserInfoModel
 * and in the preferences key "userbg". Tapping the cover opens the picker for a result; on return
 * the field userbg is read from the preferences and the background is repainted. That pending
 * choice is uploaded by putUserBg when the user leaves through the back arrow, the back key or any
 * item click, but only if it differs from the value last known to the server. The screen requires
 * AppApplication.userInfoModel, and it needs configModel as well, or else it shows a dialog that
 * restarts the app.
 */
package com.tortenix.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ConfigInfo;
import com.tortenix.model.StringDataModel;
import com.tortenix.model.UpLoadUserInfoModel;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.ReminderDialog;
import com.google.gson.Gson;

import rx.Observable;

public class UserCenterActivity extends Activity implements View.OnClickListener {
    TextView tv_username;
    TextView tv_m_class;
    TextView tv_notperfect;
    private ImageView iv_setting;
    private ImageView iv_back;
    private RelativeLayout rv_userbg;
    private LinearLayout ly_aboutus;
    private LinearLayout ly_problem_feedback;
    private LinearLayout ly_usehelp;
    private LinearLayout ly_versioninfo;
    private LinearLayout ly_personalinfo;

    private CircleImageView cv_userimg;
    /**
     * Request codes for started screens; onActivityResult handles only TOEDITUSERINFO and
     * TOSETTINGUSERBG, so TOWEB results fall through to the default branch.
     */
    private static final int TOWEB = 100;
    private static final int TOENTERPRISEINFORMATION = 101;
    private static final int TOEDITUSERINFO = 102;
    private static final int TOSETTINGUSERBG = 103;
    private ImageView iv_versionstaus;
    TextView tv_my_goods;
    /**
     * Stays null until the cover picker returns or an offline load reads the saved cover. A null
     * or empty value means there is no pending change, so leaving the screen uploads nothing.
     */
    String userbg;
    /**
     * The config's version code, parsed in onCreate. It stays 0 when the config version is empty,
     * and it is compared with the installed versionCode to set the update mark and the version
     * label.
     */
    private int viersion;
    TextView tv_version;
    // 当前应用版本号
    private int versionCode;

    private ConfigInfo configModel;
    /**
     * Serves both as the upload body and as the baseline for change checks. Every check assigns
     * userbg to it before uploading, so the same cover is not sent twice.
     */
    UpLoadUserInfoModel upLoadUserInfoModel = new UpLoadUserInfoModel();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_usercenter);
        configModel = AppApplication.configModel;

        // The translucent status flag exists only from KitKat on; the tint manager then paints the
        // status bar area with the transparent color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        }
        // With no logged-in user, initView and initData are both skipped, so no listeners are
        // attached.
        if (AppApplication.userInfoModel != null) {
            if (AppApplication.configModel == null) {
                showDialog("未获取到配置信息请重新启动应用稍后再试！", "确定", "取消");
            } else {
                // A non-empty version that is not numeric makes parseInt throw here.
                if (!AppApplication.configModel.data.version.equals("")) {
                    viersion = Integer.parseInt(AppApplication.configModel.data.version);
                }

                // initView must run first because initData's callbacks write into the views it
                // looks up.
                initView();
                initData();
            }
        }

    }

    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; every other window flag is kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }




    protected void initView() {
        rv_userbg = (RelativeLayout) findViewById(R.id.rv_userbg);
        iv_versionstaus = (ImageView) findViewById(R.id.iv_versionstaus);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ly_versioninfo = (LinearLayout) findViewById(R.id.ly_versioninfo);
        ly_usehelp = (LinearLayout) findViewById(R.id.ly_usehelp);
        ly_aboutus = (LinearLayout) findViewById(R.id.ly_aboutus);
        ly_personalinfo = (LinearLayout) findViewById(R.id.ly_personalinfo);
        ly_problem_feedback = (LinearLayout) findViewById(R.id.ly_problem_feedback);

        cv_userimg = (CircleImageView) findViewById(R.id.cv_userimg);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_my_goods = (TextView) findViewById(R.id.tv_my_goods);
        tv_m_class = (TextView) findViewById(R.id.tv_m_class);
        tv_notperfect = (TextView) findViewById(R.id.tv_notperfect);

        tv_version = (TextView) findViewById(R.id.tv_version);


        iv_setting.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_setting.setOnClickListener(this);
        cv_userimg.setOnClickListener(this);
        ly_versioninfo.setOnClickListener(this);
        ly_usehelp.setOnClickListener(this);
        ly_aboutus.setOnClickListener(this);
        ly_personalinfo.setOnClickListener(this);
        ly_problem_feedback.setOnClickListener(this);
        rv_userbg.setOnClickListener(this);
        versionCode = MyUtils.getVersionCode(this);
        // For example, config version 12 with installed version 11 shows the update mark.
        if (viersion > versionCode) {
            iv_versionstaus.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty userbg means no cover was picked or loaded offline, so nothing is
                // uploaded. The upload is started and the screen finishes without waiting for the
                // reply.
                if (!TextUtils.isEmpty(userbg)){
                    if (!userbg.equals(upLoadUserInfoModel.m_background)){
                        upLoadUserInfoModel.m_background=userbg;
                        putUserBg();
                    }
                }
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so leaving the picker without a tap still re-reads the key. It
        // then holds the value initData stored, which matches the baseline, so no upload follows.
        switch (requestCode) {
            case TOEDITUSERINFO:
                initData();
                break;
            case TOSETTINGUSERBG:
                userbg = AppApplication.sp.getString("userbg", "0");
                // Maps the index string to an image: "0" gives userbg_01 and "8" gives userbg_09.
                // Any other value leaves the current background unchanged.
                switch (userbg) {
                    case "0":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_01);
                        break;
                    case "1":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_02);
                        break;
                    case "2":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_03);
                        break;
                    case "3":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_04);
                        break;
                    case "4":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_05);
                        break;
                    case "5":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_06);
                        break;
                    case "6":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_07);
                        break;
                    case "7":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_08);
                        break;
                    case "8":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_09);
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }






    /**
     * 请求我的信息
     */
    private void initData() {
        // Requests the info for the logged-in member id; handleResult unwraps the response before
        // it reaches the cache layer.
        Observable<UserInfoModel> fromNetwork = Api.getDefault().getUserInfo(AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.<UserInfoModel>handleResult());
        // The result is cached under the key "UserInfoModel", which is also the key _onNetError
        // reads from storage.
        RxRetrofitCache.load(UserCenterActivity.this, "UserInfoModel", 36000L,
                fromNetwork, true).subscribe(new RxSubscribe<UserInfoModel>(UserCenterActivity.this) {
            @Override
            protected void _onNext(final UserInfoModel object) {
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(object.data.m_pics, cv_userimg, R.mipmap.ic_accountyuan);
                tv_m_class.setText(object.data.m_class);
                // The goods text gets a trailing separator, and the view is hidden when the goods
                // value is empty.
                tv_my_goods.setText(object.data.my_goods + "  |");
                if (TextUtils.isEmpty(object.data.my_goods)){
                    tv_my_goods.setVisibility(View.GONE);
                }
                tv_username.setText(object.data.m_name);



                // The label gets an extra prefix only when the installed version equals the config
                // version.
                if (versionCode==viersion){

                    tv_version.setText("最新V" + MyUtils.getVersion(UserCenterActivity.this));
                }else {
                    tv_version.setText("V" + MyUtils.getVersion(UserCenterActivity.this));
                }


                // This local shadows the field, so a network load never creates a pending upload.
                // A null m_background would make the switch throw.
                String userbg = object.data.m_background;
                switch (userbg) {
                    case "0":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_01);
                        break;
                    case "1":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_02);
                        break;
                    case "2":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_03);
                        break;
                    case "3":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_04);
                        break;
                    case "4":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_05);
                        break;
                    case "5":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_06);
                        break;
                    case "6":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_07);
                        break;
                    case "7":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_08);
                        break;
                    case "8":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_09);
                        break;
                    default:
                        break;
                }
                // Records the server's current cover as the baseline for later change checks.
                upLoadUserInfoModel.m_background = object.data.m_background;


                // The fresh info replaces the app-wide copy and is saved to storage for offline
                // use. The cover index is also written to the preferences, so the picker marks the
                // server's cover.
                AppApplication.userInfoModel = object;
                AppApplication.saveObject(UserCenterActivity.this, "UserInfoModel", object);
                SharedPreferences.Editor editor = AppApplication.sp.edit();
                editor.putString("userbg", object.data.m_background + "");
                editor.commit();
            }

            @Override
            protected void _onNullData() {
                DialogUtils.showDialogDefault("未获取取到用户信息请重新登陆！", "确定", "取消", UserCenterActivity.this, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View v) {
                        if (v != null) {
                            switch (v.getId()) {
                                case R.id.dialog_ok:
                                    Intent intent = new Intent(UserCenterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            protected void _onError(String message) {

            }

            // Offline path: reads the info saved by an earlier successful load. Unlike _onNext, it
            // sets the userbg field from the preferences, so a cover picked but not yet uploaded
            // is sent on the next exit.
            @Override
            protected void _onNetError() {
                UserInfoModel object = (UserInfoModel) AppApplication.readObject(UserCenterActivity.this, "UserInfoModel");
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(object.data.m_pics, cv_userimg, R.mipmap.ic_accountyuan);
                tv_m_class.setText(object.data.m_class);
                // Unlike the online path, the goods text has no separator and the view is never
                // hidden.
                tv_my_goods.setText(object.data.my_goods);
                tv_username.setText(object.data.m_name);


                if (versionCode==viersion){

                    tv_version.setText("最新V" + MyUtils.getVersion(UserCenterActivity.this));
                }else {
                    tv_version.setText("V" + MyUtils.getVersion(UserCenterActivity.this));
                }


                userbg = AppApplication.sp.getString("userbg", "0");

                upLoadUserInfoModel.m_background = object.data.m_background;

                switch (userbg) {
                    case "0":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_01);
                        break;
                    case "1":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_02);
                        break;
                    case "2":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_03);
                        break;
                    case "3":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_04);
                        break;
                    case "4":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_05);
                        break;
                    case "5":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_06);
                        break;
                    case "6":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_07);
                        break;
                    case "7":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_08);
                        break;
                    case "8":
                        rv_userbg.setBackgroundResource(R.mipmap.userbg_09);
                        break;
                    default:
                        break;
                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same sync as the back arrow, then finishes and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(userbg)){
                if (!userbg.equals(upLoadUserInfoModel.m_background)){
                    upLoadUserInfoModel.m_background=userbg;
                    putUserBg();
                }
            }
            setResult(RESULT_OK);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the whole upLoadUserInfoModel as JSON, together with the user's phone and the app
     * token. Success and server errors are only logged, and a network error shows the Wi-Fi
     * settings dialog.
     */
    private void putUserBg() {
        Gson gson = new Gson();
        String infoStr = gson.toJson(upLoadUserInfoModel);
        Observable<StringDataModel> modifyinfo = Api.getDefault().modifyinfo(infoStr, AppApplication.userInfoModel.data.m_phone, AppApplication.token).compose(RxHelper.<StringDataModel>handleResult());
        // The load goes through the same cache helper, under its own key "uploadUserbackgraund".
        RxRetrofitCache.load(UserCenterActivity.this, "uploadUserbackgraund", 0, modifyinfo, true).subscribe(new RxSubscribe<StringDataModel>(UserCenterActivity.this) {

            @Override
            protected void _onNext(StringDataModel s) {
                Log.i("UserCenterActivity","用户中心背景修改成功");
            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {
                Log.i("UserCenterActivity","用户中心背景修改失败");
            }


            @Override
            protected void _onNetError() {
                DialogUtils.showDialogToSetWifi(UserCenterActivity.this);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every item click needs a connection; without one, only the Wi-Fi dialog is shown, with
        // no navigation and no upload.
        if (MyUtils.isConn(this)) {
            switch (v.getId()) {
                case R.id.iv_setting:
                    // Each case runs the same pending-cover check before it navigates, so a
                    // changed cover is sent before the user leaves this screen.
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    Intent setting = new Intent(this, SettingActivity.class);
                    startActivity(setting);
                    break;
                case R.id.ly_personalinfo://个人信息
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    Intent edituserinfo = new Intent(this, EditUserInfoActivity.class);
                    startActivityForResult(edituserinfo, TOEDITUSERINFO);
                    break;
                case R.id.cv_userimg:
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    Intent edituserinfo2 = new Intent(this, EditUserInfoActivity.class);
                    startActivityForResult(edituserinfo2, TOEDITUSERINFO);
                    break;
                case R.id.rv_userbg:
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    // Any earlier pending choice is uploaded before the picker opens; the new pick
                    // is handled in onActivityResult.
                    Intent setuserbg = new Intent(this, SettingUserBgActivity.class);
                    startActivityForResult(setuserbg, TOSETTINGUSERBG);
                    break;
                case R.id.ly_usehelp:
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    Intent userhelp = WebActivity.WebIntent(this, "使用帮助", configModel.data.help, 0);
                    startActivityForResult(userhelp, TOWEB);
                    break;
                case R.id.ly_versioninfo://判断版本
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    int versionCode = MyUtils.getVersionCode(this);
                    // Re-read from the current config rather than the fields set in onCreate;
                    // these locals shadow them. An empty version counts as 0, as in onCreate.
                    int viersion = AppApplication.configModel.data.version.equals("") ? 0 : Integer.parseInt(AppApplication.configModel.data.version);
                    // When the versions match, only the label is refreshed, using the config's
                    // version name; otherwise the version info screen opens. For example, config
                    // "12" with installed 12 updates the label.
                    if (viersion == versionCode) {
                        tv_version.setText("最新V" + AppApplication.configModel.data.versionname);
                    } else {
                        Intent version = new Intent(this, VersionInfoActivity.class);
                        startActivity(version);
                    }
                    break;
                case R.id.ly_problem_feedback://问题反馈
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    Intent frrdback = new Intent(this, ProblemFeedbackActivity.class);
                    startActivity(frrdback);
                    break;
                case R.id.ly_aboutus://关于我们
                    if (!TextUtils.isEmpty(userbg)){
                        if (!userbg.equals(upLoadUserInfoModel.m_background)){
                            upLoadUserInfoModel.m_background=userbg;
                            putUserBg();
                        }
                    }
                    // The about page URL gets "?ver=V" plus the installed version name appended as
                    // a query.
                    Intent about = WebActivity.WebIntent(this, "关于我们", configModel.data.about + "?ver=V" + MyUtils.getVersion(this), 0);
                    startActivityForResult(about, TOWEB);
                    break;
                default:
                    break;
            }
        } else {
            DialogUtils.showDialogToSetWifi(this);
        }


    }


    private void showDialog(String message, String trueString, String cancelString) {
        // 配置信息缺失时提示并重启应用
        final ReminderDialog alertDialog = new ReminderDialog(this, message, trueString,
                cancelString, true, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View v) {
                if (v != null) {
                    switch (v.getId()) {
                        case R.id.dialog_ok:
                            Intent intent = null;
                            // OK fetches the launch intent for this app's own package, starts it
                            // with CLEAR_TOP, then kills the current process so the app starts
                            // again from its entry screen.
                            Intent i = getApplicationContext().getPackageManager()
                                    .getLaunchIntentForPackage(getApplicationContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            startActivity(intent);
                            break;
                        default:
                            break;

                    }
                }
            }
        });
        alertDialog.show();
    }
}
