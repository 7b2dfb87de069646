/*
 * Lists recommended books for the class passed as classid. onCreate shows a progress dialog and
 * calls getData(false), and pull-to-refresh calls getData(true). The subscriber either fills the
 * ListView with a RecommendBookAdapter or shows the ly_datastatus empty view. On a network error
 * it falls back to the copy cached under "ReferenceModel". _onNext, _onError and _onNetError each
 * hide the progress dialog and stop the refresh spinner; _onNullData does neither.
 */
package com.tortenix.activity.product;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.RecommendBookAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.ReferenceModel;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.view.RefreshLayout;

import rx.Observable;

public class RecommendBookActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private ImageView iv_back;
    private ListView lv_recommendlist;
    private RefreshLayout pv_list;
    /**
     * Taken from the intent and passed to getReference on every load.
     */
    private String classid;
    private LinearLayout ly_datastatus;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recommendbook);
        classid = getIntent().getStringExtra("classid");
        initView();
    }

    @Override
    protected void initView() {
        pv_list = (RefreshLayout) findViewById(R.id.pv_list);
        lv_recommendlist = (ListView) findViewById(R.id.lv_recommendlist);
        tv_title = (TextView) findViewById(R.id.tv_label);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ly_datastatus = (LinearLayout) findViewById(R.id.ly_datastatus);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        // Only the pull-to-refresh listener is registered here.
        pv_list.setOnRefreshListener(this);
        // The progress dialog is hidden again in _onNext, _onError or _onNetError.
        showProgressDialog();
        initData();
    }

    private void initData() {
        tv_title.setText("推荐书目");
        getData(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {
        getData(true);
    }

    private void getData(boolean isResher) {
        // Requests the book list for classid and unwraps it through RxHelper.handleResult.
        Observable<ReferenceModel> listObservable = Api.getDefault().getReference(classid).compose(RxHelper.<ReferenceModel>handleResult());
        RxSubscribe<ReferenceModel> subscriber = new RxSubscribe<ReferenceModel>(this) {
            @Override
            protected void _onError(String msg) {
                hideProgressDialog();
                pv_list.setRefreshing(false);
            }

            @Override
            protected void _onNetError() {
                // The cache key is the same fixed string used by load and does not include
                // classid.
                ReferenceModel referenceModels = CacheManager.readObject2Act(RecommendBookActivity.this, "ReferenceModel", 0, ReferenceModel.class);
                // no cached data yet: show the empty state
                if (referenceModels == null || referenceModels.list.size() <= 0) {
                    ly_datastatus.setVisibility(View.VISIBLE);
                } else
                    lv_recommendlist.setAdapter(new RecommendBookAdapter(referenceModels, mContext));
                hideProgressDialog();
                pv_list.setRefreshing(false);
            }

            @Override
            protected void _onNullData() {

            }

            @Override
            protected void _onNext(ReferenceModel s) {
                // An empty list shows the empty view. Otherwise the empty view is hidden again and
                // a new adapter replaces the old one.
                if (s.list.size() <= 0) {
                    ly_datastatus.setVisibility(View.VISIBLE);
                } else {
                    ly_datastatus.setVisibility(View.GONE);
                    lv_recommendlist.setAdapter(new RecommendBookAdapter(s, mContext));
                }
                hideProgressDialog();
                pv_list.setRefreshing(false);


            }
        };

        // isResher is false for the first load and true for a pull-to-refresh.
        RxRetrofitCache.load(this, "ReferenceModel", 0, listObservable, isResher).subscribe(subscriber);
    }

}
