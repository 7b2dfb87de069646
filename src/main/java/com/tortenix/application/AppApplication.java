/*
 * Application that sets up process-wide helpers in onCreate and keeps shared state in static
 * fields: preferences, the logged-in user, server config and token. Screens read this state
 * directly. It also provides a small file store: saveObject serializes an object into the app's
 * private files directory under a key, and readObject reads it back. The static fields are filled
 * in onCreate, which runs before any activity starts.
 */
package com.tortenix.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.ease.DemoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tortenix.model.ConfigInfo;
import com.tortenix.model.UserInfoModel;
import com.tortenix.utils.MyHttpUtils;
import com.umeng.message.PushAgent;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用入口：保存全局状态（配置、登录用户、token、偏好设置），并把对象序列化保存到 files 目录。
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    public static Context mContext;
    public static SharedPreferences sp;
    public static UserInfoModel userInfoModel;// 登录用户，未登录为null
    public static ConfigInfo configModel;// 服务器配置
    public static String token;// 接口access_token
    public static MyHttpUtils myHttpUtils;
    public static PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        // Every screen shares this one preferences file; checkUserLogin reads the isLogin flag
        // from it.
        sp = getSharedPreferences("tortenix", MODE_PRIVATE);
        myHttpUtils = new MyHttpUtils();
        mPushAgent = PushAgent.getInstance(this);
        DemoHelper.getInstance().init(this);
        // ImageLoadManager 使用 Universal Image Loader，须先初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 已登录：isLogin 为 true 且保存的用户有 mid
     */
    public static boolean checkUserLogin() {
        // All four checks must pass: the isLogin flag, a non-null user, non-null data and a
        // non-empty mid. A stored flag with no loaded user counts as logged out.
        return sp.getBoolean("isLogin", false) && userInfoModel != null
                && userInfoModel.data != null && !TextUtils.isEmpty(userInfoModel.data.mid);
    }

    /**
     * 保存对象到 files 目录下名为 key 的文件
     */
    public static boolean saveObject(Context context, String key, Serializable obj) {
        // MODE_PRIVATE replaces any existing file with that key; on any exception the stack trace
        // is printed and false is returned.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, MODE_PRIVATE))) {
            out.writeObject(obj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取 saveObject 保存的对象；文件不存在或无法读取时返回null
     */
    public static Object readObject(Context context, String key) {
        // A missing file, a corrupt stream and a class that cannot be deserialized all end in
        // null, so callers cannot tell these cases apart.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
