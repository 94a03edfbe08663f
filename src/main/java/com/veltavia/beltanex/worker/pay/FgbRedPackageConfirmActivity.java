/*
 * Hosts the red packet payment confirmation as a window pinned to the bottom of the screen, with a
 * single RedPackageConfirmFragment in its container that gets the activity's intent extras as its
 * arguments. The activity relays events between that fragment and the caller. The fragment reports
 * a finished payment through paySuccess, which returns the packet ID, code and pay type as
 * RESULT_OK. The close button finishes without setting a result. A RESULT_OK for request code 2 is
 * passed through updateForgetPassword down to the fragment's password dialog.
 */
package com.veltavia.beltanex.worker.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.FragmentBaseActivity;

import java.util.List;

/**
 * 红包支付确认activity
 */
public class FgbRedPackageConfirmActivity extends FragmentBaseActivity implements View.OnClickListener {

    ImageView appheader_close;

    /**
     * Set in initData, either to a fragment the fragment manager already holds or to a new one.
     * The relay methods below check that it is non-null and added before calling into it.
     */
    private RedPackageConfirmFragment mOrderConfirmFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fgb_activity_order_confirm);
        InitWindow();
        initView();
        initData();
    }

    /**
     * Makes the window full width and as tall as its content, pins it to the bottom of the screen,
     * and gives it the myleftstyle window animations.
     */
    private void InitWindow() {
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window
                .getAttributes();
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myleftstyle);
    }

    private void initView() {
        appheader_close = (ImageView) findViewById(R.id.appheader_close);
        appheader_close.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    public void initData() {
        //加载Fragment
        if (getSupportFragmentManager().getFragments() != null) {
            // After the activity is recreated, the fragment manager may already hold the restored
            // fragment, and reusing it keeps a second copy from being made. If several match, the
            // last one in the list is kept.
            List<Fragment> lists = getSupportFragmentManager().getFragments();
            if (lists != null) {
                for (int i = 0; i < lists.size(); i++) {
                    if (lists.get(i) instanceof RedPackageConfirmFragment) {
                        mOrderConfirmFragment = (RedPackageConfirmFragment) lists.get(i);
                    }
                }
            }
        }

        if (mOrderConfirmFragment == null) {
            // The whole extras bundle becomes the fragment's arguments, which is how the caller's
            // "RedPackageReq" parcelable reaches the fragment.
            mOrderConfirmFragment = RedPackageConfirmFragment.newInstance(getIntent().getExtras());
        }

        if (!isFinishing()) {
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            mTransaction.replace(R.id.pay_framelayout_container, mOrderConfirmFragment);
            try {
                // Allowing state loss lets the commit go through after the state has been saved,
                // where a plain commit would throw. Any exception thrown here is only logged.
                mTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Finishing without calling setResult gives the caller RESULT_CANCELED.
        if (view.equals(appheader_close)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void paySuccess(String PacketID, String PacketCode, int PacketPayType) {
        // The password dialog is closed before the activity finishes so it is not left showing.
        dismissDialog();
        Intent mIntent = new Intent();
        mIntent.putExtra("PacketID", PacketID);
        mIntent.putExtra("PacketCode", PacketCode);
        mIntent.putExtra("PacketPayType", PacketPayType);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    public void dismissDialog() {
        if (mOrderConfirmFragment != null && mOrderConfirmFragment.isAdded()) {
            mOrderConfirmFragment.dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and any request code except 2, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2://忘记密码成功
                    updateForgetPassword();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 更新忘记密码
     */
    public void updateForgetPassword() {
        if (mOrderConfirmFragment != null && mOrderConfirmFragment.isAdded()) {
            mOrderConfirmFragment.updateForgetPassword();
        }
    }
}
