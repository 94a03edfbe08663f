/*
 * A ViewPager whose swiping can be switched off with setScrollble and which can paint a row of
 * page dots along its bottom edge. With swiping off, onInterceptTouchEvent returns false without
 * asking the parent class, while onTouchEvent passes a cancelled event to the parent class and
 * returns false. draw paints the dots after normal drawing when showPoint is set: one dot per
 * adapter page, with getCurrentItem's dot in the selected color.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动、可绘制页码圆点的ViewPager
 *
 */
public class FViewPager extends ViewPager {
    public FViewPager(Context context) {
        super(context);
        InitPaint(context);
    }

    public FViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitPaint(context);
    }

    Paint paint;

    private void InitPaint(Context context) {
        paint = new Paint();
    }

    private boolean scrollble = true;
    private boolean showPoint = false;

    /**
     * These are opaque ARGB dot colors, replaceable through the setters. Changes show at the next
     * draw.
     */
    protected int PointSelectedColor = 0xFFBDBDBD;
    protected int PointNormalColor = 0xFFE6E6E6;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        if (!scrollble) {
            result = false;
        } else {
            try {
                result = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (!scrollble) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            try {
                super.onTouchEvent(event);
            } catch (Exception e) {
            }
            result = false;
        } else {
            try {
                result = super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                result = false;
            }
        }
        return result;
    }

    public boolean isScrollble() {
        return scrollble;
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (isShowPoint()) drawCycle(canvas);
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setPointNormalColor(int pointNormalColor) {
        PointNormalColor = pointNormalColor;
    }

    public void setPointSelectedColor(int pointSelectedColor) {
        PointSelectedColor = pointSelectedColor;
    }

    private void drawCycle(Canvas canvas) {
        canvas.save();
        // The canvas in draw is in scrolled coordinates, so shifting by the scroll offset keeps
        // the dots fixed on screen while pages slide.
        canvas.translate(getScrollX(), getScrollY());
        int count = getAdapter() != null ? getAdapter().getCount() : 0;
        if (count == 0) {
            // Restoring before the early return keeps save and restore balanced when there are no
            // pages.
            canvas.restore();
            return;
        }
        int select = getCurrentItem();
        float padding = 11;
        float density = this.getContext().getResources().getDisplayMetrics().density;
        // Each dot gets a cell 11dp wide, and the row is centred. For example, at density 2, dp_11
        // = 22, the radius is (int)(11 × 0.8) = 8 px, and with width 720 and 3 pages, l = 327 and
        // the dot centres fall at x = 338, 360, 382 and y = height − 22.
        int dp_11 = (int) (padding * density);
        int dp_5 = dp_11 / 2;
        int l = (this.getWidth() - count * dp_11) / 2;
        int t = this.getHeight() - dp_11;
        int r = (int) ((float) dp_5 * 0.8F);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        int active = select;
        for (int i = 0; i < count; i++) {
            if (active == i) {
                paint.setColor(PointSelectedColor);
                canvas.drawCircle(l + i * dp_11 + dp_11 / 2, t, r, paint);
            } else {
                paint.setColor(PointNormalColor);
                canvas.drawCircle(l + i * dp_11 + dp_11 / 2, t, r, paint);
            }
        }
        canvas.restore();
    }
}
