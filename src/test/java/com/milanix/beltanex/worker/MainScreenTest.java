package com.milanix.beltanex.worker;

import android.app.Activity;

import com.alvirel.activity.MainVoiceActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Job 9 (and 2): saved credentials log in by themselves and the main screen opens. */
public class MainScreenTest extends AppTest {
    @Test
    public void autoLoginOpensMainScreen() throws Exception {
        Activity main = launchLoggedIn();
        assertTrue(main instanceof MainVoiceActivity);
        idle(2000);
        System.out.println("Main screen: " + StartTest.screenText(main.getWindow().getDecorView()));
    }
}
