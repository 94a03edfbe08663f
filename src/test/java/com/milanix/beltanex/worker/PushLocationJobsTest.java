/*
 * Drives the push receivers, the push message dispatcher, the location upload service, global tip
 * dialogs and the SDK callback screens through Robolectric against the in-process server from the
 * shared test base. Each test starts the app, feeds JSON push payloads through the shared push
 * helper or the SDK delivery hooks, and checks the resulting notifications, dialogs, saved config
 * or server state. The helpers at the end stand for passing time: they pick out the started
 * LocationService intent and build it, fire its next alarm, and read notification titles back by
 * id.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.alvirel.push.chat.FinalsChatActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.milanix.beltanex.worker.service.LocationService;
import com.milanix.beltanex.worker.wxapi.WXEntryActivity;
import com.milanix.beltanex.worker.wxapi.WXPayEntryActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.jpush.android.api.JPushInterface;
import finals.view.SystemDialogNotification;
import standin.backend.Store;

import static com.milanix.beltanex.worker.ChatPacketJobsTest.click;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.clearStarted;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.dialog;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.pick;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.push;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.startNext;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.teamChat;
import static com.milanix.beltanex.worker.ChatPacketJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 67-72: push receivers and dispatcher, the location upload service, global tips, SDK callback screens. */
public class PushLocationJobsTest extends AppTest {

    @Test
    public void job67JPushReceiver() throws Exception {
        launchLoggedIn();
        Store.Driver me = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        // Waits until the server's stored pushId for this driver matches the local JPush
        // registration id, which shows the device info reached the server.
        waitUntil("the device info uploaded", () -> JPushInterface.getRegistrationID(app()).equals(me.pushId));
        push("{\"msginfo\":\"{\\\"InfoType\\\":1,\\\"MsgTitle\\\":\\\"新消息\\\",\\\"MsgContent\\\":\\\"明天有雨\\\"}\"}");
        // The message notification is expected one below the id the voice activity keeps, and the
        // unread count for bucket 0 must rise to exactly 1.
        assertEquals("新消息", title(MainVoiceActivity.NotificationId - 1));
        assertEquals(1, app().getBaseUserInfoConfig().getUnReadMessageNumber(0));
    }

    @Test
    public void job68OtherAndXgPush() throws Exception {
        launchLoggedIn();
        Store.Driver me = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        // The location service must already be started before uploadLocation, because its alarm is
        // what triggers the upload.
        startLocationService();
        uploadLocation();
        waitUntil("XG registered", () -> XGPushConfig.getToken(app()).length() > 0);
        waitUntil("the XG token uploaded", () -> XGPushConfig.getToken(app()).equals(me.thirdPushId));
        assertTrue(XGPushManager.deliverTextMessage(app(), "通知", "{\"infotype\":26,\"MsgTitle\":\"系统通知\",\"MsgContent\":\"今晚有雨\"}"));
        dialog("今晚有雨");
        // With this server config set to "1", the next upload must leave the XG token empty.
        server.setConfig("AndroidOrderPushConfig", "1");
        uploadLocation();
        waitUntil("XG unregistered", () -> XGPushConfig.getToken(app()).isEmpty());
    }

    @Test
    public void job69PushDispatcher() throws Exception {
        launchLoggedIn();
        Store.Order o = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        String order = "{\"infotype\":0,\"ordercode\":\"" + o.id + "\",\"MsgTitle\":\"新订单\",\"MsgContent\":\"金水路1号\"}";
        push(order);
        // Each push kind is expected under its own notification id: 2 for this order push, 3 for
        // the list update and 11 for the service reply.
        assertEquals("新订单", title(2));
        push("{\"infotype\":2,\"MsgTitle\":\"订单列表有更新\"}");
        assertEquals("订单列表有更新", title(3));
        push("{\"infotype\":22,\"NotifyId\":\"66\"}");
        assertTrue(app().getBaseUserInfoConfig().getSmallRedPackageList().contains("66"));
        server.setConfig("ServicePhone", "4001112222");
        push("{\"infotype\":8}");
        assertEquals("4001112222", app().getBaseSystemConfig().getServerPhone());
        push("{\"infotype\":9,\"NotifyId\":\"77\",\"MsgTitle\":\"客服回复\",\"MsgContent\":\"已处理\"}");
        assertEquals("客服回复", title(11));
        assertEquals(1, app().getBaseSystemConfig().getPidUnReadCount("77"));
        server.forceNext(app().getBaseUserInfoConfig().getUserPhone(), -4, "您的账号已在其他设备登录");
        push("{\"infotype\":10}");
        // Clearing every notification first makes the null check below depend only on the repeated
        // order push, not on the one posted earlier under id 2.
        notifications().cancelAll();
        push(order);
        // After the forced -4 reply and the infotype 10 push, the same order push must no longer
        // post anything under id 2.
        assertNull(title(2));
    }

    @Test
    public void job69TwoOrderPushesBackToBack() throws Exception {
        server.getDriver(savedDriver()).work = 1;
        app().getBaseAppConfig().setStartWorkState(1);
        Activity main = startNext(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        clearStarted();
        Store.Order a = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        Store.Order b = server.addOrder(2, 0, "金水路2号", "花园路2号", "113.66,34.76", "113.68,34.78", 12);
        // The first order arrives straight through the JPush delivery hook and the second through
        // the push helper, so both are queued before the main screen is brought up.
        assertTrue(JPushInterface.deliverNotification(app(), null, "", "", "{\"infotype\":3,\"ordercode\":\"" + a.id + "\"}"));
        push("{\"infotype\":3,\"ordercode\":\"" + b.id + "\"}");
        startNext(main);
        // Closing the first order's dialog is what must release the second order, which then shows
        // under the system dialog notification id.
        click(dialog("金水路1号").findViewById(R.id.close));
        waitUntil("the second order announced", () -> title(SystemDialogNotification.NOTIFICATION_ID) != null);
        assertTrue(shadowOf(notifications()).getNotification(SystemDialogNotification.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT).contains("金水路2号"));
    }

    @Test
    public void job70LocationUploadService() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(34.76);
        here.setLongitude(113.66);
        // The fixed GPS fix, 34.76 and 113.66, is what the server must later record; exact double
        // equality holds because both sides use the same literals.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Store.Driver me = server.getDriver(savedDriver());
        me.work = 1;
        app().getBaseAppConfig().setStartWorkState(1);
        Activity main = startNext(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        // The order's first coordinate pair, 113.661,34.761, sits about 0.001 degree from the fix,
        // and this order must be announced after the upload.
        Store.Order o = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.661,34.761", "113.68,34.78", 12);
        startLocationService();
        wakeUp();
        clearStarted();
        uploadLocation();
        waitUntil("the position uploaded", () -> me.lat == 34.76 && me.lng == 113.66 && me.announced.contains(o.id));
        assertEquals(SpeakOrderActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        Store.Order next = server.addOrder(2, 0, "金水路2号", "花园路2号", "113.661,34.761", "113.68,34.78", 12);
        // Only the alarm fires here, without the minute of idle that uploadLocation adds, and the
        // new order must stay unannounced.
        wakeUp();
        assertTrue(!me.announced.contains(next.id));
    }

    @Test
    public void job71GlobalTips() throws Exception {
        Activity main = launchLoggedIn();
        String url = server.getHostUrl() + "pages?action=4021";
        // The dialog's confirm button must open the web screen with a url extra that begins with
        // NotifyBody; the check is a prefix match, so anything the app adds after it is allowed.
        push("{\"infotype\":25,\"NotifyId\":\"##gotoForword\",\"MsgTitle\":\"活动\",\"MsgContent\":\"今晚加价\",\"NotifyBody\":\"" + url + "\"}");
        click(dialog("今晚加价").findViewById(R.id.sure));
        Intent web = nextStarted(main);
        assertEquals(WebViewtActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(url));
        push("{\"infotype\":16}");
        dialog("您有一笔预约订单需要去完成");
    }

    @Test
    public void job72SdkCallbackScreens() throws Exception {
        FinalsChatActivity chat = teamChat(launchLoggedIn());
        click(chat, "红包");
        Activity give = startNext(chat);
        type(give, R.id.txt_red_envelops_setting, "恭喜");
        type(give, R.id.txt_red_envelops_count, "1");
        type(give, R.id.txt_red_envelops_total, "1");
        click(give.findViewById(R.id.submit_money));
        Activity confirm = startNext(give);
        pick((ListView) confirm.findViewById(R.id.pay_list_view), "微信支付");
        click(confirm.findViewById(R.id.sure_pay));
        Activity wx = startNext(confirm);
        // The WeChat pay entry screen must finish at once, and the app then shows its
        // cancelled-operation dialog.
        assertTrue(wx instanceof WXPayEntryActivity && wx.isFinishing());
        dialog("操作已取消！");
        // Each SDK callback screen must be declared so the package manager resolves it, and must
        // finish right after it is launched with a bare intent.
        for (Class<?> c : new Class<?>[]{WXEntryActivity.class, WBShareActivity.class}) {
            assertNotNull(app().getPackageManager().resolveActivity(new Intent(app(), c), 0));
            assertTrue(start((Class<? extends Activity>) c, new Intent(app(), c)).isFinishing());
        }
    }

    // ---------------------------------------------------------------- helpers

    static void startLocationService() {
        // Precondition: the app has already started LocationService. Started-service intents are
        // taken off the queue and thrown away until its intent appears; if it never appears, the
        // queue runs empty and the loop fails.
        Intent i;
        while (!(i = shadowOf(app()).getNextStartedService()).getComponent().getClassName().equals(LocationService.class.getName())) ;
        // Only create() runs here, without onStartCommand, so the service's setup runs, presumably
        // scheduling the alarm that wakeUp fires.
        Robolectric.buildService(LocationService.class, i).create();
    }

    /** The location service's alarm goes off. */
    static void wakeUp() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Only the earliest scheduled alarm is fired, so the alarm that matters must be the next
        // one due when this runs.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // A further second of idle lets the work started by the alarm, such as the upload and its
        // server reply, complete before the caller checks results.
        idle(1000);
    }

    /** A minute passes and the location service's alarm goes off. */
    static void uploadLocation() {
        // One minute of idle comes first, so that by the time the alarm fires, enough time has
        // passed for the service to upload again.
        idle(60000);
        wakeUp();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The title of the notification posted under id, or null. */
    static String title(int id) {
        Notification n = shadowOf(notifications()).getNotification(id);
        // Returns null both when nothing is posted under the id and when the notification has no
        // title extra.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }
}
