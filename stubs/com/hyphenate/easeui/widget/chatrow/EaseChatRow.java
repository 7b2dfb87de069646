// Stand-in for EaseUI's chat row (the IM SDK's UI kit, which no registry serves): a row of the
// message list that a subclass inflates and fills. The sender's avatar and name go into the views
// the row's layout names iv_userhead and tv_userid, when it has them, from the message's
// attributes avatarURLPath and nickName.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class EaseChatRow extends LinearLayout {
    /** What a long press on a row does. */
    public interface MessageListItemClickListener {
        void onBubbleLongClick(EMMessage message);
    }

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected ImageView userAvatarView;
    protected TextView usernickView;
    protected MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflatView();
        if (userAvatarView == null) {
            userAvatarView = (ImageView) findViewByName("iv_userhead");
            usernickView = (TextView) findViewByName("tv_userid");
        }
        onFindViewById();
    }

    private View findViewByName(String name) {
        int id = getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** Binds the row, new or recycled, to a message. */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        if (userAvatarView != null) {
            userAvatarView.setImageDrawable(null);
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(message.getStringAttribute("avatarURLPath", null), userAvatarView);
            }
        }
        if (usernickView != null) {
            usernickView.setText(message.getStringAttribute("nickName", message.getFrom()));
        }
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (EaseChatRow.this.itemClickListener != null) {
                    EaseChatRow.this.itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });
        onSetUpView();
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    /** Called when the message's state changes. */
    protected abstract void onUpdateView();

    protected abstract void onBubbleClick();

    protected abstract void onSetUpView();
}
