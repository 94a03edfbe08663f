/*
 * Builds a tab bar for MainVoiceActivity whose tab count and layout depend on the app config's
 * quick-service switch, and shows order-count badges on it. Each tab's index in itemViews is its
 * page index. A tap asks the activity to switch pages, while the selected highlight changes only
 * through setItem(int). The Update methods hide a badge for zero and otherwise show the count,
 * capped at "9+".
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.MainVoiceActivity;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class MainVoiceTabView extends LinearLayout implements View.OnClickListener {

    View rootView;

    /**
     * Tab views in layout order; index i holds the view whose id is item_i.
     */
    List<View> itemViews;

    MainVoiceActivity mActivity;
    BaseApplication mApp;

    ViewPager mViewPager;

    TextView single_order_num;
    TextView quick_order_num;

    TextView trace_order_num;

    public MainVoiceTabView(Context context) {
        this(context, null);
    }

    public MainVoiceTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitData();
        InitView(context);
    }

    private void InitData() {
        itemViews = new ArrayList<View>();

    }

    private void InitView(Context context) {
        removeAllViews();
        // The context must be a MainVoiceActivity, or this cast throws.
        mActivity = (MainVoiceActivity) context;
        if (mActivity != null) {
            mApp = Utility.getBaseApplication(context);
            int count = 3;
            // A switch value of 1 gives four tabs with view_main_tab_view2. Any other value gives
            // three tabs with view_main_tab_view1.
            if (mApp.getBaseAppConfig().getQuickServiceOrderSwitch() == 1) {
                count = 4;
            }
            if (mApp.getBaseAppConfig().getQuickServiceOrderSwitch() == 1) {
                rootView = LayoutInflater.from(context)
                        .inflate(R.layout.view_main_tab_view2, null);
            } else {
                rootView = LayoutInflater.from(context)
                        .inflate(R.layout.view_main_tab_view1, null);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(rootView, params);
            for (int i = 0; i < count; i++) {
                // Ids are resolved by name at runtime, so tab i must carry the id item_i in the
                // chosen layout. A missing id makes findViewById return null, and setting the
                // listener then fails.
                final int id = getResources().getIdentifier("item_" + i, "id", mActivity.getPackageName());
                itemViews.add(findViewById(id));
                itemViews.get(i).setOnClickListener(this);
            }
            single_order_num = (TextView) rootView.findViewById(R.id.single_order_num);
            try {
                // If the inflated layout has no quick_order_num view, this field is null, which
                // UpdateQuickNum tolerates through its null check.
                quick_order_num = (TextView) rootView.findViewById(R.id.quick_order_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            trace_order_num = (TextView) rootView.findViewById(R.id.trace_order_num);
        }
    }

    /**
     * 单量待接单数量
     */
    public void UpdateSingleNum(int Num) {
        if (Num == 0) {
            if (single_order_num != null)
                single_order_num.setVisibility(GONE);
        } else {
            if (single_order_num != null) {
                single_order_num.setVisibility(VISIBLE);
                single_order_num.setText(formatOrderNum(Num));
            }
        }
    }

    /**
     * 快车待接单数量
     */
    public void UpdateQuickNum(int Num) {
        if (Num == 0) {
            if (quick_order_num != null)
                quick_order_num.setVisibility(GONE);
        } else {
            if (quick_order_num != null) {
                quick_order_num.setText(formatOrderNum(Num));
                quick_order_num.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 配送中数量
     */
    public void UpdateTraceNum() {
        // Takes no parameter; it reads the in-progress count from the user-info config on each
        // call.
        if (mApp.getBaseUserInfoConfig().getGoingOrderNum() == 0) {
            if (trace_order_num != null)
                trace_order_num.setVisibility(GONE);
        } else {
            if (trace_order_num != null) {
                trace_order_num.setVisibility(VISIBLE);
                trace_order_num.setText(formatOrderNum(mApp.getBaseUserInfoConfig().getGoingOrderNum()));
            }
        }
    }

    private String formatOrderNum(int Num) {
        // Only values above 9 are capped: 12 shows "9+", while 9 shows "9".
        return Num > 9 ? "9+" : String.valueOf(Num);
    }

    @Override
    public void onClick(View view) {
        setItem(view);
    }

    private void setItem(View view) {
        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.get(i);
            // A tap on a view that is not a tab matches nothing and is ignored.
            if (view.equals(itemView)) {
                mActivity.setCurrentPager(i);
            }
        }
    }

    public void setItem(int position) {
        for (int i = 0; i < itemViews.size(); i++) {
            // Exactly one tab ends up selected when the position is in range; an out-of-range
            // position deselects every tab.
            if (i == position) {
                itemViews.get(i).setSelected(true);
            } else {
                itemViews.get(i).setSelected(false);
            }
        }
    }

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

}
