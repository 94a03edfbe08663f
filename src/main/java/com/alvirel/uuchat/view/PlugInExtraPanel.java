/*
 * Lays out plugin items as a grid of tappable cells, four per row, and routes a tap on a cell to
 * that item's own listener. UpdateView rebuilds every row from a list, keeping the list and a
 * parallel array of cell views whose indexes match. onClick finds the tapped view in that array
 * and uses the same index in the list. The constructor only stores the context, so no cell exists
 * until UpdateView is called.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.chat.R;

import java.util.List;

public class PlugInExtraPanel extends LinearLayout implements View.OnClickListener {
    List<PluginItem> array;
    /**
     * Cells per row; also the weight sum of each row.
     */
    public static final int ROW = 4;
    Context context;

    public PlugInExtraPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    public void InitView(Context context) {
        this.context = context;
    }

    View[] allFunction;

    public void UpdateView(List<PluginItem> array) {
        this.array = array;
        removeAllViews();
        // Same length as the list, so index i here always means item i there.
        allFunction = new View[array.size()];
        // col holds the row count, rounded up: 6 items give 6 / 4 = 1, plus 1 for the remainder of
        // 2, so 2 rows.
        int col = array.size() / ROW
                + (array.size() % ROW == 0 ? 0 : 1);
        // Shared by every cell: zero width with weight 1. With a weight sum of 4, each cell takes
        // a quarter of the row, and a short last row keeps the same cell width.
        LayoutParams layoutparams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutparams.weight = 1;

        LayoutParams layoutparamsMain = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.finalschat_plugin_item_height));

        for (int i = 0; i < col; i++) {
            LinearLayout mLayout = new LinearLayout(context);
            mLayout.setWeightSum(ROW);
            for (int j = 0; j < ROW; j++) {
                int index = i * ROW + j;
                // Stops filling the last row once the list runs out, e.g. after items 4 and 5 in
                // the second row of six.
                if (index >= array.size()) {
                    break;
                }
                ViewGroup mItemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.finalschat_item_plugin_panel, null);
                allFunction[index] = mItemView;
                allFunction[index].setOnClickListener(this);
                InitItem(mItemView, array.get(index));
                mLayout.addView(mItemView, layoutparams);
            }
            addView(mLayout, layoutparamsMain);
        }
    }

    //初始化单个功能项
    private void InitItem(ViewGroup parGroup, PluginItem pluginItem) {
        View icon = parGroup.findViewById(R.id.icon);
        // A null item leaves the cell's icon and label as inflated.
        if (icon != null && pluginItem != null) {
            icon.setBackgroundResource(pluginItem.ResourceDrawable);
        }
        TextView function = (TextView) parGroup.findViewById(R.id.function);
        if (function != null && pluginItem != null) {
            function.setText(pluginItem.functionName);
        }
    }


    @Override
    public void onClick(View v) {
        if (allFunction != null) {
            for (int i = 0; i < allFunction.length; i++) {
                // Stops at the first matching cell; an item without a listener simply ignores the
                // tap.
                if (v.equals(allFunction[i])) {
                    if (array != null) {
                        PluginItem mItem = array.get(i);
                        if (mItem.listener != null) {
                            mItem.listener.onClick(v);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Holds a display name, a drawable resource id and the listener run when its cell is tapped.
     */
    public static class PluginItem {
        String functionName;
        int ResourceDrawable;

        public String getFunctionName() {
            return functionName;
        }

        public void setFunctionName(String functionName) {
            this.functionName = functionName;
        }

        public int getResourceDrawable() {
            return ResourceDrawable;
        }

        public void setResourceDrawable(int resourceDrawable) {
            ResourceDrawable = resourceDrawable;
        }

        public View.OnClickListener listener;

        public PluginItem(String functionName, int ResourceDrawable, View.OnClickListener listener) {
            this.functionName = functionName;
            this.ResourceDrawable = ResourceDrawable;
            this.listener = listener;
        }
    }
}
