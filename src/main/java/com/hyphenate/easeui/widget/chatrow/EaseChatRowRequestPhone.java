/*
 * Renders a chat row that asks the reader to share a phone number, with agree and refuse buttons.
 * The row picks a received or sent layout by message direction. onSetUpView then shows the text
 * and checks a SharedPreferences flag, keyed by sender, recipient and message id, to tell whether
 * the request was already answered. Agreeing replies to the requester with the user's phone in the
 * "isResultPhone" attribute, and refusing puts "0" there. Both store the flag as answered and grey
 * out the buttons, and EaseChatRowResultPhone shows that attribute on the reply.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.utils.MyUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 请求电话聊天条目
 */
public class EaseChatRowRequestPhone extends EaseChatRow {

    private TextView tv_content;
    private TextView btn_agree;
    private TextView btn_refuse;

    /**
     * Kept so the button listeners can cast it to ChatActivity and refresh its chat fragment after
     * sending.
     */
    private Context context;
    /**
     * Kept so onUpdateView can redraw the whole list.
     */
    private BaseAdapter adapter;

    public EaseChatRowRequestPhone(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    protected void onInflatView() {
        // Incoming requests use the received layout and the user's own requests use the sent one;
        // both must supply the ids looked up below.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_request_phone : R.layout.ease_row_sent_request_phone, this);
    }

    @Override
    protected void onFindViewById() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn_agree = (TextView) findViewById(R.id.btn_agree);
        btn_refuse = (TextView) findViewById(R.id.btn_refuse);
    }

    @Override
    protected void onUpdateView() {
        // Refreshes every row through the adapter rather than rebinding just this one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Taps on the bubble do nothing; the only interaction is through the two buttons.
     */
    @Override
    protected void onBubbleClick() {

    }

    @Override
    protected void onSetUpView() {
        // Assumes a text body; any other body type throws ClassCastException here.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        tv_content.setText(txtBody.getMessage());
        //判断是否已操作过
        boolean isClick = AppApplication.sp.getBoolean
                ("isClickMessageF" + message.getFrom() + "&T" + message.getTo() + "&M" + message.getMsgId(), true);
        // The default of true means "not yet answered". For example, from "a" to "b" with id "m1",
        // the key is "isClickMessageFa&Tb&Mm1", and it reads true until a button writes false.
        if (isClick) {
            if (btn_agree != null) {
                btn_agree.setBackgroundResource(R.drawable.ease_chat_left_btn_bg);
                //同意
                btn_agree.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // text_587 is filled with the user's class and name joined without
                                // a separator.
                                String agreeText = String.format(MyUtils.getString(R.string.text_587),
                                        AppApplication.userInfoModel.data.m_class + AppApplication.userInfoModel.data.m_name);
                                // Addressed to the sender of the request. This local shadows the
                                // row's message field, so the request is reached through
                                // EaseChatRowRequestPhone.this.message.
                                EMMessage message = EMMessage.createTxtSendMessage(agreeText, EaseChatRowRequestPhone.this.message.getFrom());
                                // The receiving side reads the phone number from this attribute,
                                // and EaseChatRowResultPhone shows it as the number to dial.
                                message.setAttribute("isResultPhone", AppApplication.userInfoModel.data.m_phone);
                                message.setAttribute("avatarURLPath", AppApplication.userInfoModel.data.m_pics);
                                message.setAttribute("nickName", AppApplication.userInfoModel.data.m_name);
                                EMClient.getInstance().chatManager().sendMessage(message);
                                ((ChatActivity) context).chatFragment.refreshSelectLast();
                                //改变条目中的状态为已操作过
                                SharedPreferences.Editor editor = AppApplication.sp.edit();
                                // Uses the same key format as the read in onSetUpView; if the two
                                // drift apart, the row shows as unanswered again when rebound.
                                editor.putBoolean("isClickMessageF" + EaseChatRowRequestPhone.this.message.getFrom() + "&T"
                                        + EaseChatRowRequestPhone.this.message.getTo() + "&M" + EaseChatRowRequestPhone.this.message.getMsgId(), false);
                                // commit writes synchronously, so the flag is stored before the
                                // buttons are disabled.
                                editor.commit();
                                //设置不可点击
                                btn_agree.setOnClickListener(null);
                                btn_agree.setBackgroundResource(R.drawable.ease_chat_left_btn_no_bg);
                                btn_refuse.setOnClickListener(null);
                                btn_refuse.setBackgroundResource(R.drawable.ease_chat_right_btn_no_bg);
                            }
                        }
                );
            }
            //拒绝
            if (btn_refuse != null) {
                btn_refuse.setBackgroundResource(R.drawable.ease_chat_right_btn_bg);
                btn_refuse.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                EMMessage message = EMMessage.createTxtSendMessage(
                                        MyUtils.getString(R.string.text_592), EaseChatRowRequestPhone.this.message.getFrom());
                                message.setAttribute("avatarURLPath", AppApplication.userInfoModel.data.m_pics);
                                message.setAttribute("nickName", AppApplication.userInfoModel.data.m_name);
                                // "0" takes the place of a phone number to mark the reply as a
                                // refusal.
                                message.setAttribute("isResultPhone", "0");
                                EMClient.getInstance().chatManager().sendMessage(message);
                                ((ChatActivity) context).chatFragment.refreshSelectLast();
                                //改变条目中的状态为已操作过
                                SharedPreferences.Editor editor = AppApplication.sp.edit();
                                // Marks the request answered, the same way as the agree path.
                                editor.putBoolean("isClickMessageF" + EaseChatRowRequestPhone.this.message.getFrom() + "&T"
                                        + EaseChatRowRequestPhone.this.message.getTo() + "&M" + EaseChatRowRequestPhone.this.message.getMsgId(), false);
                                editor.commit();
                                //设置不可点击
                                btn_agree.setOnClickListener(null);
                                btn_agree.setBackgroundResource(R.drawable.ease_chat_left_btn_no_bg);
                                btn_refuse.setOnClickListener(null);
                                btn_refuse.setBackgroundResource(R.drawable.ease_chat_right_btn_no_bg);
                            }
                        }
                );
            }
        } else {
            // Already answered, so both buttons are shown greyed and lose the listeners a
            // recycled row may carry.
            btn_agree.setBackgroundResource(R.drawable.ease_chat_left_btn_no_bg);
            btn_agree.setOnClickListener(null);
            btn_refuse.setBackgroundResource(R.drawable.ease_chat_right_btn_no_bg);
            btn_refuse.setOnClickListener(null);
        }

    }

}
