/*
 * A bottom-anchored dialog offering take-photo, pick-from-album or cancel. It shows itself inside
 * the constructor. The caller then registers a SelectorFileDialog.onItemSelectFileClicked through
 * setSelecterClicked, which receives 1 or 2 when an option is tapped.
 */
package com.milanix.beltanex.worker.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alvirel.dialog.SelectorFileDialog;
import com.milanix.beltanex.worker.R;

public class UpImgAlertDialog extends AlertDialog implements android.view.View.OnClickListener{
	private TextView take,select,cancle;
	private Activity mContext;
	SelectorFileDialog.onItemSelectFileClicked selecterClicked;
	boolean isCrop=false;
	public UpImgAlertDialog(Activity context,int theme , boolean isCrop,boolean type) {
		super(context, theme);
		mContext = context;
		this.isCrop = isCrop;
		Window mWindow = getWindow();		//初始化窗体
		mWindow.setGravity(Gravity.BOTTOM);	//设置位于底部
		mWindow.setWindowAnimations(theme);	//设置窗体出现动画效果
		mWindow.setBackgroundDrawableResource(R.color.transparent);	//设置该背景不然无法让布局适应屏幕
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.setCanceledOnTouchOutside(true);
		// show() runs before setContentView because AlertDialog builds its own content on first
		// show, which would otherwise replace the inflated layout; as a result the dialog is
		// already visible when the constructor returns.
		show();
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_takephoto, null);
		super.setContentView(view);		//获取布局文件
		// The attributes are read and reapplied after the content is set, so the window height
		// wraps the layout instead of filling the screen.
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 0.95f;		//背景透明度
		params.dimAmount = 0.5f;	//遮罩层背景明暗度
		mWindow.setAttributes(params);		//添加窗体的参数
		
		take = (TextView)view.findViewById(R.id.takephoto_txt1);
		select = (TextView)view.findViewById(R.id.takephoto_txt2);
		cancle = (TextView)view.findViewById(R.id.takephoto_cancle);
		
		take.setOnClickListener(this);
		select.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// When type is true, only the take and cancel options remain.
		if(type==true){
			select.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The option codes are 1 for take and 2 for album. The listener may still be null if it
		// was never set, and every branch dismisses the dialog.
		switch (v.getId()) {
		case R.id.takephoto_txt1:
			//拍照调用
			if (null != selecterClicked) {
				selecterClicked.onItemFileSelected(1);
			}
			dismiss();
			break;
		case R.id.takephoto_txt2:
			// 从相册选择
			if (null != selecterClicked) {
				selecterClicked.onItemFileSelected(2);
			}
			dismiss();
			break;
		case R.id.takephoto_cancle:
			dismiss();
			break;
		}
	}

	public void setSelecterClicked(SelectorFileDialog.onItemSelectFileClicked selecterClicked) {
		this.selecterClicked = selecterClicked;
	}
	
}
