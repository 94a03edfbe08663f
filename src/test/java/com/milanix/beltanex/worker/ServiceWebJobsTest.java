/*
 * Walks the app's help centre, feedback chat, phone change, web pages and JavaScript bridges under
 * Robolectric, each test starting from launchMain and moving screen by screen. Moving on goes
 * through next(), which reads the next started intent, skips any without a component and starts
 * the named activity with that same intent, so each screen a test holds gets the app's extras.
 * Views are reached by visible text (find, clickText) or id, and toasts and dialogs are read from
 * Robolectric's shadows. Backend state is set and checked through the shared static server.
 * clearStarted empties the queue of started intents so a later next() reads only the screen just
 * opened.
 */
package com.milanix.beltanex.worker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.dialog.HelpDialog;
import com.milanix.beltanex.worker.activity.DriverLeaveActivity;
import com.milanix.beltanex.worker.activity.DriverServiceActivity;
import com.milanix.beltanex.worker.activity.SettingActivity;
import com.milanix.beltanex.worker.activity.WebViewFunction;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.veltavia.worker.activity.FgbIndentInformationActivity;

import finals.util.WebJavascriptBridge;
import finals.view.DialogNavNew;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 57-66: help centre, feedback, phone change, web pages and the JS bridges. */
public class ServiceWebJobsTest extends AppTest {

    // Job 57: help centre from my profile; greeting, label for a non-direct city, hotline dialog, top item
    @Test
    public void helpCentre() throws Exception {
        // The hotline number set here is the one the confirm button must dial, so the tel: URI
        // checked below has to carry exactly these digits.
        server.setConfig("ServicePhone", "4001234567");
        DriverServiceActivity svc = openHelpCentre();
        // Only a prefix is compared, so anything after the runner's name in the greeting does not
        // matter.
        waitUntil("welcome", () -> text(svc, R.id.tv_welcome_word).startsWith("您好，测试骑手"));
        // This runner's city shows "在线反馈" on this view; the order in qiyuOnlineService gives
        // "在线客服" on the same view, and the two tests depend on that difference.
        assertEquals("在线反馈", text(svc, R.id.online_service));
        svc.findViewById(R.id.phone_service).performClick();
        // The latest dialog is the hotline confirmation; its sure button starts the dial intent
        // read on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("tel:4001234567", shadowOf(svc).getNextStartedActivity().getDataString());
        clickText(svc, "暂停接单");
        // Only the class of the intent is checked; the leave screen itself is never started.
        assertEquals(DriverLeaveActivity.class.getName(), nextStarted(svc).getComponent().getClassName());
    }

    // Job 58: article → "not solved" → reason sent (7001) → a second vote is refused locally
    @Test
    public void helpArticleNotSolved() throws Exception {
        DriverServiceActivity svc = openHelpCentre();
        // find() and clickText() pass over hidden views, so the test waits for the link to become
        // VISIBLE before clicking it.
        waitUntil("problems", () -> svc.findViewById(R.id.more_common_problem).getVisibility() == View.VISIBLE);
        svc.findViewById(R.id.more_common_problem).performClick();
        Activity more = next(svc);
        waitUntil("problem list", () -> find(more.getWindow().getDecorView(), "如何取消订单") != null);
        clickText(more, "如何取消订单");
        Activity detail = next(more);
        waitUntil("article", () -> text(detail, R.id.tv_content).startsWith("在订单详情的帮助菜单中"));
        detail.findViewById(R.id.layout_useless).performClick();
        Activity report = next(detail);
        waitUntil("reasons", () -> find(report.getWindow().getDecorView(), "步骤看不懂") != null);
        clickText(report, "步骤看不懂");
        type(report, R.id.reason_edit, "没有找到取消按钮");
        report.findViewById(R.id.submit).performClick();
        waitToast("反馈成功");
        // The stored opinion is the chosen reason followed directly by the typed text with no
        // separator: "步骤看不懂" + "没有找到取消按钮".
        assertEquals("步骤看不懂没有找到取消按钮", server.getFeedbacks(app().getBaseUserInfoConfig().getUserPhone()).get(0).opinion);
        detail.findViewById(R.id.layout_useful).performClick();
        // The toast is read at once with no wait, so it must come straight from the click, even
        // though the vote is the opposite choice.
        assertEquals("亲,您已经反馈过了哦~", ShadowToast.getTextOfLatestToast());
    }

    // Job 59: order help in a directly managed city → "在线客服" → Qiyu session
    @Test
    public void qiyuOnlineService() throws Exception {
        WebViewtActivity web = openBalancePage();
        Store.Order o = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        ((WebViewFunction) bridge(web, "slkj")).gotoDetail(o.id);
        Activity od = next(web);
        waitUntil("help menu", () -> {
            // The tap is repeated inside the poll, so a tap that shows no menu is simply tried
            // again until a HelpDialog is the latest dialog.
            od.findViewById(R.id.appheader_right).performClick();
            return ShadowDialog.getLatestDialog() instanceof HelpDialog;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.order_feedback).performClick();
        DriverServiceActivity svc = next(od);
        // For this order the same view reads "在线客服", not the "在线反馈" seen in helpCentre, and it
        // opens the chat screen below.
        assertEquals("在线客服", text(svc, R.id.online_service));
        svc.findViewById(R.id.online_service).performClick();
        Activity qiyu = next(svc);
        View chat = qiyu.findViewById(R.id.qiyu_container);
        ((EditText) find(chat, EditText.class)).setText("请帮我查一下这单的配送费");
        clickText(chat, "发送");
        waitUntil("message shown", () -> find(chat, "请帮我查一下这单的配送费") != null);
    }

    // Job 60: empty content refused, text and image sent, then listed by the server
    @Test
    public void feedbackChat() throws Exception {
        DriverServiceActivity svc = openHelpCentre();
        // The phone entry becoming visible is taken as the sign that the page has loaded before
        // the feedback entry is tapped.
        waitUntil("loaded", () -> svc.findViewById(R.id.phone_service).getVisibility() == View.VISIBLE);
        svc.findViewById(R.id.online_service).performClick();
        Activity chat = next(svc);
        chat.findViewById(R.id.recommend).performClick();
        // Sending with an empty box must raise the toast synchronously, because no wait comes
        // before the check.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(chat, R.id.comment_edit, "客户电话一直打不通");
        chat.findViewById(R.id.recommend).performClick();
        waitUntil("message shown", () -> find(chat.findViewById(R.id.chat_list), "客户电话一直打不通") != null);
        chat.findViewById(R.id.feedback_add_picture).performClick();
        // The second picture option starts an activity for result; the test answers it with the
        // PNG from picture(), in the same way a gallery would return it.
        ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_txt2).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        String phone = app().getBaseUserInfoConfig().getUserPhone();
        // get(0) is read as this runner's stored feedback; its details list holds one entry once
        // the image has been kept.
        waitUntil("image kept", () -> server.getFeedbacks(phone).get(0).details.size() == 1);
        // Without this, next(svc) would read the chat screen started by the first tap instead of
        // the list opened by the second.
        clearStarted();
        svc.findViewById(R.id.online_service).performClick();
        Activity list = next(svc);
        waitUntil("listed", () -> find(list.getWindow().getDecorView(), "客户电话一直打不通") != null);
    }

    // Job 61: SMS check, same number refused, new number kept by the server and logs in
    @Test
    public void changeBoundPhone() throws Exception {
        DriverServiceActivity svc = openHelpCentre();
        // fresh replaces the first three digits of the old number with "137", for example
        // 13812345678 becomes 13712345678; if the old number already began with 137, fresh would
        // equal old.
        String old = app().getBaseUserInfoConfig().getUserPhone(), fresh = "137" + old.substring(3);
        waitUntil("top items", () -> find(svc.getWindow().getDecorView(), "更换手机号") != null);
        clickText(svc, "更换手机号");
        Activity safe = next(svc);
        safe.findViewById(R.id.rl_verify_sms).performClick();
        Activity sms = next(safe);
        type(sms, R.id.et_phone, old);
        sms.findViewById(R.id.tv_submit).performClick();
        type(sms, R.id.et_verify, getCode(sms, old));
        sms.findViewById(R.id.tv_submit).performClick();
        Activity modify = next(sms);
        type(modify, R.id.et_phonenum, old);
        modify.findViewById(R.id.btn_getcode).performClick();
        // The same-number check gives this toast from the "get code" tap, before any verify or
        // submit.
        assertEquals("输入的手机号与原手机号相同", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_phonenum, fresh);
        type(modify, R.id.et_verify, getCode(modify, fresh));
        modify.findViewById(R.id.tv_submit).performClick();
        Activity done = next(modify);
        assertEquals(fresh, text(done, R.id.tv_new_phone));
        // The server no longer has a driver under the old number, so the account moved to the new
        // one rather than being copied.
        assertNull(server.getDriver(old));
        done.findViewById(R.id.tv_relogin).performClick();
        Activity login = next(done);
        type(login, R.id.edit_username, fresh);
        type(login, R.id.edit_userpwd, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainVoiceActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    // Job 62: action URL from the configuration, answered by the server; SSL error dialog
    @Test
    public void webPages() throws Exception {
        Activity main = launchMain();
        // The message is stored in the driver's record before the page is opened, so the page
        // fetched below can contain its text.
        server.getDriver(app().getBaseUserInfoConfig().getUserPhone()).messages.add(new String[]{"1", "系统通知", "明天有雨注意安全", "2026-01-01 08:00"});
        // find() compares the whole text exactly, so the trailing space in the label must match.
        clickText(main, "消息通知 ");
        WebViewtActivity web = next(main);
        WebView view = web.findViewById(R.id.sender_list_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        // The URL must begin with host, "pages?t=" and the token; the ampersands around
        // action=4001 require it to be a middle parameter with exactly that value, so 40010 would
        // not match.
        assertTrue(url, url.startsWith(server.getHostUrl() + "pages?t=" + app().getBaseUserInfoConfig().getToken()) && url.contains("&action=4001&"));
        // fetch() requests the same URL over HTTP, which shows that the backend, not the WebView,
        // produces the message text.
        assertTrue(fetch(url).contains("明天有雨注意安全"));
        boolean[] proceeded = {false};
        // The WebViewClient is called directly with an untrusted-certificate error and a handler
        // that only records proceed(); no real certificate is involved.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, url));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "此网页可能存在安全风险"));
        clickText(dialog, "继续访问");
        // Choosing "继续访问" must reach proceed() on the exact handler passed in.
        assertTrue(proceeded[0]);
    }

    // Job 63: a page pays by Alipay; the stand-in answers unpaid and the tip dialog shows
    @Test
    public void webPayment() throws Exception {
        WebViewtActivity web = openBalancePage();
        WebViewFunction slkj = bridge(web, "slkj");
        // The order string is passed URL-encoded, so "=" and "&" arrive as %3D and %26.
        slkj.AliPay("R1001", Uri.encode("out_trade_no=R1001&total_fee=50.00"));
        // getLatestDialog can be null before any dialog appears, so it is checked before its
        // window is read.
        waitUntil("pay tip", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝提示") != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "用户取消"));
        // An unpaid answer must leave the page open.
        assertFalse(web.isFinishing());
    }

    // Job 64: a page's navigation calls open settings, help centre, order detail and the main screen
    @Test
    public void webNavigation() throws Exception {
        WebViewtActivity web = openBalancePage();
        WebViewFunction slkj = bridge(web, "slkj");
        Store.Order o = server.addOrder(2, 0, "金水路1号", "花园路2号", "113.66,34.76", "113.68,34.78", 15);
        slkj.goDriverPersonData();
        // nextScreen passes over intents without a component, so each check sees the app screen
        // the call opened.
        assertEquals(SettingActivity.class.getName(), nextScreen(web));
        slkj.goDriverFeedBack();
        assertEquals(DriverServiceActivity.class.getName(), nextScreen(web));
        slkj.gotoDetail(o.id);
        Intent detail = nextStarted(web);
        assertEquals(FgbIndentInformationActivity.class.getName(), detail.getComponent().getClassName());
        // The order id reaches the detail screen through the "order" extra.
        assertEquals(o.id, detail.getStringExtra("order"));
        slkj.gotoLogin(app().getBaseUserInfoConfig().getUserPhone(), PASSWORD);
        assertEquals(MainVoiceActivity.class.getName(), nextScreen(web));
        slkj.gotoMainPanel();
        assertEquals(MainVoiceActivity.class.getName(), nextScreen(web));
    }

    // Job 65: a page shares, shares a card made for the WeChat account, saves a picture, and opens the group chat of a
    // runner without a team
    @Test
    public void webShareSaveGroupChat() throws Exception {
        // GroupId "0" makes OpenGroupChat end in the "不存在" toast below; server is static and
        // shared, so the last line sets it back to "1".
        server.setConfig("GroupId", "0");
        WebViewtActivity web = openBalancePage();
        WebViewFunction slkj = bridge(web, "slkj");
        // Without a matching activity the share intents would resolve to nothing in the shadow
        // package manager.
        installWeChat();
        slkj.openShare("http://example.invalid/invite", "邀请有礼", "一起来跑腿", 0);
        Intent send = nextStarted(web);
        // The shared text joins title, content and link with newlines, in that order.
        assertEquals("邀请有礼\n一起来跑腿\nhttp://example.invalid/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        String[] asked = new String[1];
        byte[] png = Files.readAllBytes(picture().toPath());
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build the card URL.
        HttpServer cards = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cards.createContext("/", ex -> {
            asked[0] = ex.getRequestURI().getQuery();
            // The length sent in the headers equals the PNG size, so the whole picture is sent in
            // one fixed-length body.
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        cards.start();
        // The app must replace "{$nickname}" before requesting the card; getQuery() returns the
        // decoded query, so the server sees "name=微信用户" in plain characters.
        slkj.SVIPShareImage(0, "会员卡", "http://127.0.0.1:" + cards.getAddress().getPort() + "/card.png?name={$nickname}");
        send = nextStarted(web);
        // The card server stops only after the share intent exists, so the request has already
        // been answered.
        cards.stop(0);
        assertEquals("name=微信用户", asked[0]);
        assertEquals("image/*", send.getType());
        slkj.SavePhotosAlbum(server.getHostUrl() + "files/qr.png");
        waitToast("图片已保存");
        slkj.OpenGroupChat();
        // With GroupId "0" set earlier, opening the group chat must stop at this toast.
        waitToast("极光群组ID不存在");
        server.setConfig("GroupId", "1");
    }

    // Job 66: bridge handler: pick a file, upload it to the page's URL, locate, navigate
    @Test
    public void webBridgeHandler() throws Exception {
        WebViewtActivity web = openBalancePage();
        WebView view = web.findViewById(R.id.sender_list_webview);
        WebJavascriptBridge js = bridge(web, "_WebViewJavascriptBridge");
        File file = picture();
        js.send("uuptObjcCallback", "{\"method\":\"selectFile\",\"params\":{\"FileType\":\"image/*\"}}", "cb1");
        // The short idle lets the bridge start the picker before the next line reads it and hands
        // back the result.
        idle(100);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The answer reaches the page as evaluated JavaScript, so the picked file's name must
        // appear in the last script run.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(file.getName()));
        js.send("uuptObjcCallback", "{\"method\":\"uploadFile\",\"params\":{\"url\":\"" + server.getHostUrl()
                + "api/pagefile\",\"path\":\"" + file.getPath() + "\"}}", "cb2");
        // The callback id "cb2" in the last script marks the upload answer; only then is it
        // checked for "上传成功".
        waitUntil("upload answer", () -> shadowOf(view).getLastEvaluatedJavascript().contains("cb2"));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("上传成功"));
        js.send("uuptObjcCallback", "{\"method\":\"getGeolocation\"}", "cb3");
        waitUntil("location answer", () -> shadowOf(view).getLastEvaluatedJavascript().contains("cb3"));
        js.send("uuptObjcCallback", "{\"method\":\"openNavigation\",\"params\":{\"title\":\"花园路\",\"address\":\"2号\",\"lat\":\"34.78\",\"lng\":\"113.68\"}}", "cb4");
        idle(100);
        // Both the dialog's type and its showing state are required, so a navigation dialog that
        // was dismissed would fail the check.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNavNew && ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- helpers

    /** A WeChat that takes shares of text and pictures. */
    static void installWeChat() throws Exception {
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addDataType("image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is added before its filter, so the filter has a registered activity to
        // attach to.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(wx, send);
    }

    static String fetch(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Taps "get code", waits until the app has the answer, and returns the code the server sent by SMS. */
    static String getCode(Activity a, String phone) {
        TextView b = a.findViewById(R.id.btn_getcode);
        String before = b.getText().toString();
        b.performClick();
        // The wait ends once the button's text differs from its text before the tap; the code is
        // then taken from the server for that phone.
        waitUntil("code sent", () -> !before.contentEquals(b.getText()));
        return server.lastCode(phone);
    }

    /**
     * The text is set directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A small PNG, as a gallery would hand it over. */
    static File picture() throws Exception {
        File f = File.createTempFile("pick", ".png");
        // An 8×8 ARGB bitmap is written as PNG into a new temp file on each call; the quality
        // value has no effect on PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        return f;
    }

    /** Launcher → main screen (its first-run screens set aside). */
    static Activity launchMain() throws Exception {
        Activity main = launchLoggedIn();
        // The idle lets the launch settle; clearStarted then discards the first-run screens so
        // they are not taken for later ones.
        idle(1000);
        clearStarted();
        return main;
    }

    /** Sets aside the screens started so far (first-run teaching pages). */
    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Launcher → main screen → my profile → "客服中心". */
    static DriverServiceActivity openHelpCentre() throws Exception {
        Activity me = openMe();
        waitUntil("function list", () -> find(me.getWindow().getDecorView(), "客服中心") != null);
        clickText(me, "客服中心");
        // The cast throws ClassCastException if the entry opens any screen other than
        // DriverServiceActivity.
        return (DriverServiceActivity) next(me);
    }

    /** Launcher → main screen → my profile. */
    static Activity openMe() throws Exception {
        Activity main = launchMain();
        main.findViewById(R.id.left_function).performClick();
        Activity me = next(main);
        // Screens started while the profile opens are discarded so the next tap is read alone.
        clearStarted();
        return me;
    }

    /** Launcher → my profile → balance (Web 4002), a page whose script uses the bridges. */
    static WebViewtActivity openBalancePage() throws Exception {
        Activity me = openMe();
        me.findViewById(R.id.ll_balance).performClick();
        return next(me);
    }

    /** The object a page reaches as window.name. */
    @SuppressWarnings("unchecked")
    static <T> T bridge(Activity web, String name) {
        // The shadow returns whatever the app registered under that name; the unchecked cast means
        // a wrong type fails only where the caller uses the result.
        return (T) shadowOf((WebView) web.findViewById(R.id.sender_list_webview)).getJavascriptInterface(name);
    }

    /** The class of the next app screen that from starts (system requests such as permissions are passed over). */
    static String nextScreen(Activity from) {
        Intent i = nextStarted(from);
        while (i.getComponent() == null) i = nextStarted(from);
        return i.getComponent().getClassName();
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so a matching toast that another one has replaced is
        // not found.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the app screen that from started next, with the intent the app built. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent i = nextStarted(from);
        while (i.getComponent() == null) i = nextStarted(from);
        // The activity is started with the app's own intent, so extras such as "order" reach the
        // new screen.
        return (T) start((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first visible view under v that shows this text or is of this class, or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Object what) {
        // A hidden view stops the search for its whole branch, so text under a GONE or INVISIBLE
        // parent is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A Class argument matches by instanceof; anything else matches a TextView whose whole
        // text equals what.toString(), so "发送" does not match "发送中". The search is depth-first,
        // and the first match in child order wins.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v)
                : v instanceof TextView && what.toString().contentEquals(((TextView) v).getText())) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), what);
                if (t != null) return (T) t;
            }
        return null;
    }

    /** Clicks the text as a user would: the nearest clickable view holding it, or its list row. */
    static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no text " + text, v);
        // The walk goes up to the first ancestor with a click listener; if a ListView is reached
        // first, the row is clicked through performItemClick with its position and id.
        while (!v.hasOnClickListeners()) {
            View parent = (View) v.getParent();
            if (parent instanceof ListView) {
                ListView l = (ListView) parent;
                int pos = l.getPositionForView(v);
                l.performItemClick(v, pos, l.getItemIdAtPosition(pos));
                return;
            }
            v = parent;
        }
        v.performClick();
    }
}
