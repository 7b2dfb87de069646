/*
 * Shows the images named by the PHOTO_URL string-array extra as pages of a roll pager.
 */
package com.tortenix.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jude.rollviewpager.RollPagerView;
import com.tortenix.R;
import com.tortenix.adapter.RollViewPagerAllImgAdapter;

import java.util.Arrays;

/**
 * 查看大图：全屏显示 PHOTO_URL 中的图片，多张时左右滑动，返回键关闭
 */
public class ShowImgActivity extends Activity {
    public static final String PHOTO_URL = "photo_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_show_img);
        RollPagerView rpv_img = (RollPagerView) findViewById(R.id.rpv_img);
        // The caller must supply a String array under PHOTO_URL; the adapter gets a list view of
        // that array.
        rpv_img.setAdapter(new RollViewPagerAllImgAdapter(Arrays.asList(getIntent().getStringArrayExtra(PHOTO_URL)), this));
    }
}
