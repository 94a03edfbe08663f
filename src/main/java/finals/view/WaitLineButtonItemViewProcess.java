/*
 * Builds the list of action buttons shown for an order on the waiting-line screen. getData makes
 * an empty list and passes it to Process, which reduces the order's state, send type,
 * help-with-time value and a time difference to a single button type. setType then appends one or
 * two Item objects for that type. Labels and icons that depend on the send type come from
 * getArriveStyle, getEndWaitStyle and getContinueWaitStyle.
 */
package finals.view;

import android.content.Context;

import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.OrderModel;

import finals.view.WaitLineButtonItemView.Item;

import java.util.ArrayList;
import java.util.List;

public class WaitLineButtonItemViewProcess {

	/**
	 * Button type codes; setType switches on the first five and on the literal 5, and every Item
	 * it adds gets its id from one of these constants.
	 */
	public static final int START_GO = 0;
	public static final int ARRIVE = 1;
	public static final int END_WAIT = 2;
	public static final int GO_ON_WAIT = 3;
	public static final int FINISH_WAIT = 4;
	public static final int CONTINUE_ORDER = 5;
	public static final int COMMENT_ORDER = 6;
	public static final int START_WAIT = 7;
	public static final int CALL_CUSTOM = 8;// 通知客户续费

	Context context;

	public WaitLineButtonItemViewProcess(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new list on each call, holding one or two items, since every type Process can
	 * produce makes setType add either one or two.
	 */
	public List<Item> getData(OrderModel mOrderModel) {
		List<Item> list = new ArrayList<WaitLineButtonItemView.Item>();

		Process(mOrderModel, list);

		return list;
	}

	private void Process(OrderModel mOrderModel, List<Item> list) {
		int sendType = mOrderModel.getSendType();
		// Starts as START_GO (0), so a state not listed below, for example 7, still yields the
		// depart-now button.
		int Type = 0;
		switch (mOrderModel.getState()) {
		case -1:
		case 1:
		case 10:
		case 11:
			Type = FINISH_WAIT;
			break;
		case 0:
		case 2:
		case 3:
			Type = START_GO;
			break;
		case 4:
		case 41:
		case 42:
			Type = ARRIVE;
			break;
		case 5:
			// && binds tighter than ||: send types 6 and 16 go to END_WAIT only when
			// getHelpWithTime() is 0, while send type 8 always does. Any other combination, e.g.
			// sendType 6 with helpWithTime 1, uses the literal 5, which setType turns into the
			// start-timing button with id START_WAIT.
			if (6 == sendType && 0 == mOrderModel.getHelpWithTime() || 16 == sendType && 0 == mOrderModel.getHelpWithTime()
					|| 8 == sendType) {
				Type = END_WAIT;
			} else {
				// 开始计时按钮
				Type = 5;
			}
			break;
		case 6:
		case 61:
		case 62:
			// Send type 4 always continues waiting; for other send types a negative
			// timeDifference(sysTime, subscribeEndTime) switches to END_WAIT, and zero or positive
			// keeps GO_ON_WAIT.
			if (4 == sendType) {
				Type = GO_ON_WAIT;
			} else if (FormatUtile.timeDifference(mOrderModel.getSysTime(), mOrderModel.getSubscribeEndTime()) < 0) {
				Type = END_WAIT;
			} else {
				Type = GO_ON_WAIT;
			}
			break;
		case 9:
			Type = END_WAIT;
			break;
		}

		setType(Type, mOrderModel, list);
	}

	/**
	 * 设置按钮类型
	 */
	public void setType(int type, OrderModel mOrderModel, List<Item> list) {
		switch (type) {
		case START_GO:
			Item item0 = new Item("现在出发", R.drawable.icon_start_go, 0);
			item0.setId(START_GO);
			list.add(item0);
			break;
		case ARRIVE:

			Item item1 = new Item(getArriveStyle(mOrderModel), R.drawable.finals_arrive, 0);
			item1.setId(ARRIVE);
			list.add(item1);
			break;
		case END_WAIT:
			Item item2 = getEndWaitStyle(mOrderModel.getSendType(), mOrderModel.getHelpWithTime());
			item2.setId(END_WAIT);
			list.add(item2);
			break;
		case GO_ON_WAIT:
			getContinueWaitStyle(mOrderModel.getSendType(), list);
			break;
		case FINISH_WAIT:
			// FINISH_WAIT comes from states -1, 1, 10 and 11: -1 and 1 get only the continue-order
			// button, while 10 and 11 get a comment button followed by a secondary continue button
			// (type 1, white icon).
			if (mOrderModel.getState() == -1 || mOrderModel.getState() == 1) {
				Item item5 = new Item("继续接单", R.drawable.icon_gone, 0);
				item5.setId(CONTINUE_ORDER);
				list.add(item5);
			} else {
				Item item5 = new Item("订单评价", R.drawable.icon_waitline_comment, 0);
				item5.setId(COMMENT_ORDER);
				list.add(item5);
				Item item6 = new Item("继续接单", R.drawable.icon_gone_white, 1);
				item6.setId(CONTINUE_ORDER);
				list.add(item6);
			}
			break;
		case 5:
			Item item6 = new Item("开始计时", R.drawable.icon_bangbang_time, 0);
			item6.setId(START_WAIT);
			list.add(item6);
			break;
		}
	}

	private String getArriveStyle(OrderModel mOrderModel) {
		int sendType = mOrderModel.getSendType();
		String name = "";
		// The label depends only on send type, except for 16, where service type 3 switches to the
		// designated-place wording; unlisted send types fall back to the queue-place wording.
		if (sendType == 6) {
			name = "我已到达帮帮地点";
		} else if (sendType == 16) {
			if (mOrderModel != null && mOrderModel.getServiceType() == 3) {
				name = "我已到达指定地点";
			} else {
				name = "我已到达帮帮地点";
			}
		} else if (sendType == 8) {
			name = "我已到达取车地点";
		} else if (sendType == 9) {
			name = "我已到达指定地点";
		} else {
			name = "我已到达排队地点";
		}
		return name;
	}

	/**
	 * 结束等待按钮状态
	 *
	 * @param sendType 配送方式
	 */
	public Item getEndWaitStyle(int sendType, int helpWithTime) {
		// Starts from an empty item with the end-wait icon. Send types 6 and 16 follow the same
		// rule: helpWithTime 0 gives SMS verification with type 0, and any other value gives
		// end-timing with type 2 and the timing icon. Send type 8 always gets SMS verification,
		// and every other type gets end-queue.
		Item item = new Item("", 0, 0);
		String name = "";
		int type = 0;
		int icon = R.drawable.icon_end_wait;
		if (sendType == 6) {
			if (helpWithTime == 0) {
				name = "短信验证";
				type = 0;
				icon = R.drawable.icon_end_wait;
			} else {
				name = "结束计时";
				type = 2;
				icon = R.drawable.icon_bangbang_time;
			}

		} else if (sendType == 16) {
			if (helpWithTime == 0) {
				name = "短信验证";
				type = 0;
				icon = R.drawable.icon_end_wait;
			} else {
				name = "结束计时";
				type = 2;
				icon = R.drawable.icon_bangbang_time;
			}
		} else if (sendType == 8) {
			name = "短信验证";
			type = 0;
			icon = R.drawable.icon_end_wait;
		} else {
			name = "结束排队";
			type = 0;
			icon = R.drawable.icon_end_wait;
		}
		item.setName(name);
		item.setType(type);
		item.setIcon(icon);
		return item;
	}

	/**
	 * 继续等待按钮状态
	 * 
	 * @param sendType
	 *            配送方式
	 */
	public void getContinueWaitStyle(int sendType, List<Item> list) {
		// Always appends exactly two items, in order: a primary action with type 0, then a
		// FINISH_WAIT item with type 1 and a white icon. For send types 6 and 16 the primary item
		// is continue-help with id GO_ON_WAIT; for other types it is notify-customer-to-renew with
		// id CALL_CUSTOM.
		Item item3 = new Item("", 0, 0);
		Item item4 = new Item("", 0, 0);
		if (sendType == 6) {
			item3.setName("继续帮帮");
			item3.setIcon(R.drawable.icon_bangbang_time);
			item3.setType(0);
			item3.setId(GO_ON_WAIT);

			item4.setName("结束计时");
			item4.setIcon(R.drawable.icon_end_wait_white);
			item4.setType(1);
			item4.setId(FINISH_WAIT);

		} else if (sendType == 16) {
			item3.setName("继续帮帮");
			item3.setIcon(R.drawable.icon_bangbang_time);
			item3.setType(0);
			item3.setId(GO_ON_WAIT);

			item4.setName("结束计时");
			item4.setIcon(R.drawable.icon_end_wait_white);
			item4.setType(1);
			item4.setId(FINISH_WAIT);
		} else {
			item3.setName("通知客户续费");
			item3.setIcon(R.drawable.icon_phone);
			item3.setType(0);
			item3.setId(CALL_CUSTOM);

			item4.setName("结束排队");
			item4.setIcon(R.drawable.icon_end_wait_white);
			item4.setType(1);
			item4.setId(FINISH_WAIT);
		}
		list.add(item3);
		list.add(item4);
	}

}
