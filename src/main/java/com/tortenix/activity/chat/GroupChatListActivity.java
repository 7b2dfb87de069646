/*
 * Shows the current user's group chats and opens a chat screen for the group that is tapped.
 * initView reads a cached copy keyed by the user's mid and then fetches from the server under the
 * same key. The order matters: the cache read decides whether the network call shows a loading
 * state. A successful answer replaces the list, and an empty answer clears it.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.GroupChatAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.RSGroupChat;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 我的群聊
 */

public class GroupChatListActivity extends BaseActivity {
    private Context context;

    private ListView lv_group_chat;
    private ImageView iv_back;
    private TextView tv_label;

    private List<RSGroupChat.GroupChat> list;
    private GroupChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_chat_list);
        super.init();
        initView();
    }

    @Override
    protected void initView() {
        // Uses the Activity itself, not the application context, for the adapter and the Intents.
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(MyUtils.getString(R.string.text_577));

        lv_group_chat = (ListView) findViewById(R.id.lv_group_chat);
        list = new ArrayList<>();
        adapter = new GroupChatAdapter(context, list);

        lv_group_chat.setAdapter(adapter);

        lv_group_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view here, so position is used directly as the list index.
                Intent intent = new Intent(context, ChatActivity.class);
                // 需要群聊的环信ID
                intent.putExtra("hxGroupid", list.get(position).group_hxid);
                intent.putExtra("name", list.get(position).group_name);
                intent.putExtra("avatarURLPath", list.get(position).group_imgurl);
                startActivity(intent);
            }
        });

        // Must run before initData, because initData checks whether this call already filled the
        // list.
        initCacheData();
        initData();

    }

    private void initCacheData() {
        RSGroupChat model = CacheManager.readObject2Act(context, "getMyChats" + AppApplication.userInfoModel.data.mid, 0, RSGroupChat.class);
        if (model != null && model.list != null && model.list.size() > 0) {
            list.clear();
            list.addAll(model.list);
            adapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        // 列表为空时才显示加载
        boolean load = false;
        // The flag is true only when the cache gave nothing. For example, 3 cached chats leave it
        // false, and 0 cached chats set it true.
        if (list.size() == 0) {
            load = true;
        }
        Observable<RSGroupChat> getMyChats = Api.getDefault().getMyChats(AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.handleResult());
        RxRetrofitCache.load(this, "getMyChats" + AppApplication.userInfoModel.data.mid, 0, getMyChats, true)
                .subscribe(new RxSubscribe<RSGroupChat>(this, load) {
                    @Override
                    protected void _onNext(RSGroupChat model) {
                        list.clear();
                        list.addAll(model.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void _onNullData() {
                        // Unlike the success path, an empty answer wipes any cached rows, so chats
                        // the user has left disappear.
                        list.clear();
                        adapter.notifyDataSetChanged();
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
            default:
                break;

        }
    }
}
