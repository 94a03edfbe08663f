/*
 * A compound view that inflates the no-call-sender layout into itself and lets callers set its two
 * subtitle lines. Both setters do nothing if the layout lacks the matching text view.
 */
package com.veltavia.beltanex.worker.fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class IndentStateNoCallView extends LinearLayout {

    private TextView no_call_sub_title1;

    private TextView no_call_sub_title2;

    public IndentStateNoCallView(Context context) {
        // Delegates to the two-argument constructor so both paths inflate the same layout.
        this(context, null);
    }

    public IndentStateNoCallView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.include_no_call_sender, this);
        no_call_sub_title1 = (TextView) findViewById(R.id.no_call_sub_title1);
        no_call_sub_title2 = (TextView) findViewById(R.id.no_call_sub_title2);
    }

    public void setTitle1(CharSequence text1) {
        if (no_call_sub_title1 != null) {
            no_call_sub_title1.setText(text1);
        }
    }

    public void setTitle2(CharSequence text) {
        if (no_call_sub_title2 != null) {
            no_call_sub_title2.setText(text);
        }
    }
}
