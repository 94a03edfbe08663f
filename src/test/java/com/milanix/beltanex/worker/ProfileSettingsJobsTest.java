/*
 * Robolectric tests of the profile, self-service and settings screens, reached from the launcher
 * or a logged-in main screen. Most tests open Me with left_function; there, row 0 of the
 * server-fed function list opens settings and row 1 opens the service screen. Results are checked
 * on the server's Store.Driver record, on app config values and on toasts or started intents.
 * dropStarted empties the queue of started activities before a tap, so nextStarted returns the
 * screen that tap opened. withText and clickText find clickable views by their shown text, and
 * takePhoto and crop answer the camera and crop screens with results.
 */
package com.milanix.beltanex.worker;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.HangZhouActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.common.dialog.BaseProgressDialog;
import com.alvirel.common.FileUtils;
import com.alvirel.dialog.DriverLevelShareDialog;
import com.alvirel.dialog.InviteShareQRDialog;
import com.beltanex.screenshot.dialog.ScreenshotShareBottomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.zxing.ScanZxingActivity;
import com.milanix.beltanex.worker.activity.AboutActivity;
import com.milanix.beltanex.worker.activity.ChangeHeadPicActivity;
import com.milanix.beltanex.worker.activity.CompleteInfoActivity;
import com.milanix.beltanex.worker.activity.DriverApplyLeaveActivity;
import com.milanix.beltanex.worker.activity.DriverLeaveActivity;
import com.milanix.beltanex.worker.activity.DriverLevelActivity;
import com.milanix.beltanex.worker.activity.DriverServiceActivity;
import com.milanix.beltanex.worker.activity.NewInvitePeopleActivity;
import com.milanix.beltanex.worker.activity.NewOrderTestActivity;
import com.milanix.beltanex.worker.activity.OffLineActivity;
import com.milanix.beltanex.worker.activity.OfflineNavActivity;
import com.milanix.beltanex.worker.activity.PerformanceSettingActivity;
import com.milanix.beltanex.worker.activity.SelfInfoActivity;
import com.milanix.beltanex.worker.activity.SetPayPasswordActivity;
import com.milanix.beltanex.worker.activity.SettingActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.milanix.beltanex.worker.activity.indes.FirstDriverIndexActivity;
import com.milanix.beltanex.worker.service.LocationService;
import com.milanix.beltanex.worker.view.AdDialogSpecialItemView;
import com.milanix.beltanex.worker.view.CancelAgreementDialog;
import com.milanix.beltanex.worker.view.CommonTipDialog;
import com.veltavia.time.view.ChooseLeaveView;
import com.wt.beltanex.worker.redpackage.SettingPayPasswordActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import finals.AppBar;
import finals.view.DialogADbar;
import standin.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34-48: profile, self-service and settings, from the launcher. */
public class ProfileSettingsJobsTest extends AppTest {

    /**
     * Resets the start-page and glory-review config after every test, so a test that stops midway
     * cannot leave those pages on for later launches.
     */
    @After
    public void endCampaign() {
        server.setConfig("StartupPageUrl", "");
        server.setConfig("DriverGloryReview", "0");
    }

    /** Job 34: Me shows the server profile; the function list routes ##goToSettingAction to Set. */
    @Test
    public void myProfile() throws Exception {
        SelfInfoActivity me = openMe(launchLoggedIn());
        TextView name = (TextView) me.findViewById(R.id.user_name);
        // The name arrives with the profile request, so the test waits until it is filled.
        waitUntil("profile", () -> name.getText().length() > 0);
        assertEquals("测试骑手", name.getText().toString());
        // Row 0 of the function list starts SettingActivity.
        assertEquals(SettingActivity.class.getName(), openFunction(me, 0).getComponent().getClassName());
    }

    /** Job 35: check 3042, camera, crop, upload 5001; the server keeps the face; a refused check toasts. */
    @Test
    public void changeHeadPhoto() throws Exception {
        SelfInfoActivity me = openMe(launchLoggedIn());
        Store.Driver d = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        ((AppBar) me.findViewById(R.id.app_bar)).getRightPanel().performClick();
        Intent pick = nextStarted(me);
        ChangeHeadPicActivity chg = start(ChangeHeadPicActivity.class, pick);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        chg.findViewById(R.id.change_head_camera).performClick();
        // takePhoto then crop must run in this order, as the screen starts the camera first and
        // the crop screen after it.
        takePhoto(chg);
        crop(chg);
        assertEquals("头像上传成功", waitToast());
        // The server keeps the uploaded face under its files/ URL, and the app config holds the
        // same URL.
        assertTrue(d.face.startsWith(server.getHostUrl() + "files/"));
        assertEquals(d.face, app().getBaseAppConfig().getDriverFace());
        // Hands the head screen's result back to Me, as the system would on return.
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, shadowOf(chg).getResultIntent());
        // Three changes on the server record make the next check refuse with the daily-limit
        // toast.
        d.headChanges = 3;
        assertEquals("今日修改头像次数已用完", clickToast(((AppBar) me.findViewById(R.id.app_bar)).getRightPanel()));
    }

    /** Job 36: a new runner fills the form, uploads the four photos (5001-5004) and submits 3010; at the appointment home offers the sign-in scan. */
    @Test
    public void completeProfile() throws Exception {
        String phone = savedDriver();
        // accountState 0 and an empty name make the main screen show the complete-info entry.
        server.getDriver(phone).accountState = 0;
        server.getDriver(phone).name = "";
        Activity main = launch();
        dropStarted();
        main.findViewById(R.id.goto_perfect_info).performClick();
        CompleteInfoActivity ci = start(CompleteInfoActivity.class, nextStarted(main));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ((EditText) ci.findViewById(R.id.sfz)).setText("41010219900101123X");
        ((EditText) ci.findViewById(R.id.now_address)).setText("金水路1号");
        ((EditText) ci.findViewById(R.id.second_contact)).setText("13900000001");
        // Every field except the name is filled, so the name is the first thing the form asks for.
        assertEquals("请输入姓名", clickToast(ci.findViewById(R.id.tv_submit)));
        ((EditText) ci.findViewById(R.id.username)).setText("张三");
        // Each of the four picture views opens a chooser whose takephoto_txt1 starts the camera;
        // settle waits for each upload before the next picture is taken.
        for (int id : new int[]{R.id.img_logo, R.id.submit_sfz_hands, R.id.submit_sfz_front, R.id.submit_sfz_reverse}) {
            ci.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt1).performClick();
            takePhoto(ci);
            crop(ci);
            settle();
        }
        assertEquals("提交成功", clickToast(ci.findViewById(R.id.tv_submit)));
        // Submitting sets accountState to 1 and stores the name and the uploaded ID picture URLs
        // on the server.
        assertEquals(1, server.getDriver(phone).accountState);
        assertEquals("张三", server.getDriver(phone).name);
        assertTrue(server.getDriver(phone).idBack.startsWith(server.getHostUrl()));
        // accountState 2 together with an appointment time of now is what makes the home screen
        // show the sign-in card.
        server.getDriver(phone).accountState = 2; // reviewed; signs on at the appointment, which is now
        server.getDriver(phone).appointTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Activity home = launch();
        // The card is found by its text anywhere under the window's decor view.
        waitUntil("the sign-in card", () -> withText(home.getWindow().getDecorView(), "扫码签到") != null);
        dropStarted();
        withText(home.getWindow().getDecorView(), "扫码签到").performClick();
        // Tapping the card starts the QR scan screen.
        assertEquals(ScanZxingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    /** Job 37: refresh shows the device's address and uploads its position; the map needs a network. */
    @Test
    @Config(shadows = ChatPacketJobsTest.StreetGeocoder.class)
    public void refreshMyLocation() throws Exception {
        Activity main = launchLoggedIn();
        // The service is run here so the refresh below can get a reading from the fix.
        ServiceController<LocationService> svc = runLocationService();
        simulateFix();
        assertEquals("定位成功 当前位置金水路1号", clickToast(main.findViewById(R.id.refresh_location)));
        assertTrue(((TextView) main.findViewById(R.id.myself_location)).getText().toString().endsWith("金水路1号"));
        Store.Driver d = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        // An exact double comparison works because the server stores the values the app sent,
        // which came from these literals.
        waitUntil("position uploaded", () -> d.lat == 34.76 && d.lng == 113.66);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the map entry only toasts; the saved NetworkInfo is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络不可用，请检查网络连接", clickToast(main.findViewById(R.id.my_location)));
        shadowOf(cm).setActiveNetworkInfo(net);
        dropStarted();
        main.findViewById(R.id.my_location).performClick();
        assertEquals(OfflineNavActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The service controller is destroyed so the service does not outlive the test.
        svc.destroy();
    }

    /** Job 38: level page 3039 offers the level picture, downloaded and shared to WeChat. */
    @Test
    public void runnerLevelAndShare() throws Exception {
        SelfInfoActivity me = openMe(launchLoggedIn());
        // The score is set before the level page opens, so its request reads 160; the dialog
        // reports 140 points missing, which puts the next level at 300.
        server.getDriver(app().getBaseUserInfoConfig().getUserPhone()).gradeScore = 160;
        me.findViewById(R.id.user_credit_ll).performClick();
        DriverLevelActivity level = start(DriverLevelActivity.class, nextStarted(me));
        waitUntil("level share dialog", () -> shown(DriverLevelShareDialog.class) != null);
        Dialog share = shown(DriverLevelShareDialog.class);
        assertEquals("距下一等级还差140分", ((TextView) share.findViewById(R.id.driver_congratulations)).getText().toString());
        // The share target is installed before the share tap, so the bottom dialog lists it.
        installWeChat();
        share.findViewById(R.id.driver_share_button).performClick();
        waitUntil("share targets", () -> shown(ScreenshotShareBottomDialog.class) != null);
        clickText(shown(ScreenshotShareBottomDialog.class).getWindow().getDecorView(), "微信");
        Intent send = nextStarted(level);
        assertEquals("com.tencent.mm", send.getPackage());
        // The level picture is downloaded as tmp.png before it is shared.
        assertTrue(new File(FileUtils.getDownloadFile(level), "tmp.png").length() > 0);
        ShadowToast.reset();
        // Returning RESULT_OK from the share intent makes the screen toast that sharing succeeded.
        shadowOf(level).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("分享成功", waitToast());
    }

    /** Job 39: invite page shows the recommend count (3040) and saves the QR picture. */
    @Test
    public void invitePeople() throws Exception {
        Activity main = launchLoggedIn();
        server.addDriver("13700000001", PASSWORD, "李四");
        // One driver with the logged-in phone as referee gives a count of 1.
        server.getDriver("13700000001").referee = app().getBaseUserInfoConfig().getUserPhone();
        SelfInfoActivity me = openMe(main);
        me.findViewById(R.id.ll_self_qcode).performClick();
        NewInvitePeopleActivity invite = start(NewInvitePeopleActivity.class, nextStarted(me));
        TextView total = (TextView) invite.findViewById(R.id.tv_total_reward);
        // clickText returns false until the QR item exists, so the wait both waits for it and taps
        // it once.
        waitUntil("invite info", () -> total.getText().length() > 0 && clickText(invite.findViewById(R.id.invite_share_panel), "二维码"));
        assertEquals("已邀请1位骑手", total.getText().toString());
        Dialog qr = shown(InviteShareQRDialog.class);
        assertEquals("保存成功", clickToast(qr.findViewById(R.id.save)));
        // The saved QR picture lands in the public DCIM folder as qr.jpg.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "qr.jpg").length() > 0);
    }

    /** Job 40: Svc → pause: count 3060/3, apply 3060/1 (reason required), resume from home 3060/2. */
    @Test
    public void pauseTakingOrders() throws Exception {
        DriverLeaveActivity leave = applyForLeave();
        Store.Driver d = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        // applyForLeave has already clicked submit, so the next started screen is the form.
        Intent apply = nextStarted(leave);
        DriverApplyLeaveActivity form = start(DriverApplyLeaveActivity.class, apply);
        // The leave type picker's default is confirmed with sure.
        form.findViewById(R.id.layout_leave_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The start is 2 hours and the end 26 hours after the server time.
        pickTime(form, R.id.layout_leave_start_time, 2);
        pickTime(form, R.id.layout_leave_end_time, 26);
        assertEquals("请输入暂停接单原因", clickToast(form.findViewById(R.id.submit)));
        ((EditText) form.findViewById(R.id.edit_leave_reason)).setText("家里有事");
        assertEquals("申请成功", clickToast(form.findViewById(R.id.submit)));
        // A granted pause leaves the server record at accountState -7.
        assertEquals(-7, d.accountState);
        // The note is the leave type, then a comma, then the reason typed.
        assertEquals("回老家,家里有事", d.leaveNote);
        // Handing the form's result code back makes the leave screen reload its count, which drops
        // from 3 to 2.
        shadowOf(leave).receiveResult(apply, shadowOf(form).getResultCode(), null);
        waitText((TextView) leave.findViewById(R.id.tv_leave_num), "2");
        // A new launch shows the paused card; tapping it sets accountState back to 1.
        Activity home = launch();
        waitUntil("paused home card", () -> home.findViewById(R.id.go_to_leave) != null);
        home.findViewById(R.id.go_to_leave).performClick();
        waitUntil("orders resumed", () -> d.accountState == 1);
    }

    /** Job 40: at 22 o'clock the start picker offers 23 o'clock, which is taken as it stands. */
    @Test
    public void pauseFromTenPm() throws Exception {
        DriverApplyLeaveActivity form = start(DriverApplyLeaveActivity.class, nextStarted(applyForLeave()));
        int hour = Integer.parseInt(new SimpleDateFormat("H").format(new Date(app().getBaseSystemConfig().getRemoteServerTime())));
        // (46 - hour) % 24 always lands on 22 o'clock: hour 9 gives 37 % 24 = 13 hours, reaching
        // 22; hour 22 gives 0; hour 23 gives 23, reaching 22 the next day.
        ShadowSystemClock.advanceBy(Duration.ofHours((46 - hour) % 24)); // the phone's clock runs on to 22 o'clock
        form.findViewById(R.id.layout_leave_start_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        String start = ((TextView) form.findViewById(R.id.tv_leave_start_time)).getText().toString();
        assertTrue(start, start.endsWith("23时"));
    }

    /** From home, Me → service → 暂停接单 (3 left) → 申请; returns the leave screen that started the form. */
    private static DriverLeaveActivity applyForLeave() throws Exception {
        SelfInfoActivity me = openMe(launchLoggedIn());
        DriverServiceActivity svc = start(DriverServiceActivity.class, openFunction(me, 1));
        // clickText inside the wait keeps trying until the service items have loaded, then taps
        // the pause item.
        waitUntil("service items", () -> clickText(svc.getWindow().getDecorView(), "暂停接单"));
        DriverLeaveActivity leave = start(DriverLeaveActivity.class, nextStarted(svc));
        waitText((TextView) leave.findViewById(R.id.tv_leave_num), "3");
        // Submit starts the form; its intent is left in the queue for the caller.
        leave.findViewById(R.id.submit).performClick();
        return leave;
    }

    /** Job 41: discover opens the ad dialog (1009) and its page. */
    @Test
    public void discoverAds() throws Exception {
        Activity main = launchLoggedIn();
        dropStarted();
        main.findViewById(R.id.right_function).performClick();
        waitUntil("ad dialog", () -> shown(DialogADbar.class) != null);
        // The first AdDialogSpecialItemView in the ad dialog is tapped.
        find(shown(DialogADbar.class).getWindow().getDecorView(), AdDialogSpecialItemView.class).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebViewtActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("发现", web.getStringExtra("title"));
        // The page opened gets the title "发现" and a server URL with action 4018.
        assertTrue(web.getStringExtra("url").startsWith(server.getHostUrl() + "pages?action=4018"));
    }

    /** Job 42: the start page campaign, then the glory review, open after login and share their picture to WeChat. */
    @Test
    public void startAndGloryPages() throws Exception {
        // The start-page config is set before launching, so the login response carries it and the
        // main screen opens HangZhouActivity.
        server.setConfig("StartupPageImg", server.getHostUrl() + "files/startup.png");
        server.setConfig("StartupPageUrl", server.getHostUrl() + "pages?action=4018");
        server.setConfig("StartupPageShowShare", "1");
        Activity main = launchLoggedIn();
        HangZhouActivity page = start(HangZhouActivity.class, nextStarted(main));
        // The page's background only becomes a BitmapDrawable once the image has loaded.
        waitUntil("start page image", () -> page.findViewById(R.id.content).getBackground() instanceof BitmapDrawable);
        installWeChat();
        page.findViewById(R.id.share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        Intent send = nextStarted(page);
        assertEquals("com.tencent.mm", send.getPackage());
        // The shared stream URI points to a non-empty file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        server.setConfig("StartupPageUrl", "");
        // With the start page off and the glory review on, the next launch opens
        // FirstDriverIndexActivity.
        server.setConfig("DriverGloryReview", "1");
        dropStarted();
        FirstDriverIndexActivity glory = start(FirstDriverIndexActivity.class, nextStarted(launch()));
        // The title starts with the runner's name followed by "的荣耀时刻\n注册于".
        assertTrue(((TextView) glory.findViewById(R.id.title)).getText().toString().startsWith("测试骑手的荣耀时刻\n注册于"));
        glory.findViewById(R.id.share).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        assertEquals("com.tencent.mm", nextStarted(glory).getPackage());
    }

    /** Job 43: a runner with a pay password (known at login) resets it: SMS code (1002 biz 15) + login password, pay password twice, stored by 3035. */
    @Test
    public void payPassword() throws Exception {
        String phone = savedDriver();
        // The pay password is set on the server before launch, so the login response already
        // carries it.
        server.getDriver(phone).payPwd = "111111";
        SettingActivity set = openSet(openMe(launch()));
        shadowOf(app()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        clickText(set.getWindow().getDecorView(), "修改支付密码");
        SetPayPasswordActivity verify = start(SetPayPasswordActivity.class, nextStarted(set));
        // Requesting the SMS code makes the server record it; lastCode reads it back once the
        // request settles.
        verify.findViewById(R.id.chronometer_message).performClick();
        settle();
        ((EditText) verify.findViewById(R.id.verificode)).setText(server.lastCode(phone));
        ((EditText) verify.findViewById(R.id.login_password)).setText(PASSWORD);
        verify.findViewById(R.id.btn_next_step).performClick();
        Intent next = nextStarted(verify);
        SettingPayPasswordActivity pay = start(SettingPayPasswordActivity.class, next);
        // The first six digits are the new password; the mismatched second entry produces the
        // toast.
        typeDigits(pay, "123456");
        ShadowToast.reset();
        typeDigits(pay, "654321");
        assertEquals("两次输入密码不一致", waitToast());
        // The matching six digits are typed once more and confirmed with txt_sure; the server then
        // holds 123456.
        typeDigits(pay, "123456");
        assertEquals("密码重置成功", clickToast(pay.findViewById(R.id.txt_sure)));
        assertEquals("123456", server.getDriver(phone).payPwd);
    }

    /** Job 44: self-check reconnects push, then runs the location checks. */
    @Test
    public void orderTakingSelfCheck() throws Exception {
        SettingActivity set = openSet(openMe(launchLoggedIn()));
        simulateFix();
        // Push is stopped before the check screen opens, so opening it reconnects and toasts.
        JPushInterface.stopPush(app());
        ShadowToast.reset();
        clickText(set.getWindow().getDecorView(), "接单常规检测");
        NewOrderTestActivity check = start(NewOrderTestActivity.class, nextStarted(set));
        assertEquals("推送连接已断开，正在为您重新连接", waitToast());
        assertTrue(JPushInterface.getConnectionState(app()));
        check.findViewById(R.id.start_test).performClick();
        // While the check runs, the start button's label changes to cancel.
        waitText((TextView) check.findViewById(R.id.start_test), "取消检测");
        NewOrderTestActivity.NewOrderTestBean location = (NewOrderTestActivity.NewOrderTestBean)
                ((ListView) check.findViewById(R.id.list_view)).getAdapter().getItem(1);
        // The wait ends once the second sub-check is past state 1, and then the group and both
        // sub-checks are at state 2.
        waitUntil("location checked", () -> location.getBeanList().get(1).getState() > 1);
        assertEquals(2, location.getState());
        assertEquals(2, location.getBeanList().get(0).getState());
        assertEquals(2, location.getBeanList().get(1).getState());
        // A second tap while checking finishes the screen.
        check.findViewById(R.id.start_test).performClick();
        assertTrue(check.isFinishing());
    }

    /** Job 45: video list 1012, download, play, delete. */
    @Test
    public void offlineVideos() throws Exception {
        SettingActivity set = openSet(openMe(launchLoggedIn()));
        clickText(set.getWindow().getDecorView(), "离线视频");
        OffLineActivity off = start(OffLineActivity.class, nextStarted(set));
        ListView list = ((PullToRefreshListView) off.findViewById(R.id.main_list)).getRefreshableView();
        waitUntil("video list", () -> list.getAdapter().getCount() > 3);
        View row = list.getAdapter().getView(1, null, list);
        // 4096 bytes is 0.00390625 MB, which shows as 0.004MB at three decimals.
        assertEquals("新手入门 0.004MB", ((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.size)).getText());
        list.performItemClick(row, 1, 1);
        // A fresh row view is built each poll, so the state text is read from current adapter
        // data.
        waitUntil("video cached", () -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.state)).getText().toString().equals("缓存完成"));
        File video = new File(FileUtils.getDownloadFile(off), "新手入门.mp4");
        assertEquals(4096, video.length());
        list.performItemClick(row, 1, 1);
        Intent play = nextStarted(off);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The long-click listener is called directly; it brings up the delete view.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
        assertEquals("删除完毕", clickToast(off.findViewById(R.id.del_view)));
        assertFalse(video.exists());
    }

    /** Job 46: the city map downloads, pauses and completes. */
    @Test
    public void offlineCityMap() throws Exception {
        SettingActivity set = openSet(openMe(launchLoggedIn()));
        // The sub_title of the offline-map row moves from start, to a percentage while
        // downloading, to continue after a pause, to complete.
        TextView state = (TextView) withText(set.getWindow().getDecorView(), "离线地图").findViewById(R.id.sub_title);
        assertEquals("开始下载", state.getText().toString());
        clickText(set.getWindow().getDecorView(), "离线地图");
        waitUntil("downloading", () -> state.getText().toString().endsWith("%"));
        clickText(set.getWindow().getDecorView(), "离线地图");
        assertEquals("继续下载", state.getText().toString());
        clickText(set.getWindow().getDecorView(), "离线地图");
        waitText(state, "下载完成");
    }

    /** Job 47: password (required), reason, confirm, 3029 kept by the server. */
    @Test
    public void endContract() throws Exception {
        SettingActivity set = openSet(openMe(launchLoggedIn()));
        clickText(set.getWindow().getDecorView(), "申请解约");
        waitUntil("agreement dialog", () -> shown(CancelAgreementDialog.class) != null);
        Dialog dialog = shown(CancelAgreementDialog.class);
        // The first step refuses an empty password.
        assertEquals("密码不能为空", clickToast(dialog.findViewById(R.id.left_button)));
        ((EditText) dialog.findViewById(R.id.edit)).setText(PASSWORD);
        // The three clicks on left_button go from the password step, to the reason step, to the
        // confirmation.
        dialog.findViewById(R.id.left_button).performClick();
        ((EditText) dialog.findViewById(R.id.reason)).setText("找到了其他工作");
        dialog.findViewById(R.id.left_button).performClick();
        dialog.findViewById(R.id.left_button).performClick();
        waitUntil("result", () -> shown(CommonTipDialog.class) != null);
        assertEquals("解约申请已提交", ((TextView) shown(CommonTipDialog.class).findViewById(R.id.content)).getText().toString());
        // The server record keeps the request as cancelRequested.
        assertTrue(server.getDriver(app().getBaseUserInfoConfig().getUserPhone()).cancelRequested);
    }

    /** Job 48: performance switches, clear cache, about, withdrawal account page. */
    @Test
    public void otherSettingRows() throws Exception {
        SettingActivity set = openSet(openMe(launchLoggedIn()));
        View rows = set.getWindow().getDecorView();
        clickText(rows, "性能设置");
        PerformanceSettingActivity perf = start(PerformanceSettingActivity.class, nextStarted(set));
        int vibrate = app().getBaseAppConfig().getVibratorOn();
        perf.findViewById(R.id.vibrator_switch).performClick();
        // The vibrate switch flips the config value between 0 and 1, for example from 1 to 0.
        assertEquals(1 - vibrate, app().getBaseAppConfig().getVibratorOn());
        perf.findViewById(R.id.lock_run).performClick();
        assertEquals(0, app().getBaseUserInfoConfig().getUploadLocattionType());
        // All started services are drained and the last one is kept; after lock_run it carries
        // Command 2.
        Intent svc = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            svc = i;
        assertEquals(2, svc.getIntExtra("Command", 0));
        // External storage is mounted so the cache clearing reaches the external DCIM folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(app().getExternalFilesDir(Environment.DIRECTORY_DCIM), "old.jpg");
        new FileOutputStream(picture).close();
        assertEquals("清除成功", clickToast(withText(rows, "清除缓存")));
        assertFalse(picture.exists());
        clickText(rows, "关于我们");
        AboutActivity about = start(AboutActivity.class, nextStarted(set));
        assertEquals("版本号 V" + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        // the bar's back arrow shows and closes the screen
        assertNotNull(about.findViewById(R.id.bar_left_arrow_icon).getBackground());
        about.findViewById(R.id.bar_left_layout).performClick();
        assertTrue(about.isFinishing());
        clickText(rows, "提现账户");
        // The withdrawal account row opens a page whose url contains 4023.
        assertTrue(nextStarted(set).getStringExtra("url").contains("4023"));
    }

    /** Location is on and the device knows where it is (a network fix in Zhengzhou). */
    private static void simulateFix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(34.76);
        fix.setLongitude(113.66);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager lm = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before the fix is simulated, so the fix is reported as coming
        // from a working provider.
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.simulateLocation(fix);
    }

    /**
     * Resolves num plus each character to a view id of the activity's package and taps it; every
     * character needs such an id.
     */
    private static void typeDigits(Activity a, String digits) {
        for (char c : digits.toCharArray())
            a.findViewById(a.getResources().getIdentifier("num" + c, "id", a.getPackageName())).performClick();
    }

    private static SettingActivity openSet(SelfInfoActivity me) {
        // Row 0 of the function list opens settings, as myProfile checks.
        return start(SettingActivity.class, openFunction(me, 0));
    }

    /** Clicks row i of the profile's function list (from the server) and returns the screen it opens. */
    private static Intent openFunction(SelfInfoActivity me, int i) {
        ListView list = (ListView) me.findViewById(R.id.bottom_function);
        // The list comes from the server, so the wait lasts until it holds more than i rows.
        waitUntil("function list", () -> list.getAdapter().getCount() > i);
        // A fresh row view from the adapter is enough, because performItemClick only forwards it
        // to the listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return nextStarted(me);
    }

    /** Sets the time wheels of the picker that row opens to hoursAhead from the server's time, and confirms. */
    private static void pickTime(Activity a, int row, int hoursAhead) {
        a.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The long factor keeps the multiplication in long; 26 hours, for example, is 93,600,000
        // ms.
        long t = app().getBaseSystemConfig().getRemoteServerTime() + hoursAhead * 3600000L;
        ((ChooseLeaveView) picker.findViewById(R.id.choose_view)).setTime(new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date(t)), false);
        picker.findViewById(R.id.sure).performClick();
    }

    private static void waitText(TextView v, String text) {
        waitUntil("text " + text, () -> v.getText().toString().equals(text));
    }

    /** Installs a WeChat that can be launched and receives shared pictures. */
    private static void installWeChat() throws Exception {
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(wx, launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(wx, send);
    }

    /** Runs the location service that the app started at login, as Android would, up to its first alarm. */
    private static ServiceController<LocationService> runLocationService() {
        // Takes started services until the LocationService intent appears; services skipped on the
        // way are discarded.
        Intent i;
        do {
            i = shadowOf(app()).getNextStartedService();
        } while (!i.getComponent().getClassName().equals(LocationService.class.getName()));
        // Creates the service and runs onStartCommand with flags 0 and start id 1, then returns
        // the controller so the caller can destroy it.
        ServiceController<LocationService> c = Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Firing the next scheduled alarm makes the service take its first reading.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        return c;
    }

    /** Starts the launcher for the runner saved last (auto-login) and returns the main screen. */
    private static Activity launch() throws Exception {
        // The splash screen is started with a MAIN/LAUNCHER intent; the screen it starts next is
        // built as the main screen.
        Intent next = nextStarted(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        return start(MainVoiceActivity.class, next);
    }

    /** Clicks v and returns the next toast shown. */
    private static String clickToast(View v) {
        // Clearing the toasts first ties the returned text to this click.
        ShadowToast.reset();
        v.performClick();
        return waitToast();
    }

    /** Waits for the request's progress dialog to close. */
    private static void settle() {
        // The request counts as done once no BaseProgressDialog is showing.
        waitUntil("request done", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof BaseProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    private static SelfInfoActivity openMe(Activity main) {
        // Queues are emptied before the tap and after Me opens, so overlays Me starts by itself do
        // not reach a later nextStarted.
        dropStarted();
        main.findViewById(R.id.left_function).performClick();
        SelfInfoActivity me = start(SelfInfoActivity.class, nextStarted(main));
        dropStarted();
        return me;
    }

    /** Drops the screens started so far (the teaching overlays a screen opens by itself). */
    private static void dropStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
    }

    /** The showing dialog of that class, or null. */
    private static <T extends Dialog> T shown(Class<T> cls) {
        // Returns the first shown dialog of that class that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (cls.isInstance(d) && d.isShowing())
                return cls.cast(d);
        return null;
    }

    /** Answers the camera intent that a has started with a picture written where the app asked (its FileProvider path). */
    private static void takePhoto(Activity a) throws Exception {
        // The camera intent must be the next started activity on a.
        Intent cam = nextStarted(a);
        List<String> seg = ((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments();
        // The first segment of the output URI's path picks the root folder: "files" maps to
        // getFilesDir, "cache" to getCacheDir, anything else to the external files dir. For
        // example, files/pic/a.jpg becomes filesDir/pic/a.jpg.
        File root = seg.get(0).equals("files") ? a.getFilesDir() : seg.get(0).equals("cache") ? a.getCacheDir() : a.getExternalFilesDir(null);
        OutputStream out = new FileOutputStream(new File(root, TextUtils.join("/", seg.subList(1, seg.size()))));
        // The bytes of the PNG constant are written as the picture.
        out.write(Base64.getDecoder().decode(PNG));
        out.close();
        // RESULT_OK with no data; the app reads the picture from the file it asked for.
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
    }

    /** Confirms the crop screen that a has started and hands its result back. */
    private static void crop(Activity a) {
        // The crop intent must be the next activity a started; the crop screen's own result code
        // and intent are handed back to a.
        Intent i = nextStarted(a);
        UCropActivity c = start(UCropActivity.class, i);
        clickText(c.getWindow().getDecorView(), "确定");
        shadowOf(a).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /**
     * Depth-first search that checks the view itself first, then each child in order, and returns
     * the first instance found.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v))
            return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null)
                return t;
        }
        return null;
    }

    /** The clickable view (row, item, button) that shows the text, or null. */
    private static View withText(View v, String text) {
        // The text must match exactly; from the TextView the search climbs to the nearest
        // clickable ancestor, so a row's label resolves to the row.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.isClickable())
                v = (View) v.getParent();
            return v;
        }
        // Children are searched in order, so the first match in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static boolean clickText(View v, String text) {
        // Returns false when no view shows the text, which lets waitUntil callers retry until it
        // appears.
        View target = withText(v, text);
        return target != null && target.performClick();
    }

    /**
     * Base64 image data that takePhoto writes as the camera's picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
}
