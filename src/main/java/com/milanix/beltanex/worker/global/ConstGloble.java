package com.milanix.beltanex.worker.global;

/**
 * 全局常量：路由服务器地址取自系统属性 beltanex.server（逗号分隔），默认本机。
 */
public class ConstGloble {

	/** 首次加载时读取；测试可在启动前设置系统属性 */
	public static String[] SERVER_URL = getServerUrl();

	private static String[] getServerUrl() {
		String value = System.getProperty("beltanex.server", "http://127.0.0.1:8090/");
		String[] hosts = value.split(",");
		for (int i = 0; i < hosts.length; i++) {
			String host = hosts[i].trim();
			hosts[i] = host.endsWith("/") ? host : host + "/";
		}
		return hosts;
	}
}
