/*
 * Dialog that announces a new message and, when the confirm view is tapped, either opens the
 * related chat or passes the order to a background service. setChatID must be called before show
 * so that gotoFeedback has the chat id, order id and branch type; left unset, they default to "0",
 * "" and 0. Either button dismisses the dialog.
 */
package com.alvirel.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.dramenia.activity.FeedbackChatNewActivity;
import com.alvirel.service.DaemonService;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

public class NewMessageDialog extends Dialog implements android.view.View.OnClickListener {
    View sureView;
    View cancelView;
    String chatID = "0";
    String orderID="";
    int type=0;
    BaseApplication mApp;

    public NewMessageDialog(Context context) {
        super(context, R.style.FDialog);
        this.setContentView(R.layout.dialog_new_msg);
        mApp = Utility.getBaseApplication(context);
        InitWindow();
        InitView();

    }

    /**
     * Widens the dialog window to match the parent width.
     */
    private void InitWindow() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(params);
    }

    private void InitView() {
        sureView = this.findViewById(R.id.sure);
        cancelView = this.findViewById(R.id.cancel);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setChatID(String chatid, String oid, int type) {
        this.chatID = chatid;
        this.orderID = oid;
        this.type=type;
    }

    @Override
    public void onClick(View v) {
        // Cancel does nothing beyond the shared dismiss below.
        if (v.equals(sureView)) {
            gotoFeedback(type);
        } else if (v.equals(cancelView)) {

        }
        dismiss();
    }

    /**
     * Type 0 resets the unread count stored for this chat id to 0, then starts the chat activity
     * with ChatId and OrderId extras. Type 1 sends the order id to DaemonService through the
     * application with a fixed Type extra. Any other value does nothing.
     */
    public void gotoFeedback(int type) {
        if (type == 0) {
            mApp.getBaseSystemConfig().putPidUnReadCount(chatID, 0);
            Intent intent = new Intent(getContext(), FeedbackChatNewActivity.class);
            intent.putExtra("ChatId", chatID);
            intent.putExtra("OrderId", orderID);
            getContext().startActivity(intent);
        }else if (type == 1) {
            Intent intent = new Intent(getContext(), DaemonService.class);
            intent.putExtra("Type", 28);
            intent.putExtra("OrderId", orderID);
            mApp.StartFinalsOService(intent);
        }
    }
}
