/*
 * Shows the finished-order screen for the takeout and quick order detail activities: a QR code,
 * today's completed-order count and income, an animated money image and a button back to the main
 * page. refreshData resolves the order from its argument or the host activity. Then, only while
 * attached, it deletes the order's saved photos, draws the QR code, scrolls the parent state
 * fragment to the top and fills the money fields. It also sends a local "update_my_order"
 * broadcast so that order lists can reload. onCreate and onDestroy make paired UseSpeakUtil calls
 * on the application helper, with 29 and 30.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.veltavia.worker.activity.FgbIndentInformationActivity;
import com.veltavia.worker.activity.QuickIndentInformationActivity;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import java.io.File;

public class IndentStateDoneNewFragment extends Fragment {
	private BaseApplication mApp;
	private Activity mActivity;
	private OrderModel mOrderModel;
	private IndentStateFragment mIndentStateFragment;
	private View root;
	// 二维码logo
	private View codeImgLogo;
	// 二维码图片
	private ImageView codeImg;
	// 继续抢单
	private View go_on_rab_order;
	// 今日完成订单数量
	private TextView done_order_num;
	// 今日收入总金额
	private TextView today_get_money;

	private FImageLoader fImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mApp = Utility.getBaseApplication(getActivity());
		// Requires hosting as a child of IndentStateFragment; without a parent the scroll step is
		// skipped.
		mIndentStateFragment = (IndentStateFragment) getParentFragment();
		fImageLoader = new FImageLoader(mActivity);
		mApp.getBaseApplicationFunction().UseSpeakUtil(29);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and detached from any previous parent, so it can be
		// returned again when the view is recreated.
		if (root == null) {
			root = inflater.inflate(R.layout.include_order_done_info, null);

		}
		ViewParent parent = root.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(root);
		}
		initView(root);
		refreshData(mOrderModel, mActivity);
		return root;
	}

	private void initView(View view) {
		codeImgLogo = view.findViewById(R.id.codeImgLogo);
		codeImg = (ImageView) view.findViewById(R.id.codeImg);
		done_order_num = (TextView) view.findViewById(R.id.done_order_num);
		go_on_rab_order = view.findViewById(R.id.go_on_rab_order);
		go_on_rab_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main page with the extra "Page" set to 0 and finishes the detail
				// activity, so Back no longer leads to this finished order.
				Intent intent = Utility.getMainIntent(mActivity);
				intent.putExtra("Page", 0);
				startActivity(intent);
				mActivity.finish();
			}
		});

		// gif动画
		today_get_money = (TextView) view.findViewById(R.id.today_get_money);
		ImageView gifview = (ImageView) view.findViewById(R.id.gifview);
		try {
			// The second argument of GlideDrawableImageViewTarget is the maximum loop count, so
			// the GIF plays once; a load failure is only printed and leaves the image empty.
			Glide.with(this).load(R.drawable.money_gif).into(new GlideDrawableImageViewTarget(gifview, 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshData(OrderModel mOrderModel, Activity mActivity) {
		getOrderModel(mOrderModel, mActivity);
		// Photo deletion here always uses the stored field, which getOrderModel has just set from
		// the argument or the host.
		if (isAdded()) {
			// 删除保存在本地的图片
			DeletePhoto(this.mOrderModel, mActivity);
			// 显示二维码
			showQRBitmap();
			// 初始第九步
			initStepNine();
			// 设置数据
			setMoneyData();

			sendRefreshReceive();
		}
	}

	// 删除保存在本地的图片
	private void DeletePhoto(OrderModel mOrderModel, Activity mActivity) {
		// Removes the file under the order code and the one under the order code plus "_ticket"; a
		// null order throws inside the try and is only printed.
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

	/**
	 * Cached QR bitmap, built on the first successful showQRBitmap call and reused afterwards. A
	 * later refresh with a different order keeps the first code, while a failed generation is
	 * tried again next time.
	 */
	Bitmap mBitmap;

	/**
	 * 显示二维码
	 */
	public void showQRBitmap() {
		if (mBitmap == null) {
			String urlString = "";
			// With no order the code is generated from an empty string.
			if (mOrderModel != null) {
				urlString = mOrderModel.getRecommendReceiverUrl();
			}
			mBitmap = Utility.createQRImage(mActivity, urlString, 10);
		}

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
		if (orderModel == null) {
			if (mActivity instanceof FgbIndentInformationActivity) {
				mOrderModel = ((FgbIndentInformationActivity) mActivity).mOrderModel;
			} else if (mActivity instanceof QuickIndentInformationActivity) {
				mOrderModel = ((QuickIndentInformationActivity) mActivity).mOrderModel;
			}
		} else {
			mOrderModel = orderModel;
		}
	}

	/**
	 * 设置显示数据
	 */
	private void setMoneyData() {
		// Without an order both text fields keep whatever they showed before.
		if (mOrderModel != null) {
			done_order_num.setText(mOrderModel.getNowFinishOrderNo());
			today_get_money.setText(mOrderModel.getFreightMoney());

		}
	}

	/**
	 * 刷新订单列表广播
	 */
	private void sendRefreshReceive() {
		Intent intent = new Intent();
		intent.setAction("update_my_order");
		Utility.sendLocalBroadcast(mActivity, intent);
	}

	@Override
	public void onDestroy() {
		// The image loader is released and cleared before the paired speak call and the framework
		// teardown.
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
			fImageLoader = null;
		}
		mApp.getBaseApplicationFunction().UseSpeakUtil(30);
		super.onDestroy();
	}
}
