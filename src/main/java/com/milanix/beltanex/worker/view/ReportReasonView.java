/*
 * Builds a single-choice list of report reasons: setReason inflates one clickable row per string,
 * and a click marks that row selected, clears the rest and tells the optional listener. getCurrent
 * and getCurrentString read the choice back from the rows' selected state, so no separate index is
 * stored.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class ReportReasonView extends LinearLayout implements View.OnClickListener {

    Context context;
    String[] reasons;
    /**
     * Row views, parallel to reasons by index; null until setReason runs.
     */
    View[] allCheckbox;


    public ReportReasonView(Context context) {
        this(context, null);
    }

    public ReportReasonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setReason(String[] reasons) {
        this.reasons = reasons;
        allCheckbox = new View[reasons.length];

        for (int i = 0; i < reasons.length; i++) {
            // Each row's height comes from a dimension resource rather than from the inflated
            // layout.
            ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_report_reason, null);
            TextView itemCheckBox = (TextView) item.findViewById(R.id.item_reason);
            itemCheckBox.setText(reasons[i]);
            allCheckbox[i] = item;
            allCheckbox[i].setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.recharge_item_height));
            addView(item, params);
        }
    }

    @Override
    public void onClick(View view) {
        selectCurrent(view);
    }

    /**
     * The listener fires once per click, after the clicked row is marked, even when that row was
     * already selected.
     */
    private void selectCurrent(View view) {
        if (allCheckbox != null) {
            for (int i = 0; i < allCheckbox.length; i++) {

                if (view == allCheckbox[i]) {
                    allCheckbox[i].setSelected(true);
                    if (onCheckListener != null) {
                        onCheckListener.onCheck();
                    }
                } else {
                    allCheckbox[i].setSelected(false);
                }
            }
        }
    }

    /**
     * Scans rows in order and returns the first selected index, or -1 when nothing is selected or
     * setReason was never called.
     */
    public int getCurrent() {
        int index = -1;
        if (allCheckbox != null) {
            for (int i = 0; i < allCheckbox.length; i++) {

                if (allCheckbox[i].isSelected()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public String getCurrentString() {
        String info = "";
        int i = getCurrent();
        // When getCurrent returns -1 the range check stops before reading reasons, so this returns
        // an empty string even before setReason.
        if (i >= 0 && i < reasons.length) {
            info = reasons[i];
        }
        return info;
    }

    OnCheckListener onCheckListener;

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onCheck();
    }
}
