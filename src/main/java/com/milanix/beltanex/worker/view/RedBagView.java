/*
 * Floating red-packet badge that can be dragged around inside its parent and tapped to open the
 * first pending packet. onTouch follows raw screen coordinates, moves the view through
 * updateLayout by rewriting its FrameLayout margins, and its return value decides the gesture:
 * true consumes the event as a drag, false lets the view's normal handling run so onClick can
 * fire. The construction context must be a MainVoiceActivity, because it is cast to one.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.AppRedPacketMode;

import java.util.List;

public class RedBagView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    View red_packet_bg;

    TextView red_packet_num;

    MainVoiceActivity mainActivity;

    BaseApplication mApplication;

    /**
     * The last position gives the step since the previous move event; the initial position gives
     * the total travel measured at release.
     */
    float mLastY;
    float mLastX;
    float mInitY;
    float mInitX;


    /**
     * Cap for the count badge; for example, 12 pending packets are shown as "9+".
     */
    int MaxRedNum = 9;

    /**
     * Returned from onTouch: true means the event is consumed as a drag, false means it is passed
     * on to the normal click handling.
     */
    boolean isClickFlag = true;

    public RedBagView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RedBagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mainActivity = (MainVoiceActivity) context;
        View rootView = LayoutInflater.from(mainActivity).inflate(
                R.layout.view_redbag, null);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (!isInEditMode()) {
            mApplication = Utility.getBaseApplication(mainActivity);
            red_packet_num = (TextView) rootView
                    .findViewById(R.id.red_packet_num);
            red_packet_bg = rootView.findViewById(R.id.red_packet_bg);

            setOnTouchListener(this);
            setOnClickListener(this);
        }
    }

    /**
     * Zero or a negative count hides the badge; 5 shows "5" and 12 shows "9+".
     */
    public void updateRedNum(int num) {
        if (red_packet_num != null) {
            if (num > 0) {
                if (num > MaxRedNum) {
                    red_packet_num.setText(MaxRedNum + "+");
                } else {
                    red_packet_num.setText(String.valueOf(num));
                }

                red_packet_num.setVisibility(View.VISIBLE);
            } else {
                red_packet_num.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the first packet in the configured list is opened, using its ID and type; an empty
        // list makes the tap do nothing.
        List<AppRedPacketMode> redPacketModeList = mApplication.getBaseUserInfoConfig().getRedPackedList();
        if (redPacketModeList.size() > 0) {
            AppRedPacketMode appRedPacketMode = redPacketModeList.get(0);
            Utility.OpenRedPacketActivity(mainActivity, appRedPacketMode.getId(), appRedPacketMode.getType());
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mInitY = event.getRawY();
                mLastY = event.getRawY();

                mInitX = event.getRawX();
                mLastX = event.getRawX();

                // Returning false on the press lets the view's own touch handling record it, which
                // a later click needs.
                isClickFlag = false;

                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY(); // 获得滑动后Y轴坐标
                float x = event.getRawX(); // 获得滑动后X轴坐标
                float deltaY = y - mLastY; // 得到y坐标移动了多少距离
                float deltaX = x - mLastX; // 得到x坐标移动了多少距离

                // Any non-zero step moves the view, and the last position advances only when a
                // move is applied.
                if (Math.abs(deltaY) > 0 || Math.abs(deltaX) > 0) {
                    updateLayout((int) deltaY, (int) deltaX);
                    mLastY = y;
                    mLastX = x;

                    isClickFlag = true;
                } else {
                    isClickFlag = false;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float mCurrentY = event.getRawY(); // 获得滑动后Y轴坐标
                float jianju = Math.abs(mCurrentY - mInitY);
                float jianjuX = Math.abs(event.getRawX() - mInitX);
                // Travel of more than 10 px from the press point on either axis marks a drag.
                if (jianju > 10 || jianjuX > 10) {
                    isClickFlag = true;
                } else {
                    isClickFlag = false;
                }

                break;
        }

        // Consuming a move stops the view's own handling from seeing it, but a release within 10
        // px still returns false, so the click is delivered.
        return isClickFlag;
    }

    /**
     * Clamps the new position inside the parent; for example, with a parent 1000 px high and a
     * view 100 px high, a top of 950 becomes 900. The right and bottom margins are the leftover
     * space, so the margins and the view's size together always add up to the parent's size.
     */
    private void updateLayout(int deltaY, int deltaX) {
        int maxH = ((ViewGroup) getParent()).getHeight();
        int maxW = ((ViewGroup) getParent()).getWidth();
        int top = deltaY + getTop(); // 获得新的顶部位置
        if (top <= 0) {
            top = 0;
        } else if ((top + getHeight()) >= maxH) {
            top = maxH - getHeight();
        }

        int left = deltaX + getLeft();
        if (left <= 0) {
            left = 0;
        } else if ((left + getWidth()) >= maxW) {
            left = maxW - getWidth();
        }

        // The cast requires FrameLayout params, so the view's parent must supply that type.
        android.widget.FrameLayout.LayoutParams mLayoutParams = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        mLayoutParams.setMargins(left, top, maxW - getWidth() - left, maxH
                - top - getHeight());

        setLayoutParams(mLayoutParams);
    }
}
