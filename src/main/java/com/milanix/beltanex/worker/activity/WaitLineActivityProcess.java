/*
 * Builds the page title from an order: service type 3 has its own title, otherwise the send type
 * picks one, 6 and 16 sharing a title, and a null order gives an empty title.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Context;

import com.milanix.beltanex.worker.model.OrderModel;

public class WaitLineActivityProcess  {

	Context context;

	public WaitLineActivityProcess(Context context) {
		this.context = context;
	}

	public void onDestroy() {
		
	}
	
	public String getTitle(OrderModel orderModel) {
		String title = "";
		if (orderModel != null) {
			if (orderModel.getServiceType() == 3) {
				title = "校园订单";
			} else {
				int sendType = orderModel.getSendType();
				switch (sendType) {
				case 6:
				case 16:
					title = "UU帮帮";
					break;
				case 9:
					title = "帮我找";
					break;
				case 8:
					title = "UU车服务";
					break;
				default:
					title = "排队任务";
					break;
				}
			}
		}
		return title;
	}

}
