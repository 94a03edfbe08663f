/*
 * Edit text that checks a mobile number when it loses focus. It removes spaces, then sets an error
 * if the text is empty or if FormatUtile.checkMobile rejects it. Focus gain and valid numbers
 * leave any error as it is.
 */
package finals.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.milanix.beltanex.lib.util.FormatUtile;

/**
 * 验证电话号码的编辑字段
 */
public class PhoneEditText extends EditText implements View.OnFocusChangeListener {

	public PhoneEditText(Context context) {
		super(context);
		InitData();
	}

	public PhoneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData();
	}

	private void InitData() {
		setOnFocusChangeListener(this);
	}

	/**
	 * 失去焦点时校验手机号
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			Editable mEditable = getText();
			String mString="";
			if (mEditable != null) {
				mString = mEditable.toString().replaceAll(" ", "");
			}
			if (TextUtils.isEmpty(mString)) {
				setError(Html
						.fromHtml("<font color='#444444'>手机号不能为空</font>"));
			}else if(!FormatUtile.checkMobile(mString)){
				setError(Html.fromHtml("<font color='#444444'>暂不支持此号段手机号注册</font>"));
			}
		}
	}

	

}
