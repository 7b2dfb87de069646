/*
 * Shows every course of one goods item: a header image sized to the screen, and a ViewPager of
 * fragments under a tab indicator. onCreate reads goodsid, groupPosition and goodspic from the
 * launching Intent. initView then sizes the image and starts the class-list request. Only when
 * that request delivers a ClassListState does initData build the pager adapter, whose pages
 * receive that state, goodsid and groupPosition, and then style the tabs. The back button finishes
 * with RESULT_OK.
 */
package com.tortenix.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragmentActivity;
import com.tortenix.model.ClassListState;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.DialogUtils;
import com.tortenix.utils.FragmentFactory;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;

import rx.Observable;

import shanyao.tabpagerindictor.TabPageIndicator;

public class ClassAllActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private ImageView iv_back,iv_goodspic;
    private TextView tv_title;
    private String goodsid,goodspic;
    private ClassListState classListState;
    /**
     * Passed unchanged to each page fragment; it is 0 when the Intent has no such extra.
     */
    private int groupPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_classall);
        Intent intent = getIntent();
        goodsid = intent.getStringExtra("goodsid");
        groupPosition = intent.getIntExtra("groupPosition",0);
        goodspic = intent.getStringExtra("goodspic");
        initView();
    }

    protected void initView() {
        WindowManager wm = (WindowManager) AppApplication.mContext
                .getSystemService(Context.WINDOW_SERVICE);
         // Integer division runs before the multiply, so a 1080 px wide screen gives 1080 / 9 =
         // 120, times 5 = 600 px high, while 1000 px gives 111 * 5 = 555.
         int width = wm.getDefaultDisplay().getWidth();
         int height = width / 9 * 5;

        tv_title = (TextView) findViewById(R.id.tv_label);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        iv_goodspic = (ImageView) findViewById(R.id.iv_goodspic);

        // The image's layout parameters are changed in place to the full display width and the 9:5
        // height computed above; the cast needs the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_goodspic.getLayoutParams();
        lp.height = height;
        lp.width = width;

        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        // The pager is not set up here; it waits for the result of getClassInfo.
        getClassInfo();
    }

    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#ffffff"));
        indicator.setDividerPadding(MyUtils.dip2px(AppApplication.getContext(), 10));
        indicator.setIndicatorColor(Color.parseColor("#e50112"));
        indicator.setTextColorSelected(Color.parseColor("#e50112"));
        indicator.setTextColor(Color.parseColor("#797979"));
        indicator.setTextSize(MyUtils.sp2px(AppApplication.getContext(), 16));
    }

    private void initData(){
        // Built only after classListState is set, because every page fragment is created with that
        // state.
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        indicator.setViewPager(viewPager);
        // R.mipmap.loading is the placeholder passed along with goodspic.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(goodspic,iv_goodspic,R.mipmap.loading);
        tv_title.setText("全部课程");
        setTabPagerIndicator();
    }

    private void getClassInfo(){
        Observable<ClassListState> getClassInfoModel =
                Api.getDefault().getClassListState("" + goodsid).compose(RxHelper.<ClassListState>handleResult());
        // The request is handed to RxRetrofitCache.load under the key "getClassInfoModel"; results
        // and failures arrive in the RxSubscribe callbacks below.
        RxRetrofitCache.load(this, "getClassInfoModel", 0, getClassInfoModel, true).subscribe(new RxSubscribe<ClassListState>(ClassAllActivity.this) {
            @Override
            protected void _onNext(ClassListState object) {
                classListState = object;
                // Each delivered state replaces the field and builds a new adapter.
                initData();
            }

            @Override
            protected void _onNullData() {
                //当接口数据为空时回调

            }

            @Override
            protected void _onError(String message) {
                //当接口返回失败时回调
                Log.i("ClassAllFragment",message);

            }

            @Override
            protected void _onNetError() {
                // No pager is built on a network error; only the DialogUtils Wi-Fi dialog is
                // shown.
                DialogUtils.showDialogToSetWifi(ClassAllActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // RESULT_OK is set before finish so the calling screen receives it.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }


    /**
     * Pages and titles both come from the no_expand_titles array: its length is the page count,
     * and a position picks both the title and the fragment.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            titles = MyUtils.getStringArray(R.array.no_expand_titles);
        }

        @Override
        public Fragment getItem(int position) {
            // Integer.parseInt throws NumberFormatException unless goodsid is a decimal integer
            // string.
            return FragmentFactory.createForNoExpand(position,Integer.parseInt(goodsid),groupPosition,classListState);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
