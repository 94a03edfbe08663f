/*
 * Robolectric tests that take orders grabbed by the logged-in runner through their working steps
 * and check each step from both sides. On the app side they check screens, dialogs, toasts and
 * started intents; on the server side they check the matching Store.Order fields (state, photos,
 * reports, notes). Most tests share one order of calls: launch logged in, create and grab an order
 * with grab, open it with openFromMyOrders, then tap steps and call waitState. grab has to run
 * before myOrders, because myOrders only returns once the list holds a real order row. The row
 * helper forces a layout so list children exist before they are read or tapped.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.alvirel.activity.FragmentThird;
import com.alvirel.activity.MainVoiceActivity;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.alvirel.common.dialog.BaseProgressDialog;
import com.alvirel.dialog.CommonDialog;
import com.milanix.beltanex.worker.activity.CollectionPayActivity;
import finals.view.ValidateCodeDialog;
import com.alvirel.dialog.SupplyGoodsDialog;
import com.milanix.beltanex.worker.activity.ReportOrderActivity;
import com.milanix.beltanex.worker.view.CancelAgreementDialog;
import com.veltavia.worker.activity.QuickIndentInformationActivity;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.alvirel.activity.SpeakOrderActivity;
import com.milanix.beltanex.worker.activity.SubmitSuccessActivity;
import com.milanix.beltanex.worker.service.LocationService;
import com.milanix.beltanex.worker.view.DistanceErrorDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSmartGrab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-33: working on a grabbed order (detail screen steps, dialogs, help menu, quick and queue orders). */
public class OrderStepJobsTest extends AppTest {

    /** Job 21: hall order → spoken pop-up → report with a chosen reason → blacklisted, kept on the stand-in. */
    @Test
    public void reportOrder() throws Exception {
        // The order is added before the app launches, so the hall's first load already returns it;
        // the row wait below matches its start address text.
        Store.Order o = server.addOrder(2, 0, "举报路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        main.findViewById(R.id.item_1).performClick();
        waitUntil("the hall", () -> main.mFragmentSecond.getView() != null);
        // The hall is a pull-to-refresh wrapper; row positions are taken on its inner ListView,
        // where the header views come first.
        ListView hall = ((PullToRefreshListView) main.mFragmentSecond.getView().findViewById(R.id.main_list)).getRefreshableView();
        // The first order row sits right after the headers, so its position equals
        // getHeaderViewsCount(); with one header, for example, the order is at position 1.
        waitUntil("the order in the hall", () -> StartTest.screenText(row(hall, hall.getHeaderViewsCount())).contains("举报路1号"));
        tap(hall, hall.getHeaderViewsCount());
        // nextWith consumes the intent the main screen started for SpeakOrderActivity, and start
        // builds that screen from it, so the pop-up below belongs to this screen.
        Activity speak = start(SpeakOrderActivity.class, nextWith(main, SpeakOrderActivity.class.getName()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_report).performClick();
        Activity report = start(ReportOrderActivity.class, nextWith(speak, ReportOrderActivity.class.getName()));
        ViewGroup reasons = (ViewGroup) report.findViewById(R.id.reason_view);
        waitUntil("report reasons", () -> reasons.getChildCount() > 0);
        ((EditText) report.findViewById(R.id.reason_edit)).setText("地址是假的");
        // Text alone is not enough: with a reason typed but no reason item chosen, submit stays
        // disabled.
        assertFalse(report.findViewById(R.id.submit).isEnabled());
        reasons.getChildAt(0).performClick();
        // toastOf clears earlier toasts before the click, so the text compared is the one this
        // submit produced.
        assertEquals("举报成功", toastOf(report.findViewById(R.id.submit)));
        nextWith(report, SubmitSuccessActivity.class.getName());
        // The server record holds exactly one report, and the app's own blacklist now contains the
        // order id.
        assertEquals(1, o.reports.size());
        assertTrue(app().getSpeakOrderUtils().isContainsBlack(o.id));
    }

    /** Job 22: my orders → transfer, confirmed → the order leaves my list and goes back to the hall. */
    @Test
    public void transferOrder() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 1, 0);
        ListView list = myOrders(main);
        // findViewById on the list returns the first give_other it finds, which belongs to the
        // only order grabbed.
        list.findViewById(R.id.give_other).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您是否确认转单", text(confirm.findViewById(R.id.title_text)));
        confirm.findViewById(R.id.sure).performClick();
        // A row carrying invite_qr is what the list shows in place of orders, so its appearance at
        // the first data position means the transferred order has left the list.
        waitUntil("my list empties", () -> row(list, list.getHeaderViewsCount()).findViewById(R.id.invite_qr) != null);
        // On the server the transfer clears the driver and sets the state back to 0.
        assertNull(o.driver);
        assertEquals(0, o.state);
    }

    /** Job 23: from my orders through arrive, goods photo (distance check, upload) and delivered, at the pickup place. */
    @Test
    public void workErrandOrder() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        // The fix is placed at the same coordinates grab uses for the pickup, so the app knows the
        // device is at the start address before the order is worked.
        locateAt(113.66, 34.76);
        Store.Order o = grab(main, 2, 0);
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        ListView steps = (ListView) od.findViewById(R.id.list);
        // Row 0 is skipped; row 1 is the arrive step, and tapping it moves the server record to
        // state 4.
        assertEquals("我已到达", text(row(steps, 1).findViewById(R.id.step_tv_1_1)));
        tap(steps, 1);
        waitState(o, 4);
        // The camera permission is granted just before the photo step; snapPhoto then answers the
        // camera intent that tap starts.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(steps, 2);
        snapPhoto(od);
        waitState(o, 5);
        assertEquals(1, o.photos.size());
        od.findViewById(R.id.state_one).performClick();
        idle(300);
        // The photo is removed from the photo folder under the order code's name, so tapping the
        // photo row again finds no file and toasts that the photo is missing.
        new File(SelectPhotoUtils.getPhotoPath(od), o.code + ".jpg").delete();
        ShadowToast.reset();
        // The step list is fetched again from the screen rather than reused from the earlier
        // variable.
        tap((ListView) od.findViewById(R.id.list), 2);
        assertEquals("照片不存在", waitToast());
        od.findViewById(R.id.state_two).performClick();
        idle(300);
        od.findViewById(R.id.step_relativeLayout_5).performClick();
        od.findViewById(R.id.step_relativeLayout_6).performClick();
        // The device is still at the pickup coordinates when the finishing step is tapped, so
        // DistanceErrorDialog is shown; confirming it with sure lets the order reach state 6.
        waitUntil("the distance warning", () -> ShadowDialog.getLatestDialog() instanceof DistanceErrorDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitState(o, 6);
    }

    /** Job 25: resend the code, a wrong code is refused, the receiver's code finishes the order. */
    @Test
    public void confirmDeliveryWithCode() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 2, 0);
        // The state is set on the server record directly, skipping the earlier steps; the detail
        // screen opened next loads it from the server in that state.
        o.state = 6;
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        od.findViewById(R.id.step_relativeLayout_8).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        // The first resend reports itself as the first send, with "第1次" in the toast.
        assertTrue(toastOf(code.findViewById(R.id.repeat_send)).contains("第1次"));
        code.findViewById(R.id.linear_code).performClick();
        Dialog keys = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        // The wrong code is chosen to differ from the real one: "1111" when the receiver code is
        // "0000", and "0000" otherwise.
        typeDigits(keys, o.receiverCode.equals("0000") ? "1111" : "0000");
        assertEquals("收件码错误，请向收件人核对", waitToast());
        // A refused code leaves the server state unchanged at 6.
        assertEquals(6, o.state);
        // The real code is typed on the same keypad dialog; reaching state 10 also closes the code
        // dialog.
        typeDigits(keys, o.receiverCode);
        waitState(o, 10);
        assertFalse(code.isShowing());
    }

    /** Job 26: a photo order needs the receiver's phone; my own number is refused. */
    @Test
    public void enterReceiverPhone() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 2, 15);
        o.state = 4;
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        ListView steps = (ListView) od.findViewById(R.id.list);
        // With send type 15 at state 4, row 2 asks for the receiver's phone instead of the photo
        // step.
        assertEquals("补充收货人电话", text(row(steps, 2).findViewById(R.id.step_tv_1_1)));
        tap(steps, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText phone = (EditText) d.findViewById(R.id.receive_phone);
        ShadowToast.reset();
        // The logged-in runner's own number triggers the warning toast and keeps sure disabled.
        phone.setText(app().getBaseUserInfoConfig().getUserPhone());
        assertEquals("警告，您当前正在进行违规操作！", waitToast());
        assertFalse(d.findViewById(R.id.sure).isEnabled());
        phone.setText("13612345678");
        // A different number is accepted and stored on the server record as typed.
        assertEquals("提交成功", toastOf(d.findViewById(R.id.sure)));
        assertEquals("13612345678", o.receiverPhone);
    }

    /** Job 27: the wait timer at the pickup: start, back is blocked while timing, end with the fee shown. */
    @Test
    public void timeWaitAtPickup() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 2, 0);
        o.state = 4;
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        od.findViewById(R.id.wait_calculate_time_btn).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("等待计时", text(wait.findViewById(R.id.indent_dialog_tv_title)));
        // The big button starts the timer, which puts the server record in state 41.
        wait.findViewById(R.id.indent_dialog_btn_big).performClick();
        waitState(o, 41);
        ShadowToast.reset();
        // A back press while timing only toasts; the dialog stays open.
        wait.onBackPressed();
        assertEquals("请结束计时后,点击继续下一步退出", waitToast());
        assertTrue(wait.isShowing());
        // Ending the timer asks for confirmation with a second dialog; its sure moves the record
        // to state 42.
        wait.findViewById(R.id.indent_dialog_btn_small_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitState(o, 42);
        // The summary is built from the server's State5WaitTimes entry, with a fee of 0.00 for
        // this order.
        assertEquals("等待" + o.times.get("State5WaitTimes") + "分钟，需收取等待费0.00元",
                text(wait.findViewById(R.id.indent_dialog_tv_summary_2)));
        wait.findViewById(R.id.indent_dialog_btn_big).performClick();
        assertFalse(wait.isShowing());
    }

    /** Job 24: navigation to the pickup opens the map app; a photo order past pickup has no address to go to. */
    @Test
    public void navigateToAddress() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 2, 15);
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        od.findViewById(R.id.navigation_btn).performClick();
        // tv_submit is the button of the navigation chooser dialog that the navigation button
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        // The start location is stored as "113.66,34.76", longitude first, and the geo URI puts
        // latitude first, so the app swaps the two; Uri.decode undoes the encoding of the address
        // text.
        assertEquals("geo:34.76,113.66?q=34.76,113.66(金水路1号)&mode=walking",
                Uri.decode(nextWith(od, Intent.ACTION_VIEW).getDataString()));
        // After the arrive step, this send-type-15 order has no receiver address, so navigation
        // only toasts.
        tap((ListView) od.findViewById(R.id.list), 1);
        waitState(o, 4);
        assertEquals("下单人没有填写收货地址，无法为您提供导航服务", toastOf(od.findViewById(R.id.navigation_btn)));
    }

    /** Job 28: collection QR dialog, help-pay ends unpaid, "collected" asks for the code once per order. */
    @Test
    public void collectGoodsMoney() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 2, 0);
        // A collection of 30 is passed to the pay screen as the string "30.0".
        o.collection = 30;
        o.state = 6;
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        View collect = od.findViewById(R.id.step_relativeLayout_7);
        collect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.help_to_pay).performClick();
        Intent pay = nextWith(od, CollectionPayActivity.class.getName());
        assertEquals("30.0", pay.getStringExtra("CollectionMoney"));
        Activity payScreen = start(CollectionPayActivity.class, pay);
        payScreen.findViewById(R.id.collection_pay_submit).performClick();
        // The pay screen ends with a CommonDialog carrying this title and does not finish, so the
        // order stays unpaid.
        waitUntil("the payment answer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("支付宝提示", ((CommonDialog) ShadowDialog.getLatestDialog()).getCommonTitle());
        assertFalse(payScreen.isFinishing());
        collect.performClick();
        // The first "complete" shows ValidateCodeDialog; the test dismisses it and taps again.
        ShadowDialog.getLatestDialog().findViewById(R.id.complete).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code instanceof ValidateCodeDialog && code.isShowing());
        code.dismiss();
        collect.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.complete).performClick();
        // After the second tap the earlier code dialog is not shown again.
        assertFalse(code.isShowing());
    }

    /** Job 29: after the goods photo the kind of goods is asked; "其他" needs a description. */
    @Test
    public void describeBoughtGoods() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        // Send type 1 is the case where the goods dialog follows the photo.
        Store.Order o = grab(main, 2, 1);
        o.state = 4;
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap((ListView) od.findViewById(R.id.list), 2);
        snapPhoto(od);
        waitUntil("the goods dialog", () -> ShadowDialog.getLatestDialog() instanceof SupplyGoodsDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup kinds = (ViewGroup) d.findViewById(R.id.fl_supply_goods);
        // The last item of the goods kinds is "其他", which needs a typed description before submit.
        assertEquals("其他", text(kinds.getChildAt(kinds.getChildCount() - 1)));
        kinds.getChildAt(kinds.getChildCount() - 1).performClick();
        assertEquals("请先输入物品类型描述", toastOf(d.findViewById(R.id.tv_submit)));
        ((EditText) d.findViewById(R.id.et_supply_goods)).setText("文具");
        d.findViewById(R.id.tv_submit).performClick();
        waitUntil("the note kept", () -> !d.isShowing());
        // The note is kept on the server as the kind and the description joined by "|".
        assertEquals("其他|文具", o.waitNote);
    }

    /** Job 30: call the receiver: no ordinary number, then the privacy number from the stand-in is dialled. */
    @Test
    public void callCustomer() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order o = grab(main, 2, 15);
        o.state = 5;
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        od.findViewById(R.id.step_relativeLayout_5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_btn).performClick();
        // The ordinary call option has no number for this order and toasts that the phone number
        // is empty.
        assertEquals("电话号码为空", toastOf(ShadowDialog.getLatestDialog().findViewById(R.id.normal_call)));
        // The phone menu is opened again because the first choice consumed its dialog.
        od.findViewById(R.id.step_relativeLayout_5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.net_call).performClick();
        Intent dial = nextWith(od, Intent.ACTION_DIAL);
        // The privacy number dialled comes from the server's netPhones entry under key "3".
        assertEquals("tel:" + o.netPhones.get("3"), dial.getDataString());
    }

    /** Job 31: help menu: cancel (reason needed, 10-minute rule, then cancelled) and finish directly (20 characters). */
    @Test
    public void orderHelpMenu() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        Store.Order a = grab(main, 2, 0);
        FgbIndentInformationActivity od = (FgbIndentInformationActivity) openFromMyOrders(main);
        od.findViewById(R.id.appheader_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_order).performClick();
        Activity cancel = start(ReportOrderActivity.class, nextWith(od, ReportOrderActivity.class.getName()));
        ViewGroup reasons = (ViewGroup) cancel.findViewById(R.id.reason_view);
        waitUntil("cancel reasons", () -> reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        // The reverse of Job 21: a reason item without text keeps submit disabled.
        assertFalse(cancel.findViewById(R.id.submit).isEnabled());
        ((EditText) cancel.findViewById(R.id.reason_edit)).setText("联系不上发件人");
        String grabbed = a.grabTime;
        // The grab time is moved 660000 ms (11 minutes) back in the server's date format, which is
        // past the 10-minute limit, so cancelling is refused.
        a.grabTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 660000));
        assertEquals("抢单已超过10分钟，不可取消", toastOf(cancel.findViewById(R.id.submit)));
        // The real grab time is restored, so the next submit cancels the order.
        a.grabTime = grabbed;
        cancel.findViewById(R.id.submit).performClick();
        // Cancelling leads back to a new main screen; the second order is grabbed and opened from
        // that screen.
        MainVoiceActivity back = (MainVoiceActivity) start(MainVoiceActivity.class, nextWith(cancel, MainVoiceActivity.class.getName()));
        // The cancelled order ends in state -1 on the server.
        assertEquals(-1, a.state);
        Store.Order b = grab(back, 2, 0);
        b.state = 6;
        od = (FgbIndentInformationActivity) openFromMyOrders(back);
        od.findViewById(R.id.appheader_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.complete_order).performClick();
        waitUntil("the finish dialog", () -> ShadowDialog.getLatestDialog() instanceof CancelAgreementDialog);
        Dialog finish = ShadowDialog.getLatestDialog();
        ((EditText) finish.findViewById(R.id.reason)).setText("收件人已签收");
        // "收件人已签收" is shorter than 20 characters, so the finish is refused with the length toast.
        assertEquals("完成订单原因不得少于20字", toastOf(finish.findViewById(R.id.left_button)));
        ((EditText) finish.findViewById(R.id.reason)).setText("收件人当面签收但手机没电无法提供收件码，已拍照留证");
        finish.findViewById(R.id.left_button).performClick();
        // Finishing directly leaves the order in state 10, the same state a confirmed receiver
        // code gives.
        waitState(b, 10);
    }

    /** Job 32: a quick order through arrive, goods photo and arrival at the receiver. */
    @Test
    public void workQuickOrder() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        // Service 1 opens QuickIndentInformationActivity, since openFromMyOrders builds whatever
        // screen class the row's intent names.
        Store.Order o = grab(main, 1, 0);
        QuickIndentInformationActivity qd = (QuickIndentInformationActivity) openFromMyOrders(main);
        // Each address card has its own tv_submit; the end card's label moves from photo, to
        // arrive at receiver, to entering the confirm code as the state goes 4, 5, 6.
        TextView pick = (TextView) qd.findViewById(R.id.order_start_addr_view).findViewById(R.id.tv_submit);
        TextView give = (TextView) qd.findViewById(R.id.order_end_addr_view).findViewById(R.id.tv_submit);
        assertEquals("到达取货地", text(pick));
        pick.performClick();
        waitState(o, 4);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("拍照取货", text(give));
        give.performClick();
        snapPhoto(qd);
        waitState(o, 5);
        assertEquals(1, o.photos.size());
        assertEquals("到达收货地", text(give));
        give.performClick();
        waitState(o, 6);
        assertEquals("输入UU确认码", text(give));
    }

    /** Job 33: a queue order: set off, arrive, start queueing with the number of people asked for. */
    @Test
    public void queueOrder() throws Exception {
        MainVoiceActivity main = (MainVoiceActivity) launchLoggedIn();
        // Service 2 with send type 4 opens the queue screen, WaitLineActivity.
        Store.Order o = grab(main, 2, 4);
        WaitLineActivity wl = (WaitLineActivity) openFromMyOrders(main);
        // The button container is only in the layout once the order has loaded.
        waitUntil("the queue buttons", () -> wl.findViewById(R.id.item_wait_button) != null);
        ViewGroup buttons = (ViewGroup) wl.findViewById(R.id.item_wait_button);
        assertEquals("现在出发", text(buttons.getChildAt(0).findViewById(R.id.title)));
        buttons.getChildAt(0).performClick();
        waitState(o, 4);
        assertEquals("我已到达排队地点", text(buttons.getChildAt(0).findViewById(R.id.title)));
        buttons.getChildAt(0).performClick();
        waitState(o, 5);
        // The third tap opens the queue dialog instead of changing the state directly.
        buttons.getChildAt(0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Submitting without a number of people only toasts.
        assertEquals("请填写排队人数", toastOf(d.findViewById(R.id.waitline_submit)));
        ((EditText) d.findViewById(R.id.waitline_number)).setText("3");
        // The time picker is opened and its default is confirmed with sure.
        d.findViewById(R.id.waitline_time).performClick();
        d.findViewById(R.id.waitline_time_view).findViewById(R.id.sure).performClick();
        d.findViewById(R.id.waitline_submit).performClick();
        waitState(o, 6);
        // The server note starts with the number of people followed by "|".
        assertTrue(o.waitNote.startsWith("3|"));
    }

    /**
     * Each character is resolved at runtime to a view id named "num" plus that character in the
     * dialog's package, for example "12" taps num1 then num2; every character must have such an
     * id.
     */
    private static void typeDigits(Dialog keys, String digits) {
        for (char c : digits.toCharArray())
            keys.findViewById(keys.getContext().getResources().getIdentifier("num" + c, "id",
                    keys.getContext().getPackageName())).performClick();
    }

    /** The phone reports this place, and the location service that the app started at login runs as Android would. */
    private static void locateAt(double lng, double lat) {
        // A network-provider fix with the current time, so the location service accepts it as
        // fresh.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Started services are taken one by one until the LocationService intent appears; the
        // intents skipped on the way are discarded.
        Intent i;
        do i = shadowOf(app()).getNextStartedService();
        while (!i.getComponent().getClassName().equals(LocationService.class.getName()));
        // onCreate and onStartCommand are run with flags 0 and start id 1, as the system would for
        // the first start.
        Robolectric.buildService(LocationService.class, i).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Firing the next alarm the service scheduled makes it take its reading.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // An exact comparison works because the same double value is handed back.
        waitUntil("located", () -> app().getLocationBean().getLongitude() == lng);
    }

    /** Answers the camera the screen opened with a photo written where it asked. */
    private static void snapPhoto(Activity a) throws Exception {
        // A one-element array lets the lambda keep the intent it matched.
        ShadowActivity.IntentForResult[] cam = new ShadowActivity.IntentForResult[1];
        // Each poll consumes one started-for-result intent, so any that is not the image capture
        // is dropped.
        waitUntil("the camera", () -> (cam[0] = shadowOf(a).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(cam[0].intent.getAction()));
        Uri to = cam[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written into the app's photo folder under the output URI's last segment,
        // the file the screen reads back.
        FileOutputStream out = new FileOutputStream(new File(SelectPhotoUtils.getPhotoPath(a), to.getLastPathSegment()));
        // A small 8x8 JPEG is enough for the app to find and upload the file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with an empty intent tells the screen the picture was taken; the picture
        // itself is the file written above.
        shadowOf(a).receiveResult(cam[0].intent, Activity.RESULT_OK, new Intent());
    }

    /** A new stand-in order, grabbed with the app's own grab request (the runner is at work). */
    private static Store.Order grab(Activity main, int service, int sendType) {
        // The pickup coordinates match locateAt's fix and the geo URI expected in
        // navigateToAddress.
        Store.Order o = server.addOrder(service, sendType, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        // The runner's server record is set to work = 1 before grabbing, so the grab is accepted.
        server.getDriver(app().getBaseUserInfoConfig().getUserPhone()).work = 1;
        // The grab is sent with the app's own request class, the way a tap in the hall sends it.
        new NetConnectionSmartGrab(main, null).PostData(o.id, "0", o.startLoc, service);
        // A successful grab puts the server record in state 3.
        waitUntil("grab", () -> o.state == 3);
        return o;
    }

    /** Taps the last tab (my orders) and waits for the first order row. */
    private static ListView myOrders(MainVoiceActivity main) {
        // The my-orders tab is the last tab, so it moves with the quick-service switch: item_3
        // when the switch is 1, otherwise item_2.
        int last = app().getBaseAppConfig().getQuickServiceOrderSwitch() == 1 ? 3 : 2;
        main.findViewById(main.getResources().getIdentifier("item_" + last, "id", main.getPackageName())).performClick();
        waitUntil("my orders tab", () -> main.mFragmentThird.getView() != null);
        ListView list = ((PullToRefreshListView) main.mFragmentThird.getView().findViewById(R.id.main_list)).getRefreshableView();
        // A row with invite_qr stands for an empty list, so the wait ends only when the first data
        // row is a real order.
        waitUntil("my orders", () -> row(list, list.getHeaderViewsCount()) != null
                && list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.invite_qr) == null);
        return list;
    }

    /** Opens the first of my orders as a tap on its row does. */
    private static Activity openFromMyOrders(MainVoiceActivity main) throws Exception {
        // item_root is found in the first order row, so only the first order can be opened this
        // way.
        myOrders(main).findViewById(R.id.item_root).performClick();
        Intent next = nextStarted(main);
        // The screen class comes from the started intent, so one helper opens the errand, quick
        // and queue detail screens alike.
        Activity screen = start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        // The screen loads its order with a request; idle gives the result time to reach the
        // views.
        waitUntil("the order loaded", () -> !busy());
        idle(300);
        return screen;
    }

    /** Waits until the stand-in holds the order in this state and the app has its answer. */
    private static void waitState(Store.Order o, int state) {
        // Both conditions are needed: the server state can change before the app has handled the
        // reply and refreshed its screen.
        waitUntil("order state " + state, () -> o.state == state && !busy());
    }

    /** Whether a request's progress dialog is up. */
    private static boolean busy() {
        // Any showing BaseProgressDialog among the shown dialogs counts as a request in flight.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof BaseProgressDialog && d.isShowing())
                return true;
        return false;
    }

    /** The next intent the activity started with this action or for this activity class. */
    private static Intent nextWith(Activity a, String what) {
        // Each poll consumes one started intent, so intents that match neither the action nor the
        // class name are dropped.
        Intent[] out = new Intent[1];
        // A match on the action lets system intents such as ACTION_VIEW or ACTION_DIAL be caught;
        // a match on the component catches screens of the app.
        waitUntil("an intent " + what, () -> (out[0] = shadowOf(a).getNextStartedActivity()) != null
                && (what.equals(out[0].getAction()) || out[0].getComponent() != null
                && what.equals(out[0].getComponent().getClassName())));
        return out[0];
    }

    /** Row pos of a list as laid out on screen. */
    private static View row(ListView l, int pos) {
        // The list is measured and laid out at 480x4000 so that its child views exist; with no
        // scroll, child index equals adapter position.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l.getChildAt(pos);
    }

    private static void tap(ListView l, int pos) {
        // Position and id are both passed as pos, as the list's item click listener receives them.
        l.performItemClick(row(l, pos), pos, pos);
    }

    /** What the app toasts after a tap on v. */
    private static String toastOf(View v) {
        // Clearing the toasts first ties the returned text to this click.
        ShadowToast.reset();
        v.performClick();
        return waitToast();
    }

    private static String text(View v) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) v).getText().toString();
    }
}
