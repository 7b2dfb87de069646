/*
 * Renders the reply to a phone request and lets the reader dial the number it carries. The body
 * text and the "isResultPhone" attribute fill two text views, and a button opens the dialer with
 * that number.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 返回电话聊天条目
 */
public class EaseChatRowResultPhone extends EaseChatRow {

    private TextView tv_content;
    private TextView tv_user_phone;
    private View btn_call_user_phone;

    public EaseChatRowResultPhone(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_result_phone : R.layout.ease_row_sent_result_phone, this);
    }

    @Override
    protected void onFindViewById() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        //拨打返回的电话
        btn_call_user_phone = findViewById(R.id.btn_call_user_phone);
        // The listener can be registered before tv_user_phone is assigned because it reads the
        // field only when clicked.
        btn_call_user_phone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty number makes the click do nothing.
                        if (!TextUtils.isEmpty(tv_user_phone.getText().toString())) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call.
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + tv_user_phone.getText().toString()));
                            // Needed because the row's context may not be an Activity.
                            phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(phoneIntent);
                        }
                    }
                }
        );
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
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
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        tv_content.setText(txtBody.getMessage());
        //显示返回条目中对方的电话
        try {
            // A missing attribute throws, and the catch leaves the number empty, so the dial
            // button stays inert.
            tv_user_phone.setText(message.getStringAttribute("isResultPhone"));
        } catch (Exception e) {
            tv_user_phone.setText("");
        }

    }

}
