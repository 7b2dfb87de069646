/*
 * Shows one product's detail page with a header image, a horizontal strip of its videos, an info
 * list and an embedded player. onCreate reads goodsid and fromType, builds the views, then
 * getClassInfo loads a Product3Model through RxRetrofitCache. The subscriber fills the shared
 * productVideoModel.data and creates hv_adapter. The play button, the strip's item clicks and the
 * player's videoEnd callback all index into that list through play_position, so they only work
 * once data has arrived. The back arrow and back key both open MainActivity with fromType as
 * "type"; onPause stops playback and onDestroy releases the player.
 */
package com.tortenix.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.adapter.ProductClassInfoAdapter;
import com.tortenix.adapter.ProductVideoAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.model.Product3Model;
import com.tortenix.model.ProductVideoModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.HorizontalListView;
import com.tortenix.view.Player;

import rx.Observable;

/**
 * Product detail screen with a header image, a horizontal list of videos and an embedded player.
 * Data comes through RxRetrofitCache under the key "Product3Model" with the goodsid, and the cached
 * copy is used on network errors.
 */
public class ProductDetileActivity3 extends Activity {
    private ImageView iv_back;
    private ImageView iv_goodspic;
    private HorizontalListView hv_list;
    private ListView lv_list;
    private Player player;
    private ImageView iv_play, iv_videoimg;
    private LinearLayout ly_more_video, ly_01;
    /**
     * fromType defaults to "0" and is reset to "0" in onCreate when the intent has no value, so
     * MainActivity always receives a type.
     */
    private String goodsid, fromType = "0";
    /**
     * Created in the subscriber when data arrives; it stays null before that, and the strip's item
     * clicks and videoEnd call it.
     */
    ProductVideoAdapter hv_adapter;
    private int play_position = 0; // 当前点击的视频播放位置
    /**
     * Shared by the subscriber and every click and player callback; its data list is replaced with
     * the response's videoatts on each load.
     */
    private ProductVideoModel productVideoModel = new ProductVideoModel();
    private TextView tv_goodsStartime, tv_dingyue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product3);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so the translucent status bar and
        // its tint are applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        }
        Intent intent = getIntent();
        goodsid = intent.getStringExtra("goodsid");
        fromType = intent.getStringExtra("fromType");
        // getStringExtra returns null when the extra is absent; TextUtils.isEmpty covers both null
        // and "".
        if (TextUtils.isEmpty(fromType)) {
            fromType = "0";
        }
        initView();
        // The first load passes true as the refresh flag to RxRetrofitCache.
        initData(true);
    }

    /**
     * Sets or clears only the translucent-status bit and keeps the other window flags;
     * setAttributes is needed for the change to take effect.
     */
    public void setTranslucentStatus(boolean on) {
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


    private void initView() {
        // The header holds the image, the video strip and both text views, so those are found
        // through head_view and not the activity. It is added with isSelectable false, so it does
        // not react as a list item.
        View head_view = LayoutInflater.from(this).inflate(R.layout.layout_product3_head, null);
        iv_goodspic = (ImageView) head_view.findViewById(R.id.iv_goodspic);
        tv_goodsStartime = (TextView) head_view.findViewById(R.id.tv_goodsStartime);
        tv_dingyue = (TextView) head_view.findViewById(R.id.tv_dingyue);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.addHeaderView(head_view, null, false);
        player = (Player) findViewById(R.id.player);
        // The player stays locked until the user starts a video.
        player.setIsLock(true);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_videoimg = (ImageView) findViewById(R.id.iv_videoimg);
        ly_more_video = (LinearLayout) findViewById(R.id.ly_more_video);
        ly_01 = (LinearLayout) findViewById(R.id.ly_01);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetileActivity3.this, MainActivity.class);
                intent.putExtra("type", fromType);
                startActivity(intent);
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setVisibility(View.VISIBLE);
                player.setIsLock(false);
                // iv_play is made visible only when videoatts is not empty, so index 0 exists
                // here. The URI was set in the subscriber from play_position, which is 0 unless a
                // strip item was clicked.
                player.startPlayRtmp(productVideoModel.data.get(0).attachid);
                iv_play.setVisibility(View.GONE);
                iv_videoimg.setVisibility(View.GONE);
            }
        });
        ly_more_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductDetileActivity3.this, Product3VideoAllActivity.class);
                intent.putExtra("goodsid", goodsid);
                ProductDetileActivity3.this.startActivity(intent);
            }
        });
        iv_videoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        hv_list = (HorizontalListView) head_view.findViewById(R.id.hv_list);
        hv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                player.setVisibility(View.VISIBLE);
                // The current video is stopped before switching. The path and the id both come
                // from the clicked item.
                player.stopVideo();
                player.setIsLock(false);
                player.setUri(productVideoModel.data.get(position).attach_path);
                player.startPlayRtmp(productVideoModel.data.get(position).attachid);

                // The adapter is told which item to highlight, and play_position is stored so that
                // videoEnd continues from this video.
                hv_adapter.getClickPosition(position);
                hv_adapter.notifyDataSetChanged();
                play_position = position;
                iv_videoimg.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
            }
        });
        player.setListener(new Player.VideoPlayerListener() {
            @Override
            public void videoEnd() {
                // Moves to the next video and wraps to the first after the last one. With 3
                // videos, position 2 goes to 0 and position 0 goes to 1.
                if (play_position < productVideoModel.data.size() - 1) {
                    play_position = play_position + 1;
                } else {
                    play_position = 0;
                }
                player.setUri(productVideoModel.data.get(play_position).attach_path);
                player.startPlayRtmp(productVideoModel.data.get(play_position).attachid);
                hv_adapter.getClickPosition(play_position);
                hv_adapter.notifyDataSetChanged();
            }

            @Override
            public void videoStart() {

            }
        });
    }

    /**
     * Only forwards to getClassInfo with the same refresh flag.
     */
    private void initData(boolean isRefresh) {
        getClassInfo(isRefresh);
    }


    private void getClassInfo(boolean isRefresh) {
        // The request for this goodsid passes through RxHelper.handleResult before it reaches the
        // subscriber.
        Observable<Product3Model> listObservable = Api.getDefault().getGoodsreLatedDetail(this.goodsid).compose(RxHelper.<Product3Model>handleResult());
        RxSubscribe<Product3Model> subscriber = new RxSubscribe<Product3Model>(this) {
            @Override
            protected void _onError(String msg) {

            }

            @Override
            protected void _onNetError() {
                // Reads the copy cached under the same key that load uses below, "Product3Model"
                // plus goodsid.
                Product3Model productDetailsModel = CacheManager.readObject2Act(ProductDetileActivity3.this, "Product3Model" + goodsid, 0, Product3Model.class);
                // With no cached copy there is nothing to show, so only the Wi-Fi settings dialog
                // appears.
                if (productDetailsModel == null) {
                    DialogUtils.showDialogToSetWifi(ProductDetileActivity3.this);
                    return;
                }
                // Fills the same views as _onNext from the cached model. Unlike _onNext, it does
                // not check fields for null, always uses goods_titleimg for the header, and shows
                // the subscription label with no value.
                productVideoModel.data = productDetailsModel.videoatts;
                hv_adapter = new ProductVideoAdapter(productVideoModel, ProductDetileActivity3.this, hv_list);
                lv_list.setAdapter(new ProductClassInfoAdapter(productDetailsModel, ProductDetileActivity3.this));
                if (productDetailsModel.videoatts.size() > 0) {
                    ly_01.setVisibility(View.VISIBLE);
                    hv_list.setAdapter(hv_adapter);
                    iv_play.setVisibility(View.VISIBLE);
                    // Prepares the URI of the current play_position, so a later iv_play click has
                    // a source.
                    player.setUri(productVideoModel.data.get(play_position).attach_path);
                } else {
                    // With no videos only the strip is hidden; ly_01 keeps the visibility the
                    // layout gives it.
                    hv_list.setVisibility(View.GONE);
                }
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(productDetailsModel.goods.goods_img, iv_videoimg, R.mipmap.ic_account_logo_small);
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(productDetailsModel.goods.goods_titleimg, iv_goodspic, R.mipmap.ic_account_logo_small);
                iv_videoimg.setVisibility(View.VISIBLE);
                // Any exception while building the start-date text is swallowed, and the label
                // keeps its previous text.
                try {
                    tv_goodsStartime.setText("开班时间：首期班 : " + productDetailsModel.goods.goods_start + "（部分城市持续热招中）");
                } catch (Exception e) {
                }
                tv_dingyue.setText("订阅号：");
            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onNext(Product3Model s) {
                // If any needed part of the response is null, the screen is left unchanged.
                if (s == null || s.goodsrelates == null || s.goods == null || s.videoatts == null)
                    return;
                productVideoModel.data = s.videoatts;
                hv_adapter = new ProductVideoAdapter(productVideoModel, ProductDetileActivity3.this, hv_list);
                if (s.videoatts.size() > 0) {
                    ly_01.setVisibility(View.VISIBLE);
                    hv_list.setAdapter(hv_adapter);
                    iv_play.setVisibility(View.VISIBLE);
                    player.setUri(productVideoModel.data.get(play_position).attach_path);
                } else {
                    hv_list.setVisibility(View.GONE);
                }
                ImageLoadManager.getLoaderInstace().disPlayNormalImg(s.goods.goods_img, iv_videoimg, R.mipmap.ic_account_logo_small);
                // Falls back to the main goods image for the header when there is no title image.
                if (TextUtils.isEmpty(s.goods.goods_titleimg)) {
                    ImageLoadManager.getLoaderInstace().disPlayNormalImg(s.goods.goods_img, iv_goodspic, R.mipmap.ic_account_logo_small);
                } else {
                    ImageLoadManager.getLoaderInstace().disPlayNormalImg(s.goods.goods_titleimg, iv_goodspic, R.mipmap.ic_account_logo_small);
                }
                iv_videoimg.setVisibility(View.VISIBLE);
                lv_list.setAdapter(new ProductClassInfoAdapter(s, ProductDetileActivity3.this));
                try {
                    tv_goodsStartime.setText("开班时间：首期班 : " + s.goods.goods_start + "（部分城市持续热招中）");
                } catch (Exception e) {
                }
                // The subscription text comes from the app-wide config model, so
                // AppApplication.configModel.data must be set by this point.
                tv_dingyue.setText("订阅号：" + AppApplication.configModel.data.subscription);
            }
        };

        // Subscribing starts the load; the cache key matches the one read in _onNetError.
        RxRetrofitCache.load(this, "Product3Model" + goodsid, 0, listObservable, isRefresh).subscribe(subscriber);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        player.stopVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only when the activity is destroyed; onPause only stops it.
        player.destory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens MainActivity with fromType, like the back arrow. Every key, back or
        // not, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", fromType);
            startActivity(intent);
            return false;
        }
        return false;
    }
}
