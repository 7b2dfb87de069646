/*
 * Shows a friend's chat settings: avatar, name and class room name, two toggles (do-not-disturb
 * and pin-to-top), and entries for the friend's profile, the chat background and clearing the chat
 * history. The profile is first read from a local cache under a key built from the current user's
 * mid and the friend's id. Only if that read finds nothing is the profile requested through Api
 * and RxRetrofitCache, and any failure of that request closes the screen. Each toggle flip sends
 * both flags to the server. On success the flags are written into the cached profile under the
 * same key, so the next visit shows the new state without a request. A RESULT_OK coming back from
 * the background screen also closes this one.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.application.AppApplication;
import com.tortenix.base.BaseActivity;
import com.tortenix.model.NullData;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.net.Api;
import com.tortenix.net.CacheManager;
import com.tortenix.net.RxHelper;
import com.tortenix.net.RxRetrofitCache;
import com.tortenix.net.RxSubscribe;
import com.tortenix.utils.ImageLoadManager;
import com.tortenix.utils.MyUtils;
import com.tortenix.view.CircleImageView;
import com.tortenix.view.ReminderDialog;
import com.tortenix.view.ToggleButton;
import com.hyphenate.chat.EMClient;

import rx.Observable;

public class ChatUserInfoActivity extends BaseActivity {

    private Context context;
    private ImageView iv_back;
    private TextView tv_label;
    private RelativeLayout layout_user_info;
    private CircleImageView civ_user_icon;
    private TextView tv_user_name;
    private TextView tv_user_class_room_name;
    private ToggleButton tbtn_message_without_interruption;
    private ToggleButton tbtn_top_chat;
    private RelativeLayout layout_set_chat_bg;
    private RelativeLayout layout_clear_chat_record;
    /**
     * The friend's id, taken from the "userid" extra; it is used as the cache-key suffix, the
     * request parameter and the chat conversation id.
     */
    private String userid;
    /**
     * Null until initData or getFriendData supplies a profile; it holds the two flag values that
     * setUserChatConfig sends.
     */
    private RSFriendInfo.FriendInfo friendInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_user_info);
        super.init();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        context = getApplicationContext();
        userid = getIntent().getStringExtra("userid");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(MyUtils.getString(R.string.text_584));
        layout_user_info = (RelativeLayout) findViewById(R.id.layout_user_info);
        layout_user_info.setOnClickListener(this);
        civ_user_icon = (CircleImageView) findViewById(R.id.civ_user_icon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_class_room_name = (TextView) findViewById(R.id.tv_user_class_room_name);
        tbtn_message_without_interruption = (ToggleButton) findViewById(R.id.tbtn_message_without_interruption);
        // Each toggle writes 1 or 0 into friendInfo and then sends both flags. friendInfo is only
        // set once initData has loaded the profile; a flip before that sends nothing, and initUi
        // then sets both toggles from the profile.
        tbtn_message_without_interruption.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (friendInfo == null) {
                    return;
                }
                if (on) {
                    friendInfo.myfriend_isdisturb = 1;
                } else {
                    friendInfo.myfriend_isdisturb = 0;
                }
                setUserChatConfig();
            }
        });
        tbtn_top_chat = (ToggleButton) findViewById(R.id.tbtn_top_chat);
        tbtn_top_chat.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (friendInfo == null) {
                    return;
                }
                if (on) {
                    friendInfo.myfriend_istop = 1;
                } else {
                    friendInfo.myfriend_istop = 0;
                }
                setUserChatConfig();
            }
        });
        layout_set_chat_bg = (RelativeLayout) findViewById(R.id.layout_set_chat_bg);
        layout_set_chat_bg.setOnClickListener(this);
        layout_clear_chat_record = (RelativeLayout) findViewById(R.id.layout_clear_chat_record);
        layout_clear_chat_record.setOnClickListener(this);
    }

    private void initData(){
        // The cache key is "getOtherInfo" + mid + "&" + friend id; for example, mid "7" and userid
        // "42" give "getOtherInfo7&42". getFriendData and setMyFriendConfigSuc build exactly the
        // same key.
        RSFriendInfo friendInfoCache = CacheManager.readObject2Act(context,"getOtherInfo"+AppApplication.userInfoModel.data.mid+"&"+userid, 0,RSFriendInfo.class);
        // The cache counts as a hit only if its list has at least one entry, and the first entry
        // is taken as the friend; anything else falls through to the network.
        if (friendInfoCache != null && friendInfoCache.list != null && friendInfoCache.list.size() > 0) {
            friendInfo = friendInfoCache.list.get(0);
            initUi();
        } else {
            getFriendData();
        }
    }

    private void getFriendData() {
        Observable<RSFriendInfo> getFriendData = Api.getDefault().getOtherInfo(AppApplication.userInfoModel.data.mid, userid).compose(RxHelper.<RSFriendInfo>handleResult());
        // The load uses the same key string as the cache read in initData.
        RxRetrofitCache.load(this, "getOtherInfo"+AppApplication.userInfoModel.data.mid+"&"+userid, 0, getFriendData, true).subscribe(new RxSubscribe<RSFriendInfo>(ChatUserInfoActivity.this,false) {
            @Override
            protected void _onNext(RSFriendInfo result) {
                // Only the first entry of the result is used, as in the cache path.
                friendInfo = result.list.get(0);
                initUi();
            }

            // Empty data, a server error and a network error all finish the activity, since there
            // is no profile to show.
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

    /**
     * Fills the header from friendInfo and sets each toggle from its flag: exactly 1 turns it on,
     * and any other value turns it off.
     */
    private void initUi(){
        ImageLoadManager.getLoaderInstace().disPlayNormalImg(friendInfo.user_pics, civ_user_icon, R.mipmap.ic_accountyuan);
        tv_user_name.setText(friendInfo.user_name);
        tv_user_class_room_name.setText(friendInfo.uc_calssroomname);
        if (friendInfo.myfriend_istop == 1) {
            tbtn_top_chat.setToggleOn();
        } else {
            tbtn_top_chat.setToggleOff();
        }

        if (friendInfo.myfriend_isdisturb == 1) {
            tbtn_message_without_interruption.setToggleOn();
        } else {
            tbtn_message_without_interruption.setToggleOff();
        }
    }

    private void setUserChatConfig(){
        // Both flags go out as strings on every call. For example, istop 1 and isdisturb 0 are
        // sent as "1" and "0", so flipping one toggle also resends the other's current value.
        Observable<NullData> setMyFriend = Api.getDefault().setMyFriend(AppApplication.userInfoModel.data.mid,userid,""+friendInfo.myfriend_istop,""+friendInfo.myfriend_isdisturb).compose(RxHelper.<NullData>handleResult());
        // Unlike the profile load, this request is stored under the fixed key "setMyFriend", which
        // does not include the friend id.
        RxRetrofitCache.load(this, "setMyFriend", 0, setMyFriend, true).subscribe(new RxSubscribe<NullData>(ChatUserInfoActivity.this,true) {
            @Override
            protected void _onNext(NullData result) {
                setMyFriendConfigSuc();
            }

            // An empty-data response is handled the same way as a normal result. On error or
            // network failure nothing happens here, so friendInfo keeps the flipped value but the
            // cached profile is not rewritten.
            @Override
            protected void _onNullData() {
                setMyFriendConfigSuc();
            }

            @Override
            protected void _onError(String message) {

            }

            @Override
            protected void _onNetError() {

            }
        });

    }

    /**
     * Copies only the two flags into the cached profile, leaving its name, picture and class room
     * as they were, and then saves the object back under the same key initData reads.
     */
    private void setMyFriendConfigSuc(){
        RSFriendInfo friendInfoCache = CacheManager.readObject2Act(ChatUserInfoActivity.this, "getOtherInfo"+AppApplication.userInfoModel.data.mid+"&"+userid, 0,RSFriendInfo.class);
        if (friendInfoCache != null && friendInfoCache.list != null && friendInfoCache.list.size() > 0) {
            friendInfoCache.list.get(0).myfriend_istop = friendInfo.myfriend_istop;
            friendInfoCache.list.get(0).myfriend_isdisturb = friendInfo.myfriend_isdisturb;
        }
        CacheManager.saveObject(context,friendInfoCache,"getOtherInfo"+AppApplication.userInfoModel.data.mid+"&"+userid);
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The background screen is the only one started for a result here, so its RESULT_OK closes
        // this settings screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_user_info:
                Intent intent = new Intent(context, FriendInfoActivity.class);
                // FriendInfoActivity receives the id under "friendid", while SetChatBgActivity
                // receives it under "conversationId".
                intent.putExtra("friendid", userid);
                startActivity(intent);
                break;
            case R.id.layout_set_chat_bg:
                intent = new Intent(context, SetChatBgActivity.class);
                intent.putExtra("conversationId", userid);
                // Request code 0; onActivityResult checks only the result code, not this request
                // code.
                startActivityForResult(intent, 0);
                break;
            case R.id.layout_clear_chat_record:
                // The dialog names the friend, so a tap before the profile has loaded opens nothing.
                if (friendInfo == null) {
                    break;
                }
                new ReminderDialog(ChatUserInfoActivity.this, "确定清空和" + friendInfo.user_name + "的聊天记录吗？", "确认", "取消", true, new ReminderDialog.OnReminderClickListener() {
                    @Override
                    public void onReminderClick(View view) {
                        // The callback receives the tapped view. Cancel does nothing, and only the
                        // OK button clears the history.
                        if (view != null) {
                            switch (view.getId()) {
                                case R.id.dialog_cancle:
                                    break;
                                case R.id.dialog_ok:
                                    // The conversation is deleted by the friend's id, which is
                                    // also the conversation id ChatActivity used for this
                                    // one-to-one chat; the toast follows immediately.
                                    EMClient.getInstance().chatManager().deleteConversation(userid, true);
                                    showToast("聊天记录清除成功");
                                    break;
                            }
                        }
                    }
                }).show();
                break;
        }
    }

}
