/*
 * Runs the client side of a socket handshake and request exchange. StartConnection starts a
 * SocketConnectionThread; on connect, PrepareConnection starts ping and receiver threads on the
 * shared socket and a flag-80 message is sent, whose send completion triggers flag 60. A received
 * flag 61 supplies the key, bind key and token and is answered with flag 62, whose completion
 * calls onReady. After that PostHttpData sends encrypted flag-102 requests, and received flag-103
 * messages reach onResponse as JSON. isClose lets onClose fire at most once per connection.
 */
package com.alvirel.common.xtuan;

import android.util.Log;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SocketProtocol implements SocketProtocolInterface {
	Socket socketChannel;
	SocketConnectionThread socketConnectionThread;
	PingThread pingThread;
	ReceiverThread receiverThread;
	SharkConnectionCallback callback;
	Map<String, String> data;
	/**
	 * Set by the first CallClose; StartConnection clears it for each new connection.
	 */
	AtomicBoolean isClose = new AtomicBoolean(false);
	String token = "";
	String bindKey = "";
	long sleepTime = 60*1000;// 记录心跳间隔
	long timeOut = 10*1000;// 记录超时
	/**
	 * Stays null until a flag-61 message is processed, so a PostHttpData call made before onReady
	 * builds a request with a null key.
	 */
	String secureKey;// 秘钥。

	ProductThread.onCallback threadCallback = new ProductThread.onCallback() {
		@Override
		public void onCallback(boolean isSucc, SocketHead head) {
			// Called for every message ProductThread finishes sending; only these four flags are
			// acted on, and flag 62 calls onReady without checking isSucc.
			if (head.flag == 60) {
				Log.e("Finals", "发送数据完毕" + head.flag + " " + isSucc);
			} else if (head.flag == 80)
			{
				// 80发送完成后发送60
				Log.e("Finals", "发送数据完毕" + head.flag + " " + isSucc);
				// Chaining here keeps the 60 message from starting before the 80 message has been
				// written.
				Send60Data();
			} else if (head.flag == 62)// 确认完毕密钥
			{
				if (callback != null)
					callback.onReady();
			} else if (head.flag == 102)// 102 客户端普通请求服务器
			{
				Log.e("Finals", "发送数据完毕" + head.flag + " " + isSucc);
				if (callback != null)
					callback.onRequest(isSucc);
			}
		}
	};
	ReceiverThread.onReceiveData onReceiveData = new ReceiverThread.onReceiveData() {

		@Override
		public void onReceiveData(SocketHead head) {
			ProcessSocketHead(head);
		}

		@Override
		public void onError(int errorCode, String errorString) {
			if (callback != null)
			{
				try{
					callback.onError(errorCode, errorString);
				}catch(Exception e){
				    e.printStackTrace();
				}
			}
		}

		@Override
		public void onClose()
		{
			CallClose(3);
		}
	};

	private void CallClose(int errorCode) {
		// compareAndSet lets only the first caller report: connection loss (1), ping thread (2),
		// receiver thread (3) or onDestroy (4); later callers only log.
		if (this.isClose.compareAndSet(false, true)) 
		{
			if(this.callback!=null)
				this.callback.onClose(errorCode);
		}
		else
		{
			Log.e("Finals", "链接已经关闭了");
		}
	}

	public SocketProtocol() {
		super();
	}

	private void ProcessSocketHead(SocketHead head) {
		// Received messages with any other flag are dropped without notice.
		switch (head.flag) {
		case 61:
			SocketHead resultHead = Parse61Data(head);
			// A null result means the 61 header could not be parsed, and nothing is sent back.
			if (resultHead == null)
				break;
			// 发送数据
			ProductThread productThread = new ProductThread(socketChannel);
			productThread.PostData(resultHead, threadCallback);
			break;
		case 70:
			// 输出70的信息
			try {
				String string = new String(head.header, "UTF-8");
				Log.e("Finals", string);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 103:
			Parse103Data(head);
			break;
		}
	}

	private SocketHead Parse61Data(SocketHead head) {
		SocketHead resultHead = null;
		try {
			String s = new String(head.header, "UTF-8");
			JSONObject object = new JSONObject(s);
			// 解析出服务器传回来的数据
				String k = object.optString("a");
				// The session key comes from field a passed through encryptRSA with the
				// PRIVATE_KEY entry of data; below it is also handed to the receiver thread for
				// decrypting later secure messages.
				this.secureKey = XTuanEncryUtils.encryptRSA(k, data.get(SocketProtocolInterface.PRIVATE_KEY));// 得到加密的，得有私钥。

				// 取出b和t，回馈给服务器
				this.bindKey = object.optString("b");
				this.token = object.optString("t");

				// 组成二级Json。
				JSONObject object2 = new JSONObject();
				object2.put("b", bindKey);
				object2.put("t", token);
				object2.put("s", 0);
				String header = object2.toString();
				resultHead = new SocketHead(62, header.getBytes("UTF-8"), null);
				// Flag 61 arrives through the receiver thread that PrepareConnection created, so
				// receiverThread is set here unless onDestroy has cleared it.
				this.receiverThread.setSecurtKey(secureKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultHead;
	}

	private void Parse103Data(SocketHead mHead) {

		JSONObject jsonResult = new JSONObject();
		boolean isSuccess = true;
		try {
			String string = new String(mHead.header, "UTF-8");
			JSONObject object = new JSONObject(string);
			// { c :int ,s:int,i:String , h:{} }
			jsonResult.put("statusCode", object.optInt("c"));
			jsonResult.put("statusCode1", object.optInt("s"));
			// Both entries read i; optInt gives 0 when i is not numeric, so idstring keeps the
			// original text.
			jsonResult.put("id", object.optInt("i"));
			jsonResult.put("idstring", object.optString("i"));
			boolean isBase64 = false;
			JSONObject header = object.optJSONObject("h");
			String contentType = header.optString("Content-Type");
			// JSON and text bodies are decoded as UTF-8; any other type, including an empty
			// Content-Type, is Base64-encoded so binary data fits in a JSON string.
			if (contentType.toLowerCase().contains("application/json") || contentType.toLowerCase().contains("text/")) {

			} else {
				isBase64 = true;
			}
			jsonResult.put("headers", header);
			if (isBase64)
				jsonResult.put("body", new String(XTuanEncryUtils.Base64Encode(mHead.body), "UTF-8"));
			else
				jsonResult.put("body", new String(mHead.body, "UTF-8"));
			// 根据Content-Type 的值判断返回值是否需要Base64编码一次。

		} catch (Exception e) {
			// Any failure, such as a missing h object, still reaches onResponse with isSuccess
			// false and the fields put so far.
			isSuccess = false;
			e.printStackTrace();
		}
		if (callback != null)
			callback.onResponse(isSuccess, jsonResult);
	}

	//开始连接服务器过程
	@Override
	public void StartConnection(String host, int port, long sleepTime, long timeOut, Map<String, String> data,
			SharkConnectionCallback callback) {
		this.data = data;
		this.sleepTime = sleepTime;
		this.timeOut = timeOut;
		this.callback = callback;

		// A repeated StartConnection first stops the previous connection's threads before isClose
		// is cleared.
		if (socketConnectionThread != null)
			socketConnectionThread.onDestroy();
		if (pingThread != null) {
			// The old ping thread reports onClose when it ends; detached so that, with isClose
			// reset below, it cannot close the new link.
			pingThread.setOnPingCallback(null);
			pingThread.onDestroy();
		}
		if (receiverThread != null)
			receiverThread.onDestroy();
		isClose.set(false);

		socketConnectionThread = new SocketConnectionThread(host, port);
		SocketConnectionThread.SocketProtocolCallback socketProtocolCallback = new SocketConnectionThread.SocketProtocolCallback() {
			@Override
			public void onConnection(Socket channel) {
				socketChannel = channel;
				// The ping and receiver threads start before the 80 message is sent, so the
				// server's handshake replies are read.
				PrepareConnection();
				Send80Data();// 在连接后发送80数据。
			}

			@Override
			public void onDisConnection() {
				CallClose(1);
			}
		};
		socketConnectionThread.setSocketProtocolCallback(socketProtocolCallback);
		socketConnectionThread.start();
	}

	private void PrepareConnection() {
		// 开启心跳线程
		pingThread = new PingThread(socketChannel, this.sleepTime, this.timeOut);
		pingThread.setOnPingCallback(new PingThread.onPingCallback() {
			@Override
			public void onPingCallback(boolean isSucc) {
				Log.d("Finals", "发送心跳数据完毕" + isSucc);
			}

			@Override
			public void onClose() {
				CallClose(2);
			}
		});
		pingThread.start();

		// 开启接收线程
		receiverThread = new ReceiverThread(socketChannel);
		receiverThread.setOnReceiveData(onReceiveData);
		receiverThread.start();
	}

	//发送80命令
	public void Send80Data() {
		String string = data.get(SocketProtocolInterface.Info1);
		byte[] header = new byte[0];
		try {
			// If Info1 is missing from data, the null string throws here, the exception is caught,
			// and an 80 message with an empty header is sent.
			header = string.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SocketHead resultHead = new SocketHead(80, header, null);
		ProductThread productThread = new ProductThread(socketChannel);
		productThread.PostData(resultHead, threadCallback);
	}

	//发送60命令
	public void Send60Data() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("p", data.get(SocketProtocolInterface.PUBLIC_KEY));
			jsonObject.put("s", 0);
			// If Info2 is not a JSON object, the exception is caught and d is left out, while p
			// and s are already set.
			jsonObject.put("d", new JSONObject(data.get(SocketProtocolInterface.Info2)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String header = jsonObject.toString();
		
		byte[] hBytes = new byte[0];
		try {
			hBytes = header.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SocketHead resultHead = new SocketHead(60, hBytes, null);
		ProductThread productThread = new ProductThread(socketChannel);
		productThread.PostData(resultHead, threadCallback);
	}

	//发送Http请求数据
	@Override
	public void PostHttpData(String id, String url, String method, String header, String text) {
		try {
			// Bind key, token and id travel as the payload, which SocketHead writes ahead of the
			// DES-encrypted header and body.
			byte[] payload = getPayload(id).getBytes("UTF-8");
			byte[] head = getHeader(url, header, id, method).getBytes("UTF-8");
			// text must be Base64 and is decoded to the raw request body; any failure in this
			// block skips the send, so no onRequest callback follows.
			byte[] body = XTuanEncryUtils.Base64Decode(text.getBytes("UTF-8"));
			SocketHead requestHead = new SocketHead(102, 1, payload, head, body, this.secureKey);
			// 记录ID
			requestHead.setId(id);
			ProductThread productThread = new ProductThread(socketChannel);
			productThread.PostData(requestHead, threadCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getPayload(String id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("b", this.bindKey);
			jsonObject.put("t", this.token);
			jsonObject.put("i", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	private String getHeader(String url, String header, String id, String method) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("u", url);
			// header must be a JSON object string; if it fails to parse, the exception also skips
			// i and m, so header "x" yields only {"u":url}.
			jsonObject.put("h", new JSONObject(header));
			jsonObject.put("i", id);
			jsonObject.put("m", method);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	//关闭连接
	@Override
	public void onDestroy() {
		// Runs first so the callback receives code 4, and closes reported by the threads stopped
		// below only log.
		CallClose(4);

		if (pingThread != null) {
			pingThread.onDestroy();
			pingThread = null;
		}

		if (receiverThread != null) {
			receiverThread.onDestroy();
			receiverThread = null;
		}

		if (socketConnectionThread != null) {
			socketConnectionThread.onDestroy();
			socketConnectionThread = null;
		}

	}

}
