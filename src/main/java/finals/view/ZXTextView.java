/*
 * Paints a bar two density-independent pixels tall across the full bottom edge whenever the view
 * is selected, in a fixed color resource. The height is converted to pixels once, and onDraw
 * reuses the paint.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvirel.chat.R;
import com.alvirel.common.DensityUtil;

/** 选中时在底部画一条线
 *
 */
public class ZXTextView extends TextView {
    Paint mPaint;
    int height;
    public ZXTextView(Context context) {
        this(context,null);
    }

    public ZXTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitData(context);
    }
    private void InitData(Context context) {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.color_ff8b03));
        height = DensityUtil.dip2px(context,2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isSelected()){
            // The rectangle spans the whole width with no insets and sits above the bottom edge by
            // the converted pixel height.
            canvas.drawRect(0,getHeight()-height,getWidth(),getHeight(),mPaint);
        }
    }
}
