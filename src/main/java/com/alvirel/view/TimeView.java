/*
 * A wheel-based picker for a booking time: a day wheel, an hour wheel and a minute wheel whose
 * items are rebuilt from a minimum and a maximum Calendar that setDuration derives from minute
 * offsets from now. setDuration must run first: it freezes now in mCurrentTimeMillis, fills
 * mMinCalendar and mMaxCalendar, and calls updateAdapter. updateAdapter refreshes the day, hour
 * and minute adapters in that order, because the hour range reads the day wheel and the minute
 * range reads both. When IsImmediatelyOpen is 1, an extra leading row stands for sending at once,
 * and this shifts the index arithmetic throughout. Wheel listeners rebuild the adapters only after
 * both the day and hour wheels stop scrolling, and getTime, getDayLeft and getDate read the
 * selection back.
 */
package com.alvirel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("SimpleDateFormat")
public class TimeView extends LinearLayout implements OnWheelChangedListener,OnWheelScrollListener{
	
	private Context mContext;
	private WheelView mDayView;
	private WheelView mHourView;
	private WheelView mMinuteView;
	
	private HourAdapter mHouradapter;
	private HourAdapter mMiniAdapter;
	private ArrayWheelAdapter<String> mNoonadapter;
	/**
	 * Labels for day offsets 0, 1 and 2 from today; updateDayAdapter gives larger offsets a
	 * numbered label.
	 */
	private String[] mNoonStrings = new String[] { "今天" ,"明天" ,"后天"};

	/** 最小时间*/
	private Calendar mMinCalendar;
	/**最大时间 */
	private Calendar mMaxCalendar;
	/**进入页面的当前时间*/
	private long mCurrentTimeMillis = System.currentTimeMillis();

	
	/**
	 * Set by getTime: false when the immediate row is selected, true otherwise.
	 */
	public boolean isSubscribe = true;
	/**
	 * True while the day or hour wheel is being dragged; updateView skips rebuilding until both
	 * are false.
	 */
	private boolean mDayIsScroll = false;
	private boolean mHourIsScroll = false;
	
	/**
	 * Send type handed to the adapters; getDayLeft drops seconds from its format when it is 4 or
	 * 7.
	 */
	private int mSendType;
	
	/**可选时间的间隔,默认10分钟*/
	private int UnitInterval = 10;
	
	public TimeView(Context context) {
		super(context);
		InitView(context);
	}


	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}
	
	
	/**
	 * Inflates the three-wheel layout and listens only to the day and hour wheels; the minute
	 * range is derived from them, so minute changes trigger no rebuild.
	 */
	private void InitView(Context context){
		mContext = context;
	
		mCurrentTimeMillis = System.currentTimeMillis();
		View view = LayoutInflater.from(context).inflate(R.layout.view_timer, null);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view,params);
		mDayView = (WheelView)findViewById(R.id.noon);
		mHourView = (WheelView)findViewById(R.id.hour);
		mMinuteView = (WheelView)findViewById(R.id.minute);
		
		mDayView.addChangingListener(this);
		mDayView.addScrollingListener(this);
		mHourView.addChangingListener(this);
		mHourView.addScrollingListener(this);
	}
	
	private void updateAdapter(boolean isDayScroll){
		// Before setDuration has run, both calendars are null, so wheel events only show a toast.
		if(mMaxCalendar == null || mMinCalendar == null){
			Toast.makeText(mContext, "未配置预约时间", Toast.LENGTH_SHORT).show();

			return;
		}
		updateDayAdapter();
		updateHourAdapter(isDayScroll);
		updateMinuteAdapter();
	}
	
	/**
	 * 天的适配器之作用，刷新，日期的个数
	 */
	private void updateDayAdapter(){
		// The day labels are built once; later calls only clamp the selection, so a second
		// setDuration keeps the first day list.
		if(mNoonadapter == null){
			boolean isImmediatelyOpen = isImmediatelyOpen();
			// Labels cover whole-day offsets from the min day to the max day inclusive; e.g. min
			// tomorrow and max in three days gives offsets 1, 2 and 3, and the last is labelled by
			// its number.
			int maxdayDuration = getDayDuration(mMaxCalendar) + 1;
			int mindayDuration = getDayDuration(mMinCalendar);
			mStartDay = mindayDuration;
			String[] DayStrings = new String[maxdayDuration - mindayDuration];
			for(int i = mindayDuration;i<maxdayDuration;i++){
				if(i < mNoonStrings.length){
					DayStrings[i - mindayDuration] = mNoonStrings[i];
				}else{
					DayStrings[i - mindayDuration] = i + "天后";
				}
			}
			
			// With the immediate option and a first day after today, a today row is put in front
			// so item 0 can stand for sending at once; the other methods then take one off the day
			// item.
			if(isImmediatelyOpen && mindayDuration > 0){
				String[] tempDays = new String[DayStrings.length + 1];
				tempDays[0] = "今天";
				for(int i = 0;i<DayStrings.length;i++){
					tempDays[i + 1] = DayStrings[i];
				}
				DayStrings = tempDays;
			}
			mNoonadapter = new ArrayWheelAdapter<String>(mContext, DayStrings);
			mNoonadapter.setTextSize(mTextSize);
			mDayView.setViewAdapter(mNoonadapter);	
		}
		int dayItemCount = mNoonadapter.getItemsCount();
		// The modulo keeps the old selection inside the item count.
		if(dayItemCount > 0)
			mDayView.setCurrentItem(mDayView.getCurrentItem() % dayItemCount);
		else 
			Toast.makeText(mContext, "天的数据异常 itemCount "+ dayItemCount, Toast.LENGTH_SHORT).show();
	}

	/** 距离今天零点所隔的天数*/
	private int getDayDuration(Calendar chineseCalendar){
		// Both sides are moved to hour 0 and reduced to whole days of epoch milliseconds; the
		// absolute difference is the day offset.
		Calendar dayCalendar = getInstance();
		dayCalendar.setTimeInMillis(chineseCalendar.getTimeInMillis());
		dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		
		Calendar currentCalendar = getInstance();
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		
		int dayTime = (int) (dayCalendar.getTimeInMillis()/(1000*3600*24));
		int currentTime = (int) (currentCalendar.getTimeInMillis()/(1000*3600*24));
		int  caozuo = dayTime - currentTime;
		
		return Math.abs(caozuo);
	}
	
	/** 闭店时，下一次的自然日发送日期是否是第2天或2天以后*/
	private boolean isCrossDay(){
		// True when the earliest day is not today, which is when updateDayAdapter may have
		// prepended the today row.
		return mStartDay >= 1;
	}
	
	
	private int mTextSize = 14;
	/** 最早可选日期距今天的天数*/
	private int mStartDay = 0;
	
	/**
	 * 因为滚动时，适配器会出现初始化
	 */
	private void updateHourAdapter(boolean isDayScroll){
		// The default range is the full 0 to 23 hours of a middle day.
		int startIndex = 0;
		int endIndex = 23;
		int dayCurrentItem = mDayView.getCurrentItem();
		
		boolean isImmediatelyOpen = isImmediatelyOpen();
		
		// A max equal to frozen now leaves no booking window, so only the single immediate item
		// remains.
		if(subscribeIsSameNow(mMaxCalendar) && isImmediatelyOpen){
			startIndex = 0;
			endIndex = 0;
		}
		else if(isCrossDay() && isImmediatelyOpen){
			// Item 0 is the prepended immediate row; item 1 is the first real day and starts at
			// the min hour.
			if(dayCurrentItem == 0){
				startIndex = 0;
				endIndex = 0;
			}else {
				if(dayCurrentItem == 1){
					startIndex = mMinCalendar.get(Calendar.HOUR_OF_DAY);
				}
				if(dayCurrentItem == (mNoonadapter.getItemsCount() - 1)){
					endIndex = mMaxCalendar.get(Calendar.HOUR_OF_DAY);
				}
			}
		}else{
			if(dayCurrentItem == 0){
				if (isImmediatelyOpen) {
					// Here the first day is today, and one slot before the min hour is kept as the
					// immediate row; e.g. min at 14:35 gives hours 13 to 23, with item 0 as the
					// immediate row.
					startIndex = mMinCalendar.get(Calendar.HOUR_OF_DAY) - 1;
				} else {
					startIndex = mMinCalendar.get(Calendar.HOUR_OF_DAY);
				}
			}
			if(dayCurrentItem == (mNoonadapter.getItemsCount() - 1)){
				endIndex = mMaxCalendar.get(Calendar.HOUR_OF_DAY);
			}
		}
		
		// minValue is read as the hour shown at item 0; before any hour adapter exists, it is
		// assumed to be -1 or 0 to match the first build.
		int minValue = 0;
		if(mHouradapter != null){
			minValue = mHouradapter.minValue;
		}else {
			if(isImmediatelyOpen()){
				minValue = -1;
			}
		}
		
		int mCurrentItem = mHourView.getCurrentItem();
		int tempMiniIndex = mCurrentItem + minValue;
		// The previously chosen hour is kept when it still fits the new range, unless the day
		// wheel changed; otherwise the first item is chosen.
		int _itemIndex = ( tempMiniIndex >= startIndex  && tempMiniIndex <=  endIndex && !isDayScroll)? (tempMiniIndex - startIndex) : 0;
		mHouradapter = new HourAdapter(mContext, startIndex, endIndex, "%2d点");
		mHouradapter.setTextSize(mTextSize);
		
		mHouradapter.setSendType(mSendType);
		mHouradapter.setIsImmediatelylineUpOpen(IsImmediatelyOpen);
		mHouradapter.setDayCurrentItem(mDayView.getCurrentItem());
		
		mHourView.setViewAdapter(mHouradapter);
		mHourView.setCurrentItem(_itemIndex);
	}
	
	/**
	 * 最大预测时间与当前时间相同
	 */
	private boolean subscribeIsSameNow(Calendar maxCalendar){
		// Compares exact milliseconds with frozen now; setDuration produces equal values when
		// maxInteger is 0.
		return maxCalendar.getTimeInMillis() == getInstance().getTimeInMillis();
	}
	
	/**
	 * 预约时间在间隔的返回，比如当天的 25 26 27 28 是个
	 */
	private void updateMinuteAdapter(){
		// Minute items are indices of UnitInterval slots counted from the min time across the
		// whole window, not minutes within the hour; getMinute maps them back.
		int dayCurrentItem = mDayView.getCurrentItem();
		int hourCurrentItem = mHourView.getCurrentItem();
		
		int startTime = 0;
		int endTime = 0;
		// The immediate row gets slots 0 to 1.
		if(isImmediatelyOpen() &&(dayCurrentItem == 0 && hourCurrentItem ==0)){
			startTime = 0;
			endTime = 1;
		}else{
			// Minutes since midnight of the min day, and the window end on the same scale, which
			// passes 1440 for later days.
			double minMinute = mMinCalendar.get(Calendar.HOUR_OF_DAY)*60 + mMinCalendar.get(Calendar.MINUTE);
			double maxMinute = minMinute + (mMaxCalendar.getTimeInMillis() - mMinCalendar.getTimeInMillis())/1000/60;
			
			double start = 0;
			double length = 0;
			// In the first real hour, the slots start at the min time and run to the end of that
			// hour; e.g. min 14:35 gives start 875 and length 900.
			if(isFirstHour(mStartDay,dayCurrentItem,hourCurrentItem)){
				start = minMinute;
				length = minMinute + (60 - mMinCalendar.get(Calendar.MINUTE));
			}else{
				if(isCrossDay() && isImmediatelyOpen()){
					// Other hours start at their own minute counted from the min day's midnight;
					// the prepended today row is not a real day, so one is taken off the day item.
					start = (mHouradapter.minValue + hourCurrentItem) * 60 + (dayCurrentItem - 1)*24*60 ;
				}else{
					start = (mHouradapter.minValue + hourCurrentItem) * 60 + dayCurrentItem*24*60 ;
				}
				length = start + 60;
			}
			
			// The last hour is cut off at the max time.
			if(length > maxMinute){
				length = maxMinute;
			}
			//虽然是分钟的适配器，但实际上算的是所有时间的间隔,start是当前时间距最小时间的偏移量
			startTime = (int) Math.ceil((start-minMinute)/UnitInterval);
			if(isFirstHour(mStartDay,dayCurrentItem,hourCurrentItem) || isLastHour(dayCurrentItem,hourCurrentItem)){
				endTime = (int) Math.ceil((length - minMinute)/UnitInterval) - 1;
				// At the window edges the range never drops below one item.
				if(endTime < startTime)
					endTime = startTime;
			}else{
				endTime = (int) Math.ceil((length - minMinute)/UnitInterval) - 1;
			}
		}
		boolean isItemEmpty = false;
		//闭店时，给Adapter一个标记，让他在text上显示空,防止appear
		if(IsImmediatelyOpen == 1 && mDayView.getCurrentItem() == 0 && mHourView.getCurrentItem() == 0){
			isItemEmpty = true;
		}
		mMiniAdapter = new HourAdapter(mContext, startTime, endTime,"%2d分",UnitInterval);
		mMiniAdapter.setSendType(mSendType);
		mMiniAdapter.setTextSize(mTextSize);
		mMiniAdapter.setMinMinute(mMinCalendar.get(Calendar.MINUTE));
		
		mMiniAdapter.setDayCurrentItem(mDayView.getCurrentItem());
		mMiniAdapter.setHourCurrentItem(mHourView.getCurrentItem());
		mMiniAdapter.setItemEmpty(isItemEmpty);
		mMinuteView.setViewAdapter(mMiniAdapter);
		mMinuteView.setCurrentItem(0);//默认选择第一个时间
	}
	
	/**
	 * Finds which day and hour items hold the first real hour, the one beginning at the min time:
	 * (1,0) after a prepended today row, (0,1) when hour item 0 is today's immediate row, and
	 * (0,0) without the immediate option.
	 */
	private boolean isFirstHour(int startDay,int dayCurrentItem,int hourCurrentItem){	
		
		boolean isFirstTime  ; 
		if(isImmediatelyOpen()){
			if(startDay >= 1){
				if(dayCurrentItem == 1 && hourCurrentItem == 0){
					isFirstTime = true;
				}else{
					isFirstTime = false;
				}
			}else{
				if(dayCurrentItem == 0 && hourCurrentItem == 1){
					isFirstTime = true;
				}else{
					isFirstTime = false;
				}
			}
		}else{
			if(dayCurrentItem == 0 && hourCurrentItem == 0){
				isFirstTime = true;
			}else{
				isFirstTime = false;
			}
		}
		return isFirstTime;
		
	}
	
	/**
	 * True for the last hour item of the last day, where the minute slots end at the max time.
	 */
	private boolean isLastHour(int dayCurrentItem,int hourCurrentItem){
		return (dayCurrentItem == mNoonadapter.getItemsCount() - 1)
				&&( hourCurrentItem == mHouradapter.getItemsCount() -1 );
	}
	
	public String getTime(){
		
		String time ;
		// Day item 0 with hour item 0 is the immediate row only when the immediate option is on.
		if(mDayView.getCurrentItem() == 0 && mHourView.getCurrentItem() == 0 && isImmediatelyOpen()){
			isSubscribe = false;
			// The text for the immediate option comes from SendTypeBean, chosen by send type.
			time = SendTypeBean.getImmediatelyTitle(mSendType);
		}else{
			isSubscribe = true;
			StringBuffer _time = new StringBuffer();
			// Otherwise the result is the day label, a space, and a zero-padded HH:mm, e.g. the
			// label followed by 09:05.
			_time.append(mNoonadapter.getItemText(mDayView.getCurrentItem()));
			_time.append(" ");
			// The hour item plus the adapter's minValue gives the clock hour.
			int hourCurrentItem = mHourView.getCurrentItem() + mHouradapter.minValue;
			String hour = hourCurrentItem >= 10 ? (hourCurrentItem + "") : "0" + hourCurrentItem;
			_time.append(hour);
			_time.append(":");
			
			int minTime = getMinute();
			
			String mintue = ((minTime) >= 10) ? (minTime + "") : "0" + minTime;
			_time.append(mintue);
			time = _time.toString();
		}
		return time;
	}
	/**
	 * 格式化
	 * 根据类型时分或时分秒
	 */
	public String getDayLeft(){
		SimpleDateFormat mFormat = null;
		// Seconds, which getInstance leaves at zero, are included only for send types other than 4
		// and 7.
		if(mSendType != 4 && mSendType != 7){
			mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}else{
			mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}
		String result = null;
		// A formatting failure is printed, and null is returned.
		try {
			result = mFormat.format(getDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private Date getDate(){
		
		Calendar mCalendar = getInstance();
		// The day offset is counted from frozen today: with the prepended today row, item 0 stays
		// on today and later items shift back by one before mStartDay is added.
		if(isImmediatelyOpen() && isCrossDay()){
			if(mDayView.getCurrentItem() != 0)
				mCalendar.add(Calendar.DATE, mDayView.getCurrentItem() - 1 + mStartDay );
		}else {
			mCalendar.add(Calendar.DATE, mDayView.getCurrentItem() + mStartDay);
		}
		mCalendar.set(Calendar.HOUR_OF_DAY, mHourView.getCurrentItem() + mHouradapter.minValue);
		mCalendar.set(Calendar.MINUTE,getMinute());
		return mCalendar.getTime();
	}

	/**
	 * 选中的分钟
	 */
	private int getMinute(){
		
		int minMinute = mMinCalendar.get(Calendar.MINUTE);
		int index = mMinuteView.getCurrentItem();
		
		// The start of the selected hour in minutes, counted from the midnight of day item 0.
		double start = (mHourView.getCurrentItem() + mHouradapter.minValue)*60 + mDayView.getCurrentItem()*24*60;
		
		double minHour = mMinCalendar.get(Calendar.HOUR_OF_DAY)*60 + mMinCalendar.get(Calendar.MINUTE);
		
		int day = mDayView.getCurrentItem();
		int hour = mHourView.getCurrentItem();
		
		// In the first real hour, picked by the same cases as isFirstHour, the slot count begins
		// at the min time.
		if(isImmediatelyOpen()){
				if(isCrossDay()){
					if(day == 1 && hour == 0){
						start = minHour;
					}
				}else{
				 if(day == 0 && hour == 1){
						start = minHour;
					}
				}
		}else {
			if(day == 0 && hour == 0){
				start = minHour;
			}
		}
		
		// start becomes the index of the hour's first slot, so start plus the wheel index is the
		// slot number.
		start = (int) Math.ceil((start-minHour)/UnitInterval);
		
		// Slot n lies minMinute + n*UnitInterval minutes past the min hour, and only the remainder
		// within the hour is kept; e.g. with min 14:35, slot 3 gives 65 % 60 = 5.
		int minTime = (int) (minMinute +  UnitInterval * (start + index))%60;
		return minTime;
	}
	
	/**
	  *     
	 * @param miniInteger 当前时间距离之后的最小时间
	 * @param maxInteger 当前时间距离之后的最大时间
	 * @param _type 对应的送药类型
	 * @param IsImmediatelyOpen 是否闭店
	 * @param INTER 可选时间的间隔
	 */
	public void setDuration(int miniInteger,int maxInteger,int _type,int IsImmediatelyOpen,int INTER){
		
		// Negative offsets become 0, and the max is raised to the min; a non-positive interval
		// falls back to 10.
		if(miniInteger < 0)
			miniInteger = 0;
		
		if(maxInteger < 0)
			maxInteger = 0;
		
		if(maxInteger < miniInteger)
			maxInteger = miniInteger;
		
		if(INTER <= 0)
			INTER = 10;
		
		this.IsImmediatelyOpen = IsImmediatelyOpen;
		mSendType = _type;
		UnitInterval = INTER;
		
		Calendar currentCalendar = getInstance();
		// Now is frozen here; every later getInstance call returns this minute with seconds
		// cleared.
		mCurrentTimeMillis = currentCalendar.getTimeInMillis();
		
		Calendar minCalendar= getInstance();
		Calendar maxCalendar = getInstance();
		
		// With maxInteger 0, both bounds stay at frozen now, which updateHourAdapter reduces to
		// the immediate row when that option is on.
		if(maxInteger > 0){
			
			//设置当前时间距离之后的最小分种数
			minCalendar.add(Calendar.MINUTE, miniInteger);
			//尾数不为0或5的，向上取整
			int minute = minCalendar.get(Calendar.MINUTE);
			int _minute = 0;
			// The min minute is rounded up to the next 5 or 10: 30 stays, 32 becomes 35, 35 stays,
			// 37 becomes 40, and 57 becomes 60.
			if(minute%10 == 0){
				_minute = minute;
			}else if(minute%10 > 5){
				_minute = minute/10*10+10;
			}else{
				_minute = minute/10*10+5;
			}
			// A result of 60 moves to the next hour at minute 0.
			if(_minute<60){
				minCalendar.set(Calendar.MINUTE, _minute);
			}else{
				minCalendar.add(Calendar.HOUR_OF_DAY, _minute/60);
				minCalendar.set(Calendar.MINUTE, _minute%60);
			}
			
			//设置当前时间距离之后的最大分种数
				int maxTime = 0 ;
				// The span is cut down to a multiple of the interval, e.g. min 15, max 100 and
				// interval 10 give 80; the max then lies that many minutes after the rounded min.
				int xMinute = maxInteger - miniInteger;
				xMinute = (xMinute/INTER)*INTER;
				while(xMinute > maxInteger){
					xMinute = xMinute - INTER;
				}
				maxTime = xMinute;
				
				maxCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
				maxCalendar.add(Calendar.MINUTE, maxTime);
				if(maxCalendar.getTimeInMillis() < minCalendar.getTimeInMillis()){
					maxCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
				}
		}
		mMinCalendar = minCalendar;
		mMaxCalendar = maxCalendar;
		updateAdapter(false);
		
	}
	
	private boolean isImmediatelyOpen(){
		return IsImmediatelyOpen == 1;
	}
	
	/**
	 * A value of 1 turns on the immediate-send row; setDuration stores the caller's value.
	 */
	private int IsImmediatelyOpen =1;
	
	/**
	 * Frozen now with seconds and milliseconds cleared; each call after setDuration shares this
	 * instant, so the choices don't drift while the view is open.
	 */
	public Calendar getInstance(){
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(mCurrentTimeMillis);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A change during a drag is ignored by updateView; a day change resets the hour selection
		// in updateHourAdapter.
		boolean _isDatScroll = wheel.equals(mDayView);
		updateView(_isDatScroll);
	}


	@Override
	public void onScrollingStarted(WheelView wheel) {
		if(wheel.equals(mDayView)){
			mDayIsScroll = true;
		}else if(wheel.equals(mHourView)){
			mHourIsScroll = true;
		}
	}


	@Override
	public void onScrollingFinished(WheelView wheel) {
		// The flag is cleared first, so that updateView can rebuild once the drag ends.
		if(wheel.equals(mDayView)){
			mDayIsScroll = false;
		}else if(wheel.equals(mHourView)){
			mHourIsScroll = false;
		}
		boolean _isDatScroll = wheel.equals(mDayView);
		updateView(_isDatScroll);
	}

	private void updateView(boolean _isDatScroll){
		if(!mDayIsScroll && !mHourIsScroll){
			updateAdapter(_isDatScroll);
		}
	}
}
