/*
 * Reveals its content from the right edge: draw clips to x ≥ (1 − showpercent) × width. Thus 0
 * hides everything and 1 shows it all; for width 200 and 0.25 only the rightmost 50 px appear.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 风动画
 */

public class WindView extends View {

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        int left = (int) ((1.0f - showpercent) * getWidth());
        canvas.clipRect(new Rect(left, 0, getWidth(), getHeight()));
        super.draw(canvas);
    }

    /**
     * Starts at 1, fully shown, until a caller or animator changes it.
     */
    float showpercent = 1;

    public float getShowpercent() {
        return showpercent;
    }

    public void setShowpercent(float percent) {
        this.showpercent = percent;
        postInvalidate();
    }
}
