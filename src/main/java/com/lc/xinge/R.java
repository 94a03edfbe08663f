package com.lc.xinge;

public final class R {

	public static final class string {

		/**
		 * app名称
		 */
		public static final int app_name = 2131427331;
	}
}
