/*
 * Full-screen dialog that shows a red packet in one of two panels, an unopened one and an opened
 * one, which changeRedBagState switches between. The constructor context must be a
 * RedPacketActivity, because it is cast to one. That activity drives the dialog: it calls
 * changeRedCloseView for a packet not yet opened, then openRedPacketSuccess or openRedBagTimeOut
 * after an open attempt. Clicks go back to the activity as openRedPacket, goAccountDetail,
 * showNextRedBag or finish. The role of the next button comes from a string tag that the
 * open-state methods write and onClick reads.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.RedPacketActivity;
import com.milanix.beltanex.worker.model.AppRedPackedInfo;

public class RedBagDialog extends Dialog implements View.OnClickListener {

    RedPacketActivity redBagActivity;

    BaseApplication mApplication;

    /**
     * Created lazily by getImageLoader and destroyed and nulled in dismiss, so it is null whenever
     * no avatar URL has been loaded since the last dismiss.
     */
    FImageLoader mImageLoader;

    View rootView;

    View app_redbag_open;

    View app_redbag_close;

    View app_redbag_open_close;

    View app_redbag_unopen_close;

    View redbag_close_user;

    CircleImageView icon_redbag_close_user;

    TextView redbag_close_user_title;

    TextView redbag_close_title;

    TextView redbag_close_bottom_info;

    View redbag_close_bottom;

    View redbag_open_bottom;

    TextView redbag_open_bottom_info;

    CircleImageView icon_redbag_open_user;

    View redbag_money_layout;

    TextView redbag_money;

    TextView redbag_fail_info;

    TextView redbag_open_note;

    View btn_redbag_next;

    View redbag_open_btn;

    View redbag_account_btn;

    /**
     * Tag values stored on btn_redbag_next. KNOW closes the dialog and the activity; NEXT asks the
     * activity for the following packet.
     */
    public static final String REDBAG_BTN_KNOW = "redbag_know";

    public static final String REDBAG_BTN_NEXT = "redbag_next";

    /**
     * setContentView must come before initView, because findViewById only finds views once the
     * content layout is set.
     */
    public RedBagDialog(@NonNull Context context) {
        super(context, R.style.FDialogFinish);
        setContentView(R.layout.dialog_red_bag);
        initView(context);
        initWindow();
    }

    /**
     * Sizes the window to fill the screen, keeps the soft keyboard hidden and lets the window
     * resize if the keyboard appears.
     */
    private void initWindow() {
        Window mWindow = getWindow();
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.realtime_dialog_window);
    }

    private void initView(Context context) {

        // The cast fails for any context that is not a RedPacketActivity, so the dialog can only
        // be built from that activity.
        redBagActivity = (RedPacketActivity) context;
        mApplication = Utility.getBaseApplication(redBagActivity);

        rootView = findViewById(R.id.red_bag_root);
        rootView.setOnClickListener(this);

        app_redbag_close = findViewById(R.id.app_redbag_close);
        app_redbag_close.setOnClickListener(this);

        app_redbag_unopen_close = findViewById(R.id.app_redbag_unopen_close);
        app_redbag_unopen_close.setOnClickListener(this);

        redbag_close_title = (TextView) findViewById(R.id.redbag_close_title);

        redbag_open_btn = findViewById(R.id.redbag_open_btn);
        redbag_open_btn.setOnClickListener(this);

        redbag_close_bottom = findViewById(R.id.redbag_close_bottom);
        redbag_close_bottom_info = (TextView) findViewById(R.id.redbag_close_bottom_info);
        redbag_close_user = findViewById(R.id.redbag_close_user);

        icon_redbag_close_user = (CircleImageView) findViewById(R.id.icon_redbag_close_user);

        redbag_close_user_title = (TextView) findViewById(R.id.redbag_close_user_title);

        app_redbag_open = findViewById(R.id.app_redbag_open);
        app_redbag_open.setOnClickListener(this);

        app_redbag_open_close = findViewById(R.id.app_redbag_open_close);
        app_redbag_open_close.setOnClickListener(this);

        redbag_money_layout = findViewById(R.id.redbag_money_layout);
        redbag_money = (TextView) findViewById(R.id.redbag_money);

        redbag_account_btn = findViewById(R.id.redbag_account_btn);
        redbag_account_btn.setOnClickListener(this);

        redbag_fail_info = (TextView) findViewById(R.id.redbag_fail_info);
        icon_redbag_open_user = (CircleImageView) findViewById(R.id.icon_redbag_open_user);
        redbag_open_note = (TextView) findViewById(R.id.redbag_open_note);

        btn_redbag_next = findViewById(R.id.btn_redbag_next);
        btn_redbag_next.setOnClickListener(this);

        redbag_open_bottom = findViewById(R.id.redbag_open_bottom);
        redbag_open_bottom_info = (TextView) findViewById(R.id.redbag_open_bottom_info);
    }

    @Override
    public void onClick(View v) {
        // The close buttons and a tap on the full-screen root all close the dialog and also finish
        // the hosting activity.
        if (v.equals(app_redbag_open_close)
                || v.equals(app_redbag_unopen_close)
                || v.equals(rootView)) {
            dismiss();
            if (redBagActivity != null) {
                redBagActivity.finish();
            }
        } else if (v.equals(redbag_open_btn)) {
            if (redBagActivity == null)
                return;
            redBagActivity.openRedPacket();
        } else if (v.equals(redbag_account_btn)) {
            if (redBagActivity == null)
                return;
            redBagActivity.goAccountDetail();
        } else if (v.equals(btn_redbag_next)) {
            // A null or unrecognised tag makes this click do nothing. NEXT keeps the dialog open,
            // and the activity is expected to refill it.
            String tag = (String) btn_redbag_next.getTag();
            if (TextUtils.equals(tag, REDBAG_BTN_KNOW)) {
                dismiss();
                if (redBagActivity != null) {
                    redBagActivity.finish();
                }
            } else if (TextUtils.equals(tag, REDBAG_BTN_NEXT)) {
                if (redBagActivity == null)
                    return;
                redBagActivity.showNextRedBag();
            }
        } else if (v.equals(app_redbag_open)) {

        } else if (v.equals(app_redbag_close)) {

        }
    }

    /**
     * 显示未拆开的红包View
     */
    public void changeRedCloseView(String redType,
                                   AppRedPackedInfo appRedPackedInfo) {

        // Type "4" shows only the headline text and keeps the previous text when the head content
        // is empty. Every other type shows the sender row, with a bundled placeholder when there
        // is no photo URL.
        changeRedBagState(false);

        if (TextUtils.equals(redType, "4")) {
            redbag_close_user.setVisibility(View.GONE);
            redbag_close_title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(appRedPackedInfo.getHeadContent()))
                redbag_close_title.setText(appRedPackedInfo.getHeadContent());
        } else {
            redbag_close_title.setVisibility(View.GONE);
            redbag_close_user.setVisibility(View.VISIBLE);
            redbag_close_user_title.setText(appRedPackedInfo.getHeadContent());
            if (TextUtils.isEmpty(appRedPackedInfo.getUserPhoto())) {
                icon_redbag_close_user
                        .setImageResource(R.drawable.redpacket_default_user_photo);
            } else {
                FImageLoader mImageLoader = getImageLoader();
                mImageLoader.display(icon_redbag_close_user,
                        appRedPackedInfo.getUserPhoto());
            }
        }

        if (TextUtils.isEmpty(appRedPackedInfo.getFootContent())) {
            redbag_close_bottom.setVisibility(View.GONE);
        } else {
            redbag_close_bottom.setVisibility(View.VISIBLE);
            redbag_close_bottom_info.setText(appRedPackedInfo.getFootContent());
            // These new params replace whatever the layout file gave the footer text, including
            // any margins it had.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mParams.weight = 1;
            redbag_close_bottom_info.setLayoutParams(mParams);
        }
    }

    /**
     * 打开红包成功拆开红包View
     */
    public void openRedPacketSuccess(String redType,
                                     AppRedPackedInfo redPackedInfo, boolean isHasNext) {
        // The note is set to an empty string when there is no centre content, so text from an
        // earlier packet does not linger. The money text is shown exactly as the model returns it.
        changeRedBagState(true);

        if (redbag_fail_info != null)
            redbag_fail_info.setVisibility(View.GONE);

        if (redbag_money_layout != null && redbag_money != null) {
            redbag_money_layout.setVisibility(View.VISIBLE);
            redbag_money.setText(redPackedInfo.getMoney());
        }

        if (redbag_open_note != null) {
            redbag_open_note.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(redPackedInfo.getCenterContent())) {
                redbag_open_note.setText("");
            } else {
                redbag_open_note.setText(redPackedInfo.getCenterContent());
            }
        }

        updateOpenBottom(isHasNext, redPackedInfo.getFootContent());

        updateRedPacketOpenHead(redType, redPackedInfo.getUserPhoto());
    }

    /**
     * 更新红包底部View
     */
    private void updateOpenBottom(boolean isHasNext, String bottomInfo) {
        // When another packet follows, the footer is hidden and the button is tagged NEXT with the
        // continue background. Otherwise the button is hidden and the footer is shown, with its
        // info line hidden when the text is empty.
        if (isHasNext) {
            if (redbag_open_bottom != null)
                redbag_open_bottom.setVisibility(View.GONE);
            if (btn_redbag_next != null) {
                btn_redbag_next.setVisibility(View.VISIBLE);
                btn_redbag_next
                        .setBackgroundResource(R.drawable.btn_redbag_continue);
                btn_redbag_next.setTag(REDBAG_BTN_NEXT);
            }
        } else {
            if (btn_redbag_next != null)
                btn_redbag_next.setVisibility(View.GONE);

            if (redbag_open_bottom != null && redbag_open_bottom_info != null) {
                redbag_open_bottom.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(bottomInfo)) {
                    redbag_open_bottom_info.setText(bottomInfo);
                    redbag_open_bottom_info.setVisibility(View.VISIBLE);
                } else {
                    redbag_open_bottom_info.setText("");
                    redbag_open_bottom_info.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * 改变超时红包界面
     */
    public void openRedBagTimeOut(String redType, AppRedPackedInfo appRedPackedInfo) {

        // Unlike the success path, empty head or centre content leaves the earlier text in place.
        // The button is tagged KNOW, so tapping it closes both the dialog and the activity.
        changeRedBagState(true);

        if (redbag_money_layout != null)
            redbag_money_layout.setVisibility(View.GONE);

        if (redbag_fail_info != null) {
            redbag_fail_info.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(appRedPackedInfo.getHeadContent())) {
                redbag_fail_info.setText(appRedPackedInfo.getHeadContent());
            }
        }

        if (redbag_open_note != null) {
            redbag_open_note.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(appRedPackedInfo.getCenterContent())) {
                redbag_open_note.setText(appRedPackedInfo.getCenterContent());
            }
        }

        if (redbag_open_bottom != null) {
            redbag_open_bottom.setVisibility(View.GONE);
        }
        if (btn_redbag_next != null) {
            btn_redbag_next.setVisibility(View.VISIBLE);
            btn_redbag_next.setBackgroundResource(R.drawable.btn_redbag_know);
            btn_redbag_next.setTag(REDBAG_BTN_KNOW);
        }

        updateRedPacketOpenHead(redType, appRedPackedInfo.getUserPhoto());
    }

    /**
     * 改变红包拆开后头像信息
     */
    private void updateRedPacketOpenHead(String redType, String headUrl) {
        // Type "4" always uses the bundled default head and ignores headUrl. Other types load the
        // URL, or fall back to the placeholder when it is empty.
        if (icon_redbag_open_user != null) {
            if (TextUtils.equals("4", redType)) {
                icon_redbag_open_user
                        .setImageResource(R.drawable.icon_redbag_head_default);
            } else {
                if (TextUtils.isEmpty(headUrl)) {
                    icon_redbag_open_user
                            .setImageResource(R.drawable.redpacket_default_user_photo);
                } else {
                    FImageLoader mLoaderImage = getImageLoader();
                    mLoaderImage.display(icon_redbag_open_user, headUrl);
                }
            }
            icon_redbag_open_user.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The image loader is released before the dialog closes; any later avatar display builds a
     * fresh loader through getImageLoader.
     */
    @Override
    public void dismiss() {
        onDestroy();
        super.dismiss();
    }

    private void onDestroy() {
        if (mImageLoader != null) {
            mImageLoader.onDestroy();
            mImageLoader = null;
        }
    }

    /**
     * 获取图片Loader
     */
    private FImageLoader getImageLoader() {
        // The loader is built with the hosting activity, and one instance serves both avatar views
        // until dismiss.
        if (mImageLoader == null) {
            mImageLoader = new FImageLoader(redBagActivity);
        }
        return mImageLoader;
    }

    /**
     * 改变红包状态
     */
    private void changeRedBagState(boolean isOpen) {
        // Exactly one of the two panels is visible after each call; the null checks only skip
        // views that were not found.
        if (isOpen) {
            if (app_redbag_close != null) {
                app_redbag_close.setVisibility(View.GONE);
            }
            if (app_redbag_open != null)
                app_redbag_open.setVisibility(View.VISIBLE);
        } else {
            if (app_redbag_close != null)
                app_redbag_close.setVisibility(View.VISIBLE);
            if (app_redbag_open != null)
                app_redbag_open.setVisibility(View.GONE);
        }
    }

}
