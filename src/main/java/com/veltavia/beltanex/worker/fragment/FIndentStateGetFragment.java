/*
 * Shows the pickup steps of one order as a list and runs the action behind each step a courier
 * taps. A refresh, whether from onStart, RefreshData or a finished request, asks the adapter to
 * rebuild the shared item list from the current OrderModel and from per-order flags kept by the
 * host activity. Each time a row is bound, UpdateIndentState decides whether it looks enabled or
 * selected and whether it takes clicks. A click then goes by the item's function code to calling,
 * entering the receiver phone, marking arrival through an order operation request, or a distance
 * check followed by the camera. Each network request is stopped before a new one of its kind
 * starts and again in onDestroy.
 */
package com.veltavia.beltanex.worker.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.alvirel.dialog.BaseDialog;
import com.alvirel.dialog.CommonDialog;
import com.alvirel.dialog.NoCallMeDialog;
import com.alvirel.feedback.SubscaleImageActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOperateOrder;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSubmitReceivePhone;
import com.milanix.beltanex.worker.asyn.net.NetconnecitonTakeDistanceCheck;
import com.milanix.beltanex.worker.model.OrderModel;
import com.milanix.beltanex.worker.req.OperateReq;
import com.milanix.beltanex.worker.req.SubmitPhoneReq;
import com.milanix.beltanex.worker.view.NormalTipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FIndentStateGetFragment extends BaseFragment {
	ListView mListView;
	IndentStateGetAdapter mIndentStateGetAdapter;
	/**
	 * The adapter is given this same list instance and clears and refills it on each refresh, so
	 * the click listener's positions line up with the rows the adapter shows.
	 */
	List<IndentStateGetItem> mIndentStateGetItems = new ArrayList<IndentStateGetItem>();

	// 当前订单
	OrderModel mOrderModel;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the host activity when the fragment is created; RefreshData replaces it
		// later, and several handlers below check it for null before use.
		mOrderModel = mActivity.mOrderModel;
	}

	@Override
	int getRootViewID() {
		return R.layout.indent_state_get;
	}

	@Override
	void InitView() {
		mListView = (ListView) rootView.findViewById(R.id.list);
		// Swipe-to-refresh in the parent fragment is allowed only while the list sits at its top,
		// so dragging down in the middle of the list scrolls it instead of refreshing.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (getScrollY() == 0) {
							mIndentStateFragment.mFSwipeRefreshLayout
									.setRefreshable(true);
						} else {
							mIndentStateFragment.mFSwipeRefreshLayout
									.setRefreshable(false);
						}
						break;
				}
				// The list's own handling result is returned, so normal scrolling and item clicks
				// still happen after the refresh flag is set.
				return mListView.onTouchEvent(event);
			}
		});

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				IndentStateGetItem currentGetItem = mIndentStateGetItems
						.get(position);
				// UpdateIndentState clears canClick on every bind and sets it only for actionable
				// steps, so taps on disabled steps stop here.
				if (currentGetItem == null
						|| !currentGetItem.isCanClick()) {
					return;
				}
				if (mOrderModel == null) {
					Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
					return;
				}
				int mSendType = mOrderModel.getSendType();
				switch (currentGetItem.getFunction()) {
					case CALL_SENDER: {
						// Saving the "step1" flag before the refresh makes the call step show as
						// done and lets the arrive step become clickable in state 3, because case
						// 2 of UpdateIndentState checks this flag.
						mActivity.putAlreadyClickValue(mOrderModel.getOrderID()
								+ "step1", "1");
						refreshListData();
						// The default is PhoneType 2 with the publisher phone. For send types 1 or
						// 5, when getIsUUQBuy is not 1, it switches to PhoneType 1 with the
						// publishing user's mobile.
						int PhoneType = 2;
						String phone = mOrderModel.getPubPhone();
						String netPhone = mOrderModel.getPubNetPhone();
						//uu帮代买的单子显示发货人电话，不显示购买地电话
						if (1 == mSendType || 5 == mSendType) {
							if (1 != mOrderModel.getIsUUQBuy()) {
								PhoneType = 1;
								phone = mOrderModel.getPubUserMobile();
								netPhone = mOrderModel.getPubUserNetMobile();
							}
						}

						// If the chosen number is the publishing user's mobile and
						// getCallMeWithTake is 0, the user is asked to confirm first; every other
						// case goes straight to ContactsUser.
						if (phone.equals(mOrderModel.getPubUserMobile())) {
							if (mOrderModel.getCallMeWithTake() == 0) {
								ShowNocallDialog(PhoneType);
							} else {
								{
									if (mActivity != null) {
										mActivity.ContactsUser(PhoneType);
									}
								}
							}
						} else {
							if (mActivity != null) {
								mActivity.ContactsUser(PhoneType);
							}
						}
					}
						break;
					case ENTER_RECEIVE_PHONE: {
						showImportReceivePhone();
					}
						break;
					case ARRIVE: {
						        	// A subscribed order ("1") in parent mType 1 asks for
						        	// confirmation before ChangeOrder; an unsubscribed order
						        	// changes state right away, but only when mType is 1. The
						        	// dialog is registered in the parent's mDialogLists.
						        	if ("1".equals(mOrderModel.getIsSubscribe()) && mIndentStateFragment.mType == 1) {
						        		final NormalTipDialog mNormalTip = new NormalTipDialog(mActivity);
						    			mIndentStateFragment.mDialogLists.add(mNormalTip);
						    			mNormalTip.setLeftButton("取消",
						    					mActivity.getResources().getColor(R.color.gray_textcolor),
						    					null)
						    					.setRightButton("确定",
						    							mActivity.getResources().getColor(R.color.comment_text_color),
						    							new View.OnClickListener() {
															@Override
															public void onClick(View arg0) {
																ChangeOrder();
																mNormalTip.dismiss();
															}
														});
						    			mNormalTip.setTitle(mActivity.getResources().getString(R.string.normal_tip1)).setContent("")
						    					.show();
						        	} else {
						        		if (mIndentStateFragment.mType == 1) {
											ChangeOrder();
										}
						        	}
						 
					}
						break;
					case TAKE_PHOTO:
						// In states 4, 41 and 42 a tap always starts a new photo through the
						// distance check. In other states, an "isTakedPic" flag of "true" opens
						// the saved photo file full screen instead, and a missing file only shows
						// a toast.
						if ((mOrderModel.getState() != 4
								&& mOrderModel.getState() != 41
								&& mOrderModel.getState() != 42)) {
							if ("true".equals(mIndentStateGetAdapter.isTakedPic)) {
								File mFile = SelectPhotoUtils.getOrderPath(
										mActivity,
										mOrderModel.getOrderCode());
								if (mFile != null && mFile.exists()) {
									Intent intent = new Intent(mActivity, SubscaleImageActivity.class);
									intent.putExtra("ImageUrl", mFile.getAbsolutePath());
									startActivity(intent);
								} else {
									Utility.toastGolbalMsg(mActivity, "照片不存在");
								}
							} else {
								TakeDistanceCheck();
							}
						} else {
							TakeDistanceCheck();
						}
						break;
				}
			}

		};
		mListView.setOnItemClickListener(onItemClickListener);
		// Built after the listener is attached; it shares mIndentStateGetItems with this fragment.
		mIndentStateGetAdapter = new IndentStateGetAdapter(mActivity,
				mIndentStateFragment, mApp, mIndentStateGetItems);
		mListView.setAdapter(mIndentStateGetAdapter);
	}

	/**
	 * When the city's price rule has its driver take-distance switch set to 1, the server is asked
	 * first with attempt number 1; otherwise the camera opens directly.
	 */
	private void TakeDistanceCheck() {
		// 是否需要强制距离检查
		if (mApp.getBaseCityConfig()
				.getPriceRuleItem(mOrderModel.getCityName())
				.getDriverTakeDistanceCheckSwitch() == 1) {
			StartTakeDistanceCheck(mOrderModel.getOrderID(), 1);
		} else {
			takePhoto();
		}
	}

	/** 拍照 */
	private void takePhoto() {
		if (mActivity != null) {
			// The upload type is set before the camera starts, and the photo file is named after
			// the order code, the same name getOrderPath looks up when an earlier photo is shown.
			mActivity.setUploadType(5);
			mActivity.takePhoto(mOrderModel.getOrderCode() + ".jpg");
			mActivity.startPlayerService(mOrderModel.getOrderType(),
					mOrderModel.getSendType(), 4, "1");
		}
	}

	/**
	 * Holds the running distance check so it can be stopped before a new one starts and in
	 * onDestroy.
	 */
	NetconnecitonTakeDistanceCheck connectionTakeDistanceCheck;

	/* 开始取货距离检查 */
	private void StartTakeDistanceCheck(final String orderId,
			final int requestTime) {
		// Any earlier check is stopped first, so only the latest request's callback can open the
		// camera or a dialog.
		StopTakeDistanceCheck();

		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				// Failure code -307010 shows the server message in the distance dialog with type
				// 1, whose confirm resends the check as attempt 2; any other failure only shows
				// the message as a toast.
				if (mCode.getCode() == -307010) {
					showDistanceCheckDialog(orderId, mCode.getMessage(), 1);
				} else {
					Utility.toastGolbalMsg(mActivity, mCode.getMessage());
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				takePhoto();
			}
		};
		connectionTakeDistanceCheck = new NetconnecitonTakeDistanceCheck(
				mActivity, mCallback);
		connectionTakeDistanceCheck.PostData(orderId, requestTime);
	}

	/* 停止距离检查 */
	private void StopTakeDistanceCheck() {
		if (connectionTakeDistanceCheck != null) {
			connectionTakeDistanceCheck.StopThread();
			connectionTakeDistanceCheck = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 刷新数据
		refreshListData();
	}

	/**
	 * Estimates the offset by assuming every row has the height of the first visible one. For
	 * example, first visible position 2, row height 100 and child top -30 give 30 + 200 = 230.
	 * With no children it returns 0, which the touch listener treats as the top.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = mListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			int top = c.getTop();
			scrollY = -top + firstVisiblePosition * c.getHeight();
		}
		return scrollY;
	}

	public void refreshListData() {
		// 刷新数据
		if (mOrderModel != null && mIndentStateGetAdapter != null) {
			mIndentStateGetAdapter.RefreshData(mOrderModel);
		}
	}

	/**
	 * Function codes for the steps; UpdateIndentState switches on the same values 0 to 3.
	 */
	private final static int CALL_SENDER = 0;
	private final static int ENTER_RECEIVE_PHONE = 1;
	private final static int ARRIVE = 2;
	private final static int TAKE_PHOTO = 3;



	/**
	 * Chinese numerals one to ten used in step labels.
	 */
	private static String[] stepStrings = { "一", "二", "三", "四", "五", "六", "七",
			"八", "九", "十" };

	/**
	 * Index 0 gives "(第一步)". Indexes outside 0 to 9 give an empty string, so an eleventh step
	 * would show no label.
	 */
	protected static String getStepString(int step) {
		String result = "";
		if (step >= 0 && step < stepStrings.length) {
			result = "(第" + stepStrings[step] + "步)";
		}
		return result;
	}

	/**
	 * Built once and reused; hideDistanceCheckDialog clears it so the next show builds a new one.
	 */
	private CommonDialog mDistanceCheckDialog;

	/**
	 * Type 0 is used after a successful operation and labels the sure button "关闭"; type 1 follows
	 * a failed check and labels it "取消". Both label the other button "确定拍照".
	 */
	private void showDistanceCheckDialog(final String orderId,
			final String message, final int type) {
		if (mDistanceCheckDialog == null) {
			mDistanceCheckDialog = new CommonDialog(mActivity, 0);
		}
		mDistanceCheckDialog.setCommonTitle("提示");

		if (mDistanceCheckDialog.getContentTextView() != null) {
			// The number of brace-marked segments in the server message is passed, with the small
			// text size and the serviceNumber color, to Utility.setFgbNewText.
			int count = Utility.getCount(message, "{", "}");
			int size = mActivity.getResources().getDimensionPixelSize(
					R.dimen.content_text_small);
			Utility.setFgbNewText(mActivity,
					mDistanceCheckDialog.getContentTextView(), message, count,
					size, R.color.serviceNumber,
					0);
		}
		if (type == 0) {
			mDistanceCheckDialog.setSureButtonText("关闭");
		} else if (type == 1) {
			mDistanceCheckDialog.setSureButtonText("取消");
		}
		mDistanceCheckDialog.setCancelButtonText("确定拍照");
		if (mDistanceCheckDialog.getSureTextView() != null) {
			mDistanceCheckDialog.getSureTextView().setTextColor(
					mActivity.getResources().getColor(com.alvirel.chat.R.color.color_999999));
		}
		if (mDistanceCheckDialog.getCancelTextView() != null) {
			mDistanceCheckDialog.getCancelTextView().setTextColor(
					mActivity.getResources().getColor(
							R.color.comment_text_color));
		}

		mDistanceCheckDialog
				.setOnCommonDialogClickListener(new CommonDialog.onCommonDialogClickListener() {

					@Override
					public void onClick(BaseDialog mDialog, int which) {
						// When which is 0, type 0 starts the photo flow again from the city
						// switch, and type 1 resends the distance check as attempt 2. The dialog
						// is dismissed after any click.
						if (which == 0) {
							if (type == 0) {
								// 进入拍照流程
								TakeDistanceCheck();
							} else if (type == 1) {
								// 再次提交距离检查
								StartTakeDistanceCheck(orderId, 2);
							}
						}
						mDistanceCheckDialog.dismiss();
					}
				});
		mDistanceCheckDialog.show();
	}

	private void hideDistanceCheckDialog() {
		if (mDistanceCheckDialog != null) {
			mDistanceCheckDialog.dismiss();
		}
		mDistanceCheckDialog = null;
	}

	// 用户设置免打扰时，拨打电话前的确认框
	NoCallMeDialog mCallMeDialog = null;

	/**
	 * The dialog is created and added to the parent's mDialogLists only once. The listener is set
	 * again on each call, so it dials with the PhoneType of the latest tap.
	 */
	private void ShowNocallDialog(final int PhoneType) {
		if (mCallMeDialog == null) {
			mCallMeDialog = new NoCallMeDialog(mActivity, 0);
			mIndentStateFragment.mDialogLists.add(mCallMeDialog);
		}
		mCallMeDialog.setIcon(R.drawable.no_call_me_0);
		mCallMeDialog.setTitleText("用户不希望被打扰，是否仍要发起通知");
		mCallMeDialog.setSureText("确定");
		mCallMeDialog.setCancelText("取消");
		mCallMeDialog
				.setOnNoCallClickListener(new NoCallMeDialog.onNoCallClickListener() {

					@Override
					public void onClick(Dialog mDialog, int which) {
						// A which value of 0 only closes the dialog; any other value dials and
						// then closes.
						if (which == 0) {
							mDialog.dismiss();
						} else {
							{
								if (mOrderModel != null && mActivity != null) {
									mActivity.ContactsUser(PhoneType);
								}
								if (mDialog != null) {
									mDialog.dismiss();
								}
							}
						}
					}
				});
		mCallMeDialog.show();
	}

	@Override
	void InitData() {
	}

	@Override
	public void RefreshData(OrderModel mOrderModel) {
		// Replaces the order used by the click handlers and rebuilds the rows from it.
		this.mOrderModel = mOrderModel;
		// 刷新数据
		refreshListData();
	}

	public void refreshData(OrderModel mOrder, Activity mAct) {
		RefreshData(mOrder);
	}

	/** 改变订单状态 */
	public void ChangeOrder() {
		// Without a network connection it shows a toast and sends nothing. The request carries the
		// order ID, the parent's mType, an empty string, the current state and 1.
		if (!DeviceUtils.isHasNetWork(getActivity())) {
			Utility.toastGolbalMsg(getActivity(), mActivity.getResources()
					.getString(R.string.app_nonetwork));
			return;
		}
		if (mOrderModel != null) {
			OperateReq req = new OperateReq(mOrderModel.getOrderID(),
					mIndentStateFragment.mType, "", mOrderModel.getState(), 1);
			StartOperateOrder(req, mOrderModel);
		}
	}

	/**
	 * Binds two row types: 0 for normal step rows with a button, and 1 for the do-not-disturb
	 * banner that takes the call step's place.
	 */
	private static class IndentStateGetAdapter extends BaseAdapter {
		List<IndentStateGetItem> mIndentStateGetItems;
		FgbIndentInformationActivity mActivity;
		IndentStateFragment mIndentStateFragment;
		BaseApplication mApp;
		/**
		 * Set to 1 when the first row is the banner, so the first real step is still numbered
		 * "第一步".
		 */
		int OffSet = 0;
		/**
		 * The two done flags come from the parent fragment's isClickableOne and isClickableTwo for
		 * the order state. The string flags are read from the activity under orderID+"step1" and
		 * orderID+"isTakedPic".
		 */
		boolean state_done_one, state_done_two;
		String alreadyClickSender, isTakedPic;
		OrderModel mOrderModel;

		public IndentStateGetAdapter(FgbIndentInformationActivity context,
									 IndentStateFragment indentStateFragment, BaseApplication app,
									 List<IndentStateGetItem> mIndentStateGetItems) {
			this.mActivity = context;
			this.mIndentStateGetItems = mIndentStateGetItems;
			this.mIndentStateFragment = indentStateFragment;
			this.mApp = app;
		}

		@Override
		public int getCount() {
			return mIndentStateGetItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// The item's Type must be 0 or 1 to stay below getViewTypeCount's 2.
			return mIndentStateGetItems.get(position).getType();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndentStateGetItem currentGetItem = mIndentStateGetItems
					.get(position);
			if (getItemViewType(position) == 0) {
				// A new row is inflated when no recycled view is given or the given one has no
				// tag.
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater.from(mActivity).inflate(
							R.layout.indent_stae_item0, null);
				}
				View step_relativeLayout_1 = DeviceUtils.getHolderView(
						convertView, R.id.step_relativeLayout_1);
				View check_state = DeviceUtils.getHolderView(convertView,
						R.id.check_state);
				TextView step_tv_1_1 = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.step_tv_1_1);
				step_tv_1_1.setText(currentGetItem.getTitle());
				TextView step_tv_1_2 = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.step_tv_1_2);
				// Subtracting OffSet skips the banner. For example, with a banner at position 0,
				// position 1 gets index 0, "(第一步)".
				step_tv_1_2.setText(getStepString(position - OffSet));
				TextView step_tv_1_3 = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.step_tv_1_3);
				step_tv_1_3.setText(currentGetItem.getSubTitle());
				if (currentGetItem.getFunction() == TAKE_PHOTO) {
					step_tv_1_3.setTextColor(mActivity.getResources()
							.getColorStateList(
									R.color.select_step_photo_tv_color));
				} else {
					step_tv_1_3.setTextColor(mActivity.getResources()
							.getColorStateList(
									R.color.select_order_detail_tv_color));
				}
				TextView step_tv_1_4 = (TextView) DeviceUtils.getHolderView(
						convertView, R.id.step_tv_1_4);
				if (!TextUtils.isEmpty(currentGetItem.getTips())) {
					step_tv_1_4.setVisibility(View.VISIBLE);
					step_tv_1_4.setText(currentGetItem.getTips());
				} else {
					step_tv_1_4.setVisibility(View.GONE);

				}
				TextView indent_state_step_btn_1 = (TextView) DeviceUtils
						.getHolderView(convertView,
								R.id.indent_state_step_btn_1);
				indent_state_step_btn_1.setText(currentGetItem
						.getFunctionButton());
				// Applies the state rules to the whole row and sets canClick for the click
				// listener.
				UpdateIndentState(step_relativeLayout_1, check_state,
						indent_state_step_btn_1,
						currentGetItem.getFunction(), mOrderModel, currentGetItem);
			} else if (getItemViewType(position) == 1) {
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater.from(mActivity).inflate(
							R.layout.indent_stae_item1, null);
				}
				IndentStateNoCallView no_call_view = (IndentStateNoCallView) DeviceUtils
						.getHolderView(convertView, R.id.no_call_view);
				no_call_view.setTitle1(currentGetItem.getTitle());
				no_call_view.setTitle2(currentGetItem.getSubTitle());
				no_call_view.setVisibility(View.VISIBLE);
				// Banner rows are always clickable, so tapping one runs CALL_SENDER, its function
				// code.
				currentGetItem.setCanClick(true);
			} else {
				// Any other Type value gets an empty placeholder view.
				convertView = new View(mActivity);
			}
			return convertView;
		}

		/** 根据订单状态更新步骤的可用状态 */
		private void UpdateIndentState(View parent, View check_state,
									   TextView indent_state_step_btn_1, int function, OrderModel orderModel, IndentStateGetItem currentGetItem) {
			// Starts as not clickable, so a null order or a state no case handles leaves the step
			// inert.
			currentGetItem.setCanClick(false);
			if (orderModel == null)
				return;
			int mState = orderModel.getState();
			switch (function) {
				/**联系发货人**/
				case 0:
					// In state 3 the call step is enabled and also selected until the "step1" flag
					// is "1". Later states or any done flag show it enabled but not selected.
					// Banner orders skip this styling, yet every call-step row stays clickable.
					if(!isNoCallMe()){
						if(mState == 3){
							if("1".equals(alreadyClickSender)){
								//已点击过
								changeEnableState(parent, true, false);
							}else{
								changeEnableState(parent, true, true);
							}
						}else{
							if(mState == 4 || mState == 41 || mState == 42 || state_done_one  || ("true".equals(isTakedPic)) || state_done_two){
								//跑客接单后，直接显示说明已拨打过电话
								changeEnableState(parent, true, false);
							}
						}
					}

					currentGetItem.setCanClick(true);
					break;
				/**录入收货人电话**/
				case 1:
					// Only states 4, 41 and 42 with an empty receiver phone make this step
					// clickable. Once a phone exists, or in any other state besides 3, the row is
					// disabled and check_state is enabled.
					if(mState == 3){
						changeEnableState(parent, false, false);
					}else if(mState == 4 || mState == 41 || mState == 42){
						if(TextUtils.isEmpty(orderModel.getEnPhone())){
							changeEnableState(parent, true, true);
							currentGetItem.setCanClick(true);
						}else{
							changeEnableState(parent, false, false);
							check_state.setEnabled(true);
						}
					}else{
						changeEnableState(parent, false, false);
						check_state.setEnabled(true);
					}
					break;
				/**到达**/
				case 2:
					// In state 3 arrival becomes clickable only after the call step is recorded.
					// Once the order has moved on, shown by states 4, 41 or 42, a done flag or a
					// taken photo, the row is disabled and check_state is enabled.
					if(mState == 3){

						if("1".equals(alreadyClickSender)){
							changeEnableState(parent, true, true);
							currentGetItem.setCanClick(true);
							}else{
							changeEnableState(parent, false, false);
						}
					}else if(mState == 4 || mState == 41 || mState == 42 || state_done_one  || ("true".equals(isTakedPic)) || state_done_two){
						//点击拍照取货后或执行到地图页面说明已点击了我已到达，控件不可点
						changeEnableState(parent, false, false);
						check_state.setEnabled(true);
					}
					break;
				/**拍照取货**/
				case 3:
					// Disabled in state 3 or while no receiver phone is known. It is clickable in
					// states 4, 41 and 42. For other states with a done flag it stays clickable,
					// and the button reads "查看照片" when a photo exists or "去拍照" when none does.
					if(mState == 3 || TextUtils.isEmpty(orderModel.getEnPhone())){
						//状态为3或收货人电话为空时不可点
						changeEnableState(parent, false, false);
					}else if(mState == 4 || mState == 41 || mState == 42){
						changeEnableState(parent, true, true);
						currentGetItem.setCanClick(true);
					}else if(state_done_one || state_done_two){
						changeEnableState(parent, true, false);
						check_state.setEnabled(true);
						currentGetItem.setCanClick(true);
						if("true".equals(isTakedPic))
							indent_state_step_btn_1.setText("查看照片");
						else
							indent_state_step_btn_1.setText("去拍照");
					}
					break;
			}
		}

		/**
		 * Rebuilds the rows in a fixed order: call step or banner, arrive, then the receiver-phone
		 * step only for picture orders, then the photo step. For example, a banner order that is
		 * also a picture order gets four rows, numbered from arrive as steps one to three.
		 */
		public void RefreshData(OrderModel mOrderModel) {
			this.mOrderModel = mOrderModel;
			mIndentStateGetItems.clear();
			state_done_one = mIndentStateFragment.isClickableOne(mOrderModel.getState());
			state_done_two = mIndentStateFragment.isClickableTwo(mOrderModel.getState());
			// The one-time notice writes the "step1" flag before it is shown, so it appears once
			// per order. It has to run before alreadyClickSender is read, so that the same refresh
			// already treats the call step as done.
			if(isNoCallMe() && !"1".equals(mActivity.getAlreadyClickValue(this.mOrderModel.getOrderID()+"step1"))){
				mActivity.putAlreadyClickValue(this.mOrderModel.getOrderID()+"step1","1");
				ShowFirstNoCallMe(mOrderModel);
			}
			alreadyClickSender = mActivity.getAlreadyClickValue(mOrderModel
					.getOrderID() + "step1");
			isTakedPic = mActivity.getAlreadyClickValue(mOrderModel
					.getOrderID() + "isTakedPic");

			IndentStateGetItem item0 = null;
			if (OrderModel.IsSendGet(this.mOrderModel.getSendType())) {
				if (isNoCallMe()) {
					item0 = new IndentStateGetItem("发货人已设置：", "请直接前往取货地若遇特殊情况请致电发货人",
							"", CALL_SENDER);
					item0.setType(1);
					mIndentStateGetItems.add(item0);
					OffSet = 1;
				} else {
					item0 = new IndentStateGetItem("致电发货人", "请先致电发货人确定地址和时间",
							"联系发货人", CALL_SENDER);
					mIndentStateGetItems.add(item0);
					OffSet = 0;
				}
			} else {
				if (isNoCallMe()) {
					//uubuy的订单才显示商家设置免打扰
					if(mOrderModel.getIsUUQBuy() == 1)
					item0 = new IndentStateGetItem("商家已设置：", "请直接前往取货地若遇特殊情况请致电商家",
							"", CALL_SENDER);
					else
					item0 = new IndentStateGetItem("下单人已设置：", "请直接前往购买地若遇特殊情况请致电下单人",
							"", CALL_SENDER);
					item0.setType(1);
					mIndentStateGetItems.add(item0);
					OffSet = 1;
				} else {
					if(mOrderModel.getIsUUQBuy() == 1)
					item0 = new IndentStateGetItem("致电商家", "请先致电商家确定地址和时间",
							"联系商家", CALL_SENDER);
					else
					item0 = new IndentStateGetItem("致电下单人", "请先致电下单人确定地址和时间",
							"联系下单人", CALL_SENDER);
					mIndentStateGetItems.add(item0);
					OffSet = 0;
				}
			}
			if (item0 != null) {
				// The sender note becomes the row's tip only when it is not empty; otherwise
				// getView hides the tip text.
				if (!TextUtils.isEmpty(this.mOrderModel.getRecommendSenderNote())) {
					item0.setTips(this.mOrderModel.getRecommendSenderNote());
				}
			}
			IndentStateGetItem item2 = new IndentStateGetItem("我已到达",
					"到达取货地点后点击", "我已到达", ARRIVE);
			mIndentStateGetItems.add(item2);
			if (OrderModel.isPictureOrder(this.mOrderModel.getSendType())) {

				IndentStateGetItem item1 = new IndentStateGetItem("补充收货人电话",
						"下单人在发货时订单信息未填写完整，请代他补充", "补充电话",
						ENTER_RECEIVE_PHONE);
				mIndentStateGetItems.add(item1);
			}
			IndentStateGetItem item3 = new IndentStateGetItem("拍照取货",
					"为了避免货物纠纷，请在取货时进行检查并拍照存证", "拍照取货", TAKE_PHOTO);
			mIndentStateGetItems.add(item3);
			notifyDataSetChanged();
		}

		/**
		 * The text depends on the send type: send-get orders and the fallback case mention the
		 * pickup place, while send types 1 or 5 mention the merchant or the buying place depending
		 * on getIsUUQBuy. Any click closes the notice.
		 */
		private void ShowFirstNoCallMe(OrderModel mOrderModel){
			NoCallMeDialog mNoCallMeTips = new NoCallMeDialog(mActivity, 1);
			mNoCallMeTips.setType(1);
			mNoCallMeTips.setSubmitText("我知道了");
			mNoCallMeTips.setIcon(R.drawable.no_call_me_1);
			if (OrderModel.IsSendGet(mOrderModel.getSendType())) {
				mNoCallMeTips.setTitleText("用户设置了免打扰模式,您可以\n直接前往取货地点");
			} else if (mOrderModel.getSendType() == 1
					|| mOrderModel.getSendType() == 5) {
				if(1 == mOrderModel.getIsUUQBuy()){
					mNoCallMeTips.setTitleText("商家设置了免打扰模式,您可以\n直接前往取货地点");
				}else{
					mNoCallMeTips.setTitleText("用户设置了免打扰模式,您可以\n直接前往购买地点");
				}
			} else {
				mNoCallMeTips.setTitleText("用户设置了免打扰模式,您可以\n直接前往取货地点");
			}

			NoCallMeDialog.onNoCallClickListener onNoCallClickListener = new NoCallMeDialog.onNoCallClickListener() {

				@Override
				public void onClick(Dialog mDialog, int which) {
					mDialog.dismiss();
				}
			};
			mNoCallMeTips.setOnNoCallClickListener(onNoCallClickListener);
			mNoCallMeTips.show();

		}

		/**
		 * True when getCallMeWithTake is 0 and the publisher phone equals the publishing user's
		 * mobile. This matches the confirmation test in the click handler, except that there the
		 * phone may have been swapped first.
		 */
		private boolean isNoCallMe(){
			return (mOrderModel.getCallMeWithTake() == 0)
					&& mOrderModel.getPubPhone().equals(
					mOrderModel.getPubUserMobile());
		}

		/**
		 * Walks the view tree and sets enabled on every descendant, recursing into nested
		 * ViewGroups, with the selected flag applied at the ViewGroup level.
		 */
		private void changeEnableState(View view, boolean isEnable, boolean selected){
			if(view instanceof ViewGroup ){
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

			}else{
				view.setEnabled(isEnable);
				view.setSelected(selected);
			}
		}
	}

	/**
	 * The input dialog is built and its listener attached only once; later taps show the same
	 * instance again.
	 */
	ImportReceivePhone mImportReceivePhone;

	/** 显示补充收货人电话输入框 */
	private void showImportReceivePhone() {
		if (mImportReceivePhone == null) {
			mImportReceivePhone = new ImportReceivePhone(mActivity);
			mIndentStateFragment.mDialogLists.add(mImportReceivePhone);
			ImportReceivePhone.OnSubmitPhoneListener onSubmitPhoneListener = new ImportReceivePhone.OnSubmitPhoneListener() {

				@Override
				public void OnSubmitPhone(String phonenum) {
					// A submitted number is sent only while an order is loaded.
					if (mOrderModel != null) {
						// 提交电话
						StartSubmitReceivePhone(phonenum);
					}
				}
			};
			mImportReceivePhone.setOnSubmitPhoneListener(onSubmitPhoneListener);
		}
		mImportReceivePhone.show();
	}

	/** 提交电话请求 */
	NetConnectionSubmitReceivePhone connectionSubmitReceivePhone;

	/**
	 * Stops any earlier submit first. On success it shows the server message, or "提交成功" when there
	 * is none, rebuilds the rows, reloads the order detail and closes the input. On failure it
	 * only shows a toast and leaves the input open.
	 */
	private void StartSubmitReceivePhone(String phone) {
		StopSubmitReceivePhone();
		NetConnectionThread.FRequestCallBack mSubmitCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(mActivity, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object connection) {

			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				// 提交成功
				if (!TextUtils.isEmpty(mCode.getMessage())) {
					Utility.toastGolbalMsg(mActivity, mCode.getMessage());
				} else {
					Utility.toastGolbalMsg(mActivity, "提交成功");
				}
				// 刷新列表
				refreshListData();
				// 刷新详情
				mActivity.getDetail(false, false);
				if (mImportReceivePhone != null) {
					mImportReceivePhone.dismiss();
				}
			}
		};
		connectionSubmitReceivePhone = new NetConnectionSubmitReceivePhone(
				mActivity, mSubmitCallBack);
		SubmitPhoneReq req = new SubmitPhoneReq(mOrderModel.getOrderID(), phone);
		connectionSubmitReceivePhone.PostData(req, mOrderModel);
	}

	private void StopSubmitReceivePhone() {
		if (connectionSubmitReceivePhone != null) {
			connectionSubmitReceivePhone.StopThread();
			connectionSubmitReceivePhone = null;
		}
	}

	@Override
	public void onDestroy() {
		// Closes the dialogs this fragment owns and stops all three kinds of network request
		// before the base class is destroyed.
		if (mCallMeDialog != null) {
			mCallMeDialog.dismiss();
		}
		mCallMeDialog = null;
		if (mImportReceivePhone != null) {
			mImportReceivePhone.dismiss();
		}
		mImportReceivePhone = null;
		hideDistanceCheckDialog();
		StopTakeDistanceCheck();
		StopSubmitReceivePhone();
		StopOperateOrder();
		super.onDestroy();
	}

	/* 开始操作订单 */
	NetConnectionOperateOrder connectionOperateOrder;

	private void StartOperateOrder(OperateReq req, final OrderModel orderModel) {
		// Stops any earlier operation request first, so the callback fields below always refer to
		// the latest connection.
		StopOperateOrder();
		NetConnectionThread.FRequestCallBack mOperateCallBack = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {

				// Failure codes -11, -3007 and -3007000 are passed to different activity handlers;
				// the last one also receives the state held by the connection. Any other code only
				// shows a toast.
				if (mCode.getCode() == -11) {
					mActivity.operate();
				} else if (mCode.getCode() == -3007) {
					mActivity.again();
				} else if (mCode.getCode() == -3007000) {
					// 距离检查失败
					if (connectionOperateOrder != null) {
						mActivity.ShowDistanceErrorDialog(mCode.getMessage(),
								connectionOperateOrder.getState());
					}
				} else {
					Utility.toastGolbalMsg(mActivity, mCode.getMessage());
				}
			}

			@Override
			public void onCanceled(Object connection) {

			}

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connectionOperateOrder != null) {
					// Passes the rewards and the new state to the activity. Then, if the
					// fragment's order is in state 4 and the server sent a message, that message
					// opens the distance dialog with type 0.
					mActivity.operateSuccess(
							connectionOperateOrder.getRewards(),
							connectionOperateOrder.getState());
					// 判断是否显示距离检查异常
					if (mOrderModel.getState() == 4
							&& !TextUtils.isEmpty(mCode.getMessage())) {
						showDistanceCheckDialog("", mCode.getMessage(), 0);
					}
				}
			}
		};
		connectionOperateOrder = new NetConnectionOperateOrder(mActivity,
				mOperateCallBack);
		connectionOperateOrder.PostData(req, orderModel);
	}

	private void StopOperateOrder() {
		if (connectionOperateOrder != null) {
			connectionOperateOrder.StopThread();
			connectionOperateOrder = null;
		}
	}

	/**
	 * One row of the list: the texts, an optional tip, the button label, the function code, the
	 * row Type, and canClick, which is set again every time the row is bound.
	 */
	private static class IndentStateGetItem {
		public IndentStateGetItem(String title, String subTitle,
								  String functionButton, int function) {
			this.title = title;
			this.subTitle = subTitle;
			this.functionButton = functionButton;
			this.function = function;
		}

		String title, subTitle, tips, functionButton;
		boolean canClick;
		int function;
		int Type = 0;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getFunctionButton() {
			return functionButton;
		}

		public void setFunctionButton(String functionButton) {
			this.functionButton = functionButton;
		}

		public int getFunction() {
			return function;
		}

		public void setFunction(int function) {
			this.function = function;
		}

		public int getType() {
			return Type;
		}

		public void setType(int type) {
			// 0代表正常，1代表no call
			Type = type;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public boolean isCanClick() {
			return canClick;
		}

		public void setCanClick(boolean canClick) {
			this.canClick = canClick;
		}
	}
}
