/*
 * Shows the delivery half of an order's progress as a column of step rows: call the receiver,
 * arrive, collect money, photograph a ticket, and confirm receipt. Each row's text, visibility,
 * enabled and selected state come from the order's state code, its send type and per-order flags
 * kept by the host activity. `refreshData` loads the order, works out a step-number offset, then
 * runs the row builders in a fixed order. Later builders read fields that earlier ones update. Row
 * clicks go to the host activity, to the parent `IndentStateFragment`, or to a network
 * operate-order request whose callback reports back to the activity.
 */
package com.veltavia.beltanex.worker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.dialog.NoCallMeDialog;
import com.alvirel.feedback.SubscaleImageActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;

import java.io.File;

/**
 * Must be hosted by `FgbIndentInformationActivity` and nested in an `IndentStateFragment`, because
 * `onCreate` casts both without checking.
 */
public class IndentStateGiveFragment extends Fragment implements
		View.OnClickListener {
	private FgbIndentInformationActivity mActivity;
	private IndentStateNoCallView no_call_view;
	private View root;
	/**
	 * Copied from the order in `getOrderModel`; the value 17 hides the call row, shows the no-call
	 * banner and the ticket row, and changes how the final row is gated.
	 */
	private int mSendType;
	private TextView step_tv_5_1;
	private TextView step_tv_5_2;
	private TextView step_tv_5_3;
	private TextView step_tv_5_4;
	private TextView step_tv_6_1;
	private TextView step_tv_6_2;
	private TextView step_tv_6_3;
	private TextView step_tv_6_4;
	private TextView step_tv_7_1;
	private TextView step_tv_7_2;
	private TextView step_tv_7_3;
	private TextView step_tv_7_4;
	private TextView step_tv_8_1;
	private TextView step_tv_8_2;
	private TextView step_tv_8_3;
	private TextView step_tv_8_4;
	private TextView step_tv_ticket_1;
	private TextView step_tv_ticket_2;
	private TextView step_tv_ticket_3;


	private TextView indent_state_step_btn_5;
	private TextView indent_state_step_btn_6;
	private TextView indent_state_step_btn_7;
	private TextView indent_state_step_btn_8;
	private TextView indent_state_step_btn_ticket;

	private ImageView indent_state_step_iv_5;
	private ImageView indent_state_step_iv_6;
	private ImageView indent_state_step_iv_7;
	private ImageView indent_state_step_iv_8;

	private View step_relativeLayout_5, step_relativeLayout_6,
			step_relativeLayout_7, step_relativeLayout_ticket;
	private View step_relativeLayout_8;

	/**
	 * Order state code; the row builders treat 5 as the current step being the receiver call, and
	 * 6, 61, 62, 7 and 8 as later stages.
	 */
	private int mState;
	private String mOrderID;
	/**
	 * Result of the parent's `isClickableTwo` for the order state; when true, rows 5 to 8 are
	 * shown as already passed.
	 */
	private boolean state_done_two;
	/**
	 * Shift added to each row's base index before `getStepString`, so step numbers close up when
	 * rows are hidden or added; recomputed from -1 on every `refreshData`.
	 */
	private int offset = -1;
	private ScrollView scrollview;
	private IndentStateFragment mIndentStateFragment;
	/**
	 * Per-order flags read from the activity under the key `orderID + suffix`; `"1"` (or `"true"`
	 * for the ticket) means the action was done, any other value or null means it was not.
	 */
	private String alreadyCollection;
	private String alreadyClickReceiver;
	/**
	 * Public so a caller can set it before the view exists; `onCreateView` passes it to
	 * `refreshData`, and when null the activity's model is used.
	 */
	public OrderModel mOrderModel;
	private String isTakedTicket = "";

	public View indent_state_step_line_5, indent_state_step_line_6,
			indent_state_step_line_7, indent_state_step_line_8;

	NetConnectionOperateOrder connectionOperateOrder;
	BaseApplication mApp;
	/**
	 * Numerals one to ten, indexed 0 to 9 by `getStepString`.
	 */
	private String[] stepStrings = new String[]{"一", "二", "三", "四", "五", "六",
			"七", "八", "九", "十"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws `ClassCastException` if the host is another activity type.
		mActivity = (FgbIndentInformationActivity) getActivity();
		mApp = Utility.getBaseApplication(getActivity());
		mIndentStateFragment = (IndentStateFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated tree is kept across view re-creations, so rows keep their views and
		// listeners; `initView` still re-binds them each time.
		if (root == null) {
			root = inflater.inflate(R.layout.fgb_indent_state_give, null);
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned again.
		ViewParent parent = root.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(root);
		}

		initView(root);
		// Must run after `initView`, since the row builders write into the views it binds.
		refreshData(mOrderModel, mActivity);
		return root;
	}

	private void initView(View view) {
		scrollview = (ScrollView) view.findViewById(com.alvirel.chat.R.id.scrollview);

		// Lets the parent's swipe-to-refresh work only while this list is scrolled to the top, so
		// a downward drag in mid-list scrolls the list instead of triggering a refresh.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (scrollview.getScrollY() == 0) {
							mIndentStateFragment.mFSwipeRefreshLayout
									.setRefreshable(true);
						} else {
							mIndentStateFragment.mFSwipeRefreshLayout
									.setRefreshable(false);
						}
						break;
				}
				// Passes the event on to the scroll view's own handler and returns its result, so
				// scrolling still works after the refreshable flag is set.
				return scrollview.onTouchEvent(event);
			}
		});

		indent_state_step_btn_5 = (TextView) view
				.findViewById(R.id.indent_state_step_btn_5);
		indent_state_step_btn_6 = (TextView) view
				.findViewById(R.id.indent_state_step_btn_6);
		indent_state_step_btn_7 = (TextView) view
				.findViewById(R.id.indent_state_step_btn_7);
		indent_state_step_btn_8 = (TextView) view
				.findViewById(R.id.indent_state_step_btn_8);
		indent_state_step_btn_ticket = (TextView) view
				.findViewById(R.id.indent_state_step_btn_ticket);

		indent_state_step_iv_5 = (ImageView) view
				.findViewById(R.id.indent_state_step_iv_5);
		indent_state_step_iv_6 = (ImageView) view
				.findViewById(R.id.indent_state_step_iv_6);
		indent_state_step_iv_7 = (ImageView) view
				.findViewById(R.id.indent_state_step_iv_7);
		indent_state_step_iv_8 = (ImageView) view
				.findViewById(R.id.indent_state_step_iv_8);

		step_tv_5_1 = (TextView) view.findViewById(R.id.step_tv_5_1);
		step_tv_5_2 = (TextView) view.findViewById(R.id.step_tv_5_2);
		step_tv_5_3 = (TextView) view.findViewById(R.id.step_tv_5_3);
		step_tv_5_4 = (TextView) view.findViewById(R.id.step_tv_5_4);

		step_tv_6_1 = (TextView) view.findViewById(R.id.step_tv_6_1);
		step_tv_6_2 = (TextView) view.findViewById(R.id.step_tv_6_2);
		step_tv_6_3 = (TextView) view.findViewById(R.id.step_tv_6_3);
		step_tv_6_4 = (TextView) view.findViewById(R.id.step_tv_6_4);

		step_tv_7_1 = (TextView) view.findViewById(R.id.step_tv_7_1);
		step_tv_7_2 = (TextView) view.findViewById(R.id.step_tv_7_2);
		step_tv_7_3 = (TextView) view.findViewById(R.id.step_tv_7_3);
		step_tv_7_4 = (TextView) view.findViewById(R.id.step_tv_7_4);

		step_tv_8_1 = (TextView) view.findViewById(R.id.step_tv_8_1);
		step_tv_8_2 = (TextView) view.findViewById(R.id.step_tv_8_2);
		step_tv_8_3 = (TextView) view.findViewById(R.id.step_tv_8_3);
		step_tv_8_4 = (TextView) view.findViewById(R.id.step_tv_8_4);

		step_tv_ticket_1 = (TextView) view.findViewById(R.id.step_tv_ticket_1);
		step_tv_ticket_2 = (TextView) view.findViewById(R.id.step_tv_ticket_2);
		step_tv_ticket_3 = (TextView) view.findViewById(R.id.step_tv_ticket_3);
		step_relativeLayout_5 = view.findViewById(R.id.step_relativeLayout_5);

		step_relativeLayout_6 = view.findViewById(R.id.step_relativeLayout_6);
		step_relativeLayout_7 = view.findViewById(R.id.step_relativeLayout_7);
		step_relativeLayout_8 = view.findViewById(R.id.step_relativeLayout_8);
		step_relativeLayout_ticket = view.findViewById(R.id.step_relativeLayout_ticket);
		// All five rows and the no-call banner share `onClick`, which switches on the view id.
		step_relativeLayout_5.setOnClickListener(this);
		step_relativeLayout_6.setOnClickListener(this);
		step_relativeLayout_7.setOnClickListener(this);
		step_relativeLayout_8.setOnClickListener(this);
		step_relativeLayout_ticket.setOnClickListener(this);

		indent_state_step_line_5 = view
				.findViewById(R.id.indent_state_step_line_5);
		indent_state_step_line_6 = view
				.findViewById(R.id.indent_state_step_line_6);
		indent_state_step_line_7 = view
				.findViewById(R.id.indent_state_step_line_7);
		indent_state_step_line_8 = view
				.findViewById(R.id.indent_state_step_line_8);

		no_call_view = (IndentStateNoCallView) view
				.findViewById(R.id.no_call_view);

		no_call_view.setOnClickListener(this);
	}

	public void refreshData(OrderModel mOrderModel, Activity mActivity) {
		getOrderModel(mOrderModel, mActivity);
		// Worked example: an ordinary order starts at -1. It drops to -2 when `callMeWithTake` is
		// 0 and the two phone numbers match. A picture order adds 1. Send type 17 subtracts 1. So
		// a type-17 picture order ends at -1.
		offset = -1;
		if (this.mOrderModel != null && this.mOrderModel.getCallMeWithTake() == 0
				&& this.mOrderModel.getPubPhone().equals(this.mOrderModel.getPubUserMobile())) {
			offset--;
		}
		if (this.mOrderModel != null && OrderModel.isPictureOrder(this.mOrderModel.getSendType())) {
			offset++;
		}
		if (this.mOrderModel != null && this.mOrderModel.getSendType() == 17) {
			offset--;
		}

		// The row builders use `getResources` and the bound views, so they run only while the
		// fragment is attached; the model fields above are updated either way.
		if (isAdded()) {
			initNoDisturb();
			initStepFive();
			initStepSix();
			initStepSeven();
			initTakeTicket();
			initStepEight();
		}
	}

	/**
	 * 查看是否有勿扰电话
	 */
	private void initNoDisturb() {
		// The banner is shown only for send type 17; clicking it opens the no-call dialog.
		if (mSendType == 17) {
			no_call_view.setVisibility(View.VISIBLE);
			no_call_view.setTitle1("收货人已设置：");
			no_call_view.setTitle2("请直接前往收货地若遇特殊情况请致电收件人");
		} else {
			no_call_view.setVisibility(View.GONE);
		}
	}

	public void initStepFive() {
		// Send type 17 has no receiver-call row, and the later rows' step numbers account for that
		// through the offset.
		if (mSendType == 17) {
			step_relativeLayout_5.setVisibility(View.GONE);
		} else {
			// Texts are written only for order type 0; other types keep whatever the layout
			// supplies.
			if (OrderModel.getOrderType(mSendType) == 0) {
				step_tv_5_1.setText("致电收货人");
				// With offset -1 this is index 3, so the row is labelled as the fourth step.
				step_tv_5_2.setText(getStepString(offset + 4));
				step_tv_5_3.setText("请先致电收货人确定地址和时间");
				if (mOrderModel != null) {
					if (!TextUtils.isEmpty(mOrderModel.getRecommendReceiverNote())) {
						step_tv_5_4.setText(mOrderModel.getRecommendReceiverNote());
						step_tv_5_4.setVisibility(View.VISIBLE);
					} else {
						step_tv_5_4.setVisibility(View.GONE);
					}
				}
				indent_state_step_btn_5.setText("联系收货人");
			}

			// In state 5 the row is highlighted until it has been clicked once; `onClick` stores
			// `"1"` under the `step5` key.
			if (mState == 5) {
				if ("1".equals(alreadyClickReceiver)) {
					step_relativeLayout_5.setSelected(false);
				} else {
					step_relativeLayout_5.setSelected(true);
				}
			} else if (mState == 6
					|| mState == 61
					|| mState == 62 || state_done_two) {
				step_relativeLayout_5.setSelected(false);
			}
			// The row stays clickable in every state, so the receiver can be called again later.
			step_relativeLayout_5.setEnabled(true);
		}
	}

	public void initStepSix() {
		if (OrderModel.getOrderType(mSendType) == 0) {
			step_tv_6_1.setText("我已送达");
			step_tv_6_2.setText(getStepString(offset + 5));
			if (!TextUtils.isEmpty(mOrderModel.getDriverDeliveryNote())) {
				step_tv_6_3.setText(mOrderModel.getDriverDeliveryNote());
				step_tv_6_3.setTextColor(getResources().getColor(
						R.color.redColor));
				step_tv_6_4.setVisibility(View.GONE);
			} else {
				step_tv_6_3.setText("到达收货地点后点击");
				step_tv_6_3.setTextColor(getResources().getColorStateList(
						R.color.select_order_detail_color));
				step_tv_6_4.setText("\"我已送达\"");
				step_tv_6_4.setVisibility(View.VISIBLE);
			}
			indent_state_step_btn_6.setText("我已送达");
		}
		// The arrive row unlocks in state 5 only after the call row was clicked or when send type
		// 17 skipped that row; in later states it is disabled with only its icon re-enabled.
		if (mState == 5) {
			if ("1".equals(alreadyClickReceiver) || mSendType == 17) {
				changeEnableState(step_relativeLayout_6, true, true);
			} else {
				changeEnableState(step_relativeLayout_6, false, false);
			}
		} else if (mState == 6
				|| mState == 61
				|| mState == 62 || state_done_two) {
			changeEnableState(step_relativeLayout_6, false, false);
			indent_state_step_iv_6.setEnabled(true);
		}
	}

	public void initStepSeven() {
		// The row appears when there is money to collect or pay type is `"1"`; otherwise it is
		// hidden and the later step numbers are shifted in `initStepEight`.
		if (mOrderModel != null && (mOrderModel.getCollectionMoney() > 0 || mOrderModel.getPayType().equals("1"))) {
			step_relativeLayout_7.setVisibility(View.VISIBLE);
			if (OrderModel.getOrderType(mSendType) == 0) {
				step_tv_7_1.setText("代收货款");
				step_tv_7_2.setText(getStepString(offset + 6));
				step_tv_7_3.setText("需帮助发货人收取"
						+ mOrderModel.getCollectionMoney() + "元费用");
				step_tv_7_4.setText("请收货人扫描收款二维码支付");
				indent_state_step_btn_7.setText("收款二维码");

				// Pay type `"1"` replaces the collection texts with fee-collection texts while
				// keeping the same step number.
				if (mOrderModel.getPayType().equals("1")) {
					step_tv_7_1.setText("收取本次服务跑腿费");
					step_tv_7_3.setText("跑腿费未支付，请向收件人收取");
					step_tv_7_4.setText("本次服务跑腿费");
					indent_state_step_btn_7.setText("收取跑腿费");
				}
			}

			if (mState == 5) {
				changeEnableState(step_relativeLayout_7, false, false);
			} else if (mState == 6
					|| mState == 61
					|| mState == 62
					|| mState == 7
					|| mState == 8) {
				changeEnableState(step_relativeLayout_7, true, true);
			}

			// Each later check overrides the previous one, so the order of these blocks decides
			// the final state.
			if (state_done_two || "1".equals(alreadyCollection)) {
				changeEnableState(step_relativeLayout_7, true, false);
			}

			// When the activity recorded `hasCollected`, the row is closed, the `collection` flag
			// is written, and `alreadyCollection` is re-read. This lets `initStepEight`, which
			// runs after this in `refreshData`, unlock the final row in the same refresh.
			String hasCollected = mActivity.getAlreadyClickValue(mOrderID + "hasCollected");

			if ("1".equals(hasCollected)) {
				changeEnableState(step_relativeLayout_7, false, false);
				indent_state_step_iv_7.setEnabled(true);
				mActivity.putAlreadyClickValue(mOrderModel.getOrderID()
						+ "collection", "1");
				alreadyCollection = mActivity.getAlreadyClickValue(mOrderID+ "collection");
			}

			// A fully paid fee order also closes the row, whatever the state checks above chose.
			if (mOrderModel.getPayType().equals("1")) {
				if(mOrderModel.getPayComplete() == 1){
					changeEnableState(step_relativeLayout_7, false, false);
					indent_state_step_iv_7.setEnabled(true);
				}
			}
		} else {
			step_relativeLayout_7.setVisibility(View.GONE);
		}
	}

	/**
	 * 拍摄票据
	 */
	private void initTakeTicket() {
		// The ticket row exists only for send type 17; it uses the same step index as the
		// collection row.
		if (mOrderModel != null && mSendType == 17) {
			step_relativeLayout_ticket.setVisibility(View.VISIBLE);
			if (OrderModel.getOrderType(mSendType) == 0) {
				step_tv_ticket_1.setText("拍摄长途运输计价票据");
				step_tv_ticket_2.setText(getStepString(offset + 6));
				step_tv_ticket_3
						.setText("现场领取票据单，办理称重计费后，务必拍摄清晰票据【金额】，如有差额，请致电下单人支付");
			}

			if (mState == 5) {
				changeEnableState(step_relativeLayout_ticket, false, false);
				indent_state_step_iv_6.setEnabled(true);
			} else if (mState == 6
					|| mState == 61
					|| mState == 62
					|| state_done_two) {
				// The flag is the string `"true"`, stored by the host under the `isTakedTicket`
				// key. Once a photo exists the button switches to viewing it and the row is no
				// longer highlighted.
				if("true".equals(isTakedTicket)){//如果拍了照片
					indent_state_step_btn_ticket.setText("查看票据");
					changeEnableState(step_relativeLayout_ticket, true, false);
				}else{
					indent_state_step_btn_ticket.setText("拍摄票据");
					changeEnableState(step_relativeLayout_ticket, true, true);
				}
			}
		} else {
			step_relativeLayout_ticket.setVisibility(View.GONE);
		}
	}

	/**
	 * 第八步
	 */
	public void initStepEight() {
		// A close-confirm-code value of 1 hides the final row entirely.
		if (mOrderModel.getCloseConfirmCode() == 1) {
			step_relativeLayout_8.setVisibility(View.GONE);
		} else {
			step_relativeLayout_8.setVisibility(View.VISIBLE);
			if (OrderModel.getOrderType(mSendType) == 0) {
				step_tv_8_1.setText("用户微信扫码确认收货");
				step_tv_8_2.setText(getStepString(offset + 7 ));
				// Text precedence is send type 17 first, then a non-empty driver delivery note,
				// then the system config's receiver-scan switch.
				if (mSendType == 17) {
					step_tv_8_3.setText("请向站点工作人员要取");
					step_tv_8_4.setText("UU确认码");
					indent_state_step_btn_8.setText("扫码收货");
				} else if (!TextUtils.isEmpty(mOrderModel.getDriverDeliveryNote())) {
					step_tv_8_1.setText("输入UU确认码");
					step_tv_8_3.setText("请将物品送至收货人手中，");
					step_tv_8_4.setText("再输入上方确认码");
					indent_state_step_btn_8.setText("UU确认码");
				} else {
					if (mApp.getBaseSystemConfig().getReceiverScanSignSwitch() == 0) {
						step_tv_8_1.setText("输入UU确认码");
						step_tv_8_3.setText("请将物品送至收货人手中，");
						step_tv_8_4.setText("再输入UU确认码");
						indent_state_step_btn_8.setText("UU确认码");
					} else {
						step_tv_8_3.setText("请把二维码提供给用户");
						step_tv_8_4.setText("扫码自动绑定推荐关系");
						indent_state_step_btn_8.setText("扫码收货");
					}
				}
			}
			// Without collection money the final row moves up one number, unless a fee row (pay
			// type `"1"`) or the ticket row (send type 17) still fills that slot. Example: an
			// ordinary order with offset -1 gets index 5, the sixth numeral, instead of index 6.
			if (mOrderModel != null && mOrderModel.getCollectionMoney() <= 0
					&& OrderModel.getOrderType(mSendType) == 0) {
				if(mOrderModel.getPayType().equals("1")){
					step_tv_8_2.setText(getStepString(offset + 7));
				}else if(mSendType == 17){
					step_tv_8_2.setText(getStepString(offset + 7));
				} else {
					step_tv_8_2.setText(getStepString(offset + 6));
				}
			}

			// State 5 scrolls the parent to the top and locks the row; the later states scroll to
			// the bottom.
			if (mState == 5) {
				if (mIndentStateFragment != null) {
					mIndentStateFragment.scrollToTop();
				}
				changeEnableState(step_relativeLayout_8, false, false);
			} else if (mState == 6
					|| mState == 61
					|| mState == 62
					|| mState == 7
					|| mState == 8) {
				if (mIndentStateFragment != null) {
					mIndentStateFragment.scrollToBottom();
				}
				// With money to collect, the row stays locked until the `collection` flag is
				// `"1"`.
				if (mOrderModel != null
						&& mOrderModel.getCollectionMoney() > 0
						&& !"1".equals(alreadyCollection)) {
					changeEnableState(step_relativeLayout_8, false, false);
				} else {
					changeEnableState(step_relativeLayout_8, true, true);
				}
			}

			if (state_done_two) {
				changeEnableState(step_relativeLayout_8, false, false);
				indent_state_step_iv_8.setEnabled(true);
			}

			// For pay type `"1"` the row unlocks only when payment is complete and the state is
			// past 5; unpaid fee orders stay locked.
			if(mOrderModel != null && mOrderModel.getPayType().equals("1")){
				if(mOrderModel.getPayComplete() == 1){
					if(mState == 6 || mState == 61
							 || mState == 62 || mState == 7
							 || mState == 8){
						changeEnableState(step_relativeLayout_8, true, true);
					}
				}else{
					changeEnableState(step_relativeLayout_8, false, false);
				}
			}

			/**
			 * 票据已拍摄时结束button可以操作，
			 * 未拍摄时button不可操作
			 */
			if(mSendType == 17){
				// Runs last, so for send type 17 the ticket photo decides the final row regardless
				// of the collection and payment checks above.
				if("true".equals(isTakedTicket)){
					if(mState == 6 || mState == 61
							|| mState == 62 || mState == 7
							|| mState == 8){
						changeEnableState(step_relativeLayout_8, true, true);
					}else{
						changeEnableState(step_relativeLayout_8, false, false);
					}
				}else{
					changeEnableState(step_relativeLayout_8, false, false);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Every row needs the order, so a click before it is loaded only shows a toast.
		if (mOrderModel == null) {
			Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
			return;
		}
		switch (view.getId()) {
			case R.id.no_call_view:
				/**
				 * 处理勿扰电话
				 */
				ShowNocallDialog(4);
				break;
			case R.id.step_relativeLayout_5:
				if (mActivity instanceof FgbIndentInformationActivity) {
					// Records the call row as clicked before unlocking the next row, so a later
					// `refreshData` keeps the arrive row unlocked.
					mActivity.putAlreadyClickValue(mOrderModel.getOrderID()
							+ "step5", "1");
				}
				alreadyClickStepFive();
				if (mActivity != null) {
					mActivity.ContactsUser(3);
				}
				break;
			case R.id.step_relativeLayout_6:
				// The operate request is sent only when the parent fragment's `mType` is 3;
				// otherwise the click does nothing.
				if (mIndentStateFragment.mType == 3) {
					ChangeOrder();
				}
				break;
			case R.id.step_relativeLayout_7:
				if (mActivity != null) {
					mActivity.startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(), 6, "1");
				}
				// The same condition that makes the row visible in `initStepSeven`.
				if (mOrderModel.getPayType().equals("1") || mOrderModel.getCollectionMoney() > 0) {
					mIndentStateFragment.showCollctionMoneyDialog();
				}
				break;
			case R.id.step_relativeLayout_ticket:
				if ("true".equals(isTakedTicket)) {
					// Looks up the file by order code plus `_ticket`; the photo is requested below
					// with the name order code plus `_ticket.jpg`.
					File mFile = SelectPhotoUtils.getOrderPath(mActivity, mOrderModel.getOrderCode()+"_ticket");
					if (mFile != null && mFile.exists()) {
						Intent intent = new Intent(mActivity,
								SubscaleImageActivity.class);
						intent.putExtra("ImageUrl", mFile.getAbsolutePath());
						startActivity(intent);
					} else {
						Utility.toastGolbalMsg(mActivity, "照片不存在");
					}
				} else {
					if (mActivity != null) {
						// The upload type is set before `takePhoto`, so the host can tell this
						// photo apart when it comes back.
						mActivity.setUploadType(8);
						mActivity.takePhoto(mOrderModel.getOrderCode()+"_ticket.jpg");
						mActivity.startPlayerService(mOrderModel.getOrderType(), mOrderModel.getSendType(), 6, "1");
					}
				}
				break;
			case R.id.step_relativeLayout_8:
				mIndentStateFragment.showDialog();
				break;
		}
	}

	/**
	 * Updates the rows directly, without a full refresh, so row 6 unlocks as soon as row 5 is used
	 * in state 5.
	 */
	private void alreadyClickStepFive() {
		step_relativeLayout_5.setSelected(false);
		if (mState == 5) {
			changeEnableState(step_relativeLayout_6, true, true);
		}
	}

	/**
	 * 点击事件
	 */
	public void ChangeOrder() {
		if (!DeviceUtils.isHasNetWork(getActivity())) {
			Utility.toastGolbalMsg(getActivity(), mActivity.getResources()
					.getString(R.string.app_nonetwork));
		} else {
			if (mOrderModel != null) {
				// Sends the parent's `mType` as the operation and the order's current state.
				OperateReq req = new OperateReq(mOrderModel.getOrderID(),
						mIndentStateFragment.mType, "", mOrderModel.getState(), 1);
				StartOperateOrder(req, mOrderModel);
			}
		}
	}

	/**
	 * 提交订单操作
	 */
	private void StartOperateOrder(OperateReq req, OrderModel orderModel) {
		// Cancels any request still running first. That keeps one request in flight, and the
		// callback's reads of `connectionOperateOrder` then refer to the current request.
		StopOperateOrder();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection,
								  BaseNetConnection.ResponseCode mCode) {
				// Specific failure codes go to dedicated activity handlers; the distance-error
				// dialog also gets the state the request reports. Any other code shows the server
				// message.
				if (mCode.getCode() == -11) {
					mActivity.operate();
				} else if (mCode.getCode() == -3007) {
					mActivity.again();
				} else if (mCode.getCode() == -3007000) {
					if (connectionOperateOrder != null) {
						mActivity.ShowDistanceErrorDialog(mCode.getMessage(),
								connectionOperateOrder.getState());
					}
				} else {
					Utility.toastGolbalMsg(mActivity, mCode.getMessage());
				}
			}

			@Override
			public void onSuccess(Object connection,
								  BaseNetConnection.ResponseCode mCode) {
				// The success handler gets the rewards and state read back from the request
				// object, not from the callback arguments.
				if (connectionOperateOrder != null) {
					mActivity.operateSuccess(connectionOperateOrder.getRewards(),
							connectionOperateOrder.getState());
				}
			}

			@Override
			public void onCanceled(Object connection) {
			}
		};
		connectionOperateOrder = new NetConnectionOperateOrder(mActivity,
				mCallback);
		connectionOperateOrder.PostData(req, orderModel);
	}

	/**
	 * Called again from `onDestroy`, so a request still running when the fragment ends is stopped.
	 */
	private void StopOperateOrder() {
		if (connectionOperateOrder != null) {
			connectionOperateOrder.StopThread();
			connectionOperateOrder = null;
		}
	}

	private void getOrderModel(OrderModel orderModel, Activity mActivity) {
		// An explicit model wins over the activity's model. If the host is not
		// `FgbIndentInformationActivity`, the field keeps its earlier value whatever is passed.
		if (mActivity instanceof FgbIndentInformationActivity) {
			if (orderModel == null) {
				mOrderModel = ((FgbIndentInformationActivity) mActivity).mOrderModel;
			} else {
				mOrderModel = orderModel;
			}
		}
		if (mOrderModel != null) {
			mState = mOrderModel.getState();
			mOrderID = mOrderModel.getOrderID();
			mSendType = mOrderModel.getSendType();
			if (mIndentStateFragment != null) {
				state_done_two = mIndentStateFragment.isClickableTwo(mOrderModel
						.getState());
			}
			// Flags are keyed by order id plus a suffix, so each order keeps its own click history
			// in the activity.
			if (mActivity instanceof FgbIndentInformationActivity) {
				alreadyCollection = ((FgbIndentInformationActivity) mActivity)
						.getAlreadyClickValue(mOrderID + "collection");
				alreadyClickReceiver = ((FgbIndentInformationActivity) mActivity)
						.getAlreadyClickValue(mOrderID + "step5");
				isTakedTicket = ((FgbIndentInformationActivity) mActivity)
						.getAlreadyClickValue(mOrderID + "isTakedTicket");
			}
		}
	}

	/**
	 * Unlocks the final row directly, without re-running `refreshData`.
	 */
	public void changeStepSeven() {
		step_relativeLayout_7.setSelected(false);
		changeEnableState(step_relativeLayout_8, true, true);
	}

	private void changeEnableState(View view, boolean isEnable,
								   boolean selected) {
		// Applies the enabled flag to every nested view, so child views match the row's look.
		if (view instanceof ViewGroup) {
			view.setEnabled(isEnable);
			view.setSelected(selected);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View viewChild = ((ViewGroup) view).getChildAt(i);
				if (viewChild instanceof ViewGroup) {
					changeEnableState(viewChild, isEnable, selected);
				} else {
					viewChild.setEnabled(isEnable);
					view.setSelected(selected);
				}
			}
		} else {
			view.setEnabled(isEnable);
			view.setSelected(selected);
		}
	}

	private String getStepString(int step) {
		String result = "";
		// Indexes outside 0 to 9, for example -1 when the offset falls to -2 and the base index is
		// 1, give an empty label instead of an exception.
		if (step >= 0 && step < stepStrings.length) {
			result = "(第" + stepStrings[step] + "步)";
		}
		return result;
	}

	NoCallMeDialog mCallMeDialog = null;

	/**
	 * 处理勿扰电话
	 */
	private void ShowNocallDialog(final int PhoneType) {
		// The dialog is built once and registered in the parent's `mDialogLists`. Its texts and
		// listener are set again on each show, so the listener always uses the latest `PhoneType`.
		if (mCallMeDialog == null) {
			mCallMeDialog = new NoCallMeDialog(mActivity, 0);
			mIndentStateFragment.mDialogLists.add(mCallMeDialog);
		}
		mCallMeDialog.setIcon(R.drawable.no_call_me_0);
		mCallMeDialog.setTitleText("用户不希望被打扰，是否仍要发起通知");
		mCallMeDialog.setSureText("确定");
		mCallMeDialog.setCancelText("取消");
		mCallMeDialog.setOnNoCallClickListener(new NoCallMeDialog.onNoCallClickListener() {

			@Override
			public void onClick(Dialog mDialog, int which) {
				// Button index 0 only closes the dialog; any other index contacts the user first.
				if (which == 0) {
					mDialog.dismiss();
				} else {
					if (mOrderModel != null && mActivity != null) {
						mActivity.ContactsUser(PhoneType);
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
		// Stops any pending operate request and closes the dialog before the fragment is torn
		// down.
		StopOperateOrder();
		if (mCallMeDialog != null) {
			mCallMeDialog.dismiss();
		}
		mCallMeDialog = null;
		super.onDestroy();
	}
}
