/*
 * Shows one real-time order as a card. InitView inflates include_realtimeorder_info, looks up its
 * child views and styles the header texts white. refresh(OrderModel) then fills the card: it picks
 * header and tag colors by order kind, chooses the start-time text and formats the fee. It also
 * shows a voice note, a text note or neither, and rebuilds one SubOrderInfoView per sub-order. The
 * AudioPlayer and FImageLoader are shared with the address view and the sub-order views, and
 * stopVoiceNote and onDestroy stop and release them. Picture clicks go to the RealTimeOrderDialog
 * given through setOrderDialog, and voice-note clicks ask the application to play the note.
 */
package com.milanix.beltanex.worker.activity.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.NotesViewGroup;
import com.alvirel.activity.TTSListViewAdapter;
import com.alvirel.activity.ToDoneAdapter;
import com.alvirel.common.DensityUtil;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.service.SubOrderInfoView;
import com.milanix.beltanex.worker.view.OrderAddressView;
import com.milanix.beltanex.worker.view.OrderDistanceView;

public class OrderInfoView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private OrderModel orderModel;
    private BaseApplication mApp;
    private AudioPlayer mAudioPlayer;
    private NotesViewGroup order_extra_notes;
    private TextView orderTextNode;
    private TextView special_note;
    private View order_voice_note;
    private TextView voice_note_tip;
    private View order_note_ll;
    private LinearLayout subOrdersView;
    /**
     * While this is null, clicks on the address picture do nothing.
     */
    private RealTimeOrderDialog orderDialog;

    public void setOrderDialog(RealTimeOrderDialog orderDialog) {
        this.orderDialog = orderDialog;
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    public OrderInfoView(Context context) {
        super(context);
        InitView(context);
    }

    @SuppressLint("NewApi")
    public OrderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitView(context);
    }

    OrderAddressView orderAddressView;
    FImageLoader fImageLoader = null;

    private void InitView(Context context) {
        // Clears any existing children so the card holds only the freshly inflated layout.
        removeAllViews();
        mContext = context;
        View mView = LayoutInflater.from(context).inflate(
                R.layout.include_realtimeorder_info, null);
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // All lookups and listeners are set up only outside the layout editor; in edit mode the
        // view fields stay null and refresh cannot be used.
        if (!isInEditMode()) {
            mApp = Utility.getBaseApplication(context);
            mAudioPlayer = mApp.getAudioPlayer();
            // The voice tip is marked selected only while speech is playing, so its selected-state
            // styling follows playback.
            mAudioPlayer.setOnSpeakListener(new AudioPlayer.onSpeakListener() {
                @Override
                public void onStart() {
                    if (voice_note_tip != null)
                        voice_note_tip.setSelected(true);
                }

                @Override
                public void onFinish() {
                    if (voice_note_tip != null)
                        voice_note_tip.setSelected(false);
                }
            });
            if (fImageLoader == null)
                fImageLoader = new FImageLoader(mContext);
            orderAddressView = (OrderAddressView) findViewById(R.id.order_address);
            // Forwards picture taps from the address view to the dialog, which is checked at click
            // time so it may be set after construction.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (orderDialog != null) {
                        orderDialog.ShowImagePicOrder();
                    }
                }
            };
            orderAddressView.SetonPictureClickListener(listener);
            order_extra_notes = (NotesViewGroup) mView
                    .findViewById(R.id.order_extra_notes);
            order_note_ll = mView.findViewById(R.id.order_note_ll);
            orderTextNode = (TextView) mView.findViewById(R.id.order_note1);
            order_voice_note = mView.findViewById(R.id.order_voice_note);
            voice_note_tip = (TextView) mView.findViewById(R.id.voice_note_tip);
            subOrdersView = (LinearLayout) mView.findViewById(R.id.sub_orders);
            special_note = (TextView) mView.findViewById(R.id.special_note);
            order_money_distance = findViewById(R.id.order_money_distance);
            // The header block is always shown; refresh later only changes its background color.
            order_money_distance.setVisibility(View.VISIBLE);
            // 订单类型
            tv_order_type = (TextView) findViewById(R.id.tv_order_type);
            tv_order_type.setTextColor(context.getResources().getColor(
                    R.color.color_FFFFFF));
            tv_order_type.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            TextPaint tp = tv_order_type.getPaint();
            tp.setFakeBoldText(true);
            trans_line = findViewById(R.id.trans_line);
            trans_line.setBackgroundResource(R.color.color_FFFFFF);

            // 物体类型
            tv_good_type = (TextView) findViewById(R.id.tv_good_type);
            tv_good_type.setTextColor(context.getResources().getColor(
                    R.color.color_FFFFFF));
            tv_good_type.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            TextPaint tp2 = tv_good_type.getPaint();
            tp2.setFakeBoldText(true);
            // 订单标记
            order_type_view = (TextView) findViewById(R.id.order_type_view);
            order_type_view.setTextColor(context.getResources().getColor(
                    R.color.color_FFFFFF));
            // 发货时间
            order_start_time = (TextView) findViewById(R.id.order_start_time);
            order_start_time.setTextColor(mContext.getResources().getColor(
                    R.color.color_FFFFFF));
            feight_money = (TextView) findViewById(R.id.feight_money);
            feight_money.setTextColor(mContext.getResources().getColor(
                    R.color.color_FFFFFF));
            // These header fields are declared further down and are assigned only here.
            is_mult = findViewById(R.id.is_mult);
            tv_mult_money = (TextView) findViewById(R.id.tv_mult_money);
            distance_view = (OrderDistanceView) findViewById(R.id.distance_view);
        }
    }

    /**
     * A null model is ignored. The method relies on the lookups done in InitView, and every
     * constructor runs InitView first.
     */
    public void refresh(OrderModel mOrderModel) {
        if (mOrderModel != null) {
            // Stored before setTopDistanceMoney because that method reads the label type from this
            // field rather than from its parameter.
            this.orderModel = mOrderModel;
            // 设置顶部颜色
            setTopDistanceMoney(mOrderModel);
            // 设置服务类型
            int SchoolOrderType = Utility.getSchoolOrderType(
                    mOrderModel.getServiceType(), mOrderModel.getSendType());
            tv_order_type.setText(OrderModel.GetOrderTypeName(
                    mOrderModel.getSendType(), 0, mOrderModel.getServiceType()));

            TTSListViewAdapter.setGoodType(tv_good_type, trans_line,
                    mOrderModel.getMultOrderNum(), mOrderModel.getSendType(),
                    mOrderModel.getGoodsType());
            // Only type "2" counts as assigned for the tag, while the header color treats types
            // "2" and "3" alike.
            String IsAssign = "0";
            if (mOrderModel.getType().equals("2")) {
                IsAssign = "1";
            }
            ToDoneAdapter.UpdateOrderMark(order_type_view, IsAssign,
                    mOrderModel.getIsSubscribe(), mOrderModel.getOrderType(),
                    mOrderModel.getLabelType());
            // 设置文字颜色
            setOrderTypeTVColor(mContext, order_type_view, IsAssign,
                    mOrderModel.getIsSubscribe(), mOrderModel.getOrderType(),
                    mOrderModel.getLabelType());
            // 设置背景
            order_type_view
                    .setBackgroundResource(R.drawable.shape_white_round_bg);
            // Service type 1 shows the model's time note; otherwise school type 2 shows a fixed
            // immediate-pickup text, and anything else gets a computed start time.
            if (mOrderModel.getServiceType() == 1) {
                order_start_time.setText(mOrderModel.getTimeNote());
            } else {
                if (SchoolOrderType == 2) {
                    order_start_time.setText("立即取货");
                } else {
                    order_start_time.setText(OrderModel.GetOrderStartTime(
                            mOrderModel.getSysTime(),
                            mOrderModel.getSendType(),
                            mOrderModel.getIsSubscribe(),
                            mOrderModel.getSubscribeTime(), true, mApp));
                }

            }

            // 费用
            String tips = null;
            // Example: an order with three sub-orders and total money 25 gives "¥{25}"; a single
            // order uses its freight money instead, and the braces mark the part that gets the
            // larger size.
            if (mOrderModel.getMultOrderNum() > 1) {
                tips = "¥{" + mOrderModel.getTotalMoney() + "}";
            } else {
                tips = "¥{" + mOrderModel.getFreightMoney() + "}";
            }
            int tipLength = Utility.getCount(tips, "{", "}");
            // Picture orders show a fixed settlement text at 22 dp instead of an amount.
            if (OrderModel.isPictureOrder(mOrderModel.getSendType()))
            {
                feight_money.setText("完成结算");
                feight_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                Utility.setFgbNewText(mContext, feight_money, tips, tipLength,
                        DensityUtil.dip2px(mContext, 31),
                        R.color.color_FFFFFF, 0);
            }
            // Multi-order means more than one sub-order; the extra block then shows the per-order
            // freight money.
            if (isMultOrder(mOrderModel.getMultOrderNum())) {
                // 是否多笔单
                TTSListViewAdapter.setIsMult(tv_mult_money,
                        mOrderModel.getGoodsType(), mOrderModel.getFreightMoney(),
                        false);
                is_mult.setVisibility(View.VISIBLE);
            } else {
                is_mult.setVisibility(View.GONE);
            }
            // School type 1 hides the distance view; every other order has its distance drawn with
            // mode 2.
            if (Utility.getSchoolOrderType(mOrderModel.getServiceType(),
                    mOrderModel.getSendType()) == 1) {
                distance_view.setVisibility(View.GONE);
            } else {
                distance_view.setVisibility(View.VISIBLE);
                distance_view.UpdateData(mOrderModel, 2, false);
            }

            if (orderAddressView != null) {
                orderAddressView.UpdateOrderModel(mOrderModel, fImageLoader);
            }
            // The loader is handed over before updateView, which may load note images with it.
            order_extra_notes.setFImageloader(fImageLoader);
            order_extra_notes.updateView(mOrderModel);
            // Precedence: school type 1 hides both notes, then a voice note wins over a text note,
            // and with neither both are hidden.
            if (Utility.getSchoolOrderType(mOrderModel.getServiceType(),
                    mOrderModel.getSendType()) == 1) {
                order_note_ll.setVisibility(View.GONE);
                order_voice_note.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mOrderModel.getVoiceNote())) {
                order_note_ll.setVisibility(View.GONE);
                order_voice_note.setVisibility(View.VISIBLE);
                // The click listener is attached only for type "0", and onClick checks the type
                // again before playing.
                if ("0".equals(mOrderModel.getType())) {
                    order_voice_note.setOnClickListener(this);
                }
                float total_len = mContext.getResources().getDimension(
                        R.dimen.voice_note_itp_total_width);
                // The tip width grows with audio length, capped at total_len; for example a length
                // of 40 gives 40 / 160 = 0.25 of total_len, while 200 gives the full total_len.
                float paddingLeft = mOrderModel.getAudioLengthInt() / 160.0f
                        * total_len;
                if (paddingLeft > total_len) {
                    paddingLeft = total_len;
                }
                voice_note_tip
                        .getLayoutParams().width = (int) (mContext
                        .getResources().getDimension(R.dimen.voice_note_itp_width) + paddingLeft);
                voice_note_tip.setText(mOrderModel.getAudioLength());
            } else if (!TextUtils.isEmpty(mOrderModel.getNote())) {
                order_note_ll.setVisibility(View.VISIBLE);
                order_voice_note.setVisibility(View.GONE);
                int len = Utility.getCount(mOrderModel.getNote(), "{", "}");
                int size = mContext.getResources().getDimensionPixelSize(
                        R.dimen.content_16dp);
                Utility.setFgbNewText(mContext, orderTextNode,
                        mOrderModel.getNote(), len, size, R.color.redColor, 0);
            } else {
                order_voice_note.setVisibility(View.GONE);
                order_note_ll.setVisibility(View.GONE);
            }

            // Clearing first keeps repeated refresh calls from piling up duplicate sub-order
            // views.
            subOrdersView.removeAllViews();
            for (int i = 0; i < mOrderModel.getMultOrderlList().size(); i++) {
                SubOrderInfoView infoView = new SubOrderInfoView(mContext,
                        mAudioPlayer, fImageLoader);
                infoView.refresh(mOrderModel.getMultOrderlList().get(i));
                subOrdersView.addView(infoView, LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
            }

            if (TextUtils.isEmpty(mOrderModel.getSpecialNote())) {
                special_note.setVisibility(View.GONE);
            } else {
                special_note.setVisibility(View.VISIBLE);
                special_note.setText(mOrderModel.getSpecialNote());
            }
        }
    }

    private boolean isMultOrder(int MultOrderNum) {
        return MultOrderNum > 1 ? true : false;
    }

    /**
     * 设置订单标记的文字颜色
     */
    public static void setOrderTypeTVColor(Context mContext, TextView textView,
                                           String IsAssign, String IsSubscribe, int OrderType, int LabelType) {
        // Each later check overrides the earlier color, so order type 4 wins over assigned,
        // assigned wins over label type 1, and label type 1 wins over the subscribe color.
        // Example: a subscribed, assigned order with label type 1 ends up with the assigned color.
        if ("1".equals(IsSubscribe)) {
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.order_list_yy_inner));
        } else {
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.order_list_ss_inner));
        }
        if (LabelType == 1) {
            textView.setTextColor(mContext.getResources().getColor(R.color.spare_color));
        }
        if ("1".equals(IsAssign)) {
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.order_list_zp_inner));
        }
        if (OrderType == 4) {
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.order_list_fl_inner));
        }
    }

    /**
     * Types "2" and "3" get the assigned color, and other orders are colored as subscribed or
     * real-time, with label type 1 taking the spare color in both cases.
     */
    private void setTopDistanceMoney(OrderModel mOrderModel) {
        if ("2".equals(mOrderModel.getType())
                || "3".equals(mOrderModel.getType())) {
            // 专派
            order_money_distance.setBackgroundResource(R.color.red_zp);
        } else {
            if ("1".equals(mOrderModel.getIsSubscribe())) {
                // 预约
                if (orderModel.getLabelType() == 1) {
                    order_money_distance.setBackgroundResource(R.color.spare_color);
                } else {
                    order_money_distance.setBackgroundResource(R.color.blue_yy);
                }
            } else {
                // 实时
                if (orderModel.getLabelType() == 1) {
                    order_money_distance.setBackgroundResource(R.color.spare_color);
                } else {
                    order_money_distance.setBackgroundResource(R.color.orange_ss);
                }
            }
        }
        // Applied last, so order type 4 gets the real-time orange whatever was chosen above.
        if (4 == mOrderModel.getOrderType()) {
            order_money_distance.setBackgroundResource(R.color.orange_ss);
        }
    }

    /**
     * Stops any playback on the shared player without releasing it, so it can speak again later.
     */
    public void stopVoiceNote() {
        if (mAudioPlayer != null) {
            mAudioPlayer.StopSpeaking();
        }
    }

    /**
     * Releases the shared player and the image loader; call this when the card is no longer shown.
     */
    public void onDestroy() {
        if (mAudioPlayer != null) {
            mAudioPlayer.Release();
        }
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
    }

    /**
     * Assigned in InitView only outside edit mode and read by refresh.
     */
    OrderDistanceView distance_view;
    TextView order_type_view;
    View order_money_distance;
    TextView order_start_time, feight_money, tv_good_type, tv_order_type, tv_mult_money;
    View is_mult, trans_line;

    @Override
    public void onClick(View v) {
        // Only the voice-note view triggers playback, which goes through the application's speak
        // helper rather than this view's own player.
        if (v.equals(order_voice_note)) {
            if (orderModel == null || "0".equals(orderModel.getType())) {
                mApp.getSpeakOrderUtils().showVoiceNote();
            }
        }
    }

}
