/*
 * Shows a confirm dialog that forwards its buttons to a RealTimeOrderDialog. Cancel and the back
 * press call CloseWindow(false), sure calls startGrab, and each tap then dismisses this dialog.
 * setDialog has to be called for these calls to reach anything; without it the buttons only
 * dismiss.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.voice.RealTimeOrderDialog;

public class HelpBuyDialog extends Dialog implements View.OnClickListener {
    View cancelView;
    View sureView;
    TextView mTitleTextView;
    RealTimeOrderDialog mDialog;

    public HelpBuyDialog(Context context) {
        super(context, R.style.DialogFinish);
        setContentView(R.layout.dialog_help_buy);
        InitWindow();
        InitView();
    }

    /**
     * Returning this lets setDialog be chained right after the constructor.
     */
    public HelpBuyDialog setDialog(RealTimeOrderDialog mDialog) {
        this.mDialog = mDialog;
        return this;
    }

    private void InitView() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        cancelView = findViewById(R.id.cancel);
        sureView = findViewById(R.id.sure);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    /**
     * This is an overload taking a String, not an override of Dialog.setTitle. A String argument
     * therefore sets the text of the layout's title view instead of the window title.
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    private void InitWindow() {
        Window mWindow = getWindow();
        WindowManager.LayoutParams ps = mWindow.getAttributes();
        ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ps.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Cancelling by an outside touch goes through neither onClick nor onBackPressed, so
        // mDialog is not notified in that case.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cancelView)) {
            if (mDialog != null)
                mDialog.CloseWindow(false);
        } else if (view.equals(sureView)) {
            if (mDialog != null)
                mDialog.startGrab();
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (mDialog != null)
            mDialog.CloseWindow(false);
        // The parent call then cancels this dialog after mDialog has been told to close.
        super.onBackPressed();
    }

}
