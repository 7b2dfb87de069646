/*
 * Lists system notifications. The list is first filled from a locally cached RSNotifics, read with
 * the same key and index later passed to RxRetrofitCache.load. A request then replaces the
 * contents once a reply arrives. The adapter keeps the same list object throughout, and that list
 * is cleared and refilled in place.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.SystemNotificationAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSNotifics;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 功能：系统消息列表
 */
public class SysNotificsActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_label;
    private ListView lv_notifics;
    private SystemNotificationAdapter adapter;
    private List<RSNotifics.Notifics> list;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_system_notification);
        super.init();
        this.initView();
    }

    @Override
    protected void initView() {
        this.context = getApplicationContext();

        this.iv_back = (ImageView) this.findViewById(R.id.iv_back);
        this.iv_back.setVisibility(View.VISIBLE);
        this.iv_back.setOnClickListener(this);

        this.tv_label = (TextView) this.findViewById(R.id.tv_label);
        this.tv_label.setText(this.getResources().getString(R.string.text_517));

        this.lv_notifics = (ListView) this.findViewById(R.id.lv_notifics);
        this.lv_notifics.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.list = new ArrayList<>();
        this.adapter = new SystemNotificationAdapter(context, list);
        this.lv_notifics.setAdapter(adapter);

        // The cache is read before the request starts, so stored entries appear without waiting
        // for the network.
        initCacheData();

        this.initData();
    }

    private void initCacheData() {
        // Only a cached object with a non-empty list is shown; otherwise the list stays empty
        // until the request answers.
        RSNotifics rsNotifics = CacheManager.readObject2Act(context, "notifics", 0, RSNotifics.class);
        if (rsNotifics != null && rsNotifics.list != null && rsNotifics.list.size() > 0){
            list.clear();
            list.addAll(rsNotifics.list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {

        Observable<RSNotifics> observable = Api.getDefault().notifics()
                .compose(RxHelper.<RSNotifics>handleResult());
        RxRetrofitCache.load(this, "notifics", 0, observable, true)
                .subscribe(new RxSubscribe<RSNotifics>(this, false) {
                    @Override
                    protected void _onNext(RSNotifics result) {
                        // A reply replaces the cached entries wholesale rather than merging with
                        // them.
                        hideErrorLayout();
                        list.clear();
                        list.addAll(result.list);
                        adapter.notifyDataSetChanged();
                    }

                    // Empty replies and errors leave whatever was loaded from the cache on screen.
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
            // A tap on R.id.iv_nodata runs the same request again.
            case R.id.iv_nodata:
                initData();
                break;
        }
    }

}
