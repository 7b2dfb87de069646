/*
 * Lists the users who voted for one question, identified by the "qid" extra, and opens a user's
 * profile when a row is tapped. initView binds the views and starts the load. The loaded model
 * feeds the adapter and also serves the row-tap lookup.
 */
package com.tortenix.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.adapter.VoteMeAllAdapter;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.VoteMe;
import com.tortenix.net.Api;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;

import rx.Observable;

/**
 * content：谁投了我页面
 */

public class VoteMeAllActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private ListView lv_allvoeme;
    private String qid;
    /**
     * Set when the load completes; the list has no rows before then, so a row tap cannot reach it
     * while it is null.
     */
    VoteMe voteMelist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_allvoteme);
        Intent intent = getIntent();
        qid = intent.getStringExtra("qid");
        initView();
    }
    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_label);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title.setText("谁投了我");
        iv_back.setVisibility(View.VISIBLE);
        lv_allvoeme = (ListView) findViewById(R.id.lv_allvoeme);
        lv_allvoeme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VoteMeAllActivity.this, FriendInfoActivity.class);
                // No header is added, so the tap position indexes list directly; that entry's mid
                // is sent as friendid.
                intent.putExtra("friendid",voteMelist.list.get(position).mid);
                startActivity(intent);
            }
        });
        initData();
    }
    private void initData() {
        Observable<VoteMe> voteme = Api.getDefault()
                .getVoteme("" + qid)
                .compose(RxHelper.<VoteMe>handleResult());
        // Failures are ignored, which leaves the list empty.
        RxRetrofitCache.load(this, "VoteMe", 0, voteme, true).subscribe(new RxSubscribe<VoteMe>(this) {
            @Override
            protected void _onNext(VoteMe voteMe) {
                voteMelist = voteMe;
                lv_allvoeme.setAdapter(new VoteMeAllAdapter(VoteMeAllActivity.this,voteMe.list));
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
        }
    }
}
