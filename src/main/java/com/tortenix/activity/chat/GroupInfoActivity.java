/*
 * Shows one chat group's settings screen, for the chat-SDK group id passed in the launching intent
 * as hxGroupid. The group record is looked up first in the cached group list and, failing that,
 * fetched from the server. Once found, initUI fills the header and toggles and then loads the
 * member grid. Flipping either toggle writes the new flag into the shared groupChat, sends both
 * flags to the server, and on success patches the same flags into two cached records. The screen
 * closes if the group cannot be found or loaded, or when the background screen it launches returns
 * RESULT_OK.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.adapter.GroupInfoAdapter;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.NullData;
import com.tortenix.model.RSGetGroupByUserId;
import com.tortenix.model.RSGroupChat;
import com.tortenix.model.RSGroupUser;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.NoScrollGridView;
import com.tortenix.view.ReminderDialog;
import com.tortenix.view.ToggleButton;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 群信息
 */
public class GroupInfoActivity extends BaseActivity {
    private ImageView iv_back;
    private Context context;
    private NoScrollGridView nsgv_group_user;
    private TextView tv_group_name, tv_group_user_number, tv_label;
    private CircleImageView civ_group_icon;
    /**
     * Chat-SDK group id from the intent; it is matched against group_hxid to find the record, and
     * also serves as the conversation id for the background screen and for clearing history.
     */
    private String hxGroupid;
    /**
     * Member rows behind the grid adapter; they are cleared and refilled in place rather than
     * replaced, because the adapter was built on this instance and is only notified afterwards.
     */
    private List<RSGroupUser.GroupUser> list;
    private GroupInfoAdapter adapter;
    private TextView tv_group_user_more;
    private RelativeLayout layout_set_chat_bg, layout_clear_chat_record;
    private ToggleButton tbtn_message_without_interruption, tbtn_top_chat;
    private final int ISDISTURB = 100, ISTOP = 101;
    /**
     * The matched group record, null until initGroupInfo or initData finds it; the toggle
     * listeners change its flags directly before sending them.
     */
    private RSGroupChat.GroupChat groupChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_group_info);
        initView();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        hxGroupid = getIntent().getStringExtra("hxGroupid");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(MyUtils.getString(R.string.text_576));
        civ_group_icon = (CircleImageView) findViewById(R.id.civ_group_icon);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_group_user_number = (TextView) findViewById(R.id.tv_group_user_number);
        tv_group_user_more = (TextView) findViewById(R.id.tv_group_user_more);
        tv_group_user_more.setOnClickListener(this);
        nsgv_group_user = (NoScrollGridView) findViewById(R.id.nsgv_group_user);
        list = new ArrayList<RSGroupUser.GroupUser>();
        adapter = new GroupInfoAdapter(context, list);
        nsgv_group_user.setAdapter(adapter);
        nsgv_group_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, FriendInfoActivity.class);
                // Grid positions map straight onto list indexes because the grid has no header
                // row.
                intent.putExtra("friendid", list.get(position).user_id);
                startActivity(intent);
            }
        });
        tbtn_message_without_interruption = (ToggleButton) findViewById(R.id.tbtn_message_without_interruption);
        tbtn_message_without_interruption.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // On maps to 1 and off to 0, the encoding initUI reads back, where any non-zero
                // value shows as on.
                if (on) {
                    groupChat.group_isdisturb = 1;
                } else {
                    groupChat.group_isdisturb = 0;
                }
                // The server call carries both flags, so the flag that was not touched is resent
                // with its current value.
                setMyGroup();
            }
        });
        tbtn_top_chat = (ToggleButton) findViewById(R.id.tbtn_top_chat);
        tbtn_top_chat.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                if (on) {
                    groupChat.group_istop = 1;
                } else {
                    groupChat.group_istop = 0;
                }
                setMyGroup();
            }
        });
        layout_set_chat_bg = (RelativeLayout) findViewById(R.id.layout_set_chat_bg);
        layout_set_chat_bg.setOnClickListener(this);
        layout_clear_chat_record = (RelativeLayout) findViewById(R.id.layout_clear_chat_record);
        layout_clear_chat_record.setOnClickListener(this);
        // Runs last so every view that the group data fills is already bound.
        initGroupInfo();
    }

    private void initGroupInfo() {
        // Same key initData loads under, so a list fetched there is found here on a later visit.
        RSGroupChat localGroup = CacheManager.readObject2Act(context, "getMyChats" + AppApplication.userInfoModel.data.mid, 0, RSGroupChat.class);
        if (localGroup != null && localGroup.list != null && localGroup.list.size() > 0) {
            // There is no break here, so initUI runs for each entry whose group_hxid matches and
            // groupChat ends up as the last of them.
            for (RSGroupChat.GroupChat item : localGroup.list) {
                if (item.group_hxid.equals(hxGroupid)) {
                    groupChat = item;
                    initUI();
                }
            }
            // Nothing matched in the cache, so the server list is tried before giving up.
            if (groupChat == null) {
                initData();
            }
        } else {
            initData();
        }
    }

    private void initData() {
        Observable<RSGroupChat> observable = Api.getDefault().getMyChats(AppApplication.userInfoModel.data.mid)
                .compose(RxHelper.<RSGroupChat>handleResult());
        RxRetrofitCache.load(this, "getMyChats" + AppApplication.userInfoModel.data.mid, 0, observable, true)
                .subscribe(new RxSubscribe<RSGroupChat>(this, true) {
                    @Override
                    protected void _onNext(RSGroupChat result) {
                        for (RSGroupChat.GroupChat item : result.list) {
                            if (item.group_hxid.equals(hxGroupid)) {
                                groupChat = item;
                                initUI();
                                break;
                            }
                        }
                        // The group is not in the user's list at all, so the screen closes instead
                        // of showing empty fields; each failure callback below does the same.
                        if (groupChat == null) {
                            finish();
                        }
                    }

                    @Override
                    protected void _onNullData() {
                        finish();
                    }

                    @Override
                    protected void _onError(String message) {
                        finish();
                    }

                    @Override
                    protected void _onNetError() {
                        finish();
                    }
                });
    }

    private void initUI() {
        tv_group_name.setText(groupChat.group_name);
        tv_group_user_number.setText("群成员：" + groupChat.group_numbers + "人");
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(groupChat.group_imgurl, civ_group_icon, R.mipmap.ic_accountyuan);
        if (groupChat.group_isdisturb == 0) {
            tbtn_message_without_interruption.setToggleOff();
        } else {
            tbtn_message_without_interruption.setToggleOn();
        }
        if (groupChat.group_istop == 0) {
            tbtn_top_chat.setToggleOff();
        } else {
            tbtn_top_chat.setToggleOn();
        }
        // Members load only after a group record is known, since the request needs its groupid.
        getGroupUser();
    }

    private void getGroupUser() {
        Observable<RSGroupUser> observable = Api.getDefault().groupUser(groupChat.groupid, "")
                .compose(RxHelper.<RSGroupUser>handleResult());
        RxRetrofitCache.load(this, "groupUser", 0, observable, true)
                .subscribe(new RxSubscribe<RSGroupUser>(this, true) {
                    @Override
                    protected void _onNext(RSGroupUser result) {
                        hideErrorLayout();
                        list.clear();
                        list.addAll(result.list);
                        adapter.notifyDataSetChanged();
                        // The link to the full member screen appears only past six members: 7
                        // members show it, 6 hide it.
                        if (list.size() > 6) {
                            tv_group_user_more.setVisibility(View.VISIBLE);
                        } else {
                            tv_group_user_more.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void _onNullData() {
                        // Empty, failed and offline replies all leave an empty grid with the link
                        // hidden.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        tv_group_user_more.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onError(String message) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        tv_group_user_more.setVisibility(View.GONE);
                    }

                    @Override
                    protected void _onNetError() {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        tv_group_user_more.setVisibility(View.GONE);
                    }
                });
    }

    private void setMyGroup() {
        // Both int flags are sent as strings, so 1 becomes "1".
        Observable<NullData> observable = Api.getDefault().setMyGroup(AppApplication.userInfoModel.data.mid, groupChat.groupid, groupChat.group_istop + "", groupChat.group_isdisturb + "")
                .compose(RxHelper.<NullData>handleResult());
        RxRetrofitCache.load(this, "setMyGroup", 0, observable, true)
                .subscribe(new RxSubscribe<NullData>(this, true) {
                    @Override
                    protected void _onNext(NullData result) {
                        // An empty success body counts as success too, since this call returns no
                        // data.
                        setMyGroupSuc();
                    }

                    @Override
                    protected void _onNullData() {
                        setMyGroupSuc();
                    }

                    // On failure the local flags and toggle positions keep what the user chose,
                    // and neither cache is updated.
                    @Override
                    protected void _onError(String message) {
                    }

                    @Override
                    protected void _onNetError() {
                    }
                });
    }

    /**
     * Keeps both cached copies of this group's flags in step after a successful update. The first
     * is the list entry matched by groupid; the second is the single-group record stored under a
     * key built from hxGroupid and the user id. Each cache is read, patched if the record is
     * present, and written back under the same key it was read from.
     */
    private void setMyGroupSuc() {
        RSGroupChat localGroup = CacheManager.readObject2Act(context, "getMyChats" + AppApplication.userInfoModel.data.mid, 0, RSGroupChat.class);
        if (localGroup != null && localGroup.list != null && localGroup.list.size() > 0) {
            for (RSGroupChat.GroupChat item : localGroup.list) {
                if (item.groupid.equals(groupChat.groupid)) {
                    item.group_isdisturb = groupChat.group_isdisturb;
                    item.group_istop = groupChat.group_istop;
                    break;
                }
            }
        }
        CacheManager.saveObject(context, localGroup, "getMyChats" + AppApplication.userInfoModel.data.mid);
        RSGetGroupByUserId localGetGroup = CacheManager.readObject2Act(GroupInfoActivity.this, "getGroupByUserId&g" + hxGroupid + "u" + AppApplication.userInfoModel.data.mid, 0, RSGetGroupByUserId.class);
        if (localGetGroup != null && localGetGroup.data != null) {
            localGetGroup.data.group_istop = groupChat.group_istop;
            localGetGroup.data.group_isdisturb = groupChat.group_isdisturb;
        }
        CacheManager.saveObject(context, localGetGroup, "getGroupByUserId&g" + hxGroupid + "u" + AppApplication.userInfoModel.data.mid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the background screen is started for a result here, so its RESULT_OK closes this
        // screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_group_user_more:
                Intent intent = new Intent(context, GroupMemberActivity.class);
                // GroupMemberActivity reads these two extras under the same keys, for its request
                // and its title.
                intent.putExtra("groupid", groupChat.groupid);
                intent.putExtra("groupName", groupChat.group_name);
                startActivity(intent);
                break;
            case R.id.layout_set_chat_bg:
                Intent intentBg = new Intent(context, SetChatBgActivity.class);
                intentBg.putExtra("conversationId", hxGroupid);
                startActivityForResult(intentBg, 1);
                break;
            case R.id.layout_clear_chat_record:
                new ReminderDialog(this, "确定清空群的聊天记录吗？", "确认", "取消", true, new ReminderDialog.OnReminderClickListener() {

                    @Override
                    public void onReminderClick(View v) {
                        // Only the confirm button clears history; cancel or a null view does
                        // nothing.
                        if (v != null) {
                            switch (v.getId()) {
                                case R.id.dialog_ok:
                                    // Drops the chat SDK's local conversation stored under the
                                    // group id.
                                    EMClient.getInstance().chatManager().deleteConversation(hxGroupid, true);
                                    showToast("聊天记录清除成功");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
