/*
 * Holds the state and option labels and the two selected indices, which are seeded from the app's
 * BaseAppConfig on construction. A click is described by a ClickBean whose type picks the row.
 * click changes the matching index and notifies the listener only when the clicked position
 * differs from the current one.
 */
package finals.view;

import android.content.Context;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseAppConfig;

public class ThirdSortProcess {
	
	/**
	 * The array position of each label is the value stored in stateType or optionType.
	 */
	private String[] stateString = new String[]{"全部订单","待取货订单","配送中订单"};
	private String[] optionString = new String[]{"接单时间最早","剩余时间最少","直线距离最短","推荐路线最优"};
	
	/**
	 * Current selection indices into stateString and optionString; only click changes them after
	 * construction.
	 */
	int stateType;
	int optionType;
	
	private OnChangeListener onChangeListener;
	private BaseAppConfig mAppConfig;
	
	public interface OnChangeListener{
		void SetStateSelect(int position);
		void SetOptionSelect(int position);
	}
	
	public ThirdSortProcess(Context context){
		mAppConfig = Utility.getBaseApplication(context).getBaseAppConfig();
		stateType = mAppConfig.getStateType();
		optionType = mAppConfig.getOptionType();
	}
	
	public String[] getStateString() {
		return stateString;
	}

	public String[] getOptionString() {
		return optionString;
	}

	public int getStateType() {
		return stateType;
	}

	public int getOptionType() {
		return optionType;
	}

	public ClickBean getClickTag(int type,int position){
		return new ClickBean(type, position);
	}
	
	// type 1 is the state bar, type 2 the option bar
	public void click(ClickBean clickBean){
		// Without a listener nothing changes, so a click made before setOnChangeListener is
		// dropped.
		if(onChangeListener != null){
			if(clickBean.type == 1){
				// Re-clicking the selected item does nothing: with stateType 1, a click at
				// position 1 fires no callback.
				if(clickBean.position != stateType){
					stateType = clickBean.position;
					onChangeListener.SetStateSelect(stateType);
				}
			}else if(clickBean.type == 2){
				if(clickBean.position != optionType){
					optionType = clickBean.position;
					onChangeListener.SetOptionSelect(optionType);
				}
			}
		}
	}
	
	/**
	 * A non-static inner class, so outside code creates instances through getClickTag.
	 */
	public class ClickBean{
		int type;
		int position;
		ClickBean(int type,int position){
			this.type = type;
			this.position = position;
		}
	}
	
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	
}
