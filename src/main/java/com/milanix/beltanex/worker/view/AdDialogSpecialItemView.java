/*
 * Builds the body of an advertising dialog from an AdDialogItemInfo. An optional full-size
 * background image goes first, then image buttons placed by percentage sizes and signed percentage
 * offsets. The owner must set the dialog width, height, image loader and dialog before calling
 * updateView, because the button layout and image loading read those fields. Tapping a button
 * passes its URL to a DialogADbar host when there is one, and the dialog is then dismissed.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.model.AdDialogBtnInfo;
import com.milanix.beltanex.worker.model.AdDialogItemInfo;

import finals.color.ColorImageView;
import finals.view.DialogADbar;

import java.util.List;

/**
 * 弹窗特殊图片布局界面
 *
 */
public class AdDialogSpecialItemView extends FrameLayout implements
		View.OnClickListener {
	private Context mContext;
	private AdDialogItemInfo mItemInfo;
	private List<AdDialogBtnInfo> mBtnLists;
	private int mDialogWidth;
	private int mDialogHeight;
	private Dialog mDialog;
	/**
	 * Button sizes and offsets are percentages, so they are divided by 100 and scaled by the
	 * dialog size.
	 */
	private final int mBaseNum = 100;
	private FImageLoader fImageLoader;

	public AdDialogSpecialItemView(Context context) {
		this(context, null);
	}

	public AdDialogSpecialItemView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 更新页面显示
	 */
	public void updateView(AdDialogItemInfo info) {
		removeAllViews();
		mItemInfo = info;
		// 先加载顶部banner图片
		addBgView();
		// 再加载按钮
		addBtnView();
	}

	/**
	 * 添加已给背景view
	 */
	private void addBgView() {
		// 存在顶部图片
		if (mItemInfo != null
				&& !TextUtils.isEmpty(mItemInfo.getTitlePic())) {
			// The background image fills the whole view and is cropped to fit.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView bgView = new ImageView(mContext);
			bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (null != fImageLoader) {
				fImageLoader.display(bgView, mItemInfo.getTitlePic());
			}
			addView(bgView, params);
		}
	}

	/**
	 * 添加按钮view
	 */
	private void addBtnView() {
		if (mItemInfo == null) {
			return;
		}

		mBtnLists = mItemInfo.getBtnLists();
		if (mBtnLists == null || mBtnLists.size() <= 0) {
			return;
		}
		float width, height, x, y;
		int width_, height_, x_, y_;
		AdDialogBtnInfo btnInfo;
		FrameLayout.LayoutParams btnParams;
		ColorImageView button;
		for (int i = 0; i < mBtnLists.size(); i++) {
			btnInfo = mBtnLists.get(i);
			// 如果宽度或高度为零，则不显示
			if (btnInfo.getWidth() == 0 || btnInfo.getHeight() == 0) {
				continue;
			}

			if (TextUtils.isEmpty(btnInfo.getButtonPic())) {
				continue;
			}

			width = btnInfo.getWidth();
			height = btnInfo.getHeight();

			// The sizes are floats, so the division keeps fractions until the cast. For example, a
			// width of 30 with a dialog 600 px wide gives 30 / 100 * 600 = 180 px.
			width_ = (int) (width / mBaseNum * mDialogWidth);
			height_ = (int) (height / mBaseNum * mDialogHeight);
			btnParams = new FrameLayout.LayoutParams(width_, height_);
			// 获取x的赋值
			x = Math.abs(btnInfo.getX());
			x_ = (int) (x / mBaseNum * mDialogWidth);
			// 判断x的正负值
			if (x == btnInfo.getX()) {
				// 正数，则居左显示
				btnParams.gravity = Gravity.LEFT;
				btnParams.leftMargin = x_;
			} else {
				btnParams.gravity = Gravity.RIGHT;
				btnParams.rightMargin = x_;
			}

			// 获取y的赋值
			y = Math.abs(btnInfo.getY());
			y_ = (int) (y / mBaseNum * mDialogHeight);
			// 判断y的正负值
			if (y == btnInfo.getY()) {
				// 正数，则居顶显示
				btnParams.gravity = btnParams.gravity | Gravity.TOP;
				btnParams.topMargin = y_;
			} else {
				btnParams.gravity = btnParams.gravity | Gravity.BOTTOM;
				btnParams.bottomMargin = y_;
			}

			button = new ColorImageView(mContext);
			button.setScaleType(ImageView.ScaleType.CENTER_CROP);
			button.setOnClickListener(this);
			// The tag holds the index into mBtnLists, which onClick uses to find this button's
			// data.
			button.setTag(i);
			if (null != fImageLoader) {
				fImageLoader.display(button, btnInfo.getButtonPic());
			}

			addView(button, btnParams);
		}
	}

	public void setFImageLoader(FImageLoader fImageLoader) {
		this.fImageLoader = fImageLoader;
	}

	public void setDialogWidth(int dialogWidth) {
		this.mDialogWidth = dialogWidth;
	}

	public void setDialogHeight(int dialogHeight) {
		this.mDialogHeight = dialogHeight;
	}

	public void setDialog(Dialog dialog) {
		this.mDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		int position = -1;
		try {
			position = (Integer) v.getTag();
		} catch (Exception e) {
		}
		if (position != -1 && position < mBtnLists.size()) {
			AdDialogBtnInfo item = mBtnLists.get(position);
			final String urlString = item.getActivityUrl();
			if (TextUtils.isEmpty(urlString)) {
				Log.e("Finals", "URL为NULL");
			} else {
				if (mDialog instanceof DialogADbar) {
					((DialogADbar) mDialog).goToWebView(urlString);
				}
			}
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
