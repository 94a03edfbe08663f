/*
 * Shows the red packet amount and a list of pay types, and on confirm fills in the request's pay
 * fields and pays either through a password dialog or through a network request. The RedPackageReq
 * comes from the arguments under "RedPackageReq" and is held in mRedPackageReq, which every
 * payment step edits in place. Balance payment hands the request to a reused DialogPayPassword.
 * Alipay and WeChat post it through NetConnectionPayRedPackage, whose success callback either ends
 * the flow through the host's paySuccess or calls StartPay. The host must be a
 * FgbRedPackageConfirmActivity, which also calls dismissDialog and updateForgetPassword from
 * outside.
 */
package com.veltavia.beltanex.worker.pay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionPayRedPackage;
import com.milanix.beltanex.worker.req.RedPackageReq;
import com.milanix.beltanex.worker.view.PayTypeListView;
import com.wt.beltanex.worker.redpackage.DialogPayPassword;

/**
 * 红包确认页
 */
public class RedPackageConfirmFragment extends Fragment implements View.OnClickListener {
    /**
     * Set from getActivity in onCreate. It is the context for the dialog, the toasts and the
     * network request, and the target of paySuccess.
     */
    private FgbRedPackageConfirmActivity mAcitvity;
    BaseApplication application;
    private View mRootView;
    private RedPackageReq mRedPackageReq;
    private TextView red_money, sure_pay;
    PayTypeListView pay_list_view;

    /**
     * 获得实例对象
     */
    public static RedPackageConfirmFragment newInstance(Bundle bundle) {
        RedPackageConfirmFragment mFragment = new RedPackageConfirmFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mAcitvity = (FgbRedPackageConfirmActivity) getActivity();
        application = Utility.getBaseApplication(mAcitvity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. A reused view may still sit in its
        // old parent, so it is detached below before being returned, because a view can have only
        // one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fgb_order_confirm_new, container, false);
        }
        initView();
        ViewParent mViewParent = mRootView.getParent();
        if (mViewParent instanceof ViewGroup) {
            ((ViewGroup) mViewParent).removeView(mRootView);
        }
        initData();
        return mRootView;
    }

    private void initView() {
        red_money = (TextView) mRootView.findViewById(R.id.red_money);
        sure_pay = (TextView) mRootView.findViewById(R.id.sure_pay);
        sure_pay.setOnClickListener(this);
        pay_list_view = (PayTypeListView) mRootView.findViewById(R.id.pay_list_view);
    }

    /**
     * 加载数据
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The request is read from the same key the host passes through its intent extras.
            // Without it, the amount text is left unset.
            mRedPackageReq = bundle.getParcelable("RedPackageReq");//获得红包支付数据
            if (mRedPackageReq != null) {
                red_money.setText(mRedPackageReq.getMoney() + "元");
            }
        }
        if (mRedPackageReq != null) {
            // Whenever the request exists this runs after the block above, so the shown text ends
            // up as "￥" followed by the amount; for example, 10.0 shows "￥10.0". The pay type
            // starts at 4 until getListPayType overwrites it.
            red_money.setText("￥" + mRedPackageReq.getMoney());
            mRedPackageReq.setPacketPayType(4);
        }
        // The choices come from the user config's red packet pay type value, not from the request.
        pay_list_view.UpdateView(application.getBaseUserInfoConfig().getIMRedPacketPayType());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_pay:
                getListPayType();
                break;

            default:
                break;
        }

    }

    /**
     * 选择支付方式
     */
    private void getListPayType() {
        // The selected index maps as follows. Index 0 (balance) sets pay type 1 with both
        // third-party amounts at 0. Index 1 (Alipay) sets type 3 and puts the full amount in
        // AliPayMoney. Index 2 (WeChat) sets type 4 and puts the full amount in WxPayMoney. Any
        // other index does nothing. For a 10.0 packet paid by Alipay, AliPayMoney becomes 10.0 and
        // WxPayMoney 0.0.
        int mPayType = pay_list_view.getSelectedPayType();
        if (mPayType == 0) {//余额
            mRedPackageReq.setAliPayMoney(0.00);
            mRedPackageReq.setWxPayMoney(0.00);
            mRedPackageReq.setPacketPayType(1);
            // Balance payment goes through the password dialog instead of goToPay.
            showPayDialog(mAcitvity);
        } else if (mPayType == 1) {//支付宝
            mRedPackageReq.setAliPayMoney(mRedPackageReq.getMoney());
            mRedPackageReq.setWxPayMoney(0.00);
            mRedPackageReq.setPacketPayType(3);
            goToPay();
        } else if (mPayType == 2) {//微信
            mRedPackageReq.setAliPayMoney(0.00);
            mRedPackageReq.setWxPayMoney(mRedPackageReq.getMoney());
            mRedPackageReq.setPacketPayType(4);
            goToPay();
        }
    }

    /**
     * 支付
     */
    private void goToPay() {
        // Any earlier request is stopped and dropped first, so only one payment request is in
        // flight at a time.
        StopGoPay();
        netConnectionPayRedPackage = new NetConnectionPayRedPackage(mAcitvity, new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object o, BaseNetConnection.ResponseCode responseCode) {
                Utility.toastGolbalMsg(mAcitvity, responseCode.getMessage());
            }

            @Override
            public void onSuccess(Object o, BaseNetConnection.ResponseCode responseCode) {
                if (o instanceof NetConnectionPayRedPackage) {
                    NetConnectionPayRedPackage mNetConnection = (NetConnectionPayRedPackage) o;
                    // The branch depends on the pay type the connection reports, not the one set
                    // on the request. A value of 1 or 2 finishes at once with the returned ID and
                    // code. Any other value, such as 3 or 4 chosen here, goes on to StartPay.
                    int mPayType = mNetConnection.getPacketPayType();
                    if (mPayType == 1 || mPayType == 2) {
                        String PacketID = mNetConnection.getPacketID();
                        String PacketCode = mNetConnection.getPacketCode();
                        int PacketPayType = mPayType;
                        mAcitvity.paySuccess(PacketID, PacketCode, PacketPayType);
                    } else {
                        mNetConnection.StartPay();
                    }

                }
            }

            @Override
            public void onCanceled(Object o) {

            }
        });
        netConnectionPayRedPackage.PostData(mRedPackageReq);
    }


    private void StopGoPay() {
        // Clearing the field turns a second call into a no-op.
        if (netConnectionPayRedPackage != null) {
            netConnectionPayRedPackage.StopThread();
            netConnectionPayRedPackage = null;
        }
    }

    DialogPayPassword mDialogPayPassword;//支付密码对话框

    /**
     * 输入支付密码对话框
     */
    private void showPayDialog(FgbRedPackageConfirmActivity mAcitvity) {
        // One dialog is created and reused until dismissDialog clears it. The current request is
        // handed over before every show, so the dialog gets the latest pay fields.
        if (mDialogPayPassword == null) {
            mDialogPayPassword = new DialogPayPassword(mAcitvity);
        }
        mDialogPayPassword.setRedPacketReq(mRedPackageReq);
        mDialogPayPassword.show();
    }

    /**
     * 关闭支付密码对话框
     */
    public void dismissDialog() {
        // Only a dialog that is showing is dismissed and dropped. A hidden one is kept for reuse.
        if (mDialogPayPassword != null && mDialogPayPassword.isShowing()) {
            mDialogPayPassword.dismiss();
            mDialogPayPassword = null;
        }
    }

    /**
     * 更新忘记密码
     */
    public void updateForgetPassword() {
        // Called from the host's onActivityResult. Nothing happens if no dialog has been created
        // yet.
        if (mDialogPayPassword != null) {
            mDialogPayPassword.updateForgetPassword();
        }
    }

    NetConnectionPayRedPackage netConnectionPayRedPackage;//支付

    @Override
    public void onDestroy() {
        // Any pending request is stopped before the fragment goes away, the same way a new payment
        // stops the previous one.
        StopGoPay();
        super.onDestroy();
    }
}
