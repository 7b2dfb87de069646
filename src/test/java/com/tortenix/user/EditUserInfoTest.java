/*
 * Drives the profile editing screens of signed-in member 1 against the test server. Each test
 * opens the profile screen and clicks a row so that it starts a child screen, then builds that
 * child from the started intent, types and saves. It then checks both the server's member row and
 * what the calling screen shows once the child's result is handed back. save chains the row click,
 * the field editor and its save button; next carries the intent forward and returnTo carries the
 * result back, so next must only be called after a click has started the expected screen.
 */
package com.tortenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.tortenix.R;
import com.tortenix.activity.user.AddUserLabelActivity;
import com.tortenix.activity.user.ConpanyJianJieActivity;
import com.tortenix.activity.user.EditUserInfoActivity;
import com.tortenix.activity.user.EditUserInfoDetileActivity;
import com.tortenix.activity.user.EnterpriseInformationActivity;
import com.tortenix.application.AppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditUserInfoTest extends UserTestBase {

    /**
     * Sign-in and config come before setup so the activity already sees member 1 while it is
     * created; setup runs it through create, start and resume.
     */
    private EditUserInfoActivity open() {
        signInWithConfig();
        return Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
    }

    /** Opens the field editor of row, types value and saves. */
    private static EditUserInfoDetileActivity save(Activity caller, int row, int field, String value) {
        // The click must start the field editor; next fails the test if any other screen was
        // started.
        caller.findViewById(row).performClick();
        EditUserInfoDetileActivity editor = next(caller, EditUserInfoDetileActivity.class);
        ((EditText) editor.findViewById(field)).setText(value);
        // tv_right acts as the editor's save button. The editor is returned whether or not its
        // check passed, so callers tell a refused save from an accepted one by isFinishing.
        editor.findViewById(R.id.tv_right).performClick();
        return editor;
    }

    @Test
    public void changedNameIsSavedAndShownOnReturn() {
        EditUserInfoActivity a = open();
        // Before any edit the profile shows member 1's stored name and phone.
        assertEquals("张伟", text(a, R.id.tv_username));
        assertEquals("13800000001", text(a, R.id.tv_userphone));
        EditUserInfoDetileActivity editor = save(a, R.id.ly_username, R.id.et_userinfo, "张小伟");
        // The server row is read only after the editor is finishing, because the editor closes
        // only once its save has gone through.
        waitFor(editor::isFinishing);
        assertEquals("张小伟", member("m_name"));
        // The stored initial follows the first character of the new name, Z for this one.
        assertEquals("Z", member("m_firstabv"));

        // Handing the editor's result back is what makes the profile refresh; after that the
        // shared userInfoModel must hold the new name too.
        returnTo(a, editor);
        waitFor(() -> text(a, R.id.tv_username).equals("张小伟"));
        assertEquals("张小伟", AppApplication.userInfoModel.data.m_name);
    }

    @Test
    public void chosenSexIsSaved() {
        EditUserInfoActivity a = open();
        a.findViewById(R.id.ly_usersex).performClick();
        EditUserInfoDetileActivity editor = next(a, EditUserInfoDetileActivity.class);
        // ly_nv picks the sex option whose stored value is checked below.
        editor.findViewById(R.id.ly_nv).performClick();
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(editor::isFinishing);
        assertEquals("女", member("m_sex"));
    }

    @Test
    public void fieldChecksRefuseBeforeSaving() {
        EditUserInfoActivity a = open();
        // Three refusals are checked in turn through the latest toast: an empty name, a
        // seven-character name that is too long, and an empty email typed in the web-info field.
        // None of them closes the editor.
        assertFalse(save(a, R.id.ly_username, R.id.et_userinfo, "").isFinishing());
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertFalse(save(a, R.id.ly_username, R.id.et_userinfo, "一二三四五六七").isFinishing());
        assertEquals("用户名过长", ShadowToast.getTextOfLatestToast());
        assertFalse(save(a, R.id.ly_useremail, R.id.et_userwebinfo, "").isFinishing());
        assertEquals("请输入你的邮箱", ShadowToast.getTextOfLatestToast());
        // No refused value reached the server, so the stored name is still the original one.
        assertEquals("张伟", member("m_name"));
    }

    @Test
    public void companyInformationIsEditedFromTheProfile() {
        EditUserInfoActivity a = open();
        a.findViewById(R.id.ly_usercompany).performClick();
        EnterpriseInformationActivity company = next(a, EnterpriseInformationActivity.class);
        // The company screen loads the company name from the server before any edit is made.
        waitFor(() -> text(company, R.id.tv_enterprisename).equals("远航科技有限公司"));

        // abc. fails the website format check, so the same editor stays open and is reused with a
        // valid address.
        EditUserInfoDetileActivity editor = save(company, R.id.ly_enterprisewebsite, R.id.et_userwebinfo, "abc.");
        assertEquals("网址格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_userwebinfo)).setText("www.yuanhang.cn");
        editor.findViewById(R.id.tv_right).performClick();
        waitFor(editor::isFinishing);
        returnTo(company, editor);
        waitFor(() -> text(company, R.id.tv_enterprisewebsite).equals("www.yuanhang.cn"));

        company.findViewById(R.id.ly_enterprisesynopsis).performClick();
        ConpanyJianJieActivity intro = next(company, ConpanyJianJieActivity.class);
        // The introduction counter starts at 500 and counts down per character typed: six
        // characters leave 500 - 6 = 494.
        assertEquals("500", text(intro, R.id.hasnumTV));
        ((EditText) intro.findViewById(R.id.et_jianjie)).setText("专注工业软件");
        assertEquals("494", text(intro, R.id.hasnumTV));
        intro.findViewById(R.id.tv_right).performClick();
        waitFor(intro::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("专注工业软件", member("m_desc"));

        // Going back from the company screen hands its result to the profile, which must then
        // reload the description into userInfoModel.
        company.findViewById(R.id.iv_back).performClick();
        returnTo(a, company);
        waitFor(() -> "专注工业软件".equals(AppApplication.userInfoModel.data.m_desc));
    }

    @Test
    public void companyTagIsAddedFromTheProfile() {
        EditUserInfoActivity a = open();
        a.findViewById(R.id.ly_userlabel).performClick();
        AddUserLabelActivity tags = next(a, AddUserLabelActivity.class);
        GridView grid = tags.findViewById(R.id.gv_havelabel);
        // The grid gets its adapter once the member's tags have loaded; two existing tags are
        // expected.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Adding with an empty field is refused with a toast and leaves the screen open.
        tags.findViewById(R.id.tv_add).performClick();
        assertEquals("标签不得为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) tags.findViewById(R.id.edit_label)).setText("新能源");
        tags.findViewById(R.id.tv_add).performClick();
        waitFor(tags::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // The new tag is stored on the server with member 1 as its owner.
        assertTrue(server.find("tags", "tag_content", "新能源") != null);
        assertEquals("1", server.find("tags", "tag_content", "新能源").get("tag_userid"));
    }
}
