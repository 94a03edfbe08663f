/*
 * Builds a small help menu for one order, anchored at the top-right of the screen. The constructor
 * runs in a fixed order: initView inflates the menu and sets item visibility from the order state,
 * then UpdateData may replace the complete-order label with configured text, then initWindow
 * places the window. Each item tap goes to the OnHelpItemClickListener, and the dialog closes
 * after every tap.
 */
package com.alvirel.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

/**
 * Keeps the host Activity for inflation and the order whose state decides which items are shown.
 */
public class HelpDialog extends BaseDialog implements View.OnClickListener{
	private TextView order_feedback, cancel_order,order_evaluate,complete_order;
	private Activity mContext;
	private OrderModel mOrderModel;

	/**
	 * initView must run before UpdateData, because UpdateData writes to complete_order, which is
	 * only assigned in initView.
	 */
	public HelpDialog(Activity context, OrderModel orderModel) {
		super(context);
		this.mContext = context;
		mOrderModel = orderModel;
		initView();
		UpdateData();
		initWindow();
	}
	private void initWindow() {
		Window window = getWindow();
		// Gravity.TOP|Gravity.RIGHT pins the window to the top-right corner, where a menu drops
		// down.
		window.setGravity(Gravity.TOP|Gravity.RIGHT);
		window.setWindowAnimations(R.style.AnimationPreview);
	}
	private void initView() {
		View mContentView = LayoutInflater.from(mContext).inflate(R.layout.feedback_popwindow, null);
		// A tap on the inflated root, outside the four items, closes the menu without telling the
		// listener.
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mContentView);
		// The views must be looked up after setContentView and before changeView, which sets their
		// visibility.
		order_feedback = (TextView)mContentView.findViewById(R.id.order_feedback);
		cancel_order = (TextView)mContentView.findViewById(R.id.cancel_order);
		order_evaluate = (TextView)mContentView.findViewById(R.id.order_evaluate);
		complete_order = (TextView)mContentView.findViewById(R.id.complete_order);
		order_feedback.setOnClickListener(this);
		cancel_order.setOnClickListener(this);
		order_evaluate.setOnClickListener(this);
		complete_order.setOnClickListener(this);
		changeView();
	}
	private void UpdateData(){
		// Blank or null configured text leaves the label that comes from the layout.
		String completeString = mApp.getBaseSystemConfig().getDriverDirectFinishOrderText();
		if (!TextUtils.isEmpty(completeString)) {
			complete_order.setText(completeString);
		}
	}
	private void changeView(){
		// With a null order nothing is changed, so every item keeps its layout visibility. A
		// branch that does not set a view also leaves it as the layout has it. For example, states
		// 0, 3, 4, 41 and 42 never touch order_evaluate or complete_order.
		if(mOrderModel != null){
			switch (mOrderModel.getState()){
				case 0:
				case 3:
				case 4:
				case 41:
				case 42:
					cancel_order.setVisibility(View.VISIBLE);
					order_feedback.setVisibility(View.VISIBLE);
					break;
				case 6:
				case 7:
				case 8:
				case 61:
				case 62:
					cancel_order.setVisibility(View.GONE);
					order_feedback.setVisibility(View.VISIBLE);
					// Example: state 6 with the switch at 1 shows complete_order. With any other
					// switch value its visibility is left unchanged.
					if (mOrderModel.getDriverDirectFinishOrderSwitch() == 1) {
						complete_order.setVisibility(View.VISIBLE);
					}
					break;
				case 10:
				case 11:
					cancel_order.setVisibility(View.GONE);
					order_feedback.setVisibility(View.VISIBLE);
					order_evaluate.setVisibility(View.VISIBLE);
					complete_order.setVisibility(View.GONE);
					break;
				default:
					cancel_order.setVisibility(View.GONE);
					order_feedback.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Items are matched by reference to the stored views. A null listener turns each tap into
		// a plain close.
		if (view.equals(cancel_order)){
			if (onHelpItemClickListener != null){
				onHelpItemClickListener.onCancelOrderClick();
			}
		} else if (view.equals(order_feedback)){
			if (onHelpItemClickListener != null){
				onHelpItemClickListener.onOrderFeedBackClick();
			}
		} else if (view.equals(order_evaluate)){
			if (onHelpItemClickListener != null){
				onHelpItemClickListener.onOrderEvaluateClick();
			}
		} else if (view.equals(complete_order)){
			if (onHelpItemClickListener != null) {
				onHelpItemClickListener.onCompleteOrderClick();
			}
		}
		// Runs for every tapped item, so the menu closes after each choice whether or not a
		// listener is set.
		dismiss();
	}
	OnHelpItemClickListener onHelpItemClickListener;
	public void setOnHelpItemClickListener(OnHelpItemClickListener onHelpItemClickListener){
		this.onHelpItemClickListener = onHelpItemClickListener;
	}
	public interface OnHelpItemClickListener{
		void onCancelOrderClick();
		void onOrderFeedBackClick();
		void onOrderEvaluateClick();
		void onCompleteOrderClick();
	}
}
