/*
 * Plays a list of videos fetched from the server: one Player view sits above a ListView whose rows
 * are the videos, and the screen tracks the current video's index in play_position. onCreate reads
 * an optional starting item from the intent, starts the fetch and binds the views. When the data
 * arrives, _onNext sets the player source and attaches the adapter. It then either starts playback
 * at once or shows a cover image with a play button. List taps, the play button and the player's
 * end callback move play_position and keep the adapter in step with it, while the start callback
 * raises the shown play count.
 */
package com.tortenix.activity.product;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortenix.R;
import com.tortenix.adapter.SplendVideoAdapter;
import com.tortenix.model.SplendVideoModel;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.SystemBarTintManager;
import com.tortenix.view.Player;

import rx.Observable;

/**
 * @content 精彩视频页面
 */

public class SplendVideoActivity extends Activity {
    private ListView lv_list;
    private ImageView iv_play, iv_videoimg, iv_back;
    private Player player;
    /**
     * Index into splendVideoModel.data of the video loaded in the player; list taps, the end
     * callback and _onNext all read or write it, and it wraps back to 0 after the last video.
     */
    private int play_position = 0;
    /**
     * Raw "potiontmp" intent extra: 0 means no chosen video, while any other value N selects the
     * item at index N-1 and makes the loaded data start playing without the cover.
     */
    private int potiontmp = 0;
    private String goodsid;
    /**
     * Starts as an empty model and is replaced as a whole by the fetched one in _onNext.
     */
    private SplendVideoModel splendVideoModel = new SplendVideoModel();
    /**
     * Created only when data arrives, so the list-tap handler and the player callbacks that call
     * it depend on that load having finished.
     */
    private SplendVideoAdapter lv_spadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product3);
        // 配置状态栏
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);//通知栏所需颜色
        }
        /** 获取传过来的播放位置 */
        potiontmp = getIntent().getIntExtra("potiontmp", 0);
        // Example: an extra of 3 gives play_position 2, the third video.
        if (potiontmp != 0) play_position = potiontmp - 1;
        initData();
        initView();
    }

    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initData() {
        getSplendVideo(false);
    }

    /**
     * 控件加载、初始化
     */
    protected void initView() {
        View head = LayoutInflater.from(this).inflate(R.layout.layout_product3allvideo, null);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_videoimg = (ImageView) findViewById(R.id.iv_videoimg);
        player = (Player) findViewById(R.id.player);     //播放器
        player.setIsLock(true);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The header is not selectable and takes list position 0, so every video row sits one
        // position past its data index.
        lv_list.addHeaderView(head, null, false);     //添加整个View
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_videoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                player.setVisibility(View.VISIBLE);
                player.stopVideo();
                Log.i("SplendVideoActivity", "Position" + position);
                // Undo the header offset: tapping the first video gives position 1 and data index
                // 0.
                play_position = position - 1;
                player.setUri(splendVideoModel.data.get(play_position).attach_path);
                player.startPlayRtmp(splendVideoModel.data.get(play_position).attachid);
                // Passes the new index to the adapter so its rows follow the playing video.
                lv_spadapter.getClickPosition(play_position);
                iv_videoimg.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
                player.setIsLock(false);

            }
        });

        /** 播放键点击方法 */
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setVisibility(View.VISIBLE);
                // Plays item 0 without calling setUri. It relies on _onNext having set the source
                // for play_position, which is 0 whenever this cover button is shown.
                player.startPlayRtmp(splendVideoModel.data.get(0).attachid);
                iv_play.setVisibility(View.GONE);
                iv_videoimg.setVisibility(View.GONE);
                player.setIsLock(false);
            }
        });

        player.setListener(new Player.VideoPlayerListener() {
            @Override
            public void videoEnd() {
                // Advance to the next video, wrapping around: with 4 videos, the end of index 3
                // restarts playback at index 0.
                if (play_position < splendVideoModel.data.size() - 1) {
                    play_position = play_position + 1;
                } else play_position = 0;
                player.setUri(splendVideoModel.data.get(play_position).attach_path);
                player.startPlayRtmp(splendVideoModel.data.get(play_position).attachid);
                lv_spadapter.getClickPosition(play_position);
                lv_spadapter.notifyDataSetChanged();
            }

            @Override
            public void videoStart() {
                // 视频播放次数加一
                lv_spadapter.setIsFirst(false);
                // The count is stored as a decimal string, so it is parsed, raised by one and
                // written back into the model before the adapter refreshes; "12" becomes "13".
                int count = Integer.parseInt(splendVideoModel.data.get(play_position).attach_count);
                count++;
                splendVideoModel.data.get(play_position).attach_count = "" + count;
                lv_spadapter.setAttach_count(count);
                lv_spadapter.notifyDataSetChanged();
            }
        });
    }

    private void getSplendVideo(boolean isRefresh) {
        Observable<SplendVideoModel> getSplendVideo = Api.getDefault()
                .getSplendVideo()
                .compose(RxHelper.<SplendVideoModel>handleResult());
        // Results arrive in _onNext. The null-data, error and network-error callbacks are empty,
        // so a failed load leaves the list with no adapter.
        RxRetrofitCache.load(this, "SplendVideoModel", 18000L, getSplendVideo, false).subscribe(new RxSubscribe<SplendVideoModel>(this) {
            @Override
            protected void _onNext(SplendVideoModel data) {
                splendVideoModel = data;
                lv_spadapter = new SplendVideoAdapter(splendVideoModel, SplendVideoActivity.this);
                player.setVisibility(View.VISIBLE);
                // The source is set in both branches, so the play button can later start
                // play_position without setting it again.
                player.setUri(splendVideoModel.data.get(play_position).attach_path);
                // A nonzero intent extra means the caller picked a video, so playback starts at
                // once. Otherwise the current item's cover image and the play button are shown and
                // the player stays locked until a tap starts playback.
                if (potiontmp != 0) {
                    player.startPlayRtmp(splendVideoModel.data.get(play_position).attachid);
                    player.setIsLock(false);
                    iv_videoimg.setVisibility(View.GONE);
                    iv_play.setVisibility(View.GONE);
                } else {
                    iv_videoimg.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.VISIBLE);
                    player.setIsLock(true);
                    ImageLoadManager.getLoaderInstace().disPlayNormalImg(splendVideoModel.data.get(play_position).attach_pics, iv_videoimg, R.mipmap.ic_account_logo_small);// 设置加载图片

                }

                // The adapter is attached only after the player is prepared, and is then told the
                // current index so its rows match it from the start.
                lv_list.setAdapter(lv_spadapter);
                lv_spadapter.getClickPosition(play_position);
                lv_spadapter.notifyDataSetChanged();


            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            protected void _onNetError() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        player.stopVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the player's destory once the activity is gone; nothing uses the player after
        // this.
        player.destory();
    }
}
