/*
 * Shows the waiting or service timer panel for one order inside an activity. setOrderModel stores
 * the order and maps its state and send type to a display mode, which setType applies by resetting
 * the main sections' visibility, choosing labels, and starting, stopping or fixing the
 * WaitLineChronometer. The chronometer's callback reports back: onTextChange recomputes the
 * overtime charge through WaitLineDownTimeProcess, and onCallback plays cues and asks the host
 * activity to refresh once the countdown reaches zero. Tapping the fee button opens a collection
 * dialog filled from the same order model, and onDestroy releases the image loader.
 */
package finals.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.WaitLineActivity;
import com.milanix.beltanex.worker.activity.fragment.WaitLineStart;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.CollctionMoneyDialog;

public class WaitLineDownTime extends LinearLayout implements
        View.OnClickListener {
    /**
     * Starts at -1 and is assigned only in the countdown branch of setType, where it becomes 0;
     * the reminder cues in the chronometer callback require it to be 0.
     */
    private int mType = -1;
    Context context;
    WaitLineStart startFragment;
    BaseApplication mApp;
    /**
     * Set only when the inflating context is a WaitLineActivity; when it stays null, the reminder
     * cues, the detail refresh and the fee dialog are all skipped.
     */
    WaitLineActivity waitAtivity;
    View rootView, waitline_info, order_working, order_complite, orderNoTimeInfo, addTimeTipView;
    FImageLoader fImageLoader;
    TextView waitline_tip, waitline_money_add, waitline_money, waitline_total_time,
            waitline_note, help_to_pay, waitlineInfoTime;
    /**
     * Besides computing the charge text, this object keeps the block length parsed by its last
     * getWaitLineMoneyAdded call, and canUpdateTime reads it; until a rule has been parsed that
     * length is 0 and canUpdateTime returns false.
     */
    WaitLineDownTimeProcess waitLineDownTimeProcess;
    WaitLineChronometer waitline_time;
    WaitLineAddTimeView addTimeView;
    OrderModel mOrderModel;
    CollctionMoneyDialog mCollctionMoneyDialog;

    public WaitLineDownTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Skipped in the layout editor preview, so no application object, loaders or child views
        // are created there and the view stays empty.
        if (!isInEditMode()) {
            mApp = Utility.getBaseApplication(context);
            if (context instanceof WaitLineActivity) {
                waitAtivity = (WaitLineActivity) context;
            }
            fImageLoader = new FImageLoader(context);
            waitLineDownTimeProcess = new WaitLineDownTimeProcess(context);
            InitView();
        }
    }

    private void InitView() {
        try {
            // Inflated without a parent, so the root's XML layout params are not applied; that is
            // why params are set explicitly before addView below.
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.wait_line_time, null);
            waitline_tip = (TextView) rootView.findViewById(R.id.waitline_tip);
            waitline_time = (WaitLineChronometer) rootView.findViewById(R.id.waitline_time);
            WaitLineChronometer.Callback callback = new WaitLineChronometer.Callback() {
                @Override
                public void onCallback(int Type, int startTime) {
                    // Only callback type 1 is handled; any other type is ignored.
                    if (Type == 1) {
                        /*
                         * 滴滴提醒
                         */
                        if (waitAtivity != null && mType == 0 && mOrderModel != null) {
                            // Reading startTime as seconds, 600 (600/60 = 10 and 600%60 = 0) plays
                            // cue 1 and exactly 0 plays cue 2; both need the countdown mode, a
                            // host activity and a loaded order.
                            if (startTime / 60 == 10 && startTime % 60 == 0) {
                                waitAtivity.startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(),
                                        mOrderModel.getState(), 1);
                            } else if (startTime == 0) {
                                waitAtivity.startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(),
                                        mOrderModel.getState(), 2);
                            }
                        }
                        // These two checks use <= 0 rather than == 0, so they run for every such
                        // callback, not just the first one at zero.
                        if (startFragment != null && startTime <= 0) {
                            startFragment.setTopTips("请尽快联系客户，确认是否需要继续排队");
                        }
                        if (startTime <= 0 && waitAtivity != null) {
                            waitAtivity.getDetail(false, false);
                        }

                    }
                }

                @Override
                public void onTextChange(int startTime) {
                    // The charge text is refreshed only when canUpdateTime accepts the tick, one
                    // second past a whole rule block, e.g. 601 with a 10-minute rule, rather than
                    // on every tick.
                    if (waitLineDownTimeProcess.canUpdateTime(startTime))
                        setWaitLineMoneyAdded(startTime);
                }
            };
            waitline_time.setCallback(callback);
            waitline_info = rootView.findViewById(R.id.waitline_info);
            order_working = rootView.findViewById(R.id.order_working);
            waitline_money_add = (TextView) rootView
                    .findViewById(R.id.waitline_money_add);
            order_complite = rootView.findViewById(R.id.order_complite);
            waitline_money = (TextView) rootView
                    .findViewById(R.id.waitline_money);
            waitline_total_time = (TextView) rootView
                    .findViewById(R.id.waitline_total_time);
            waitline_note = (TextView) rootView
                    .findViewById(R.id.waitline_note);
            waitlineInfoTime = (TextView) rootView.findViewById(R.id.waitline_info_total_time);
            help_to_pay = (TextView) rootView.findViewById(R.id.help_to_pay);
            help_to_pay.setOnClickListener(this);
            orderNoTimeInfo = rootView.findViewById(R.id.bangbang_notime_info);
            addTimeView = (WaitLineAddTimeView) rootView.findViewById(R.id.add_time_view);
            addTimeTipView = rootView.findViewById(R.id.waitline_addtime_tip);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            addView(rootView);
        } catch (Exception e) {

        }


    }

    /**
     * Switches the panel to one display mode: -1 shows the no-timer info page, 0 counts down, 1
     * stops the timer, 2 counts up from the overtime, 3 hides the timer block and shows the totals
     * section, and 5 shows a fixed zero timer. Any other value only resets sections and updates
     * the note. Modes 0, 1 and 2 read mOrderModel without a null check, so setOrderModel's model
     * must already be stored.
     */
    public void setType(int state, int sendType) {
        // Visibility is reset first so each call starts from the same baseline whatever the
        // previous mode was.
        waitline_info.setVisibility(View.VISIBLE);
        waitlineInfoTime.setVisibility(View.GONE);
        order_working.setVisibility(View.GONE);
        order_complite.setVisibility(View.GONE);
        orderNoTimeInfo.setVisibility(View.GONE);
        help_to_pay.setVisibility(View.GONE);
        // The label is chosen in every mode, but the button is made visible only in modes 0 and 1
        // below; send types 6 and 16 share one label.
        if (sendType == 6) {
            help_to_pay.setText("收取服务费用");
        } else if (sendType == 9) {
            help_to_pay.setText("收取跑腿费用");
        } else if (sendType == 16) {
            help_to_pay.setText("收取服务费用");
        } else {
            help_to_pay.setText("收取代排队费用");
        }
        switch (state) {
            case -1:
                waitline_info.setVisibility(View.GONE);
                orderNoTimeInfo.setVisibility(View.VISIBLE);
                setBangBangNoTimePage();
                break;
            case 0:
                mType = 0;
                if (sendType == 6) {
                    waitline_tip.setText("距离服务结束时间");
                } else if (sendType == 16) {
                    waitline_tip.setText("距离服务结束时间");
                } else {
                    waitline_tip.setText("剩余排队时间");
                }
                // Counts down from the difference between the order's subscribe end time and its
                // system time field, so both ends come from the model.
                waitline_time.startDownTime(FormatUtile.timeDifference(mOrderModel.getSubscribeEndTime(), mOrderModel.getSysTime()));
                // The fee button shows only when pay type is "1" and getPayComplete() is 0.
                if ("1".equals(mOrderModel.getPayType())) {
                    help_to_pay.setVisibility(View.VISIBLE);
                    if (mOrderModel.getPayComplete() == 0) {
                        help_to_pay.setVisibility(View.VISIBLE);
                    } else {
                        help_to_pay.setVisibility(View.GONE);
                    }
                }
                showAddTimeView();
                showWaitlineInfoTime();
                break;
            case 1:
                if (sendType == 6) {
                    waitline_tip.setText("服务时间结束");
                } else if (sendType == 16) {
                    waitline_tip.setText("服务时间结束");
                } else {
                    waitline_tip.setText("排队时间结束");
                }
                waitline_time.stopChronometer();
                if ("1".equals(mOrderModel.getPayType())) {
                    help_to_pay.setVisibility(View.VISIBLE);
                    if (mOrderModel.getPayComplete() == 0) {
                        help_to_pay.setVisibility(View.VISIBLE);
                    } else {
                        help_to_pay.setVisibility(View.GONE);
                    }
                }
                showAddTimeView();
                showWaitlineInfoTime();
                break;
            case 2:
                if (sendType == 6) {
                    waitline_tip.setText("服务延长时间");
                } else if (sendType == 16) {
                    waitline_tip.setText("服务延长时间");
                } else {
                    waitline_tip.setText("排队延长等待");
                }
                order_working.setVisibility(View.VISIBLE);
                // The overtime is the difference from the state-9 time to the system time; a
                // negative result shows a zero charge and a fixed 0 timer instead of counting up
                // from a negative start.
                int addTime = FormatUtile.timeDifference(
                        mOrderModel.getSysTime(),
                        mOrderModel.getState9Time());
                if (addTime >= 0) {
                    setWaitLineMoneyAdded(FormatUtile.timeDifference(
                            mOrderModel.getSysTime(),
                            mOrderModel.getState9Time()));
                    waitline_time
                            .startUpTime(FormatUtile.timeDifference(mOrderModel.getSysTime(),
                                    mOrderModel.getState9Time()));
                } else {
                    setWaitLineMoneyAdded(0);
                    waitline_time.setTime(0, false);
                }
                break;
            case 3:
                waitline_info.setVisibility(View.GONE);
                order_complite.setVisibility(View.VISIBLE);
                setTotalMoney();
                break;
            case 5:
                if (sendType == 6) {
                    waitline_tip.setText("服务时间");
                } else if (sendType == 16) {
                    waitline_tip.setText("服务时间");
                } else {
                    waitline_tip.setText("排队时间");
                }
                // The timer is marked selected and fixed at zero; no counting starts in this mode.
                waitline_time.setSelected(true);
                waitline_time.setTime(0, true);
                showAddTimeView();
                showWaitlineInfoTime();
                break;
        }
        // Runs after the switch for every mode, including values the switch does not handle.
        setSpecialNote();
    }

    private void showWaitlineInfoTime() {
        if (null != mOrderModel) {
            // The range 1 to length-1 passed below leaves out the leading and trailing dot
            // characters.
            String str = "· 总排队时长" + mOrderModel.getQueueTotalTime() + " ·";
            int size = (int) getContext().getResources().getDimension(R.dimen.content_txt_small);
            int color = Color.parseColor("#999999");
            Utility.setText(waitlineInfoTime, str, 1, str.length() - 1, size, color);
            waitlineInfoTime.setVisibility(VISIBLE);
        }
    }

    private void showAddTimeView() {
        if (null != mOrderModel) {
            // With any added time, the add-time list is shown for this order and the tip hidden;
            // with none, the reverse.
            if (mOrderModel.getQueueTotalAddTime() > 0) {
                addTimeView.setOrderId(mOrderModel.getOrderID());
                addTimeView.setVisibility(VISIBLE);
                addTimeTipView.setVisibility(View.GONE);
            } else {
                addTimeView.setVisibility(View.GONE);
                addTimeTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTotalMoney() {
        if (null != mOrderModel) {
            waitline_money.setText(mOrderModel.getQueueTotalMoney());
            if (6 == mOrderModel.getSendType() ||
                    16 == mOrderModel.getSendType()) {
                // Send types 6 and 16 get a different prefix for the same total time value.
                waitline_total_time.setText("帮帮时间：" + mOrderModel.getQueueTotalTime());
            } else {
                waitline_total_time.setText("排队时间：" + mOrderModel.getQueueTotalTime());
            }
        }

    }

    private void setSpecialNote() {
        if (null != mOrderModel) {
            if (!TextUtils.isEmpty(mOrderModel.getSpecialNote())) {
                waitline_note.setText(mOrderModel.getSpecialNote());
                waitline_note.setVisibility(View.VISIBLE);
            } else {
                waitline_note.setVisibility(View.GONE);
            }
        }
    }

    private void setBangBangNoTimePage() {
        if (null != mOrderModel) {
            ImageView iconView = (ImageView) orderNoTimeInfo
                    .findViewById(R.id.bangbang_notime_icon);
            TextView titleTextView = (TextView) orderNoTimeInfo
                    .findViewById(R.id.bangbang_notime_title);
            TextView contentTextView = (TextView) orderNoTimeInfo
                    .findViewById(R.id.bangbang_notime_content);
            TextView bangbang_price_content = (TextView) orderNoTimeInfo
                    .findViewById(R.id.bangbang_price_content);
            View price_ll = orderNoTimeInfo.findViewById(R.id.price_ll);
            TextView price = (TextView) orderNoTimeInfo.findViewById(R.id.price);
            // Type is the note's text before its first full-width colon; the try guards the split,
            // and send type 9 then replaces it with a fixed label.
            String Type = "";
            try {
                if (!TextUtils.isEmpty(mOrderModel.getNote())) {
                    Type = mOrderModel.getNote().split("：")[0];
                }
            } catch (Exception e) {

            }
            if (mOrderModel.getSendType() == 9) {
                Type = "帮我找";
            }
            String tips;
            // States 10 and 11 draw the finished page; any other state draws the pending page.
            if (mOrderModel.getState() == 10 || mOrderModel.getState() == 11) {
                iconView.setImageResource(R.drawable.icon_bangbang_complite);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText("订单已完成");
                titleTextView.setTextColor(getContext().getResources().getColor(R.color.bangbang_tip_green));
                int size = (int) getContext().getResources().getDimension(R.dimen.content_text_big);
                int color = getContext().getResources().getColor(R.color.orange);
                if (mOrderModel.getServiceType() == 3) {
                    tips = "跑腿服务费：" + mOrderModel.getFreightMoney() + "元";
                } else {
                    tips = Type
                            + "跑腿服务费收入：" + mOrderModel.getQueueTotalMoney() + "元";
                }
                // The range passed with the size and color runs from just after the full-width
                // colon to just before the last character, so only the amount between the colon
                // and the trailing unit character is covered.
                Utility.setText(contentTextView, tips, tips.indexOf("：") + 1,
                        tips.length() - 1, size, color);
                if (mOrderModel.getServiceType() == 3 && mOrderModel.getGoodsMoney() != 0) {
                    bangbang_price_content.setVisibility(View.VISIBLE);
                    tips = "用户已支付商品费：" + Utility.formate2FString(mOrderModel.getGoodsMoney()) + "元";
                    Utility.setText(bangbang_price_content, tips, tips.indexOf("：") + 1,
                            tips.length() - 1, size, color);
                } else {
                    bangbang_price_content.setVisibility(View.GONE);
                }
                price_ll.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(mOrderModel.getOrderDetailIcon())) {
                    if (null != fImageLoader)
                        fImageLoader.display(iconView, mOrderModel.getOrderDetailIcon());
                } else
                    iconView.setImageResource(R.drawable.icon_bangbang_others);
                // Service type 3 never shows the title on the pending page, even when Type is set.
                if (!TextUtils.isEmpty(Type) && mOrderModel.getServiceType() != 3) {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(Type);
                    titleTextView.setTextColor(getContext().getResources().getColor(R.color.bangbang_tip_black));
                } else {
                    titleTextView.setVisibility(View.GONE);
                }
                int size = (int) getContext().getResources().getDimension(R.dimen.content_text_small);
                int color = getContext().getResources().getColor(R.color.bangbang_tip_gray);
                if (mOrderModel.getServiceType() == 3) {
                    tips = "如果客户未线上支付足额商品费用，请线下收取";
                    if (mOrderModel.getGoodsMoney() != 0) {
                        price_ll.setVisibility(View.VISIBLE);
                        price.setText(Utility.formate2FString(mOrderModel.getGoodsMoney()));
                    } else {
                        price_ll.setVisibility(View.GONE);
                    }
                } else {
                    tips = "费用请根据实际情况与客户沟通协商后线下收取";
                    price_ll.setVisibility(View.GONE);
                }

                // Here the whole tip text is passed as the range, with the small gray size and
                // color.
                Utility.setText(contentTextView, tips, 0, tips.length(), size, color);
                bangbang_price_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left-pads a one-character value with a zero, e.g. "5" becomes "05", while "12" is returned
     * unchanged.
     */
    public static String format(String time) {
        if (time.length() <= 1) {
            return "0" + time;
        }
        return time;
    }

    private void setWaitLineMoneyAdded(int time) {
        // The text falls back to a placeholder unless the city's overtime rule parses; parsing
        // also updates the block length that canUpdateTime relies on.
        waitline_money_add.setText(waitLineDownTimeProcess.getWaitLineMoneyAdded(time, mOrderModel));
    }

    /**
     * Stores the model that setType's modes 0 to 2 read, then picks the mode. Example: state 6
     * with the end time still ahead of the system time gives mode 0, otherwise mode 1; state 9
     * gives mode 2. A state outside the listed cases stores the model but leaves the panel
     * unchanged.
     */
    public void setOrderModel(OrderModel mOrderModel) {
        this.mOrderModel = mOrderModel;
        int sendType = mOrderModel.getSendType();
        switch (mOrderModel.getState()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 41:
            case 42:
                // Send types 6 and 16 without help-with-time, and send type 8 in any case, go to
                // the no-timer page; every other send type shows the fixed zero timer.
                if ((sendType == 6 && mOrderModel
                        .getHelpWithTime() == 0)
                        || (sendType == 16 && mOrderModel
                                .getHelpWithTime() == 0)
                        || sendType == 8) {
                    setType(-1, sendType);
                } else
                    setType(5, sendType);
                break;
            case 6:
            case 61:
            case 62:
                if (FormatUtile.timeDifference(mOrderModel.getSubscribeEndTime(), mOrderModel.getSysTime()) > 0) {
                    setType(0, sendType);
                } else {
                    setType(1, sendType);
                }
                break;
            case 9:
                setType(2, sendType);
                break;
            case 10:
            case 11:
                // Same test as above plus send type 9: these finished orders show the no-timer
                // page, which draws its finished style for states 10 and 11, while the rest show
                // the totals section.
                if ((sendType == 6 && mOrderModel
                        .getHelpWithTime() == 0)
                        || (sendType == 16 && mOrderModel
                                .getHelpWithTime() == 0)
                        || sendType == 8
                        || sendType == 9) {
                    setType(-1, sendType);
                } else
                    setType(3, sendType);
                break;
        }
    }

    public void setStartFragment(WaitLineStart startFragment) {
        this.startFragment = startFragment;
    }

    /**
     * Only the image loader is released here; the chronometer and dialog are left as they are.
     */
    public void onDestroy() {
        if (null != fImageLoader)
            fImageLoader.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(help_to_pay)) {
            if (null == waitAtivity) {
                return;
            }
            // The dialog is created on the first tap and reused; its data is reloaded on every
            // tap, but the model is handed over only when it was not already showing.
            if (null == mCollctionMoneyDialog) {
                mCollctionMoneyDialog = new CollctionMoneyDialog(waitAtivity);
            }
            mCollctionMoneyDialog.InitData(mOrderModel.getPayTypeNote() + "",
                    mOrderModel.getCollctionReceiptQRCode(),
                    mOrderModel.getOrderID());
            if (!mCollctionMoneyDialog.isShowing()) {
                mCollctionMoneyDialog.show();
                mCollctionMoneyDialog.setModel(mOrderModel);
            }
        }
    }
}
