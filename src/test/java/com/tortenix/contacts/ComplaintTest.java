/*
 * Fills in the complaint screen about member 6 as member 1. Submitting without a reason shows a
 * toast and stores nothing. Submitting with the second reason and a detail stores one complaint,
 * whose content joins the reason label and the detail with a colon, then opens the success screen.
 * That screen's right-hand button closes it.
 */
package com.tortenix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.tortenix.R;
import com.tortenix.activity.chat.ComplaintActivity;
import com.tortenix.activity.chat.ComplaintSucActivity;
import com.tortenix.chat.ChatTestBase;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A complaint about a classmate, started by its intent as a link would. */
public class ComplaintTest extends ChatTestBase {

    @Test
    public void aComplaintNeedsAReasonAndIsSentWithItsDetails() {
        signIn("1");
        ComplaintActivity a = start(ComplaintActivity.class, new Intent().putExtra("friendid", "6").putExtra("friendName", "陈静"));
        a.findViewById(R.id.tv_confirm_complaint).performClick();
        assertEquals("请选择要投诉的理由", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server when validation fails.
        assertTrue(server.list("complaints").isEmpty());

        RadioGroup reasons = (RadioGroup) a.findViewById(R.id.rg_complaint_reason);
        // RadioGroup.check takes a view id, so the second button's id is read from the group's
        // children.
        reasons.check(reasons.getChildAt(1).getId());
        ((EditText) a.findViewById(R.id.et_complaint_content)).setText("多次发送广告");
        a.findViewById(R.id.tv_confirm_complaint).performClick();
        // Waiting for the screen to finish gives the request time to be stored before the record
        // is read.
        waitFor(() -> a.isFinishing());
        Map<String, Object> complaint = server.list("complaints").get(0);
        assertEquals("骚扰信息:多次发送广告", complaint.get("content"));
        assertEquals("6", complaint.get("touserid"));
        assertEquals("1", complaint.get("userid"));

        Intent done = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ComplaintSucActivity.class.getName(), done.getComponent().getClassName());
        ComplaintSucActivity suc = start(ComplaintSucActivity.class, done);
        // The label is built from the friendName extra.
        assertEquals("投诉陈静", text(suc.getWindow().getDecorView(), R.id.tv_label));
        suc.findViewById(R.id.tv_right).performClick();
        assertTrue(suc.isFinishing());
    }
}
