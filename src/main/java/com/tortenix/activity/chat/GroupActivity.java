/*
 * Lists chat groups either for a goods id or for a group id of the current user, with a search
 * header as the first list row. Which source is used depends on the Intent: a non-empty goodid
 * wins, otherwise a non-empty groupid is used, and with neither the screen closes. For the chosen
 * source, cached data is shown first, then the same cache key is passed to RxRetrofitCache.load to
 * fetch fresh data. Tapping the header opens member search, and tapping a group opens its member
 * list.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.GroupAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSGroup;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 群列表
 */

public class GroupActivity extends BaseActivity {
    private Context context;

    private ImageView iv_back;
    private TextView tv_label;
    private ListView lv_branch_school;

    /**
     * Shared by the cache readers, the network callbacks and the item click handler. Each of them
     * replaces or reads it in place, so the adapter keeps the same list instance.
     */
    private List<RSGroup.Group> list;
    private GroupAdapter adapter;
    /**
     * Picks the data source: when it is non-empty it takes priority over groupid, both here and in
     * onClick.
     */
    private String goodid;
    private String groupid;//群id
    private String groupName;//群名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_branch_school);
        super.init();
        initView();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        goodid = getIntent().getStringExtra("goodid");
        groupid = getIntent().getStringExtra("groupid");
        groupName = getIntent().getStringExtra("groupName");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        tv_label = (TextView) findViewById(R.id.tv_label);
        if (TextUtils.isEmpty(groupName)) {
            // Falls back to a name from the app config when no group name was passed.
            tv_label.setText(AppApplication.configModel.data.nationwidename);
        } else {
            tv_label.setText(groupName);
        }

        lv_branch_school = (ListView) findViewById(R.id.lv_branch_school);
        list = new ArrayList<>();
        adapter = new GroupAdapter(context, list);

        // Added as a header, so it takes ListView position 0 and moves every group down by one
        // row.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_search_students, null);
        headerView.setVisibility(View.VISIBLE);
        lv_branch_school.addHeaderView(headerView);

        lv_branch_school.setAdapter(adapter);

        lv_branch_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                // 第0项是搜索头部
                if (i == 0) {
                    intent = new Intent(context, SearchMemberActivity.class);
                } else {
                    intent = new Intent(context, GroupMemberActivity.class);
                    // Subtracting one undoes the header offset. For example, tapping position 3
                    // opens list.get(2), the third group.
                    intent.putExtra("groupid", list.get(i - 1).groupid);
                    intent.putExtra("groupName", list.get(i - 1).group_name);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // A fetch by goodid ignores groupid. A groupid-only launch goes through the user-type
        // path, and a launch with neither closes the screen at once.
        if (!TextUtils.isEmpty(goodid)) {
            initCacheData();
            initData();
        } else if (!TextUtils.isEmpty(groupid)) {
            initCacheDataByType();
            initDataByType();
        } else {
            finish();
        }

    }

    private void initCacheData() {
        // The key is "groupByGood" plus goodid, the same string initData passes to
        // RxRetrofitCache.load.
        RSGroup model = CacheManager.readObject2Act(context, "groupByGood" + goodid, 0, RSGroup.class);
        // A null or empty cache leaves the list as it is, so an empty cache entry never blanks the
        // screen.
        if (model != null && model.list != null && model.list.size() > 0) {
            list.clear();
            list.addAll(model.list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initCacheDataByType() {
        // Keyed by user id and groupid, the key initDataByType stores under.
        RSGroup model = CacheManager.readObject2Act(context, "groupByUserType" + AppApplication.userInfoModel.data.mid + "&" + groupid, 0, RSGroup.class);
        if (model != null && model.list != null && model.list.size() > 0) {
            list.clear();
            list.addAll(model.list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initDataByType() {
        // Sends the user's mid and m_type along with groupid, so the result depends on the
        // logged-in user as well as the group.
        Observable<RSGroup> groupByUserType = Api.getDefault().groupByUserType(AppApplication.userInfoModel.data.mid, AppApplication.userInfoModel.data.m_type, groupid)
                .compose(RxHelper.handleResult());
        RxRetrofitCache.load(this, "groupByUserType" + AppApplication.userInfoModel.data.mid + "&" + groupid, 0, groupByUserType, true)
                .subscribe(new RxSubscribe<RSGroup>(this, false) {
                    @Override
                    protected void _onNext(RSGroup model) {
                        // A successful answer replaces the cached rows rather than appending, so
                        // the same groups are not listed twice.
                        list.clear();
                        list.addAll(model.list);
                        adapter.notifyDataSetChanged();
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

    private void initData() {
        Observable<RSGroup> groupByGood = Api.getDefault().groupByGood(goodid)
                .compose(RxHelper.handleResult());
        RxRetrofitCache.load(this, "groupByGood" + goodid, 0, groupByGood, true)
                .subscribe(new RxSubscribe<RSGroup>(this, false) {
                    @Override
                    protected void _onNext(RSGroup model) {
                        list.clear();
                        list.addAll(model.list);
                        adapter.notifyDataSetChanged();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_nodata:
                // Retries with the same rule as initView. An empty goodid means the groupid path
                // is used.
                if (TextUtils.isEmpty(goodid)) {
                    initDataByType();
                } else {
                    initData();
                }
                break;
            default:
                break;
        }
    }
}
