/*
 * Draws an order card's distance strip in one of three mutually exclusive layouts: style_1 (one
 * distance between two icons), style_2 (two distances) or style_3 (two short addresses). The
 * OrderModel, DoneModel and MainModel forms of UpdateData turn their input into a MainModel and
 * set the mode field type. UpdateView then picks a layout from Utility.getSchoolOrderType,
 * sendType and the show-distance flag, and the chosen Init method reads the stored mMainModel and
 * type. A MultOrder skips that routing and is shown by InitIncidentally. Every distance text
 * passes through setTextViewDistance, which shows a fixed fallback when the value is empty.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;

public class OrderDistanceView extends LinearLayout {

    Context mContext;
    BaseApplication mApp;
    MainModel mMainModel;
    MultOrder mMultOrder;
    /**
     * style_1, style_2 and style_3 are the three alternative layouts; each Init method makes
     * exactly one of them visible.
     */
    View get_icon, collect_icon, icon_center_interval, style_1, style_2, style_3, start_icon, end_icon;
    TextView tv_get_address, tv_get_address_describe, tv_get_distance, tv_get_describe, tv_send_address, tv_send_address_describe, tv_send_distance, tv_send_describe, tv_distance, tv_distance_describe;
    boolean isMult = false;
    /**
     * type is read only by InitSchoolDistance, where 0 and 2 show two short addresses, 1 and 3 an
     * address plus order number, and any other value leaves the texts as they were.
     */
    int type = 0;
    /**
     * left is the horizontal padding in pixels; it stays 0 when the view is built without
     * attributes.
     */
    int left = 0;

    public OrderDistanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderDistanceView);
            // Index 0 of the OrderDistanceView styleable gives the padding, falling back to 19dp
            // converted to pixels. recycle returns the TypedArray once the value is read.
            left = typedArray.getDimensionPixelSize(0, DensityUtil.dip2px(context, 19));
            typedArray.recycle();
        }
        // InitView must run after left is read because it applies left as padding.
        InitView(context);
    }

    private void InitView(Context context) {
        this.removeAllViews();
        // Inflating with a null parent drops any root layout params, so the child is added with
        // explicit MATCH_PARENT width and WRAP_CONTENT height.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order_distance, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(view, lp);
        if (!isInEditMode()) {
            mContext = context;
            mApp = Utility.getBaseApplication(mContext);
            int padding = DensityUtil.dip2px(context, 9);
            // The same left value pads both sides, with 9dp above and below.
            view.setPadding(left, padding, left, padding);
            style_1 = view.findViewById(R.id.style_1);
            style_2 = view.findViewById(R.id.style_2);
            style_3 = view.findViewById(R.id.style_3);

            //style_1
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            tv_distance_describe = (TextView) view.findViewById(R.id.tv_distance_describe);
            start_icon = view.findViewById(R.id.start_icon);
            end_icon = view.findViewById(R.id.end_icon);

            //style_2
            tv_get_distance = (TextView) view.findViewById(R.id.tv_get_distance);
            tv_get_describe = (TextView) view.findViewById(R.id.tv_get_describe);
            tv_send_distance = (TextView) view.findViewById(R.id.tv_send_distance);
            tv_send_describe = (TextView) view.findViewById(R.id.tv_send_describe);
            get_icon = view.findViewById(R.id.get_icon);
            collect_icon = view.findViewById(R.id.collect_icon);

            //style_3
            tv_get_address = (TextView) view.findViewById(R.id.tv_get_address);
            tv_get_address_describe = (TextView) view.findViewById(R.id.tv_get_address_describe);
            tv_send_address = (TextView) view.findViewById(R.id.tv_send_address);
            tv_send_address_describe = (TextView) view.findViewById(R.id.tv_send_address_describe);
            icon_center_interval = view.findViewById(R.id.icon_center_interval);
        }
    }

    /**
     * Null input is ignored. In mult mode only the distance and send type reach a MultOrder, and
     * the MultOrder overload ignores type. Otherwise the fields are copied into a fresh MainModel
     * before UpdateView.
     */
    public void UpdateData(OrderModel orderModel, int type, boolean isMult) {
        if (orderModel != null) {
            this.isMult = isMult;
            this.type = type;
            if (isMult) {
                MultOrder order = new MultOrder();
                order.setDistance(orderModel.getDistance());
                order.setSendType(orderModel.getSendType());
                UpdateData(order);
            } else {
                MainModel model = new MainModel();
                if (type == 1) {
                    // Forcing "1" makes sendTypes 0, 1, 3, 11 to 14 and 17 use the two-distance
                    // layout when type is 1.
                    model.setIsShowDistance("1");
                } else {
                    model.setIsShowDistance(orderModel.getIsShowDistance());
                }
                model.setMultOrderNum(orderModel.getMultOrderNum());
                model.setSendType(orderModel.getSendType());
                model.setDistance(orderModel.getDistance());
                model.setMyDistance(orderModel.getMyDistance());
                model.setStAddress(orderModel.getStAddress());
                model.setEnAddress(orderModel.getEnAddress());
                model.setState(orderModel.getState());
                model.setServiceType(orderModel.getServiceType());
                model.setUUShopOrder(orderModel.getUUShopOrder());
                model.setShortStartAddress(orderModel.getShortStartAddress());
                model.setShortDestination(orderModel.getShortDestination());
                UpdateView(model);
            }
        }
    }

    public void UpdateData(MainModel orderModel) {
        if (orderModel != null) {
            // Resetting type to 0 makes school orders show the two short-address labels; isMult
            // keeps its previous value.
            type = 0;
            UpdateView(orderModel);
        }
    }

    public void UpdateData(DoneModel orderModel) {
        if (orderModel != null) {
            isMult = false;
            type = 3;
            // Only addresses, state and type fields are copied, so the distance values and
            // show-distance flag are whatever a fresh MainModel holds.
            MainModel model = new MainModel();
            model.setSendType(orderModel.getSendType());
            model.setServiceType(orderModel.getServiceType());
            model.setStAddress(orderModel.getStartAddress());
            model.setEnAddress(orderModel.getDestination());
            model.setState(orderModel.getState());
            model.setUUShopOrder(orderModel.getUUShopOrder());
            model.setShortStartAddress(orderModel.getShortStartAddress());
            model.setShortDestination(orderModel.getShortDestination());
            UpdateView(model);
        }
    }

    /**
     * Example: a school type of 2 always gives style_3. Otherwise sendType 3 with flag "1" gives
     * two distances and with any other flag one distance, 15 always gives two, and 4 falls to the
     * default single view.
     */
    private void UpdateView(MainModel orderModel) {
        mMainModel = orderModel;
        int sendType = orderModel.getSendType();
        int orderType = orderModel.getServiceType();
        if (Utility.getSchoolOrderType(orderType, sendType) == 2) {
            InitSchoolDistance();
        } else {
            switch (sendType) {
                case 0:
                case 1:
                case 3:
                case 11:
                case 12:
                case 13:
                case 14:
                case 17: {
                    // Comparing from the literal keeps a null flag on the without-distance path.
                    if ("1".equals(mMainModel.getIsShowDistance())) {
                        InitMultDistance();
                    } else {
                        InitMultWithoutDistance();
                    }
                }
                // The break after the block stops case 0 and the rest of its group from falling
                // into case 15.
                break;
                case 15: {
                    InitMultDistance();
                }
                break;
                default: {
                    InitSingleDistance();
                }
                break;
            }
        }
    }

    private void InitSchoolDistance() {
        style_1.setVisibility(View.GONE);
        style_2.setVisibility(View.GONE);
        style_3.setVisibility(View.VISIBLE);
        switch (type) {
            // Types 0 and 2 show the same two short addresses and labels; only type 2 shows the
            // centre interval view.
            case 0:
                icon_center_interval.setVisibility(View.GONE);
                tv_get_address.setText(mMainModel.getShortStartAddress());
                tv_send_address.setText(mMainModel.getShortDestination());
                tv_get_address_describe.setText("发货地");
                tv_send_address_describe.setText("收货地");
                break;
            case 1: {
                icon_center_interval.setVisibility(View.GONE);
                // The first slot follows the order state: at state 4 it shows the short start
                // address, and from 5 on the short destination. The second slot always shows the
                // shop order number.
                if (mMainModel.getState() < 5) {
                    tv_get_address.setText(mMainModel.getShortStartAddress());
                    tv_get_address_describe.setText("发货地");
                } else {
                    tv_get_address.setText(mMainModel.getShortDestination());
                    tv_get_address_describe.setText("收货地");
                }
                tv_send_address.setText(mMainModel.getUUShopOrder());
                tv_send_address_describe.setText("订单编号");
            }
            break;
            // Type 3, set by the DoneModel overload, fills the texts the same way as type 1.
            case 3: {
                icon_center_interval.setVisibility(View.GONE);
                if (mMainModel.getState() < 5) {
                    tv_get_address.setText(mMainModel.getShortStartAddress());
                    tv_get_address_describe.setText("发货地");
                } else {
                    tv_get_address.setText(mMainModel.getShortDestination());
                    tv_get_address_describe.setText("收货地");
                }
                tv_send_address.setText(mMainModel.getUUShopOrder());
                tv_send_address_describe.setText("订单编号");
            }
            break;
            case 2:
                icon_center_interval.setVisibility(View.VISIBLE);
                tv_get_address.setText(mMainModel.getShortStartAddress());
                tv_send_address.setText(mMainModel.getShortDestination());
                tv_get_address_describe.setText("发货地");
                tv_send_address_describe.setText("收货地");
                break;
            // Any other type only switches to style_3 and leaves the previous texts in place.
            default:
                break;
        }
    }

    /**
     * Shows the rider's own distance with icon_list_wo at the start for every sendType; setIcon
     * picks the end icon.
     */
    private void InitSingleDistance() {
        style_1.setVisibility(View.VISIBLE);
        style_2.setVisibility(View.GONE);
        style_3.setVisibility(View.GONE);
        if (mMainModel.getSendType() == 5) {
            setTextViewDistance(tv_distance, mMainModel.getMyDistance());
        } else {
            setTextViewDistance(tv_distance, mMainModel.getMyDistance());
        }
        tv_distance_describe.setVisibility(View.GONE);
        if (mMainModel.getSendType() == 5) {
            start_icon.setBackgroundResource(R.drawable.icon_list_wo);
        } else {
            start_icon.setBackgroundResource(R.drawable.icon_list_wo);
        }
        setIcon(end_icon, mMainModel.getSendType());
    }

    /**
     * Types 6, 7 and 10 get one text and type 4 another. Every other value, including 5 and the
     * default case, gets the same text as 0.
     */
    private void setDescribe(TextView tv, int sendType) {
        String describe = "";
        switch (sendType) {
            case 0:
            case 11:
            case 12:
            case 13:
            case 14:
            case 3: {
                describe = "距离收货位置";
            }
            break;
            case 5: {
                describe = "距离收货位置";
            }
            break;
            case 6:
            case 7:
            case 10:
                describe = "距离帮帮位置";
                break;
            case 4:
                describe = "距离排队位置";
                break;
            default:
                describe = "距离收货位置";
                break;
        }
        tv.setText(describe);
    }

    private void setIcon(View icon, int sendType) {
        // r starts at 0, so sendTypes 0, 3, 11 to 14, 17 and unlisted values call
        // setBackgroundResource(0), which removes the background.
        int r = 0;
        switch (sendType) {
            case 0:
            case 3:
            case 11:
            case 12:
            case 13:
            case 14:
            case 17:
                break;
            case 5:
                r = R.drawable.icon_list_collect;
                break;
            case 15:
                r = R.drawable.icon_list_get;
                break;
            case 6:
            case 7:
            case 10:
            case 16: {
                r = R.drawable.icon_list_help;
            }
            break;
            case 4:
                r = R.drawable.icon_list_waitline;
                break;
            default:
                break;
        }
        icon.setBackgroundResource(r);
    }

    private void InitMultDistance() {
        style_1.setVisibility(View.GONE);
        style_2.setVisibility(View.VISIBLE);
        style_3.setVisibility(View.GONE);
        // The first distance is always getMyDistance; the second is getDistance, except for
        // sendType 15, which shows fixed prompt texts in its place.
        setTextViewDistance(tv_get_distance, mMainModel.getMyDistance());
        if (mMainModel.getSendType() == 15) {
            tv_send_distance.setText("送货地址");
            tv_send_describe.setText("请点击图片查看");
            tv_send_describe.setVisibility(View.VISIBLE);
        } else {
            tv_send_describe.setVisibility(View.GONE);
            setTextViewDistance(tv_send_distance, mMainModel.getDistance());
        }
        tv_get_describe.setVisibility(View.GONE);
        // sendType 1 gets the buy icon at the start and every other type the get icon.
        if (mMainModel.getSendType() == 1) {
            get_icon.setBackgroundResource(R.drawable.icon_list_buy);
        } else {
            get_icon.setBackgroundResource(R.drawable.icon_list_get);
        }
        // Example: a MultOrderNum of 2 gives icon_list_main, while 1 or 0 gives icon_list_collect.
        if (mMainModel.getMultOrderNum() > 1) {
            collect_icon.setBackgroundResource(R.drawable.icon_list_main);
        } else {
            collect_icon.setBackgroundResource(R.drawable.icon_list_collect);
        }
    }

    /**
     * This is the single-distance layout for sendTypes that reach it without the show-distance
     * flag; its end icon follows the same buy/get rule as InitMultDistance.
     */
    private void InitMultWithoutDistance() {
        style_1.setVisibility(View.VISIBLE);
        style_2.setVisibility(View.GONE);
        style_3.setVisibility(View.GONE);
        start_icon.setBackgroundResource(R.drawable.icon_list_wo);
        setTextViewDistance(tv_distance, mMainModel.getMyDistance());
        tv_distance_describe.setVisibility(View.GONE);
        if (mMainModel.getSendType() == 1) {
            end_icon.setBackgroundResource(R.drawable.icon_list_buy);
        } else {
            end_icon.setBackgroundResource(R.drawable.icon_list_get);
        }
    }

    public void UpdateData(MultOrder orderModel) {
        if (orderModel != null) {
            style_1.setVisibility(View.VISIBLE);
            style_2.setVisibility(View.GONE);
            style_3.setVisibility(View.GONE);
            // Only mMultOrder is stored; mMainModel and type keep their values from the last
            // update.
            mMultOrder = orderModel;
            InitIncidentally();
        }
    }

    private void InitIncidentally() {
        // The MultOrder distance is shown between the main and secondary icons.
        setTextViewDistance(tv_distance, mMultOrder.getDistance());
        tv_distance_describe.setVisibility(View.GONE);
        start_icon.setBackgroundResource(R.drawable.icon_list_main);
        end_icon.setBackgroundResource(R.drawable.icon_list_secondary);
    }

    private void setTextViewDistance(TextView tv, String content) {
        // A null or empty distance shows the fixed unknown-distance text.
        if (!TextUtils.isEmpty(content)) {
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.content_20sp);
            // The count of the "{" and "}" markers becomes the len that Utility.setFgbNewText
            // receives with the content_20sp pixel size and the color_444444 resource id.
            int len = Utility.getCount(content, "{", "}");
            int color = R.color.color_444444;
            Utility.setFgbNewText(mContext, tv, content, len, size, color, 0);
        } else {
            tv.setText("距离未知");
        }
    }

}
