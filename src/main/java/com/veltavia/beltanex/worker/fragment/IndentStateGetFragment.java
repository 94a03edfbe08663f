/*
 * Drives a four-step progress panel for a taken order: contact the sender, merchant or orderer;
 * report arrival; photograph the goods; then confirm pickup or purchase. refreshData loads the
 * OrderModel from its argument or the host FgbIndentInformationActivity, copies state, send type
 * and per-order flags from the activity's already-click store, and then initStepOne to
 * initStepFour set labels and enabled or selected states. Clicks on the step rows place calls,
 * open the camera or photo viewer, or send an OperateReq through NetConnectionOperateOrder, whose
 * callbacks pass the outcome back to the activity. changeStepFour and fail update steps three and
 * four after a photo attempt.
 */
package com.veltavia.beltanex.worker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.alvirel.dialog.NoCallMeDialog;
import com.alvirel.dialog.ShowChoseCallDialog;
import com.alvirel.feedback.SubscaleImageActivity;
import com.alvirel.net.BaseNetConnection;
import com.alvirel.net.NetConnectionThread;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.lib.util.TakePhotoUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.NormalTipDialog;
import com.milanix.beltanex.worker.view.UploadTipDialog;

import java.io.File;

/**
 * 已领调Fragment
 */
public class IndentStateGetFragment extends Fragment implements View.OnClickListener {
    public View indent_state_step_line_4;
    public View indent_state_step_line_2;
    public View indent_state_step_line_3;
    public View indent_state_step_line_1;

    public TextView no_call_sub_title1;
    public TextView no_call_sub_title2;
    public View step_relativeLayout_1;
    public View step_relativeLayout_1_nocall;
    public View step_relativeLayout_2;
    public View step_relativeLayout_3;
    public View step_relativeLayout_4;

    /**
     * Order being shown. getOrderModel sets it from refreshData's argument, or from the activity's
     * own model when that argument is null. It stays null until a refresh finds a model, which is
     * why onClick checks it first.
     */
    public OrderModel mOrderModel;

    private View root;
    private TextView indent_state_step_btn_4;
    private TextView indent_state_step_btn_3;
    private TextView indent_state_step_btn_2;
    private TextView indent_state_step_btn_1;

    private TextView step_tv_1_1;
    private TextView step_tv_1_2;
    private TextView step_tv_1_3;
    private TextView step_tv_1_4;
    private TextView step_tv_2_1;
    private TextView step_tv_2_2;
    private TextView step_tv_2_3;
    private TextView step_tv_2_4;
    private TextView step_tv_4_1;
    private TextView step_tv_4_2;
    private TextView step_tv_4_3;
    private TextView step_tv_4_4;
    private TextView step_tv_3_1;
    private TextView step_tv_3_2;
    private TextView step_tv_3_3;
    private TextView step_tv_3_4;

    private IndentStateFragment mIndentStateFragment;

    private ImageView indent_state_step_iv_4;
    private ImageView indent_state_step_iv_3;
    private ImageView indent_state_step_iv_2;
    private ImageView indent_state_step_iv_1;
    private BaseApplication mApp;

    //省略第一步所需偏移量
    private int offset = 0;

    private FgbIndentInformationActivity mActivity;
    /**
     * Order state copied in getOrderModel. The step methods branch on 3 and on the group 4, 41,
     * 42.
     */
    private int mState;
    private int mSendType;
    private String mOrderID;
    /**
     * Results of the parent's isClickableOne and isClickableTwo for the current state. When either
     * is true, steps two and four are shown read-only and step three becomes a view or retake
     * control.
     */
    private boolean state_done_one;
    private boolean state_done_two;
    /**
     * Value stored under orderID + "picture". Only the exact string "1" counts as set, so null or
     * any other value means no photo has been recorded.
     */
    private String state_take_photo;
    /**
     * Value stored under orderID + "step1". It is "1" once the contact row has been clicked, or
     * once refreshData has auto-marked it in the no-call case.
     */
    private String alreadyClickSender;
    /**
     * Upload tip dialog, created once by showUploadTips and then reused.
     */
    private UploadTipDialog mDialog;
    /**
     * Value stored under orderID + "isTakedPic". Only the exact string "true" counts, and it is
     * consulted only when the system config's getIsCancelPicture is 1.
     */
    private String isTakedPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These casts throw if the host is not FgbIndentInformationActivity. mApp supplies the
        // system config read by initStepThree and fail.
        mActivity = (FgbIndentInformationActivity) getActivity();
        mApp = (BaseApplication) getActivity().getApplication();
        mIndentStateFragment = (IndentStateFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so the fields bound in initView always
        // point at the same views.
        if (root == null) {
            root = inflater.inflate(R.layout.fgb_indent_state_get, null);
        }
        // A View may have only one parent. The cached root is detached from its previous container
        // before being returned, because the framework throws if a child that still has a parent
        // is added again.
        ViewParent parent = root.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(root);
        }
        // Listeners and fields are rebound on every creation. refreshData then paints the view; if
        // mOrderModel is still null, getOrderModel falls back to the activity's model.
        initView(root);
        refreshData(mOrderModel, mActivity);
        return root;
    }

    /**
     * Looks up every step view. All five step rows, including the no-call version of step one,
     * share this fragment as click listener, and onClick dispatches on view id.
     */
    private void initView(View view) {
        indent_state_step_btn_1 = (TextView) view.findViewById(R.id.indent_state_step_btn_1);
        indent_state_step_btn_2 = (TextView) view.findViewById(R.id.indent_state_step_btn_2);
        indent_state_step_btn_3 = (TextView) view.findViewById(R.id.indent_state_step_btn_3);
        indent_state_step_btn_4 = (TextView) view.findViewById(R.id.indent_state_step_btn_4);
        indent_state_step_iv_1 = (ImageView) view.findViewById(R.id.indent_state_step_iv_1);
        indent_state_step_iv_2 = (ImageView) view.findViewById(R.id.indent_state_step_iv_2);
        indent_state_step_iv_3 = (ImageView) view.findViewById(R.id.indent_state_step_iv_3);
        indent_state_step_iv_4 = (ImageView) view.findViewById(R.id.indent_state_step_iv_4);
        step_tv_1_1 = (TextView) view.findViewById(R.id.step_tv_1_1);
        step_tv_1_2 = (TextView) view.findViewById(R.id.step_tv_1_2);
        step_tv_1_3 = (TextView) view.findViewById(R.id.step_tv_1_3);
        step_tv_1_4 = (TextView) view.findViewById(R.id.step_tv_1_4);
        step_tv_2_1 = (TextView) view.findViewById(R.id.step_tv_2_1);
        step_tv_2_2 = (TextView) view.findViewById(R.id.step_tv_2_2);
        step_tv_2_3 = (TextView) view.findViewById(R.id.step_tv_2_3);
        step_tv_2_4 = (TextView) view.findViewById(R.id.step_tv_2_4);
        step_tv_3_1 = (TextView) view.findViewById(R.id.step_tv_3_1);
        step_tv_3_2 = (TextView) view.findViewById(R.id.step_tv_3_2);
        step_tv_3_3 = (TextView) view.findViewById(R.id.step_tv_3_3);
        step_tv_3_4 = (TextView) view.findViewById(R.id.step_tv_3_4);
        step_tv_4_1 = (TextView) view.findViewById(R.id.step_tv_4_1);
        step_tv_4_2 = (TextView) view.findViewById(R.id.step_tv_4_2);
        step_tv_4_3 = (TextView) view.findViewById(R.id.step_tv_4_3);
        step_tv_4_4 = (TextView) view.findViewById(R.id.step_tv_4_4);
        no_call_sub_title1 = (TextView) view.findViewById(R.id.no_call_sub_title1);
        no_call_sub_title2 = (TextView) view.findViewById(R.id.no_call_sub_title2);
        step_relativeLayout_1 = view.findViewById(R.id.step_relativeLayout_1);
        step_relativeLayout_1_nocall = view.findViewById(R.id.step_relativeLayout_1_nocall);
        step_relativeLayout_2 = view.findViewById(R.id.step_relativeLayout_2);
        step_relativeLayout_3 = view.findViewById(R.id.step_relativeLayout_3);
        step_relativeLayout_4 = view.findViewById(R.id.step_relativeLayout_4);
        step_relativeLayout_1.setOnClickListener(this);
        step_relativeLayout_1_nocall.setOnClickListener(this);
        step_relativeLayout_2.setOnClickListener(this);
        step_relativeLayout_3.setOnClickListener(this);
        step_relativeLayout_4.setOnClickListener(this);
        indent_state_step_line_1 = view.findViewById(R.id.indent_state_step_line_1);
        indent_state_step_line_2 = view.findViewById(R.id.indent_state_step_line_2);
        indent_state_step_line_3 = view.findViewById(R.id.indent_state_step_line_3);
        indent_state_step_line_4 = view.findViewById(R.id.indent_state_step_line_4);
    }

    /**
     * Public repaint entry that takes a newer order. getOrderModel updates the fields even while
     * the fragment is detached, but painting happens only when isAdded() is true; otherwise the
     * next onCreateView paints with those fields.
     */
    public void refreshData(OrderModel mOrderModel, Activity mActivity) {
        getOrderModel(mOrderModel, mActivity);
        if (isAdded()) {
            boolean isFirst = false;
            // No-call case: the orderer disabled calls (getCallMeWithTake 0) and the published
            // phone is the publisher's own mobile. Step one swaps to the no-call row and every
            // label moves back one: offset -1 makes step two read getStepString(0), the first-step
            // label, and makes step one's label empty.
            if (this.mOrderModel != null && this.mOrderModel.getCallMeWithTake() == 0 && IsSamePhone()) {
                offset = -1;
                // 第一步需要根据是否点击过"联系发货人"改变当前项的选中状态
                if (this.mActivity instanceof FgbIndentInformationActivity) {
                    // isFirst is true only while the step1 key is not yet "1". The key is written
                    // right after, so the tip dialog appears once per order for as long as the
                    // activity keeps the value. Reading alreadyClickSender back yields "1", so
                    // step one shows unselected and step two enabled without any click.
                    if (!"1".equals(this.mActivity.getAlreadyClickValue(this.mOrderModel.getOrderID() + "step1"))) {
                        isFirst = true;
                    }
                    this.mActivity.putAlreadyClickValue(this.mOrderModel.getOrderID() + "step1", "1");
                    alreadyClickSender = this.mActivity.getAlreadyClickValue(mOrderID + "step1");
                }
            }
            // getOrderModel must have run first, because every step method reads the copied
            // fields. Step four goes last since it may scroll the parent.
            initStepOne();
            initStepTwo();
            initStepThree();
            initStepFour();
            if (isFirst) {
                // The title follows the same send-type split as initStepOne. IsSendGet types get
                // the pickup text. Types 1 and 5 get the merchant text when getIsUUQBuy is 1, and
                // the buying-place text otherwise. Every other type falls back to the pickup text.
                NoCallMeDialog mNoCallMeTips = new NoCallMeDialog(mActivity, 1);
                mNoCallMeTips.setType(1);
                mNoCallMeTips.setSubmitText("我知道了");
                mNoCallMeTips.setIcon(R.drawable.no_call_me_1);
                if (OrderModel.IsSendGet(mSendType)) {
                    mNoCallMeTips.setTitleText("用户设置了免打扰模式,您可以\n直接前往取货地点");
                } else if (mSendType == 1 || mSendType == 5) {
                    if (null != this.mOrderModel && 1 == this.mOrderModel.getIsUUQBuy()) {
                        mNoCallMeTips.setTitleText("商家设置了免打扰模式,您可以\n直接前往取货地点");
                    } else {
                        mNoCallMeTips.setTitleText("用户设置了免打扰模式,您可以\n直接前往购买地点");
                    }
                } else {
                    mNoCallMeTips.setTitleText("用户设置了免打扰模式,您可以\n直接前往取货地点");
                }
                mNoCallMeTips.setOnNoCallClickListener(new NoCallMeDialog.onNoCallClickListener() {
                    @Override
                    public void onClick(Dialog mDialog, int which) {
                        mDialog.dismiss();
                    }
                });
                mNoCallMeTips.show();
            }
        }
    }

    /**
     * Compares the published phone with the publisher user's mobile. A false result keeps the
     * normal contact row and offset unchanged.
     */
    private boolean IsSamePhone() {
        return mOrderModel != null && mOrderModel.getPubPhone().equals(mOrderModel.getPubUserMobile());
    }

    public void initStepOne() {
        if (mOrderModel != null && mOrderModel.getCallMeWithTake() == 0 && IsSamePhone()) {
            step_relativeLayout_1.setVisibility(View.GONE);
            step_relativeLayout_1_nocall.setVisibility(View.VISIBLE);
        } else {
            step_relativeLayout_1.setVisibility(View.VISIBLE);
            step_relativeLayout_1_nocall.setVisibility(View.GONE);
        }
        // Three label sets depend on the send type. Any type that is neither IsSendGet nor 1 or 5
        // keeps whatever text the layout or an earlier call left.
        if (OrderModel.IsSendGet(mSendType)) {
            no_call_sub_title1.setText("发货人已设置：");
            no_call_sub_title2.setText("请直接前往取货地若遇特殊情况请致电发货人");

            step_tv_1_1.setText("致电发货人");
            step_tv_1_2.setText(getStepString(offset + 0));
            step_tv_1_3.setText("请先致电发货人确定地址和时间");
            step_tv_1_4.setText("");
            indent_state_step_btn_1.setText("联系发货人");
        } else if (mSendType == 1 || mSendType == 5) {
            if (null != mOrderModel && 1 == mOrderModel.getIsUUQBuy()) {
                no_call_sub_title1.setText("商家已设置：");
                no_call_sub_title2.setText("请直接前往取货地若遇特殊情况请致电商家");

                step_tv_1_1.setText("致电商家");
                step_tv_1_2.setText(getStepString(offset + 0));
                step_tv_1_3.setText("请先致电商家确定地址和时间");
                step_tv_1_4.setText("");
                indent_state_step_btn_1.setText("联系商家");
            } else {
                no_call_sub_title1.setText("下单人已设置：");
                no_call_sub_title2.setText("请直接前往购买地若遇特殊情况请致电下单人");

                step_tv_1_1.setText("致电下单人");
                step_tv_1_2.setText(getStepString(offset + 0));
                step_tv_1_3.setText("请先致电下单人确定地址和时间");
                // Only the orderer case hides the fourth line here. The note check below can still
                // make it visible again.
                step_tv_1_4.setVisibility(View.GONE);
                indent_state_step_btn_1.setText("联系下单人");
            }
        }

        // A non-empty recommend-sender note replaces the fourth line for every send type. An empty
        // note hides the line, even where a branch above set it to "".
        if (null != mOrderModel) {
            if (!TextUtils.isEmpty(mOrderModel.getRecommendSenderNote())) {
                step_tv_1_4.setText(mOrderModel.getRecommendSenderNote());
                step_tv_1_4.setVisibility(View.VISIBLE);
            } else {
                step_tv_1_4.setVisibility(View.GONE);
            }
        }

        // In state 3, step one stays highlighted until the contact row has been marked clicked. In
        // later or done states it is never highlighted, and the setEnabled(true) below keeps
        // calling possible in every state.
        if (mState == 3) {
            if ("1".equals(alreadyClickSender)) {
                step_relativeLayout_1.setSelected(false);
            } else {
                step_relativeLayout_1.setSelected(true);
            }
        } else if (mState == 4 || mState == 41 || mState == 42
                || state_done_one || ("1".equals(state_take_photo)) || state_done_two) {
            step_relativeLayout_1.setSelected(false);
        }
        step_relativeLayout_1.setEnabled(true);
    }

    public void initStepTwo() {
        if (OrderModel.getOrderType(mSendType) == 0) {
            step_tv_2_1.setText("我已到达");
            step_tv_2_2.setText(getStepString(offset + 1));
            step_tv_2_3.setText("到达取货地点后点击");
            step_tv_2_4.setText("\"我已到达\"");
            indent_state_step_btn_2.setText("我已到达");
        }

        // In state 3, step two becomes enabled and highlighted only after step one is marked
        // clicked. In later states it is disabled, and only its icon is re-enabled to read as
        // completed. The icon call must come after changeEnableState, which would otherwise
        // disable it again.
        if (mState == 3) {
            if ("1".equals(alreadyClickSender)) {
                changeEnableState(step_relativeLayout_2, true, true);
            } else {
                changeEnableState(step_relativeLayout_2, false, false);
            }
        } else if (mState == 4 || mState == 41 || mState == 42 || state_done_one || ("1".equals(state_take_photo)) || state_done_two) {
            changeEnableState(step_relativeLayout_2, false, false);
            indent_state_step_iv_2.setEnabled(true);
        }
    }

    /**
     * The button label chosen here, "查看照片" versus "去拍照", also decides what onClick does on step
     * three. Example: state 4, cancel-picture config 1, isTakedPic unset and picture flag "1"
     * gives an enabled, unhighlighted row with a disabled, selected icon and the take-photo label.
     */
    public void initStepThree() {
        if (OrderModel.getOrderType(mSendType) == 0) {
            step_tv_3_1.setText("拍照");
            step_tv_3_2.setText(getStepString(offset + 2));
            step_tv_3_3.setText("为了避免货物纠纷");
            step_tv_3_4.setText("请在取货的时候拍照存证");
            indent_state_step_btn_3.setText("去拍照");
        }
        // In state 3 the photo step is inactive until the order moves on.
        if (mState == 3) {
            changeEnableState(step_relativeLayout_3, false, false);
        } else if (mState == 4 || mState == 41 || mState == 42) {
            if (mApp.getBaseSystemConfig().getIsCancelPicture() == 1) {
                if ("true".equals(isTakedPic)) {
                    changeEnableState(step_relativeLayout_3, true, false);
                    indent_state_step_iv_3.setSelected(false);
                    indent_state_step_iv_3.setEnabled(true);
                    indent_state_step_btn_3.setText("查看照片");
                } else if (!("1".equals(state_take_photo))) {// 第三步需要根据状态和是否点击过"拍照"改变当前项的选中状态
                    changeEnableState(step_relativeLayout_3, true, true);
                } else {
                    changeEnableState(step_relativeLayout_3, true, false);
                    indent_state_step_iv_3.setEnabled(false);
                    indent_state_step_iv_3.setSelected(true);
                    indent_state_step_btn_3.setText("去拍照");
                }
            } else {
                if ("1".equals(state_take_photo)) {// 第三步需要根据状态和是否点击过"拍照"改变当前项的选中状态
                    changeEnableState(step_relativeLayout_3, true, false);
                    indent_state_step_iv_3.setEnabled(true);
                    indent_state_step_btn_3.setText("查看照片");
                } else {
                    changeEnableState(step_relativeLayout_3, true, true);
                }
            }
        } else if (state_done_one || state_done_two) {// 第三步
            if (mApp.getBaseSystemConfig().getIsCancelPicture() == 1) {
                if ("true".equals(isTakedPic)) {
                    changeEnableState(step_relativeLayout_3, true, false);
                    indent_state_step_iv_3.setEnabled(true);
                    indent_state_step_iv_3.setSelected(false);
                    indent_state_step_btn_3.setText("查看照片");
                } else {
                    changeEnableState(step_relativeLayout_3, true, false);
                    indent_state_step_iv_3.setEnabled(false);
                    indent_state_step_iv_3.setSelected(true);
                    indent_state_step_btn_3.setText("去拍照");
                }
            } else {
                changeEnableState(step_relativeLayout_3, true, false);
                indent_state_step_iv_3.setEnabled(true);
                indent_state_step_btn_3.setText("查看照片");
            }
        }
    }

    /**
     * Labels follow the send type: pickup wording for IsSendGet types, purchase wording for types
     * 1 and 5, and the layout's own text otherwise.
     */
    public void initStepFour() {
        if (OrderModel.IsSendGet(mSendType)) {
            step_tv_4_1.setText("我已取货");
            step_tv_4_2.setText(getStepString(offset + 3));
            step_tv_4_3.setText("取货后点击");
            step_tv_4_4.setText("\"我已取货\"");
            indent_state_step_btn_4.setText("我已取货");
        } else if (mSendType == 1 || mSendType == 5) {
            step_tv_4_1.setText("购买完成");
            step_tv_4_2.setText(getStepString(offset + 3));
            step_tv_4_3.setText("购买后点击");
            step_tv_4_4.setText("\"购买完成\"");
            indent_state_step_btn_4.setText("购买完成");
        }

        //第四步中，照片状态正常是置灰状态，只要传照片后变为可点击
        if ("1".equals(state_take_photo)) {
            changeEnableState(step_relativeLayout_4, true, true);
        } else {
            changeEnableState(step_relativeLayout_4, false, false);
        }
        // 任务完成不可点击,只做查看
        if (state_done_one || state_done_two) {
            changeEnableState(step_relativeLayout_4, false, false);
            indent_state_step_iv_4.setEnabled(true);
        }

        // In states 4, 41 and 42 the parent scrolls down so the photo and pickup steps are
        // visible. The null check allows a missing parent fragment.
        if ((mState == 4 || mState == 41 || mState == 42) && null != mIndentStateFragment) {
            mIndentStateFragment.scrollToBottom();
        }
    }

    @Override
    public void onClick(View view) {
        // Every action needs the order, so a missing model only shows a refresh hint.
        if (mOrderModel == null) {
            Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
        } else {
            // PhoneType 2 targets the published phone. Types 1 and 5 without UUQBuy switch to type
            // 1 and to the publisher user's mobile and net number.
            int PhoneType = 2;
            switch (view.getId()) {
                case R.id.step_relativeLayout_1://联系发货人
                case R.id.step_relativeLayout_1_nocall:
                    if (mActivity instanceof FgbIndentInformationActivity) {
                        mActivity.putAlreadyClickValue(mOrderModel.getOrderID() + "step1", "1");
                    }
                    alreadyClickStepOne();

                    String phone = mOrderModel.getPubPhone();
                    String netPhone = mOrderModel.getPubNetPhone();

                    if ((1 == mSendType || 5 == mSendType)
                            && 1 != mOrderModel.getIsUUQBuy()) {
                        PhoneType = 1;
                        phone = mOrderModel.getPubUserMobile();
                        netPhone = mOrderModel.getPubUserNetMobile();
                    }

                    // The do-not-disturb confirmation appears only when the number to dial is the
                    // publisher user's mobile and getCallMeWithTake is 0. Every other case goes
                    // straight to ShowNetCall.
                    if (phone.equals(mOrderModel.getPubUserMobile())) {
                        if (mOrderModel.getCallMeWithTake() == 0) {
                            ShowNocallDialog(phone,netPhone,PhoneType);
                        } else {
                            ShowNetCall(PhoneType, mOrderModel, mActivity);
                        }
                    } else {
                        ShowNetCall(PhoneType, mOrderModel, mActivity);
                    }
                    break;

                case R.id.step_relativeLayout_2://已到达
                    // Arrival is sent only when the parent's mType is 1. Subscribed orders ("1")
                    // ask for confirmation first, and that dialog is added to the parent's
                    // mDialogLists.
                    if ("1".equals(mOrderModel.getIsSubscribe())
                            && mIndentStateFragment.mType == 1) {
                        final NormalTipDialog mNormalTip = new NormalTipDialog(mActivity);
                        mIndentStateFragment.mDialogLists.add(mNormalTip);
                        mNormalTip.setLeftButton("取消", mActivity.getResources().getColor(R.color.gray_textcolor),
                                null).setRightButton("确定", mActivity.getResources().getColor(R.color.comment_text_color),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        ChangeOrder();
                                        mNormalTip.dismiss();
                                    }
                                });
                        mNormalTip.setTitle(mActivity.getResources().getString(R.string.normal_tip1))
                                .setContent("").show();
                    } else if (mIndentStateFragment.mType == 1) {
                        ChangeOrder();
                    }
                    break;
                case R.id.step_relativeLayout_3://拍照
                    // The label text decides the action, so any code that changes this button's
                    // text also changes what the click does.
                    if ("查看照片".equals(indent_state_step_btn_3.getText())) {//查看照片
                        // The photo is looked up by order code. A missing file only shows a toast.
                        File mFile = TakePhotoUtil.getOrderPhoto(mActivity, mOrderModel.getOrderCode());
                        if (mFile != null && mFile.exists()) {
                            Intent intent = new Intent(mActivity, SubscaleImageActivity.class);
                            intent.putExtra("ImageUrl", mFile.getAbsolutePath());
                            startActivity(intent);
                        } else {
                            Utility.toastGolbalMsg(mActivity, "照片不存在");
                        }
                    } else {//拍照
                        TakePhotoUtil.takePhoto(mActivity, mOrderModel.getOrderCode() + ".jpg", false, 0);

                        if (mActivity != null) {
                            mActivity.startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(), 4, "1");
                        }
                    }
                    break;
                case R.id.step_relativeLayout_4://我已取货
                    // Pickup is sent only when the parent's mType is 2. mIsSaved is set on the
                    // parent before the request starts.
                    if (mIndentStateFragment.mType == 2) {
                        mIndentStateFragment.mIsSaved = true;
                        ChangeOrder();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One dialog is reused across clicks, and its listener is replaced each time ShowNocallDialog
     * runs.
     */
    NoCallMeDialog mCallMeDialog = null;

    /**
     * Only phoneType reaches the call path. Confirming goes through ShowNetCall with the current
     * order, so the numbers come from the model again.
     */
    private void ShowNocallDialog(String phone,String netPhone,final int phoneType) {
        if (mCallMeDialog == null) {
            mCallMeDialog = new NoCallMeDialog(mActivity, 0);
        }
        mCallMeDialog.setIcon(R.drawable.no_call_me_0);
        mCallMeDialog.setTitleText("用户不希望被打扰，是否继续拨打给他");
        mCallMeDialog.setSureText("确定");
        mCallMeDialog.setCancelText("取消");
        mCallMeDialog.setOnNoCallClickListener(new NoCallMeDialog.onNoCallClickListener() {

            @Override
            public void onClick(Dialog mDialog, int which) {
                // which 0 only closes the dialog; any other value calls through ShowNetCall,
                // with the same type that onClick chose for this order.
                if (which == 0) {
                    mDialog.dismiss();
                } else {
                    if (mOrderModel != null) {
                        ShowNetCall(phoneType, mOrderModel, mActivity);
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
        });
        mCallMeDialog.show();
    }

    /**
     * 拍照完成后可查看照片并点亮第四步
     */
    public void changeStepFour() {
        // Produces the same end state as initStepThree's taken-photo branch, and also enables and
        // highlights step four so pickup can be sent.
        indent_state_step_btn_3.setText("查看照片");
        changeEnableState(step_relativeLayout_3, true, false);
        indent_state_step_iv_3.setSelected(false);
        indent_state_step_iv_3.setEnabled(true);
        changeEnableState(step_relativeLayout_4, true, true);
    }

    /**
     * Needs network first. The request carries the order id, the parent's mType, an empty string,
     * the order's current state and 1; mIndentStateFragment is dereferenced without a null check
     * here.
     */
    public void ChangeOrder() {
        if (!DeviceUtils.isHasNetWork(getActivity())) {
            Utility.toastGolbalMsg(getActivity(), mActivity.getResources().getString(R.string.app_nonetwork));
        } else {
            if (mOrderModel != null) {
                OperateReq req = new OperateReq(mOrderModel.getOrderID(),
                        mIndentStateFragment.mType, "", mOrderModel.getState(), 1);
                StartOperateOrder(req, mOrderModel);
            }
        }
    }

    /**
     * The dialog is built once. isMiddle is true for a nonzero special type, and later calls reuse
     * the same dialog even if the order's special type changes.
     */
    private void showUploadTips() {
        if (mDialog == null) {
            boolean isMiddle = mOrderModel.getSpecialType() != 0;
            mDialog = new UploadTipDialog(mActivity, isMiddle);
            mIndentStateFragment.mDialogLists.add(mDialog);
        }
        mDialog.show();
    }

    /**
     * 得到当前订单信息
     */
    private void getOrderModel(OrderModel orderModel, Activity activity) {
        // The model is replaced only for an FgbIndentInformationActivity host; any other activity
        // keeps the previous mOrderModel. The derived fields below are always recomputed from
        // whichever model is current.
        if (activity instanceof FgbIndentInformationActivity) {
            if (orderModel == null) {
                mOrderModel = ((FgbIndentInformationActivity) activity).mOrderModel;
            } else {
                mOrderModel = orderModel;
            }
        }
        if (mOrderModel != null) {
            mState = mOrderModel.getState();
            mOrderID = mOrderModel.getOrderID();
            mSendType = mOrderModel.getSendType();
            // Without a parent fragment the two done flags keep their previous values, which start
            // as false.
            if (null != mIndentStateFragment) {
                state_done_one = mIndentStateFragment.isClickableOne(mOrderModel.getState());
                state_done_two = mIndentStateFragment.isClickableTwo(mOrderModel.getState());
            }
            if (activity instanceof FgbIndentInformationActivity) {
                state_take_photo = ((FgbIndentInformationActivity) activity).getAlreadyClickValue(mOrderID + "picture");
                alreadyClickSender = ((FgbIndentInformationActivity) activity).getAlreadyClickValue(mOrderID + "step1");
                isTakedPic = ((FgbIndentInformationActivity) activity).getAlreadyClickValue(mOrderID + "isTakedPic");
            }
        }
    }

    /**
     * 点击发货人之后改为未选中
     * 当订单在"配送中"进行改变第二步为可点击状态
     */
    private void alreadyClickStepOne() {
        // Called on a contact click. It clears step one's highlight and, in state 3, opens step
        // two at once, matching what refreshData would show once the click flag is stored.
        step_relativeLayout_1.setSelected(false);
        if (mState == 3) {
            changeEnableState(step_relativeLayout_2, true, true);
        }
    }

    /**
     * 拍照失败显示(第三步)
     */
    public void fail() {
        // With cancel-picture config 1, a failed photo leaves step three ready to retry and still
        // enables step four, so pickup is not blocked. Otherwise only the button is relabelled to
        // retake. The null checks allow calls before initView has run.
        if (mApp.getBaseSystemConfig().getIsCancelPicture() == 1) {
            if (null != step_relativeLayout_3) {
                changeEnableState(step_relativeLayout_3, true, false);
            }
            if (null != indent_state_step_btn_3) {
                indent_state_step_btn_3.setText("去拍照");
            }
            if (null != indent_state_step_iv_3) {
                indent_state_step_iv_3.setEnabled(false);
                indent_state_step_iv_3.setSelected(true);
            }

            if (null != step_relativeLayout_4) {
                changeEnableState(step_relativeLayout_4, true, true);
            }
        } else {
            //第三步
            if (null != indent_state_step_btn_3) {
                indent_state_step_btn_3.setText("重新拍照");
            }
        }
    }

    /**
     * 根据when递归设置parent及其子控件是否可点击，并控制parent的选中背景
     * @param view      传入parent控件
     * @param when      控制是否可点击
     * @param selected  控制选中背景
     */
    private void changeEnableState(View view, boolean when, boolean selected) {
        // Walks the view tree depth-first. Each ViewGroup gets both flags, while leaf children get
        // only the enabled flag, because the selected call in the leaf branch targets the group
        // itself. Example: a row containing an icon and a nested text group makes the row and the
        // nested group selected and all three enabled.
        if (view instanceof ViewGroup) {
            view.setEnabled(when);
            view.setSelected(selected);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View viewChild = ((ViewGroup) view).getChildAt(i);
                if (viewChild instanceof ViewGroup) {
                    changeEnableState(viewChild, when, selected);
                } else {
                    viewChild.setEnabled(when);
                    view.setSelected(selected);
                }
            }
        } else {
            view.setEnabled(when);
            view.setSelected(selected);
        }
    }

    /**
     * Ten entries, so getStepString accepts indexes 0 to 9.
     */
    private String[] stepStrings = {"一", "二", "三", "四", "五", "六", "七", "八", "九",
            "十"};

    private String getStepString(int step) {

        String result = "";

        // Any index outside the table yields "". With offset -1, step one asks for -1 and gets no
        // label; the highest index requested here is offset + 3.
        if (step >= 0 && step < stepStrings.length) {
            result = "(第" + stepStrings[step] + "步)";
        }

        return result;
    }

    ShowChoseCallDialog mChoseCallDialog;

    private void ShowNetCall(int Type, OrderModel mOrderModel, Context mActivity) {
        // When net phone is open, any previous chooser is dismissed and destroyed before a new one
        // is shown, so at most one exists. Otherwise the call opens directly, with 0 as the last
        // argument.
        if (mOrderModel.getIsOpenNetPhone() == 1) {
            HideShowNetCall();
            mChoseCallDialog = new ShowChoseCallDialog(mActivity, Type, mOrderModel);
            mChoseCallDialog.show();
        } else {
            ShowChoseCallDialog.OpenCall(mActivity, Type, mOrderModel, 0);
        }
    }

    /**
     * Also used by onDestroy, so the chooser never outlives the fragment.
     */
    private void HideShowNetCall() {
        if (mChoseCallDialog != null) {
            mChoseCallDialog.dismiss();
            mChoseCallDialog.onDestroy();
            mChoseCallDialog = null;
        }
    }

    NetConnectionOperateOrder connectionOperateOrder;

    private void StartOperateOrder(OperateReq req, OrderModel orderModel) {
        // Any running request is stopped first, so connectionOperateOrder always refers to the
        // latest one. The callbacks below read that field, not their connection argument.
        StopOperateOrder();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Rewards and the new state come from the connection object and are handed to the
                // activity.
                if (connectionOperateOrder != null) {
                    mActivity.operateSuccess(
                            connectionOperateOrder.getRewards(),
                            connectionOperateOrder.getState());
                }
            }

            @Override
            public void onCanceled(Object connection) {
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                // Three specific result codes route to dedicated activity handlers, and the
                // distance case also needs the connection's state. Any other failure shows the
                // server message as a toast.
                if (mCode.getCode() == -11) {
                    mActivity.operate();
                } else if (mCode.getCode() == -3007) {
                    mActivity.again();
                } else if (mCode.getCode() == -3007000) {
                    if (connectionOperateOrder != null) {
                        mActivity.ShowDistanceErrorDialog(mCode.getMessage(), connectionOperateOrder.getState());
                    }
                } else {
                    Utility.toastGolbalMsg(mActivity, mCode.getMessage());
                }
            }
        };
        connectionOperateOrder = new NetConnectionOperateOrder(mActivity, mCallback);
        connectionOperateOrder.PostData(req, orderModel);
    }

    private void StopOperateOrder() {
        if (connectionOperateOrder != null) {
            connectionOperateOrder.StopThread();
            connectionOperateOrder = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the request thread and removes the chooser dialog, both owned by this fragment,
        // before the framework destroys it.
        StopOperateOrder();
        HideShowNetCall();
        super.onDestroy();
    }
}
