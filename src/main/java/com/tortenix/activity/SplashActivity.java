/*
 * Launch screen that checks the stored user record, then fetches the server config and a token in
 * parallel before choosing the next screen. onCreate resets the login state when the saved
 * UserInfoModel, its data or its mid is missing, and otherwise publishes it to
 * AppApplication.userInfoModel. getConfig and getToken each load through RxRetrofitCache and write
 * their results into static fields of AppApplication. Only a config result, from the network or
 * from the cached copy, posts splashhandler with a 3000 ms delay, so the token request never holds
 * up navigation. splashhandler then sends a first launch to WelcomeActivity and later launches to
 * MainActivity, or to LoginActivity for a record without mid.
 */
package com.tortenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tortenix.R;
import com.tortenix.activity.user.LoginActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ConfigInfo;
import com.tortenix.model.Token;
import com.tortenix.model.UserInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.ReminderDialog;
import com.hyphenate.chat.EMClient;

import rx.Observable;

public class SplashActivity extends Activity {
    private static final String TAG="";
    private static final int UPDATEBUTTONTEXT = 1;
    private static final int TOMAIN=2;
    /**
     * Created in onCreate before getConfig runs, and used only to delay splashhandler.
     */
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_launcher);
        handler=new Handler();
        // The three branches below treat a missing record, a record with null data and a record
        // with an empty mid the same way: they log out of the EMClient session, clear the global
        // user, overwrite the saved record with an empty UserInfoModel and store isLogin as false.
        UserInfoModel userInfoModel = (UserInfoModel) AppApplication.readObject(this, "UserInfoModel");
        if (userInfoModel == null) {
            EMClient.getInstance().logout(false);// 登出环信
            AppApplication.userInfoModel = null;
            SharedPreferences.Editor editor = AppApplication.sp.edit();
            AppApplication.getInstance().saveObject(this, "UserInfoModel", new UserInfoModel());
            editor.putBoolean("isLogin", false);
            editor.commit();
        } else if (userInfoModel.data == null) {
            EMClient.getInstance().logout(false);// 登出环信
            AppApplication.userInfoModel = null;
            SharedPreferences.Editor editor = AppApplication.sp.edit();
            AppApplication.getInstance().saveObject(this, "UserInfoModel", new UserInfoModel());
            editor.putBoolean("isLogin", false);
            editor.commit();
        }else if (TextUtils.isEmpty(userInfoModel.data.mid)) {
            EMClient.getInstance().logout(false);// 登出环信
            AppApplication.userInfoModel = null;
            SharedPreferences.Editor editor = AppApplication.sp.edit();
            AppApplication.getInstance().saveObject(this, "UserInfoModel", new UserInfoModel());
            editor.putBoolean("isLogin", false);
            editor.commit();
        }else {
           // Only a record with a non-empty mid reaches here, and splashhandler later reads this
           // global to choose the login route.
           AppApplication.userInfoModel=userInfoModel;
        }
        // Both requests start at once and their callbacks arrive independently; only getConfig's
        // results lead to the next screen.
        getConfig();
        getToken();
    }

    private void getToken() {
        Observable<Token> token = Api.getDefault().getToken("").compose(RxHelper.<Token>handleResult());
        // Cached under the key getToken with a lifetime argument of 3600 * 10 = 36000, while the
        // config below passes 0L.
        RxRetrofitCache.load(SplashActivity.this, "getToken", 3600 * 10, token, true).subscribe(new RxSubscribe<Token>(SplashActivity.this, false) {
            @Override
            protected void _onNext(Token token) {
                // The token is kept both in memory and in preferences, so _onNetError can restore
                // it when the network is down.
                AppApplication.token=token.data;
                SharedPreferences.Editor editor = AppApplication.sp.edit();
                editor.putString("token",token.data);
                editor.commit();
                Log.i("Token",token.data);
            }

            @Override
            protected void _onNullData() {


            }
            @Override
            protected void _onError(String message) {

            }
            @Override
            protected void _onNetError() {
                // Falls back to the last stored token, or to the empty string if none was ever
                // saved; the null-data and error callbacks leave AppApplication.token unchanged.
                AppApplication.token=AppApplication.sp.getString("token","");
            }
        });
    }

    public void getConfig() {
        Observable<ConfigInfo> fromNetwork = Api.getDefault().getInitConfig().compose(RxHelper.<ConfigInfo>handleResult());
        // Stored under the key Config, the same key and 0L argument that _onNetError passes when
        // it reads the copy back through CacheManager.
        RxRetrofitCache.load(this, "Config", 0L, fromNetwork, true).subscribe(new RxSubscribe<ConfigInfo>(this, false) {
            @Override
            protected void _onNext(ConfigInfo result) {
                AppApplication.configModel = result;
                // The 3000 ms delay keeps the splash visible; this line and the cached path in
                // _onNetError are the only places that schedule navigation.
                handler.postDelayed(new splashhandler(), 3000);
                

            }

            @Override
            protected void _onNullData() {
                // With no config there is no navigation: confirming the dialog finishes the
                // activity, and other views fall to the default case and do nothing here.
                DialogUtils.showDialogDefault("未获取到数据请稍后再试！", "确定", "取消", SplashActivity.this, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View view) {
                        if (view != null) {
                            switch (view.getId()) {
                                case R.id.dialog_ok:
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
                // The message is read as "code&text", and the two parts are shown after "code:".
                String [] my = message.split("&");

                String code = my[0];
                String msg = my[1];
                DialogUtils.showDialogDefault("code:"+code+msg, "确定", "取消", SplashActivity.this, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View view) {
                        if (view != null) {
                            switch (view.getId()) {
                                case R.id.dialog_ok:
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
            protected void _onNetError() {
                // A network failure falls back to the cached config; only if none was ever stored
                // is the Wi-Fi dialog shown, and then the splash stays.
                ConfigInfo result = CacheManager.readObject2Act(SplashActivity.this, "Config", 0L, ConfigInfo.class);
                if (result == null) {
                    DialogUtils.showDialogToSetWifi(SplashActivity.this);//没有网络
                } else {
                    AppApplication.configModel = result;
                    handler.postDelayed(new splashhandler(), 3000);             
                }
            }
        });
    }



   class splashhandler implements Runnable{

           public void run() {
               // isFirstBoot defaults to true, so a fresh install goes to the welcome pages; this
               // class never writes the flag.
               boolean isFirstBoot = AppApplication.sp.getBoolean("isFirstBoot", true);
               if(isFirstBoot){
                   // The welcome route needs a connection; without one the Wi-Fi dialog is shown
                   // and no screen follows.
                   if(MyUtils.isConn(SplashActivity.this)){
                       Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                       SplashActivity.this.startActivity(intent);
                       SplashActivity.this.finish();
                   }else{
                       DialogUtils.showDialogToSetWifi(SplashActivity.this);
                   }
               }else{

                   if(AppApplication.checkUserLogin()){
                       // The null check guards the read of data.mid; only a logged-in user whose
                       // global record has an empty mid is sent to log in again, once the dialog
                       // is confirmed.
                       if(AppApplication.userInfoModel != null && TextUtils.isEmpty(AppApplication.userInfoModel.data.mid)){
                           DialogUtils.showDialogDefault("未获取取到用户id请重新登陆！","确定", "取消", SplashActivity.this, new ReminderDialog.OnReminderClickListener() {
                               @Override
                               public void onReminderClick(View view) {
                                   if(view!=null){
                                       switch (view.getId()){
                                           case R.id.dialog_ok:
                                               Intent intent = new Intent(SplashActivity.this, LoginActivity.class);//跳转到登陆
                                               SplashActivity.this.startActivity(intent);
                                               SplashActivity.this.finish();
                                               break;
                                           default:
                                               break;
                                       }
                                   }
                               }
                           });
                       }else{
                           Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                           SplashActivity.this.startActivity(intent);
                           SplashActivity.this.finish();
                       }
                   }else{
                       // A user who is not logged in still reaches MainActivity, the same target
                       // as a logged-in user with a valid mid.
                       Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                       SplashActivity.this.startActivity(intent);
                       SplashActivity.this.finish();
                   }
               }
           }
       }
}
