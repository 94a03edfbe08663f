/*
 * A LinearLayout that draws a thin frame around its bounds plus a filled square in each corner,
 * all in one fixed color. Both constructors call initData, which converts the sizes from dp to px
 * once and sets up the shared Paint.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alvirel.common.DensityUtil;

public class InviteListLinearLayout extends LinearLayout {

    Context mContext;

    Paint mPaint;
    int height = 0;
    int rectWidth = 0;//矩形边长

    public InviteListLinearLayout(Context context) {
        super(context);
        initData(context);
    }

    /**
     * Like the one-argument constructor, this constructor sets up the paint and sizes.
     */
    public InviteListLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        // The frame line is 1 dp thick and each corner square is 6 dp on a side, both converted to
        // px for the current screen density.
        height = DensityUtil.dip2px(mContext, 1);
        rectWidth = DensityUtil.dip2px(mContext, 6);

        mPaint = new Paint();
        mPaint.setColor(0xFFCFC69E);
        // The stroke width sets the thickness of the drawLine calls. FILL makes drawRect paint
        // solid squares.
        mPaint.setStrokeWidth(height);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four lines run along the top, bottom, left and right edges, using getWidth and
        // getMeasuredHeight as the far coordinates.
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
        canvas.drawLine(0, getMeasuredHeight(), getWidth(), getMeasuredHeight(), mPaint);
        canvas.drawLine(0, 0, 0, getMeasuredHeight(), mPaint);
        canvas.drawLine(getWidth(), 0, getWidth(), getMeasuredHeight(), mPaint);

        //画矩形
        canvas.drawRect(0, 0, rectWidth, rectWidth, mPaint);
        // Example: width 300 px and rectWidth 18 px give a top-right square from x 282 to 300 and
        // y 0 to 18. The two bottom squares mirror this at getMeasuredHeight.
        canvas.drawRect(getWidth() - rectWidth, 0, getWidth(), rectWidth, mPaint);

        canvas.drawRect(0, getMeasuredHeight() - rectWidth, rectWidth, getMeasuredHeight(), mPaint);
        canvas.drawRect(getWidth() - rectWidth, getMeasuredHeight() - rectWidth, getWidth(), getMeasuredHeight(), mPaint);
    }
}
