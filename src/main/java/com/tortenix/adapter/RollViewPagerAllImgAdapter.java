/*
 * Feeds a roll view pager with one image page for each URL in imgList.
 */
package com.tortenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortenix.R;
import com.tortenix.utils.ImageLoadManager;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.List;

/**
 * Image pager over the image URLs in imgList. Each page builds a new ImageView instead of reusing
 * one.
 */
public class RollViewPagerAllImgAdapter extends StaticPagerAdapter {
    List<String> imgList;
    private Context context;

    public RollViewPagerAllImgAdapter(List<String> imgList, Context context) {
       this.imgList = imgList;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        // position indexes imgList directly, so getCount and getView must both see the same list;
        // a position at or past imgList.size() throws IndexOutOfBoundsException.
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(imgList.get(position), view, R.mipmap.ic_accountyuan);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;

    }

    @Override
    public int getCount() {
        return imgList.size();
    }
}
