/*
 * Drives the app under Robolectric from the launcher through auto-login into MainVoiceActivity,
 * then checks work state, the order halls, my orders and grabbing against both the screen and the
 * server's Store records. launch() sets the location shadow and lets each test change the saved
 * runner's record before the splash runs, so the app reads those flags at login. It keeps the main
 * activity's controller in mainCtl, so popUp and closed can pause and resume it around
 * SpeakOrderActivity as a real pop-up would. relayout, drag and pullDown supply the layout passes
 * and touches Robolectric does not produce by itself. rowsText and grabButton lay a list out again
 * before reading it, so newly loaded rows exist as child views.
 */
package com.milanix.beltanex.worker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.activity.newres.GrabErrorDialog;
import com.alvirel.common.SelectPhotoUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.worker.activity.GrabSettingActivity;
import com.milanix.beltanex.worker.activity.ModeSettingActivity;
import com.milanix.beltanex.worker.activity.OrderFiltrateActivity;
import com.milanix.beltanex.worker.activity.QRTeachShareActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.veltavia.worker.activity.QuickIndentInformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import cn.jpush.android.api.JPushInterface;
import standin.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-20: work state, the order halls, my orders and grabbing, from the launcher against the backend stand-in. */
public class MainOrderJobsTest extends AppTest {
    /**
     * Server record of the runner that launch logs in. Tests set its flags before launch and
     * afterwards read fields such as work, broadcast and transport to see what the app sent.
     */
    private Store.Driver me;
    /**
     * Controller of the main activity from the last launch, kept so the pop-up helpers can pause
     * and resume it.
     */
    private ActivityController<MainVoiceActivity> mainCtl;

    /** Launcher → auto-login as a new runner (set up on the stand-in first) → the main screen, location on or off. */
    private MainVoiceActivity launch(boolean gps, Consumer<Store.Driver> setup) {
        // Location state is set before the splash starts, so the main screen's first check already
        // sees it.
        gps(gps);
        me = server.getDriver(savedDriver());
        // setup runs before the launcher intent, so the changed flags are already on the server
        // when the app logs in and fetches the runner's info.
        setup.accept(me);
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The intent the splash started carries the logged-in state into the main activity;
        // setup() takes it through create, start and resume.
        mainCtl = Robolectric.buildActivity(MainVoiceActivity.class, nextStarted(splash)).setup();
        MainVoiceActivity m = mainCtl.get();
        // The self-info text containing "小时" appears only once the server's reply has been drawn,
        // so later steps see loaded data.
        waitText("小时", m.findViewById(R.id.user_info_view));
        while (shadowOf(m).getNextStartedActivity() != null) ;
        return m;
    }

    /**
     * Turns the overall location switch and the GPS provider on or off together.
     */
    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void relayout(View v) {
        // A fixed 480 by 40000 pixel pass lets a ListView create child views for every row that
        // fits, which getChildAt, screenText and the touch helpers need.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 40000);
    }

    private static String text(View v) {
        return StartTest.screenText(v);
    }

    private static void waitText(String what, final View v) {
        waitUntil("\"" + what + "\" on screen", () -> text(v).contains(what));
    }

    private static void waitToast(String what) {
        // Only the latest toast is compared, so a different toast shown afterwards hides an
        // earlier match.
        waitUntil("toast " + what, () -> what.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog dialog() {
        // Returns the last dialog created, which may already be dismissed; callers check isShowing
        // where that matters.
        return ShadowDialog.getLatestDialog();
    }

    /** Starts work, then opens the order-taking modes from the button that appears. */
    private static ModeSettingActivity openModes(MainVoiceActivity m) {
        // The mode button appears only after the start-work reply arrives, hence the wait before
        // clicking it.
        m.findViewById(R.id.btn_sb).performClick();
        waitUntil("mode button", () -> m.findViewById(R.id.btn_mode).isShown());
        m.findViewById(R.id.btn_mode).performClick();
        return next(m, ModeSettingActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Asserts the started intent targets cls, then starts cls with that same intent so its
        // extras reach the new activity.
        Intent i = nextStarted(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    @Test
    public void mainScreenFirstRun() throws Exception {
        // First run: the QR teaching screen must come right after the main screen.
        MainVoiceActivity m = (MainVoiceActivity) launchLoggedIn();
        QRTeachShareActivity teach = next(m, QRTeachShareActivity.class);
        teach.findViewById(R.id.qr_share_teach).performClick();
        assertTrue(teach.isFinishing());
        // Back on the main screen must not finish it.
        m.onBackPressed();
        assertTrue(!m.isFinishing());
        // A second launch from the launcher must not open the teaching screen again; the
        // one-second idle gives the main screen time to start anything it would.
        SplashActivity again = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MainVoiceActivity m2 = start(MainVoiceActivity.class, nextStarted(again));
        idle(1000);
        assertEquals(null, shadowOf(m2).getNextStartedActivity());
    }

    @Test
    public void refreshMyStatus() {
        // Location off, and no changes to the runner's record.
        MainVoiceActivity m = launch(false, d -> { });
        View banner = m.findViewById(R.id.ll_open_gps);
        assertTrue(banner.isShown() && text(banner).contains("您需要打开定位服务才能正常接单"));
        m.findViewById(R.id.tv_open_gps).performClick();
        // The banner's link opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(m).getAction());
        gps(true);
        // Pausing and resuming mimics coming back from those settings after location was switched
        // on.
        mainCtl.pause().resume(); // back from the location settings
        // 125 minutes online is 2 hours 5 minutes, which the refresh must show as "2小时5分".
        me.onlineMs = 125 * 60000L;
        Store.Order o = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        // An order held by this runner in state 3 is what makes the trace count read "1".
        o.driver = me;
        o.state = 3;
        pullDown(m.findViewById(R.id.refresh_view)); // a finger pulls the home screen down
        waitText("2小时5分", m.findViewById(R.id.user_info_view));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("1", ((TextView) m.findViewById(R.id.trace_order_num)).getText().toString());
        // With no active network, the same link now only shows the network toast; the toast is
        // checked at once, so it is raised in the click itself.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        m.findViewById(R.id.tv_open_gps).performClick();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWork() throws Exception {
        // With startPhoto set, the transport dialog demands a work photo before confirming.
        MainVoiceActivity m = launch(true, d -> d.startPhoto = 1);
        m.findViewById(R.id.btn_sb).performClick();
        idle(300);
        Dialog transport = dialog();
        assertTrue(transport.isShowing() && text(transport.getWindow().getDecorView()).contains("电动车"));
        transport.findViewById(R.id.sure).performClick();
        // Confirming without a photo is refused with this toast.
        assertEquals("请上传接单照", ShadowToast.getTextOfLatestToast());
        // The camera permission is granted first, so the tap launches the capture intent directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        transport.findViewById(R.id.select_photo).performClick();
        Intent camera = nextStarted(m);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Robolectric's capture writes nothing, so three bytes are written where the app looks:
        // its photo folder plus the output URI's last path segment.
        Files.write(new File(SelectPhotoUtils.getPhotoPath(app()), out.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        // The first result answers the camera; the app then starts a further activity, answered
        // here with OK and an empty intent.
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(m).receiveResult(nextStarted(m), Activity.RESULT_OK, new Intent());
        transport.findViewById(R.id.sure).performClick();
        // work turns 1 on the server only after the photo upload and the start request both
        // succeed.
        waitUntil("at work on the stand-in", () -> me.work == 1);
        // The saved photo URL begins with the server's host URL, and transport is recorded as "1".
        assertTrue(me.workPhoto.startsWith(server.getHostUrl()) && me.transport.equals("1"));
        waitUntil("stop button shown", () -> m.findViewById(R.id.btn_sg).isShown() && !transport.isShowing());
    }

    @Test
    public void stopWork() {
        // With jumpTake set, the start-work tap goes through without the transport dialog, as the
        // wait below relies on.
        MainVoiceActivity m = launch(true, d -> { d.jumpTake = 1; d.stopTips = 1; });
        m.findViewById(R.id.btn_sb).performClick();
        waitUntil("at work", () -> me.work == 1 && m.findViewById(R.id.btn_sg).isShown());
        // Forces the runner's next request to fail, so the first stop dialog has no server tips
        // and shows its plain text with "下一分钟".
        server.forceNext(me.phone, 0, "服务器繁忙");
        m.findViewById(R.id.btn_sg).performClick();
        waitUntil("stop dialog without tips", () -> dialog().isShowing() && text(dialog().getWindow().getDecorView()).contains("下一分钟"));
        // Continuing keeps the runner at work, so the stop button can be tapped again.
        dialog().findViewById(R.id.continue_work).performClick();
        m.findViewById(R.id.btn_sg).performClick();
        // This time the tips come from the server, including today's count of 0 orders.
        waitUntil("stop dialog with the stand-in's tips", () -> dialog().isShowing() && text(dialog().getWindow().getDecorView()).contains("今日已完成0单"));
        dialog().findViewById(R.id.stop_work).performClick();
        waitUntil("off work", () -> me.work == 0 && m.findViewById(R.id.btn_sb).isShown() && !dialog().isShowing());
        assertEquals(View.GONE, m.findViewById(R.id.btn_sg).getVisibility());
    }

    @Test
    public void broadcastRecommendModes() {
        MainVoiceActivity m = launch(true, d -> { d.jumpTake = 1; d.intercept = 1; });
        ModeSettingActivity mode = openModes(m);
        View broadcast = mode.findViewById(R.id.btn_order_bord);
        // Broadcast starts selected and the recommend switch is shown.
        assertTrue(broadcast.isShown() && broadcast.isSelected() && mode.findViewById(R.id.btn_order_recomend).isShown());
        // A failed reply must leave both the button and the server's broadcast flag unchanged.
        server.forceNext(me.phone, 0, "设置失败，请重试");
        broadcast.performClick();
        waitToast("设置失败，请重试");
        assertTrue(broadcast.isSelected() && me.broadcast == 1);
        broadcast.performClick();
        waitToast("设置成功");
        assertTrue(!broadcast.isSelected() && me.broadcast == 0);
        idle(200);
        // The main screen shows broad_close once broadcast is off; the short idle lets it redraw.
        assertTrue(m.findViewById(R.id.broad_close).isShown());
        mode.findViewById(R.id.btn_order_recomend).performClick();
        waitUntil("recommend off", () -> me.forceAssign == 0 && !mode.findViewById(R.id.btn_order_recomend).isSelected());
    }

    @Test
    public void orderTakingSettings() {
        MainVoiceActivity m = launch(true, d -> { d.jumpTake = 1; d.intercept = 1; });
        ModeSettingActivity mode = openModes(m);
        mode.findViewById(R.id.grab_layout).performClick();
        GrabSettingActivity grab = next(mode, GrabSettingActivity.class);
        // Toggling the hot-box option saves hotBox 1 and selects the option.
        grab.findViewById(R.id.carray_or_no).performClick();
        waitToast("修改成功");
        assertTrue(me.hotBox == 1 && grab.findViewById(R.id.carray_or_no).isSelected());
        // Turning this off sets jumpTake to 0, so starting work will show the order-taking
        // settings again.
        grab.findViewById(R.id.btn_order_set).performClick();
        waitToast("开始接单时将显示接单设置。");
        assertEquals(0, me.jumpTake);
        GridView transports = grab.findViewById(R.id.transport_list);
        // Position 1 picks the second transport, which the save below records as "2".
        transports.performItemClick(null, 1, 1);
        // Clears toasts, so the wait can only pass on a toast raised by the confirm below.
        ShadowToast.reset();
        grab.findViewById(R.id.sure).performClick();
        waitToast("修改成功");
        // A successful save also closes the settings screen.
        assertTrue(me.transport.equals("2") && grab.isFinishing());
    }

    @Test
    public void browseOrderHall() {
        // Eleven orders: the first page must hold exactly 10, so the eleventh appears only after
        // loading more.
        for (int k = 0; k < 11; k++) server.addOrder(2, 0, "书院街" + k + "号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        MainVoiceActivity m = launch(true, d -> { });
        m.findViewById(R.id.item_1).performClick();
        PullToRefreshListView hall = m.mFragmentSecond.getView().findViewById(R.id.main_list);
        ListView rows = hall.getRefreshableView();
        // Header rows are subtracted so only order rows are counted.
        waitUntil("first page", () -> rows.getCount() - rows.getHeaderViewsCount() == 10);
        relayout(hall);
        // Dragging up 600 pixels over the laid-out list triggers loading the next page.
        drag(hall, -600);
        waitUntil("second page", () -> rows.getCount() - rows.getHeaderViewsCount() > 10);
        for (int k = 0; k < 11; k++) assertTrue(rowsText(rows).contains("书院街" + k + "号"));
        // Position 0 opens nothing within a second, while position 1 opens the order pop-up.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle(1000);
        assertEquals(null, shadowOf(m).getNextStartedActivity());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent popUp = nextStarted(m);
        assertEquals(SpeakOrderActivity.class.getName(), popUp.getComponent().getClassName());
    }

    @Test
    public void filterSchoolOrders() {
        // Two school orders with different pickup places, so the filter can keep one of them.
        Store.Order a = server.addOrder(3, 0, "校门口快递站", "1号宿舍楼", "113.66,34.76", "113.67,34.77", 5);
        Store.Order b = server.addOrder(3, 0, "西门快递站", "2号宿舍楼", "113.66,34.76", "113.67,34.77", 5);
        MainVoiceActivity m = launch(true, d -> d.school = 1);
        m.findViewById(R.id.item_1).performClick();
        View second = m.mFragmentSecond.getView();
        ListView hall = ((PullToRefreshListView) second.findViewById(R.id.main_list)).getRefreshableView();
        waitUntil("both school orders", () -> rowsText(hall).contains("校门口快递站") && rowsText(hall).contains("西门快递站"));
        second.findViewById(R.id.ll_filtrate_take).performClick();
        // The filter screen is started by hand from the captured intent, so its result can be
        // passed back below.
        Intent open = nextStarted(m);
        OrderFiltrateActivity f = start(OrderFiltrateActivity.class, open);
        ListView places = f.findViewById(R.id.lv_filtrate);
        // One entry per pickup place.
        waitUntil("places", () -> places.getCount() == 2);
        // Laid out again after expanding, since expanding adds the child rows read next.
        relayout(places);
        places.getChildAt(0).findViewById(R.id.view_item_click).performClick();
        relayout(places);
        ViewGroup dorms = places.getChildAt(0).findViewById(R.id.view_item_child);
        // Which child holds a's dorm depends on a's takeId; with takeId 101 it is child 0,
        // "1号宿舍楼", otherwise child 1.
        int pick = a.takeId == 101 ? 0 : 1;
        assertEquals(a.takeId == 101 ? "1号宿舍楼" : "2号宿舍楼", ((TextView) dorms.getChildAt(pick).findViewById(R.id.tv_item_select_text)).getText().toString());
        dorms.getChildAt(pick).findViewById(R.id.click_layout).performClick();
        f.findViewById(R.id.tv_commit).performClick();
        // Hands the filter's result code and intent back to the main activity, as the system would
        // on finishing.
        shadowOf(m).receiveResult(open, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        waitUntil("only the chosen place", () -> rowsText(hall).contains("校门口快递站") && !rowsText(hall).contains("西门快递站"));
        // The label counts the chosen places, here 1.
        assertEquals("取货地筛选(1)", ((TextView) second.findViewById(R.id.tv_filtrate_take)).getText().toString());
        second.findViewById(R.id.ll_filtrate_take).performClick();
        open = nextStarted(m);
        f = start(OrderFiltrateActivity.class, open);
        // Cancel clears the selection before committing, so the label goes back to "不限" and both
        // orders return.
        f.findViewById(R.id.tv_cancel).performClick();
        f.findViewById(R.id.tv_commit).performClick();
        shadowOf(m).receiveResult(open, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        waitUntil("no filter again", () -> rowsText(hall).contains("西门快递站"));
        assertEquals("取货地筛选(不限)", ((TextView) second.findViewById(R.id.tv_filtrate_take)).getText().toString());
    }

    @Test
    public void quickOrderHall() {
        server.addOrder(1, 0, "快送起点路8号", "快送终点路9号", "113.66,34.76", "113.68,34.78", 9);
        MainVoiceActivity m = launch(true, d -> d.quick = 1);
        // With quick set, the second tab opens the quick hall instead of my orders.
        m.findViewById(R.id.item_2).performClick();
        ListView quick = ((PullToRefreshListView) m.mFragmentQuick.getView().findViewById(R.id.quick_list)).getRefreshableView();
        waitUntil("quick order listed", () -> rowsText(quick).contains("快送起点路8号"));
        assertTrue(rowsText(quick).contains("立即抢单"));
    }

    @Test
    public void myOngoingOrders() {
        MainVoiceActivity m = launch(true, d -> { });
        // Orders are added after launch and handed to this runner in states 3 and 5; the list is
        // fetched when the tab opens.
        Store.Order waiting = server.addOrder(2, 0, "待取货路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        Store.Order carrying = server.addOrder(2, 0, "配送中路2号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        waiting.driver = me;
        waiting.state = 3;
        carrying.driver = me;
        carrying.state = 5;
        // Without quick, the second tab is my orders (mFragmentThird).
        m.findViewById(R.id.item_2).performClick();
        ListView mine = ((PullToRefreshListView) m.mFragmentThird.getView().findViewById(R.id.main_list)).getRefreshableView();
        waitUntil("both of my orders", () -> rowsText(mine).contains("待取货路1号") && rowsText(mine).contains("配送中路2号"));
        m.mFragmentThird.getView().findViewById(R.id.view_setting).performClick();
        Dialog sort = dialog();
        // Chooses the state option that keeps only the order in state 5.
        sort.findViewById(R.id.view_state2).performClick();
        sort.findViewById(R.id.tv_submit).performClick();
        waitUntil("only the order on its way", () -> !rowsText(mine).contains("待取货路1号") && rowsText(mine).contains("配送中路2号"));
    }

    @Test
    public void grabFromList() {
        // GrabMode 0 makes grabbing go through a confirm dialog on the list.
        server.setConfig("GrabMode", "0");
        Store.Order o = server.addOrder(1, 0, "抢单起点路3号", "抢单终点路4号", "113.66,34.76", "113.68,34.78", 9);
        Store.Order taken = server.addOrder(1, 0, "他人已抢路5号", "抢单终点路4号", "113.66,34.76", "113.68,34.78", 9);
        MainVoiceActivity m = launch(true, d -> { d.quick = 1; d.jumpTake = 1; });
        m.findViewById(R.id.btn_sb).performClick();
        waitUntil("at work", () -> me.work == 1);
        m.findViewById(R.id.item_2).performClick();
        ListView quick = ((PullToRefreshListView) m.mFragmentQuick.getView().findViewById(R.id.quick_list)).getRefreshableView();
        waitUntil("orders listed", () -> rowsText(quick).contains("抢单起点路3号") && rowsText(quick).contains("他人已抢路5号"));
        grabButton(quick, "抢单起点路3号").performClick();
        Dialog confirm = dialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("确认抢单"));
        confirm.findViewById(R.id.sure).performClick();
        // Here "sure" only closes the dialog, and nothing is grabbed; "cancel" is the button that
        // sends the grab below.
        assertTrue(!confirm.isShowing() && o.driver == null);
        // The second order goes to another runner on the server after the list was loaded, so its
        // row is still on screen.
        server.addDriver("13800000019", PASSWORD, "别的骑手"); // another runner has taken this order meanwhile
        taken.driver = server.getDriver("13800000019");
        taken.state = 3;
        grabButton(quick, "他人已抢路5号").performClick();
        dialog().findViewById(R.id.cancel).performClick();
        // The server's refusal appears as a GrabErrorDialog.
        waitUntil("refused", () -> dialog() instanceof GrabErrorDialog && dialog().isShowing());
        assertTrue(text(dialog().getWindow().getDecorView()).contains("订单已被其他骑手抢走"));
        grabButton(quick, "抢单起点路3号").performClick();
        dialog().findViewById(R.id.cancel).performClick();
        waitToast("抢单成功");
        assertTrue(o.driver == me && o.state == 3);
        // After a successful grab the detail screen opens with the order id under "order".
        Intent detail = nextStarted(m);
        assertEquals(QuickIndentInformationActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(o.id, detail.getStringExtra("order"));
        // The grabbed order leaves the quick hall, and my orders becomes the visible tab.
        assertTrue(!rowsText(quick).contains("抢单起点路3号"));
        assertTrue(m.mFragmentThird.getUserVisibleHint());
        ListView mine = ((PullToRefreshListView) m.mFragmentThird.getView().findViewById(R.id.main_list)).getRefreshableView();
        waitUntil("under my orders", () -> rowsText(mine).contains("抢单起点路3号"));
    }

    @Test
    public void hearNewOrderAndGrab() {
        // GrabMode 1 makes pushed orders open a spoken pop-up with its own grab button.
        server.setConfig("GrabMode", "1");
        Store.Order a = server.addOrder(2, 0, "播报甲路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        Store.Order b = server.addOrder(2, 0, "播报乙路2号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        MainVoiceActivity m = launch(true, d -> d.jumpTake = 1);
        m.findViewById(R.id.btn_sb).performClick();
        // Also waits for the app's own stored work state, so push handling already sees the runner
        // at work.
        waitUntil("at work", () -> me.work == 1 && app().getBaseAppConfig().getStartWorkState() == 1);
        ActivityController<SpeakOrderActivity> speak = popUp(m, a);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        tts.setOnUtteranceProgressListener(null); // Robolectric's engine ends an utterance at once; a real one is still speaking
        // Reports engine start-up by hand, since the shadow never calls the init listener itself.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Prefixing "" turns a null text into "null", so the check waits instead of throwing
        // before anything is spoken.
        waitUntil("the order spoken", () -> ("" + shadowOf(tts).getLastSpokenText()).contains("播报甲路1号"));
        // Refusing shows this toast and finishes the pop-up.
        dialog().findViewById(R.id.btn_jj).performClick();
        assertEquals("此订单将不再播报。", ShadowToast.getTextOfLatestToast());
        waitUntil("refused", () -> speak.get().isFinishing());
        closed(speak);
        // Pushing the refused order again opens nothing, checked on the application so any starter
        // counts.
        push(a);
        idle(1000);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        ActivityController<SpeakOrderActivity> grab = popUp(m, b);
        // The same speech engine instance speaks the second order.
        assertTrue(shadowOf(tts).getLastSpokenText().contains("播报乙路2号"));
        dialog().findViewById(R.id.btn_grab).performClick();
        Intent detail = nextStarted(grab.get());
        assertEquals(FgbIndentInformationActivity.class.getName(), detail.getComponent().getClassName());
        // Only the grabbed order is assigned; the refused one stays free.
        assertTrue(b.driver == me && b.state == 3 && a.driver == null);
    }

    /** The stand-in pushes an order through JPush; the pop-up the app opens over the main screen (which pauses). */
    private ActivityController<SpeakOrderActivity> popUp(MainVoiceActivity m, Store.Order o) {
        push(o);
        Intent i = nextStarted(m);
        assertEquals(SpeakOrderActivity.class.getName(), i.getComponent().getClassName());
        // The main screen pauses because the pop-up now covers it.
        mainCtl.pause();
        ActivityController<SpeakOrderActivity> c = Robolectric.buildActivity(SpeakOrderActivity.class, i).setup();
        assertTrue(dialog().isShowing() && text(dialog().getWindow().getDecorView()).contains(o.start));
        return c;
    }

    /** A finished pop-up goes away and the main screen is back on top. */
    private void closed(ActivityController<?> c) {
        // Follows Android's order when a covering activity finishes: it pauses, the one below
        // resumes, then it stops and is destroyed.
        c.pause();
        mainCtl.resume();
        c.stop().destroy();
    }

    private static void push(Store.Order o) {
        // The order id sits inside msginfo, a JSON string nested in the JSON extras, hence the
        // double escaping; InfoType 3 marks it as an order.
        JPushInterface.deliverNotification(app(), null, "新订单", "", "{\"msginfo\":\"{\\\"InfoType\\\":3,\\\"OrderID\\\":\\\"" + o.id + "\\\"}\"}");
    }

    private static String rowsText(ListView list) {
        relayout(list);
        return text(list);
    }

    private static View grabButton(ListView list, String row) {
        relayout(list);
        // Only rows laid out as children are searched; a row not found fails the test.
        for (int k = 0; k < list.getChildCount(); k++)
            if (text(list.getChildAt(k)).contains(row)) return list.getChildAt(k).findViewById(R.id.btn_grab);
        throw new AssertionError("no row " + row);
    }

    /** A finger dragged dy pixels over the view (negative: up, to load the next page). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Upward drags start low and downward ones high, so the path stays inside the view: dy
        // -600 gives y 1000, 700, 400, 400.
        float y = dy > 0 ? 100 : 1000;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {y, y + dy / 2, y + dy, y + dy};
        // Down, two moves and up, 10 ms apart, all at x 100.
        for (int k = 0; k < 4; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, actions[k], 100, ys[k], 0));
    }

    /** A finger pulls a refresh layout down. Robolectric draws no frames, so the spinner's animation end is delivered as a frame would. */
    private static void pullDown(ViewGroup layout) {
        relayout(layout);
        drag(layout, 600);
        try {
            // onAnimationEnd is not public on View, so it is reached through reflection.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int k = 0; k < layout.getChildCount(); k++)
                if (layout.getChildAt(k) instanceof android.widget.ImageView) end.invoke(layout.getChildAt(k)); // the layout's own spinner
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of leaving the spinner running.
            throw new AssertionError(e);
        }
    }
}
