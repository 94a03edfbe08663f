/*
 * Bottom-sheet dialog where the user types a six-digit pay password on a ten-key pad to pay for a
 * red packet. The host first passes a RedPackageReq through setRedPacketReq, which also decides
 * whether the amount is shown. Each digit tap is appended to the PasswordView, and once the view
 * is full goToPay puts the password into the request and posts it. On success, the packet ID, code
 * and pay type go to the host's paySuccess if the host is RedPackageActivity or
 * FgbRedPackageConfirmActivity. On failure, the entry is cleared and the error is shown as a
 * toast.
 */
package com.wt.beltanex.worker.redpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.veltavia.beltanex.worker.pay.FgbRedPackageConfirmActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.SetPayPasswordActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionPayRedPackage;
import com.milanix.beltanex.worker.req.RedPackageReq;

import finals.view.PasswordView;

/**
 * 红包支付界面
 */
public class DialogPayPassword extends Dialog implements View.OnClickListener {
    Activity context;
    TextView red_money;
    TextView txt_setting_password;
    TextView txt_forget_password;
    // 设置初次始密码
    View ll_setting_password;
    TextView red_packet_desc;
    // 关闭
    View appheader_close;
    // 返回
    View appheader_btn_left;
    // 支付密码输入框
    PasswordView passview;
    /**
     * 密码
     */
    String payPassword = "";
    /**
     * 数字
     */
    View[] numbersView;
    /**
     * 删除一位数字
     */
    View delView;
    BaseApplication app;
    //红包请求
    RedPackageReq req;
    /**
     * 支付密码接口
     */
    NetConnectionPayRedPackage netConnectionPayRedPackage;

    // 构造方法
    public DialogPayPassword(Activity context) {
        super(context, R.style.FDialog);
        // This animation is replaced by the one set at the end of InitWindow.
        getWindow().setWindowAnimations(R.style.bottom_dialog_style);
        setContentView(R.layout.dialog_pay_password);
        this.context = context;
        app = Utility.getBaseApplication(context);
        InitWindow();
        InitView();
    }

    // 初始化窗口
    private void InitWindow() {
        Window window = getWindow();
        // Full width and content height, pinned to the bottom of the screen.
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myleftstyle);

    }
    // 初始化页面
    private void InitView() {
        // 关闭
        appheader_close = findViewById(R.id.appheader_close);
        appheader_close.setOnClickListener(this);
        // 返回
        appheader_btn_left = findViewById(R.id.appheader_btn_left);
        appheader_btn_left.setOnClickListener(this);
        // 支付密码输入框
        passview = (PasswordView) findViewById(R.id.passview);
        // 支付密码输入框数
        passview.setNumberCount(6);
        // 数字
        numbersView = new View[10];
        for (int i = 0; i < numbersView.length; i++) {
            // Keys are looked up by the ids num0 to num9, so each array index equals the digit on
            // its key. All ten ids must exist in the layout.
            int id = context.getResources().getIdentifier("num" + i, "id", context.getPackageName());
            numbersView[i] = findViewById(id);
            numbersView[i].setOnClickListener(this);
        }
        // 删除一位数字
        delView = findViewById(R.id.del);
        delView.setOnClickListener(this);
        // 忘记密码
        txt_forget_password = (TextView) findViewById(R.id.txt_forget_password);
        txt_forget_password.setOnClickListener(this);
        // 设置支付密码
        ll_setting_password = findViewById(R.id.ll_setting_password);        // 设置初次始密码
        txt_setting_password = (TextView) findViewById(R.id.txt_setting_password);
        txt_setting_password.setOnClickListener(this);
        // 钱
        red_money = (TextView) findViewById(R.id.red_money);
        red_packet_desc = (TextView) findViewById(R.id.red_packet_desc);
        // 更新信息说明（设置密码的时候啥的info）
        updateForgetPassword();
    }

    @Override
    public void onClick(View view) {
        // Digit keys are checked first; any other view falls through to the switch by id.
        int number = getNumberClicked(view);
        if (number != -1) {// 是数字
            passview.addText("" + number);
            // Payment starts by itself when the entered count reaches the view's count, with no
            // confirm button. A failed payment clears the box, so the next full entry tries again.
            if (passview.getCount() >= passview.count) {
                // 数字输入完毕，可以去支付了
                goToPay();
            }
        } else {
            switch (view.getId()) {
                case R.id.appheader_close:// 关闭
                    dismiss();
                    // Closing also finishes the host activity unless the request's pay type is 2,
                    // in which case only the dialog goes away.
                    if (req.getPacketPayType() != 2) {
                        context.finish();
                    }
                    break;
                case R.id.del:// 删除一位数字
                    passview.DelText();
                    break;
                case R.id.txt_setting_password:// 设置新密码
                case R.id.txt_forget_password:// 忘记密码
                    // Request code 2 returns to the host's onActivityResult, which in
                    // RedPackageActivity refreshes this dialog through updateForgetPassword.
                    context.startActivityForResult(new Intent(context, SetPayPasswordActivity.class), 2);
                    break;
                case R.id.appheader_btn_left:// 返回
                    dismiss();
                    break;
            }
        }
    }

    // 获取数字点击
    public int getNumberClicked(View view) {
        // Returns the index of the clicked key, which is also its digit, or -1 for any view
        // outside the keypad.
        int ret = -1;
        for (int i = 0; i < numbersView.length; i++) {
            if (view.equals(numbersView[i])) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * 开始支付
     */
    private void goToPay() {
        // Nothing is sent until setRedPacketReq has supplied a request.
        if (req != null) {
            req.setPayPassword(passview.toString());
            // Any request still in flight is stopped first, so only the latest entry reports back.
            StopGoPay();// 停止上一次支付
            // 支付
            netConnectionPayRedPackage = new NetConnectionPayRedPackage(context, new NetConnectionThread.FRequestCallBack() {
                @Override
                public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                    if (connection instanceof NetConnectionPayRedPackage) {
                        NetConnectionPayRedPackage mNetConnectionPaySucess = (NetConnectionPayRedPackage) connection;
                        // 支付类型
                        int PacketPayType = mNetConnectionPaySucess.getPacketPayType();
                        // Only pay types 1 and 2 are forwarded; any other type returns without a
                        // callback.
                        if (PacketPayType == 1 || PacketPayType == 2) {
                            // 红包ID，红包口令，支付类型
                            String PacketID = mNetConnectionPaySucess.getPacketID(), PacketCode = mNetConnectionPaySucess.getPacketCode();
                            int PacketPayType1 = PacketPayType;
                            // Both host checks run, so a host that matches neither gets no
                            // callback.
                            if (context instanceof RedPackageActivity) {
                                ((RedPackageActivity) context).paySuccess(PacketID, PacketCode, PacketPayType1);
                            }
                            if (context instanceof FgbRedPackageConfirmActivity) {
                                ((FgbRedPackageConfirmActivity) context).paySuccess(PacketID, PacketCode, PacketPayType1);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                    // Clearing the box lets the user type again; the toast text comes from the
                    // response code.
                    cleanNumber();// 清空密码框数字
                    Utility.toastGolbalMsg(context, mCode.getMessage());
                }

                @Override
                public void onCanceled(Object connection) {
                }
            });
            netConnectionPayRedPackage.PostData(req);
        }
    }

    // 停止支付
    private void StopGoPay() {
        if (netConnectionPayRedPackage != null) {
            // The reference is dropped, so a second call does nothing.
            netConnectionPayRedPackage.StopThread();
            netConnectionPayRedPackage = null;
        }
    }

    public void setRedPacketReq(RedPackageReq req) {
        this.req = req;
        // U币红包
        if (req.getPacketPayType() == 2) {
            red_money.setVisibility(View.VISIBLE);
            red_packet_desc.setVisibility(View.VISIBLE);
            String money = (int) req.getMoney() + "U币";
            int color = context.getResources().getColor(R.color.lightgray);
            Utility.setText(red_money, money, money.length() - 2, money.length(), 36, color);
        } else {
            red_money.setVisibility(View.GONE);
            red_packet_desc.setVisibility(View.GONE);
            red_money.setText("\uffe5" + req.getMoney());
        }
    }

    // 清空密码框数字
    public void cleanNumber() {
        if (passview != null) {
            passview.Clean();
        }
    }

    // 更新忘记密码 info
    public void updateForgetPassword() {
        // 是否设置密码
        if (app.getBaseUserInfoConfig().getIsSetPayPwd() == 1) {
            txt_forget_password.setVisibility(View.VISIBLE);
            ll_setting_password.setVisibility(View.GONE);
        } else {
            txt_forget_password.setVisibility(View.GONE);
            ll_setting_password.setVisibility(View.VISIBLE);
        }
    }

    // 结束时停止网络请求
    public void onDestroy() {
        // Stops and drops any pending pay request.
        StopGoPay();
    }
}
