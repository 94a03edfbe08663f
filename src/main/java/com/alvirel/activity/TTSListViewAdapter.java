/*
 * Binds a list of MainModel orders to rows for MainVoiceActivity, and turns taps on those rows
 * into grab requests, order-detail requests or dialogs. When the list is empty it still reports
 * one row, which is a QR placeholder or a blank picture depending on the service type and the
 * user's permissions. Each clickable child is tagged by setTag with a map of its position and an
 * action code, and the shared onClick reads that map back to pick the action. Grab and detail
 * requests each keep one live connection in a field, and the previous one is stopped before a new
 * one starts. onDestroy stops both requests and releases the dialogs and the image loader.
 */
package com.alvirel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.activity.newres.InviteQRImageView;
import com.alvirel.anno.FCallback;
import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.push.chat.PreviewImageActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.voice.OrderMapView;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSmartGrab;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.MultOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.view.DialogOfficeRunManDescribe;
import com.milanix.beltanex.worker.view.OrderAddressView;
import com.milanix.beltanex.worker.view.OrderDistanceView;
import com.milanix.beltanex.worker.view.PictureOrderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTSListViewAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Action codes stored under the "Type" key of a view's tag map and compared in onClick. Every
	 * code in use must differ from the others, including BLACK_MAN_LABEL.
	 */
	public static int GRAB = 0x001;
	public static int ORDER_DETAIL = 0x002;
	public static int MAP_DETAIL = 0x004;
	public static final int CLICK_PICTURE = 0x005;
	// constant of office run man label
	static final int BLACK_MAN_LABEL = 0x003;
	/**
	 * Host activity, used as the Context for inflation and dialogs and as the target of refresh,
	 * detail and grab-failure callbacks.
	 */
	MainVoiceActivity context;
	BaseApplication app;

	/**
	 * Backing rows. Positions stored in click tags index into this list, so they no longer match
	 * their rows if the list changes before a tap.
	 */
	public List<MainModel> lists;
	/**
	 * Compared with 1 and 2 below. 1 selects quick-order behaviour: quick permission, quick blank
	 * image, grab button and quick list refresh. 2 is checked against the single permission.
	 */
	private int ServiceType;

	/**
	 * At most one grab request and one detail request are held here, and each start method stops
	 * the held one first.
	 */
	NetConnectionSmartGrab connectionSmartGrab;
	NetConnectionOrderDetail connOrderDetail = null;

	private DialogOfficeRunManDescribe mDialogOfficeRunManDescribe;
	FImageLoader fImageLoader;

	public TTSListViewAdapter(MainVoiceActivity context, int ServiceType) {
		this.context = context;
		this.ServiceType = ServiceType;
		app = Utility.getBaseApplication(context);
		lists = new ArrayList<MainModel>();
		fImageLoader = new FImageLoader(context);
	}

	@Override
	public int getCount() {
		// An empty list still reports one row, so the placeholder view chosen in getItemViewType
		// is drawn.
		return lists.size() == 0 ? 1 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// With no orders the placeholder row has no model, so the position itself is returned.
		return lists.size() == 0 ? position : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is an order row, and an empty list yields 0 (QR placeholder) or 2 (blank
		// picture). For example, ServiceType 2 without the single permission gives 2, while
		// ServiceType 2 with it gives 0.
		int view_type = 1;
		if (lists.size() <= 0) {
			boolean isHas = ServiceType == 2
					&& !app.getBaseUserInfoConfig().hasSinglePermission();
			boolean isQuickNo = ServiceType == 1
					&& !app.getBaseUserInfoConfig().hasQuickPermission();
			view_type = (isHas || isQuickNo) ? 2 : 0;
		}
		return view_type;
	}

	@Override
	public int getViewTypeCount() {
		// Three types, 0, 1 and 2, matching the values getItemViewType returns.
		return 3;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled views are recognised by tags keyed on the layout ids, because views of all
		// three layouts can come back through the same convertView.
		int view_Type = getItemViewType(position);
		switch (view_Type) {
		case 0:
			InviteQRImageView invite_qr;
			// A view is reused only if it already carries the refresh tag. Otherwise the layout is
			// inflated and the QR image is set up once.
			if (view == null
					|| view.getTag(R.layout.item_refreshview) == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_refreshview, null);
				invite_qr = (InviteQRImageView) view
						.findViewById(R.id.invite_qr);
				invite_qr.setfImageLoader(fImageLoader);
				invite_qr.ShowQRbg();
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(params);
				// Marks this view as the QR placeholder, so it is reused for type 0 and rejected
				// for type 1.
				view.setTag(R.layout.item_refreshview, "REFRESHVIEW");
			}
			break;
		case 1:
			// A recycled placeholder must not be bound as an order row, so either placeholder tag
			// forces a fresh list_adapter inflation.
			if (view == null
					|| (view.getTag(R.layout.item_refreshview) != null)
					|| (view.getTag(R.layout.item_blank) != null)) {
				view = LayoutInflater.from(context).inflate(
						R.layout.list_adapter, null);
			}
			InitOrderItem(view, lists.get(position), position);
			break;
		case 2:
			if (view == null || view.getTag(R.layout.item_blank) == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.item_blank, null);
				View blank_image_view = view
						.findViewById(R.id.blank_image_view);
				if (blank_image_view != null) {
					fImageLoader.setBitmapConfig();
					if (ServiceType == 1) {
						fImageLoader.display(blank_image_view,
								"assets/list_quick_blank_bg.png");
					} else {
						fImageLoader.display(blank_image_view,
								"assets/list_blank_bg.png");
					}
				}
				// Height is taken from the parent so the blank picture fills the visible list
				// area.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, parent
								.getHeight());
				view.setLayoutParams(params);
				view.setTag(R.layout.item_blank, "BLANKVIEW");
			}
			break;
		}
		return view;
	}

	/**
	 * Fills one order row from model. The position is stored in click tags so onClick can find the
	 * model again, and child views are looked up through DeviceUtils.getHolderView on every bind.
	 */
	private void InitOrderItem(View view, MainModel model, int position) {

		int sendType = model.getSendType();
		int MultOrder = 1;

		// If reading the count throws, the row falls back to single-order display with MultOrder
		// left at 1.
		try {
			MultOrder = model.getMultOrderNum();
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tv_order_type = (TextView) DeviceUtils.getHolderView(view,
				R.id.tv_order_type);
		tv_order_type
				.setText(OrderModel.GetOrderTypeName(sendType,
						model.getIsUUQBuy(), model.getServiceType()));

		TextView tv_good_type = (TextView) DeviceUtils.getHolderView(view,
				R.id.tv_good_type);
		View trans_line = DeviceUtils
				.getHolderView(view, R.id.trans_line);

		setGoodType(tv_good_type, trans_line, MultOrder, model.getSendType(),
				model.getGoodsType());

		TextView order_type_view = (TextView) DeviceUtils.getHolderView(view,
				R.id.order_type_view);
		ToDoneAdapter.UpdateOrderMark(order_type_view, "0",
				model.getIsSubscribe(), model.getOrderType(),
				model.getLabelType());

		TextView order_start_time = (TextView) DeviceUtils.getHolderView(view,
				R.id.order_start_time);

		// Service type 1 shows the model's own time note. School order type 2 shows a fixed
		// immediate-pickup text, and anything else builds the start time from the current time and
		// the subscription fields.
		if (model.getServiceType() == 1) {
			order_start_time.setText(model.getTimeNote());
		} else {

			if (Utility.getSchoolOrderType(model.getServiceType(),
					model.getSendType()) == 2) {

				order_start_time.setText("立即取货");
			} else {

				order_start_time
						.setText(OrderModel
								.GetOrderStartTime(FormatTime(),
										model.getSendType(),
										model.getIsSubscribe(),
										model.getSubscribeTime(), false, app));
			}

		}

		// Subscribed orders ("1") get the reservation colour, and all others get the orange
		// colour.
		if ("1".equals(model.getIsSubscribe())) {
			order_start_time.setTextColor(context.getResources().getColor(
					R.color.order_list_yy_inner));
		} else {
			order_start_time.setTextColor(context.getResources().getColor(
					com.alvirel.chat.R.color.color_ff8b03));
		}

		TextView feight_money = (TextView) DeviceUtils.getHolderView(view,
				R.id.feight_money);

		String money;
		// Orders carrying sub-orders show the total amount, and single orders show the freight
		// amount. Braces wrap the amount, as in "¥{" + "12.5" + "}", and the count computed from
		// them is passed with the text to setFgbNewText.
		if (model.getMultOrderNum() > 1) {
			money = "¥{" + model.getTotalMoney() + "}";
		} else {
			money = "¥{" + model.getFreightMoney() + "}";
		}
		int count = Utility.getCount(money, "{", "}");

		// Picture orders show a fixed settle-on-completion label instead of an amount.
		if (OrderModel.isPictureOrder(sendType)) {
			OrderMapView.changeTextStyle(context, feight_money, "完成结算", 0,
					"完成结算".length(), 25, 0);
		} else {

			if (Utility.getSchoolOrderType(model.getServiceType(),
					model.getSendType()) == 2) {
				feight_money.setTextColor(context.getResources().getColor(
						com.alvirel.chat.R.color.color_ff8b03));
				Utility.setFgbNewText(context, feight_money, money, count,
						DensityUtil.dip2px(context, 32),
						com.alvirel.chat.R.color.color_ff8b03, 0);
			} else {
				feight_money.setTextColor(context.getResources().getColor(
						R.color.color_1A1A1A));
				Utility.setFgbNewText(context, feight_money, money, count,
						DensityUtil.dip2px(context, 32),
						R.color.color_1A1A1A, 0);
			}
		}

		NotesViewGroup notesViewGroup = (NotesViewGroup) DeviceUtils
				.getHolderView(view, R.id.order_extra_notes);
		notesViewGroup.setFImageloader(fImageLoader);
		notesViewGroup.updateView(model);

		OrderAddressView orderAddressView = (OrderAddressView) DeviceUtils
				.getHolderView(view, R.id.order_address);

		orderAddressView.UpdateOrderModel(model, fImageLoader);

		// Only picture orders get a tappable picture, which opens the image preview through
		// CLICK_PICTURE.
		if (OrderModel.isPictureOrder(sendType)) {
			PictureOrderView pictureOrderView = orderAddressView
					.getPictureOrder();
			if (pictureOrderView != null) {
				pictureOrderView.setOnClickListener(this);
				setTag(pictureOrderView, position, CLICK_PICTURE);
			}
		}

		View ll_btn_grab = DeviceUtils.getHolderView(view, R.id.ll_btn_grab);
		TextView btn_grab = (TextView) DeviceUtils
				.getHolderView(view, R.id.btn_grab);

		// Quick service or school order type 2 tags the button as GRAB. Every other row tags it
		// ORDER_DETAIL with a view-order label, and the button is visible in both cases.
		if (ServiceType == 1
				|| Utility.getSchoolOrderType(model.getServiceType(),
						model.getSendType()) == 2) {
			btn_grab.setText("立即抢单");
			ll_btn_grab.setVisibility(View.VISIBLE);
			setTag(btn_grab, position, GRAB);
			btn_grab.setOnClickListener(this);
		} else {
			btn_grab.setText("查看订单");
			ll_btn_grab.setVisibility(View.VISIBLE);
			setTag(btn_grab, position, ORDER_DETAIL);
			btn_grab.setOnClickListener(this);
		}

		View is_mult = DeviceUtils.getHolderView(view, R.id.is_mult);
		if (model.getMultOrderNum() > 1) {
			is_mult.setVisibility(View.VISIBLE);
		} else {
			is_mult.setVisibility(View.GONE);
		}
		TextView tv_mult_money = (TextView) DeviceUtils.getHolderView(view,
				R.id.tv_mult_money);
		setIsMult(tv_mult_money, model.getGoodsType(),
				model.getFreightMoney(), false);

		LinearLayout mult_order_ll = (LinearLayout) DeviceUtils.getHolderView(
				view, R.id.mult_order_ll);
		// Sub-order views are rebuilt on each bind after removeAllViews, so a recycled row never
		// keeps the sub-orders of its previous order.
		if (MultOrder > 1) {
			List<MultOrder> multLists = model.getMultOrderlList();
			mult_order_ll.removeAllViews();
			for (int i = 0; i < multLists.size(); i++) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);

				mult_order_ll.addView(
						getMultView(multLists.get(i),
								model.getIsSubscribe(), position), params);
			}
			mult_order_ll.setVisibility(View.VISIBLE);
		} else {
			mult_order_ll.setVisibility(View.GONE);
		}

		OrderDistanceView order_distance = (OrderDistanceView) DeviceUtils
				.getHolderView(view, R.id.order_distance);
		// School order type 1 hides the distance view, but the distance info area below is still
		// tagged MAP_DETAIL and clickable.
		if (Utility.getSchoolOrderType(model.getServiceType(),
				model.getSendType()) == 1) {
			order_distance.setVisibility(View.GONE);
		} else {
			order_distance.setVisibility(View.VISIBLE);
			order_distance.UpdateData(model);
		}
		View order_distance_info = DeviceUtils.getHolderView(view,
				R.id.order_distance_info);
		
		setTag(order_distance_info, position, MAP_DETAIL);
		order_distance_info.setOnClickListener(this);

	}

	/**
	 * Builds one sub-order view by inflating the full row layout. It then hides the parts a
	 * sub-order does not use: type info, grab button and top line.
	 */
	private View getMultView(MultOrder multOrder, String IsSubscribe,
			int position) {
		View item = LayoutInflater.from(context).inflate(R.layout.list_adapter,
				null);
		DeviceUtils.getHolderView(item, R.id.order_type_info).setVisibility(
				View.GONE);

		TextView tv_order_type = (TextView) DeviceUtils.getHolderView(item,
				R.id.tv_order_type);
		tv_order_type.setText(OrderModel.GetOrderTypeName(multOrder
				.getSendType()));

		TextView order_type_view = (TextView) DeviceUtils.getHolderView(item,
				R.id.order_type_view);
		ToDoneAdapter.UpdateOrderMark(order_type_view, "0", IsSubscribe,
				multOrder.getOrderType(), multOrder.getLabelType());

		TextView feight_money = (TextView) DeviceUtils.getHolderView(item,
				R.id.feight_money);

		String money = "¥{" + multOrder.getFreightMoney() + "}";
		int count = Utility.getCount(money, "{", "}");

		Utility.setFgbNewText(context, feight_money, money, count,
				DensityUtil.dip2px(context, 32),
				com.alvirel.chat.R.color.color_1a1a1a, 0);

		NotesViewGroup notesViewGroup = (NotesViewGroup) DeviceUtils
				.getHolderView(item, R.id.order_extra_notes);
		notesViewGroup.setFImageloader(fImageLoader);
		notesViewGroup.parseMultOrder(multOrder);

		OrderAddressView orderAddressView = (OrderAddressView) DeviceUtils
				.getHolderView(item, R.id.order_address);
		orderAddressView.UpdateSubOrderModel(multOrder);

		DeviceUtils.getHolderView(item, R.id.ll_btn_grab).setVisibility(
				View.GONE);
		View top_line = DeviceUtils.getHolderView(item, R.id.top_line);
		top_line.setVisibility(View.GONE);

		DeviceUtils.getHolderView(item, R.id.is_mult)
				.setVisibility(View.VISIBLE);

		TextView tv_mult_money = (TextView) DeviceUtils.getHolderView(item,
				R.id.tv_mult_money);
		setIsMult(tv_mult_money, multOrder.getGoodsType(),
				multOrder.getFreightMoney(), true);

		OrderDistanceView order_distance = (OrderDistanceView) DeviceUtils
				.getHolderView(item, R.id.order_distance);
		order_distance.UpdateData(multOrder);

		return item;
	}

	/**
	 * Shows the goods type label and its separator line. MultOrder above 1 shows the fixed
	 * combined-order label. Otherwise the label shows only for a non-empty GoodType and is hidden
	 * for null or empty.
	 */
	public static void setGoodType(TextView textView, View lineView,
			int MultOrder, int sendType, String GoodType) {
		if (OrderModel.isPictureOrder(sendType)) {
			textView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		if (MultOrder > 1) {
			textView.setText("捎带单");
			textView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			if (!TextUtils.isEmpty(GoodType)) {
				textView.setText(GoodType);
				textView.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			}
		}
	}

	/****
	 * 按"($)"拆分地址，后半部分作为补充信息显示
	 ******/
	public static void setNearBuyAddr(TextView startAdd,
			TextView start_replenish, String Address) {
		// Splits on the literal "($)" marker. "A($)B" puts A in startAdd and shows B below it.
		// "A($)" yields one part because split drops trailing empty strings, so the extra line is
		// hidden.
		if (Address.indexOf("($)") != -1) {
			try {
				String[] result = Address.split("\\(\\$\\)");
				if (result.length > 0) {
					startAdd.setText(result[0]);
				}
				if (result.length > 1) {
					start_replenish.setText(result[1]);
					start_replenish.setVisibility(View.VISIBLE);
				} else {
					start_replenish.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without the marker the whole address is shown, unless it is empty, in which case
			// startAdd keeps its earlier text.
			if (!TextUtils.isEmpty(Address))
				startAdd.setText(Address);
			start_replenish.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the main or sub order summary. For GoodType "docs", money "10" and isIncidentally
	 * false the text is "主单:docs  |  跑腿费:10元". An empty GoodType drops the colon part, and a null
	 * textView leaves nothing set.
	 */
	public static void setIsMult(TextView textView, String GoodType,
			String money, boolean isIncidentally) {
		StringBuffer buffer = new StringBuffer();
		if (!isIncidentally) {
			buffer.append("主单");
		} else {
			buffer.append("子单");
		}

		if (!TextUtils.isEmpty(GoodType)) {
			buffer.append(":" + GoodType);
		}
		buffer.append("  |  跑腿费:");
		buffer.append(money);
		buffer.append("元");

		if (textView != null) {
			textView.setText(buffer.toString());
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String FormatTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	public void onClick(View view) {
		// A view whose tag is not a Map leaves itemMap null after the caught cast failure, and the
		// click is ignored.
		Map<String, Integer> itemMap = null;
		try {
			itemMap = (Map<String, Integer>) view.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (itemMap != null) {
			int typeInt = itemMap.get("Type");
			int positioinInt = itemMap.get("Position");
			MainModel model = null;
			// A stale position after the list shrank throws here, and the exception is caught and
			// the click dropped.
			try {
				model = lists.get(positioinInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (model == null) {
				return;
			}

			if (typeInt == GRAB) {
				int sendType = model.getSendType();
				// Send types 1 and 5 go through ShowBuyDialog. The dialog is reused, so its
				// listener and model are reset each time, and only confirm (which 1) starts a grab
				// with the dialog's current model.
				if (1 == sendType || 5 == sendType) {
					if (dialog_code == null) {
						dialog_code = new ShowBuyDialog(context);
					}
					CommonDialog.onCommonDialogClickListener dialogClickListener = new CommonDialog.onCommonDialogClickListener() {

						@Override
						public void onClick(BaseDialog mDialog, int which) {
							if (which == 0) {
								mDialog.dismiss();
							} else if (which == 1) {
								// 点击了确定
								if (mDialog instanceof ShowBuyDialog) {
									startGrab(((ShowBuyDialog) mDialog)
											.getModel());
								}
							}
						}
					};

					dialog_code.setOnCommonDialogClickListener(dialogClickListener);
					dialog_code.InitData(model);
					if (!dialog_code.isShowing()) {
						dialog_code.show();
					}

					return;
				} else {

					// Other send types branch three ways: subscribed orders open the reservation
					// dialog, quick-service orders ask for confirmation, and everything else grabs
					// at once.
					if ("1".equals(model.getIsSubscribe())) {
						showYuYueDialog(model);
					} else {
						if (model.getServiceType() == 1) {
							showQuickGrabDialog(model);
						} else {
							startGrab(model);
						}
					}
					return;
				}

			} else if (typeInt == ORDER_DETAIL) {
				// Detail mode is 0 here and 1 for MAP_DETAIL. On success, mode 0 maps to
				// initViewData(model, false) and mode 1 to initViewData(model, true).
				StartGetOrderDetail(model.getOrderID(), 0, model.getServiceType());
				return;

			} else if (typeInt == BLACK_MAN_LABEL) {

				if (mDialogOfficeRunManDescribe == null) {
					mDialogOfficeRunManDescribe = new DialogOfficeRunManDescribe(
							context);
				}
				if (!mDialogOfficeRunManDescribe.isShowing()) {
					mDialogOfficeRunManDescribe.show();
				}
				return;
			} else if (typeInt == MAP_DETAIL) {
				StartGetOrderDetail(model.getOrderID(), 1, model.getServiceType());
			} else if (typeInt == CLICK_PICTURE) {

				// The preview opens only when the order has a non-empty image URL.
				Intent intent = new Intent(context,
						PreviewImageActivity.class);
				String imagePathString = model.getPhotoOrderImgUrl();
				if (!TextUtils.isEmpty(imagePathString)) {
					intent.putExtra("ImageUrl", imagePathString);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * @description：根据OrderID 获取订单详情
	 * @param orderID
	 */
	private void StartGetOrderDetail(String orderID, final int typeInt,
			int serviceType) {
		// Cancels any detail request still running, so only the latest tap's result reaches the
		// activity.
		StopGetOrderDetail();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				// On failure the message is toasted. If the response still carried a model whose
				// voice state is not 1, the list for this adapter's service type is reloaded.
				Utility.toastGolbalMsg(context, mCode.getMessage());
				if (connection instanceof NetConnectionOrderDetail) {
					NetConnectionOrderDetail connOrderDetail = (NetConnectionOrderDetail) connection;
					OrderModel model = connOrderDetail.getModel();
					if (model != null && model.getVoiceState() != 1
							&& context != null) {
						// 刷新列表
						if (ServiceType == 1) {
							context.RefreshQuickOrderList();
						} else {
							context.RefreshOrderList();
						}
					}
				}
				// Every callback path clears the field, marking that no detail request is running.
				connOrderDetail = null;
			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConnectionOrderDetail) {
					NetConnectionOrderDetail connOrderDetail = (NetConnectionOrderDetail) connection;
					OrderModel model = connOrderDetail.getModel();
					if (model != null && context != null) {
						if (typeInt == 0) {
							context.initViewData(model, false);
						} else {
							context.initViewData(model, true);
						}
					}
				}
				connOrderDetail = null;
			}

			@Override
			public void onCanceled(Object connection) {
				connOrderDetail = null;
			}
		};
		connOrderDetail = new NetConnectionOrderDetail(context, true, true,
				mCallback);

		// The request gets the application's audio player and is posted with fixed extra arguments
		// plus the order's service type.
		connOrderDetail.setAudioPlayer(app.getAudioPlayer());
		connOrderDetail.PostData(orderID,1, 0, "0", null, serviceType);
	}

	/**
	 * @description：停止查询订单详情
	 */
	private void StopGetOrderDetail() {
		if (connOrderDetail != null) {
			connOrderDetail.StopThread();
			connOrderDetail = null;
		}
	}

	/**
	 * Replaces all rows; addData issues the one notifyDataSetChanged.
	 */
	public void reloadData(List<MainModel> list) {
		lists.clear();
		addData(list);
	}

	public void addData(List<MainModel> list) {
		lists.addAll(list);
		notifyDataSetChanged();
	}

	public void CleanList() {
		lists.clear();
		notifyDataSetChanged();
	}

	private YuYueDialog mYuYueDialog;// 预约框
	private CommonDialog mCommonDialog;
	private ShowBuyDialog dialog_code;


	/**
	 * Reuses one dialog and updates its model on each call. The countdown of 30 starts only when
	 * the dialog is newly shown, not when it is already open.
	 */
	private void showYuYueDialog(final MainModel model) {
		if (mYuYueDialog == null) {
			mYuYueDialog = new YuYueDialog(context, this);
		}
		mYuYueDialog.setMainModel(model);
		if (!mYuYueDialog.isShowing()) {
			mYuYueDialog.show();
			mYuYueDialog.startCountTime(30);
		}
	}

	/**
	 * Labels, colours and listener are reapplied on each call. Only which == 0 starts the grab,
	 * and any choice dismisses the dialog.
	 */
	private void showQuickGrabDialog(final MainModel model) {
		if (mCommonDialog == null) {
			mCommonDialog = new CommonDialog(context, 0);
		}

		mCommonDialog.setCommonTitle("确认抢单");
		mCommonDialog.setCommonContent("抢单成功后，务必将订单安全送达！");
		mCommonDialog.setSureButtonText("手滑误点");
		mCommonDialog.setCancelButtonText("确认抢单");

		if (mCommonDialog.getSureTextView() != null) {
			mCommonDialog.getSureTextView().setTextColor(
					context.getResources().getColor(com.alvirel.chat.R.color.color_999999));
		}
		if (mCommonDialog.getCancelTextView() != null) {
			mCommonDialog.getCancelTextView().setTextColor(
					context.getResources().getColor(R.color.comment_text_color));
		}

		mCommonDialog
				.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

					@Override
					public void onClick(BaseDialog mDialog, int which) {
						if (which == 0) {
							startGrab(model);
						}
						mCommonDialog.dismiss();
					}
				});
		mCommonDialog.show();
	}

	/**
	 * @description：开始抢单
	 */
	public void startGrab(MainModel model) {
		// Stops any previous grab first. On success a toast, a close broadcast and the static
		// refreshPacket flag report it. On failure the message and the connection's rob result go
		// to failGrab.
		StopGrab();
		connectionSmartGrab = new NetConnectionSmartGrab(context,
				new NetConnectionThread.FRequestCallBack() {

					@Override
					public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
						Utility.toastGolbalMsg(context, "抢单成功");
						Utility.sendCloseRedPacketBroadcast(context);
						MainVoiceActivity.refreshPacket = true;
					}

					@Override
					public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
						// 传递错误信息,并获得抢单结果
						if (context instanceof MainVoiceActivity) {
							if (connection instanceof NetConnectionSmartGrab) {
								NetConnectionSmartGrab connectionSmartGrab = (NetConnectionSmartGrab) connection;
								context.failGrab(mCode.getMessage(),
										connectionSmartGrab.getRobResult());
							}
						}
						return;
					}

					@Override
					public void onCanceled(Object connection) {
						return;
					}
				});
		connectionSmartGrab.setMainModel(model);
		connectionSmartGrab.PostData(model.getOrderID(), "0", model.getPointLocation(), model.getServiceType());
	}

	private void StopGrab() {
		if (connectionSmartGrab != null) {
			connectionSmartGrab.StopThread();
			connectionSmartGrab = null;
		}
	}

	/**
	 * Click tag shared with onClick. The keys "Position" and "Type" must match the ones read
	 * there.
	 */
	void setTag(View view, int position, int type) {
		Map<String, Integer> itemMap = new HashMap<String, Integer>();
		itemMap.put("Position", position);
		itemMap.put("Type", type);
		view.setTag(itemMap);

	}

	@FCallback(name = FragmentSecond.class)
	public void DeleteOrderID(String orderID) {
		for (int i = 0; i < lists.size(); ++i) {
			MainModel mainModel = lists.get(i);
			if (orderID.equals(mainModel.getOrderID())) {
				lists.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Shows the label only when menInBlack is 1 and hides it otherwise. A null view is ignored.
	 */
	private void checkBlackManLabel(int menInBlack, View office_run_man_label) {
		if (menInBlack == 1) {
			if (office_run_man_label != null)
				office_run_man_label.setVisibility(View.VISIBLE);
		} else {
			if (office_run_man_label != null)
				office_run_man_label.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops both pending requests and releases dialogs and image loader. The adapter should not be
	 * bound again afterwards, since fImageLoader is null.
	 */
	public void onDestroy() {
		// Pending grab and detail requests are stopped before any dialog is closed. Only the
		// office-run-man dialog reference is cleared, and the other dialogs stay assigned after
		// dismissal.
		StopGrab();
		StopGetOrderDetail();
		if (mDialogOfficeRunManDescribe != null) {
			mDialogOfficeRunManDescribe.dismiss();
		}
		mDialogOfficeRunManDescribe = null;
		if (mYuYueDialog != null) {
			mYuYueDialog.dismiss();
		}
		if (mCommonDialog != null) {
			mCommonDialog.dismiss();
		}
		if (dialog_code != null) {
			dialog_code.dismiss();
		}

		if (fImageLoader != null) {
			fImageLoader.onDestroy();
			fImageLoader = null;
		}
	}
}
