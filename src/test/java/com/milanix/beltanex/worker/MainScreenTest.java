/*
 * Checks what a logged-in launch shows: the main screen's tabs, location-off state, and the
 * server's login notices in sequence. The first test captures System.err during launch so it can
 * assert that no error from the home redraw was logged.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.alvirel.activity.MainVoiceActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9 (and 2): saved credentials log in by themselves and the main screen opens. */
public class MainScreenTest extends AppTest {
    @Test
    public void autoLoginOpensMainScreen() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flushing capture of the error stream; the finally block restores it and replays
        // what was logged.
        System.setErr(new PrintStream(log, true));
        try {
            Activity main = launchLoggedIn();
            assertTrue(main instanceof MainVoiceActivity);
            idle(2000);
            String text = StartTest.screenText(main.getWindow().getDecorView());
            System.out.println("Main screen: " + text);
            // The three tab labels must appear in this order.
            assertTrue(text.contains("| 首页 | 抢单大厅 | 我的订单"));
        } finally {
            System.setErr(err);
            err.print(log);
        }
        // the home redraw reads the city's hall entry (title|icon|url|newIcon|isNewAlways) without an error
        assertFalse(log.toString().contains("MainVoiceContentView.UpdateData"));
    }

    @Test
    public void gpsOffKeepsWorkBarHiddenAfterSelfInfo() throws Exception {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Location, GPS and network providers are all off.
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final Activity main = launchLoggedIn();
        // the home screen's own self-info fetch comes back and redraws the screen
        waitUntil("self info on screen", () -> StartTest.screenText(main.findViewById(R.id.user_info_view)).contains("小时"));
        // Extra idle time lets any redraw after the self-info reply finish before visibility is
        // checked.
        idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_open_gps).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_view).getVisibility());
    }

    /** The server's two notices after login: confirming the first brings up the second. */
    @Test
    public void loginNoticesShowOneAfterAnother() throws Exception {
        // Two notices, each with ShowCount 1.
        server.setConfig("LoginPopoverPromptList", "[{\"Title\":\"通知\",\"Content\":\"今晚有雨\",\"ShowCount\":1},"
                + "{\"Title\":\"通知\",\"Content\":\"注意安全\",\"ShowCount\":1}]");
        try {
            launchLoggedIn();
            Dialog first = ChatPacketJobsTest.dialog("今晚有雨");
            ChatPacketJobsTest.click(ChatPacketJobsTest.find(first.getWindow().getDecorView(), "确定"));
            ChatPacketJobsTest.dialog("注意安全");
        } finally {
            // Cleared afterwards so later launches show no notices.
            server.setConfig("LoginPopoverPromptList", "");
        }
    }
}
