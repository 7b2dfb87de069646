/*
 * Builds the home screen as one ListView: a top banner and a trailer-and-video section sit in its
 * two headers, class playbacks sit in its footer, and courses fill its rows. On creation the
 * cached HomeModel is drawn first, then a network load through RxRetrofitCache replaces it.
 * Pull-to-refresh and tapping the no-data view run that load again. The cache read and each
 * successful load store their model in homedata, which the banner, trailer, playback and course
 * click handlers index to choose an activity from an entry's pi_type and pi_val. Views are looked
 * up in onActivityCreated, after onCreateView has inflated the root.
 */
package com.tortenix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.product.ClassInfoVideoActivity;
import com.tortenix.activity.product.ProductDetileActivity;
import com.tortenix.activity.product.ProductDetileActivity3;
import com.tortenix.activity.product.SplendVideoActivity;
import com.tortenix.activity.user.UserCenterActivity;
import com.tortenix.activity.user.UserCenterUnLoginActivity;
import com.tortenix.adapter.HomeClassBackAdapter;
import com.tortenix.adapter.HomePageAdapter;
import com.tortenix.adapter.ListTrailerAdapter;
import com.tortenix.adapter.SpendHomeHvAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.model.ClassNoticeModel;
import com.tortenix.model.HomeModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.GlideImageLoader;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.BannerView;
import com.tortenix.view.HorizontalListView;
import com.tortenix.view.MyListView;
import com.tortenix.view.RefreshLayout;
import com.tortenix.view.ReminderDialog;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HomePageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    private static final String TAG = "HomePageFragment";
    private Context mContext;
    /**
     * Latest model behind the screen; click handlers read their entries from here by position. It
     * starts empty but is overwritten by the cache read in initDataByReadCache, which can leave it
     * null when nothing is cached.
     */
    private HomeModel homedata = new HomeModel();
    private ListView lv_homelist;
    private BannerView bannerView;
    private TextView tv_title;
    private ImageView iv_userlogo, iv_banner;
    private int type;
    private MyListView listTrailer;
    private HorizontalListView gv_classback, hv_spenid;
    private RelativeLayout rv_classback;
    private View view, banner;
    /**
     * Cached class notice, read only when a user is logged in at startup.
     */
    ClassNoticeModel classnoticemodel;
    private LinearLayout ly_nodata, ly_videoimg, ly_more,ly_Trailer;
    private LinearLayout ly_netstatus;
    private SwipeRefreshLayout pv_list;

    private static final int TOPRODUCTDETILE = 100;
    /**
     * Request code used for both user-center screens opened from the avatar.
     */
    private static final int TOLOGIN = 101;
    private static final int TOUSERCENTER = 102;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once so the list and banner listeners can start activities without calling
        // getActivity() each time.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView finds every child through it; inflating with a null
        // root means the layout's own root params are ignored.
        view = inflater.inflate(R.layout.layout_fragment_homepage, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before onStart, because onStart touches bannerView, which is assigned
        // here.
        initView();
        rollPagerViewSet();
    }

    private void rollPagerViewSet() {


    }


    @Override
    public void onStart() {
        super.onStart();
        // Auto-play is started and stopped with the fragment's visible lifetime so the carousel
        // does not keep cycling while hidden.
        bannerView.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerView.stopAutoPlay();
    }

    private void initView() {
        WindowManager wm = (WindowManager) AppApplication.
                mContext.getSystemService(Context.WINDOW_SERVICE);  // 获取屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        // Banner height is seven fifteenths of the screen width, with integer division first:
        // width 1080 gives 1080/15 = 72, times 7 = 504 pixels; width 1081 also gives 504.
        int height=(width/15)*7;

        lv_homelist = (ListView)view.findViewById(R.id.lv_homelist);
        banner= LayoutInflater.from(mContext).inflate(R.layout.layout_banner, null);
        // Headers are added in order, banner first and the video section second, so list positions
        // 0 and 1 are headers and course rows start at position 2; onItemClick relies on this.
        lv_homelist.addHeaderView(banner,null,false);

        //       超凡视频

        View video_Marvellous=LayoutInflater.from(mContext).inflate(R.layout.layout_fragment_head02, null);
        lv_homelist.addHeaderView(video_Marvellous,null,false);
        View classbackfoot=LayoutInflater.from(mContext).inflate(R.layout.layout_home_classback, null);

        ly_videoimg = (LinearLayout) video_Marvellous.findViewById(R.id.ly_videoimg);
        // The playback section is a footer, so it appears after all course rows rather than above
        // them.
        lv_homelist.addFooterView(classbackfoot, null, false);
        ly_netstatus = (LinearLayout) view.findViewById(R.id.ly_netstatus);
        tv_title = (TextView) view.findViewById(R.id.tv_label);
        bannerView = (BannerView) banner.findViewById(R.id.kanner_homepage);
        iv_banner = (ImageView) banner.findViewById(R.id.iv_banner);
        // The cast requires the banner's parent in layout_banner to be a LinearLayout; changing
        // the params before the first layout pass lets the new size apply without a requestLayout
        // call.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bannerView.getLayoutParams();
        lp.height=height;
        lp.width=width;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)iv_banner.getLayoutParams();
        lp2.height=height;
        lp2.width=width;

        iv_userlogo = (ImageView) view.findViewById(R.id.iv_userlogo);
        ly_nodata = (LinearLayout) view.findViewById(R.id.ly_datastatus);
        // The no-data view doubles as a retry button and forces a refreshed load.
        ly_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomePageData(true);
            }
        });
        lv_homelist.setOnItemClickListener(this);
        iv_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shown when there is exactly one top place, so it always reads entry 0. Type
                // 2 opens a web page with the entry's name and value, type 3 opens product details
                // with the value as goodsid, and type 4 opens class details; other types do
                // nothing.
                switch (homedata.placesTop.get(0).pi_type){
                    case 2:
                        getActivity().startActivity(WebActivity.WebIntent(getActivity(), homedata.placesTop.get(0).pi_name, homedata.placesTop.get(0).pi_val, 0));
                        break;
                    case 3:
                        Intent curriculum = new Intent(getActivity(), ProductDetileActivity.class);
                        curriculum.putExtra("goodsid", homedata.placesTop.get(0).pi_val);
                        getActivity().startActivity(curriculum);
                        break;
                    case 4:
                        Intent product = new Intent(WebActivity.WebIntent(getActivity(), "课程详情",
                                AppApplication.configModel.data.classinfo, 1, Integer.valueOf(homedata.placesTop.get(0).pi_val), 0));
                        getActivity().startActivity(product);
                        break;
                    default:
                        break;
                }

            }
        });
        bannerView.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position is shifted down by one before indexing, so position 1 reads
                // placesTop entry 0.
                switch (homedata.placesTop.get(position-1).pi_type){
                    case 2:
                        mContext.startActivity(WebActivity.WebIntent(mContext, homedata.placesTop.get(position-1).pi_name, homedata.placesTop.get(position-1).pi_val, 0));
                        break;
                    case 3:
                        Intent curriculum = new Intent(mContext, ProductDetileActivity3.class);
                        curriculum.putExtra("goodsid", homedata.placesTop.get(position-1).pi_val);
                        curriculum.putExtra("fromType","0");
                        mContext.startActivity(curriculum);
                        break;
                    case 4:
                        // The final argument passed to the class-info intent is 1 when a user is
                        // logged in and 0 otherwise; the rest of the call is identical in both
                        // branches.
                        if(AppApplication.checkUserLogin()) {
                            Intent product = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(mContext, "课程详情",
                                    AppApplication.configModel.data.classinfo, 1, Integer.valueOf(homedata.placesTop.get(position-1).pi_val), 1));
                            mContext.startActivity(product);

                        }else {
                            Intent product = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(mContext, "课程详情",
                                    AppApplication.configModel.data.classinfo, 1, Integer.valueOf(homedata.placesTop.get(position-1).pi_val), 0));
                            mContext.startActivity(product);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

//        课程预告轮播



        listTrailer = (MyListView) video_Marvellous.findViewById(R.id.listTrailer);
//        超凡视频

        hv_spenid=(HorizontalListView) video_Marvellous.findViewById(R.id.hv_spenid);
        ly_Trailer=(LinearLayout) video_Marvellous.findViewById(R.id.ly_Trailer);
        ly_more=(LinearLayout) video_Marvellous.findViewById(R.id.ly_more);
        ly_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, SplendVideoActivity.class);
                startActivity(intent);
            }
        });
        hv_spenid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG,"iv_videoimg onClick");

                Intent intent=new Intent(mContext, SplendVideoActivity.class);
                // Sends a one-based index: tapping the first video card puts 1 under "potiontmp".
                intent.putExtra("potiontmp",position+1);
                startActivity(intent);
            }
        });

        listTrailer.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index placesRecommend directly, because the trailer adapter is built
                // from that same list in getHomePageData.
                switch (homedata.placesRecommend.get(position).pi_type){
                    case 2:
                        mContext.startActivity(WebActivity.WebIntent(mContext, homedata.placesRecommend.get(position).pi_name, homedata.placesRecommend.get(position).pi_val, 0));
                        break;
                    case 3:
                        Intent curriculum = new Intent(mContext, ProductDetileActivity3.class);
                        curriculum.putExtra("goodsid", homedata.placesRecommend.get(position).pi_val);
                        curriculum.putExtra("fromType","0");
                        mContext.startActivity(curriculum);
                        break;
                    case 4:
                        if(AppApplication.checkUserLogin()) {
                            Intent product = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(mContext, "课程详情",
                                    AppApplication.configModel.data.classinfo, 1, Integer.valueOf(homedata.placesRecommend.get(position).pi_val), 1));
                            mContext.startActivity(product);

                        }else {
                            Intent product = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(mContext, "课程详情",
                                    AppApplication.configModel.data.classinfo, 1, Integer.valueOf(homedata.placesRecommend.get(position).pi_val), 0));
                            mContext.startActivity(product);
                        }
                        break;
                    default:
                        break;
                }
            }
        });


//        课程回放
        rv_classback = (RelativeLayout) classbackfoot.findViewById(R.id.rv_classback);
        gv_classback = (HorizontalListView) classbackfoot.findViewById(R.id.gv_classback);
        gv_classback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // classid must parse as an int; the login check only changes the final argument,
                // as with the banner.
                String classid = homedata.classback.get(position).classid;
                if (AppApplication.checkUserLogin()) {
                    Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(getActivity(), "课程详情",
                            AppApplication.configModel.data.classinfo, 1, Integer.parseInt(classid), 1));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ClassInfoVideoActivity.setClassInfoVideoActivityIntent(getActivity(), "课程详情",
                            AppApplication.configModel.data.classinfo, 1, Integer.parseInt(classid), 0));
                    startActivity(intent);
                }
            }
        });

        pv_list = (SwipeRefreshLayout) view.findViewById(R.id.pv_list);
        pv_list.setOnRefreshListener(this);
        iv_userlogo.setVisibility(View.VISIBLE);
        iv_userlogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppApplication.checkUserLogin()) {
                    Intent intent = new Intent(getActivity(), UserCenterUnLoginActivity.class);
                    startActivityForResult(intent, TOLOGIN);
                } else {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    // Both branches share the TOLOGIN request code; only the target screen depends
                    // on login state.
                    startActivityForResult(intent, TOLOGIN);
                }
            }
        });
        // Cached data is drawn before initData starts the network load, so the screen shows
        // content without waiting for the server.
        initDataByReadCache();
        initData();


    }

    private void initData() {
        tv_title.setText(getResources().getText(R.string.main_homepage));
        // The first load passes false, while refreshes and retries pass true; the flag goes
        // through to RxRetrofitCache.load.
        getHomePageData(false);
        if (AppApplication.checkUserLogin()) {
        }

        checkisFirstBoot();
    }

    //    标记已非首次启动
    private void checkisFirstBoot() {
        // commit writes synchronously, so the flag is stored before this method returns; it is
        // written on every view creation, not only the first.
        SharedPreferences.Editor editor = AppApplication.sp.edit();
        editor.putBoolean("isFirstBoot", false);
        editor.commit();
    }


    private void getHomePageData(boolean isRefresh) {
        // The cache key "getHomePageData" and slot 0 must match the reads in _onNetError and
        // initDataByReadCache, or those fallbacks find nothing.
        Observable<HomeModel> gethomedata = Api.getDefault().getProduct().compose(RxHelper.handleResult());
        RxRetrofitCache.load(getActivity(), "getHomePageData", 0, gethomedata, isRefresh).subscribe(new RxSubscribe<HomeModel>(getContext(), false) {
            @Override
            protected void _onNext(HomeModel object) {
                // homedata is replaced before the course check, so click handlers read the new
                // object even when an empty course list leaves the screen unchanged.
                homedata = object;
                if (object.course.size() > 0) {
                    ly_nodata.setVisibility(View.GONE);
                    // A new adapter replaces the old one on every load instead of updating it in
                    // place.
                    lv_homelist.setAdapter(new HomePageAdapter(object.course, getActivity()));
                    // With one top place a single static image is shown and the carousel is
                    // hidden. None or two or more feed the carousel. Both views' visibility is
                    // set on each branch because a refresh can move between the two cases.
                    if (object.placesTop.size() == 1) {
                        iv_banner.setVisibility(View.VISIBLE);
                        ImageLoadManager.getLoaderInstace().disPlayNormalImg(object.placesTop.get(0).pi_img, iv_banner, R.mipmap.ic_account_logo_small);
                        bannerView.setVisibility(View.GONE);
                    } else {
                        iv_banner.setVisibility(View.GONE);
                        bannerView.setVisibility(View.VISIBLE);
                        // For zero top places this list is empty and the carousel is started with
                        // no images.
                        List<String> pi_imgs = new ArrayList();
                        for (int i = 0; i < object.placesTop.size(); i++) {
                            pi_imgs.add(object.placesTop.get(i).pi_img);
                        }
                        iv_banner.setVisibility(View.GONE);
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.setImages(pi_imgs).setImageLoader(new GlideImageLoader()).start();
                    }
                    // The trailer, class-back and video sections show only while the result has
                    // entries for them, so a refresh that empties one hides its old rows.
                    if(object.placesRecommend.size()>0) {
                        ly_Trailer.setVisibility(View.VISIBLE);
                        listTrailer.setAdapter(new ListTrailerAdapter(object.placesRecommend, mContext));
                    } else {
                        ly_Trailer.setVisibility(View.GONE);
                    }

                    if (object.classback.size() > 0) {
                        rv_classback.setVisibility(View.VISIBLE);
                        gv_classback.setAdapter(new HomeClassBackAdapter(object.classback, mContext));
                    } else {
                        rv_classback.setVisibility(View.GONE);
                    }
                    // Unlike the other sections, the video section's container is shown after its
                    // adapter is set.
                    if(object.splendid.size()>0) {
                        hv_spenid.setAdapter(new SpendHomeHvAdapter(mContext, object.splendid));
                        ly_videoimg.setVisibility(View.VISIBLE);
                    } else {
                        ly_videoimg.setVisibility(View.GONE);
                    }
                    pv_list.setRefreshing(false);

                }

            }


            @Override
            protected void _onNullData() {
                // Shows the tappable retry view and stops the pull-to-refresh spinner.
                ly_nodata.setVisibility(View.VISIBLE);
                pv_list.setRefreshing(false);
                Log.i(TAG, "NO DATA");
            }

            @Override
            protected void _onError(String message) {
                // Only logs the message; the list and banner keep whatever they last showed.
                Log.i(TAG, message);
            }

            @Override
            protected void _onNetError() {
                // On a network failure the last cached model is drawn instead; homedata is not
                // updated here, so clicks still index the previously stored model.
                HomeModel object = CacheManager.readObject2Act(getContext(), "getHomePageData", 0, HomeModel.class);
                // 无缓存时不处理
                if (object != null && object.course.size() > 0) {
                    lv_homelist.setAdapter(new HomePageAdapter(object.course, getActivity()));
                    pv_list.setRefreshing(false);
                    if (object.placesTop.size() == 1) {
                        iv_banner.setVisibility(View.VISIBLE);
                        ImageLoadManager.getLoaderInstace().disPlayNormalImg(object.placesTop.get(0).pi_img, iv_banner, R.mipmap.ic_account_logo_small);
                        bannerView.setVisibility(View.GONE);
                    } else {
                        List<String> pi_imgs = new ArrayList();
                        for (int i = 0; i < object.placesTop.size(); i++) {
                            pi_imgs.add(object.placesTop.get(i).pi_img);
                        }
                        iv_banner.setVisibility(View.GONE);
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.setImages(pi_imgs).setImageLoader(new GlideImageLoader()).start();
                    }

                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting 2 skips the two header views: tapping list position 2 opens the course at
        // index 0. Footer taps never reach here because the footer was added as not selectable.
        if (homedata.course.size() > 0) {
            Intent intent = new Intent(getActivity(), ProductDetileActivity3.class);
            intent.putExtra("goodsid", homedata.course.get(position-2).goodsid);
            intent.putExtra("fromType","0");
            startActivityForResult(intent, 103);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that finishes without returning an Intent is ignored.
        if (data != null) {
            boolean isLogin = data.getBooleanExtra("isLogin", false);
            switch (requestCode) {
                default:
                    break;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks for a refreshed load rather than the first-load mode.
        getHomePageData(true);
    }


    @Override
    public void onLoad() {

    }


    //    无网络
    private void showDialog(String message, String trueString, String cancelString) {
        new ReminderDialog(getContext(), message, trueString, cancelString, true, new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onReminderClick(View view) {
                if (view != null) {
                    switch (view.getId()) {
                        case R.id.dialog_ok:
                            Intent intent;
                            // Devices above API 10 open the system wireless settings by action;
                            // older ones target the settings component by its explicit class name.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                                intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            else {
                                intent = new Intent();
                                intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
                            }
                            // Only the OK button leads to settings; any other view id, or a null
                            // view, does nothing.
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        }).show();
    }

    private void initDataByReadCache(){
        // Returns null when nothing has been cached yet, so every field below is null-checked
        // before use.
        homedata = CacheManager.readObject2Act(getContext(), "getHomePageData", 0, HomeModel.class);
        if(homedata!=null){
            if (homedata.course != null) {
                lv_homelist.setAdapter(new HomePageAdapter(homedata.course, getActivity()));
            }
            if(homedata.placesTop!=null) {
                // Same one-image versus carousel rule as in getHomePageData, applied to the cached
                // model.
                if (homedata.placesTop.size() == 1) {
                    iv_banner.setVisibility(View.VISIBLE);
                    ImageLoadManager.getLoaderInstace().disPlayNormalImg(homedata.placesTop.get(0).pi_img, iv_banner, R.mipmap.ic_account_logo_small);
                    bannerView.setVisibility(View.GONE);
                } else {
                    iv_banner.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                    List<String> pi_imgs = new ArrayList();
                    for (int i = 0; i < homedata.placesTop.size(); i++) {
                        pi_imgs.add(homedata.placesTop.get(i).pi_img);
                    }
                    iv_banner.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setImages(pi_imgs).setImageLoader(new GlideImageLoader()).start();
                }
            }

            if (AppApplication.checkUserLogin()) {
                // The notice cache is read under its own key, "getClassnotice", and only for a
                // logged-in user.
                classnoticemodel = CacheManager.readObject2Act(getContext(), "getClassnotice", 0, ClassNoticeModel.class);
                if(classnoticemodel==null){

                }

            }

        }
    }

}
