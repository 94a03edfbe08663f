/*
 * Draws its own content twice, one width apart, shifted by (1 − showpercent) × width. Sweeping
 * showpercent from 0 to 1 therefore slides the picture left by a full width with no gap. For width
 * 400 and showpercent 0.25, the copies start at x = 300 and −100.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左右循环播放动画View
 */
public class WinCycleAnimView extends View {


    public WinCycleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        /**1第一个的全景图**/
        canvas.save();
        int padding = (int) ((1.0f - showpercent) * getWidth());
        canvas.translate(padding, 0);
        super.draw(canvas);
        canvas.restore();

        /**2第二个的全景图**/
        canvas.save();
        canvas.translate(padding - getWidth(), 0);
        super.draw(canvas);
        canvas.restore();
    }

    float showpercent = 0;

    public void setShowpercent(float percent) {
        this.showpercent = percent;
        postInvalidate();
    }
}
