/*
 * Runs the account flows on Robolectric, each test starting from the launcher or from a logged-in
 * main screen. Each test checks both the screens and the driver records on the test server that
 * AppTest provides. Tests move between screens by taking the next started intent with nextIntent
 * and starting that activity themselves. They reach error paths by setting server replies with
 * forceNext and setConfig. Static state such as SplashActivity.isExit, and the update config, is
 * reset by the tests that change it.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.CommonDialogActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.UpdateDialogActivity;
import com.alvirel.common.FileUtils;
import com.alvirel.service.DaemonService;
import com.milanix.beltanex.worker.activity.ModifyPwdActivity;
import com.milanix.beltanex.worker.activity.NewLoginActivity;
import com.milanix.beltanex.worker.activity.RegisterActivity;
import com.milanix.beltanex.worker.activity.SelfInfoActivity;
import com.milanix.beltanex.worker.activity.SettingActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.activity.VerifiphoneActivity;
import com.milanix.beltanex.worker.activity.WebViewFunction;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.milanix.beltanex.worker.service.LocationService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-8 (section A): start failure, account and session, from the launcher. */
public class AccountJobsTest extends AppTest {
    @Test
    public void startFailureOffersRetryOrExit() {
        // The next server reply carries code 0 and this message. The splash screen must show it
        // with the retry label on the cancel button and exit on the sure button, and retrying must
        // lead to the login screen.
        server.forceNext(0, "服务器维护中");
        start(SplashActivity.class, launcher());
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("服务器维护中|重试|退出", text(tips.findViewById(R.id.title)) + "|" + text(tips.findViewById(R.id.cancel))
                + "|" + text(tips.findViewById(R.id.sure)));
        tips.findViewById(R.id.cancel).performClick();
        nextIntent(NewLoginActivity.class);
    }

    @Test
    public void autoLoginWithSavedCredentials() throws Exception {
        assertTrue(launchLoggedIn() instanceof MainVoiceActivity);
        String phone = app().getBaseUserInfoConfig().getUserPhone();
        // Auto-login must store the token the server issued for this phone.
        assertEquals(server.getDriver(phone).token, app().getBaseUserInfoConfig().getToken());
        nextService(LocationService.class, 0);
        savedDriver();
        // With a wrong saved password, the relaunch must fall back to the login screen with the
        // wrong-password toast.
        app().getBaseUserInfoConfig().setPassword("wrong999");
        start(SplashActivity.class, launcher());
        nextIntent(NewLoginActivity.class);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = savedDriver();
        NewLoginActivity login = openLogin();
        // Dropping the first digit leaves a phone number one digit short, which the phone field
        // must refuse.
        type(login, R.id.edit_username, phone.substring(1));
        type(login, R.id.edit_userpwd, PASSWORD);
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号", String.valueOf(((EditText) login.findViewById(R.id.edit_username)).getError()));
        type(login, R.id.edit_username, phone);
        // Five characters break the rule of six or more characters.
        type(login, R.id.edit_userpwd, "12345");
        click(login, R.id.btn_login);
        assertEquals("请输入六位以上密码", String.valueOf(((EditText) login.findViewById(R.id.edit_userpwd)).getError()));
        type(login, R.id.edit_userpwd, "wrong999");
        assertEquals("密码错误，请重新输入", clickToast(login, R.id.btn_login));
        // A rejected password is cleared from its field.
        assertEquals("", text(login.findViewById(R.id.edit_userpwd)));
        type(login, R.id.edit_userpwd, PASSWORD);
        click(login, R.id.btn_login);
        nextIntent(MainVoiceActivity.class);
        assertEquals(PASSWORD, app().getBaseUserInfoConfig().getPassword());
        assertEquals(server.getDriver(phone).token, app().getBaseUserInfoConfig().getToken());
    }

    @Test
    public void register() throws Exception {
        click(openLogin(), R.id.txt_register);
        // Built with a controller so the test can pause and resume the activity around delivering
        // the city result.
        ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, nextIntent(RegisterActivity.class)).setup();
        RegisterActivity reg = rc.get();
        type(reg, R.id.register_number, "13700001234");
        assertEquals("请选择城市", clickToast(reg, R.id.tv_submit));
        click(reg, R.id.select_city);
        Intent cityIntent = nextIntent(WebViewtActivity.class);
        WebViewtActivity web = start(WebViewtActivity.class, cityIntent);
        WebView page = web.findViewById(R.id.sender_list_webview);
        // Reads the page the city picker loaded and checks that it calls the slkj interface with
        // id 2 and the city name, then makes that same call directly, as the page would.
        assertTrue(new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next()
                .contains("slkj.ResultCheckCityInfo('2','杭州市')"));
        ((WebViewFunction) shadowOf(page).getJavascriptInterface("slkj")).ResultCheckCityInfo("2", "杭州市");
        idle(100);
        // The result is delivered while the activity is paused and is followed by resume, the
        // order Android uses for onActivityResult.
        rc.pause();
        shadowOf(reg).receiveResult(cityIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        rc.resume();
        assertEquals("杭州市", text(reg.findViewById(R.id.city_location)));
        click(reg, R.id.chronometer);
        // The SMS code is read back from the test server's record for this number.
        waitUntil("an SMS code", () -> server.lastCode("13700001234") != null);
        type(reg, R.id.register_verfy, server.lastCode("13700001234"));
        type(reg, R.id.register_password, "run12345");
        // Without ticking the agreement box, the submit is refused with a toast that names the
        // service agreement.
        assertTrue(clickToast(reg, R.id.tv_submit).contains("服务协议"));
        click(reg, R.id.allow_server);
        click(reg, R.id.tv_submit);
        // Registration must end on the main screen with Type 1, and the server record must hold
        // city id 2 and the chosen password.
        assertEquals(1, nextIntent(MainVoiceActivity.class).getIntExtra("Type", 0));
        assertEquals(2, server.getDriver("13700001234").cityId);
        assertEquals("run12345", server.getDriver("13700001234").pwd);
    }

    @Test
    public void forgotPasswordThenReset() {
        String phone = savedDriver();
        click(openLogin(), R.id.txt_forgetpwd);
        VerifiphoneActivity verify = start(VerifiphoneActivity.class, nextIntent(VerifiphoneActivity.class));
        type(verify, R.id.edit_phone, phone);
        click(verify, R.id.chronometer);
        // The confirm button becoming enabled is taken as the sign that the code request has
        // finished.
        waitUntil("an SMS code", () -> verify.findViewById(R.id.btn_sure).isEnabled());
        assertEquals("验证码不能为空", clickToast(verify, R.id.btn_sure));
        type(verify, R.id.edit_code, server.lastCode(phone));
        click(verify, R.id.btn_sure);
        ModifyPwdActivity reset = start(ModifyPwdActivity.class, nextIntent(ModifyPwdActivity.class));
        type(reset, R.id.edit_new_pwd, "new12345");
        // The confirmation differs in its last digit, so the mismatch error must show on the
        // confirm field.
        type(reset, R.id.edit_confirm_pwd, "new12346");
        click(reset, R.id.btn_sure);
        assertEquals("新密码两次输入不一致", String.valueOf(((EditText) reset.findViewById(R.id.edit_confirm_pwd)).getError()));
        type(reset, R.id.edit_confirm_pwd, "new12345");
        assertEquals("重置密码成功", clickToast(reset, R.id.btn_sure));
        nextIntent(MainVoiceActivity.class);
        assertEquals("new12345", server.getDriver(phone).pwd);
        // The reset also logs in: the saved token must be the server's current one.
        assertEquals(server.getDriver(phone).token, app().getBaseUserInfoConfig().getToken());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        SettingActivity settings = openSettings();
        String phone = app().getBaseUserInfoConfig().getUserPhone();
        clickText(settings.findViewById(R.id.setting_list0), "修改登录密码");
        ModifyPwdActivity modify = start(ModifyPwdActivity.class, nextIntent(ModifyPwdActivity.class));
        type(modify, R.id.edit_new_pwd, "chg12345");
        type(modify, R.id.edit_confirm_pwd, "chg12345");
        click(modify, R.id.btn_sure);
        // An empty old password must be refused on its own field.
        assertEquals("请输入您的旧密码", String.valueOf(((EditText) modify.findViewById(R.id.edit_old_pwd)).getError()));
        type(modify, R.id.edit_old_pwd, PASSWORD);
        click(modify, R.id.btn_sure);
        waitUntil("the screen to close", modify::isFinishing);
        assertEquals("chg12345", server.getDriver(phone).pwd);
        assertEquals("chg12345", app().getBaseUserInfoConfig().getPassword());
    }

    @Test
    public void logOut() throws Exception {
        SettingActivity settings = openSettings();
        String phone = app().getBaseUserInfoConfig().getUserPhone();
        click(settings, R.id.btn_more_exit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出该账户吗?", text(confirm.findViewById(R.id.title)));
        confirm.findViewById(R.id.sure).performClick();
        // Logout must return to the splash screen with Close set and the static isExit flag
        // raised; the flag is then cleared so later tests in this JVM start normally.
        assertTrue(nextIntent(SplashActivity.class).getBooleanExtra("Close", false) && SplashActivity.isExit);
        SplashActivity.isExit = false;
        assertEquals("", server.getDriver(phone).token);
        assertEquals("", app().getBaseUserInfoConfig().getUserId());
        assertEquals("", app().getBaseUserInfoConfig().getPassword());
    }

    /**
     * Runs after every test, so a forced-update config set by one test cannot block the next
     * launch.
     */
    @After
    public void noUpdate() {
        server.setConfig("UpdateForced", "0");
        server.setConfig("UpdateUrl", "");
    }

    @Test
    public void serverForcedDialogsAndUpdate() throws Exception {
        server.setConfig("UpdateForced", "1");
        server.setConfig("UpdateUrl", server.getHostUrl() + "files/app.apk");
        server.setConfig("UpdateNote", "请升级到新版本");
        start(SplashActivity.class, launcher());
        // A forced update at launch must show the update note in a dialog screen.
        assertEquals("请升级到新版本", text(start(CommonDialogActivity.class, nextIntent(CommonDialogActivity.class)).findViewById(R.id.title)));
        noUpdate();
        Activity main = launchLoggedIn();
        String phone = app().getBaseUserInfoConfig().getUserPhone(), token = app().getBaseUserInfoConfig().getToken();
        // Each forceNext sets one reply for this phone, and clicking right_function makes the
        // request that receives it; code -10 must show its message in a dialog.
        server.forceNext(phone, -10, "今晚系统维护");
        click(main, R.id.right_function);
        assertEquals("今晚系统维护", text(start(CommonDialogActivity.class, nextIntent(CommonDialogActivity.class)).findViewById(R.id.title)));
        server.forceNext(phone, -3, "登录已过期");
        click(main, R.id.right_function);
        // Code -3 must log in again silently: the token changes to the server's new one and no
        // screen opens.
        waitUntil("a silent re-login", () -> !token.equals(app().getBaseUserInfoConfig().getToken()));
        assertEquals(server.getDriver(phone).token, app().getBaseUserInfoConfig().getToken());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        server.forceNext(phone, -9, "新版本上线");
        click(main, R.id.right_function);
        Intent update = nextIntent(CommonDialogActivity.class);
        CommonDialogActivity ask = start(CommonDialogActivity.class, update);
        assertEquals("新版本上线", text(ask.findViewById(R.id.title)));
        click(ask, R.id.sure);
        UpdateDialogActivity progress = start(UpdateDialogActivity.class, nextIntent(UpdateDialogActivity.class));
        // Started services are only recorded, not run, so the test creates and starts the Type 4
        // download service itself. That service must hand an APK to an outside installer and close
        // the progress screen.
        Robolectric.buildService(DaemonService.class, nextService(DaemonService.class, 4)).create().startCommand(0, 1);
        assertEquals("application/vnd.android.package-archive", nextIntent(null).getType());
        assertTrue(progress.isFinishing());
        // The apk.apk file in the download folder must hold exactly this text.
        assertEquals("stand-in update package", new String(Files.readAllBytes(new File(FileUtils.getDownloadFile(app()), "apk.apk").toPath()), "UTF-8"));
        // Reopening the same update prompt and cancelling must exit the app.
        click(start(CommonDialogActivity.class, update), R.id.cancel);
        assertTrue(nextIntent(SplashActivity.class).getBooleanExtra("Close", false));
        server.forceNext(phone, -4, "账号已在其他设备登录");
        click(main, R.id.right_function);
        // Code -4 ends the session: an offline dialog shows, and the user id is already cleared
        // before the user confirms.
        CommonDialogActivity offline = start(CommonDialogActivity.class, nextIntent(CommonDialogActivity.class));
        assertEquals("下线通知！", text(offline.findViewById(R.id.dialog_title)));
        assertEquals("", app().getBaseUserInfoConfig().getUserId());
        click(offline, R.id.sure);
        assertTrue(nextIntent(SplashActivity.class).getBooleanExtra("Close", false));
        SplashActivity.isExit = false;
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static NewLoginActivity openLogin() {
        // Clearing the saved password stops auto-login, so the splash screen leads to the login
        // screen.
        app().getBaseUserInfoConfig().setPassword("");
        start(SplashActivity.class, launcher());
        return start(NewLoginActivity.class, nextIntent(NewLoginActivity.class));
    }

    private static SettingActivity openSettings() throws Exception {
        Activity main = launchLoggedIn();
        click(main, R.id.left_function);
        SelfInfoActivity me = start(SelfInfoActivity.class, nextIntent(SelfInfoActivity.class));
        ListView functions = me.findViewById(R.id.bottom_function);
        // The function list may fill later, so the test waits for the settings row before clicking
        // it.
        waitUntil("the function list", () -> shadowOf(functions).findIndexOfItemContainingText("设置") >= 0);
        shadowOf(functions).clickFirstItemContainingText("设置");
        return start(SettingActivity.class, nextIntent(SettingActivity.class));
    }

    /** Waits for the app to start an activity of this class (null: an outside one), skipping others. */
    private static Intent nextIntent(Class<? extends Activity> cls) {
        Intent[] out = new Intent[1];
        // Drains the started-activity queue and discards intents that don't match until a match
        // appears; null matches only intents with no component, such as the installer intent.
        waitUntil((cls == null ? "an outside activity" : cls.getSimpleName()) + " started", () -> {
            for (Intent i; out[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; )
                if (cls == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) out[0] = i;
            return out[0] != null;
        });
        return out[0];
    }

    private static Intent nextService(Class<?> cls, int type) {
        Intent[] out = new Intent[1];
        waitUntil(cls.getSimpleName() + " started", () -> {
            for (Intent i; out[0] == null && (i = shadowOf(app()).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(cls.getName()) && i.getIntExtra("Type", 0) == type) out[0] = i;
            return out[0] != null;
        });
        return out[0];
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    private static void clickText(View root, String s) {
        View v = root;
        // Picks the first direct child whose screen text contains s. If that child is not
        // clickable, the search goes down into it; if no child matches, the root itself is
        // clicked.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount() && v == root; i++)
                if (StartTest.screenText(((ViewGroup) root).getChildAt(i)).contains(s)) v = ((ViewGroup) root).getChildAt(i);
        if (v != root && !v.isClickable()) clickText(v, s);
        else v.performClick();
    }

    /** Clicks a view as a user can: it must be shown and enabled; activities started before are forgotten. */
    private static void click(Activity a, int id) {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        // The loop above empties the started-activity queue, so a later nextIntent sees only the
        // activities this click starts.
        View v = a.findViewById(id);
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    private static String clickToast(Activity a, int id) {
        // Resetting first makes ShadowToast forget older toasts, so only the toast from this click
        // is returned.
        ShadowToast.reset();
        click(a, id);
        return waitToast();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
