/*
 * Builds the message tab's list from every local chat conversation of the logged-in user and keeps
 * it current. refresh reloads and sorts the list. It runs on resume, when the tab is shown again,
 * after a delete, on each incoming message batch while resumed, and when a backend answer arrives.
 * info supplies each conversation's name, picture and top flag from cached backend data, with the
 * name and picture overridden by the conversation's extension field, and starts one fetch per
 * cache key when nothing is cached. The adapter draws rows straight from the shared list and calls
 * info again for each row.
 */
package com.hyphenate.ease.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tortenix.R;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.SysNotificsActivity;
import com.tortenix.activity.user.HelpAndProblemfeedActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseFragment;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.model.RSGetGroupByUserId;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.DeleteMessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * 消息列表（主页的消息页）：系统消息、小秘书，和登录用户的会话，置顶的在前，其余按最后一条消息的时间排列。
 * 会话的名称和头像取自会话扩展，没有时取自服务器；置顶取自服务器（聊天设置修改后会更新缓存）
 */
public class ConversationListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by refresh, the adapter and the click handlers; ListView positions index straight
     * into it.
     */
    private final List<EMConversation> list = new ArrayList<>();
    private ConversationAdapter adapter;
    /** Conversations whose backend data was asked for in this fragment's life. */
    private final Set<String> requested = new HashSet<>();
    /**
     * Registered only between onResume and onPause, so messages arriving while the fragment is
     * paused do not refresh it.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_conversation, container, false);
        view.findViewById(R.id.layout_sys_notifics).setOnClickListener(this);
        view.findViewById(R.id.layout_secretary).setOnClickListener(this);
        ListView lv_conversation = (ListView) view.findViewById(R.id.lv_conversation);
        adapter = new ConversationAdapter();
        lv_conversation.setAdapter(adapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the id under hxGroupid or userid by conversation kind, the same extras
                // DemoHelper's notification builds.
                EMConversation conversation = list.get(position);
                String[] info = info(conversation);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(conversation.isGroup() ? "hxGroupid" : "userid", conversation.conversationId());
                intent.putExtra("name", info[0]);
                intent.putExtra("avatarURLPath", info[1]);
                startActivity(intent);
            }
        });
        lv_conversation.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final EMConversation conversation = list.get(position);
                final DeleteMessageDialog dialog = new DeleteMessageDialog(getActivity());
                // 删除消息：清空聊天记录；删除会话：只从列表移除，记录保留
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second argument is true only when the tapped view is
                        // tv_delete_message.
                        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(),
                                v.getId() == R.id.tv_delete_message);
                        dialog.dismiss();
                        // Reloads the list from the chat client so the deleted conversation drops
                        // out.
                        refresh();
                    }
                });
                dialog.show();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        list.clear();
        // When no user is logged in the list stays empty.
        if (AppApplication.checkUserLogin()) {
            list.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        }
        // Top flags are computed once before sorting, so info runs once per conversation rather
        // than on every comparison, and each conversation keeps one flag for the whole sort.
        final Map<EMConversation, String> tops = new HashMap<>();
        for (EMConversation conversation : list) {
            tops.put(conversation, info(conversation)[2]);
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Flags are "1" or "0" strings, so comparing b against a puts "1" first. Example:
                // A top "1" and B top "0" give "0".compareTo("1") = -1, so A comes first. Equal
                // flags fall back to the last message's time, newest first.
                int top = tops.get(b).compareTo(tops.get(a));
                return top != 0 ? top : Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Name, picture and top flag ("1" or "0") of a conversation. The backend's answer is read from
     * the cache the chat settings keep up to date, and asked for once when there is none.
     */
    private String[] info(EMConversation conversation) {
        String mid = AppApplication.userInfoModel.data.mid;
        String id = conversation.conversationId();
        // Defaults are the conversation id as name, no picture and not on top; these are returned
        // when nothing is cached and the extension has no nickName.
        String[] info = {id, null, "0"};
        if (conversation.isGroup()) {
            // The key combines group id and user mid, so each user's view of a group is cached
            // separately.
            String key = "getGroupByUserId&g" + id + "u" + mid;
            RSGetGroupByUserId group = CacheManager.readObject2Act(getActivity(), key, 0, RSGetGroupByUserId.class);
            if (group != null && group.data != null) {
                // group_istop is turned into a string so it compares with the "1" and "0" used by
                // the sort and the row colour.
                info = new String[]{group.data.group_name, group.data.group_imgurl, "" + group.data.group_istop};
            } else {
                request(key, Api.getDefault().getGroupByUserIdHX(id, mid).compose(RxHelper.<RSGetGroupByUserId>handleResult()));
            }
        } else {
            String key = "getOtherInfo" + mid + "&" + id;
            RSFriendInfo friend = CacheManager.readObject2Act(getActivity(), key, 0, RSFriendInfo.class);
            if (friend != null && friend.list != null && friend.list.size() > 0) {
                RSFriendInfo.FriendInfo f = friend.list.get(0);
                info = new String[]{f.user_name, f.user_pics, "" + f.myfriend_istop};
            } else {
                // The fetch runs in the background, so this call still returns the defaults; a
                // later refresh finds the answer under the same key.
                request(key, Api.getDefault().getOtherInfo(mid, id).compose(RxHelper.<RSFriendInfo>handleResult()));
            }
        }
        // The extension overrides only name and picture, and only when it has a nickName; the top
        // flag always comes from the backend data or the default. A null extension string parses
        // to null and is skipped.
        Map<?, ?> ext = new Gson().fromJson(conversation.getExtField(), Map.class);
        if (ext != null && ext.get("nickName") != null) {
            info[0] = (String) ext.get("nickName");
            info[1] = (String) ext.get("avatarURLPath");
        }
        return info;
    }

    private <T> void request(String key, Observable<T> observable) {
        // Set.add returns false for a key already present, so each key is fetched at most once per
        // fragment instance, including keys whose fetch failed, which are not retried.
        if (requested.add(key)) {
            RxRetrofitCache.load(getActivity(), key, 0, observable, true).subscribe(new RxSubscribe<T>(getActivity(), false) {
                @Override
                protected void _onNext(T result) {
                    // The answer can arrive after the fragment has been detached, so the refresh
                    // is skipped when it is no longer added.
                    if (isAdded()) {
                        refresh();
                    }
                }

                // Empty answers and errors are ignored, and the row keeps its defaults.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sys_notifics:
                startActivity(new Intent(getActivity(), SysNotificsActivity.class));
                break;
            case R.id.layout_secretary:
                startActivity(new Intent(getActivity(), HelpAndProblemfeedActivity.class));
                break;
        }
    }

    private class ConversationAdapter extends BaseAdapter {
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_conversation_item, parent, false);
            }
            EMConversation conversation = list.get(position);
            // Calls info for each drawn row, which may start a fetch; the requested set limits
            // that to one fetch per key.
            String[] info = info(conversation);
            EMMessage last = conversation.getLastMessage();
            int unread = conversation.getUnreadMsgCount();
            ImageLoadManager.getLoaderInstace().disPlayNormalImg(info[1],
                    (CircleImageView) convertView.findViewById(R.id.civ_avatar), R.mipmap.ic_accountyuan);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(info[0]);
            ((TextView) convertView.findViewById(R.id.tv_message)).setText(((EMTextMessageBody) last.getBody()).getMessage());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(format.format(new Date(last.getMsgTime())));
            TextView tv_unread = (TextView) convertView.findViewById(R.id.tv_unread);
            tv_unread.setText(String.valueOf(unread));
            // The badge is hidden when there are no unread messages.
            tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Top conversations get a light grey row, others a white one.
            convertView.setBackgroundColor("1".equals(info[2]) ? 0xFFF2F2F2 : Color.WHITE);
            return convertView;
        }
    }
}
