/*
 * Shows one goods item's detail page, with a collapsing image header and a tab-linked ViewPager.
 * onCreate checks connectivity first. When connected, it sets the detail layout, binds views and
 * requests the goods info. Otherwise it shows a no-network layout and the Wi-Fi dialog and binds
 * none of the detail views. The request picks a member-aware call when a user is logged in. On
 * success the result is stored in classInfoModel and then initData runs; initData and its scroll
 * listener read that field, so they must not run before the response arrives.
 */
package com.tortenix.activity.product;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortenix.R;
import com.tortenix.adapter.ViewPagerAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.model.GoodsInfoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.MyUtils;
import com.tortenix.utils.SystemBarTintManager;
import com.jaeger.library.StatusBarUtil;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Observable;

public class ProductDetileActivity extends AppCompatActivity {
    private static String TAG = "ProductDetileActivity";
    private CoordinatorLayout root_layout;
    private AppBarLayout app_bar_layout;
    private Toolbar mToolbar;
    private ImageView head_iv;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private LinearLayout head_layout;
    private String title;
    private String goodsid;//课程id
    private GoodsInfoModel classInfoModel;
    private TabLayout toolbar_tab;
    private ViewPager main_vp_container;
    private LinearLayout ly_netstatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each branch sets its own status bar tint, transparent when connected and red when
        // offline, and its own layout.
        if (MyUtils.isConn(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.transparent);
            }
            setContentView(R.layout.layout_productdetile);
            goodsid = getIntent().getStringExtra("goodsid");
            initView();
            getClassInfoModel();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.red);
            }
            // In this branch initView is never called, so the header, toolbar and pager fields
            // stay null.
            setContentView(R.layout.layout_nowifi);
            ly_netstatus = (LinearLayout) findViewById(R.id.ly_netstatus);
            ly_netstatus.setVisibility(View.VISIBLE);
            DialogUtils.showDialogToSetWifi(this);
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView(){

        app_bar_layout =  (AppBarLayout) findViewById(R.id.app_bar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The home arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        head_layout = (LinearLayout) findViewById(R.id.head_layout);

        root_layout = (CoordinatorLayout) findViewById(R.id.root_layout);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // The width comes from the application context's default display, so it is the full screen
        // width and not the parent's width.
        WindowManager wm = (WindowManager) AppApplication.mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // header keeps a 9:5 aspect ratio
        int height = (width / 9)*5;
        // For example, a width of 1080 gives 120 * 5 = 600. Integer division rounds down, so a
        // width of 1000 gives 111 * 5 = 555. The cast needs the collapsing layout's parent to be a
        // LinearLayout, or it throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCollapsingToolbarLayout.getLayoutParams();
        lp.height = height;
        lp.width = width;

        toolbar_tab = (TabLayout) findViewById(R.id.toolbar_tab);
        main_vp_container = (ViewPager) findViewById(R.id.main_vp_container);
        head_iv = (ImageView) findViewById(R.id.head_iv);

    }
    private void initData(){

        // With radius 0 and margin 0 the corners stay square.
        Glide.with(this)
                .load(classInfoModel.data.goods_img)
                .bitmapTransform(new RoundedCornersTransformation(this, 0, 0))
                .into(head_iv);

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // show the title once the header is collapsed past half its height
                if (verticalOffset <= -head_layout.getHeight() /2) {
                    // With a head_layout 600 pixels tall, an offset of -300 or lower shows the
                    // goods name, and -299 clears the title again.
                    mCollapsingToolbarLayout.setTitle(classInfoModel.data.goods_name);
                } else {
                    mCollapsingToolbarLayout.setTitle("");
                }
            }
        });

        // The whole response model goes to the pager adapter, which builds its pages from it.
        ViewPagerAdapter  vpAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this,classInfoModel);
        main_vp_container.setAdapter(vpAdapter);
        // These two listeners link both ways: a swipe updates the selected tab, and a tab tap
        // moves the pager.
        main_vp_container.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(toolbar_tab));
        toolbar_tab.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(main_vp_container));

    }
    private void loadBlurAndSetStatusBar(){
        StatusBarUtil.setTranslucent(this,112) ;

        Glide.with(this)
                .load(classInfoModel.data.goods_img)
                .bitmapTransform(new BlurTransformation(this, 100))
                .into(new SimpleTarget<GlideDrawable>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        head_layout.setBackground(resource);
                        root_layout.setBackground(resource);
                    }
                });
        Glide.with(this)
                .load(classInfoModel.data.goods_img)
                .bitmapTransform(new BlurTransformation(this, 100))
                .into(new SimpleTarget<GlideDrawable>() {

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mCollapsingToolbarLayout.setContentScrim(resource);
                    }
                });
    }


    private void getClassInfoModel(){
        Observable<GoodsInfoModel> getClassinfo;
        // A logged-in user's member id is sent along with goodsid. Otherwise only goodsid is sent.
        if(AppApplication.checkUserLogin()){
            getClassinfo = Api.getDefault().getClassInfo(AppApplication.userInfoModel.data.mid,goodsid)
                    .compose(RxHelper.<GoodsInfoModel>handleResult());
        }else {
            getClassinfo = Api.getDefault().getClassInfo(goodsid)
                    .compose(RxHelper.<GoodsInfoModel>handleResult());
        }

        // The cache key is the fixed string "getClassinfo" with 0L, the same key
        // ProductDetileActivity2 uses, and the refresh flag is true.
        RxRetrofitCache.load(this, "getClassinfo", 0L, getClassinfo, true)
                .subscribe(new RxSubscribe<GoodsInfoModel>(this) {
                    @Override
                    protected void _onNext(GoodsInfoModel object) {
                        classInfoModel = object;
                        // initData dereferences classInfoModel.data, so it is called only here,
                        // after the model is assigned.
                        initData();
                    }

                    @Override
                    protected void _onNullData() {
                        // Null data and errors are only logged, so the header and pager stay
                        // unfilled.
                        Log.i(TAG, "No Data");
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.i(TAG, message);
                    }

                    @Override
                    protected void _onNetError() {
                        DialogUtils.showDialogToSetWifi(ProductDetileActivity.this);
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. Other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


}
