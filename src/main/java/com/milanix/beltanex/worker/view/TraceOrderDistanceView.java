/*
 * Shows an order card's distance line, which is a distance text between a start icon and an end
 * icon, chosen from the order's send type and state. Callers pass either a DoneModel or a
 * MultOrder to an UpdateData overload. The overload keeps the model in a field and hands off to
 * one of three private setup methods. Those methods pick the icons, format the distance through
 * setNearBuyDistance, and show or hide the whole view. The layout is inflated and its child views
 * bound once, in the constructor.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.DoneModel;
import com.milanix.beltanex.worker.model.MultOrder;

public class TraceOrderDistanceView extends LinearLayout {
    Context mContext;

    BaseApplication mApp;
    DoneModel mDoneModel;

    MultOrder mMultOrder;

    TextView tv_distance;
    TextView tv_distance_describe;
    View start_icon;
    View end_icon;

    public TraceOrderDistanceView(Context context) {
        this(context, null);
    }

    public TraceOrderDistanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);

    }

    /**
     * Replaces any children with the inflated layout, at full width and wrapped height. The child
     * views and the application are bound only outside the layout editor's edit mode. The update
     * methods therefore depend on running in the real app, where those fields are set.
     */
    private void InitView(Context mContext) {
        removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the layout params are supplied explicitly to addView
        // below.
        View rootView = mLayoutInflater.inflate(R.layout.view_trace_order_distance,
                null);

        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, rootParams);
        if (!isInEditMode()) {
            this.mContext = mContext;
            mApp = Utility.getBaseApplication(mContext);
            start_icon = rootView.findViewById(R.id.start_icon);
            tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
            tv_distance_describe = (TextView) rootView.findViewById(R.id.tv_distance_describe);
            end_icon = rootView.findViewById(R.id.end_icon);
        }
    }

    /**
     * Null input is ignored and the previous content stays. Send types 0, 1, 3, 5, 11 to 15 and 17
     * make the view visible before InitSendAndGet fills it in. Every other send type goes to
     * InitWaitAndHelp, which decides visibility itself; for example send type 4 takes that path.
     */
    public void UpdateData(DoneModel doneModel) {
        if (doneModel != null) {
            mDoneModel = doneModel;
            int sendType = doneModel.getSendType();
            switch (sendType) {
                case 0:
                case 1:
                case 3:
                case 5:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 17:
                    setVisibility(VISIBLE);
                    InitSendAndGet();
                    break;
                default:
                    InitWaitAndHelp();
                    break;
            }
        }
    }

    /**
     * Null is ignored. Otherwise the order's IsShowDistance flag alone decides visibility, in
     * InitIncidentally.
     */
    public void UpdateData(MultOrder multOrder) {
        if (multOrder != null) {
            mMultOrder = multOrder;
            InitIncidentally();
        }
    }

    /**
     * 送取
     */
    private void InitSendAndGet() {
        // Only states 1, 3, 4, 41, 42 and 5, 6, 10, 61, 62 change the text and icons. Any other
        // state leaves the previous content in place, apart from hiding the description line.
        int order_state = mDoneModel.getState();
        // The description line is hidden first, so that only the send-type-15 branch below can
        // show it again.
        tv_distance_describe.setVisibility(View.GONE);
        switch (order_state) {
            // In these states the distance comes from getMyDistance and the start icon is
            // icon_list_wo. The end icon depends on send type: 1 gives the buy icon, 5 the collect
            // icon, anything else the get icon.
            case 1:
            case 3:
            case 4:
            case 41:
            case 42:
                if (mDoneModel.getSendType() == 5) {
                    setNearBuyDistance(mContext, tv_distance, mDoneModel.getMyDistance());
                } else {
                    setNearBuyDistance(mContext, tv_distance, mDoneModel.getMyDistance());
                }

                if (mDoneModel.getSendType() == 1) {
                    start_icon.setBackgroundResource(R.drawable.icon_list_wo);
                    end_icon.setBackgroundResource(R.drawable.icon_list_buy);
                } else {
                    if (mDoneModel.getSendType() == 5) {
                        start_icon.setBackgroundResource(R.drawable.icon_list_wo);
                        end_icon.setBackgroundResource(R.drawable.icon_list_collect);
                    } else {
                        start_icon.setBackgroundResource(R.drawable.icon_list_wo);
                        end_icon.setBackgroundResource(R.drawable.icon_list_get);
                    }
                }
                break;

            case 5:
            case 6:
            case 10:
            case 61:
            case 62:
                // Send type 15 replaces the distance with fixed text at 15dip and reveals the
                // description line. setNearBuyDistance resets the size to 12dip on the next
                // update, so a reused view does not keep the larger text.
                if (mDoneModel.getSendType() == 15) {
                    tv_distance.setText("下单人未填写收货人地址");
                    tv_distance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv_distance_describe.setText("详情请查看图片");
                    tv_distance_describe.setVisibility(View.VISIBLE);
                } else if (mDoneModel.getSendType() == 5) {
                    setNearBuyDistance(mContext, tv_distance, mDoneModel.getDistance());
                } else {
                    setNearBuyDistance(mContext, tv_distance, mDoneModel.getDistance());
                }

                // An IsMult value above 1 overrides the send-type icons with get then main.
                // Otherwise send types 5 and 1 start from the buy icon and other types from get,
                // and all of them end on collect.
                if (mDoneModel.getIsMult() > 1) {
                    start_icon.setBackgroundResource(R.drawable.icon_list_get);
                    end_icon.setBackgroundResource(R.drawable.icon_list_main);
                } else {
                    if (mDoneModel.getSendType() == 5 || mDoneModel.getSendType() == 1) {
                        start_icon.setBackgroundResource(R.drawable.icon_list_buy);
                    } else {
                        start_icon.setBackgroundResource(R.drawable.icon_list_get);
                    }
                    end_icon.setBackgroundResource(R.drawable.icon_list_collect);
                }
                setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * 等购和协助购
     */
    private void InitWaitAndHelp() {
        int order_state = mDoneModel.getState();
        tv_distance_describe.setVisibility(View.GONE);
        // The start icon is set before the state switch, so it changes even in states that end up
        // hidden.
        start_icon.setBackgroundResource(R.drawable.icon_list_wo);
        switch (order_state) {
                case 1:
                case 3:
                case 4:
                case 5:
                case 41:
                case 42:
                    setNearBuyDistance(mContext,tv_distance, mDoneModel.getMyDistance());
                setEndIcon(end_icon, mDoneModel.getSendType());
                // Hidden only when the send type is 6, 7, 10 or 16 and the state is 5. For
                // example, send type 6 in state 4 stays visible, while send type 6 in state 5 is
                // hidden.
                if (!((mDoneModel.getSendType() == 6 || mDoneModel.getSendType() == 10
                        || mDoneModel.getSendType() == 16 || mDoneModel.getSendType() == 7)
                        && order_state == 5)){
                    setVisibility(View.VISIBLE);
                }else {
                    setVisibility(View.GONE);
                }
                break;
                case 6:
                case 10:
                case 61:
                case 62:
                setVisibility(View.GONE);
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Send type 4 gets the waitline icon; every other value, listed or not, gets the help icon.
     */
    private void setEndIcon(View end_icon, int sendType) {
        switch (sendType) {
            case 4:
                end_icon.setBackgroundResource(R.drawable.icon_list_waitline);
                break;
            case 6:
            case 7:
            case 10:
            case 16:
                end_icon.setBackgroundResource(R.drawable.icon_list_help);
                break;
            default:
                end_icon.setBackgroundResource(R.drawable.icon_list_help);
                break;
        }
    }

    /**
     * 顺路单
     */
    private void InitIncidentally() {
        // A flag of 1 shows the distance between the main and secondary icons; any other value
        // hides the whole view.
        if (mMultOrder.getIsShowDistance() == 1) {
            setNearBuyDistance(mContext, tv_distance, mMultOrder.getDistance());
            start_icon.setBackgroundResource(R.drawable.icon_list_main);
            end_icon.setBackgroundResource(R.drawable.icon_list_secondary);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text falls back to a fixed label. Otherwise every brace is stripped, so
     * "{1.2}km" becomes "1.2km".
     */
    private void setTextViewDistance(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("距离未知");
        } else {
            if (text.indexOf("{") != -1 || text.indexOf("}") != -1) {
                text = text.replace("{", "").replace("}", "");
            }
            textView.setText(text);
        }
    }

    /**
     * 设置距离文字
     *
     * @param mView
     */
    public static void setNearBuyDistance(Context context, TextView mView, String mText) {
        // Bold and size are reset on each call because the same TextView may have been styled by
        // an earlier update, such as the 15dip text for send type 15.
        mView.getPaint().setFakeBoldText(false);
        mView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        int Num = Utility.getCount(mText, "{", "}");
        // Passes the text, the count that Utility.getCount returns for the brace pair, 20dp
        // converted to pixels, a colour resource and 1 on to Utility.setFgbNewText.
        Utility.setFgbNewText(context, mView, mText, Num, DensityUtil.dip2px(context, 20), R.color.color_444444, 1);
    }
}
