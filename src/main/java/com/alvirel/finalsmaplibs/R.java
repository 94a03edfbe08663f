package com.alvirel.finalsmaplibs;

public final class R {

	public static final class drawable {
		public static final int amap_bus = 2130837513;
		public static final int amap_car = 2130837514;
		public static final int amap_end = 2130837515;
		public static final int amap_man = 2130837516;
		public static final int amap_ride = 2130837517;
		public static final int amap_start = 2130837518;
		public static final int amap_through = 2130837519;
		public static final int dir1 = 2130837839;
		public static final int dir10 = 2130837840;
		public static final int dir11 = 2130837841;
		public static final int dir12 = 2130837842;
		public static final int dir13 = 2130837843;
		public static final int dir14 = 2130837844;
		public static final int dir15 = 2130837845;
		public static final int dir16 = 2130837846;
		public static final int dir2 = 2130837847;
		public static final int dir3 = 2130837848;
		public static final int dir4 = 2130837849;
		public static final int dir5 = 2130837850;
		public static final int dir6 = 2130837851;
		public static final int dir7 = 2130837852;
		public static final int dir8 = 2130837853;
		public static final int dir9 = 2130837854;
	}
}
