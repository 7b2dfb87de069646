/*
 * Drives the covered-live screen for one class and follows the reward flow into the pay screen.
 * Member 1 is always signed in before the screen opens, so the reward's sender is 1 in each
 * assertion. The reward button is visible when the stored class row has class_rewardstatus set,
 * and gone when it does not. Tapping the button hands a CoveredLiveModel to the pay screen, which
 * reports an unpaid result.
 */
package com.tortenix.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tortenix.R;
import com.tortenix.activity.chat.CoveredLiveActivity;
import com.tortenix.model.CoveredLiveModel;
import com.tortenix.model.MyClassModel;
import com.tortenix.utils.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class CoveredLiveTest extends ChatTestBase {

    private CoveredLiveActivity open(String classid) {
        signIn("1");
        // Round-trips a plain map through Gson to build the ClassesInfo, so the map's keys must
        // match the model's JSON field names. The activity then receives it under "list", inside a
        // Bundle stored under the "bundle" extra.
        MyClassModel.ClassesInfo info = new Gson().fromJson(new Gson().toJson(BackendServer.map("classid", classid,
                "class_name", "战略思维", "class_start", "2024-05-01 19:00:00", "class_teacherid", "3",
                "m_name", "王建国", "m_pics", server.pages() + "avatar3.png")), MyClassModel.ClassesInfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", info);
        return start(CoveredLiveActivity.class, new Intent().putExtra("bundle", bundle));
    }

    @Test
    public void aClassWithRewardsOffersToPayTheTeacherAndTheBillingAnswersUnpaid() {
        // Sets the reward flag on the stored class row before the screen opens, so the screen's
        // load already sees it.
        server.find("classes", "classid", "11").put("class_rewardstatus", 1);
        CoveredLiveActivity live = open("11");
        assertEquals("战略思维", text(live.getWindow().getDecorView(), R.id.tv_class_name));
        assertEquals("2024-05-01 19:00:00", text(live.getWindow().getDecorView(), R.id.tv_starttime));
        // The button's visibility is only known after the class data loads, so the test polls
        // instead of asserting at once.
        waitFor(() -> live.findViewById(R.id.btn_reward).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.btn_reward).performClick();
        // Robolectric records the started activity instead of launching it, so the intent and its
        // bundle are checked directly.
        Intent payIntent = Shadows.shadowOf(live).getNextStartedActivity();
        CoveredLiveModel model = (CoveredLiveModel) payIntent.getBundleExtra("bundle").getSerializable("coveredlivemodel");
        assertEquals("1", model.fromuser);
        // classid and touser arrive as numbers, although the class record supplied the strings
        // "11" and "3". fromuser stays the signed-in id as a string.
        assertEquals(11, model.classid);
        assertEquals(3, model.touser);
        PayActivity pay = start(PayActivity.class, payIntent);
        // The subject joins the teacher's name with the class name.
        assertEquals("打赏 王建国老师 · 战略思维", text(pay.getWindow().getDecorView(), R.id.tv_pay_subject));
        ((EditText) pay.findViewById(R.id.et_pay_money)).setText("20");
        pay.findViewById(R.id.btn_pay).performClick();
        // With no payment service reachable, entering 20 and paying ends in the unpaid text.
        assertEquals("未支付：支付服务不可用", text(pay.getWindow().getDecorView(), R.id.tv_pay_result));
    }

    @Test
    public void aClassWithoutRewardsHidesTheButton() {
        CoveredLiveActivity live = open("11");
        // Waits for the loading dialog to close, so the check runs after the load rather than
        // before the button could have been shown.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, live.findViewById(R.id.btn_reward).getVisibility());
    }
}
