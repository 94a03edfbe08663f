/*
 * Builds a vertical calendar picker: a header row of seven weekday labels above a SubcribeDayView
 * grid. Tapping a day whose tag holds a Calendar opens a ContractTimeDialog with that date
 * formatted, then updates the grid's day state. Nothing shows until updateTimeView is called, and
 * the owner should call onDestroy so that any open dialog is dismissed.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import java.util.Calendar;

public class ContractTimeView extends LinearLayout {
    private Context mContext;
    ContractTimeDialog mContractTimeDialog;

    public ContractTimeView(Context context) {
        super(context);
        initView(context);
    }

    public ContractTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Clears and rebuilds both rows, so repeated calls do not stack copies.
     */
    public void updateTimeView() {
        removeAllViews();
        addWeekView();
        addDayView();
    }

    private void addWeekView() {
        LayoutParams weeklayout_params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.content_45dp));
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(HORIZONTAL);
        // Monday-first weekday labels; the loop below reads exactly seven entries.
        String[] weekArray = {"一", "二", "三", "四", "五", "六", "日",};
        // A weight of 1 on each label with equal params splits the row into seven equal columns.
        LayoutParams itemParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, 1.0f);
        for (int i = 0; i < 7; i++) {
            TextView mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextColor(getResources().getColor(R.color.color_cccccc));
            mTextView.setTextSize(12);
            mTextView.setText(weekArray[i]);
            rootView.addView(mTextView, itemParams);
        }
        this.addView(rootView, weeklayout_params);
    }

    /**添加DayView*/
    private void addDayView() {
        LayoutParams dayParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        final SubcribeDayView subcribeDayView = new SubcribeDayView(mContext);
        subcribeDayView.setOnDayClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only cells tagged with a Calendar react; a tag of any other type throws
                // ClassCastException, which is caught and logged before the dialog opens.
                if(view.getTag()!=null){
                    try {
                        Calendar subcribeCalendar = (Calendar) view.getTag();
                        showTimeDialog(getFormatTime(subcribeCalendar));
                        subcribeDayView.updateDayState(view);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        subcribeDayView.UpdateDayView("28,9,21");
        this.addView(subcribeDayView, dayParams);
    }

    /**
     * Calendar.MONTH counts from 0, hence the + 1: month index 2 with day 5 gives 3月5日 after the
     * year.
     */
    private String getFormatTime(Calendar mCalendar) {
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        return year + "年" + (month + 1) + "月" + day + "日";
    }

    /**
     * Any dialog already open is dismissed first, so at most one exists at a time; the listener
     * set here ignores the choice.
     */
    private void showTimeDialog(String timeStr) {
        hideTimeDialog();
        mContractTimeDialog = new ContractTimeDialog(mContext);
        mContractTimeDialog.updateTime(timeStr);
        mContractTimeDialog.setOnContractTimeSelect(new ContractTimeDialog.OnContractTimeSelect() {
            @Override
            public void onTimeSelect(String TimePoint) {

            }
        });
        mContractTimeDialog.show();
    }

    private void hideTimeDialog() {
        if (mContractTimeDialog != null) {
            mContractTimeDialog.dismiss();
            mContractTimeDialog = null;
        }
    }

    public void onDestroy() {
        hideTimeDialog();
    }
}
