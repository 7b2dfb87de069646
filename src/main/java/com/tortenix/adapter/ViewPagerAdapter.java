/*
 * Supplies the two pages of a course detail ViewPager: a web fragment and a list fragment, both
 * built from the same GoodsInfoModel and titled from tabTitles by position.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tortenix.fragment.ProductDetileFragmentList;
import com.tortenix.fragment.ProductDetileWebFragment;
import com.tortenix.model.GoodsInfoModel;

/**
 * 课程详情VP的适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;
    private Context context;
    private GoodsInfoModel classInfoModel;
    private String tabTitles[] = new String[]{"课程介绍", "课程列表"};

    /**
     * This constructor leaves classInfoModel null, so both pages are created with a null model.
     */
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, Context context,GoodsInfoModel classInfoModel) {
        super(fm);
        this.context = context;
        this.classInfoModel = classInfoModel;

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Fragments receive a 1-based index, so position 0 passes 1 and position 1 passes
                // 2. FragmentPagerAdapter calls getItem only when the FragmentManager does not
                // already hold that page's fragment.
                fragment = ProductDetileWebFragment.newInstance(position + 1, classInfoModel);
                break;
            case 1:
                fragment = ProductDetileFragmentList.newInstance(position + 1, classInfoModel);
                break;
            default:
                fragment = ProductDetileWebFragment.newInstance(position + 1, classInfoModel);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
