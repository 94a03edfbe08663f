/*
 * Blocking dialog for a blacklisted item that shows the item's refusal note and offers two
 * choices. Confirm opens the system uninstall screen for the item's package, cancel exits the
 * application, and both dismiss the dialog.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BlackListItem;
import com.milanix.beltanex.worker.R;

public class NoReceiveOrderDialog extends Dialog implements View.OnClickListener {
    View sure, cancel;
    Activity context;

    String pazkageName;

    public NoReceiveOrderDialog(Activity context,
                                BlackListItem currentBlackListItem) {
        super(context, R.style.FDialog);
        this.context = context;
        setContentView(R.layout.dialog_no_receive_order);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        TextView titleTextView = (TextView) findViewById(R.id.content);
        titleTextView.setText(currentBlackListItem.getRefuseNote());

        sure = findViewById(R.id.sure);
        cancel = findViewById(R.id.cancel);

        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Neither the back key nor an outside touch closes it, so the user must pick one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The package name is captured once here; the click handler builds a "package:" URI from
        // it for ACTION_DELETE.
        pazkageName = currentBlackListItem.getPackageName();

    }

    @Override
    public void onClick(View v) {

        if (v.equals(sure)) {
            Uri packageURI = Uri.parse("package:" + pazkageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                    packageURI);
            // Any exception from startActivity becomes a short toast, and the dialog still
            // dismisses below.
            try {
                context.startActivity(uninstallIntent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "卸载软件出错", Toast.LENGTH_SHORT).show();

            }
        } else if (v.equals(cancel)) {
            BaseApplication mApp = Utility.getBaseApplication(context);
            mApp.Exit();
        }
        dismiss();
    }

}
