/*
 * Dialog that shows the system config's update note and lets the user start or decline an update.
 * Creating it already starts DaemonService with Type 5. The confirm button starts the service
 * again with Type 4 and a notification flag, then reports 1 to the optional listener. Cancel
 * reports 0, and either button dismisses the dialog.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.service.DaemonService;
import com.milanix.beltanex.worker.R;

public class NewVersionDialog extends BaseDialog {

    TextView content;
    View sure, cancel;

    CommonDialog.onCommonDialogClickListener mListener = null;

    public NewVersionDialog(Context context) {
        super(context);
        // The content view must be set before InitView, because the findViewById calls there need
        // the inflated layout.
        setContentView(R.layout.dialog_new_version);
        initWindow();
        InitView();
        InitData();
        String updateNote = mApp.getBaseSystemConfig().getUpdateNote();
        UpdateData(updateNote);
    }

    private void initWindow(){
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // The back key closes the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(sure)) {
                Intent intent = new Intent(mContext, DaemonService.class);
                intent.putExtra("Type", 4);
                intent.putExtra("IsShowNotification", true);
                mApp.StartFinalsOService(intent);
                if (mListener != null) {
                    mListener.onClick(NewVersionDialog.this, 1);
                }
            } else if (view.equals(cancel)) {
                if (mListener != null) {
                    mListener.onClick(NewVersionDialog.this, 0);
                }
            }
            // Dismisses after a click on either button, whether or not a listener is set.
            dismiss();
        }
    };

    void InitView() {
        content = (TextView) findViewById(R.id.content);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(click);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(click);
    }

    public void setOnCommonDialogClickListener(CommonDialog.onCommonDialogClickListener listener) {
        this.mListener = listener;
    }

    private void InitData() {
        // Runs on every construction, before the user has chosen anything.
        Intent intent = new Intent(mContext, DaemonService.class);
        intent.putExtra("Type", 5);
        mApp.StartFinalsOService(intent);
    }

    private void UpdateData(String Content) {
        content.setText(Content);
    }

}
