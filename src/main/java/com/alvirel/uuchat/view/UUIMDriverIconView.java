/*
 * Shows up to six star icons in a row and hides or shows each one from a bit mask. The icons are
 * inflated once at construction, one per drawable in driverIcon and in that order. They are kept
 * in currentView so UpdataChangeView can set their visibility by index.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvirel.chat.R;

public class UUIMDriverIconView extends LinearLayout {
   public int[] driverIcon;
    Context mContext;
    View[] currentView;

    public UUIMDriverIconView(Context context) {
        super(context);
        InitData(context);
    }

    public UUIMDriverIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitData(context);
    }

    private void InitData(Context context) {
        mContext = context;
        driverIcon = new int[]{R.drawable.first_star, R.drawable.second_star,
                R.drawable.third_star, R.drawable.four_star,
                R.drawable.five_star, R.drawable.six_star};
        removeAllViews();
        currentView = new View[driverIcon.length];
        for (int i = 0; i < driverIcon.length; i++) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.driver_icon_im, null);
            ImageView iv_driver_icon = (ImageView) view
                    .findViewById(R.id.iv_driver_icon);
            iv_driver_icon.setBackgroundResource(driverIcon[i]);
            currentView[i] = view;
            addView(currentView[i]);
        }
    }

    public void UpdataChangeView(int memberStar) {
        int i = 0;
        while (i < currentView.length) {
            // memberStar 的第 i 位决定第 i 个图标是否显示
            int judge = memberStar >> i & 1;
            if (judge == 1) {
                currentView[i].setVisibility(View.VISIBLE);
            } else {
                currentView[i].setVisibility(View.GONE);
            }
            i++;
        }
    }
}
