package com.alvirel.push.xingepush;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f0b0003;
	}

	public static final class attr {
		public static final int subtitle = 0x7f01006c;
		public static final int title = 0x7f01006a;
		public static final int background = 0x7f010040;
		public static final int height = 0x7f010041;
	}

	public static final class id {
		public static final int image = 0x7f0a066e;
		public static final int text = 0x7f0a066f;
		public static final int text2 = 0x7f0a044d;
		public static final int info = 0x7f0a0219;
		public static final int time = 0x7f0a05d3;
		public static final int icon = 0x7f0a01db;
		public static final int title = 0x7f0a004d;
		public static final int bottom = 0x7f0a0017;
		public static final int top = 0x7f0a001a;
		public static final int scrollView = 0x7f0a01a5;
		public static final int chronometer = 0x7f0a01e8;
	}
}
