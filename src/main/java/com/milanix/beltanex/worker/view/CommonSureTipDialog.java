/*
 * A two-button confirm dialog whose title, content, button labels and listeners are set through
 * chained setters that return the dialog. By default both buttons just dismiss. Passing a listener
 * to setSureOnClickListener or setCancelOnClickListener replaces that default, so the caller then
 * decides whether the dialog closes. When the title is set with vibration on, show starts a
 * looping vibration that dismiss or cancel stops, so the flag must be set before show.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class CommonSureTipDialog extends Dialog implements android.view.View.OnClickListener {
    TextView titleTextView;
    TextView contentTextView;

    private TextView tv_yes;
    private TextView tv_cancel;

    public String titleString;
    public boolean isVibrator;
    public String contentString;

    public CommonSureTipDialog(Context context) {
        super(context, R.style.FDialog);
        // The setters below use the views from this layout, so they rely on InitView having run
        // here.
        setContentView(R.layout.dialog_call);
        InitView();
    }

    private void InitView() {
        titleTextView = (TextView) findViewById(R.id.title);
        contentTextView = (TextView) findViewById(R.id.title_text);
        tv_yes = (TextView) findViewById(R.id.sure);
        tv_yes.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.cancel);
        tv_cancel.setOnClickListener(this);

    }

    /**
     * Only show reads the isVibrator flag, so changing it after show takes effect at the next
     * show.
     */
    public CommonSureTipDialog setTitle(String title, boolean isVibrator) {
        this.titleString = title;
        this.isVibrator = isVibrator;
        titleTextView.setText(title);
        return this;
    }

    public CommonSureTipDialog setContent(String content) {
        this.contentString = content;
        contentTextView.setText(content);
        return this;
    }


    /**
     * A null content view is logged instead of throwing, and the dialog is still returned for
     * chaining.
     */
    public CommonSureTipDialog setContentGravity(int gravity) {
        if (contentTextView != null) {
            contentTextView.setGravity(gravity);
        } else {
            Log.i("Finals", "contentTextView== NULL");
        }

        return this;
    }


    public CommonSureTipDialog setSureDialog(String string) {
        tv_yes.setText(string);
        return this;
    }

    public CommonSureTipDialog setCancelDialog(String string) {
        tv_cancel.setText(string);
        return this;
    }


    public CommonSureTipDialog setSureOnClickListener(android.view.View.OnClickListener listener){
        // The new listener replaces this dialog, so the default dismiss in onClick no longer runs
        // for this button.
        tv_yes.setOnClickListener(listener);
        return this;
    }

    public CommonSureTipDialog setCancelOnClickListener(android.view.View.OnClickListener listener){
        tv_cancel.setOnClickListener(listener);
        return this;
    }





    @Override
    public void onClick(View v) {
        if (v.equals(tv_yes)) {
            dismiss();
        } else if (v.equals(tv_cancel)) {
            dismiss();
        }


    }
    @Override
    public void show() {
        StartVibrator(getContext());
        super.show();
    }

    @Override
    public void dismiss() {
        StopVibrate(getContext());
        // An exception from the superclass dismiss is printed rather than passed to the caller;
        // vibration has already been stopped by this point.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cancel() {
        StopVibrate(getContext());
        super.cancel();
    }

    public void StartVibrator(Context mContext) {
        if (mContext == null) {
            return;
        }
        if (isVibrator) {
            Vibrator vib = null;
            if (mContext != null) {
                vib = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vib != null) {
                // Per the Vibrator API the values alternate off and on times in milliseconds: wait
                // 1000, buzz 10, pause 100, buzz 1000. Repeat index 0 loops the whole pattern
                // until cancel.
                long[] pattern = new long[]{1000, 10, 100, 1000};// 静止：启动：停止：启动......
                try {
                    vib.vibrate(pattern, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void StopVibrate(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vib = null;
        if (context != null) {
            vib = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vib != null) {
            try {
                // cancel runs even when isVibrator is false, since StopVibrate does not check the
                // flag.
                vib.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
