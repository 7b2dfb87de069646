package com.tortenix.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tortenix.AppTestBase;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.application.AppApplication;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Chat screens opened as the app opens them, closed after each test. */
public abstract class ChatTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Starts a screen with its intent and keeps it to be closed. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        waitFor(() -> true);
        return c.get();
    }

    /** ChatActivity as a profile or a notification opens it: a user name, or a group id. */
    protected ChatActivity openChat(String userid, String hxGroupid, String name) {
        Intent intent = new Intent().putExtra("userid", userid).putExtra("hxGroupid", hxGroupid).putExtra("name", name);
        return start(ChatActivity.class, intent);
    }

    protected static ListView messageList(ChatActivity chat) {
        return (ListView) ((ViewGroup) chat.chatFragment.getView()).getChildAt(0);
    }

    /** The row the chat shows for message i. */
    protected static View row(ChatActivity chat, int i) {
        ListView list = messageList(chat);
        return list.getAdapter().getView(i, null, list);
    }

    /** Types text into the chat's box and taps send. */
    protected static void send(ChatActivity chat, String text) {
        ViewGroup bar = (ViewGroup) ((ViewGroup) chat.chatFragment.getView()).getChildAt(1);
        ((TextView) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    /** The texts a view shows, in order. */
    protected static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A phone request as a profile sends it, from the signed-in member to another. */
    protected static void requestPhone(String to) {
        EMMessage request = EMMessage.createTxtSendMessage(AppApplication.userInfoModel.data.m_name + "请求查看您的手机号码", to);
        request.setAttribute("avatarURLPath", AppApplication.userInfoModel.data.m_pics);
        request.setAttribute("nickName", AppApplication.userInfoModel.data.m_name);
        request.setAttribute("isRequestPhone", "1");
        EMClient.getInstance().chatManager().sendMessage(request);
    }
}
