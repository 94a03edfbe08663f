/*
 * Gathers static helpers used across the app: toasts safe from any thread, local broadcasts,
 * TextView span styling, intents for app pages, device and permission checks, a QR code generator,
 * and soft keyboard helpers. Launches go through the private startActivity, which adds NEW_TASK
 * for non-activity contexts and turns launch failures into a false result. A single shared Toast
 * makes each new message replace the one still showing.
 */
package com.milanix.beltanex.lib.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvirel.activity.CommonDialogActivity;
import com.alvirel.activity.MainVoiceActivity;
import com.alvirel.feedback.FeedBackQiYuActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.push.chat.FinalsChatActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BlackListItem;
import com.milanix.beltanex.worker.FActivityLifecycleCallbacks;
import com.milanix.beltanex.worker.activity.CountDownPacketActivity;
import com.milanix.beltanex.worker.activity.NewInvitePeopleActivity;
import com.milanix.beltanex.worker.activity.RedPacketActivity;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.activity.WebViewtActivity;
import com.milanix.beltanex.worker.model.OrderModel;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.veltavia.worker.activity.QuickIndentInformationActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用通用工具方法
 */
public class Utility {
	/** 关闭红包页面的广播 */
	public static final String ACTION_CLOSE_REDBAG = "push_close_redbag";
	/** 刷新首页红包的广播 */
	public static final String ACTION_UPDATE_REDPACKET = "push_update_redpacket";

	/**
	 * The most recent toast; it is read and replaced only inside the Runnable that runs on the
	 * main thread.
	 */
	static Toast mToast;

	public static BaseApplication getBaseApplication(Context context) {
		if (context instanceof BaseApplication)
			return (BaseApplication) context;
		// Any context is resolved to the application object; a cast failure surfaces as
		// ClassCastException.
		return (BaseApplication) context.getApplicationContext();
	}

	/**
	 * 全局提示，可在任意线程调用，新的提示替换旧的
	 */
	public static void toastGolbalMsg(Context context, final String msg) {
		if (context == null || TextUtils.isEmpty(msg))
			return;
		// The application context is used so a delayed toast does not hold on to an activity.
		final Context app = context.getApplicationContext();
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (mToast != null)
					mToast.cancel();
				mToast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
		};
		// On the main thread the toast shows at once; from other threads it is posted to the main
		// looper, because Toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}

	public static void toastGolbalMsg(Context context, int resId) {
		// Resolves the string resource and reuses the string overload, so an empty string shows
		// nothing.
		if (context != null)
			toastGolbalMsg(context, context.getString(resId));
	}

	public static void toastGolbalMsg(Context context, BaseNetConnection.ResponseCode code) {
		// Shows the response code's message; a null code or empty message shows nothing.
		if (code != null)
			toastGolbalMsg(context, code.getMessage());
	}

	/**
	 * 页面跳转统计（记录到日志）
	 */
	public static void statistics(Context context, String curPage, String nextPage, String eventID) {
		// Only writes a log line; nothing is sent anywhere.
		Log.i("Finals", "statistics " + curPage + "->" + nextPage + " " + eventID);
	}

	public static void MobclickStatistics(Context context, String eventID, Map<String, String> map) {
		Log.i("Finals", "statistics " + eventID + " " + map);
	}

	public static String URLEncoder(String value) {
		if (value == null)
			return "";
		try {
			// Uses form encoding in UTF-8, so a space becomes "+" and "a b&c" becomes "a+b%26c";
			// on failure the input is returned unchanged.
			return java.net.URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static String URLDecoder(String value) {
		if (value == null)
			return "";
		try {
			// A malformed escape such as "%zz" throws inside decode, and the input is returned
			// unchanged.
			return java.net.URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	public static boolean isJson(String text) {
		if (TextUtils.isEmpty(text))
			return false;
		String t = text.trim();
		try {
			// Only text that, once trimmed, starts with "{" or "[" and parses fully counts; a bare
			// number or string such as "123" returns false.
			if (t.startsWith("{")) {
				new JSONObject(t);
				return true;
			} else if (t.startsWith("[")) {
				new JSONArray(t);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static void sendLocalBroadcast(Context context, Intent intent) {
		// Local broadcasts stay inside this process and reach only receivers registered through
		// RegisterLocalReceiver.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void RegisterLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	public static void UnRegisterLocalReceiver(Context context, BroadcastReceiver receiver) {
		// A null receiver is skipped, so callers can unregister without checking whether
		// registration happened.
		if (receiver != null)
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public static void sendCloseRedPacketBroadcast(Context context) {
		sendLocalBroadcast(context, new Intent(ACTION_CLOSE_REDBAG));
	}

	public static void sendUpdateRedPacketBroadcast(Context context) {
		sendLocalBroadcast(context, new Intent(ACTION_UPDATE_REDPACKET));
	}

	/**
	 * 校园订单类型：0 非校园单，1 校园帮帮单，2 校园快购单
	 */
	public static int getSchoolOrderType(int serviceType, int sendType) {
		// Returns 0 for any non-school service, 1 for the two help send types, and 2 for every
		// other school send type.
		if (serviceType != OrderModel.SERVICETYPE_SCHOOL)
			return 0;
		if (sendType == OrderModel.UU_HELP || sendType == OrderModel.UU_HELP_NoTime)
			return 1;
		return 2;
	}

	/**
	 * 统计文字中由 start、end 包围的片段个数
	 */
	public static int getCount(String text, String start, String end) {
		int count = 0;
		if (TextUtils.isEmpty(text))
			return 0;
		// Counts non-overlapping pairs in order, searching for each end after its start. "a{b}c{d"
		// with "{" and "}" counts 1, because the second "{" has no closing "}".
		int index = text.indexOf(start);
		while (index >= 0) {
			int close = text.indexOf(end, index + start.length());
			if (close < 0)
				break;
			count++;
			index = text.indexOf(start, close + end.length());
		}
		return count;
	}

	/**
	 * 将文字中前 count 个 {..} 片段去掉括号并设置字号、颜色（资源id），type为1时加粗
	 */
	public static void setFgbNewText(Context context, TextView textView, String text, int count, int size,
			int colorRes, int type) {
		if (textView == null)
			return;
		if (text == null)
			text = "";
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int color = ContextCompat.getColor(context, colorRes);
		int from = 0;
		for (int i = 0; i < count; i++) {
			String s = builder.toString();
			int open = s.indexOf("{", from);
			// The closing brace is searched for only after the opening one, so a "}" that comes
			// first is ignored.
			int close = open < 0 ? -1 : s.indexOf("}", open + 1);
			if (close < 0)
				break;
			// The closing brace is removed first so the opening index stays valid. Removing the
			// opening brace then shifts the inner text left by one, which is why the span ends at
			// close - 1.
			builder.delete(close, close + 1);
			builder.delete(open, open + 1);
			int end = close - 1;
			// "a{bc}d{e}" with count 2: the first pass gives "abcd{e}" with a span on [1,3); the
			// second gives "abcde" with a span on [4,5). The size is in pixels, since
			// AbsoluteSizeSpan(int) takes pixels.
			builder.setSpan(new AbsoluteSizeSpan(size), open, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(color), open, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (type == 1)
				builder.setSpan(new StyleSpan(Typeface.BOLD), open, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The next search starts after the text just styled, so later braces are found in the
			// already-edited string.
			from = end;
		}
		textView.setText(builder);
	}

	/**
	 * 两段文字放大加粗
	 */
	public static void setNewText(Context context, TextView textView, String text, int start1, int end1,
			int start2, int end2, int size) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Both ranges are bold and resized with no color; a range that is invalid for this text is
		// skipped by setSizeSpan, not thrown.
		setSizeSpan(builder, start1, end1, size, 0, true);
		setSizeSpan(builder, start2, end2, size, 0, true);
		textView.setText(builder);
	}

	/**
	 * 一段文字设置字号和颜色（颜色值）
	 */
	public static void setText(TextView textView, String text, int start, int end, int size, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		setSizeSpan(builder, start, end, size, color, false);
		textView.setText(builder);
	}

	private static void setSizeSpan(SpannableStringBuilder builder, int start, int end, int size, int color,
			boolean bold) {
		// Ranges outside the text or empty are ignored silently. A color of 0 means no color span,
		// so fully transparent is never applied.
		if (start < 0 || end > builder.length() || start >= end)
			return;
		builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (color != 0)
			builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (bold)
			builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * [start,end) 为标签颜色，其余文字为内容颜色并加下划线
	 */
	public static void setUnderlineText(TextView textView, String text, int labelColor, int start, int end,
			int contentColor) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int len = builder.length();
		// Both bounds are clamped into the text, and end is kept no smaller than start, so
		// out-of-range input never throws.
		start = Math.max(0, Math.min(start, len));
		end = Math.max(start, Math.min(end, len));
		builder.setSpan(new ForegroundColorSpan(contentColor), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The label color is set after the whole-text content color so it takes effect over
		// [start,end).
		builder.setSpan(new ForegroundColorSpan(labelColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only text after the label is underlined. For "Tel:12345", start 0 and end 4, "Tel:" gets
		// the label color and "12345" is underlined in the content color.
		if (end < len)
			builder.setSpan(new UnderlineSpan(), end, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	/**
	 * 会员等级图标：等级大于0时显示，按等级切换图片层级
	 */
	public static void setVIPGrade(int level, ImageView imageView) {
		if (imageView == null)
			return;
		if (level > 0) {
			imageView.setVisibility(View.VISIBLE);
			// The level picks the image through the drawable's level, so the drawable must map
			// levels to images, as a level-list does.
			imageView.setImageLevel(level);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	public static String formate2FString(double value) {
		// Always gives two decimals, e.g. 3.456 becomes "3.46" and 5 becomes "5.00"; the decimal
		// separator follows the default locale.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 手机号中间四位隐藏
	 */
	public static String parcePhoneNumber(String phone) {
		if (phone == null || phone.length() < 11)
			return phone;
		// Characters 3 to 6 are masked: "13812345678" becomes "138****5678". Null or shorter input
		// is returned as is; longer input keeps everything from index 7.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public static boolean checkPhone(Context context, String phone) {
		if (!TextUtils.isEmpty(phone) && FormatUtile.checkMobile(phone))
			return true;
		// Invalid input shows a toast as well as returning false, so callers need not show their
		// own message.
		toastGolbalMsg(context, "请输入正确的手机号");
		return false;
	}

	public static void CallPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			toastGolbalMsg(context, "电话号码为空");
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		startActivity(context, intent);
	}

	public static void OpenMessage(Context context, String phone, String body) {
		// A null phone becomes an empty recipient; the body is passed in the "sms_body" extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		startActivity(context, intent);
	}

	private static boolean startActivity(Context context, Intent intent) {
		// Starting an activity from a non-activity context needs NEW_TASK, which is added to the
		// intent passed in.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打开通用对话框页面：0 下线通知，1 提示信息，2 版本更新
	 */
	public static void OpenDialogActivity(Context context, int type, String message) {
		Intent intent = new Intent(context, CommonDialogActivity.class);
		intent.putExtra("DialogType", type);
		intent.putExtra("Message", message);
		startActivity(context, intent);
	}

	public static Intent getMainIntent(Context context) {
		return new Intent(context, MainVoiceActivity.class);
	}

	/**
	 * 回到首页的"进行中订单"列表
	 */
	public static Intent getUnFinishOrderIntent(Context context) {
		Intent intent = getMainIntent(context);
		// CLEAR_TOP with SINGLE_TOP reuses the existing main activity and clears what sits above
		// it; "Page" 2 selects the in-progress orders page.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("Page", 2);
		return intent;
	}

	/**
	 * 订单详情页：快速送、代排队、其他（跑腿/校园）各用一个页面
	 */
	public static Intent getOrderInfoIntent(Context context, int sendType, int serviceType) {
		Intent intent;
		// The service type is checked first, so a quick-service order opens the quick page even
		// when its send type is wait-line.
		if (serviceType == OrderModel.SERVICETYPE_QUICK) {
			intent = new Intent(context, QuickIndentInformationActivity.class);
		} else if (sendType == OrderModel.WAIT_LINE) {
			intent = new Intent(context, WaitLineActivity.class);
		} else {
			intent = new Intent(context, FgbIndentInformationActivity.class);
			// The shared detail page is told whether the order is a school order.
			intent.putExtra("isSchoolOrder", serviceType == OrderModel.SERVICETYPE_SCHOOL);
		}
		return intent;
	}

	public static void openWebviewActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewtActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(context, intent);
	}

	public static Intent getQiYuIntent(Context context) {
		return new Intent(context, FeedBackQiYuActivity.class);
	}

	public static void OpenInvitePage(BaseApplication app, Context context, int select) {
		Intent intent = new Intent(context, NewInvitePeopleActivity.class);
		intent.putExtra("Select", select);
		startActivity(context, intent);
	}

	public static void OpenRedPacketActivity(Context context, String redPacketId, String redPacketType) {
		Intent intent = new Intent(context, RedPacketActivity.class);
		intent.putExtra("RedPacketId", redPacketId);
		intent.putExtra("RedPacketType", redPacketType);
		startActivity(context, intent);
	}

	public static void openCountDownPacket(Context context, int actionType, String redPacketId) {
		Intent intent = new Intent(context, CountDownPacketActivity.class);
		intent.putExtra("actionType", actionType);
		intent.putExtra("RedPacketId", redPacketId);
		startActivity(context, intent);
	}

	/**
	 * 与下单人单聊
	 */
	public static void StartSingleChat(Context context, BaseApplication app, String title, String userName,
			String nickName, String userHead, int orderSource, boolean isNoCallMe, String pubUserMobile) {
		// Without a user name the chat cannot start, and the user sees a toast instead.
		if (TextUtils.isEmpty(userName)) {
			toastGolbalMsg(context, "暂时无法联系该用户");
			return;
		}
		Intent intent = new Intent(context, FinalsChatActivity.class);
		intent.putExtra("TalkType", 1);
		intent.putExtra("TITLE", title);
		intent.putExtra("UserName", userName);
		intent.putExtra("nickName", nickName);
		intent.putExtra("userHead", userHead);
		intent.putExtra("AppKey", "");
		intent.putExtra("OrderSource", orderSource);
		intent.putExtra("Theme", 1);
		intent.putExtra("isNoCallMe", isNoCallMe);
		intent.putExtra("PubUserMobile", pubUserMobile);
		// Chat login credentials come from the app config at the time of the call, not from the
		// caller.
		intent.putExtra("JIMUName", app.getBaseAppConfig().getJIMUName());
		intent.putExtra("JIMUPwd", app.getBaseAppConfig().getJIMUPwd());
		startActivity(context, intent);
	}

	/**
	 * 用户设置了免打扰：不亲自取件且下单电话即发货电话
	 */
	public static boolean isNoCallMe(int callMeWithTake, String pubPhone, String pubUserMobile) {
		// True only when callMeWithTake is 0 and both phones are equal; a null pubPhone gives
		// false.
		return callMeWithTake == 0 && pubPhone != null && pubPhone.equals(pubUserMobile);
	}

	public static boolean isDirectlyCity(BaseApplication app, String cityName) {
		// A city counts as directly administered only when its price rule's flag equals 1.
		return app.getBaseCityConfig().getPriceRuleItem(cityName).getIsDirectlyCity() == 1;
	}

	/**
	 * 预约单是否还未到提前推送的时间范围
	 */
	public static boolean isAppointmentTimeOut(OrderModel model, BaseApplication app) {
		int seconds = FormatUtile.timeDifference(model.getSubscribeTime(), model.getSysTime());
		// The configured lead time is in minutes and the difference in seconds. A 30-minute lead
		// gives 1800, so a difference of 2000 s returns true.
		return seconds > app.getBaseSystemConfig().getSubscribeOrderAheadPushTime() * 60;
	}

	/**
	 * 城市导航方式（1 步行，2 骑行，3 公交，4 驾车）转为导航类型（0 步行，1 骑行，2 公交，3 驾车）
	 */
	public static int ConvertNavType(int navigationType) {
		// Values 1 to 4 shift down by one, e.g. 3 (bus) becomes 2; any other value falls back to
		// 1.
		if (navigationType >= 1 && navigationType <= 4)
			return navigationType - 1;
		return 1;
	}

	public static void marketDetail(Context context) {
		// Opens this app's page through the market: scheme; without an app that handles it,
		// startActivity returns false and a toast is shown.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		if (!startActivity(context, intent))
			toastGolbalMsg(context, "没有安装应用市场");
	}

	public static void OpenMakeComplaints(Context context, BaseApplication app) {
		String link = app.getBaseSystemConfig().getDriverAppIssuesLink();
		// Nothing happens when no link is configured.
		if (!TextUtils.isEmpty(link))
			startActivity(context, FWebUtils.getWebIntent(context, app, "我要吐槽", link, null));
	}

	public static boolean isTop(Context context, Class<?> cls) {
		FActivityLifecycleCallbacks callbacks = getBaseApplication(context).getFActivityLifecycleCallbacks();
		// True only while the app is in the foreground and the current activity is exactly cls; a
		// subclass does not match.
		if (callbacks == null || !FActivityLifecycleCallbacks.isTopApplication())
			return false;
		Activity activity = callbacks.getCurrentActivity();
		return activity != null && activity.getClass() == cls;
	}

	public static boolean isGpsEnable(Context context) {
		return DeviceUtils.isGpsEnable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return DeviceUtils.isHasNetWork(context);
	}

	public static boolean isScreenLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// A missing KeyguardManager counts as unlocked.
		return km != null && km.isKeyguardLocked();
	}

	public static boolean isIgnoringBatteryOptimizations(Context context) {
		// Battery optimization exemption exists only from API 23, so older devices always report
		// true.
		if (Build.VERSION.SDK_INT < 23)
			return true;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
	}

	/**
	 * 定位权限：1 未授权，0 已授权（调用方以 1 为未开启）
	 */
	public static int CheckLocationPermission(Context context) {
		// The convention is inverted from CheckSystemDialogPermission: 0 here means granted.
		return ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ? 0 : 1;
	}

	/**
	 * 悬浮窗权限：1 已授权，0 未授权
	 */
	public static int CheckSystemDialogPermission(Context context) {
		// Before API 23 the overlay permission is granted at install, so 1 is returned.
		if (Build.VERSION.SDK_INT < 23)
			return 1;
		return Settings.canDrawOverlays(context) ? 1 : 0;
	}

	public static BlackListItem getCurrentNotInstallBlackApp(BaseApplication app) {
		return DeviceUtils.getCurrentNotInstallBlackApp(app);
	}

	/**
	 * 已安装应用列表写入文件（包名,版本,应用名 每行一个）
	 */
	public static File SaveInstallPackage(BaseApplication app) {
		File file = new File(app.getCacheDir(), "install_package.txt");
		PackageManager pm = app.getPackageManager();
		StringBuilder sb = new StringBuilder();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			// A package without applicationInfo gets an empty label; a null versionName is written
			// as "null" by StringBuilder.
			CharSequence label = info.applicationInfo == null ? "" : info.applicationInfo.loadLabel(pm);
			sb.append(info.packageName).append(',').append(info.versionName).append(',').append(label).append('\n');
		}
		FileOutputStream out = null;
		try {
			// The same cache file is overwritten on each call; null is returned if writing fails.
			out = new FileOutputStream(file);
			out.write(sb.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
		return file;
	}

	/**
	 * 附近WiFi名称，逗号分隔
	 */
	public static String getAllSSID(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Reads the last scan results without starting a new scan; no results or any failure
			// give an empty string.
			List<ScanResult> results = wm == null ? null : wm.getScanResults();
			if (results != null) {
				for (ScanResult r : results) {
					if (sb.length() > 0)
						sb.append(',');
					sb.append(r.SSID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 生成二维码，margin 为四周留白像素
	 */
	public static Bitmap createQRImage(Context context, String content, int margin) {
		if (TextUtils.isEmpty(content))
			return null;
		try {
			// The target size is 200 dp. At density 2 with margin 20, size is 400 and the code
			// area is 360.
			int size = (int) (200 * context.getResources().getDisplayMetrics().density);
			// The code area is kept at least 21 px, the module count of the smallest QR version;
			// the bitmap then grows to 21 + 2 * margin.
			int inner = Math.max(size - 2 * margin, 21);
			size = inner + 2 * margin;
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// The encoder adds no quiet zone of its own; the margin is painted white by the loop
			// below instead.
			hints.put(EncodeHintType.MARGIN, 0);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, inner, inner, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					int mx = x - margin, my = y - margin;
					// Pixels outside the code area are white; inside, the matrix is read with the
					// margin taken off.
					boolean black = mx >= 0 && my >= 0 && mx < inner && my < inner && matrix.get(mx, my);
					pixels[y * size + x] = black ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getLocalBitmap(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists())
			return null;
		try {
			// Decodes at full size with no sampling; Throwable also catches OutOfMemoryError from
			// large files.
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			return null;
		}
	}

	public static void dismissDialog(Dialog dialog) {
		try {
			// Dismissing is skipped when not showing, and any exception from dismiss is logged
			// rather than thrown.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showInputMethod(Context context, EditText editText) {
		// The field is focused first so the input method has a target to attach to.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view is skipped; the keyboard is hidden through the view's window token.
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 输入框内容是否可以上下滚动
	 */
	public static boolean canVerticalScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		// The range is the text layout height minus the visible text area. Layout 500, height 300
		// and paddings 20 + 20 give 240; with scrollY 0, 0 < 239, so it returns true.
		int range = editText.getLayout() == null ? 0
				: editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop()
						- editText.getCompoundPaddingBottom());
		if (range <= 0)
			return false;
		return scrollY > 0 || scrollY < range - 1;
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getSystemDimen(context, "navigation_bar_height");
	}

	private static int getSystemDimen(Context context, String name) {
		Resources res = context.getResources();
		// Looks up the platform dimension by name in the "android" package; if the name is not
		// found, 0 is returned.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0)
			return res.getBoolean(id);
		// Without the platform flag, a device lacking a permanent menu key is assumed to show a
		// navigation bar.
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}
}
