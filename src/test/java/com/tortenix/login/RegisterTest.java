/*
 * Drives RegisterActivity's sign-up form: phone and SMS code, name, company and job, then a branch
 * and a course picked through RegisterInfoActivity. Robolectric only records the pick-for-result
 * requests, so openPicker builds the picker from the recorded intent and handBack passes its
 * result intent to the form. The tests check the new member, their enrollment, the chat login and
 * the saved profile. They also cover the path for an already signed-in member, and the order in
 * which empty fields are reported.
 */
package com.tortenix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.tortenix.AppTestBase;
import com.tortenix.R;
import com.tortenix.activity.user.RegisterActivity;
import com.tortenix.activity.user.RegisterInfoActivity;
import com.tortenix.application.AppApplication;
import com.tortenix.model.UserInfoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RegisterTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the row that opens a picker and opens it as the system would. */
    private static RegisterInfoActivity openPicker(RegisterActivity a, int rowId) {
        a.findViewById(rowId).performClick();
        // startActivityForResult is only recorded, not run, so the picker is built by hand from
        // the recorded intent.
        Intent intent = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RegisterInfoActivity.class, intent).setup().get();
    }

    /** Waits until the picker's list is filled from the server, then taps row. */
    private static void tap(RegisterInfoActivity picker, int listId, int row) {
        ListView list = picker.findViewById(listId);
        // The picker's lists are filled asynchronously from the server; clicking before an adapter
        // exists would fail.
        waitFor(() -> list.getAdapter() != null);
        // No row view is passed; the position and the id both take the row index.
        list.performItemClick(null, row, row);
    }

    private static void handBack(RegisterActivity a, RegisterInfoActivity picker) {
        Intent pick = Shadows.shadowOf(picker).getResultIntent();
        // The result is delivered against the picker's own starting intent, so it reaches
        // RegisterActivity's onActivityResult as an answer to that request.
        Shadows.shadowOf(a).receiveResult(picker.getIntent(), Activity.RESULT_OK, pick);
    }

    /** Picks the second classroom of the first area and the first course. */
    private static void pickBranchAndCourse(RegisterActivity a) {
        // A single picker screen holds both lists. Tapping area 0 loads that area's branches, and
        // branch row 1 is then chosen. The label checked next, and the enrollment classroomid "2"
        // in signUpWithTheSentCodeCreatesTheMember, both follow from this choice.
        RegisterInfoActivity areas = openPicker(a, R.id.ly_recentlybranch);
        assertEquals("选择分院", ((TextView) areas.findViewById(R.id.tv_label)).getText().toString());
        tap(areas, R.id.lv_address, 0);
        tap(areas, R.id.lv_branch, 1);
        handBack(a, areas);
        assertEquals("杭州杭州分院", ((TextView) a.findViewById(R.id.tv_recentlybranch)).getText().toString());
        RegisterInfoActivity courses = openPicker(a, R.id.ly_choicecurriculum);
        tap(courses, R.id.lv_choicecurriculumtype, 0);
        handBack(a, courses);
    }

    private static String submit(RegisterActivity a) {
        a.findViewById(R.id.btn_register).performClick();
        // Validation messages arrive as toasts. If a click shows no new toast, this returns the
        // previous toast's text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpWithTheSentCodeCreatesTheMember() {
        appToken();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String phone = "13900000009";
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.btn_getyzm).performClick();
        waitFor(() -> server.find("smsCodes", "phone", phone) != null);
        type(a, R.id.et_yzm, (String) server.find("smsCodes", "phone", phone).get("code"));
        type(a, R.id.et_name, "周明");
        type(a, R.id.et_companyname, "明远咨询");
        type(a, R.id.et_job, "合伙人");
        pickBranchAndCourse(a);
        a.findViewById(R.id.btn_register).performClick();

        // Chat login is the last step of a successful sign-up, so the server records are complete
        // by the time it happens.
        waitFor(() -> EMClient.getInstance().getCurrentUser() != null);
        Map<String, Object> member = server.find("members", "m_phone", phone);
        assertEquals("周明", member.get("m_name"));
        assertEquals(member.get("mid"), EMClient.getInstance().getCurrentUser());
        // Classroom "2" is the second branch tapped in pickBranchAndCourse.
        assertEquals("2", server.find("enrollments", "mid", member.get("mid")).get("classroomid"));
        UserInfoModel saved = (UserInfoModel) AppApplication.readObject(a, "UserInfoModel");
        assertEquals(member.get("mid"), saved.data.mid);
    }

    @Test
    public void signedInMemberSignsUpWithoutACodeAndGoesBack() {
        signIn("2");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // For signed-in member "2", the phone field is locked and the name is filled in from their
        // profile, so no code is needed.
        assertFalse(a.findViewById(R.id.et_phone).isFocusable());
        assertEquals("李娜", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        // Drops member 2's existing enrollments so that the one waited for below can only come
        // from this sign-up. The mid is compared as a string whatever type it is stored as.
        server.list("enrollments").removeIf(e -> "2".equals(String.valueOf(e.get("mid"))));
        pickBranchAndCourse(a);
        a.findViewById(R.id.btn_register).performClick();

        waitFor(() -> server.find("enrollments", "mid", "2") != null);
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFieldsAreReportedOneAtATime() {
        // No appToken is needed because every submit is refused locally. Each call fills one more
        // field and names the next empty one: phone, code, name, company, then job. No member is
        // ever created.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("手机号不能为空！", submit(a));
        type(a, R.id.et_phone, "13900000008");
        assertEquals("验证码不得为空！", submit(a));
        type(a, R.id.et_yzm, "123456");
        assertEquals("真实姓名不得为空！", submit(a));
        type(a, R.id.et_name, "周明");
        assertEquals("企业名称不得为空！", submit(a));
        type(a, R.id.et_companyname, "明远咨询");
        assertEquals("职位信息不得为空！", submit(a));
        assertNull(server.find("members", "m_phone", "13900000008"));
    }
}
