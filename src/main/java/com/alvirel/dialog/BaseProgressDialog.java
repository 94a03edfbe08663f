/*
 * Wraps the common progress dialog, always passing zero as its third constructor argument.
 */
package com.alvirel.dialog;

import android.content.Context;

public class BaseProgressDialog extends com.alvirel.common.dialog.BaseProgressDialog
{
    public BaseProgressDialog(Context context, String msg)
    {
        super(context, msg, 0);
    }
}
