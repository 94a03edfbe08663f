package com.milanix.beltanex.worker;

import android.app.Activity;

import com.alvirel.activity.MainVoiceActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 9 (and 2): saved credentials log in by themselves and the main screen opens. */
public class MainScreenTest extends AppTest {
    @Test
    public void autoLoginOpensMainScreen() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Activity main = launchLoggedIn();
            assertTrue(main instanceof MainVoiceActivity);
            idle(2000);
            String text = StartTest.screenText(main.getWindow().getDecorView());
            System.out.println("Main screen: " + text);
            assertTrue(text.contains("| 首页 | 抢单大厅 | 我的订单"));
        } finally {
            System.setErr(err);
            err.print(log);
        }
        // the home redraw reads the city's hall entry (title|icon|url|newIcon|isNewAlways) without an error
        assertFalse(log.toString().contains("MainVoiceContentView.UpdateData"));
    }
}
