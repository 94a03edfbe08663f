/*
 * Control bar for a queue order. It inflates a layout holding a navigation button, a message
 * button and a WaitLineButtonItemView. Clicks on the item view come back with an item id, and
 * ProcessItem routes that id to WaitLineButtonProcess or WaitLineButtonDialogUtils. setOrderModel
 * must be called to supply the order: it sets button visibility, rebuilds the items and may show
 * or hide dialogs. setWaitFragment links the fragment used for navigation and the unread count,
 * and onDestroy releases both helpers.
 */
package finals.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.fragment.WaitLineStart;
import com.milanix.beltanex.worker.model.OrderModel;

/**
 * 待取件控制按钮view
 * 
 */
public class WaitLineButton extends LinearLayout implements View.OnClickListener {
	View start_nav;// 开启导航
	OrderModel mOrderModel;
	Context context;

	View order_message;// 订单消息
	WaitLineButtonItemView waitLineButtonItemView;

	BaseApplication mApp;
	WaitLineStart waitFragment;
	WaitLineButtonProcess waitLineButtonProcess;
	WaitLineButtonDialogUtils buttonDialogUtils;

	public WaitLineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.wait_line_button, this);
		start_nav = findViewById(R.id.start_nav);
		start_nav.setOnClickListener(this);

		order_message = findViewById(R.id.order_message);
		order_message.setOnClickListener(this);

		waitLineButtonItemView = (WaitLineButtonItemView) findViewById(R.id.item_wait_button);
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position received here is the item id that WaitLineButtonItemView stored as
				// the view tag, not the index in the list.
				ProcessItem(position);
			}
		};
		waitLineButtonItemView.setOnItemClickListener(onItemClickListener);

		// The helpers are not created in the layout editor, which is why ProcessItem checks them
		// for null.
		if (!this.isInEditMode()) {
			mApp = Utility.getBaseApplication(context);
			waitLineButtonProcess = new WaitLineButtonProcess(context);
			buttonDialogUtils = new WaitLineButtonDialogUtils(context);
		}
	}

	/**
	 * 处理item
	 */
	private void ProcessItem(int position) {
		// Item clicks are ignored until setOrderModel has supplied an order.
		if (mOrderModel == null) {
			return;
		}
		// Passed to ShowNetCall as its Type, where 1 means dial.
		final int jumpDetail_tip = 1;
		// Ids 0 and 1 both change the order, using the code that getOperaCode returns for the id.
		if (position == 0) {
			if (waitLineButtonProcess != null) {
				waitLineButtonProcess.ChangeOrder(mOrderModel,
						WaitLineButtonProcess.getOperaCode(position));
			}
		} else if (position == 1) {
			if (waitLineButtonProcess != null) {
				waitLineButtonProcess.ChangeOrder(mOrderModel,
						WaitLineButtonProcess.getOperaCode(position));
			}
		} else if (position == 3) {
			// With pay type "1" and no completed payment, a toast blocks the change for id 3.
			if (mOrderModel.getPayType().equals("1")
					&& mOrderModel.getPayComplete() == 0) {
				Utility.toastGolbalMsg(context, "请先支付代排队费用");
			} else {
				if (waitLineButtonProcess != null) {
					waitLineButtonProcess.ChangeOrder(mOrderModel,
							WaitLineButtonProcess.getOperaCode(position));
				}
			}
		} else if (position == 8) {
			// 拨打电话
			if (buttonDialogUtils != null) {
				buttonDialogUtils.ShowNetCall(jumpDetail_tip, mOrderModel);
			}
		} else if (position == 2) {
			// Ids 2 and 4 behave the same: an unpaid order with pay type "1" gets the collection
			// dialog, and any other order goes to endWait and its code dialog.
			if (mOrderModel.getPayType().equals("1")
					&& mOrderModel.getPayComplete() == 0) {
				if(buttonDialogUtils!=null){
					buttonDialogUtils.showCollectionDialog(mOrderModel);
				}
			} else {
				endWait();
			}
		} else if (position == 4) {
			if (mOrderModel.getPayType().equals("1")
					&& mOrderModel.getPayComplete() == 0) {
				if(buttonDialogUtils!=null){
					buttonDialogUtils.showCollectionDialog(mOrderModel);
				}
			} else {
				endWait();
			}
		} else if (position == 5) {
			// Ids 5, 6 and 7 go to continue, commit and the queue-count dialog. An id with no
			// branch, such as 9, does nothing.
			if (waitLineButtonProcess != null) {
				waitLineButtonProcess.ContinueOrder();
			}
		} else if (position == 6) {
			if (waitLineButtonProcess != null) {
				waitLineButtonProcess.CommitOrder(mOrderModel);
			}
		} else if (position == 7) {
			if (buttonDialogUtils != null) {
				buttonDialogUtils.ShowCountDailog(mOrderModel);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(start_nav)) {
			if (waitFragment != null) {
				waitFragment.startNav();
			}
		} else if (v.equals(order_message)) {

			// After opening the chat, the fragment refreshes its unread count.
			if (waitLineButtonProcess != null) {
				waitLineButtonProcess.goChat(mOrderModel);
			}
			if (waitFragment != null) {
				waitFragment.refreshUnReadCount();
			}
		}
	}

	/**
	 * Relies on waitLineButtonProcess existing, which is only the case outside edit mode, since it
	 * is called here without a null check.
	 */
	public void setOrderModel(OrderModel mOrderModel) {
		this.mOrderModel = mOrderModel;
		/*
		 * 消息提示
		 */
		if (waitLineButtonProcess.isShowChat(mOrderModel)) {
			order_message.setVisibility(View.VISIBLE);
		} else {
			order_message.setVisibility(View.GONE);
		}

		if (waitLineButtonProcess.canShowNav(mOrderModel)) {
			start_nav.setVisibility(View.VISIBLE);
		} else {
			start_nav.setVisibility(View.GONE);
		}

		// Rebuilds the item buttons for the new order state.
		waitLineButtonItemView.updateOrder(mOrderModel);

		// Can fire on every call; ShowMarketDetailDialog then applies its own config check before
		// showing anything.
		if (waitLineButtonProcess.isShowMarketDialog(mOrderModel)) {
			if (buttonDialogUtils != null) {
				buttonDialogUtils.ShowMarketDetailDialog();
			}
		}

		if (waitLineButtonProcess.canHideQRCodeDialog(mOrderModel)) {
			if (buttonDialogUtils != null) {
				buttonDialogUtils.hideCodeDialog();
			}
		}
	}

	/**
	 * Does nothing until both an order and the dialog helper exist.
	 */
	public void endWait() {
		if (buttonDialogUtils != null && mOrderModel != null) {
			buttonDialogUtils.endWait(mOrderModel);
		}
	}

	public void setWaitFragment(WaitLineStart waitFragment) {
		this.waitFragment = waitFragment;
	}

	public void onDestroy() {
		if (buttonDialogUtils != null) {
			buttonDialogUtils.onDestroy();
		}
		if (waitLineButtonProcess != null) {
			waitLineButtonProcess.onDestroy();
		}

	}
}
