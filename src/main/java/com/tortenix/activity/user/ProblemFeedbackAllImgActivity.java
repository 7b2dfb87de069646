/*
 * Shows the images of a feedback entry in a swipeable pager and lets the user delete the one on
 * screen. The image list and start page come in as the intent extras "imgList" and "position". A
 * delete builds a new list without the current page's image, returns it under "imgList" with
 * RESULT_OK and finishes. Deletion only covers lists of one to three images on pages 0 to 2; with
 * more images, a delete leaves the screen unchanged.
 */
package com.tortenix.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.RollViewPagerAllImgAdapter;
import com.tortenix.base.BaseActivity;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.List;

public class ProblemFeedbackAllImgActivity extends BaseActivity {
    ImageView iv_back;
    TextView tv_title;
    TextView tv_right;
    ImageView iv_delete;
    /**
     * imgList is the list being shown; imgListTmp receives the images that survive a delete and
     * then replaces imgList.
     */
    List<String> imgList, imgListTmp;
    private RollPagerView kanner_homepage;
    /**
     * Page to open first, passed as a string and parsed as an int in initData.
     */
    String position = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_problemfeedbackimg);
        Intent intent = getIntent();
        position = intent.getStringExtra("position");
        imgList = intent.getStringArrayListExtra("imgList");
        initView();
    }

    protected void initView() {
        kanner_homepage = (RollPagerView) findViewById(R.id.kanner_homepage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_back.setVisibility(View.VISIBLE);
        iv_delete.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        iv_delete.setOnClickListener(this);
        initData();
    }

    private void initData() {
        kanner_homepage.setAdapter(new RollViewPagerAllImgAdapter(imgList, this));
        // position must hold a decimal integer; for example "2" opens the third image.
        kanner_homepage.getViewPager().setCurrentItem(Integer.parseInt(position));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // The page index on screen picks which image to drop, and the list size picks
                // which survivors are copied.
                int currentItem = kanner_homepage.getViewPager().getCurrentItem();
                Log.i("ProblemFeedbackAllImgActivity", "count:" + currentItem);
                switch (currentItem) {
                    case 0:
                        // The size checks run one after another, but each matching branch replaces
                        // imgList with a shorter list, so at most one branch matches per click.
                        if (imgList.size() == 1) {
                            imgListTmp = new ArrayList<String>();
                            imgList = imgListTmp;
                            Intent intent = new Intent();
                            // Removing the only image returns an empty list.
                            intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (imgList.size() == 2) {
                            imgListTmp = new ArrayList<String>();
                            // Survivors are copied before clear, since clear empties the original
                            // list object that still holds them.
                            imgListTmp.add(imgList.get(1));
                            imgList.clear();
                            imgList = imgListTmp;
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        if (imgList.size() == 3) {
                            imgListTmp = new ArrayList<String>();
                            imgListTmp.add(imgList.get(1));
                            imgListTmp.add(imgList.get(2));
                            imgList.clear();
                            imgList = imgListTmp;
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 1:
                        if (imgList.size() == 2) {
                            imgListTmp = new ArrayList<String>();
                            imgListTmp.add(imgList.get(0));
                            imgList.clear();
                            imgList = imgListTmp;
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // For example, with three images on page 1, images 0 and 2 are kept and
                        // returned in that order.
                        if (imgList.size() == 3) {
                            imgListTmp = new ArrayList<String>();
                            imgListTmp.add(imgList.get(0));
                            imgListTmp.add(imgList.get(2));
                            imgList.clear();
                            imgList = imgListTmp;
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    case 2:
                        // Deleting the last page of three keeps images 0 and 1.
                        if (imgList.size() == 3) {
                            imgListTmp = new ArrayList<String>();
                            imgListTmp.add(imgList.get(0));
                            imgListTmp.add(imgList.get(1));
                            imgList.clear();
                            imgList = imgListTmp;
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("imgList", (ArrayList<String>) imgList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                }
                break;
        }
    }
}
