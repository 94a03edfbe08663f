package finals.view;

import android.content.Context;
import android.text.TextUtils;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.model.OrderModel;

/**
 * Turns the city's overtime rule "minutes|amount" into the added-fee text. It also keeps the
 * rule's minutes for the tick check.
 */
public class WaitLineDownTimeProcess {
	/**
	 * Stays 0 until a rule parses. Until then canUpdateTime always returns false.
	 */
	int ruleTime = 0;
	Context context;
	BaseApplication mApp;

	public WaitLineDownTimeProcess(Context context) {
		this.context = context;
		mApp = Utility.getBaseApplication(context);
	}

	public String getWaitLineMoneyAdded(int time, OrderModel mOrderModel) {
		String waitLineMoneyAdd = "未知";
		String MoneyRule = "";
		if (null != mOrderModel) {
			MoneyRule = mApp
					.getBaseCityConfig()
					.getPriceRuleItem(mOrderModel.getCityName())
					.getQueueOvertimeMoneyRule();
		}
		if (!TextUtils.isEmpty(MoneyRule)) {
			String[] MoneyRules = null;
			try {
				// split takes a regex, so the pipe must be escaped.
				MoneyRules = MoneyRule.split("\\|");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != MoneyRules) {
				try {
					ruleTime = Integer.valueOf(MoneyRules[0]);
					int waittime;
					// Any leftover time past a whole block adds one charged block. With rule "10|5": 1505 s gives
					// 1505/600 + 1 = 3 blocks, so 15元; 1200 s gives 2 blocks, so 10元.
					if (time % (ruleTime * 60) > 0) {
						waittime = time / (ruleTime * 60) + 1;
					} else {
						waittime = time / (ruleTime * 60);
					}
					int moneyAdd = waittime
							* Integer.valueOf(MoneyRules[1]);
					waitLineMoneyAdd = moneyAdd + "元";
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return waitLineMoneyAdd;
	}

	public boolean canUpdateTime(int startTime) {
		boolean result = false;
		int second = startTime % 60;
		// True only one second past a whole minute, when the count of whole minutes is divisible by
		// ruleTime. With ruleTime 10, 601 gives true and 602 gives false.
		if(ruleTime > 0 && ((startTime - second) / 60) % ruleTime == 0 && second == 1){
			result = true;
		}
		return result;
	}
}
