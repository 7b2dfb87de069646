/*
 * Lists the videos related to one goods item and plays them in an embedded Player. The goods id
 * comes from the launching intent and drives a cache-backed request. Its result, or the cached
 * copy read after a network error, becomes productVideoModel.data and feeds the list adapter.
 * play_position is shared state: it indexes productVideoModel.data and is set by list clicks,
 * advanced when a video ends, and used to bump the view count when a video starts. The player and
 * list listeners call into lv_adapter, which exists only after a load succeeds.
 */
package com.tortenix.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.adapter.Product3AllVideoAdapter;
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
import com.tortenix.view.Player;

import rx.Observable;

public class Product3VideoAllActivity extends Activity{

    private ImageView iv_play;
    private ImageView iv_videoimg;
    private Player player;
    private ImageView iv_back;
    private ListView lv_list;
    /**
     * Index into productVideoModel.data of the current video. A list click sets it to the list
     * position minus one, and videoEnd wraps it back to 0.
     */
    private int play_position = 0;
    private ProductVideoModel productVideoModel = new ProductVideoModel();
    /**
     * Read once in onCreate. When it is null or empty, initData makes no request, so the list
     * stays empty.
     */
    private String goodsid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);
        }
        goodsid = getIntent().getStringExtra("goodsid");

        initView();
        // isRefresh is true here and is passed through getClassInfo to RxRetrofitCache.load.
        initData(true);

    }

    private void initView(){
        // Inflated without a parent, so it is attached only through addHeaderView below.
        View head = LayoutInflater.from(this).inflate(R.layout.layout_product3allvideo, null);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_videoimg = (ImageView) findViewById(R.id.iv_videoimg);
        player = (Player) findViewById(R.id.player);
        // The player starts locked. It is unlocked only when a list item is picked.
        player.setIsLock(true);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The header is added with isSelectable false, so a click on it does not reach
        // onItemClick. Every position that does reach it is 1 or higher, and position minus one
        // stays a valid data index.
        lv_list.addHeaderView(head, null, false);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_videoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens ProductDetileActivity3 for the same goodsid instead of finishing, so
                // this screen stays on the back stack.
                Intent intent = new Intent(Product3VideoAllActivity.this,ProductDetileActivity3.class );
                intent.putExtra("goodsid",goodsid);
                startActivity(intent);
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                player.setVisibility(View.VISIBLE);
                // The current stream is stopped before the uri is switched to the chosen video.
                player.stopVideo();
                Log.i("SplendVideoActivity", "Position" + position);
                // the list has one header view, so list positions are shifted by one
                play_position = position-1;
                player.setUri(productVideoModel.data.get(play_position).attach_path);
                player.startPlayRtmp(productVideoModel.data.get(play_position).attachid);
                // Passes the playing index to the adapter through getClickPosition.
                lv_adapter.getClickPosition(play_position);
                iv_videoimg.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                player.setIsLock(false);

            }
        });

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setVisibility(View.VISIBLE);
                // This always starts index 0 by its attachid. The uri was set in _onNext from
                // play_position, which is still 0 unless a list click changed it first.
                player.startPlayRtmp(productVideoModel.data.get(0).attachid);
                iv_play.setVisibility(View.GONE);
                iv_videoimg.setVisibility(View.GONE);
            }
        });
        player.setListener(new Player.VideoPlayerListener() {
            @Override
            public void videoStart() {
                // The count is kept as a string in the model. For example, "41" parses to 41,
                // becomes 42, and is written back as "42". A value that is not a decimal integer
                // makes Integer.parseInt throw NumberFormatException.
                lv_adapter.setIsFirst(false);
                int count = Integer.parseInt(productVideoModel.data.get(play_position).attach_count);
                count += 1;
                productVideoModel.data.get(play_position).attach_count = count + "";
                lv_adapter.setAttach_count(count);
                lv_adapter.notifyDataSetChanged();
            }

            @Override
            public void videoEnd() {
                // move on to the next video, wrapping around to the first one
                if (play_position < (productVideoModel.data.size() - 1)) {
                    play_position += 1;
                } else {
                    play_position = 0;
                }
                player.setUri(productVideoModel.data.get(play_position).attach_path);
                player.startPlayRtmp(productVideoModel.data.get(play_position).attachid);
                // The adapter is told the new index so its highlighted row follows the
                // auto-advance.
                lv_adapter.getClickPosition(play_position);
                lv_adapter.notifyDataSetChanged();

            }
        });
    }
    private Product3AllVideoAdapter lv_adapter;

    private void initData(boolean isRefresh){
        if (!TextUtils.isEmpty(goodsid))
            getClassInfo(isRefresh);
    }
    private void getClassInfo(boolean isRefresh){
        // The raw response passes through RxHelper.handleResult before caching, so the subscriber
        // receives a Product3Model.
        Observable<Product3Model> getGoodsrelatedDetile = Api.getDefault().getGoodsreLatedDetail(goodsid).compose(RxHelper.<Product3Model>handleResult());
        // The cache key is "Product3Model" with the goodsid, and _onNetError reads back the same
        // key and 0L. Keep the two in step.
        RxRetrofitCache.load(this, "Product3Model" + goodsid, 0L, getGoodsrelatedDetile, isRefresh)
                .subscribe(new RxSubscribe<Product3Model>(this) {
                    @Override
                    protected void _onNext(Product3Model product3Model) {
                        // With no videos the play button stays hidden and no uri is set.
                        // lv_adapter is null until this runs, and the player and list listeners
                        // call into it.
                        productVideoModel.data = product3Model.videoatts;
                        lv_adapter = new Product3AllVideoAdapter(productVideoModel, Product3VideoAllActivity.this);
                        if (productVideoModel.data.size() > 0) {
                            iv_play.setVisibility(View.VISIBLE);
                            player.setUri(productVideoModel.data.get(play_position).attach_path);
                        }
                        ImageLoadManager.getLoaderInstace().disPlayNormalImg(product3Model.goods.goods_img, iv_videoimg, R.mipmap.ic_account_logo_small);
                        iv_videoimg.setVisibility(View.VISIBLE);
                        lv_list.setAdapter(lv_adapter);
                    }

                    @Override
                    protected void _onNullData() {

                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onNetError() {
                            // This is the offline fallback. When nothing is cached under the key,
                            // the only feedback is the Wi-Fi settings dialog, and the list stays
                            // unset.
                            Product3Model data = CacheManager.readObject2Act(Product3VideoAllActivity.this, "Product3Model" + goodsid, 0L, Product3Model.class);
                        if(data == null){
                            DialogUtils.showDialogToSetWifi(Product3VideoAllActivity.this);
                        }else {
                            // This mirrors _onNext step for step, so a change to one branch needs
                            // the same change in the other.
                            productVideoModel.data = data.videoatts;
                            lv_adapter = new Product3AllVideoAdapter(productVideoModel, Product3VideoAllActivity.this);
                            if (productVideoModel.data.size() > 0) {
                                iv_play.setVisibility(View.VISIBLE);
                                player.setUri(productVideoModel.data.get(play_position).attach_path);
                            }
                            ImageLoadManager.getLoaderInstace().disPlayNormalImg(data.goods.goods_img, iv_videoimg, R.mipmap.ic_account_logo_small);
                            iv_videoimg.setVisibility(View.VISIBLE);
                            lv_list.setAdapter(lv_adapter);
                        }
                    }
                });
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS with bit operations and leaves the other window
     * flags untouched.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        player.stopVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the activity is destroyed.
        player.destory();
    }
}
