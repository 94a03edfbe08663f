/*
 * Backs a list of orders in progress for a worker and binds each row, then turns taps on a row's
 * controls into actions. An empty list yields one placeholder row showing a QR image. Otherwise
 * each order binds as a single-order row or, when its count of bundled orders is above one, as a
 * combined row with one inflated child view per sub-order. Every clickable view gets a tag map
 * holding the row position, an action type and a sub-order number, and the shared onClick reads
 * that map back to act on the current order. Network requests for transfer and status changes are
 * kept in fields so that a new request stops the previous one, and onDestroy stops both and
 * releases the dialogs and the image loader.
 */
package com.alvirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvirel.activity.newres.InviteQRImageView;
import com.alvirel.activity.newres.TurnOrderTimeTextView;
import com.alvirel.anno.FCallback;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.push.chat.FinalsChatActivity;
import com.alvirel.push.chat.PreviewImageActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderToOther;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSchoolOperateOrder;
import com.milanix.beltanex.worker.model.DoneModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.view.CommonSureTipDialog;
import com.milanix.beltanex.worker.view.DialogOfficeRunManDescribe;
import com.milanix.beltanex.worker.view.OrderAddressView;
import com.milanix.beltanex.worker.view.OrderDistanceView;
import com.milanix.beltanex.worker.view.PictureOrderView;
import com.milanix.beltanex.worker.view.TraceOrderDistanceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToDoneAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate layouts, read colors, show toasts and dialogs, and start the detail, chat
     * and preview activities.
     */
    private Activity context;
    /**
     * Its getListInformation is called after a successful transfer so that the list is refetched;
     * every use is null-checked.
     */
    private FragmentThird third;
    /**
     * Read for the city config that decides whether user chat is shown, and passed on when a chat
     * is started.
     */
    private BaseApplication app;
    /**
     * Backing data, replaced in place by reloadData and CleanList; onClick reads it by the
     * position stored in a view's tag, so it must hold the same orders that the rows were bound
     * from.
     */
    private List<DoneModel> lists;

    /**
     * One loader passed to every child view that shows images (QR image, address view, notes,
     * picture panels), so all images share it until onDestroy.
     */
    private FImageLoader fImageLoader;

    /**
     * Action codes stored under "Type" in each clickable view's tag map; onClick compares against
     * them to choose what a tap does.
     */
    private static final int GIVE_OTHERS = 1;// 转单
    private static final int START_RUNNING = 2;//开始执行
    private static final int ORDER_MESSAGE = 3;//联系用户
    private static final int BLACK_MAN_LABEL = 4;//描述
    private static final int START_OPERATE_ORDER = 5;//开始操作订单
    private static final int CONTACT_USER_DIALOG = 6; // 电话联系用户
    private static final int CLICK_PICTURE = 7;

    /**
     * Starts with an empty list, so until reloadData is called the adapter reports one placeholder
     * row.
     */
    public ToDoneAdapter(Activity context, FragmentThird third) {
        this.context = context;
        this.third = third;
        this.app = Utility.getBaseApplication(context);
        lists = new ArrayList<DoneModel>();
        fImageLoader = new FImageLoader(context);
    }

    @Override
    public int getCount() {
        // Reports one row when the list is empty so the placeholder view (type 0) can be shown;
        // e.g. an empty list gives 1, and three orders give 3.
        return lists.size() == 0 ? 1 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // For the placeholder row there is no model, so the position itself is returned as the
        // item.
        return lists.size() == 0 ? position : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the empty placeholder, 2 is a combined order whose count is above one, and 1
        // is any other order; e.g. getIsMult() of 3 gives 2, and 1 or 0 gives 1.
        if (lists.size() == 0) {
            return 0;
        } else {
            DoneModel model = lists.get(position);
            if (model.getIsMult() > 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct values getItemViewType returns (0, 1, 2), or
        // the list's view recycler may hand a row a view of the wrong layout.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Dispatches by row type; each type inflates its own layout and recycles convertView only
        // when it came from the same type.
        View result = null;
        int view_Type = getItemViewType(position);
        switch (view_Type) {
            case 0:// 刷新视图
                result = convertView;
                // A recycled placeholder is returned as is, because it holds no per-order data.
                if (result == null) {
                    result = LayoutInflater.from(context).inflate(R.layout.item_refreshview, null);
                    InviteQRImageView invite_qr = (InviteQRImageView) result.findViewById(R.id.invite_qr);
                    invite_qr.setfImageLoader(fImageLoader);
                    invite_qr.ShowQRbg();
                    // Inflating with a null parent leaves the row without list layout params, so
                    // full-width, wrap-content params are set here explicitly.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    result.setLayoutParams(params);

                }

                break;
            case 1:// 普通订单
                result = convertView;
                // A recycled view without a tag is inflated anew, so only views that have already
                // been through binding are reused.
                if (result == null || result.getTag() == null) {
                    result = LayoutInflater.from(context).inflate(R.layout.todone_adapter, null);
                }
                // Binding runs on every call, new or recycled, so every visibility, text, listener
                // and tag must be set in both branches to clear what the previous order left
                // behind.
                InitSingleOrder(result, lists.get(position), position);
                break;
            case 2:// 拼单订单
                result = convertView;
                if (result == null || result.getTag() == null) {
                    result = LayoutInflater.from(context).inflate(R.layout.mult_order_top, null);
                }
                InitMultOrder(result, lists.get(position), position);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Binds a single-order row: mark and type labels, address, notes, the main action button,
     * transfer and call controls, the timer and the distance area. School orders of type 2, as
     * reported by Utility.getSchoolOrderType, switch the button to status operations, show the
     * school state and call controls, and swap the distance view.
     */
    private void InitSingleOrder(final View view, final DoneModel model, final int position) {
        TextView order_type_view = (TextView) DeviceUtils.getHolderView(view, R.id.order_type_view);
        // The mark label's text and background are chosen by UpdateOrderMark from the subscribe,
        // assignment, order-type and label-type flags.
        UpdateOrderMark(order_type_view, model.getIsAssignment(), model.getIsSubscribe(), model.getOrderType(),
                model.getLabelType());
        //1.封装设置事件(标签事件-优先与列表显示+ 4个按钮)
        // -----------------------------------------------------------------
        // 1.顶部标签
        TextView tv_order_type = (TextView) DeviceUtils.getHolderView(view, R.id.tv_order_type);
        tv_order_type.setText(OrderModel.GetOrderTypeName(model.getSendType(), model.getIsUUQBuy(),
                model.getServiceType()));
        setOrderTitleColor(tv_order_type, model.getIsSubscribe());
        // Order type 4 hides the type name entirely, and UpdateOrderMark shows its own label for
        // it.
        if (model.getOrderType() == 4) {// 福利单
            tv_order_type.setVisibility(View.GONE);
        } else {
            tv_order_type.setVisibility(View.VISIBLE);
        }
        //2.中间换行标签
        TextView tv_good_type = (TextView) DeviceUtils.getHolderView(view, R.id.tv_good_type);
        View trans_line = DeviceUtils.getHolderView(view, R.id.trans_line);
        setGoodType(tv_good_type, trans_line, model.getIsMult(), model.getSendType(), model.getGoodsType(), model.getIsSubscribe());
        //3.地址信息
        OrderAddressView orderAddressView = (OrderAddressView) DeviceUtils.getHolderView(view, R.id.order_address);
        orderAddressView.UpdateOrderModel(model, fImageLoader);
        // Only picture orders get a click on the picture panel, tagged CLICK_PICTURE so onClick
        // opens the preview with that order's image URL.
        if (OrderModel.isPictureOrder(model.getSendType())) {
            PictureOrderView pictureOrderView = orderAddressView.getPictureOrder();
            if (pictureOrderView != null) {
                pictureOrderView.setOnClickListener(this);
                setTag(pictureOrderView, position, CLICK_PICTURE, 0);
            }
        }
        //4.订单注释信息
        NotesViewGroup doneOrderNoteViewGroup = (NotesViewGroup) DeviceUtils.getHolderView(view, R.id.order_extra_notes);
        doneOrderNoteViewGroup.setFImageloader(fImageLoader);
        doneOrderNoteViewGroup.parseDoneModel(model);
        //5.执行中
        TextView startrunning = (TextView) DeviceUtils.getHolderView(view, R.id.start_running);
        startrunning.setOnClickListener(this);
        // For school type 2 the button posts status changes (START_OPERATE_ORDER); for other
        // orders the same button opens the detail screen (START_RUNNING).
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) {
            setTag(startrunning, position, START_OPERATE_ORDER, 0);
        } else {
            setTag(startrunning, position, START_RUNNING, 0);
        }
        // The five-argument overload is used here so that the service type and sub send type can
        // choose the school labels.
        updateRunningState(startrunning, model.getState(), model.getSendType(), model.getServiceType(), model.getSubsendType());
        //6.整个item的点击（打开详情页）
        View itemRoot = DeviceUtils.getHolderView(view, R.id.item_root);
        // A tap anywhere on the row opens the detail screen, using the same START_RUNNING tag as
        // the button.
        itemRoot.setOnClickListener(this);
        itemRoot.setClickable(true);
        setTag(itemRoot, position, START_RUNNING, 0);
        //7.转单信息
        TextView give_other = (TextView) DeviceUtils.getHolderView(view, R.id.give_other);
        // Transfer is offered only when the order allows it, is either subscribed or has service
        // type 1, and is in state 3; e.g. allowed, subscribe "0", service type 1, state 3 shows
        // it, while the same order in state 4 hides it.
        if (model.getCanTransferOrder() == 1 && ("1".equals(model.getIsSubscribe()) || model.getServiceType() == 1) && model.getState() == 3) {
            //状态为3可转单
            give_other.setVisibility(View.VISIBLE);
        } else {
            give_other.setVisibility(View.GONE);
        }
        // Listener and tag are set even when the button is hidden, so a recycled row never keeps a
        // tag from another position.
        give_other.setOnClickListener(this);
        setTag(give_other, position, GIVE_OTHERS, 0);
        //9.学校订单位置描述
        TextView tv_order_detail = (TextView) DeviceUtils.getHolderView(view, R.id.tv_order_detail);
        // The detail link appears only for school type 2 and opens the detail screen through
        // START_RUNNING.
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) {
            tv_order_detail.setVisibility(View.VISIBLE);
        } else {
            tv_order_detail.setVisibility(View.GONE);
        }
        tv_order_detail.setOnClickListener(this);
        setTag(tv_order_detail, position, START_RUNNING, 0);
        //10.学校订单状态描述
        TextView tv_school_state = (TextView) DeviceUtils.getHolderView(view, R.id.tv_school_state);
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) {
            tv_school_state.setVisibility(View.VISIBLE);
            // For school type 2 the time note is shown here, and the generic time-note view below
            // is hidden for the same orders.
            tv_school_state.setText(model.getTimeNote());
        } else {
            tv_school_state.setVisibility(View.GONE);
        }
        //11.学校联系用户
        View view_call = DeviceUtils.getHolderView(view, R.id.view_call);
        // The call control is shown only for school type 2; onClick chooses the number by order
        // state.
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) {
            view_call.setVisibility(View.VISIBLE);
        } else {
            view_call.setVisibility(View.GONE);
        }
        view_call.setOnClickListener(this);
        setTag(view_call, position, CONTACT_USER_DIALOG, 0);
        //12.转单获取
        TurnOrderTimeTextView turnOrderTimeTextView = (TurnOrderTimeTextView) DeviceUtils.getHolderView(view, R.id.turn_order);
        // The row root is passed along with the model, and the timer view gets both.
        turnOrderTimeTextView.StartCount(model, itemRoot);
        //13.学校订单隐藏该备注说明
        //订单备注
        TextView tv_time_note = (TextView) DeviceUtils.getHolderView(view, R.id.tv_time_note);
        if (!TextUtils.isEmpty(model.getTimeNote())) {
            tv_time_note.setText(model.getTimeNote());
            tv_time_note.setVisibility(View.VISIBLE);
        } else {
            tv_time_note.setVisibility(View.GONE);
        }
        // Runs after the generic note binding so that school type 2 always ends with the note
        // hidden, whatever its text.
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) {
            tv_time_note.setVisibility(View.GONE);
        }
        //14.距离显示区域
        //此区域包含两个布局(餐饮布局和普通布局)-- 根据不同场景，分别使用不同布局进行展示
        TraceOrderDistanceView distance_view = (TraceOrderDistanceView) DeviceUtils.getHolderView(view, R.id.distance_view);
        // School type 1 hides the trace distance view; every other order updates and shows it
        // first.
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 1) {
            distance_view.setVisibility(View.GONE);
        } else {
            distance_view.setVisibility(View.VISIBLE);
            distance_view.UpdateData(model);
        }
        OrderDistanceView order_distance = (OrderDistanceView) DeviceUtils.getHolderView(view, R.id.order_distance);
        // For school type 2 the plain distance view replaces the trace view, and the trace view is
        // hidden again even though it was just updated above.
        if (Utility.getSchoolOrderType(model.getServiceType(), model.getSendType()) == 2) {
            order_distance.setVisibility(View.VISIBLE);
            order_distance.UpdateData(model);
            distance_view.setVisibility(View.GONE);
        } else {
            order_distance.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a combined row: shared labels and notes at the top, the pickup and destination block,
     * the main button and row click, then one child view per sub-order in mult_order_ll and the
     * freight total at the bottom.
     */
    private void InitMultOrder(View view, DoneModel model, final int position) {
        //1.封装设置事件(标签事件-优先与列表显示 + 4个按钮)
        // -----------------------------------------------------------------
        // 1.顶部标签
        TextView order_type_view = (TextView) DeviceUtils.getHolderView(view, R.id.order_type_view);
        UpdateOrderMark(order_type_view, model.getIsAssignment(), model.getIsSubscribe(), model.getOrderType(),
                model.getLabelType());
        TextView tv_order_type = (TextView) DeviceUtils.getHolderView(view, R.id.tv_order_type);
        tv_order_type.setText(OrderModel.GetOrderTypeName(model.getSendType(), model.getIsUUQBuy(),
                model.getServiceType()));
        setOrderTitleColor(tv_order_type, model.getIsSubscribe());
        if (model.getOrderType() == 4) {// 福利单
            tv_order_type.setVisibility(View.GONE);
        } else {
            tv_order_type.setVisibility(View.VISIBLE);
        }
        //2.中间换行标签
        TextView tv_good_type = (TextView) DeviceUtils.getHolderView(view, R.id.tv_good_type);
        View trans_line = DeviceUtils.getHolderView(view, R.id.trans_line);
        setGoodType(tv_good_type, trans_line, model.getIsMult(), model.getSendType(), model.getGoodsType(), model.getIsSubscribe());
        //订单备注信息
        TextView tv_time_note = (TextView) DeviceUtils.getHolderView(view, R.id.tv_time_note);
        if (!TextUtils.isEmpty(model.getTimeNote())) {
            tv_time_note.setText(model.getTimeNote());
            tv_time_note.setVisibility(View.VISIBLE);
        } else {
            tv_time_note.setVisibility(View.GONE);
        }
        TraceOrderDistanceView distance_view = (TraceOrderDistanceView) DeviceUtils.getHolderView(view, R.id.distance_view);
        // The distance view is updated for every combined row, with no school-type check as in the
        // single-order path.
        distance_view.UpdateData(model);
        //3.地址信息获取
        //拼单订单 == 数量 > 1
        View start_addr_panel = DeviceUtils.getHolderView(view, R.id.start_addr_panel);
        TextView start_addr = (TextView) DeviceUtils.getHolderView(view, R.id.start_addr);
        TextView start_replenish = (TextView) DeviceUtils.getHolderView(view, R.id.start_replenish);
        View address_start_icon = DeviceUtils.getHolderView(view, R.id.address_start_icon);
        // The pickup panel is shown through setStartAddress only for combined orders, and only in
        // pickup-phase states (1, 3, 4, 41, 42); other states hide it.
        if (model.getIsMult() > 1) {
            setStartAddress(model.getState(), start_addr, start_replenish, start_addr_panel, model.getStartAddress(),
                    model.getUserStartAddress());
            start_addr.setText(model.getStartAddress());
            address_start_icon.setBackgroundResource(R.drawable.icon_addr_get);
        } else {
            start_addr_panel.setVisibility(View.GONE);
        }
        //---------
        TextView end_addr = (TextView) DeviceUtils.getHolderView(view, R.id.end_addr);
        TextView end_replenish = (TextView) DeviceUtils.getHolderView(view, R.id.end_replenish);
        // Passing true makes setEndAddress pick the destination for every listed send type and
        // state; only send types outside its lists fall back to the start address.
        setEndAddress(end_addr, model.getStartAddress(), model.getDestination(), model.getState(), model.getSendType(),
                true);
        if (TextUtils.isEmpty(model.getUserDestination())) {
            end_replenish.setVisibility(View.GONE);
        } else {
            end_replenish.setText(model.getUserDestination());
            end_replenish.setVisibility(View.VISIBLE);
        }
        View address_end_icon = DeviceUtils.getHolderView(view, R.id.address_end_icon);
        // The end icon depends on send type, state and the combined count; e.g. send type 0 and
        // state 3 with a count of 2 gives the collect icon.
        setEndAddrIcon(address_end_icon, model.getState(), model.getSendType(), model.getIsMult());
        View end_addr_panel0 = DeviceUtils.getHolderView(view, R.id.end_addr_panel0);
        PictureOrderView end_addr_panel1 = (PictureOrderView) DeviceUtils.getHolderView(view, R.id.end_addr_panel1);
        // Picture orders show the image panel and hide the text address panel; all others do the
        // reverse, so exactly one of the two is visible.
        if (OrderModel.isPictureOrder(model.getSendType())) {
            end_addr_panel1.setVisibility(View.VISIBLE);
            end_addr_panel1.InitData(model.getPhotoOrderImgUrl(), fImageLoader);
            end_addr_panel0.setVisibility(View.GONE);
        } else {
            end_addr_panel0.setVisibility(View.VISIBLE);
            end_addr_panel1.setVisibility(View.GONE);
        }
        //订单备注信息
        NotesViewGroup doneOrderNoteViewGroup = (NotesViewGroup) DeviceUtils.getHolderView(view, R.id.order_extra_notes);
        doneOrderNoteViewGroup.setFImageloader(fImageLoader);
        doneOrderNoteViewGroup.parseDoneModel(model);
        //4.执行中
        TextView startrunning = (TextView) DeviceUtils.getHolderView(view, R.id.start_running);
        // The main button and the row root carry sub-order number 0, so onClick treats them as the
        // parent order.
        setTag(startrunning, position, START_RUNNING, 0);
        startrunning.setOnClickListener(this);
        // The three-argument overload passes zeros for the service type and sub send type, so
        // these rows take whichever label branch Utility.getSchoolOrderType returns for service
        // type 0.
        updateRunningState(startrunning, model.getState(), model.getSendType());
        View itemRoot = DeviceUtils.getHolderView(view, R.id.item_root);
        itemRoot.setOnClickListener(this);
        setTag(itemRoot, position, START_RUNNING, 0);
        //显示隐藏
        LinearLayout mult_order_ll = (LinearLayout) DeviceUtils.getHolderView(view, R.id.mult_order_ll);
        if (model.getIsMult() > 1) {// 多单
            List<MultOrder> multLists = model.getMultOrderlList();
            // Old children are removed first because a recycled row still holds the sub-order
            // views of the order it last showed.
            mult_order_ll.removeAllViews();
            for (int i = 0; i < multLists.size(); i++) {
                // Each child is freshly inflated on every bind, and its clickable views carry the
                // same row position plus its own sub-order number.
                mult_order_ll.addView(getMultView(multLists.get(i), position, model.getIsAssignment(),
                        model.getIsSubscribe()));
            }
            mult_order_ll.setVisibility(View.VISIBLE);
        } else {
            mult_order_ll.setVisibility(View.GONE);
        }
        //-----------------------------------------------------------------
        TextView tv_mult_money = (TextView) DeviceUtils.getHolderView(view, R.id.tv_mult_money);
        // The last argument is false here and true in getMultView, which lets
        // TTSListViewAdapter.setIsMult tell the combined total from a single sub-order's amount.
        TTSListViewAdapter.setIsMult(tv_mult_money, model.getGoodsType(), model.getFreightMoney(), false);
    }

    /**
     * Chat entry and its tip are shown when there is no application or the city config allows
     * chat, then hidden for states 0–2 and 10–11 whatever the config says; e.g. state 5 with chat
     * allowed stays visible.
     */
    private void updateOrderMessage(View order_message_chat, TextView user_msg_tip, int state) {
        if (app != null && !app.getBaseCityConfig().isShowUserChat()) {
            order_message_chat.setVisibility(View.GONE);
            user_msg_tip.setVisibility(View.GONE);
        } else {
            order_message_chat.setVisibility(View.VISIBLE);
            user_msg_tip.setVisibility(View.VISIBLE);
        }
        switch (state) {
            case 0:
            case 1:
            case 2:
                order_message_chat.setVisibility(View.GONE);
                user_msg_tip.setVisibility(View.GONE);
                break;
            case 10:
            case 11:
                order_message_chat.setVisibility(View.GONE);
                user_msg_tip.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Builds one sub-order view of a combined row. The sub-order's ordinal minus one is stored as
     * its number in the tags; onClick then treats a number above zero as an index plus one into
     * the parent's sub-order list. For example ordinal 3 stores 2 and opens sub-order index 1,
     * while ordinal 1 stores 0 and acts on the parent order.
     */
    private View getMultView(MultOrder model, int position, String IsAssignment, String IsSubscribe) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_done_order, null);
        TextView tv_mult_money = (TextView) DeviceUtils.getHolderView(view, R.id.tv_mult_money);
        TTSListViewAdapter.setIsMult(tv_mult_money, model.getGoodsType(), model.getFreightMoney(), true);
        //订单备注信息
        TextView tv_time_note = (TextView) DeviceUtils.getHolderView(view, R.id.tv_time_note);
        if (!TextUtils.isEmpty(model.getTimeNote())) {
            tv_time_note.setText(model.getTimeNote());
            tv_time_note.setVisibility(View.VISIBLE);
        } else {
            tv_time_note.setVisibility(View.GONE);
        }
        View start_addr_panel = DeviceUtils.getHolderView(view, R.id.start_addr_panel);
        TextView start_addr = (TextView) DeviceUtils.getHolderView(view, R.id.start_addr);
        TextView start_replenish = (TextView) DeviceUtils.getHolderView(view, R.id.start_replenish);
        View address_start_icon = DeviceUtils.getHolderView(view, R.id.address_start_icon);
        // Sub-order views never show a pickup panel; the pickup is shown once on the parent row.
        start_addr_panel.setVisibility(View.GONE);
        TextView end_addr = (TextView) DeviceUtils.getHolderView(view, R.id.end_addr);
        TextView end_replenish = (TextView) DeviceUtils.getHolderView(view, R.id.end_replenish);
        end_addr.setText(model.getDestination());
        if (TextUtils.isEmpty(model.getUserDestination())) {
            end_replenish.setVisibility(View.GONE);
        } else {
            end_replenish.setText(model.getUserDestination());
            end_replenish.setVisibility(View.VISIBLE);
        }
        View address_end_icon = DeviceUtils.getHolderView(view, R.id.address_end_icon);
        // Every sub-order uses the collect icon, whatever its state or send type.
        address_end_icon.setBackgroundResource(R.drawable.icon_addr_collect);
        View end_addr_panel0 = DeviceUtils.getHolderView(view, R.id.end_addr_panel0);
        PictureOrderView end_addr_panel1 = (PictureOrderView) DeviceUtils.getHolderView(view, R.id.end_addr_panel1);
        if (OrderModel.isPictureOrder(model.getSendType())) {
            end_addr_panel1.setVisibility(View.VISIBLE);
            end_addr_panel1.InitData(model.getPhotoOrderImgUrl(), fImageLoader);
            end_addr_panel0.setVisibility(View.GONE);
        } else {
            end_addr_panel0.setVisibility(View.VISIBLE);
            end_addr_panel1.setVisibility(View.GONE);
        }
        //订单备注信息
        NotesViewGroup doneOrderNoteViewGroup = (NotesViewGroup) DeviceUtils.getHolderView(view, R.id.order_extra_notes);
        doneOrderNoteViewGroup.setFImageloader(fImageLoader);
        // Notes come from the sub-order model here, while the parent row parses the whole order.
        doneOrderNoteViewGroup.parseMultOrder(model);
        TextView startrunning = (TextView) DeviceUtils.getHolderView(view, R.id.start_running);
        setTag(startrunning, position, START_RUNNING, model.getMultOrdinal() - 1);
        startrunning.setOnClickListener(this);
        updateRunningState(startrunning, model.getState(), model.getSendType());
        View itemRoot = DeviceUtils.getHolderView(view, R.id.item_root);
        setTag(itemRoot, position, START_RUNNING, model.getMultOrdinal() - 1);
        itemRoot.setOnClickListener(this);
        TraceOrderDistanceView distance_view = (TraceOrderDistanceView) DeviceUtils.getHolderView(view, R.id.distance_view);
        distance_view.UpdateData(model);
        return view;
    }

    /**
     * Chooses the end-address icon. For send type 0 and the delivery-like group (1, 3, 5, 11–15,
     * 17), pickup-phase states give buy (type 1), collect (type 5 or a combined count above one)
     * or get, and delivery-phase states (5, 6, 10, 61, 62) give collect. Send type 4 and the help
     * types (6, 7, 10, 16) ignore state, and any other pair leaves the icon unchanged.
     */
    private void setEndAddrIcon(View endIcon, int state, int sendType, int isMult) {
        switch (sendType) {
            case 0:// 订单类型为0
                switch (state) {
                    case 1:
                    case 3:
                    case 4:
                    case 41:
                    case 42:
                        // Send type 0 takes this branch before the inner checks, so it never gets
                        // the buy icon; e.g. state 4 with a count of 1 gives the get icon.
                        if (isMult > 1) {
                            endIcon.setBackgroundResource(R.drawable.icon_addr_collect);
                        } else {
                            endIcon.setBackgroundResource(R.drawable.icon_addr_get);
                        }
                        break;
                    case 5:
                    case 6:
                    case 10:
                    case 61:
                    case 62:
                        endIcon.setBackgroundResource(R.drawable.icon_addr_collect);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
            case 11:
            case 1:
            case 3:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                switch (state) {
                    case 1:
                    case 3:
                    case 4:
                    case 41:
                    case 42:
                        if (sendType == 1) {
                            endIcon.setBackgroundResource(R.drawable.icon_addr_buy);
                        } else if (sendType == 5) {
                            endIcon.setBackgroundResource(R.drawable.icon_addr_collect);
                        } else if (isMult > 1) {
                            endIcon.setBackgroundResource(R.drawable.icon_addr_collect);
                        } else {
                            endIcon.setBackgroundResource(R.drawable.icon_addr_get);
                        }
                        break;
                    case 5:
                    case 6:
                    case 10:
                    case 61:
                    case 62:
                        endIcon.setBackgroundResource(R.drawable.icon_addr_collect);
                        break;
                    default:
                        break;
                }
                break;
            case 4:// 排队
                endIcon.setBackgroundResource(R.drawable.icon_addr_waitline);
                break;
            case 6:
            case 7:
            case 10:
            case 16:// 帮帮
                endIcon.setBackgroundResource(R.drawable.icon_addr_help);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the pickup panel with the start address, plus the user's extra note when it is not
     * empty, only in pickup-phase states 1, 3, 4, 41 and 42; every other state, including unknown
     * ones, hides the panel.
     */
    private void setStartAddress(int state, TextView textView, TextView start_replenish, View startPanel,
                                 String startAddress, String replenish) {
        switch (state) {
            case 1:
            case 3:
            case 4:
            case 41:
            case 42:
                textView.setText(startAddress);
                startPanel.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(replenish)) {
                    start_replenish.setText(replenish);
                    start_replenish.setVisibility(View.VISIBLE);
                } else {
                    start_replenish.setVisibility(View.GONE);
                }
                break;
            case 5:
            case 6:
            case 10:
            case 61:
            case 62:
                startPanel.setVisibility(View.GONE);
                break;
            default:
                startPanel.setVisibility(View.GONE);

        }
    }

    /**
     * Picks the end-address text. For send type 5 and any send type not listed it is fixed
     * (destination, or start address respectively). For the listed types in pickup-phase states,
     * isMult chooses between destination and start address, and all other states show the
     * destination.
     */
    private void setEndAddress(TextView textView, String startAddress, String destination, int state, int sendType,
                               boolean isMult) {
        switch (sendType) {
            case 0:
            case 11:
            case 1:
            case 3:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                switch (state) {
                    case 1:
                    case 3:
                    case 4:
                    case 41:
                    case 42:
                        if (isMult) {
                            textView.setText(destination);
                        } else {
                            textView.setText(startAddress);
                        }
                        break;
                    case 5:
                    case 6:
                    case 10:
                    case 61:
                    case 62:
                        textView.setText(destination);
                        break;
                    default:
                        textView.setText(destination);
                        break;
                }
                break;
            case 5:
                textView.setText(destination);
                break;
            default:
                textView.setText(startAddress);
                break;
        }
    }

    /**
     * Does the same selection for the extra address note: the user address or the user destination
     * is shown when not empty, and the view is hidden otherwise. It follows the same send-type and
     * state groups as setEndAddress, so the note matches the chosen address.
     */
    private void setEndAddrReplenish(TextView textView, String userAddress, String userDestination, int state,
                                     int sendType, boolean isMult) {
        switch (sendType) {
            case 0:
            case 11:
            case 1:
            case 3:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                switch (state) {
                    case 1:
                    case 3:
                    case 4:
                    case 41:
                    case 42:
                        if (isMult) {
                            if (!TextUtils.isEmpty(userDestination)) {
                                textView.setText(userDestination);
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!TextUtils.isEmpty(userAddress)) {
                                textView.setText(userAddress);
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                        }

                        break;
                    case 5:
                    case 6:
                    case 10:
                    case 61:
                    case 62:
                        if (!TextUtils.isEmpty(userDestination)) {
                            textView.setText(userDestination);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(userDestination)) {
                            textView.setText(userDestination);
                            textView.setVisibility(View.VISIBLE);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            case 5:
                if (!TextUtils.isEmpty(userDestination)) {
                    textView.setText(userDestination);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
                break;
            default:
                if (!TextUtils.isEmpty(userAddress)) {
                    textView.setText(userAddress);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * A combined count above one always shows the separator and a fixed label and leaves colors as
     * they are. Otherwise the goods type shows only when non-empty, and the text and separator are
     * colored by subscribe flag "1" versus any other value.
     */
    private void setGoodType(TextView textView, View trans_line, int multOrderNum, int sendType, String goodType, String isSubscribe) {
        if (multOrderNum > 1) {// 多单
            trans_line.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("捎带单");
        } else {
            if (!TextUtils.isEmpty(goodType)) {
                // Appending "" only turns the value into a String; the text is unchanged.
                textView.setText(goodType + "");
                trans_line.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            } else {
                trans_line.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
            if ("1".equals(isSubscribe)) {
                textView.setTextColor(context.getResources().getColor(R.color.order_list_yy_inner));
                trans_line.setBackgroundResource(R.color.order_list_yy_inner);
            } else {
                textView.setTextColor(context.getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
                trans_line.setBackgroundResource(com.alvirel.chat.R.color.color_ff8b03);
            }
        }
    }

    /**
     * Subscribe flag "1" gets the reservation color; any other value, including null, gets the
     * orange color.
     */
    private void setOrderTitleColor(TextView textView, String isSubscribe) {
        if ("1".equals(isSubscribe)) {
            textView.setTextColor(context.getResources().getColor(R.color.order_list_yy_inner));
        } else {
            textView.setTextColor(context.getResources().getColor(com.alvirel.chat.R.color.color_ff8b03));
        }
    }

    /**
     * Delegates with service type 0 and sub send type 0, so no food-specific labels are chosen
     * from this entry point.
     */
    private void updateRunningState(TextView startrunning, int State, int sendtype) {
        updateRunningState(startrunning, State, sendtype, 0, 0);
    }

    /**
     * Sets the main button's label, background, text color and enabled state. School type 2 walks
     * arrived, picked-up and delivered steps, with food wording when the sub send type is -2.
     * Other orders show start, continue or done. The button is disabled only for finished states:
     * 10, and 11 in the non-school branches.
     */
    private void updateRunningState(TextView startrunning, int State, int sendtype, int serviceType, int subSendType) {
        if (Utility.getSchoolOrderType(serviceType, sendtype) == 2) {
            switch (State) {
                case 0:
                case 1:
                case 2:
                case 3:
                    startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                    startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                    startrunning.setEnabled(true);
                    if (subSendType == -2) {
                        startrunning.setText("我已到店");
                    } else {
                        startrunning.setText("我已到取货地");
                    }
                    break;
                case 4:
                case 41:
                case 42:
                    startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                    startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                    startrunning.setEnabled(true);
                    if (subSendType == -2) {
                        startrunning.setText("我已取餐");
                    } else {
                        startrunning.setText("我已取货");
                    }
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 61:
                case 62:
                    startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                    startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                    startrunning.setEnabled(true);
                    if (subSendType == -2) {
                        startrunning.setText("完成送餐");
                    } else {
                        startrunning.setText("送货完成");
                    }
                    break;
                case 10:// 订单完成
                    startrunning.setBackgroundResource(R.drawable.notes_bg);
                    startrunning.setText("任务已完成");
                    startrunning.setTextColor(context.getResources().getColor(R.color.lightgray));
                    startrunning.setEnabled(false);
                    break;
                default:
                    startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                    startrunning.setText("开始任务");
                    startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                    startrunning.setEnabled(true);
                    break;
            }
        } else {
            // For help-style orders, state 4 or above means started, so 10 and 11 show done and
            // disable the button and any other such state shows continue; below 4 shows start.
            if (OrderModel.getOrderType(sendtype) == 1) {// 帮单逻辑
                if (State >= 4) {
                    if (State == 10 || State == 11) {
                        startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                        startrunning.setText("任务已完成");
                        startrunning.setTextColor(context.getResources().getColor(R.color.lightgray));
                        startrunning.setEnabled(false);
                    } else {
                        startrunning.setText("继续任务");
                        startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                        startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                        startrunning.setEnabled(true);
                    }
                } else {
                    startrunning.setText("开始任务");
                    startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                    startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                    startrunning.setEnabled(true);
                }
            } else {
                // For other orders, state 4 and the delivery states share the continue label, 10
                // and 11 have their own finished labels, and unknown states fall back to start.
                switch (State) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                        startrunning.setText("开始任务");
                        startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                        startrunning.setEnabled(true);
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 61:
                    case 62:
                    case 4:
                    case 41:
                    case 42:
                        startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                        startrunning.setText("继续任务");
                        startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                        startrunning.setEnabled(true);
                        break;
                    case 10:// 订单完成
                        startrunning.setBackgroundResource(R.drawable.notes_bg);
                        startrunning.setText("任务已完成");
                        startrunning.setTextColor(context.getResources().getColor(R.color.lightgray));
                        startrunning.setEnabled(false);
                        break;
                    case 11:// 返程完成
                        startrunning.setBackgroundResource(R.drawable.notes_bg);
                        startrunning.setText("返程完成");
                        startrunning.setTextColor(context.getResources().getColor(R.color.lightgray));
                        startrunning.setEnabled(false);
                        break;
                    default:
                        startrunning.setBackgroundResource(R.drawable.orange_submit_btn_bg);
                        startrunning.setText("开始任务");
                        startrunning.setTextColor(context.getResources().getColor(com.photoselector.R.color.white));
                        startrunning.setEnabled(true);
                        break;
                }
            }
        }
    }

    /**
     * Writes a status word for the order. Help-style orders get an in-progress word from state 4
     * upward and an empty text below it. Other orders first toggle the optional label by
     * menInBlack == 1, then map the state, with the pickup-phase text varying by send type. States
     * not listed leave the previous text in place.
     */
    private void updateOrderState(int state, int sendtype, TextView order_state, View office_run_man_label,
                                  int menInBlack) {
        if (OrderModel.getOrderType(sendtype) == 1) {// 帮单逻辑
            if (state >= 4) {
                order_state.setText("进行中");
            } else {
                order_state.setText("");
            }
        } else {
            if (menInBlack == 1) {
                if (office_run_man_label != null) {
                    office_run_man_label.setVisibility(View.VISIBLE);
                }
            } else {
                if (office_run_man_label != null) {
                    office_run_man_label.setVisibility(View.GONE);
                }
            }
            switch (state) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 41:
                case 42:
                    switch (sendtype) {
                        case 0:
                        case 11:
                        case 13:
                        case 17:
                            order_state.setText("待取货");
                            break;
                        case 1:
                        case 5:
                            order_state.setText("待购买");
                            break;
                        case 3:
                        case 12:
                        case 14:
                            order_state.setText("待取货");
                            break;
                        default:
                            order_state.setText("待取货");
                            break;
                    }
                    break;
                case 5: // 5:配送中
                    order_state.setText("配送中");
                    break;
                case 6:
                case 61:
                case 62:
                    order_state.setText("待签收");
                    break;
                case 10:// 订单完成
                    order_state.setText("订单完成");
                    break;
                case 11:// 返程完成
                    order_state.setText("返程完成");
                    break;
                case 7:// 申请返程
                    order_state.setText("申请返程");
                    break;
                case 8:// 返程中
                    order_state.setText("返程中");
                    break;
            }
        }
    }

    /**
     * Appends an action word to the given time text chosen by send type: queueing for 4, help for
     * 6, 7, 9 and 16, car pickup for 8, purchase for 1 and 5, and pickup for everything else.
     */
    private void setCostView(String Title, TextView time_description, int sendtype) {
        if (sendtype == 4) {
            String str = Title + "开始排队";
            time_description.setText(str);
        } else if (sendtype == 6 || sendtype == 7) {
            String str = Title + "开始帮帮";
            time_description.setText(str);
        } else if (sendtype == 16) {
            String str = Title + "开始帮帮";
            time_description.setText(str);
        } else if (sendtype == 9) {
            String str = Title + "开始帮帮";
            time_description.setText(str);
        } else if (sendtype == 8) {
            String str = Title + "开始取车";
            time_description.setText(str);
        } else if (sendtype == 1 || sendtype == 5) {
            String str = Title + "购买";
            time_description.setText(str);
        } else {
            String str = Title + "取货";
            time_description.setText(str);
        }
    }

    //--------------------------------------------------------------------
    //事件响应
    void setTag(View view, int position, int type, int multNum) {
        // A new map is made per view so that each control keeps its own position, action and
        // sub-order number; onClick unboxes all three keys, so every tag must carry all of them.
        HashMap<String, Integer> itemMap = new HashMap<>();
        itemMap.put("Position", position);
        itemMap.put("Type", type);
        itemMap.put("MultNum", multNum);
        view.setTag(itemMap);
    }


    @Override
    public void onClick(View v) {

        // A tag that is not a map makes the cast throw and is caught, leaving itemMap null, so
        // such clicks do nothing.
        Map<String, Integer> itemMap = null;
        try {
            itemMap = (Map<String, Integer>) v.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemMap != null) {
            int typeInt = itemMap.get("Type");
            int positioinInt = itemMap.get("Position");
            int multNum = itemMap.get("MultNum");
            DoneModel model = null;
            // The stored position is checked against the current list because the list can have
            // been cleared or reloaded since the row was bound; a stale position shows the
            // invalid-order toast.
            if (positioinInt < lists.size()) {
                model = lists.get(positioinInt);
            }
            if (model == null) {
                Toast.makeText(context, "无效订单 下拉刷新重试", Toast.LENGTH_SHORT).show();
            } else {
                if (typeInt == GIVE_OTHERS) {// 转单
                    // The transfer confirmation dialog is created once and reused; each click sets
                    // a new confirm listener bound to the tapped order.
                    TurnOrderListener mListener = new TurnOrderListener(this, model);
                    if (mCommonSureTipDialog == null) {
                        mCommonSureTipDialog = new CommonSureTipDialog(context);
                    }
                    mCommonSureTipDialog.setTitle("提示", false);
                    mCommonSureTipDialog.setContent("您是否确认转单");
                    mCommonSureTipDialog.setSureDialog("确认");
                    mCommonSureTipDialog.setCancelDialog("取消");
                    mCommonSureTipDialog.setSureOnClickListener(mListener);
                    mCommonSureTipDialog.show();
                } else if (typeInt == ORDER_MESSAGE) {// 发消息
                    boolean isNoCallMe = Utility.isNoCallMe(model.getCallMeWithTake(), model.getPubPhone(),
                            model.getPubUserMobile());
                    // A sub-order number above zero is an index plus one into the combined order's
                    // list; an index beyond the list shows the invalid sub-order toast.
                    if (multNum > 0) {
                        int subIndex = multNum - 1;
                        if (subIndex < model.getMultOrderlList().size()) {// 子单id
                            Utility.statistics(context, ToDoneAdapter.class.getSimpleName(),
                                    FinalsChatActivity.class.getSimpleName(), "ToUserSingleChat");
                            MultOrder multOrder = model.getMultOrderlList().get(subIndex);
                            Utility.StartSingleChat(context, app, "下单人", multOrder.getUserJImId(), "用户", "",
                                    model.getOrderSource(), isNoCallMe, model.getPubUserMobile());
                        } else {
                            Toast.makeText(context, "无效子单 下拉刷新重试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.statistics(context, ToDoneAdapter.class.getSimpleName(),
                                FinalsChatActivity.class.getSimpleName(), "ToUserSingleChat");
                        Utility.StartSingleChat(context, app, "下单人", model.getUserJImId(), "用户", "",
                                model.getOrderSource(), isNoCallMe, model.getPubUserMobile());
                    }

                    // Refreshes the rows after the chat is started.
                    this.notifyDataSetChanged();
                } else if (typeInt == BLACK_MAN_LABEL) {// 描述
                    if (mDialogOfficeRunManDescribe == null) {
                        mDialogOfficeRunManDescribe = new DialogOfficeRunManDescribe(context);
                    }
                    // The description dialog is created once and shown only when it is not already
                    // on screen, so repeated taps do not stack it.
                    if (!mDialogOfficeRunManDescribe.isShowing()) {
                        mDialogOfficeRunManDescribe.show();
                    }
                } else if (typeInt == START_RUNNING) {// 进入订单详情
                    // Sub-order taps open the detail screen for that sub-order's ID; e.g. number 2
                    // reads index 1, and a list of one entry shows the invalid sub-order toast
                    // instead.
                    if (multNum > 0) {
                        Intent intent = Utility.getOrderInfoIntent(context, model.getSendType(), model.getServiceType());
                        int subIndex = multNum - 1;
                        if (subIndex < model.getMultOrderlList().size()) {// 子单id
                            intent.putExtra("order", model.getMultOrderlList().get(subIndex).getOrderID());
                            intent.putExtra("isCanBack", 1);
                            intent.putExtra("IsAssignment", model.getIsAssignment());
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "无效子单 下拉刷新重试", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent intent = Utility.getOrderInfoIntent(context, model.getSendType(), model.getServiceType());
                        // Help-style orders open the detail screen without the isCanBack extra;
                        // all other orders pass isCanBack = 1.
                        if (OrderModel.getOrderType(model.getSendType()) == 1) {// 帮帮
                            intent.putExtra("order", model.getOrderID());
                            intent.putExtra("IsAssignment", model.getIsAssignment());
                            context.startActivity(intent);
                        } else {
                            intent.putExtra("order", model.getOrderID());
                            intent.putExtra("isCanBack", 1);
                            intent.putExtra("IsAssignment", model.getIsAssignment());
                            context.startActivity(intent);
                        }
                    }
                } else if (typeInt == START_OPERATE_ORDER) {    //操作订单
                    int state = 0;
                    // Maps the order's state to the requested step: states 0–3 send step 1 and
                    // 4/41/42 send step 2 at once, while delivery states send step 3 only after
                    // the completion dialog is confirmed. Any other state sends nothing.
                    switch (model.getState()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            state = 1;
                            OperateReq req = new OperateReq(model.getOrderID(), state, "", model.getState(), 1);
                            StartOperateOrder(req);
                            break;
                        case 4:
                        case 41:
                        case 42:
                            state = 2;
                            OperateReq req2 = new OperateReq(model.getOrderID(), state, "", model.getState(), 1);
                            StartOperateOrder(req2);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 61:
                        case 62:
                            state = 3;
                            OperateReq req3 = new OperateReq(model.getOrderID(), state, "", model.getState(), 1);
                            ShowCompleteDialog(req3);
                            break;
                    }
                } else if (typeInt == CONTACT_USER_DIALOG) {    // 电话联系用户
                    // Before state 5 the call goes to the order's publisher phone; from state 5
                    // onward it goes to the receiver's phone.
                    if (model.getState() < 5) {
                        Utility.CallPhone(context, model.getPubPhone());
                    } else {
                        Utility.CallPhone(context, model.getReceiverPhone());
                    }
                } else if (typeInt == CLICK_PICTURE) { //跳转至图片详情

                    Intent intent = new Intent(context, PreviewImageActivity.class);
                    String imagePathString = model.getPhotoOrderImgUrl();
                    // With no image URL the preview is not started and the tap has no effect.
                    if (!TextUtils.isEmpty(imagePathString)) {
                        intent.putExtra("ImageUrl", imagePathString);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The completion dialog is created once with mode 3 and reused. Its listener is replaced on
     * every call so that confirming posts the latest request; only button value 1 posts it, and
     * any other choice closes without a request.
     */
    private void ShowCompleteDialog(OperateReq req) {
        if (mCompleteDialog == null) {
            mCompleteDialog = new CommonDialog(context, 3);
        }
        final OperateReq mOperateReq = req;
        CommonDialog.onCommonDialogClickListener clickListener = new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(BaseDialog mDialog, int which) {
                if (which == 1) {
                    StartOperateOrder(mOperateReq);
                }
            }
        };
        mCompleteDialog.setOnCommonDialogClickListener(clickListener);
        mCompleteDialog.show();
    }

    //--------------------------------------------------------------------
    //转单
    CommonSureTipDialog mCommonSureTipDialog;
    /**
     * Holds the one transfer request in flight; StopTurnOrder stops it and clears the field before
     * a new one starts or when the adapter is destroyed.
     */
    NetConnectionOrderToOther connectionOrderToOther = null;

    /**
     * Runs the transfer for the confirmed order: closes the confirmation dialog, stops any earlier
     * transfer, then posts the new one. Failure toasts the server message, and success asks the
     * fragment to refetch the list so the transferred order disappears.
     */
    @FCallback(name = CommonSureTipDialog.class)
    public void StartTurnOrder(DoneModel model) {
        if (mCommonSureTipDialog != null) {
            mCommonSureTipDialog.dismiss();
        }
        StopTurnOrder();
        connectionOrderToOther = new NetConnectionOrderToOther(context, new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object connection) {
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(context, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
                if (third != null) {
                    third.getListInformation();
                }
            }
        });
        connectionOrderToOther.PostData(model.getOrderID(),model);
    }

    private void StopTurnOrder() {
        if (connectionOrderToOther != null) {
            connectionOrderToOther.StopThread();
            connectionOrderToOther = null;
        }
    }

    //开始操作订单
    NetConnectionSchoolOperateOrder mNetConnectionSchoolOperateOrder;

    /**
     * Stops any earlier status request before posting this one, so at most one is in flight. Both
     * success and failure only toast the server message; the list is not refetched here, so rows
     * keep their old state until the next reload.
     */
    private void StartOperateOrder(OperateReq req) {
        StopOperateOrder();
        NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onCanceled(Object connection) {
            }

            @Override
            public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
                Utility.toastGolbalMsg(context, mCode.getMessage());
            }

            @Override
            public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {

                Utility.toastGolbalMsg(context, mCode.getMessage());

            }
        };
        mNetConnectionSchoolOperateOrder = new NetConnectionSchoolOperateOrder(context, mCallback);
        mNetConnectionSchoolOperateOrder.PostData(req);
    }

    /**
     * Also called by onDestroy, so a pending status request is stopped when the screen goes away.
     */
    private void StopOperateOrder() {
        if (mNetConnectionSchoolOperateOrder != null) {
            mNetConnectionSchoolOperateOrder.StopThread();
            mNetConnectionSchoolOperateOrder = null;
        }
    }

    //--------------------------------------------------------------------
    //传入内容进行显示
    @FCallback(name = FragmentThird.class)
    public void reloadData(List<DoneModel> list) {
        // Copies the entries into the adapter's own list instead of keeping the caller's list;
        // passing null makes addAll throw, and an empty list brings back the single placeholder
        // row.
        lists.clear();
        lists.addAll(list);
        notifyDataSetChanged();
    }

    //清空列表
    public void CleanList() {
        // After clearing, getCount reports one row and the placeholder is shown.
        lists.clear();
        this.notifyDataSetChanged();
    }

    CommonDialog mCompleteDialog;
    private DialogOfficeRunManDescribe mDialogOfficeRunManDescribe;

    //--------------------------------------------------------------------
    //订单标签
    public static void UpdateOrderMark(TextView textView, String IsAssign, String IsSubscribe, int OrderType, int LabelType) {
        // Later checks override earlier ones, so the background ends as welfare over assigned over
        // label type 1 over subscribe; e.g. subscribe "1", label type 1 and assigned "1" keep the
        // reservation text with the assigned background, and order type 4 overrides both text and
        // background.
        if ("1".equals(IsSubscribe)) {
            textView.setText("预约");
            textView.setBackgroundResource(R.drawable.order_list_yy_out);
        } else {
            textView.setText("实时");
            textView.setBackgroundResource(R.drawable.order_list_ss_out);
        }
        if (LabelType == 1) {
            textView.setBackgroundResource(R.drawable.order_list_xs_out);
        }
        if ("1".equals(IsAssign)) {
            textView.setBackgroundResource(R.drawable.order_list_zp);
        }
        if (OrderType == 4) {// 福利单
            textView.setText("福利单");
            textView.setBackgroundResource(R.drawable.order_list_fl_out);
        }
    }

    //--------------------------------------------------------------------
    //点击拍照接口
    public interface OnTakePhotoListener {
        /**
         * Callback for a photo action on an order; it is stored by setOnTakePhotoListener.
         */
        void OnTakePhoto(OrderModel model);
    }

    OnTakePhotoListener onTakePhotoListener;

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        onTakePhotoListener = listener;
    }

    //--------------------------------------------------------------------
    //退出
    public void onDestroy() {
        // Stops both network requests first so that their callbacks cannot toast or reload after
        // the screen closes, then dismisses and drops each dialog. The image loader is destroyed
        // last and set to null, so rows bound after this would get no loader.
        StopTurnOrder();
        StopOperateOrder();
        if (mCommonSureTipDialog != null) {
            mCommonSureTipDialog.dismiss();
            mCommonSureTipDialog = null;
        }
        if (mDialogOfficeRunManDescribe != null) {
            mDialogOfficeRunManDescribe.dismiss();
        }
        mDialogOfficeRunManDescribe = null;
        if (mCompleteDialog != null) {
            mCompleteDialog.dismiss();
        }
        mCompleteDialog = null;
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
    }
}
