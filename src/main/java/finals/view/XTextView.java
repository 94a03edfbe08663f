/*
 * Draws a filled bar along the bottom edge of the text whenever the view is selected. Its color,
 * height and left and right insets come from XML attributes.
 */
package finals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

/**可换色的底部条线
 *
 */
public class XTextView extends TextView {
    private int color;
    private float height;
    private float leftMargin;
    private float rightMargin;
    Paint mPaint;
    public XTextView(Context context) {
        super(context);
        InitPaint();
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitPaint();
        // Attributes are read by index 0 to 3 of the XTextView styleable, with defaults from a
        // color constant and dimension resources. The one-argument constructor leaves all four
        // fields at zero.
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.XTextView);
            color = ta.getColor(0,0xffff8b03);
            height = ta.getDimension(1,getResources().getDimension(R.dimen.order_line_height));
            leftMargin = ta.getDimension(2,getResources().getDimension(R.dimen.order_line_margin));
            rightMargin = ta.getDimension(3,getResources().getDimension(R.dimen.order_line_margin));
            ta.recycle();
        }
    }
    private void InitPaint(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isSelected()){
            mPaint.setColor(color);
            // Example: a 100x40 view with height 2 and margins of 10 gets a bar covering x 10 to
            // 90 and y 38 to 40.
            canvas.drawRect(leftMargin,getHeight()-height,getWidth()-rightMargin,getHeight(),mPaint);
        }
    }
}
