/*
 * Dialog where the user enters an 11-digit receiving phone number. Each content change from
 * BottomLineEditView is validated, and the sure button is enabled only for a well-formed number
 * that differs from the logged-in user's own phone. Pressing sure passes the last accepted number
 * to the registered OnSubmitPhoneListener.
 */
package com.veltavia.beltanex.worker.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alvirel.dialog.BaseDialog;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;

import finals.view.BottomLineEditView;

/**
 * 填写收货手机号的窗口
 */
public class ImportReceivePhone extends BaseDialog implements View.OnClickListener, BottomLineEditView.OnContentChangeListener {
    private Context mContext;
    private BaseApplication mApp;
    private View sure;
    private BottomLineEditView receive_phone;
    /**
     * May be null; clicks on sure are then ignored.
     */
    OnSubmitPhoneListener onSubmitPhoneListener;
    /**
     * Holds the last number that passed validation. A later invalid entry disables sure but leaves
     * this value unchanged.
     */
    private String mPhone;

    public ImportReceivePhone(Context context) {
        super(context);
        mContext = context;
        mApp = Utility.getBaseApplication(mContext);
        setContentView(R.layout.dialog_import_receive_phone);
        initView();
        InitWindow();
    }

    private void initView() {
        receive_phone = (BottomLineEditView) findViewById(R.id.receive_phone);
        // Text changes are forwarded to OnContentChange only after this listener is registered.
        receive_phone.addMyTextChangedListener();
        receive_phone.setOnContentChangeListener(this);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        // Starts disabled, so nothing can be submitted until a valid number is typed.
        sure.setEnabled(false);
    }


    private void InitWindow() {
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Tapping outside does not close the dialog, so the user must act on it explicitly.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(sure)) {
            if (null != onSubmitPhoneListener) {
                onSubmitPhoneListener.OnSubmitPhone(mPhone);
            }
        }
    }


    @Override
    public void OnContentChange(String text) {
        // Example: a 10-digit entry fails the length test and disables sure. An 11-digit entry
        // must also pass Utility.checkPhone.
        if (!TextUtils.isEmpty(text) && text.length() == 11 && Utility.checkPhone(mContext, text)) {
            // Entering the account's own phone number shows a warning toast and keeps sure
            // disabled.
            if (mApp.getBaseUserInfoConfig().getUserPhone().equals(text)) {
                Utility.toastGolbalMsg(mContext, "警告，您当前正在进行违规操作！");
                sure.setEnabled(false);
            } else {
                mPhone = text;
                sure.setEnabled(true);
            }

        } else {
            sure.setEnabled(false);
        }
    }

    public void setOnSubmitPhoneListener(OnSubmitPhoneListener onSubmitPhoneListener) {
        this.onSubmitPhoneListener = onSubmitPhoneListener;
    }

    public interface OnSubmitPhoneListener {
        void OnSubmitPhone(String phone);
    }
}
