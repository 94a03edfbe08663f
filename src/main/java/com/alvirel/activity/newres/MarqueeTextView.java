/*
 * Keeps a marquee scrolling without real focus, since TextView only runs a marquee while focused.
 * isFocused reports true until close or onDestroy sets the flag. open switches back to marquee
 * ellipsizing and close switches to end ellipsizing.
 */
package com.alvirel.activity.newres;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    boolean isDestory=false;
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        if(!isDestory){
            return true;
        }
        return super.isFocused();
    }

    public void open(){
        isDestory=false;
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void close(){
        isDestory=true;
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void onDestroy(){
        isDestory=true;
        clearFocus();
    }
}
