package com.tortenix.questions;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenix.AppTestBase;
import com.tortenix.R;
import com.tortenix.utils.MyUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** The main student signed in with the server's config loaded, and the seeded classes. */
public abstract class QuestionsTestBase extends AppTestBase {
    /** The class whose question window is open; the main student has not asked there. */
    static final String OPEN = "13";
    /** An ended class where the main student asked question "3" and voted for question "4". */
    static final String ENDED = "11";

    @Before
    public void signInWithConfig() {
        signIn("1");
        loadConfig();
    }

    static Intent withClass(Class<?> screen, String classid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("classid", classid);
    }

    /** Clicks v as a tap coming more than a second after the previous one. */
    static void tap(View v) throws Exception {
        Field last = MyUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        v.performClick();
    }

    /** Waits until list shows rows rows (header views included). */
    static void waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    /** The message of the dialog on screen, or null. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    boolean voted(String questionid, String mid) {
        for (Map<String, Object> v : server.list("votes")) {
            if (questionid.equals(v.get("questionid")) && mid.equals(v.get("mid"))) {
                return true;
            }
        }
        return false;
    }
}
