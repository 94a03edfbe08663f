/*
 * Inflates a strip with one button that opens the added-time record page for an order. The page
 * only opens when the view was created with an Activity context and setOrderId has supplied a
 * non-empty id; otherwise clicks do nothing.
 */
package finals.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import java.util.HashMap;

public class WaitLineAddTimeView extends LinearLayout implements
		View.OnClickListener {
	Activity activity;
	View timeListButton;

	public WaitLineAddTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	private void InitView(Context context) {
		if (context instanceof Activity) {
			// A non-Activity context leaves activity null, which turns every click into a no-op.
			activity = (Activity) context;
		}
		LayoutInflater.from(context).inflate(R.layout.wait_line_add_time, this);
		timeListButton = findViewById(R.id.addtime_list);
		timeListButton.setOnClickListener(this);
	}

	private String orderID = "";

	public void setOrderId(String orderID) {
		this.orderID = orderID;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(timeListButton)) {
			// An empty or null order id is ignored, so nothing opens before setOrderId is called.
			if (activity != null && !TextUtils.isEmpty(orderID)) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("OrderId", orderID);
				// The title, the "4053" code and the OrderId map are passed to FWebUtils unchanged
				// to build the intent.
				Intent mIntent = FWebUtils.getActionIntent(activity,
						Utility.getBaseApplication(activity),
						"订单加时记录", "4053", map);
				activity.startActivity(mIntent);
			}
		}
	}
}
