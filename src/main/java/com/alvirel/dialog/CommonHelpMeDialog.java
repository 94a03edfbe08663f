/*
 * Fetches a help tip over the network and, if the reply carries a message, shows it in a
 * non-cancelable style-1 dialog with a single confirm button. ShowTips stops any earlier request
 * before starting a new one, and a successful reply with text also records today as the last day
 * the tip was shown. Pressing the button, or calling onDestroy, stops the request and dismisses
 * the dialog.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetCommonQuestion;

public class CommonHelpMeDialog extends CommonDialog
{

    public CommonHelpMeDialog(@NonNull Context context)
    {
        super(context, 1);
        setSureButtonText("确定");
        // Outside taps and the back key are both blocked, so the confirm button is the only way
        // for the user to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        onCommonDialogClickListener mListener = new onCommonDialogClickListener()
        {
            @Override
            public void onClick(BaseDialog mDialog, int which)
            {
                // Stops any pending request as well as dismissing the dialog.
                CommonHelpMeDialog.this.onDestroy();
            }
        };
        setOnCommonDialogClickListener(mListener);
    }


    NetConnectionGetCommonQuestion getCommonQuestion;

    public void ShowTips()
    {
        // Stops a prior request first, so only the newest request can show the dialog.
        DestroyResource();
        getCommonQuestion = new NetConnectionGetCommonQuestion(mContext, new NetConnectionThread.FRequestCallBack()
        {
            @Override
            public void onSuccess(Object ConnectionBase,
                                  BaseNetConnection.ResponseCode mCode)
            {
                // An empty or missing message leaves the dialog hidden and the last-shown day
                // unchanged.
                if (!TextUtils.isEmpty(mCode.getMessage()))
                {
                    setCommonContent(mCode.getMessage());
                    show();
                    mApp.getBaseSystemConfig().setLastShowHelpMeTime(FormatUtile.getCurrentDay());
                }
            }

            // Failures and cancels do nothing, so the dialog simply stays hidden.
            @Override
            public void onFailure(Object ConnectionBase,
                                  BaseNetConnection.ResponseCode mCode)
            {

            }

            @Override
            public void onCanceled(Object ConnectionBase)
            {

            }
        });
        getCommonQuestion.PostData(8, mApp.getBaseUserInfoConfig().getUserId());
    }


    public void onDestroy()
    {
        DestroyResource();
        dismiss();
    }

    private void DestroyResource()
    {
        if (getCommonQuestion != null)
        {
            getCommonQuestion.StopThread();
            getCommonQuestion = null;
        }
    }

}
