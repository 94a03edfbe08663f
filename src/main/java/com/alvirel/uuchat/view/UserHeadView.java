/*
 * A CircleImageView subclass with only the two standard view constructors and no behavior of its
 * own.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.milanix.beltanex.worker.view.CircleImageView;

public class UserHeadView extends CircleImageView {
    public UserHeadView(Context context) {
        super(context);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
