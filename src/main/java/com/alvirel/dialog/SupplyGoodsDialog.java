/*
 * Shows a dialog that the user cannot cancel, for describing the goods supplied on an order. The
 * user can pick one item from a row of chips built from a list, type a description, or do both,
 * and the result is submitted as a note for that order. UpdateData must run after construction to
 * fill in the award text, store the order id and build the chips. Chip clicks and the text watcher
 * keep selectPosition and the submit button's enabled state in step. On submit, getSupplyGoods
 * merges the chosen name and the typed text into one string and posts it, and a successful
 * response dismisses the dialog.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavia.view.FlowLayout;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionSubmitWaitLineNote;
import com.milanix.beltanex.worker.bean.SupplyGoodsBean;

import java.util.List;

public class SupplyGoodsDialog extends BaseDialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	private FlowLayout fl_supply_goods;
	private List<SupplyGoodsBean> mList;
	private TextView[] mItemSelectView;
	/**
	 * Index into mList of the chosen chip, or -1 while none is chosen; nothing in this class sets
	 * it back to -1, so after the first pick the submit button stays enabled.
	 */
	int selectPosition = -1;
	private EditText et_supply_goods;
	private View ll_award;
	private TextView tv_award;
	private View tv_submit;
	private String orderId;

	public SupplyGoodsDialog(Context context) {
		super(context);
		setContentView(R.layout.activity_dialog_supply_goods);
		// Back presses and outside touches cannot close the dialog; within this class, dismiss is
		// called only after a successful submission.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		InitWindow();
		InitView();
	}

	private void InitWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		if (mLayoutParams != null) {
			// Stretches the dialog across the screen width while its height follows the content.
			mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}

	}

	private void InitView() {
		fl_supply_goods = (FlowLayout) findViewById(R.id.fl_supply_goods);
		ll_award = findViewById(R.id.ll_award);
		tv_award = (TextView) findViewById(R.id.tv_award);
		tv_submit = findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// Submit starts disabled and is enabled either by typing non-blank text or by selecting a
		// chip.
		tv_submit.setEnabled(false);

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field uses normal weight and any typed text is shown bold.
				if (TextUtils.isEmpty(s.toString())) {
					et_supply_goods
							.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				} else {
					et_supply_goods
							.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				}

				setSubmitEnable();

			}
		};

		et_supply_goods = (EditText) findViewById(R.id.et_supply_goods);
		et_supply_goods.addTextChangedListener(textWatcher);
	}

	public void UpdateData(String orderId, String AwardDescription,
			List<SupplyGoodsBean> list) {
		if (TextUtils.isEmpty(AwardDescription)) {
			ll_award.setVisibility(View.GONE);
		} else {
			ll_award.setVisibility(View.VISIBLE);
			tv_award.setText(AwardDescription);
		}

		this.orderId = orderId;
		this.mList = list;
		// With a null or empty list no chips are built, so only typed text can enable submit.
		if (mList == null || mList.size() == 0) {
			return;
		}

		// The paddings and the check drawable are kept in fields because setItemSelect and
		// cleanItemSelect reuse them; they must be set before the loop below, since it can mark a
		// chip selected.
		paddingNoSelect = FormatUtile.Dp2Px(mContext, 16.0F);
		paddingSelect = FormatUtile.Dp2Px(mContext, 10.0F);
		int itemHeight = FormatUtile.Dp2Px(mContext, 32.0F);
		int marginPx = FormatUtile.Dp2Px(mContext, 8.0F);
		int drawLeftPadding = FormatUtile.Dp2Px(mContext, 4.0F);
		int drawLeftWidth = FormatUtile.Dp2Px(mContext, 8.0F);
		int drawLeftHeight = FormatUtile.Dp2Px(mContext, 6.0F);

		drawableLeft = mContext.getResources().getDrawable(
				R.drawable.dialog_nav_select);
		drawableLeft.setBounds(0, 0, drawLeftWidth, drawLeftHeight);

		ColorStateList TextColor = mContext.getResources().getColorStateList(
				R.color.select_supply_goods_tv_color);

		// Every chip shares this one LayoutParams instance: a fixed 32dp height, with 8dp right
		// and bottom margins so that wrapped chips keep gaps.
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
		((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, marginPx,
				marginPx);

		int listSize = mList.size();
		mItemSelectView = new TextView[listSize];
		for (int i = 0; i < listSize; i++) {
			TextView itemSelectView = new TextView(mContext);
			itemSelectView.setText(mList.get(i).getName());
			itemSelectView.setGravity(Gravity.CENTER);
			// The tag holds the chip's index, which onClick reads back to find the chip in
			// mItemSelectView and the item in mList.
			itemSelectView.setTag(i);
			itemSelectView.setCompoundDrawablePadding(drawLeftPadding);
			itemSelectView
					.setBackgroundResource(R.drawable.dialog_nav_selector);
			itemSelectView.setTextColor(TextColor);
			itemSelectView.setLayoutParams(layoutParams);
			itemSelectView.setPadding(paddingNoSelect, 0, paddingNoSelect, 0);
			itemSelectView.setOnClickListener(this);

			// Items whose selected flag is 1 start out selected.
			if (mList.get(i).getSelected() == 1) {
				setItemSelect(itemSelectView, i);
			}

			mItemSelectView[i] = itemSelectView;
			fl_supply_goods.addView(itemSelectView);
		}
	}

	Drawable drawableLeft;
	int paddingSelect;
	int paddingNoSelect;

	/**
	 * Marks one chip by setting its selected state, putting the check drawable on its left and
	 * using the narrower 10dp padding to make room for it; callers that need exclusive selection
	 * clear the other chips first.
	 */
	private void setItemSelect(TextView textView, int position) {
		selectPosition = position;
		tv_submit.setEnabled(true);

		textView.setSelected(true);
		textView.setCompoundDrawables(drawableLeft, null, null, null);
		textView.setPadding(paddingSelect, 0, paddingSelect, 0);
	}

	private void cleanItemSelect() {
		// Resets every chip to unselected, with no drawable and the wider 16dp padding.
		for (TextView item : mItemSelectView) {
			item.setSelected(false);
			item.setCompoundDrawables(null, null, null, null);
			item.setPadding(paddingNoSelect, 0, paddingNoSelect, 0);
		}
	}

	private void setSubmitEnable() {
		// The text decides the button only while no chip is chosen; once a chip is chosen the
		// button stays enabled, and whitespace-only text counts as empty.
		if (selectPosition < 0) {
			if (TextUtils.isEmpty(et_supply_goods.getText().toString().trim())) {
				tv_submit.setEnabled(false);
			} else {
				tv_submit.setEnabled(true);
			}
		}
	}

	NetConnectionSubmitWaitLineNote netConnectionSubmitWaitLineNote;

	private String getSupplyGoods() {
		String selectGoods = "";
		if (selectPosition >= 0) {
			selectGoods = mList.get(selectPosition).getName();
		}
		String writeGoods = et_supply_goods.getText().toString().trim();

		// Choosing the 其他 or 其它 item without typing anything yields an empty string, so onClick
		// asks for a description instead of submitting.
		if ((TextUtils.equals("其他", selectGoods)
				|| TextUtils.equals("其它", selectGoods))
				&& TextUtils.isEmpty(writeGoods)) {
			writeGoods = "";
		} else {
			if (TextUtils.isEmpty(writeGoods) && TextUtils.isEmpty(selectGoods)) {
				writeGoods = "";
			} else if (!TextUtils.isEmpty(writeGoods)
					&& TextUtils.isEmpty(selectGoods)) {
				// only typed text: keep it as is
			} else if (!TextUtils.isEmpty(selectGoods)
					&& TextUtils.isEmpty(writeGoods)) {
				writeGoods = selectGoods;
			} else {
				// When both are present they are joined with a bar, e.g. the chip "Food" and the
				// text "rice" give "Food|rice".
				writeGoods = selectGoods + "|" + writeGoods;
			}
		}

		return writeGoods;
	}

	private void startSupplyGoodsInfo(String orderId, String note) {
		// Any earlier request is stopped first, so this dialog has at most one submission running
		// at a time.
		stopSupplyGoodsInfo();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object mConnectionThread, BaseNetConnection.ResponseCode mCode) {
				// Only success closes the dialog; failure and cancel leave it open so the user can
				// try again.
				dismiss();
			}

			@Override
			public void onFailure(Object mConnectionThread, BaseNetConnection.ResponseCode mCode) {

			}

			@Override
			public void onCanceled(Object mConnectionThread) {

			}
		};

		netConnectionSubmitWaitLineNote = new NetConnectionSubmitWaitLineNote(
				mContext, mCallback);
		netConnectionSubmitWaitLineNote.PostData(orderId, note);

	}

	private void stopSupplyGoodsInfo() {
		if (netConnectionSubmitWaitLineNote != null) {
			netConnectionSubmitWaitLineNote.StopThread();
			netConnectionSubmitWaitLineNote = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tv_submit)) {
			String submit = getSupplyGoods();
			// An empty result shows a toast and opens the keyboard on the text field.
			if(TextUtils.isEmpty(submit)){
				Utility.toastGolbalMsg(mContext, "请先输入物品类型描述");
				Utility.showInputMethod(mContext, et_supply_goods);
			}else{
				startSupplyGoodsInfo(orderId, submit);
			}
		} else {
			int position = -1;
			// Any other clicked view is a chip; a missing or non-Integer tag is caught here and
			// leaves position at -1, which the check below ignores.
			try {
				position = (Integer) v.getTag();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Selection is exclusive: all chips are cleared before the clicked one is marked.
			if (position >= 0 && position < mItemSelectView.length) {
				cleanItemSelect();
				setItemSelect(mItemSelectView[position], position);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops any pending submission and hides the keyboard from the text field.
		stopSupplyGoodsInfo();
		Utility.hideInputMethod(mContext, et_supply_goods);
	}
}
