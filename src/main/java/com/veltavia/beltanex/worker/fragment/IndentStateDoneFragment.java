/*
 * Shows the finished-order panel: a QR code built from the order's recommend-receiver URL, a tap
 * target that opens the order comment web page, and a scroll of the parent state fragment to the
 * top. The parent, or this fragment's own onCreateView, calls refreshData. refreshData resolves
 * the order and then, only while the fragment is added, deletes the order's locally saved photos,
 * draws the QR code and scrolls. onCreate must run first, because it captures the activity,
 * application and parent fragment that every later step uses.
 */
package com.veltavia.beltanex.worker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import java.io.File;
import java.util.HashMap;

/**
 * 订单已完成状态
 */
public class IndentStateDoneFragment extends Fragment implements View.OnClickListener {
	private BaseApplication mApp;
	private Activity mActivity;
	private OrderModel mOrderModel;
	private IndentStateFragment mIndentStateFragment;
	private View root;
	// 跑腿下单二维码
	private ImageView codeImg;
	// 二维码logo
	private View codeImgLogo;
	// 评论
	private View commentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mApp = Utility.getBaseApplication(getActivity());
		// The parent is cast directly, so this fragment must be hosted as a child of an
		// IndentStateFragment; with no parent the field is null and the scroll step is skipped.
		mIndentStateFragment = (IndentStateFragment) getParentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept across view recreations, and detaching it from any earlier
		// parent lets the same view be returned again.
		if (root == null) {
			root = inflater.inflate(R.layout.include_black_man_bottom_info, null);

		}
		ViewParent parent = root.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(root);
		}
		initView(root);
		// Passes the field itself, so the order can only change here when the host is the takeout
		// detail activity and the field is still null.
		refreshData(mOrderModel, mActivity);
		return root;
	}

	private void initView(View view) {
		codeImgLogo = view.findViewById(R.id.codeImgLogo);
		codeImg = (ImageView) view.findViewById(R.id.codeImg);
		commentView = view.findViewById(R.id.comment);
		commentView.setOnClickListener(this);
	}

	public void refreshData(OrderModel mOrderModel, Activity mActivity) {
		getOrderModel(mOrderModel, mActivity);
		// Before attachment the order is stored but the view work is skipped. Photo deletion
		// prefers the argument, so it uses a passed model even when getOrderModel did not store it
		// because the host is some other activity.
		if (isAdded()) {
			// 删除保存在本地的图片
			DeletePhoto(mOrderModel != null ? mOrderModel : this.mOrderModel, mActivity);
			// 显示二维码
			showQRBitmap();
			// 初始第九步
			initStepNine();
		}
	}

	// 删除保存在本地的图片
	private void DeletePhoto(OrderModel mOrderModel, Activity mActivity) {
		// Two files are removed: the one stored under the order code and the one under the order
		// code plus "_ticket". A null order throws inside the try, and the exception is only
		// printed.
		try {
			File mFile = SelectPhotoUtils.getOrderPath(mActivity, mOrderModel.getOrderCode());
			if (mFile != null && mFile.exists()) {
				mFile.delete();
			}
			mFile = SelectPhotoUtils.getOrderPath(mActivity, mOrderModel.getOrderCode() + "_ticket");
			if (mFile != null && mFile.exists()) {
				mFile.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initStepNine() {
		if (mIndentStateFragment != null) {
			mIndentStateFragment.scrollToTop();
		}
	}

	@Override
	public void onClick(View v) {
		// A click with no order shows a toast asking for a refresh instead of navigating.
		if (mOrderModel == null) {
			Utility.toastGolbalMsg(mActivity, "获取订单信息失败，请刷新重试");
		} else {
			if (v.equals(commentView)) {
				// Records a statistics event, then opens a web action intent titled 订单评价 that
				// carries only the order ID under "OrderId".
				FWebUtils.statisticsWeb(mActivity, IndentStateFragment.class.getSimpleName(), "ToComment");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("OrderId", mOrderModel.getOrderID());
				Intent mIntent = FWebUtils.getActionIntent(mActivity, mApp, "订单评价", "4051", map);
				startActivity(mIntent);
			}
		}
	}

	/**
	 * 显示二维码
	 */
	public void showQRBitmap() {
		// With no order the code is generated from an empty string; a null bitmap switches to the
		// failure background and hides the logo overlay.
		String urlString = "";
		if (mOrderModel != null) {
			urlString = mOrderModel.getRecommendReceiverUrl();
		}
		Bitmap mBitmap = Utility.createQRImage(mActivity, urlString, 10);
		if (mBitmap != null) {
			BitmapDrawable mQRDrawable = new BitmapDrawable(mActivity.getResources(), mBitmap);
			codeImgLogo.setVisibility(View.VISIBLE);
			codeImg.setImageDrawable(mQRDrawable);
			codeImg.setBackgroundResource(com.alvirel.chat.R.color.transparent);

		} else {
			codeImgLogo.setVisibility(View.GONE);
			codeImg.setBackgroundResource(R.drawable.qr_code_fail);
		}
	}

	private void getOrderModel(OrderModel orderModel, Activity mActivity) {
		// 外卖订单详情
		if (mActivity instanceof FgbIndentInformationActivity) {
			if (orderModel == null) {
				mOrderModel = ((FgbIndentInformationActivity) mActivity).mOrderModel;
			} else {
				mOrderModel = orderModel;
			}
		}
	}
}
