/*
 * Lists the courseware files and notes of one class in two ListViews on one screen. The class id
 * comes from the "classid" extra. initView wires up the views and calls initData, which requests
 * the CoursewareModel and fills both lists from it. Each list is then stretched to the height of
 * all its rows, and its section title appears only when it has entries.
 */
package com.tortenix.activity.product;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.BiJiAdapter;
import com.tortenix.adapter.KeJianAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.CoursewareModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;

import rx.Observable;

/**
 * @课件或笔记界面
 */

public class CoursewareActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_kejian,lv_biji;
    private CoursewareModel coursewareModel;
    /**
     * Set from the Intent before initView, because the request uses it.
     */
    private String classid;
    private LinearLayout ly_biji_title,ly_kejian_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_courseware);
        classid = getIntent().getStringExtra("classid");
        initView();
    }

    @Override
    protected void initView() {
       iv_back = (ImageView) findViewById(R.id.iv_back);
       tv_title = (TextView) findViewById(R.id.tv_label);
        ly_biji_title = (LinearLayout) findViewById(R.id.ly_biji_title);
        ly_kejian_title = (LinearLayout) findViewById(R.id.ly_kejian_title);

        iv_back.setVisibility(View.VISIBLE);
       iv_back.setOnClickListener(this);

        tv_title.setText("课件及笔记");
        lv_kejian = (ListView) findViewById(R.id.lv_kejian);
        lv_biji = (ListView) findViewById(R.id.lv_biji);
        initData();
    }
    public void setListViewHeight(ListView listView) {
        // A list with no adapter keeps its current height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is created fresh, with no recycled view, and measured with 0, 0, an
            // unspecified size on both axes, so it reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair: three rows of 100 px with a 2 px divider give
        // 300 + 2 * 2 = 304 px, tall enough to show every row without the list scrolling itself.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back only finishes; no result is set.
                finish();
                break;

        }
    }

    private void initData() {
        Observable<CoursewareModel> getCoursewareModel = Api.getDefault().getCoursewareModel(classid).compose(RxHelper.<CoursewareModel>handleResult());
         RxRetrofitCache.load(this, "getCoursewareModel", 0, getCoursewareModel, true).subscribe(new RxSubscribe<CoursewareModel>(CoursewareActivity.this) {
            @Override
            protected void _onNext(CoursewareModel object) {
                coursewareModel = object;
                 // Adapters are set before setListViewHeight, since the height is measured through
                 // the adapter.
                 lv_biji.setAdapter(new BiJiAdapter(coursewareModel, CoursewareActivity.this));
                 setListViewHeight(lv_biji);
                 lv_kejian.setAdapter(new KeJianAdapter(coursewareModel, CoursewareActivity.this));
                 setListViewHeight(lv_kejian);
                 // Section titles are shown only for non-empty lists; otherwise they keep the
                 // visibility the layout gives them.
                 if (object.kejian.size()>0){
                     ly_kejian_title.setVisibility(View.VISIBLE);
                 }
                 if (object.biji.size()>0){
                     ly_biji_title.setVisibility(View.VISIBLE);
                 }
            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onError(String message) {
                Log.i("CoursewareActivity",message);
            }

            @Override
            protected void _onNetError() {
                CoursewareModel model = CacheManager.readObject2Act(CoursewareActivity.this, "getCoursewareModel", 0, CoursewareModel.class);
            }
        });
    }
}
