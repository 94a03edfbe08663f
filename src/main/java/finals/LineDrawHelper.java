/*
 * Draws up to four straight border lines along the edges of a host view. InitView reads each
 * line's width, colour and end margins from styled attributes, and the host view calls DrawLine
 * from its own drawing pass. All four lines share one Paint, and each line sets its colour and
 * stroke width just before it is drawn. A line with size 0, which is the default when no
 * attributes are given, is skipped.
 */
package finals;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.milanix.beltanex.worker.R;

public class LineDrawHelper {
    int leftColor = 0x444444;
    int rightColor = 0x444444;
    int topColor = 0x4444444;
    int bottomColor = 0x444444;
    float leftSize = 0.0f;
    float rightSize = 0.0f;
    float topSize = 0.0f;
    float bottomSize = 0.0f;
    /**
     * Each margin trims two lines. leftTopMargin cuts the top end of the left line and the left
     * end of the top line, and the other three margins work the same way at their corners.
     */
    int leftTopMargin = 0;
    int rightTopMargin = 0;
    int leftBottomMargin = 0;
    int rightBottomMargin = 0;
    Paint mPaint = null;

    public LineDrawHelper() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void InitView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Sizes are read as whole pixels, and a missing attribute leaves that line at size 0,
            // so it is not drawn.
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.Xcolor);
            leftSize = tArray.getDimensionPixelSize(4, 0);
            rightSize = tArray.getDimensionPixelSize(5, 0);
            topSize = tArray.getDimensionPixelSize(7, 0);
            bottomSize = tArray.getDimensionPixelSize(8, 0);
            leftColor = tArray.getColor(1, 0x444444);
            rightColor = tArray.getColor(1, 0x444444);
            topColor = tArray.getColor(2, 0x444444);
            bottomColor = tArray.getColor(3, 0x444444);

            leftTopMargin = tArray.getDimensionPixelSize(13, 0);
            rightTopMargin = tArray.getDimensionPixelSize(10, 0);
            leftBottomMargin = tArray.getDimensionPixelSize(11, 0);
            rightBottomMargin = tArray.getDimensionPixelSize(12, 0);
            // Recycling here returns the TypedArray, so it must not be read after this point.
            tArray.recycle();
        }
    }

    /**
     * Each line is centred half its width inside the edge, so the whole stroke stays within the
     * view. For example, with leftSize 4 the line runs at x=2 and covers 0 to 4. With width 100
     * and rightSize 4, the right line runs at x=98 and covers 96 to 100.
     */
    public void DrawLine(Canvas canvas, View mView) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        float lroff = 0.0f;
        if (leftSize > 0) {
            lroff = getOffset(leftSize);
            if (null != mPaint) {
                mPaint.setColor(leftColor);
                mPaint.setStrokeWidth(leftSize);
                canvas.drawLine(lroff, leftTopMargin, lroff, height - leftBottomMargin, mPaint);
            }
        }
        if (rightSize > 0) {
            lroff = getOffset(rightSize);
            if (null != mPaint) {
                mPaint.setColor(rightColor);
                mPaint.setStrokeWidth(rightSize);
                canvas.drawLine(width - lroff, rightTopMargin, width - lroff, height - rightBottomMargin, mPaint);
            }
        }

        if (topSize > 0) {
            lroff = getOffset(topSize);
            if (null != mPaint) {
                mPaint.setColor(topColor);
                mPaint.setStrokeWidth(topSize);
                canvas.drawLine(leftTopMargin, lroff, width - rightTopMargin, lroff, mPaint);
            }
        }
        if (bottomSize > 0) {
            lroff = getOffset(bottomSize);
            if (null != mPaint) {
                mPaint.setColor(bottomColor);
                mPaint.setStrokeWidth(bottomSize);
                canvas.drawLine(leftBottomMargin, height - lroff, width - rightBottomMargin, height - lroff, mPaint);
            }
        }
    }

    /**
     * This returns half the line width, with a minimum of 1 px for sizes of zero or less.
     */
    private float getOffset(float lineSize) {
        float off = lineSize / 2;
        if (off <= 0) {
            off = 1.0f;
        }
        return off;
    }
}
