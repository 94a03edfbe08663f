package com.davemorrissey.subscaleview;

public final class R {
	public static final class layout {
		public static final int activity_scaleview = 0x7f03003f;
	}

	public static final class id {
		public static final int imageView = 0x7f0a01ab;
	}
}
