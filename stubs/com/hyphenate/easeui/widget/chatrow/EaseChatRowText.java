// Stand-in for EaseUI's text row (the IM SDK's UI kit, which no registry serves), its views built in
// code: the sender's avatar and name beside the text, on the right for one's own messages.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * Builds its views in code rather than inflating the sent or received row layouts as EaseUI's
     * text row does, so the row has no send-status or read-receipt views.
     */
    @Override
    protected void onInflatView() {
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        int dp = Math.round(getResources().getDisplayMetrics().density);
        setPadding(10 * dp, 6 * dp, 10 * dp, 6 * dp);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
        userAvatarView = new ImageView(context);
        userAvatarView.setBackgroundColor(Color.LTGRAY);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
        texts.setPadding(8 * dp, 0, 8 * dp, 0);
        usernickView = new TextView(context);
        usernickView.setTextColor(Color.GRAY);
        usernickView.setTextSize(12);
        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(16);
        contentView.setBackgroundColor(sent ? 0xFFA0E75A : Color.WHITE);
        contentView.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
        texts.addView(usernickView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        texts.addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams avatar = new LayoutParams(40 * dp, 40 * dp);
        LayoutParams text = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (sent) {
            line.addView(texts, text);
            line.addView(userAvatarView, avatar);
        } else {
            line.addView(userAvatarView, avatar);
            line.addView(texts, text);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }

    @Override
    protected void onSetUpView() {
        // Sets the body as plain text, where EaseUI's row first turns emoji codes into image
        // spans.
        contentView.setText(((EMTextMessageBody) message.getBody()).getMessage());
    }
}
