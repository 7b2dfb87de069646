/*
 * Plays one class's video in a Player and shows that class's web page below it, turning links on
 * the page into other screens. Launch values travel through setClassInfoVideoActivityIntent.
 * onCreate then requests the class details, which supply the video address and the data for
 * sharing, and loads the page with classid and display in its query. ExampleWebViewClient catches
 * page links, picks a target from the link's file name and may replace classid with the one in the
 * link. The player stays locked until play is pressed.
 */
package com.tortenix.activity.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ClassInfoDetileModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.SharedUtils;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.Player;

import rx.Observable;

/**
 * Launch values are held in static fields shared by every instance, and in the Intent, which
 * onCreate reads them back from.
 */
public class ClassInfoVideoActivity extends Activity {
    private static String path;
    private Player player;
    private ImageView iv_back,iv_share,iv_play,iv_videoimg;

    private WebView web;
    /**
     * title and type are set only by setClassInfoVideoActivityIntent; onCreate does not read them
     * back.
     */
    private static String title;
    private static int type = 0;

    /**
     * Static, so a value parsed from a page link carries over to every later use, including the
     * share link and later instances.
     */
    private static String classid;
    private static int display;
    /**
     * Reused for whichever screen the most recent link opened.
     */
    Intent intent;
    /**
     * Index just past "classid=" in the latest link, computed as lastIndexOf + 8.
     */
    int classidposition;  //记录class的位置
    private static int position;
    ClassInfoDetileModel classInfoDetileModel;

    /**
     * Stores its arguments in static fields and returns an Intent that carries the url, class id
     * and display as extras. It must be called before this activity starts.
     */
    public static Intent setClassInfoVideoActivityIntent(Context context, String tile, String url, int t, int id,int dsplay){
        Intent intent = new Intent(context, ClassInfoVideoActivity.class);
        path = url;
        title = tile;
        type = t;
        // The int id is stored as a decimal string, the same form onCreate reads back from the
        // extra.
        classid = id+"";
        display = dsplay;
        intent.putExtra("path", path);
        intent.putExtra("classid", classid);
        intent.putExtra("display", display);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_classinfo_video);
        // Intent extras overwrite the static fields, so the values of the Intent that started this
        // instance are used even if the statics changed since.
        path = getIntent().getStringExtra("path");
        classid = getIntent().getStringExtra("classid");
        display = getIntent().getIntExtra("display", 0);
        // The translucent status bar with a transparent tint is applied only on KITKAT and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);// 通知栏所需颜色
        }

        // initView must run first: initData uses web, and the details callback uses player and the
        // image views.
        initView();
        initData();

    }

    /**
     * 5, which no case handles, is set again for every URL, so a URL that names no known page takes
     * the default branch.
     */
    int typeid = 5; //0课件和笔记 1推荐购书 2课前提问界面 3 给老师评分

    private void initData() {
        getClassInfoDetile();
        // The query is appended with "?", so path is expected to have no query of its own; for
        // example, classid "12" and display 1 add "?classid=12&display=1".
        web.loadUrl(path+"?classid="+classid+"&display="+display);
    }

    private void initView() {
        web = (WebView) findViewById(R.id.web);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_videoimg = (ImageView) findViewById(R.id.iv_videoimg);
        player = (Player)findViewById(R.id.player);
        // Locked until the play button unlocks it.
        player.setIsLock(true);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        web.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行JavaScript脚本
        web.setWebViewClient(new ExampleWebViewClient());
        // Cache, form data and history are cleared before the first page load.
        web.clearCache(true);
        web.clearFormData();
        web.clearHistory();
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is stopped before the share dialog opens.
                player.stopVideo();
                // Needs AppApplication.configModel to be set. Before the details have loaded
                // there is nothing to share.
                if (classInfoDetileModel != null) {
                    SharedUtils.getSharedUtils().showSharedDialog(ClassInfoVideoActivity.this,classInfoDetileModel.data.class_img,classInfoDetileModel.data.class_name,classInfoDetileModel.data.class_summary, AppApplication.configModel.data.classshare+"?classid="+classid);
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.GONE);
                iv_videoimg.setVisibility(View.GONE);
                // Order on play: show the player, hide the button and cover, start the stream,
                // then unlock.
                player.startPlayRtmp();
                player.setIsLock(false);

            }
        });
    }

    /**
     * Sets status bar translucent.
     */
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the flag; AND with its complement clears only that bit and leaves the other
            // window flags alone.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    class ExampleWebViewClient extends WebViewClient {


        /**
         * Later checks overwrite earlier ones, so a URL containing both "Courseware.html" and
         * "Evaluation.html" gets 3.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
                typeid = 5;
                if (url.contains("Courseware.html")) {
                    typeid = 0;
                }
                if (url.contains("RecommendBook.html")) {
                    typeid = 1;
                }
                if (url.contains("StudentAsk.html")) {
                    typeid = 2;
                }
                if (url.contains("Evaluation.html")) {
                    typeid = 3;
                }
            switch (typeid) {
                case 0: //课件教案和笔记

                    intent = new Intent(ClassInfoVideoActivity.this,CoursewareActivity.class);
                    // Without "classid=", lastIndexOf gives -1 and the index is 7, but the
                    // contains check then skips the substring and the new screen gets no extra.
                    classidposition = url.lastIndexOf("classid=")+8;
                    if (url.contains("classid=")){
                        // Takes everything after the last "classid=" to the end of the URL, so
                        // "a.html?classid=12" gives "12". This also replaces the static classid
                        // used by sharing.
                        classid = url.substring(classidposition);
                        intent.putExtra("classid",classid);
                    }
                    startActivity(intent);
                    player.stopVideo();
                    handled = true;
                    break;
                case 1:  //推荐购书

                    intent = new Intent(ClassInfoVideoActivity.this,RecommendBookActivity.class);
                    // Parsed the same way as in the courseware case.
                    classidposition = url.lastIndexOf("classid=")+8;
                    if (url.contains("classid=")){
                        classid = url.substring(classidposition);
                        intent.putExtra("classid",classid);
                    }
                    startActivity(intent);
                    player.stopVideo();
                    handled = true;
                    break;
                case 2: //课前提问
                    intent = new Intent(ClassInfoVideoActivity.this,QuestionsBeforeClassActivity.class);
                    // The id ends at the next '&', or at the end without one, so "classid=12&x=1"
                    // and "classid=12" both give "12".
                    int fuhaoposition = url.indexOf("&", url.lastIndexOf("classid="));
                    classidposition = url.lastIndexOf("classid=")+8;
                    if (url.contains("classid=")){
                        classid = fuhaoposition > -1 ? url.substring(classidposition,fuhaoposition) : url.substring(classidposition);
                        intent.putExtra("classid",classid);
                    }
                    startActivity(intent);
                    player.stopVideo();
                    handled = true;
                    break;
                case 3://评价分数

                    // Evaluation links only stop the video, and returning true keeps the WebView
                    // from navigating.
                    player.stopVideo();
                    handled = true;
                    break;
                default:

                    // Any other link is loaded into this same WebView, and false is returned.
                    web.loadUrl(url);
                    break;

            }
            // true tells the WebView the link was handled here, so it does not load it itself.
            return handled;
        }

    }

    private void getClassInfoDetile() {
        Observable<ClassInfoDetileModel> getClassInfoDetile =
                Api.getDefault().getClassInfoDetile(classid).compose(RxHelper.<ClassInfoDetileModel>handleResult());
        RxRetrofitCache.load(this, "ClassInfoDetileModel", 0, getClassInfoDetile, true).subscribe(new RxSubscribe<ClassInfoDetileModel>(ClassInfoVideoActivity.this) {
            @Override
            protected void _onNext(ClassInfoDetileModel data) {
                classInfoDetileModel = data;
                // The player stays hidden until play is pressed, and only the first entry of the
                // video list is used.
                player.setVisibility(View.GONE);
                // With an empty video list, no play button or cover is shown and the player gets
                // no URI.
                if (classInfoDetileModel.video.size()>0){
                    player.setUri(classInfoDetileModel.video.get(0).attach_path);
                    iv_play.setVisibility(View.VISIBLE);
                    iv_videoimg.setVisibility(View.VISIBLE);
                    ImageLoadManager.getLoaderInstace().disPlayNormalImg(classInfoDetileModel.data.class_img,iv_videoimg,R.mipmap.ic_account_logo_small);
                }
                // The cover image is loaded here whether or not a video exists.
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(classInfoDetileModel.data.class_img,iv_videoimg, R.mipmap.ic_account_logo_small);
            }

            @Override
            protected void _onNullData() {
                //当接口数据为空时回调

            }

            @Override
            protected void _onError(String message) {
                //当接口返回失败时回调
                Log.i("ClassInfoVideoActivity",message);

            }

            @Override
            protected void _onNetError() {
            }


        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after the superclass teardown.
        player.destory();
    }
}
