/*
 * Hosts a tabbed pager of fragments whose tab titles come from the no_usercenter string array, and
 * opens it on the page chosen by the "type" extra. onCreate reads that extra, binds the views,
 * attaches the adapter and indicator in initData, and then styles the indicator. initView must run
 * first, because initData and setTabPagerIndicator use the views it finds.
 */
package com.tortenix.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragmentActivity;
import com.tortenix.utils.FragmentFactory;
import com.tortenix.utils.MyUtils;

import shanyao.tabpagerindictor.TabPageIndicator;

public class HelpAndProblemfeedActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private TextView tv_title;
    private TabPageIndicator indicator;
    private ImageView iv_back;
   private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_helpandproblemfeed);
         // Only 0 and 1 move the pager. Any other value leaves it on its first page.
         type=getIntent().getIntExtra("type",0);
        initView();
        initData();
        setTabPagerIndicator();
    }

    private void initData() {
        // The adapter is attached before setCurrentItem, because the pager has no pages to select
        // until an adapter is set.
        BasePagerAdapter basePagerAdapter=new BasePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(basePagerAdapter);

        switch (type) {
            case 0:
                viewPager.setCurrentItem(0);
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
        }
        indicator.setViewPager(viewPager);
        tv_title.setText("小秘书");
    }

    protected void initView()
    {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_title= (TextView) findViewById(R.id.tv_label);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onClick(View view) {

    }

    /**
     * The page count is the length of the title array, so FragmentFactory.createForNoUserCenter is
     * asked for every index from 0 up to that length minus one.
     */
    class  BasePagerAdapter extends FragmentPagerAdapter{
        String[] titles = MyUtils.getStringArray(R.array.no_usercenter);
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return  FragmentFactory.createForNoUserCenter(position);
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

    private void setTabPagerIndicator() {

        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME);
        indicator.setDividerColor(Color.parseColor("#ffffff"));
        // The 10 dp divider padding and the 16 sp text size are converted to pixels using the
        // application context.
        indicator.setDividerPadding(MyUtils.dip2px(AppApplication.getContext(), 10.0F));
        indicator.setIndicatorColor(Color.parseColor("#e50112"));

        indicator.setTextColorSelected(Color.parseColor("#e50112"));
        indicator.setTextColor(Color.parseColor("#797979"));
        indicator.setTextSize(MyUtils.sp2px(AppApplication.getContext(), 16.0F));

    }

}
