/*
 * Shows a dialog anchored to the bottom of the screen with two rows of selectable NavSelectView
 * items, one for state filters and one for sort options, plus a submit view that closes it.
 * ThirdSortProcess owns the selected indices. A click hands the view's ClickBean tag to the
 * process, which updates its index and calls back into this dialog to redraw that row's highlight.
 * Each redraw then reports the current state and option pair to the registered OnChangeListener.
 * The process must exist before the views are built, because the number of views and their labels
 * come from its label arrays.
 */
package finals.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class ThirdSortDialog extends Dialog implements android.view.View.OnClickListener{

	Context context;
	ThirdSortProcess mProcess;
	NavSelectView[] stateViews;
	NavSelectView[] optionViews;
	TextView tv_submit;
	
	private OnChangeListener onChangeListener;
	
	public interface OnChangeListener{
		void onChange(int stateType,int optionType);
	}
	
	public ThirdSortDialog(Context context) {
		super(context, R.style.FDialog);
		setContentView(R.layout.dialog_thrid_setting);
		this.context = context;
		InitWindow();
		InitProcess();
		InitView();
		InitData();
	}
	
	/**
	 * Routes the process's index changes back into the two highlight methods, so clicks reach the
	 * UI only through ThirdSortProcess.click.
	 */
	private void InitProcess(){
		mProcess = new ThirdSortProcess(context);
		ThirdSortProcess.OnChangeListener listener = new ThirdSortProcess.OnChangeListener() {
			
			@Override
			public void SetStateSelect(int position) {
				setStateSelect(position);
			}
			
			@Override
			public void SetOptionSelect(int position) {
				setOptionSelect(position);
			}
		};
		mProcess.setOnChangeListener(listener);
	}
	
	private void InitWindow(){
		Window window = getWindow();
		ViewGroup.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
	}
	
	private void InitView(){
		// One view per state label. The layout must define ids view_state0 onward, one for each
		// label, otherwise the lookup finds no view and the calls below fail.
		stateViews = new NavSelectView[mProcess.getStateString().length];
		for(int i=0;i<stateViews.length;i++){
			int id = context.getResources().getIdentifier("view_state"+i, "id", context.getPackageName());
			stateViews[i] = (NavSelectView) findViewById(id);
			stateViews[i].setOnClickListener(this);
			// Tag type 1 marks the state row and type 2 the option row; onClick passes the tag
			// straight to ThirdSortProcess.click.
			stateViews[i].setTag(mProcess.getClickTag(1, i));
			stateViews[i].setText(mProcess.getStateString()[i]);
		}
		optionViews = new NavSelectView[mProcess.getOptionString().length];
		for(int i=0;i<optionViews.length;i++){
			int id = context.getResources().getIdentifier("view_option"+i, "id", context.getPackageName());
			optionViews[i] = (NavSelectView) findViewById(id);
			optionViews[i].setOnClickListener(this);
			optionViews[i].setTag(mProcess.getClickTag(2, i));
			optionViews[i].setText(mProcess.getOptionString()[i]);
		}
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}
	
	private void InitData(){
		// Highlights the indices loaded from app config. The outer listener is only set after
		// construction, so no onChange fires here.
		setStateSelect(mProcess.getStateType());
		setOptionSelect(mProcess.getOptionType());
	}
	
	
	/**
	 * Highlights exactly the view at stateType and clears the rest; an index outside the row
	 * leaves none highlighted. It then reports both indices as read back from the process, not the
	 * argument.
	 */
	private void setStateSelect(int stateType){
		for(int i=0;i<stateViews.length;i++){
			if(i == stateType){
				stateViews[i].setNavSelect(true);
			}else{
				stateViews[i].setNavSelect(false);
			}
		}
		if(onChangeListener != null){
			onChangeListener.onChange(mProcess.getStateType(), mProcess.getOptionType());
		}
	}
	
	private void setOptionSelect(int optionType){
		for(int i=0;i<optionViews.length;i++){
			if(i == optionType){
				optionViews[i].setNavSelect(true);
			}else{
				optionViews[i].setNavSelect(false);
			}
		}
		if(onChangeListener != null){
			onChangeListener.onChange(mProcess.getStateType(), mProcess.getOptionType());
		}
	}
	

	@Override
	public void onClick(View v) {
		// Submit only closes the dialog, because each selection has already been applied when it
		// was clicked.
		if(v.equals(tv_submit)){
			dismiss();
			return;
		}
		try{
			// Only views tagged in InitView carry a ClickBean; any other tag is ignored.
			if(v.getTag() != null && v.getTag() instanceof ThirdSortProcess.ClickBean){
				ThirdSortProcess.ClickBean b = (ThirdSortProcess.ClickBean)v.getTag();
				mProcess.click(b);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
}
