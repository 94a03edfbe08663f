/*
 * Builds a dialog from the control_dialog layout, sized as a fraction of the display, holding a
 * title, a message, an optional edit field and either an ok/cancel pair or one long button.
 * Several setters choose between the pair and the long button by toggling btnLayout and longOk, so
 * the last such call decides which shows. onClick sends each button press to the
 * OnBtnClickListener stored for it. Only cancel also dismisses, so ok and long listeners must
 * dismiss the dialog themselves if needed. showOkMsg puts these together into a one-button notice
 * that closes on tap.
 */
package com.milanix.beltanex.worker.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import java.util.EventListener;

import org.xmlpull.v1.XmlPullParser;

public class DialogLayout extends Dialog implements View.OnClickListener{
	private Button cancle,longOk;
	protected Button ok;
	private TextView title,msg;
	private LinearLayout li_dialog,btnLayout;
	private ImageView btnLine;
	private View view;
	private OnBtnClickListener okListner,cancleListner,longListner;
	private Context mContext;
	private EditText dialog_edit;
    private int selectShare = 5;
	/**
	 * Width and Height are fractions of the display size: Width 0.8 on a display 1080 pixels wide
	 * gives 864. A Height of 0 or less leaves the window height as it was.
	 */
	public DialogLayout(Context context, int theme,double Width,double Height) {
		super(context, theme);
		this.mContext = context;

		view = LayoutInflater.from(mContext).inflate(R.layout.control_dialog, null);
		setContentView(view);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); 
		WindowManager.LayoutParams p =getWindow().getAttributes(); 
		p.width = (int) (d.getWidth()*Width); 
		if(Height>0){
			p.height = (int) (d.getHeight()*Height); 
		}
		getWindow().setAttributes(p);

		li_dialog=(LinearLayout) view.findViewById(R.id.li_dialog);
		title = (TextView) view.findViewById(R.id.dialog_title);
		msg= (TextView) view.findViewById(R.id.dialog_msg);
		btnLayout=(LinearLayout) view.findViewById(R.id.dialog_button_lay);
		cancle = (Button) view.findViewById(R.id.dialog_cancle);
		ok = (Button) view.findViewById(R.id.dialog_ok);
		longOk=(Button) view.findViewById(R.id.dialog_button_long);
		btnLine=(ImageView) view.findViewById(R.id.dialog_button_line);
		dialog_edit=(EditText) view.findViewById(R.id.dialog_edit);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		longOk.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void  setBackgroud(int resid){
		li_dialog.setBackgroundResource(resid);

	}

	/**
	 * resid must name a color state list XML. A parse failure is swallowed, leaving ok's color
	 * unchanged, and the parser is closed either way.
	 */
	public void setSureColor(int resid){
		XmlResourceParser xrp = mContext.getResources().getXml(resid);
		try {
			ColorStateList csl = ColorStateList.createFromXml(mContext.getResources(), xrp);
			ok.setTextColor(csl);
		} catch (Exception e) {

		} finally {
			xrp.close();
		}
	}

	/**
	 * Passed through Html.fromHtml, so markup in the string is rendered rather than shown.
	 */
	public  void setTitle(String Value){
		title.setText(Html.fromHtml(Value));
	}

	public void setMsg(String Value){
		msg.setVisibility(View.VISIBLE);
		msg.setText(Html.fromHtml(Value));
	}

	public void setOkText(String value){
		btnLayout.setVisibility(View.VISIBLE);
		longOk.setVisibility(View.GONE);
		ok.setText(value);
	}

	public void setCancelText(String value){
		cancle.setText(value);
	}

	public void setLongText(String value){
		btnLayout.setVisibility(View.GONE);
		longOk.setVisibility(View.VISIBLE);
		longOk.setText(value);
	}




	public void setEditVisible(boolean isVisible){
		dialog_edit.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns an empty string rather than null.
	 */
	public String getEditText(){
		return dialog_edit.getText()==null?"":dialog_edit.getText().toString();
	}
	/**
	 * 设置按钮事件
	 * @param okListner
	 */
	public void setOkListner(OnBtnClickListener okListner) {
		this.okListner = okListner;
	}
	public void setCancleListner(OnBtnClickListener cancleListner) {
		this.cancleListner = cancleListner;
	}


	/**
	 * Also switches to the single long button, so a later setOkText is needed to bring the pair
	 * back.
	 */
	public void setLongListner(OnBtnClickListener longListner) {
		this.longListner = longListner;
		btnLayout.setVisibility(View.GONE);
		longOk.setVisibility(View.VISIBLE);
	}

	public void setLongSrc(int btnRes, int txtRes) {
		// INVISIBLE keeps the divider's space in the layout, unlike GONE.
		btnLine.setVisibility(View.INVISIBLE);
		longOk.setTextColor(mContext.getResources().getColor(txtRes));
		longOk.setBackgroundResource(btnRes);
	}


	/**
	 * Unlike setMsg, the message is set as plain text, and any long listener set before is
	 * replaced by one that only dismisses.
	 */
	public void showOkMsg(String titleValue,String value){
		msg.setVisibility(View.VISIBLE);
		msg.setText(value);
		btnLayout.setVisibility(View.GONE);
		longOk.setVisibility(View.VISIBLE);
		title.setText(titleValue);
		setLongListner(new OnBtnClickListener() {

			@Override
			public void onBtnClicked() {
				dismiss();
			}
		});
		show();
	}


	/**
	 * 按钮点击回调
	 */
	public interface OnBtnClickListener extends EventListener{
		public abstract void onBtnClicked();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancle:

			if(cancleListner!=null){
				cancleListner.onBtnClicked();
			}
			dismiss();
			break;
		case R.id.dialog_ok:
			if(okListner!=null){
				okListner.onBtnClicked();
			}
			break;
		case R.id.dialog_button_long:
			if(longListner!=null){
				longListner.onBtnClicked();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only stored and returned here; it is 5 until set.
	 */
	public int getSelectShare() {
		return selectShare;
	}

	public void setSelectShare(int selectShare) {
		this.selectShare = selectShare;
	}
}
