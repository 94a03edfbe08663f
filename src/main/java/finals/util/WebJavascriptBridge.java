/*
 * Passes messages between a WebView page and native handlers. Page calls to send are moved to the
 * main thread and matched to a registered handler by name. Each handler gets a JsResponseCallback,
 * which sends its reply back to the page as JSON through dispatchMessage.
 */
package finals.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与原生之间的消息桥。以"_WebViewJavascriptBridge"注入网页后,页面调用:
 * send(handlerName, data, callbackId) 请求原生处理(handlerName为空时交给默认处理器),
 * response(responseId, data) 回复原生callHandler的请求。
 * 原生发给页面的消息经 window.WebViewJavascriptBridge._handleMessageFromJava(json) 送达,
 * json含 handlerName/data/callbackId(原生请求) 或 responseId/responseData(对页面请求的回复)。
 * 处理器都在主线程执行。
 */
public class WebJavascriptBridge {
	private Activity mActivity;
	private WebView mWebView;
	private WVJBHandler mDefaultHandler;
	private Map<String, WVJBHandler> mHandlers = new HashMap<String, WVJBHandler>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public WebJavascriptBridge(Activity activity, WebView webView, WVJBHandler handler) {
		mActivity = activity;
		mWebView = webView;
		mDefaultHandler = handler;
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		mHandlers.put(handlerName, handler);
	}


	/** 页面请求原生处理 */
	@JavascriptInterface
	public void send(final String handlerName, final String data, final String callbackId) {
		// Methods called from page script run on a WebView thread, not the main thread, so the
		// handler is run through the main-thread Handler.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// An empty or unregistered name falls back to the default handler; with no default
				// handler the request is dropped and never answered.
				WVJBHandler handler = TextUtils.isEmpty(handlerName) ? mDefaultHandler : mHandlers.get(handlerName);
				if (handler == null) {
					handler = mDefaultHandler;
				}
				if (handler != null) {
					handler.handle(data, new JsResponseCallback(callbackId));
				}
			}
		});
	}

	/** 页面回复原生的callHandler */
	@JavascriptInterface

	private void dispatchMessage(JSONObject message) {
		// The JSON is passed as a quoted string literal, and the window.WebViewJavascriptBridge
		// check makes the script do nothing when the page has no bridge object.
		final String script = "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromJava("
				+ JSONObject.quote(message.toString()) + ");";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Skipped once the WebView is gone or the activity is finishing.
				if (mWebView == null || (mActivity != null && mActivity.isFinishing())) {
					return;
				}
				try {
					if (Build.VERSION.SDK_INT >= 19) {
						mWebView.evaluateJavascript(script, null);
					} else {
						mWebView.loadUrl("javascript:" + script);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Runs at once on the main thread and is otherwise posted there, because WebView calls
		// belong on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}

	/** 把原生处理结果回复给页面的请求 */
	private class JsResponseCallback implements WVJBResponseCallback {
		private String callbackId;

		JsResponseCallback(String callbackId) {
			this.callbackId = callbackId;
		}

		@Override
		public void callback(String data) {
			// Without a callbackId nothing is sent back.
			if (TextUtils.isEmpty(callbackId)) {
				return;
			}
			JSONObject message = new JSONObject();
			try {
				message.put("responseId", callbackId);
				message.put("responseData", data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dispatchMessage(message);
		}
	}

	public interface WVJBHandler {
		void handle(String data, WVJBResponseCallback jsCallback);
	}

	public interface WVJBResponseCallback {
		void callback(String data);
	}
}
