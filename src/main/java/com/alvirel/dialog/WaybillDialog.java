/*
 * Shows a full-width waybill summary with the destination city, the sender and receiver names, and
 * their phone numbers, all taken from an OrderModel. UpdateData must be called to fill the views,
 * and the next button only dismisses the dialog.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

public class WaybillDialog extends BaseDialog implements View.OnClickListener {
	private TextView collect_city, consignor_name, consignor_phone,
			consignee_name, consignee_phone;
	private View next;

	public WaybillDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_waybill);
		InitWindows();
		InitView();
	}

	private void InitView() {
		this.collect_city = (TextView) findViewById(R.id.collect_city);
		this.consignor_name = (TextView) findViewById(R.id.consignor_name);
		this.consignor_phone = (TextView) findViewById(R.id.consignor_phone);
		this.consignee_name = (TextView) findViewById(R.id.consignee_name);
		this.consignee_phone = (TextView) findViewById(R.id.consignee_phone);
		this.next = findViewById(R.id.next);

		this.next.setOnClickListener(this);
	}

	private void InitWindows() {
		Window _window = getWindow();
		if (_window != null) {
			WindowManager.LayoutParams _WindowLayoutParams = _window.getAttributes();
			// The width fills the screen and the height follows the content.
			_WindowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			_WindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
	}

	public void UpdateData(OrderModel order) {
		// A null order leaves every view unchanged.
		if (order != null) {
			this.collect_city.setText(order.getDesCityName());

			// An empty name hides its view rather than showing it blank.
			if (!TextUtils.isEmpty(order.getSenderName())) {
				this.consignor_name.setText(order.getSenderName());
				this.consignor_name.setVisibility(View.VISIBLE);
			} else {
				this.consignor_name.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(order.getPubPhone())) {
				String pubphoneString = order.getPubPhone();
				// Numbers of eight or more characters are split as three, four, then the rest,
				// e.g. "13812345678" becomes "138 1234 5678"; shorter numbers are shown as they
				// are.
				if (pubphoneString.length() >= 8) {
					try {
						pubphoneString = pubphoneString.substring(0, 3) + " "
								+ pubphoneString.substring(3, 7) + " "
								+ pubphoneString.substring(7);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An empty phone skips setText, so the view keeps whatever text it already had.
				this.consignor_phone.setText(pubphoneString);
			}

			if (!TextUtils.isEmpty(order.getReceiverName())) {
				this.consignee_name.setText(order.getReceiverName());
				this.consignee_name.setVisibility(View.VISIBLE);
			} else {
				this.consignee_name.setVisibility(View.GONE);
			}

			// The receiver's number uses the same three, four, rest grouping.
			if (!TextUtils.isEmpty(order.getEnPhone())) {
				String enphoneString = order.getEnPhone();
				if (enphoneString.length() >= 8) {
					try {
						enphoneString = enphoneString.substring(0, 3) + " "
								+ enphoneString.substring(3, 7) + " "
								+ enphoneString.substring(7);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				this.consignee_phone.setText(enphoneString);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(next)) {
			this.dismiss();
		}
	}
}
