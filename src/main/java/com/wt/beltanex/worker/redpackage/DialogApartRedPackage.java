/*
 * Shows the result of opening a red packet in chat as a full-screen dialog over the host chat
 * activity. The constructor loads the layout, sets up the window and binds the views. A caller
 * then fills it with either initData, for a successful grab with an amount, or setStateMessage,
 * for a status text with no amount. Both store the packet ID and custom message content, which
 * gotoRedPacketRecord later sends to RedPacketListActivity when the check-others view is tapped.
 * onDestroy releases the image loader and closes the dialog.
 */
package com.wt.beltanex.worker.redpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.content.CustomContent;

import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.util.FImageLoader;
import com.alvirel.uuchat.model.FinalsChatMemberModel;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.view.CircleTextView;

/**
 * 聊天中领取红包结果的对话框
 */
public class DialogApartRedPackage extends Dialog implements View.OnClickListener {
    // 收到的每一个红包承载的信息类
    RedPacketStateModel model;
    LinearLayout mRootView;
    View close;
    // 查看手气
    View check_others;
    // 红包发起人信息
    CircleTextView driver_head;
    TextView red_txt_driver_name;
    TextView txt_red_package_title, txt_red_package_desc;
    TextView txt_red_packagt_save;
    FinalsChatActivity mContext;
    BaseApplication app;
    long GroupID;
    // 图片加载
    FImageLoader fImageLoader;
    String PacketPassword, PacketID;
    CustomContent customContent;

    public DialogApartRedPackage(Activity context) {
        // The theme is fixed here at construction, before setContentView inflates the layout.
        super(context, R.style.FDialogFinish);// 注意风格
        setContentView(R.layout.dialog_red_envelops_grab);
        // mContext is set only when the host is a FinalsChatActivity. initData, setStateMessage
        // and gotoRedPacketRecord all read it, so they need such a host.
        if (context instanceof FinalsChatActivity) {
            mContext = (FinalsChatActivity) context;
        }
        app = Utility.getBaseApplication(context);
        // Created after mContext is assigned so that the loader receives the chat activity.
        fImageLoader = new FImageLoader(mContext);
        initWindow();// 初始化Dialog窗口
        initView();// 初始化页面
    }

    /**
     * 初始化Dialog窗口
     */
    private void initWindow() {
        Window mWindow = getWindow();
        // Lets the dialog appear over the lock screen, wakes the screen and keeps it on while the
        // dialog is shown.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The window fills the screen, and root_view's gravity places the card inside it;
        // UpdateGravity changes that gravity.
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.realtime_dialog_window);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        // 关闭
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        // 发起人头像
        driver_head = (CircleTextView) findViewById(R.id.driver_head);
        // 发起人Name
        red_txt_driver_name = (TextView) findViewById(R.id.red_txt_driver_name);
        // 红包说明，备注
        txt_red_package_desc = (TextView) findViewById(R.id.txt_red_package_desc);
        // 红包Money
        txt_red_package_title = (TextView) findViewById(R.id.txt_red_package_title);
        // 状态信息提示(显示已存入余额)
        txt_red_packagt_save = (TextView) findViewById(R.id.txt_red_packagt_save);
        // 查看手气
        check_others = findViewById(R.id.check_others);
        check_others.setOnClickListener(this);
    }

    /**
     * 自定义群消息(更新信息)数据初始化
     * @param GrabMoney 抢到的金额
     * @param memberModel 发红包的人的信息
     * @param customContent 自定义群消息
     */
    public void initData(double GrabMoney, FinalsChatMemberModel memberModel, CustomContent customContent) {
        // GroupID is read before the null check, so it is updated even when the call returns
        // early.
        GroupID = app.getBaseAppConfig().getGroupid();
        // With a null member or null content, nothing else changes and the views keep whatever an
        // earlier call set.
        if (memberModel == null || customContent == null) {
            return;
        }
        // 自定义消息
        this.customContent = customContent;
        // 红包ID
        PacketID = customContent.getStringValue("ID");
        // 设置头像
        if (!TextUtils.isEmpty(memberModel.getDriverPhoto()) && fImageLoader != null) {
            fImageLoader.display(driver_head, memberModel.getDriverPhoto());
        } else {
            driver_head.setImageResource(R.drawable.f_new_user_head);
        }
        // 设置发红包的人的name
        red_txt_driver_name.setText("来自" + memberModel.getDriverName());
        // 重置状态信息提示
        txt_red_packagt_save.setText("已存入余额");
        // An amount of zero or less leaves the title, the note and both view visibilities as they
        // were.
        if (GrabMoney > 0) {
            int color = mContext.getResources().getColor(R.color.txt_red_packet_money);
            // For the UU_RED_BAG type the amount is truncated to an int. For 5.7 the text is "5U币"
            // with length 3, so indices 1 to 3 mark the two-character unit suffix, which is passed
            // with size 26 and the money color.
            if (customContent.getStringValue("MessageType").equals("UU_RED_BAG")) {
                Utility.setText(txt_red_package_title, (int) GrabMoney + "U币", ((int) GrabMoney + "U币").length() - 2, ((int) GrabMoney + "U币").length(), 26, color);
            } else {
                // Other types keep the double as Java prints it. 5.5 gives "5.5元" with length 4,
                // so indices 3 to 4 mark the single unit character.
                Utility.setText(txt_red_package_title, GrabMoney + "元", (GrabMoney + "元").length() - 1, (GrabMoney + "元").length(), 26, color);
            }
            txt_red_package_desc.setText("口令红包");// 备注，说明
            txt_red_packagt_save.setVisibility(View.VISIBLE);
            check_others.setVisibility(View.VISIBLE);
        }
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.check_others:
                // 查看手气
                gotoRedPacketRecord();
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
        }
        dismiss();
    }

    /**
     * "查看手气"-----跳到查看红包页面
     */
    public void gotoRedPacketRecord() {
        Intent intent = new Intent(mContext, RedPacketListActivity.class);
        intent.putExtra("PacketID", PacketID);
        if (customContent != null) {
            intent.putExtra("MessageType", customContent.getStringValue("MessageType"));
        }
        mContext.startActivityForResult(intent, 6);
    }

    /**
     * Shows a status text in place of an amount. It hides the saved-to-balance line and shows the
     * check-others link unless packetState is 3. For example, a state of 3 with a non-empty
     * message shows only the sender and the message, all of it at size 38 in the money color.
     */
    public void setStateMessage(String StateMessage, FinalsChatMemberModel memberModel, CustomContent customContent, int packetState) {
        if (memberModel == null || customContent == null) {
            return;
        }
        // 红包ID
        PacketID = customContent.getStringValue("ID");
        this.customContent = customContent;
        if (driver_head != null && memberModel != null) {
            if (!TextUtils.isEmpty(memberModel.getDriverPhoto()) && fImageLoader != null) {
                fImageLoader.display(driver_head, memberModel.getDriverPhoto());
            } else {
                driver_head.setImageResource(R.drawable.f_new_user_head);
            }
            red_txt_driver_name.setText("来自" + memberModel.getDriverName());
        }
        txt_red_packagt_save.setVisibility(View.GONE);
        if (packetState == 3) {
            // 红包状态为3时隐藏查看手气
            check_others.setVisibility(View.GONE);
        } else {
            check_others.setVisibility(View.VISIBLE);
        }
        int color = mContext.getResources().getColor(R.color.txt_red_packet_money);
        // An empty message leaves the previous title text in place.
        if (!TextUtils.isEmpty(StateMessage)) {
            Utility.setText(txt_red_package_title, StateMessage, 0, StateMessage.length(), 38, color);
        }
    }

    // 更新显示位置
    public void UpdateGravity(int type) {
        // Type 0 centers the card on both axes; any other value centers it only horizontally.
        // Nothing happens unless root_view's params are FrameLayout params, since only those carry
        // gravity here.
        if (mRootView != null) {
            if (type == 0) {
                ViewGroup.LayoutParams mLayoutParams = mRootView.getLayoutParams();
                if (mLayoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) mLayoutParams).gravity = Gravity.CENTER;
                }
            } else {
                ViewGroup.LayoutParams mLayoutParams = mRootView.getLayoutParams();
                if (mLayoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) mLayoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                }
            }
        }
    }
}
