/*
 * Renders a reward message row that shows the text_537 label followed by the amount from the
 * "messageMoney" attribute.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortenix.R;
import com.tortenix.utils.MyUtils;
import com.hyphenate.chat.EMMessage;

/**
 * 悬赏聊天条目
 */
public class EaseChatRowReward extends EaseChatRow {

    private TextView tv_reward_money;

    public EaseChatRowReward(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_reward : R.layout.ease_row_sent_reward, this);
    }

    @Override
    protected void onFindViewById() {
        tv_reward_money = (TextView) findViewById(R.id.tv_reward_money);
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
        //显示条目中发布者的赏金详情
        try {
            // For example, a messageMoney of "50" displays the label followed by "￥50".
            tv_reward_money.setText(MyUtils.getString(R.string.text_537) + "￥"
                    + message.getStringAttribute("messageMoney"));
        } catch (Exception e) {
            // Without the attribute, only the label is shown.
            tv_reward_money.setText(MyUtils.getString(R.string.text_537));
        }

    }

}
