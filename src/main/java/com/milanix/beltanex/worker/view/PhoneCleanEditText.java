/*
 * Phone number field that groups digits as 3, 4 and the rest with spaces, shows a clear icon on
 * the right while there is text, and empties the field when that icon area is pressed. Formatting
 * starts only after addMyTextChangedListener is called, and its callback receives the digits
 * without spaces.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.milanix.beltanex.worker.R;

public class PhoneCleanEditText extends EditText {
    public int CLEAR_ICON;
    Drawable dr;

    public PhoneCleanEditText(Context context) {
        super(context);
    }

    public PhoneCleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor loads the icon and its size; with the one-argument constructor
        // CLEAR_ICON stays 0 and dr stays null.
        CLEAR_ICON = (int) getResources().getDimension(R.dimen.content_12dp);
        dr = getResources().getDrawable(R.drawable.phone_clean);
        dr.setBounds(0, 0, CLEAR_ICON, CLEAR_ICON);
    }

    String beforeStr;

    public void addMyTextChangedListener(OnEditCallBack onEditCallBack) {
        mOnEditCallBack=onEditCallBack;
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below re-enters this watcher, and the comparison with beforeStr ends the
                // loop: typing "1381" is formatted to "138 1", the re-entry formats it to the same
                // string, and the third pass sees no change.
                if (s != null && !s.toString().equals(beforeStr)){
                    if (TextUtils.isEmpty(s)) {
                        setCompoundDrawables(null, null, null, null);
                    } else {
                        setCompoundDrawables(null, null, dr, null);
                    }
                    // Spaces are stripped and reinserted after the 3rd and 7th digit, so
                    // "13812345678" becomes "138 1234 5678".
                    String changeStr = s.toString().replace(" ", "");
                    if (changeStr.length() > 3 && changeStr.length() <= 7) {
                        changeStr = changeStr.substring(0, 3) + " " + changeStr.substring(3);
                    } else if (changeStr.length() > 7) {
                        changeStr = changeStr.substring(0, 3) + " " + changeStr.substring(3, 7) + " " + changeStr.substring(7);
                    }
                    setText(changeStr);
                    requestLayout();
                    try {
                        // Puts the cursor back at the end after the whole text was replaced.
                        setSelection(changeStr.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mOnEditCallBack != null) {
                        mOnEditCallBack.callBack(changeStr.replaceAll(" ",""));
                    }
                }
            }
        };
        addTextChangedListener(watcher);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            int width = this.getWidth();
            int height = this.getHeight();//获取的高度含上下padding  
            // The hit box is a CLEAR_ICON square, vertically centred and ending at the right
            // padding; with width 600, right padding 20 and CLEAR_ICON 36, x from 544 to 580
            // counts.
            int top = (height - CLEAR_ICON) / 2;
            int btm = top + CLEAR_ICON;
            if (x >= (width - CLEAR_ICON - this.getPaddingRight()) && x <= (width - this.getPaddingRight())
                    && y >= top && y <= btm) {
                this.setText("");
            }
        }
        // The event is still passed on, so normal touch handling runs after a clear as well.
        return super.onTouchEvent(event);
    }
    public interface OnEditCallBack {
        void callBack(String phone);
    }
    OnEditCallBack mOnEditCallBack;
}
