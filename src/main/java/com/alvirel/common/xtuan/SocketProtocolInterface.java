/*
 * Contract for opening a socket connection, sending requests and closing it; the four constants
 * are keys into the data map given to StartConnection.
 */
package com.alvirel.common.xtuan;

import java.util.Map;

/**
 * 类的作用:		定义一些连接服务器，和存储用户密钥等的配置信息
 */
public interface SocketProtocolInterface {
	public final static String PUBLIC_KEY = "PUBLIC_KEY";		//公钥标志
	public final static String PRIVATE_KEY = "PRIVATE_KEY";		//私钥标志
	public final static String Info1 = "info1";					//用户Info1
	public final static String Info2 = "info2";					//用户Info2
	
	/**
	 * sleepTime and timeOut are handed to the ping thread.
	 */
	public void StartConnection(String host, int port, long sleepTime, long timeOut, Map<String, String> data, SharkConnectionCallback callback);

	public void PostHttpData(String id, String url, String method, String header, String text);

	public void onDestroy();

	
}
