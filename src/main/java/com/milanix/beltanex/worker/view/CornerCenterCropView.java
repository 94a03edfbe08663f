/*
 * Draws a CenterCropImage on a white fill, clipped to a rectangle whose top two corners are
 * rounded by 4dp.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import com.alvirel.common.DensityUtil;

public class CornerCenterCropView extends CenterCropImage {
    float[] radii;
    RectF rectF;

    public CornerCenterCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int mRadius = DensityUtil.dip2px(context, 4);
        // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners
        // are rounded.
        radii = new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0,};
        rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifts by the vertical scroll so that the clip follows the visible area and not the
        // content origin.
        canvas.translate(0, getScrollY());
        // The size is read on every draw because it is still zero when the constructor runs.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mPath.reset();
        mPath.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.clipPath(mPath, Region.Op.INTERSECT);
        canvas.drawColor(Color.parseColor("#FFFFFFFF"));
        super.onDraw(canvas);
        canvas.restore();
    }

    Path mPath = new Path();
}
