package com.milanix.beltanex.worker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.global.ConstGloble;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in on a free loopback port, and helpers to drive the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer().start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        // The support FileProvider keeps each authority's roots in a static cache, but every test has new app folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // LocalBroadcastManager is a static singleton too: earlier tests' receivers must not hear this test's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        ConstGloble.SERVER_URL = new String[]{server.getHostUrl()};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
    }

    @After
    public void drain() {
        idle(200);
    }

    /** Runs the main looper (and lets background requests finish) for about ms of app time. */
    protected static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds (at most about 15 s of real time). */
    protected static void waitUntil(String what, Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                if (System.currentTimeMillis() > end)
                    fail("timed out waiting for " + what);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(final Activity from) {
        final Intent[] out = new Intent[1];
        waitUntil("an activity started from " + from.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                out[0] = shadowOf(from).getNextStartedActivity();
                return out[0] != null;
            }
        });
        return out[0];
    }

    protected static String waitToast() {
        waitUntil("a toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    private static int phones = 0;

    /** A runner that the backend knows and whose phone and password the app has saved (as after a login). */
    protected static String savedDriver() {
        String phone = String.format("139%08d", ++phones + (int) (System.nanoTime() % 1000) * 1000);
        server.addDriver(phone, PASSWORD, "测试骑手");
        app().getBaseUserInfoConfig().setUserPhone(phone);
        app().getBaseUserInfoConfig().setPassword(PASSWORD);
        return phone;
    }

    protected static final String PASSWORD = "abc12345";

    /** Starts the app from its launcher with saved credentials and returns the screen it opens after auto-login. */
    protected static Activity launchLoggedIn() throws Exception {
        savedDriver();
        SplashActivity splash = start(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Intent next = nextStarted(splash);
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static BaseApplication app() {
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    protected static Looper main() {
        return Looper.getMainLooper();
    }
}
