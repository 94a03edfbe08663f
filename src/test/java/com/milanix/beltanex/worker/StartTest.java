/*
 * Checks a cold start: a launcher intent into SplashActivity must start NewLoginActivity, and the
 * stored base URL must point at the test server. The login screen is then started and its visible
 * texts are printed.
 */
package com.milanix.beltanex.worker;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milanix.beltanex.worker.activity.NewLoginActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the launcher activates against the backend, loads the config and, with nobody logged in, opens login. */
public class StartTest extends AppTest {
    @Test
    public void launcherActivatesAndOpensLogin() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = start(SplashActivity.class, launch);
        Intent next = nextStarted(splash);
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app().getBaseSystemConfig().getBaseUrl().startsWith(server.getHostUrl()));
        NewLoginActivity login = start(NewLoginActivity.class, next);
        System.out.println("First screen: " + login.getClass().getSimpleName() + screenText(login.getWindow().getDecorView()));
    }

    /** What a screen shows: the text and hints of its visible text views, in layout order. */
    static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        // A hidden view adds nothing for itself or for its children.
        if (v.getVisibility() != View.VISIBLE)
            return "";
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty text falls back to the hint, so an empty input field prints its hint.
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0)
                sb.append(" | ").append(s);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(screenText(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
