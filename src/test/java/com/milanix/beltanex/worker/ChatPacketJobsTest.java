/*
 * Drives whole user scenarios of the app against the backend server from AppTest, then checks both
 * what the screens show and what the server's Store records (balances, grabs, mute flags, packet
 * states). Screens are reached by clicking views found through their visible text; incoming chat
 * arrives through JMessageClient.serverDeliver and pushes through
 * JPushInterface.deliverNotification. startNext builds each newly started activity by hand from
 * the intent its parent fired, and backTo passes the child's result back to the parent. click
 * drains pending started intents first, so startNext only sees what that click caused. Most
 * helpers then idle the main looper, so background requests and UI updates settle before the next
 * assertion.
 */
package com.milanix.beltanex.worker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.common.FUtils;
import com.alvirel.push.chat.FinalsChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.worker.activity.RedPacketActivity;
import com.milanix.beltanex.worker.activity.SplashActivity;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.photoselector.model.PhotoModel;
import com.wt.beltanex.worker.redpackage.RedPacketListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;
import standin.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 49-56: team and customer chat through the JMessage stand-in, team/app/countdown red packets, screenshot sharing. */
public class ChatPacketJobsTest extends AppTest {

    @Test
    @Config(shadows = StreetGeocoder.class)
    public void job49TeamAndCustomerChat() throws Exception {
        Activity main = launchLoggedIn();
        FinalsChatActivity chat = teamChat(main);
        // The teammate's chat identity is "d_" plus what addDriver returns, the same form job52
        // builds from a driver's id.
        String mate = "d_" + server.addDriver("13900000001", PASSWORD, "队友");
        say(chat, "大家好");
        // Group 1 with a null target makes this a team-group message from the teammate.
        hear(mate, 1, null, new TextContent("收到"));
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The voice button is held down, an empty tmp.amr is made in the download folder while it
        // is held, and it is released after two seconds; that duration is why the row is expected
        // to show 2''.
        touch(chat.mEditPanel.voice_speak_panel, MotionEvent.ACTION_DOWN);
        new FileOutputStream(new File(FUtils.getDownloadFile(app()), "tmp.amr")).close();
        idle(2000);
        touch(chat.mEditPanel.voice_speak_panel, MotionEvent.ACTION_UP);
        click(chat, "图片");
        // The photo picker's intent is answered with RESULT_OK and a "photos" extra holding one
        // PhotoModel that points at png().
        shadowOf(chat).receiveResult(nextStarted(chat), Activity.RESULT_OK, new Intent().putExtra("photos", photo()));
        click(chat, "位置");
        Activity map = startNext(chat);
        // StreetGeocoder answers every point with the park name, which is what the location row
        // must show.
        click(map.findViewById(R.id.appheader_btn_right));
        backTo(map, chat);
        // kinds lists newest first, so the order is location, image, voice, then the teammate's
        // reply and the greeting.
        assertEquals("location,image,voice,text,text,", kinds());
        assertTrue(rows(chat).matches(".*大家好.*收到.*2''.*紫荆山公园.*"));
        Store.Order o = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        // The order is given to the logged-in runner and set to state 3, the state in which the
        // third tab's list offers the start-task button clicked below.
        o.driver = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        o.state = 3;
        click(main.findViewById(R.id.item_2));
        click(shown(((PullToRefreshListView) ((MainVoiceActivity) main).mFragmentThird.getView().findViewById(R.id.main_list)).getRefreshableView(), "开始任务"));
        Activity detail = startNext(main);
        click(detail.findViewById(R.id.order_message));
        FinalsChatActivity single = (FinalsChatActivity) startNext(detail);
        pick((ListView) single.findViewById(R.id.pro_server_list), "我已到达，请出来取件");
        click(single.mEditPanel.submit);
        // A customer identity is "u_" plus the order's pubPhone; group 0 with this device's JIM
        // user name as target makes it a single chat to this runner.
        hear("u_" + o.pubPhone, 0, app().getBaseAppConfig().getJIMUName(), new TextContent("马上下来"));
        assertTrue(rows(single).matches(".*我已到达，请出来取件.*马上下来.*"));
    }

    @Test
    public void job50GroupMembersAndMuting() throws Exception {
        // The leader flag has to be set on a phone saved before the splash starts, so this test
        // does the login steps itself rather than calling launchLoggedIn, which would save a new
        // driver.
        String phone = savedDriver();
        server.setTeamLeader(phone);
        server.addDriver("13900000002", PASSWORD, "队员");
        FinalsChatActivity chat = teamChat(startNext(start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))));
        click(chat.findViewById(R.id.more));
        Activity members = startNext(chat);
        click(members.findViewById(R.id.setting_noallow_speak));
        Activity mute = startNext(members);
        click(rowOf((ListView) mute.findViewById(R.id.group_members), "队员").findViewById(R.id.switch_button));
        // The switch must reach the server, which now marks the teammate as not allowed to speak.
        assertTrue(!server.getDriver("13900000002").allowSpeak);
        backTo(mute, members);
        backTo(members, chat);
        assertTrue(rows(chat).contains("队员被禁言了"));
        server.getDriver(phone).allowSpeak = false;
        // msginfo is itself a JSON string holding JSON, hence the doubled escaping; after the
        // server mutes this runner, the info type 21 push must show the no_speak view.
        push("{\"msginfo\":\"{\\\"InfoType\\\":21,\\\"MsgContent\\\":\\\"3($)\\\"}\"}");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.no_speak).getVisibility());
    }

    @Test
    public void job51SendTeamRedPacket() throws Exception {
        FinalsChatActivity chat = teamChat(launchLoggedIn());
        Store.Driver me = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        // Balance 10 with pay password 123456 lets the 2-yuan packet below be paid from the
        // account.
        me.balance = 10;
        me.payPwd = "123456";
        click(chat, "红包");
        Activity give = startNext(chat);
        type(give, R.id.txt_red_envelops_setting, "恭喜");
        type(give, R.id.txt_red_envelops_total, "2");
        // A count of 0 must be refused with the tip text before the valid count of 2 is entered.
        type(give, R.id.txt_red_envelops_count, "0");
        assertEquals("红包个数至少1个", ((TextView) give.findViewById(R.id.packet_error_tip)).getText().toString());
        type(give, R.id.txt_red_envelops_count, "2");
        click(give.findViewById(R.id.submit_money));
        Activity confirm = startNext(give);
        ListView pays = (ListView) confirm.findViewById(R.id.pay_list_view);
        // The Alipay option is tried first only to see its prompt dialog, which is closed before
        // switching to account payment.
        pick(pays, "支付宝支付");
        click(confirm.findViewById(R.id.sure_pay));
        dialog("支付宝提示").dismiss();
        pick(pays, "账户支付");
        click(confirm.findViewById(R.id.sure_pay));
        Dialog pay = dialogWith(R.id.ll_setting_password);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_setting_password).getVisibility());
        for (char c : "123456".toCharArray())
            click(pay.findViewById(confirm.getResources().getIdentifier("num" + c, "id", confirm.getPackageName())));
        // The lambda polls the server-side driver: 10 minus the 2-yuan packet gives 8.
        waitUntil("the balance paid", () -> me.balance == 8);
        backTo(confirm, give);
        backTo(give, chat);
        assertTrue(rows(chat).contains("恭喜 | 口令红包"));
    }

    @Test
    public void job52OpenAndGrabTeamRedPacket() throws Exception {
        FinalsChatActivity chat = teamChat(launchLoggedIn());
        Store.Packet p = packetFrom("13900000003", "大吉");
        Map<String, String> bag = new HashMap<String, String>();
        bag.put("MessageType", "RED_BAG");
        bag.put("ID", p.id);
        bag.put("Password", "大吉");
        bag.put("Type", "0");
        bag.put("SendUserID", "d_" + server.getDriver("13900000003").id);
        bag.put("SendUserName", "发包人");
        // The custom content fields form the red-packet message the chat list renders; its
        // Password must match the packet's so that submitting it grabs a share.
        hear("d_" + server.getDriver("13900000003").id, 1, null, new CustomContent(bag));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        click(rowOf(list, "大吉").findViewById(R.id.red_bag));
        // Tapping the password bar and then submit sends the packet's password, which grabs one
        // share.
        click(chat.findViewById(R.id.red_bag_password_bg));
        click(chat.mEditPanel.submit);
        Dialog got = dialog("已存入余额");
        assertEquals(1, p.grabs.size());
        got.dismiss();
        // A second tap on a packet already grabbed opens the grab record screen instead of
        // grabbing again, so the server still counts one grab out of two shares.
        click(rowOf(list, "大吉").findViewById(R.id.red_bag));
        Activity record = startNext(chat);
        assertTrue(record instanceof RedPacketListActivity);
        waitUntil("the grab list", () -> StartTest.screenText(record.getWindow().getDecorView()).contains("已领取1/2个"));
        assertEquals(1, p.grabs.size());
    }

    @Test
    public void job53SmallRedPacketOnHome() throws Exception {
        Activity main = launchLoggedIn();
        Store.Packet p = packetFrom("13900000004", "");
        // Info type 22 with the packet's id as NotifyId makes the home screen show the small
        // packet entry.
        push("{\"infotype\":22,\"NotifyId\":\"" + p.id + "\"}");
        View packet = main.findViewById(R.id.recommend_packet);
        assertEquals(View.VISIBLE, packet.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the tap must stop at the offline toast and not reach the server;
        // the saved NetworkInfo is restored before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(packet);
        assertEquals("网络不可用，请检查网络连接", waitToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        click(packet);
        dialog("恭喜您抢到");
        assertEquals(1, p.grabs.size());
        assertEquals(View.GONE, packet.getVisibility());
    }

    @Test
    public void job54AppRedPacket() throws Exception {
        Activity main = launchLoggedIn();
        Store.Driver me = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        Store.AppPacket p = new Store.AppPacket();
        p.id = "88";
        p.money = 3;
        // The app packet expires an hour after now, so it is still open during the test.
        p.expires = System.currentTimeMillis() + 3600000;
        me.appPackets.add(p);
        // Old started intents are drained so that startNext below returns the screen opened by the
        // info type 30 push.
        clearStarted();
        push("{\"infotype\":30,\"MsgContent\":\"88($)1\"}");
        Activity red = startNext(main);
        assertTrue(red instanceof RedPacketActivity);
        Dialog bag = dialog("完成订单奖励");
        // forceNext sets up a failure for this runner that the first open attempt is expected to
        // hit, giving the retry toast; the second click must then open the packet.
        server.forceNext(me.phone, 0, "请求超时");
        click(bag.findViewById(R.id.redbag_open_btn));
        assertEquals("出错啦,请重试!", waitToast());
        click(bag.findViewById(R.id.redbag_open_btn));
        waitUntil("the packet opened", () -> p.state == 1);
        // The balance must equal the packet's money of 3.
        assertEquals(3.0, me.balance, 0.001);
        click(bag.findViewById(R.id.redbag_account_btn));
        assertTrue(nextStarted(red).getComponent().getClassName().equals(WebViewtActivity.class.getName()));
    }

    @Test
    public void job55CountdownRedPacket() throws Exception {
        Activity main = launchLoggedIn();
        Store.Driver me = server.getDriver(app().getBaseUserInfoConfig().getUserPhone());
        clearStarted();
        push("{\"infotype\":38,\"NotifyId\":\"3\"}");
        // An info type 38 push alone must not open any screen; the packet screen is reached
        // through the home GIF.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main.findViewById(R.id.tv_packet_gif));
        Activity packet = startNext(main);
        click(dialogWith(R.id.btn_open_bag).findViewById(R.id.btn_open_bag));
        click(dialog("限时120分钟完成3单即可领取").findViewById(R.id.cancel));
        // Cancelling the rule dialog after opening must still leave the server's countdown packet
        // in state 2.
        assertEquals(2, me.countPacket.state);
        backTo(packet, main);
        View count = main.findViewById(R.id.count_packet_view);
        waitUntil("the running countdown on home", count::isShown);
        // A down then an up event on the countdown view is what opens its screen with the progress
        // dialog.
        touch(count, MotionEvent.ACTION_DOWN);
        touch(count, MotionEvent.ACTION_UP);
        startNext(main);
        dialog("当前进度: 0/3");
        for (int i = 0; i < 3; i++) {
            Store.Order o = server.addOrder(2, 0, "金水路" + i + "号", "花园路2号", "113.66,34.76", "113.68,34.78", 10);
            o.driver = me;
            o.state = 10;
            // Three orders of this runner are set to state 10 with the current time as finish
            // time, in the same format the server stores, so that progress can reach 3 of 3.
            o.finishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        // A second info type 38 push with an empty NotifyId must pay the 5.00 reward into the
        // balance.
        push("{\"infotype\":38,\"NotifyId\":\"\"}");
        dialog("5.00元已到账户余额！");
        assertEquals(5.0, me.balance, 0.001);
    }

    @Test
    public void job56ShareScreenshot() throws Exception {
        Activity main = launchLoggedIn();
        awaitTeam(main);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Screenshots/");
        image.put(MediaStore.Images.Media.DATE_ADDED, ShadowSystem.currentTimeMillis() / 1000);
        // A screenshot row is inserted into MediaStore and its DATA column queried to learn the
        // file path the provider gave it.
        Cursor c = app().getContentResolver().query(app().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File shot = new File(c.getString(0));
        c.close();
        shot.getParentFile().mkdirs();
        Files.copy(png().toPath(), shot.toPath());
        // The image file is written only after the row exists; notifyChange then lets the app's
        // observer see the new screenshot and offer the share dialog.
        app().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        click(dialogWith(R.id.share_view).findViewById(R.id.share_view));
        click(find(dialog("战队聊天").getWindow().getDecorView(), "战队聊天"));
        startNext(main);
        assertEquals("分享成功", waitToast());
        // Sharing to team chat must leave exactly one image message in group 1.
        assertEquals("image,", kinds());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the team chat from home (the backend put every runner into team group 1). */
    static FinalsChatActivity teamChat(Activity main) throws Exception {
        awaitTeam(main);
        click(main, "战队聊天");
        return (FinalsChatActivity) startNext(main);
    }

    /** Waits until home knows the runner's team. */
    static void awaitTeam(Activity main) {
        waitUntil("the team chat entry", () -> find(main.getWindow().getDecorView(), "战队聊天") != null);
    }

    /** A paid team packet of 1 yuan in 2 shares from a new teammate with this phone. */
    static Store.Packet packetFrom(String phone, String password) {
        server.addDriver(phone, PASSWORD, "发包人");
        server.getDriver(phone).balance = 5;
        server.getDriver(phone).payPwd = "111111";
        // Balance 5 covers the 1-yuan packet in 2 shares, paid with this driver's pay password.
        return server.sendPacket(phone, 1, 2, password);
    }

    /** Another JMessage user sends this (to group, or else to user to). */
    static void hear(String from, long group, String to, MessageContent content) {
        // serverDeliver must accept the message; the idle then lets the chat list show it.
        assertTrue(JMessageClient.serverDeliver(from, group, to, content));
        idle(1000);
    }

    static void say(FinalsChatActivity chat, String text) {
        chat.mEditPanel.edit_text.setText(text);
        click(chat.mEditPanel.submit);
    }

    /** Content types of team group 1, newest first. */
    static String kinds() {
        StringBuilder b = new StringBuilder();
        // At most the ten newest messages of group 1 are listed, each followed by a comma, so an
        // empty group gives "".
        for (Message m : JMessageClient.getGroupConversation(1).getMessagesFromNewest(0, 10)) b.append(m.getContentType()).append(',');
        return b.toString();
    }

    /** What the chat list shows, row by row. */
    static String rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(" /").append(StartTest.screenText(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    /**
     * getNextStartedActivity removes one intent per call, so the empty loop drains the app's queue
     * of started intents.
     */
    static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) ;
    }

    /** Starts the activity that from started last. */
    static Activity startNext(Activity from) throws Exception {
        Intent next = nextStarted(from);
        // The target activity class comes from the intent's component, and the same intent is
        // passed on so its extras reach the new screen.
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Closes child and hands its result to parent, which then comes back to the front. */
    static void backTo(Activity child, Activity parent) {
        child.finish();
        // The child's own intent is handed over as the request, so the parent receives the result
        // code and data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Resuming the parent by hand is what lets its onResume refresh run as after a real
        // return.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
        idle(300);
    }

    /** Clicks the view showing text (or its nearest clickable parent). */
    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, v != null);
        click(v);
    }

    static void click(View v) {
        // Draining first keeps intents from earlier steps out of the next startNext.
        clearStarted();
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(1000);
    }

    static View find(View v, String text) {
        // The match is exact after trimming, and the tree is searched depth-first, returning the
        // first hit.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Waits until the list shows a row with text, and returns that text's view. */
    static View shown(final ListView list, final String text) {
        waitUntil(text, () -> {
            // Without measure and layout a ListView makes no child rows, so a 480 by 4000 exact
            // size is applied on every poll so that rows for newly loaded data exist.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            return find(list, text) != null;
        });
        return find(list, text);
    }

    static View rowOf(ListView list, String text) {
        View row = shown(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        return row;
    }

    /** Taps the row of the list that shows text. */
    static void pick(ListView list, String text) {
        View row = rowOf(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Waits for a showing dialog with text, and returns it. */
    static Dialog dialog(final String text) {
        final Dialog[] d = new Dialog[1];
        waitUntil("a dialog showing " + text, () -> {
            for (Dialog x : ShadowDialog.getShownDialogs())
                if (x.isShowing() && StartTest.screenText(x.getWindow().getDecorView()).contains(text)) d[0] = x;
            return d[0] != null;
        });
        return d[0];
    }

    /** Waits for a showing dialog that has a view with this id, and returns it. */
    static Dialog dialogWith(final int id) {
        final Dialog[] d = new Dialog[1];
        waitUntil("a dialog with view " + id, () -> {
            for (Dialog x : ShadowDialog.getShownDialogs())
                if (x.isShowing() && x.findViewById(id) != null) d[0] = x;
            return d[0] != null;
        });
        return d[0];
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // The event lands at point (1,1) with no meta state, and down and up use separate
        // timestamps from separate calls.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** A push as the JPush stand-in hands it to this device. */
    static void push(String extras) {
        // Title and message are empty and no bundle is passed; only the extras JSON tells the app
        // what the push means.
        assertTrue(JPushInterface.deliverNotification(app(), null, "", "", extras));
        idle(1000);
    }

    static ArrayList<PhotoModel> photo() throws Exception {
        PhotoModel photo = new PhotoModel();
        // Only the original path is set, pointing at the PNG written by png().
        photo.setOriginalPath(png().getAbsolutePath());
        return new ArrayList<PhotoModel>(Collections.singletonList(photo));
    }

    static File png() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // photo.png in the cache folder is overwritten on every call, so each test gets the same
        // bytes.
        FileOutputStream o = new FileOutputStream(f);
        o.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        o.close();
        return f;
    }

    /** The device geocoder: every point lies in one park. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets the app look up addresses.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The arguments and max are ignored; every lookup returns this single address.
            Address a = new Address(Locale.CHINA);
            a.setFeatureName("紫荆山公园");
            a.setAddressLine(0, "金水路1号");
            return Collections.singletonList(a);
        }
    }
}
