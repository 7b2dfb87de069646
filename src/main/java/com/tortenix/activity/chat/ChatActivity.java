/*
 * Hosts one chat conversation. It reads either a peer user id or a group id from the launching
 * intent, along with a display name and an avatar path, then builds a ChatFragment set up for a
 * one-to-one or a group conversation and adds it to the layout. The title shows the name. The
 * right icon opens the friend's info screen or the group info screen, depending on which id was
 * supplied. The activity registers with the default EventBus in onCreate and unregisters in
 * onDestroy, so a ChatBgEvent posted while it is alive can make the fragment change its
 * background.
 */
package com.tortenix.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.MainActivity;
import com.tortenix.base.BaseFragmentActivity;
import com.tortenix.model.ChatBgEvent;
import com.hyphenate.ease.ui.ChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class ChatActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String userid;
    private Context context;
    private TextView tv_label;
    private ImageView iv_back;
    private ImageView iv_right;
    private String hxGroupid;
    public String name;
    public String avatarURLPath;
    public EaseChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat);
        // Any exception from register is swallowed, so initView still runs and the screen still
        // builds even if registration fails.
        try{
            EventBus.getDefault().register(this);
        }catch(Exception e){

        }
        initView();
    }

    protected void initView() {
        context = getApplicationContext();
        // Whether userid is empty decides the conversation type everywhere in this class:
        // non-empty means a one-to-one chat, otherwise hxGroupid is the conversation id.
        userid = getIntent().getStringExtra("userid");
        hxGroupid = getIntent().getStringExtra("hxGroupid");
        name = getIntent().getStringExtra("name");
        avatarURLPath = getIntent().getStringExtra("avatarURLPath");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);
        chatFragment = new ChatFragment();
        //传入参数
        Bundle args = new Bundle();
        // Both branches use the same "userId" key and differ only in chatType and the id. For
        // example, userid "abc" gives chatType 1, userId "abc" and the user-info icon, while an
        // empty userid with hxGroupid "g1" gives chatType 2, userId "g1" and the group-info icon.
        if (!TextUtils.isEmpty(userid)) {
            args.putInt("chatType", 1);
            args.putString("userId", userid);
            iv_right.setImageResource(R.mipmap.icon_chat_user_info);
            iv_right.setVisibility(View.VISIBLE);
            chatFragment.setSingleConversationExtensionInfo(avatarURLPath, name);
        } else {
            args.putInt("chatType", 2);
            args.putString("userId", hxGroupid);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.mipmap.icon_chat_group_info);
            chatFragment.setGroupConversationExtensionInfo(avatarURLPath, name);
        }
        // The arguments are attached before the transaction is committed, so they are in place
        // when the fragment is created.
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_chat, chatFragment).commit();
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_label.setText(name);
    }

    /**
     * Only status 1 changes the background; any other status is ignored.
     */
    @Subscribe
    public void onEventMainThread(ChatBgEvent event) {
        if (event.getStatus() == 1) {
            chatFragment.changerBackground();
        }
    }

    @Override
    public void onClick(View view) {
        // At most one intent is built; a view id other than the two handled leaves it null, and
        // nothing is started.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_back:
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("type","1");
                break;
            case R.id.iv_right:
                // This is the same userid test as in initView, so the screen that opens matches
                // the icon that was shown.
                if (!TextUtils.isEmpty(userid)) {
                    intent = new Intent(context, ChatUserInfoActivity.class);
                    intent.putExtra("userid", userid);
                } else {
                    intent = new Intent(context, GroupInfoActivity.class);
                    intent.putExtra("hxGroupid", hxGroupid);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key launches MainActivity with type "1" and then still passes the event to
        // super, so the default back handling runs as well.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("type","1");
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}
