/*
 * Style-1 common dialog that can vibrate in a repeating pattern while it is showing. show starts
 * the vibration only if setVibrator(true) was called beforehand, and dismiss and cancel stop it
 * before closing, so the loop ends with the dialog. urlString is held for callers and not read
 * within this class.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.os.Vibrator;
import android.support.annotation.NonNull;

public class CommonTipsDialog extends CommonDialog
{

    public CommonTipsDialog(@NonNull Context context)
    {
        super(context, 1);
    }

    private boolean isVibrator;

    public void setVibrator(boolean vibrator)
    {
        isVibrator = vibrator;
    }

    public String urlString;

    public void setUrlString(String url)
    {
        urlString = url;
    }

    @Override
    public void show()
    {
        // Vibration starts before the dialog is shown; the flag is read at this moment, so setting
        // it later has no effect until the next show.
        StartVibrator(getContext());
        super.show();
    }

    @Override
    public void dismiss()
    {
        StopVibrate(getContext());
        super.dismiss();
    }

    @Override
    public void cancel()
    {
        StopVibrate(getContext());
        super.cancel();
    }

    /**
     * 振动提示
     */
    public void StartVibrator(Context mContext)
    {
        if (mContext == null)
        {
            return;
        }
        if (isVibrator)
        {
            Vibrator vib = null;
            if (mContext != null)
            {
                vib = (Vibrator) mContext
                        .getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vib != null)
            {
                // Vibrator patterns alternate off and on times in milliseconds: wait 1000, buzz
                // 10, wait 100, buzz 1000.
                long pattern[] = {1000, 10, 100, 1000};
                try
                {
                    // A repeat index of 0 loops the whole pattern until cancel is called, which is
                    // why dismiss and cancel stop it.
                    vib.vibrate(pattern, 0);
                } catch (Exception e)
                {
                    // Failures are printed and swallowed, so the dialog is still shown.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止振动
     */
    public void StopVibrate(Context mContext)
    {

        if (mContext == null)
        {
            return;
        }
        // Cancels whether or not vibration was enabled.
        Vibrator vib = null;
        if (mContext != null)
        {
            vib = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vib != null)
        {
            try
            {
                vib.cancel();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
