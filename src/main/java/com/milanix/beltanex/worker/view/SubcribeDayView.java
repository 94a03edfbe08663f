/*
 * Builds a two-row, fourteen-day picker that starts on Monday of the current week. UpdateDayView
 * rebuilds every cell from a comma-separated list of day-of-month numbers that are closed. Each
 * cell is marked past, closed or bookable, and the first bookable cell is preselected. Each cell's
 * tag holds a Calendar for its day. updateDayState keeps at most one cell selected when a host
 * click handler forwards the clicked view.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SubcribeDayView extends LinearLayout {
	/**选项界面*/
	private View[] currentView;
	private Context mContext;
	public List<Object> mList;
	/**时间点击*/
	OnClickListener mOnClickListener;
	public SubcribeDayView(Context context) {
		super(context);
		initData(context);
	}

	public SubcribeDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public SubcribeDayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
	}
	
	/**
	 * Shared by all three constructors so the context, list and vertical orientation are set
	 * however the view is created.
	 */
	private void initData(Context context){
		mContext = context;
		mList= new ArrayList<Object>();
		setOrientation(VERTICAL);
	}
	
	/**
	 * 更新变更 
	 * @param unSelectInfo 不可预约日期
	 */
	public void UpdateDayView(String unSelectInfo){
		// Each call discards the old cells and rebuilds from scratch. unSelectInfo must not be
		// null; an empty string splits into one empty entry, which matches no day.
		removeAllViews();
		String[] unArray=unSelectInfo.split(",");
		/**当期日期*/
		Calendar currentDay = Calendar.getInstance();
		currentDay.setTime(new Date());
		/**时间*/
		Calendar startDay=getStartCalendar();
		/**界面初始化*/
		currentView = new View[14];
		/**第一行*/
		LinearLayout rawFirstLayout=new LinearLayout(mContext);
		/**第二行*/
		LinearLayout rawSecondtLayout= new LinearLayout(mContext);
		rawFirstLayout.setOrientation(LinearLayout.HORIZONTAL);
		rawSecondtLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rawParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams itemParam=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
		boolean isSetFirstDay=false;
		for (int i = 0; i < currentView.length; i++) {

			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_subcribe_day, null);
			// The clone is taken before startDay advances, so each tag keeps its own day,
			// including the current time of day.
			itemView.setTag(startDay.clone());
			TextView dayText = (TextView) itemView
					.findViewById(R.id.subcribe_time);
			TextView contentText = (TextView) itemView
					.findViewById(R.id.subcribe_content);
			currentView[i]=itemView;
			// The listener is attached only while cells are built, so setOnDayClickListener must
			// be called before UpdateDayView.
			if(mOnClickListener!=null){
				itemView.setOnClickListener(mOnClickListener);
			}
			if(i<7){
				rawFirstLayout.addView(itemView,itemParam);
				if(i==6){
					addView(rawFirstLayout,rawParams);
				}
			}else{
				rawSecondtLayout.addView(itemView,itemParam);
				if(i==currentView.length-1){
					rawParams.topMargin= getResources().getDimensionPixelSize(R.dimen.content_7dp);
					addView(rawSecondtLayout,rawParams);
				}
			}
			/**设置时间*/
			int dayOfMonth = startDay.get((Calendar.DAY_OF_MONTH));
			// This text is also the key compared against the closed-day list below.
			dayText.setText(dayOfMonth + "");
			// 年月合并比较，跨年时也能正确判断先后
			int startMonth = startDay.get(Calendar.YEAR) * 12 + startDay.get(Calendar.MONTH);
			int currentMonth = currentDay.get(Calendar.YEAR) * 12 + currentDay.get(Calendar.MONTH);
			// 下月的日子都未过期，但同样要查休息日
			if(startMonth >= currentMonth){
				// A later month is never past; in the same month the day-of-month decides, and
				// today counts as bookable.
				if(startMonth > currentMonth || dayOfMonth >= currentDay.get(Calendar.DAY_OF_MONTH)){
					boolean isContract=true;
					//判断是否休息日
					for(int index=0;index<unArray.length;index++){
						// Matching uses the day number alone, so a listed "5" closes a 5th in
						// either month shown.
						if(unArray[index].equals(dayText.getText().toString())){
							isContract=false;
							break;
						}
					}
					if(isContract){
						itemView.setEnabled(true);
						if(!isSetFirstDay){
							itemView.setSelected(true);
							isSetFirstDay=true;
						}
						contentText.setText("可预约");
					}else {
						dayText.setTextColor(getResources().getColor(R.color.color_cccccc));
						contentText.setTextColor(getResources().getColor(R.color.color_cccccc));
						itemView.setEnabled(false);
						contentText.setText("休息");
					}
				}else {
					dayText.setTextColor(getResources().getColor(R.color.color_cccccc));
					contentText.setTextColor(getResources().getColor(R.color.color_cccccc));
					itemView.setEnabled(false);
					contentText.setText("已过期");
				}
			}else if(startMonth < currentMonth)
			{
				dayText.setTextColor(getResources().getColor(R.color.color_cccccc));
				contentText.setTextColor(getResources().getColor(R.color.color_cccccc));
				itemView.setEnabled(false);
				contentText.setText("已过期");
			}

			// Not advancing after the last cell leaves startDay on the fourteenth day; the
			// end-of-month branch moves to day 1 of the next month.
			if (i < currentView.length - 1) {
				if (dayOfMonth == startDay.getActualMaximum(Calendar.DATE)) {
					startDay.set(Calendar.DATE, 1);
					startDay.add(Calendar.MONTH, 1);
				} else {
					startDay.add(Calendar.DATE, 1);
				}
			}
		}
	}
	/**
	 * 设置时间选择类
	 * @param mClickListener
	 */
	public void setOnDayClickListener(OnClickListener mClickListener){
		mOnClickListener=mClickListener;
	}
	/**
	 * 更新选中状态
	 * @param view
	 */
	public void updateDayState(View view){
		// Tapping the selected cell deselects it, and every other cell is cleared. A view that is
		// not a cell clears all. Nothing happens before the first UpdateDayView.
		if(currentView!=null){
			for(int i=0;i<currentView.length;i++){
				if(view.equals(currentView[i])){
					view.setSelected(!view.isSelected());
				}else{
					currentView[i].setSelected(false);
				}
			}
		}
	}
	/**
	 * 获得本周的起始日期
	 * @return
	 */
	private Calendar getStartCalendar(){
		Calendar currentDay = Calendar.getInstance();
		currentDay.setTime(new Date());
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Otherwise the offset is 2 - dayOfWeek;
		// Wednesday (4) moves back 2 days to Monday.
		int dayOfWeek = currentDay.get((Calendar.DAY_OF_WEEK));
		if(dayOfWeek ==1){//等于1为星期天，
			currentDay.add(Calendar.DAY_OF_MONTH, -6); // 回到本周一
		}else  {
			currentDay.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - dayOfWeek + 1);
		}
		Calendar beginCal = Calendar.getInstance();
		beginCal.setTime(currentDay.getTime());
		return beginCal;
	}
}
