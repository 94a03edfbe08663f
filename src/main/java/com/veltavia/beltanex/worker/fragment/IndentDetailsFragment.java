/*
 * Shows the details of a single order in a fragment and routes the contact buttons and the
 * voice-note tap to the host activity. RefreshData is the entry point. It stores the model in
 * mOrderModel and hands it to helpers that fill the header, addresses, notes, labels, verification
 * code, contact buttons and cross-city block, hiding rows whose data is empty. RefreshData relies
 * on the views bound in InitView, so it must not run before it. The click handlers read the stored
 * mOrderModel, so a tap before the first refresh only shows a toast. One NoCallMeDialog instance
 * is reused, and onDestroy dismisses it and releases the image loader.
 */
package com.veltavia.beltanex.worker.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alvirel.activity.NotesViewGroup;
import com.alvirel.activity.ToDoneAdapter;
import com.alvirel.anno.FOrderStyle;
import com.alvirel.dialog.NoCallMeDialog;
import com.alvirel.feedback.SubscaleImageActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.AudioPlayer;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.OrderDistanceView;
import com.milanix.beltanex.worker.view.PictureOrderView;

/**
 * 订单详情的fragment
 */
public class IndentDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 订单类型
     **/
    private TextView indent_type_tv;
    /**
     * 物品类型
     **/
    private TextView indent_small_type_tv;
    private TextView order_type_view;
    /**
     * 订单费用
     **/
    private TextView money_tv;

    /**
     * 订单距离
     */
    private OrderDistanceView order_distance_view;

    /**
     * 开始icon
     */
    private View address_start_icon;
    /**
     * 开始地址
     */
    private TextView start_addr;
    /**
     * 开始地址补充信息
     */
    private TextView start_replenish;

    /**
     * 结束icon
     */
    private View address_end_icon;
    /**
     * 结束地址
     */
    private TextView end_addr;
    /**
     * 结束地址补充信息
     */
    private TextView end_replenish;

    /**
     * 开始地址、补充地址一行
     */
    private View start_addr_panel;
    /**
     * 结束地址、补充地址一行
     */
    private View end_addr_panel0;

    /**
     * 拍照送小面板
     */
    private PictureOrderView end_addr_panel1;

    /**
     * 下单时间
     **/
    private TextView order_start_time;
    /**
     * 捎带单主单/子单标识
     **/
    private TextView more_order_tv;
    /**
     * 捎带单 view
     **/
    private View more_order_ll;

    /**
     * 备注面板
     **/
    private View note_layout;
    /**
     * Text-note row. It is shown only when there is no voice note and the text note is non-empty.
     */
    private View notes_layout_1;
    /**
     * 语音备注
     **/
    private TextView voice_note_tip;
    /**
     * 语音播报面板
     */
    private View voice_note_panel;
    /**
     * 文字备注
     **/
    private TextView notes_tv;
    // 特殊标签
    private TextView special_note;
    // 特殊分类
    private NotesViewGroup order_extra_notes;
    // 联系下单人
    private Button order_phone_btn;
    // 联系发货人
    private Button send_phone_btn;
    // 联系收货人
    private Button receive_phone_btn;

    // 跨城订单部分
    // 跨城订信息的起始城市，寄方信息，收方信息，订单标题，分割线
    private TextView collect_city, consignor_name, consignor_phone, consignee_name, consignee_phone,
            tv_indent_uu_code;
    /**
     * Cross-city rows. UpdateSpanCityOrder shows them only when sendType is 17 and hides them
     * otherwise.
     */
    private View span_order_title, span_order_line, span_city_info, trans_line;

    /**
     * Last model passed to RefreshData; null until then. onClick, the do-not-disturb dialog
     * callback and the picture panel read it instead of taking the model as a parameter.
     */
    OrderModel mOrderModel;

    /**
     * Created lazily by ShowNocallDialog and reused on later shows; hideNocallDialog dismisses it
     * and resets it to null.
     */
    NoCallMeDialog mCallMeDialog = null;
    /**
     * Shared by the extra-notes group and the picture-order panel; onDestroy releases it and sets
     * it to null.
     */
    FImageLoader fImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so it exists before any RefreshData call hands it to
        // child views.
        fImageLoader = new FImageLoader(mActivity);
    }

    @Override
    int getRootViewID() {
        return R.layout.fgb_indent_details;
    }

    @Override
    void InitView() {

        indent_type_tv = (TextView) rootView.findViewById(R.id.tv_order_type);
        indent_small_type_tv = (TextView) rootView.findViewById(R.id.tv_good_type);
        trans_line = rootView.findViewById(R.id.trans_line);

        order_type_view = (TextView) rootView.findViewById(R.id.order_type_view);
        order_start_time = (TextView) rootView.findViewById(R.id.order_start_time);

        money_tv = (TextView) rootView.findViewById(R.id.feight_money);
        more_order_ll = rootView.findViewById(R.id.more_order_ll);
        more_order_tv = (TextView) rootView.findViewById(R.id.more_order_tv);

        order_distance_view = (OrderDistanceView) rootView.findViewById(R.id.order_distance_view);

        address_start_icon = rootView.findViewById(R.id.address_start_icon);
        start_addr = (TextView) rootView.findViewById(R.id.start_addr);
        // Address and supplement texts are selectable so the worker can copy them.
        start_addr.setTextIsSelectable(true);
        start_replenish = (TextView) rootView.findViewById(R.id.start_replenish);
        start_replenish.setTextIsSelectable(true);

        address_end_icon = rootView.findViewById(R.id.address_end_icon);
        end_addr = (TextView) rootView.findViewById(R.id.end_addr);
        end_addr.setTextIsSelectable(true);
        end_replenish = (TextView) rootView.findViewById(R.id.end_replenish);
        end_replenish.setTextIsSelectable(true);

        start_addr_panel = rootView.findViewById(R.id.start_addr_panel);
        end_addr_panel0 = rootView.findViewById(R.id.end_addr_panel0);
        end_addr_panel1 = (PictureOrderView) rootView.findViewById(R.id.end_addr_panel1);
        // Reads the image URL from mOrderModel at click time, not at bind time, so the preview
        // always matches the latest refreshed order.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mImageUrl = "";
                if (mOrderModel != null) {
                    mImageUrl = mOrderModel.getPhotoOrderImgUrl();
                }
                final Intent intent = new Intent(mActivity, SubscaleImageActivity.class);
                // With a null model or an empty URL the intent is built but never started, so the
                // tap does nothing.
                if (!TextUtils.isEmpty(mImageUrl)) {
                    // Switches to the large image, for example "x/p_small.jpg" becomes
                    // "x/p_big.jpg"; replace changes every occurrence of "_small" in the URL.
                    mImageUrl = mImageUrl.replace("_small", "_big");
                    intent.putExtra("ImageUrl", mImageUrl);
                    startActivity(intent);
                }
            }
        };
        end_addr_panel1.setClickListener(clickListener);

        note_layout = rootView.findViewById(R.id.note_layout);
        notes_layout_1 = rootView.findViewById(R.id.notes_layout_1);
        voice_note_panel = rootView.findViewById(R.id.voice_note_panel);
        notes_tv = (TextView) rootView.findViewById(R.id.notes_tv);

        voice_note_tip = (TextView) rootView.findViewById(R.id.voice_note_tip);
        // The voice tip and the three phone buttons share this fragment's onClick, which
        // dispatches on the view ID.
        voice_note_tip.setOnClickListener(this);
        special_note = (TextView) rootView.findViewById(R.id.special_note);
        order_extra_notes = (NotesViewGroup) rootView.findViewById(R.id.classify_viewgroup);

        order_phone_btn = (Button) rootView.findViewById(R.id.order_phone_btn);
        order_phone_btn.setOnClickListener(this);
        send_phone_btn = (Button) rootView.findViewById(R.id.send_phone_btn);
        send_phone_btn.setOnClickListener(this);
        receive_phone_btn = (Button) rootView.findViewById(R.id.receive_phone_btn);
        receive_phone_btn.setOnClickListener(this);

        collect_city = (TextView) rootView.findViewById(R.id.collect_city);
        consignor_name = (TextView) rootView.findViewById(R.id.consignor_name);
        consignor_phone = (TextView) rootView.findViewById(R.id.consignor_phone);
        consignee_name = (TextView) rootView.findViewById(R.id.consignee_name);
        consignee_phone = (TextView) rootView.findViewById(R.id.consignee_phone);

        span_order_title = rootView.findViewById(R.id.span_order_title);
        span_order_line = rootView.findViewById(R.id.span_order_line);
        span_city_info = rootView.findViewById(R.id.span_city_info);
        tv_indent_uu_code = (TextView) rootView.findViewById(R.id.tv_indent_uu_code);

    }

    /**
     * Nothing is loaded here; all views are filled in RefreshData when a model arrives.
     */
    @Override
    void InitData() {

    }

    @Override
    @FOrderStyle
    public void RefreshData(OrderModel models) {
        // A null model is ignored, which leaves the previous contents and mOrderModel unchanged.
        if (models != null) {
            mOrderModel = models;
            int SendType = models.getSendType();
            updateHeadView(models, SendType);

            // 捎带单
            if (isMoreOrder(models)) {// 多于一单
                if (isSubOrder(models)) {// 子单
                    more_order_tv.setText("捎带单:子单");
                } else {
                    more_order_tv.setText("捎带单:主单");
                }
                more_order_ll.setVisibility(View.VISIBLE);
            } else {
                more_order_ll.setVisibility(View.GONE);
            }

            // The distance view receives the same sub-order result that chose the main/sub label
            // above.
            order_distance_view.UpdateData(models, 1, isSubOrder(models));

            updateStartAndEndAddress(models, SendType);
            updateNotes(models);

            if (TextUtils.isEmpty(models.getSpecialNote())) {
                special_note.setVisibility(View.GONE);
            } else {
                special_note.setVisibility(View.VISIBLE);
                special_note.setText(models.getSpecialNote());
            }
            // The loader is set before updateView. Visibility is decided afterwards from the child
            // count, so an order that produces no extra-note children hides the group.
            order_extra_notes.setFImageloader(fImageLoader);
            order_extra_notes.updateView(mOrderModel);
            if (order_extra_notes.getChildCount() == 0) {
                order_extra_notes.setVisibility(View.GONE);
            } else {
                order_extra_notes.setVisibility(View.VISIBLE);
            }
            // 验证码
            if (!TextUtils.isEmpty(mOrderModel.getVerCode())) {
                tv_indent_uu_code.setVisibility(View.VISIBLE);
                tv_indent_uu_code.setText(mOrderModel.getVerCode());
            } else {
                tv_indent_uu_code.setVisibility(View.GONE);
            }

            // updatePoneViews also stops any voice note that is playing, so audio from a
            // previously shown order does not continue.
            updatePoneViews(models, SendType);

            // Reads mOrderModel, which was assigned at the top of this method, so it always
            // reflects the current model.
            UpdateSpanCityOrder();

        }
    }

    @Override
    public void onClick(View v) {
        // Every branch below dereferences the model, so clicks before the first refresh only show
        // a toast.
        if (mOrderModel == null) {
            Toast.makeText(mActivity, "获取订单信息失败，请刷新重试", Toast.LENGTH_SHORT).show();
            return;
        }
        final int mSendType = mOrderModel.getSendType();
        switch (v.getId()) {
            // 播放语音备注
            case R.id.voice_note_tip:
                // An empty voice note or a missing player means no playback and no change to the
                // tip's selected state.
                if (!TextUtils.isEmpty(mOrderModel.getVoiceNote())) {
                    AudioPlayer audioPlayer = null;
                    if (mActivity != null) {
                        audioPlayer = mActivity.mAudioPlayer;
                    }
                    if (audioPlayer != null) {
                        // Marks the tip as selected while audio plays and clears it when playback
                        // finishes. The listener is set again before each play.
                        final AudioPlayer.onSpeakListener onSpeakListener = new AudioPlayer.onSpeakListener() {

                            @Override
                            public void onStart() {
                                if (voice_note_tip != null) {
                                    voice_note_tip.setSelected(true);
                                }
                            }

                            @Override
                            public void onFinish() {
                                if (voice_note_tip != null) {
                                    voice_note_tip.setSelected(false);
                                }
                            }
                        };
                        audioPlayer.setOnSpeakListener(onSpeakListener);
                        audioPlayer.PlayAudio(mOrderModel.getVoiceNote());
                    }
                }
                break;

            // 联系下单人
            case R.id.order_phone_btn:
                // For sendType 1 or 5, the key "<orderID>step1" is stored with value "1" unless
                // getIsUUQBuy() is 1; for example, order "123" stores key "123step1".
                if (mSendType == 1 || mSendType == 5) {
                    // 除帮UU买的单，记录已联系下单人
                    if (mOrderModel.getIsUUQBuy() != 1 && mActivity != null) {
                        mActivity.putAlreadyClickValue(mOrderModel.getOrderID() + "step1", "1");
                    }
                }

                // 用户设置了免打扰时先弹出提示
                if (mOrderModel.getCallMeWithTake() == 0) {
                    ShowNocallDialog(1);
                } else {
                    if (mActivity != null) {
                        mActivity.ContactsUser(1);
                    }
                }
                break;
            // 联系发货人
            case R.id.send_phone_btn:
                // 学校圈子商家订单直接拨打电话
                if (mActivity != null
                        && Utility.getSchoolOrderType(mOrderModel.getServiceType(), mSendType) == 2) {
                    Utility.CallPhone(mActivity, mOrderModel.getPubPhone());
                    break;
                }
                if (mActivity != null) {
                    // Outside that case, the sender button always records step1, whatever the
                    // sendType.
                    mActivity.putAlreadyClickValue(mOrderModel.getOrderID() + "step1", "1");
                }
                // 发货人即下单人时，遵循免打扰设置
                if (mOrderModel.getPubPhone().equals(mOrderModel.getPubUserMobile())) {
                    if (mOrderModel.getCallMeWithTake() == 0) {
                        ShowNocallDialog(2);
                    } else {
                        if (mActivity != null) {
                            mActivity.ContactsUser(2);
                        }
                    }
                } else {
                    if (mActivity != null) {
                        mActivity.ContactsUser(2);
                    }
                }
                break;
            // 联系收货人
            case R.id.receive_phone_btn:
                // 学校圈子商家订单直接拨打电话
                if (mActivity != null
                        && Utility.getSchoolOrderType(mOrderModel.getServiceType(), mSendType) == 2) {
                    Utility.CallPhone(mActivity, mOrderModel.getEnPhone());
                    break;
                }
                // The receiver button always records "<orderID>step5". It also records step1 when,
                // for sendType 1 or 5 with getIsUUQBuy() not 1, the receiver phone is the placer's
                // mobile.
                if (mActivity != null) {
                    if (mSendType == 1 || mSendType == 5) {
                        if (mOrderModel.getIsUUQBuy() != 1) {
                            if (mOrderModel.getPubUserMobile().equals(mOrderModel.getEnPhone())) {
                                // 收货人即下单人时，同时记录已联系下单人
                                mActivity.putAlreadyClickValue(mOrderModel.getOrderID() + "step1", "1");
                            }
                        }
                    }
                    mActivity.putAlreadyClickValue(mOrderModel.getOrderID() + "step5", "1");
                }
                // For sendType 17 the dialog is shown regardless of getCallMeWithTake(), and
                // confirming calls ContactsUser(4) instead of 3.
                if (mSendType == 17) {
                    ShowNocallDialog(4);
                } else {
                    if (mActivity != null) {
                        mActivity.ContactsUser(3);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the header: order type name, optional goods type with its divider, order mark,
     * start-time colour and text, and the money label.
     */
    private void updateHeadView(OrderModel model, int sendType) {
        // 订单类型
        indent_type_tv.setText(OrderModel.GetOrderTypeName(sendType, model.getIsUUQBuy()));
        // 物品类型是否需要显示
        if (!TextUtils.isEmpty(model.getGoodsType())) {
            trans_line.setVisibility(View.VISIBLE);
            indent_small_type_tv.setText(model.getGoodsType());
            indent_small_type_tv.setVisibility(View.VISIBLE);
        } else {
            trans_line.setVisibility(View.GONE);
            indent_small_type_tv.setVisibility(View.GONE);
        }

        // 订单标识：分配单、预约单等
        // 分配单
        String IsAssign = "0";
        // Type "2" or "3" sets the assign flag to "1"; any other value, including null, leaves it
        // at "0".
        if ("2".equals(model.getType()) || "3".equals(model.getType())) {
            IsAssign = "1";
        }
        ToDoneAdapter.UpdateOrderMark(order_type_view, IsAssign, model.getIsSubscribe(), model.getOrderType(),
                model.getLabelType());

        // 预约订单使用预约颜色
        if ("1".equals(model.getIsSubscribe())) {
            // Subscribed orders ("1") use the subscribe colour for the time; every other value
            // uses the orange colour.
            order_start_time.setTextColor(mActivity.getResources().getColor(R.color.order_list_yy_inner));
        } else {
            order_start_time.setTextColor(mActivity.getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
        }
        // 获取下单时间
        String starttime = OrderModel.GetOrderStartTime(model.getSysTime(), model.getSendType(),
                model.getIsSubscribe(), model.getSubscribeTime(), true, mApp);
        order_start_time.setText(starttime);

        // The amount is wrapped in braces and passed to setFgbNewText with the size and colour;
        // for example, freight 12.5 gives "¥{12.5}". Picture orders replace the whole string with
        // the braced settlement label.
        String moneyString = "¥{" + model.getFreightMoney() + "}";
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.content_32sp);
        // 初始化费用
        if (OrderModel.isPictureOrder(model.getSendType())) {
            moneyString = "{完成结算}";
        }
        // When getSchoolOrderType returns 2, orange is used both as the TextView colour and as the
        // colour argument; other orders use the dark colour argument only.
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) { // 学校圈子订单
            money_tv.setTextColor(mActivity.getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
            Utility.setFgbNewText(mActivity, money_tv, moneyString, 1, size, com.alvirel.chat.R.color.color_ff8b03, 0);
        } else {
            Utility.setFgbNewText(mActivity, money_tv, moneyString, 1, size, R.color.color_1A1A1A, 0);
        }
    }

    private void updateStartAndEndAddress(OrderModel model, int sendType) {
        // For a single order the start icon depends on sendType: 1 or 5 gets the buy icon and the
        // other listed values get the pickup icon. Any unlisted sendType keeps whatever icon was
        // set last. Multi orders always use the pickup icon. Both branches fill the address texts
        // the same way.
        if (!isMoreOrder(model)) {// 非捎带单
            if (sendType == 0 || sendType == 3
                    || sendType == 11 || sendType == 12
                    || sendType == 13 || sendType == 14
                    || sendType == 15 || sendType == 17) {
                address_start_icon.setBackgroundResource(R.drawable.icon_addr_get);
            } else if (sendType == 1 || sendType == 5) {
                address_start_icon.setBackgroundResource(R.drawable.icon_addr_buy);
            }
            address_end_icon.setBackgroundResource(R.drawable.icon_addr_collect);

            start_addr.setText(model.getStAddress());
            if (TextUtils.isEmpty(model.getUserStartAddress())) {
                start_replenish.setVisibility(View.GONE);
            } else {
                start_replenish.setVisibility(View.VISIBLE);
                start_replenish.setText(model.getUserStartAddress());
            }
            end_addr.setText(model.getEnAddress());
            if (TextUtils.isEmpty(model.getUserDestination())) {
                end_replenish.setVisibility(View.GONE);
            } else {
                end_replenish.setVisibility(View.VISIBLE);
                end_replenish.setText(model.getUserDestination());
            }
        } else {
            address_start_icon.setBackgroundResource(R.drawable.icon_addr_get);
            address_end_icon.setBackgroundResource(R.drawable.icon_addr_collect);

            start_addr.setText(model.getStAddress());
            if (TextUtils.isEmpty(model.getUserStartAddress())) {
                start_replenish.setVisibility(View.GONE);
            } else {
                start_replenish.setVisibility(View.VISIBLE);
                start_replenish.setText(model.getUserStartAddress());
            }
            end_addr.setText(model.getEnAddress());
            if (TextUtils.isEmpty(model.getUserDestination())) {
                end_replenish.setVisibility(View.GONE);
            } else {
                end_replenish.setVisibility(View.VISIBLE);
                end_replenish.setText(model.getUserDestination());
            }
        }
        // Picture orders swap the plain end-address row for the picture panel, bound to the photo
        // URL. mOrderModel is the same object as model here because RefreshData assigns it first.
        if (OrderModel.isPictureOrder(sendType)) {
            end_addr_panel1.InitData(mOrderModel.getPhotoOrderImgUrl(), fImageLoader);
            end_addr_panel1.setVisibility(View.VISIBLE);
            end_addr_panel0.setVisibility(View.GONE);
        } else {
            end_addr_panel0.setVisibility(View.VISIBLE);
            end_addr_panel1.setVisibility(View.GONE);
        }
    }

    private void updateNotes(OrderModel model) {
        // Priority is voice note, then text note; if both are empty the whole note panel is
        // hidden.
        note_layout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(model.getVoiceNote())) {
            voice_note_panel.setVisibility(View.VISIBLE);
            notes_layout_1.setVisibility(View.GONE);
            final float total_len = mActivity.getResources().getDimension(R.dimen.voice_note_itp_total_width);
            // The bubble grows with the audio length, capped at the total width. Example: total
            // 100px and length 80 gives 50px of padding; length 200 gives 125px, which is clamped
            // to 100. The final width is the base width plus the padding.
            float paddingLeft = model.getAudioLengthInt() / 160f * total_len;
            if (paddingLeft > total_len) {
                paddingLeft = total_len;
            }
            voice_note_tip.getLayoutParams().width = (int) (mActivity.getResources().getDimension(
                    R.dimen.voice_note_itp_width) + paddingLeft);
            voice_note_tip.setText(model.getAudioLength());
        } else if (!TextUtils.isEmpty(model.getNote())) {
            voice_note_panel.setVisibility(View.GONE);
            notes_layout_1.setVisibility(View.VISIBLE);
            notes_tv.setText(model.getNote());
        } else {
            note_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which contact buttons show and their labels, based on sendType and on whether the
     * placer's mobile matches the sender or receiver phone.
     */
    private void updatePoneViews(OrderModel models, int sendType) {
        // 下单人既非收货人也非发货人时显示联系下单人
        if (!models.getPubUserMobile().equals(models.getEnPhone())
                && !models.getPubUserMobile().equals(models.getPubPhone())) {
            order_phone_btn.setVisibility(View.VISIBLE);
            order_phone_btn.setText("联系下单人");
        } else {
            order_phone_btn.setVisibility(View.GONE);
        }

        // For sendType 1 or 5 the sender button shows only when getIsUUQBuy() is 1. Otherwise it
        // is hidden, and the placer button is shown again whenever the placer differs from the
        // receiver, even if the placer is the sender.
        if (sendType == 1 || sendType == 5) {
            // 帮UU买
            if (1 == models.getIsUUQBuy()) {
                send_phone_btn.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(models.getConsigneeName())) {
                    send_phone_btn.setText("拨打商家电话");
                } else {
                    send_phone_btn.setText("拨打商家电话");
                }
            } else {
                //帮别人买
                send_phone_btn.setVisibility(View.GONE);
                if (!models.getPubUserMobile().equals(models.getEnPhone())) {
                    order_phone_btn.setVisibility(View.VISIBLE);
                    order_phone_btn.setText("联系下单人");
                }
            }
        } else if (sendType == 0
                || sendType == 11
                || sendType == 13
                || sendType == 15
                || sendType == 17) {
            send_phone_btn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(models.getConsigneeName())) {
                send_phone_btn.setText("联系发货人");
            } else {
                send_phone_btn.setText("联系发货人");
            }
        } else if (sendType == 3 || sendType == 12
                || sendType == 14) {
            send_phone_btn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(models.getConsigneeName())) {
                send_phone_btn.setText("联系发货人");
            } else {
                send_phone_btn.setText("联系发货人");
            }
        }

        // Orders where getSchoolOrderType returns 2 override the choices above: the placer button
        // is hidden and the sender button is relabelled to contact the merchant.
        if (Utility.getSchoolOrderType(mOrderModel.getServiceType(), sendType) == 2) {
            order_phone_btn.setVisibility(View.GONE);
            send_phone_btn.setText("联系商家");
        }

        // 联系收件人
        receive_phone_btn.setText("联系收货人");
        // The receiver button is shown only when a receiver phone exists.
        if (!TextUtils.isEmpty(models.getEnPhone())) {
            receive_phone_btn.setVisibility(View.VISIBLE);
        } else {
            receive_phone_btn.setVisibility(View.GONE);
        }
        // 停止正在播放的语音
        if (mActivity != null && mActivity.mAudioPlayer != null) {
            mActivity.mAudioPlayer.StopSpeaking();
        }

    }

    /**
     * 根据多单数量是否大于1判断是否为捎带单
     */
    private boolean isMoreOrder(OrderModel model) {
        // A multi-order count of 0 or 1 counts as a single order; only counts above 1 count as
        // multi orders.
        return model.getMultOrderNum() > 1 ? true : false;
    }

    /**
     * 检验是否子单，不是即为主单
     */
    private boolean isSubOrder(OrderModel model) {
        // A top parent ID of 0 means not a sub order. Otherwise the order is a sub order unless
        // its own ID equals the top parent: with top 100, ID "100" gives false, "101" gives true,
        // and a non-numeric ID fails to parse and gives false.
        if (model.getTopParentOrderID() != 0) {
            try {
                int subOrderID = Integer.parseInt(model.getOrderID());
                if (model.getTopParentOrderID() == subOrderID) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 隐藏打扰提示dialog
     */
    private void hideNocallDialog() {
        // The field is reset even when no dialog exists, so the next ShowNocallDialog builds a
        // fresh instance.
        if (mCallMeDialog != null) {
            mCallMeDialog.dismiss();
        }
        mCallMeDialog = null;
    }

    /**
     * 显示打扰提示dialog
     *
     * @param phoneType 联系对象类型
     */
    private void ShowNocallDialog(final int phoneType) {
        // The dialog is reused, but the click listener is replaced on every show, so phoneType
        // always belongs to the button just tapped.
        if (mCallMeDialog == null) {
            mCallMeDialog = new NoCallMeDialog(mActivity, 0);
        }
        mCallMeDialog.setIcon(R.drawable.no_call_me_0);
        mCallMeDialog.setTitleText("用户不希望被打扰，是否仍要发起通知");
        mCallMeDialog.setSureText("确定");
        mCallMeDialog.setCancelText("取消");
        mCallMeDialog.setOnNoCallClickListener(new NoCallMeDialog.onNoCallClickListener() {

            @Override
            public void onClick(Dialog mDialog, int which) {
                // which 0 only dismisses; any other value contacts the user with the captured
                // phoneType, provided a model and an activity are present.
                if (which == 0) {
                    mDialog.dismiss();
                } else {
                    if (mOrderModel != null) {
                        if (mActivity != null) {
                            mActivity.ContactsUser(phoneType);
                        }
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
        });
        mCallMeDialog.show();

    }

    @Override
    public void onDestroy() {
        // Dismisses any open dialog and releases the image loader before the base class tears
        // down.
        hideNocallDialog();
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
        super.onDestroy();
    }

    /**
     * 跨城订单信息展示
     */
    private void UpdateSpanCityOrder() {
        // Fills the cross-city block only for sendType 17; all other orders hide its three rows.
        if (mOrderModel != null && mOrderModel.getSendType() == 17) {
            span_order_title.setVisibility(View.VISIBLE);
            span_order_line.setVisibility(View.VISIBLE);
            span_city_info.setVisibility(View.VISIBLE);

            collect_city.setText(mOrderModel.getDesCityName());

            if (!TextUtils.isEmpty(mOrderModel.getSenderName())) {
                consignor_name.setText(mOrderModel.getSenderName());
                consignor_name.setVisibility(View.VISIBLE);
            } else {
                consignor_name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mOrderModel.getPubPhone())) {
                String senderPhone = mOrderModel.getPubPhone();
                // Phones longer than 7 characters are grouped 3-4-rest: "13812345678" becomes "138
                // 1234 5678", and "12345678" becomes "123 4567 8". Phones of 7 characters or fewer
                // are shown unchanged.
                if (senderPhone.length() > 7) {
                    try {
                        senderPhone = senderPhone.substring(0, 3) + " " + senderPhone.substring(3, 7) + " " + senderPhone.substring(7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the sender phone is empty, this TextView is not updated and keeps any
                // earlier text.
                consignor_phone.setText(senderPhone);
            }

            if (!TextUtils.isEmpty(mOrderModel.getReceiverName())) {
                consignee_name.setText(mOrderModel.getReceiverName());
                consignee_name.setVisibility(View.VISIBLE);
            } else {
                consignee_name.setVisibility(View.GONE);
            }

            // Same 3-4-rest grouping for the receiver phone; when that phone is empty its TextView
            // also keeps earlier text.
            if (!TextUtils.isEmpty(mOrderModel.getEnPhone())) {
                String reveivePhone = mOrderModel.getEnPhone();
                if (reveivePhone.length() > 7) {
                    try {
                        reveivePhone = reveivePhone.substring(0, 3) + " " + reveivePhone.substring(3, 7) + " " + reveivePhone.substring(7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                consignee_phone.setText(reveivePhone);
            }
        } else {
            span_order_title.setVisibility(View.GONE);
            span_order_line.setVisibility(View.GONE);
            span_city_info.setVisibility(View.GONE);
        }
    }
}
