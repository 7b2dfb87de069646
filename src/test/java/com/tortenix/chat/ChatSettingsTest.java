/*
 * Exercises the per-chat settings screens for single and group chats, and the chat-background
 * flow, as fixture members signed in through ChatTestBase. Effects are checked in three places:
 * the records the test server keeps (chatPrefs, groupMembers), the keys written to
 * AppApplication.sp, and the views of a ChatActivity that stays open. The background key joins the
 * conversation id and the signed-in member id with '&', as in chatbg6&1. Screens opened for a
 * result are built by hand from the intent the caller queued, and returnTo carries each result
 * back, innermost screen first.
 */
package com.tortenix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.tortenix.R;
import com.tortenix.activity.chat.ChatActivity;
import com.tortenix.activity.chat.ChatUserInfoActivity;
import com.tortenix.activity.chat.ChooseChatBgActivity;
import com.tortenix.activity.chat.FriendInfoActivity;
import com.tortenix.activity.chat.GroupMemberActivity;
import com.tortenix.activity.chat.GroupInfoActivity;
import com.tortenix.activity.chat.SetChatBgActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.RSFriendInfo;
import com.tortenix.model.RSGroupUser;
import com.tortenix.net.CacheManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

public class ChatSettingsTest extends ChatTestBase {

    /**
     * A shown peer name marks the profile reply as arrived. Taps made before that are dropped, as
     * the taps-before test shows.
     */
    private ChatUserInfoActivity userSettings(String userid) {
        ChatUserInfoActivity a = start(ChatUserInfoActivity.class, new Intent().putExtra("userid", userid));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_user_name).length() > 0);
        return a;
    }

    /**
     * Same wait for a group: the group name is filled in only once the group data has loaded.
     */
    private GroupInfoActivity groupSettings(String hxGroupid) {
        GroupInfoActivity a = start(GroupInfoActivity.class, new Intent().putExtra("hxGroupid", hxGroupid));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_group_name).length() > 0);
        return a;
    }

    /** Hands the result of the finished screen back to the caller that started it for a result. */
    private static void returnTo(Activity caller, Activity finished) {
        // Takes the finished screen's result code and intent from its shadow and delivers them
        // with the caller's last for-result intent. getNextStartedActivityForResult consumes that
        // entry, so each call pairs with exactly one queued request.
        ShadowActivity shadow = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(Shadows.shadowOf(caller).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void chatSettingsShowThePeerAndStoreTopAndDoNotDisturb() {
        signIn("1");
        ChatUserInfoActivity a = userSettings("6");
        assertEquals("陈静", text(a.getWindow().getDecorView(), R.id.tv_user_name));
        a.findViewById(R.id.tbtn_top_chat).performClick();
        // each switch sends both flags: the second request waits for the first, so they can't cross
        waitFor(() -> server.find("chatPrefs", "user", "6", "istop", "1") != null);
        a.findViewById(R.id.tbtn_message_without_interruption).performClick();
        waitFor(() -> {
            Map<String, Object> pref = server.find("chatPrefs", "user", "6");
            return pref != null && "1".equals(pref.get("istop")) && "1".equals(pref.get("isdisturb"));
        });
        // The cached profile under "getOtherInfo1&6" (signed-in id, then peer id) must also carry
        // the new do-not-disturb flag, not only the server record.
        waitFor(() -> CacheManager.readObject2Act(a, "getOtherInfo1&6", 0, RSFriendInfo.class).list.get(0).myfriend_isdisturb == 1);
        a.findViewById(R.id.tbtn_top_chat).performClick();
        // A second tap turns top off again, and the record is looked up afresh to see the "0".
        waitFor(() -> "0".equals(server.find("chatPrefs", "user", "6").get("istop")));
    }

    @Test
    public void settingsOfAnUnknownMemberClose() {
        signIn("1");
        // The server has no member 99, so the screen ends by finishing itself.
        ChatUserInfoActivity a = start(ChatUserInfoActivity.class, new Intent().putExtra("userid", "99"));
        waitFor(a::isFinishing);
    }

    @Test
    public void tapsBeforeTheProfileHasComeSendNothingAndOpenNoDialog() {
        signIn("1");
        // hold keeps the profile reply back until the latch is counted down, so the three taps
        // below land before any profile exists.
        CountDownLatch reply = hold("get-otherinfo");
        ChatUserInfoActivity a = start(ChatUserInfoActivity.class, new Intent().putExtra("userid", "6"));
        a.findViewById(R.id.tbtn_top_chat).performClick();
        a.findViewById(R.id.tbtn_message_without_interruption).performClick();
        a.findViewById(R.id.layout_clear_chat_record).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        reply.countDown();
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_user_name).length() > 0);
        // Once the reply arrives, chatPrefs is still empty: the early toggles were dropped, not
        // queued.
        assertTrue(server.list("chatPrefs").isEmpty());
    }

    @Test
    public void clearingTheHistoryEmptiesOnlyOwnChat() {
        signIn("1");
        send(openChat("6", null, "陈静"), "在吗");
        ChatUserInfoActivity a = userSettings("6");
        a.findViewById(R.id.layout_clear_chat_record).performClick();
        // Cancel leaves the history alone, so the reopened chat still has its one message.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        assertEquals(1, messageList(openChat("6", null, "陈静")).getCount());
        a.findViewById(R.id.layout_clear_chat_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("聊天记录清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messageList(openChat("6", null, "陈静")).getCount());
        // Clearing touches only member 1's copy, and member 6 still sees the message from 1.
        signIn("6");
        assertEquals(1, messageList(openChat("1", null, "张伟")).getCount());
    }

    @Test
    public void groupSettingsShowTheGroupAndItsMembersAndStoreTheFlags() {
        signIn("1");
        GroupInfoActivity a = groupSettings("100002");
        // Group 100002 is group "2" on the server, with three members in the fixture.
        assertEquals("群成员：3人", text(a.getWindow().getDecorView(), R.id.tv_group_user_number));
        waitFor(() -> ((GridView) a.findViewById(R.id.nsgv_group_user)).getAdapter().getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.tv_group_user_more).getVisibility());
        a.findViewById(R.id.tbtn_message_without_interruption).performClick();
        // The flag lands on the groupMembers record that find returns for group "2".
        waitFor(() -> "1".equals(server.find("groupMembers", "groupid", "2").get("isdisturb")));
        a.findViewById(R.id.layout_clear_chat_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("聊天记录清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMemberGridShowsSixMembersAndLinksToAllAndToEachProfile() {
        // Member 6 is copied as a new member 7, and four rows are added below, so group "2"
        // reaches seven members.
        Map<String, Object> seventh = new HashMap<>(server.find("members", "mid", "6"));
        seventh.put("mid", "7");
        seventh.put("m_name", "赵敏");
        server.list("members").add(seventh);
        for (String mid : new String[]{"2", "4", "5", "7"}) {
            server.list("groupMembers").add(BackendServer.map("groupid", "2", "mid", mid, "istop", "0", "isdisturb", "0"));
        }
        signIn("1");
        GroupInfoActivity a = groupSettings("100002");
        GridView grid = (GridView) a.findViewById(R.id.nsgv_group_user);
        // The grid stops at six cells, and the more link becomes visible because there are more
        // members than fit.
        waitFor(() -> grid.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_group_user_more).getVisibility());
        a.findViewById(R.id.tv_group_user_more).performClick();
        Intent all = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(GroupMemberActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("2", all.getStringExtra("groupid"));
        // Cell 0 opens a profile keyed by the user_id of the adapter's item 0, whichever member
        // that is.
        grid.performItemClick(null, 0, 0);
        Intent profile = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(((RSGroupUser.GroupUser) grid.getAdapter().getItem(0)).user_id, profile.getStringExtra("friendid"));
    }

    @Test
    public void groupSettingsOfAGroupOneIsNotInClose() {
        signIn("4");
        // Member 4 is not in group "2" in this test's data, so the screen closes itself.
        GroupInfoActivity a = start(GroupInfoActivity.class, new Intent().putExtra("hxGroupid", "100002"));
        waitFor(a::isFinishing);
    }

    @Test
    public void aPresetBackgroundIsKeptForTheChatAndShownAtOnce() {
        signIn("1");
        ChatActivity chat = openChat("6", null, "陈静");
        // Before any choice is made, the chat shows preset 0.
        assertEquals(R.mipmap.choose_chat_bg_0,
                Shadows.shadowOf(messageList(chat).getBackground()).getCreatedFromResId());
        ChatUserInfoActivity info = userSettings("6");
        info.findViewById(R.id.layout_set_chat_bg).performClick();
        // The intent is peeked, not consumed, so returnTo can take the same entry later.
        SetChatBgActivity set = start(SetChatBgActivity.class, Shadows.shadowOf(info).peekNextStartedActivityForResult().intent);
        set.findViewById(R.id.layout_choose_bg).performClick();
        ChooseChatBgActivity choose = start(ChooseChatBgActivity.class, Shadows.shadowOf(set).peekNextStartedActivityForResult().intent);
        ((GridView) choose.findViewById(R.id.gv_chatbg)).performItemClick(null, 3, 3);
        returnTo(set, choose);
        assertEquals("3", AppApplication.sp.getString("chatbg6&1", null));
        // Passing the result up finishes the settings screen as well. The chat that stayed open
        // shows preset 3 without being reopened.
        returnTo(info, set);
        assertTrue(info.isFinishing());
        assertEquals(R.mipmap.choose_chat_bg_3,
                Shadows.shadowOf(messageList(chat).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aPictureBackgroundIsShownInItsChat() throws IOException {
        signIn("1");
        // A real 4 by 4 PNG is written and its path stored under the group's key, so the chat has
        // to decode the file into a BitmapDrawable.
        File picture = new File(AppApplication.getContext().getFilesDir(), "bg.png");
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        AppApplication.sp.edit().putString("chatbg100002&1", picture.getPath()).commit();
        ChatActivity chat = openChat(null, "100002", "上海分院战略一班");
        assertTrue(messageList(chat).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void anAlbumPictureBecomesTheBackgroundOnceReadingIsAllowed() {
        signIn("1");
        SetChatBgActivity set = start(SetChatBgActivity.class, new Intent().putExtra("conversationId", "6"));
        set.findViewById(R.id.layout_choose_bg_from_album).performClick();
        // Without read permission, the first tap queues some intent other than ACTION_PICK.
        assertNotEquals(Intent.ACTION_PICK, Shadows.shadowOf(set).getNextStartedActivityForResult().intent.getAction());
        Shadows.shadowOf(set.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        set.findViewById(R.id.layout_choose_bg_from_album).performClick();
        Intent pick = Shadows.shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file URI comes back, and its path, not the full URI, is what gets stored.
        Shadows.shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.png")));
        assertEquals("/sdcard/DCIM/a.png", AppApplication.sp.getString("chatbg6&1", null));
        assertTrue(set.isFinishing());
    }

    /** The media store, which the system asks to scan a file that an intent hands to the camera. */
    public static class MediaStoreScan extends ContentProvider {
        /**
         * call returns a bundle holding one fixed media URI in EXTRA_STREAM, whatever method is
         * asked. The other operations return null or 0.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aCameraPhotoBecomesTheBackground() {
        signIn("1");
        // The provider is registered under MediaStore.AUTHORITY, and camera and storage are
        // granted, before the tap.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetChatBgActivity set = start(SetChatBgActivity.class, new Intent().putExtra("conversationId", "100002"));
        set.findViewById(R.id.layout_choose_bg_from_camera).performClick();
        Intent capture = Shadows.shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera hands back RESULT_OK with no data, so the stored path must be the file the
        // app named itself.
        Shadows.shadowOf(set).receiveResult(capture, Activity.RESULT_OK, null);
        // The name is IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(AppApplication.sp.getString("chatbg100002&1", "").matches(".*/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(set.isFinishing());
    }
}
