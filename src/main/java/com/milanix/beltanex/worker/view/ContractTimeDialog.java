/*
 * Bottom-anchored dialog that shows a date and three buttons: cancel closes it, and the other two
 * report a choice through an OnContractTimeSelect listener. The date text comes from updateTime
 * and the listener from setOnContractTimeSelect, both set after construction.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class ContractTimeDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView contract_time_day;
    View contract_time_cancle;
    View contract_time_am;
    View contract_time_pm;

    /**
     * Uses the FDialog style, and binds views and configures the window here, so the dialog is
     * ready before show is called.
     */
    public ContractTimeDialog(@NonNull Context context) {
        super(context, R.style.FDialog);
        initView(context);
        InitWindow();
    }

    private void initView(Context context) {
        mContext = context;
        setContentView(R.layout.dialog_contract_time);
        contract_time_cancle = findViewById(R.id.contract_time_cancle);
        contract_time_cancle.setOnClickListener(this);
        contract_time_am = findViewById(R.id.contract_time_am);
        contract_time_am.setOnClickListener(this);
        contract_time_pm = findViewById(R.id.contract_time_pm);
        contract_time_pm.setOnClickListener(this);
        contract_time_day = (TextView) findViewById(R.id.contract_time_day);
    }

    /**
     * Full width, height that wraps the content, a dimmed background and 0.95 alpha; a touch
     * outside does not close it, but back still cancels it.
     */
    private void InitWindow() {
        Window mWindow = getWindow();
        if (mWindow != null) {
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.bottom_dialog_style);
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams p = mWindow.getAttributes();
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.alpha = 0.95f;
            mWindow.setAttributes(p);
        }
        setCanceledOnTouchOutside(false);
    }

    /**
     * Sets the shown date; works before or after show.
     */
    public void updateTime(String day) {
        if (contract_time_day != null) {
            contract_time_day.setText(day);
        }
    }

    @Override
    public void onClick(View v) {
        // The two choice buttons only notify the listener and leave the dialog open; with no
        // listener set, tapping them does nothing.
        if (v.equals(contract_time_cancle)) {
            dismiss();
        } else if (v.equals(contract_time_am)) {
            if (onContractTimeSelect != null) {
                onContractTimeSelect.onTimeSelect("");
            }
        } else if (v.equals(contract_time_pm)) {
            if (onContractTimeSelect != null) {
                onContractTimeSelect.onTimeSelect("");
            }
        }
    }

    OnContractTimeSelect onContractTimeSelect;

    public void setOnContractTimeSelect(OnContractTimeSelect onContractTimeSelect) {
        this.onContractTimeSelect = onContractTimeSelect;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnContractTimeSelect {
        void onTimeSelect(String TimePoint);
    }
}
