/*
 * Checks how incoming IM messages become notifications, and how the system-notification list and
 * detail screens show server data. A message is sent while signed in as the sender, then member 1
 * signs back in to receive it. Robolectric's shadow NotificationManager exposes what was posted.
 * Further tests show that the message settings, an open chat and a do-not-disturb flag each change
 * or suppress that notification. The system-notification tests read the list, the linked web page
 * and the native detail layout from the test server.
 */
package com.tortenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tortenix.R;
import com.tortenix.activity.WebActivity;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.ChatUserInfoActivity;
import com.tortenix.activity.chat.SysNotificDetailActivity;
import com.tortenix.activity.chat.SysNotificsActivity;
import com.tortenix.activity.user.UserChatSetActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.net.CacheManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

public class NotificationTest extends ChatTestBase {

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(nm).getAllNotifications();
    }

    /** Member 6 writes to member 1 while 1 is away; then 1 signs in. */
    private void messageWhileAway(String from, String text) {
        signIn(from);
        EMMessage m = EMMessage.createTxtSendMessage(text, "1");
        // The nickName attribute carries the display name, which the notification uses as its
        // title.
        m.setAttribute("nickName", from.equals("6") ? "陈静" : "王建国");
        EMClient.getInstance().chatManager().sendMessage(m);
        signIn("1");
        // The condition holds at once, so this call serves only for whatever waitFor does before
        // its first check.
        waitFor(() -> true);
    }

    @Test
    public void aMessageThatCameWhileAwayIsNotifiedAndOpensItsChat() {
        messageWhileAway("6", "明天见");
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("陈静", Shadows.shadowOf(n).getContentTitle());
        assertEquals("明天见", Shadows.shadowOf(n).getContentText());
        // With both settings on, the defaults combine sound and vibration with a bitwise OR.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
        // The PendingIntent's saved intent shows that tapping the notification opens the sender's
        // chat.
        Intent chat = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("6", chat.getStringExtra("userid"));
    }

    @Test
    public void aMessageBeforeTheMemberIsLoadedIsNotified() {
        signIn("6");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("欢迎入学", "1"));
        signIn("1");
        // Clearing the cached user profile leaves only the IM session, and the notification must
        // still arrive.
        AppApplication.userInfoModel = null; // as a sign-up leaves it: signed in to IM alone
        waitFor(() -> notifications().size() == 1);
    }

    @Test
    public void soundAndVibrationFollowTheMessageSettings() {
        signIn("1");
        UserChatSetActivity settings = start(UserChatSetActivity.class, new Intent());
        // Each toggle click turns one setting off. After the voice toggle only DEFAULT_VIBRATE
        // remains, and after the shock toggle as well the defaults are 0.
        settings.findViewById(R.id.tbtn_voice).performClick();
        messageWhileAway("6", "明天见");
        assertEquals(Notification.DEFAULT_VIBRATE, notifications().get(0).defaults);
        settings.findViewById(R.id.tbtn_shock).performClick();
        messageWhileAway("6", "好的");
        assertEquals(0, notifications().get(0).defaults);
    }

    @Test
    public void theOpenChatIsRefreshedInsteadOfNotified() {
        signIn("1");
        // While the chat with member 6 is open, a message from member 6 is added to that chat's
        // list and no notification is posted.
        ChatActivity chat = openChat("6", null, "陈静");
        messageWhileAway("6", "明天见");
        assertEquals(0, notifications().size());
        assertEquals(1, messageList(chat).getCount());
    }

    @Test
    public void aChatSetToDoNotDisturbIsNotNotified() {
        signIn("1");
        ChatUserInfoActivity a = start(ChatUserInfoActivity.class, new Intent().putExtra("userid", "3"));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_user_name).length() > 0);
        a.findViewById(R.id.tbtn_message_without_interruption).performClick();
        // Waits until the cached friend info records myfriend_isdisturb as 1, so the mute is in
        // place before the messages arrive.
        waitFor(() -> CacheManager.readObject2Act(a, "getOtherInfo1&3", 0, RSFriendInfo.class).list.get(0).myfriend_isdisturb == 1);
        // Member 3's message is muted and member 6's is not, so exactly one notification remains
        // and its title names member 6.
        messageWhileAway("3", "请准备案例");
        messageWhileAway("6", "明天见");
        assertEquals(1, notifications().size());
        assertEquals("陈静", Shadows.shadowOf(notifications().get(0)).getContentTitle());
    }

    @Test
    public void systemNotificationsAreListedNewestFirstAndOpenTheirPage() throws Exception {
        loadConfig();
        SysNotificsActivity a = start(SysNotificsActivity.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.lv_notifics);
        // The server holds two notifications; row 0 is the newer one and has no picture.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("系统维护通知", text(row, R.id.tv_title));
        assertEquals(View.GONE, row.findViewById(R.id.iv_pics).getVisibility());
        // Passes row 0's view as the convertView, to check that recycling turns the picture back
        // on for the item that has one.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("春季课程报名开始", text(recycled, R.id.tv_title));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.iv_pics).getVisibility());
        row.findViewById(R.id.layout_not_item).performClick();
        // The started intent is read from the application's shadow rather than the activity's.
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity web = start(WebActivity.class, page);
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals(server.pages() + "notice.html?notid=2", url);
        // Fetches the loaded URL from the test server to confirm the page carries the title. The
        // \A delimiter makes Scanner return the whole stream as one token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("系统维护通知"));
        }
    }

    @Test
    public void theNativeDetailShowsTextAndPicturesInOrder() {
        SysNotificDetailActivity a = start(SysNotificDetailActivity.class, new Intent()
                .putExtra("notificId", "1").putExtra("title", "春季课程报名开始").putExtra("createTime", "2024-03-01"));
        ViewGroup detail = (ViewGroup) a.findViewById(R.id.layout_sys_notific_detail);
        // Each paragraph and each image becomes one child, so three children mean text, picture,
        // text.
        waitFor(() -> detail.getChildCount() == 3);
        assertEquals("领导力与战略管理春季班开放报名，名额有限。", texts(detail.getChildAt(0)).get(0));
        assertTrue(detail.getChildAt(1) instanceof android.widget.ImageView);
        assertEquals("请在“我的课程”中查看。", texts(detail.getChildAt(2)).get(0));

        // Changes the stored HTML and reopens with the same intent. The new last paragraph proves
        // the second open reads the changed content.
        server.find("notifications", "notid", "1").put("not_content", "<p>报名开始。</p><img src=\"" + server.pages() + "notice1.png\"><p>请查看。</p>");
        ViewGroup again = (ViewGroup) start(SysNotificDetailActivity.class, a.getIntent()).findViewById(R.id.layout_sys_notific_detail);
        waitFor(() -> again.getChildCount() == 3);
        assertEquals("请查看。", texts(again.getChildAt(2)).get(0));
    }

    @Test
    public void anUnknownNotificationShowsNoData() {
        // An id with no server record makes the data-status layout appear.
        SysNotificDetailActivity a = start(SysNotificDetailActivity.class, new Intent().putExtra("notificId", "99"));
        waitFor(() -> a.findViewById(R.id.ly_datastatus).getVisibility() == View.VISIBLE);
    }
}
