/*
 * An EditText that draws the LineDrawHelper border lines after its own content, so the lines sit
 * on top of the text and background. Every constructor creates and configures the helper from the
 * XML attributes.
 */
package finals;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditTextView extends EditText {
    LineDrawHelper mDrawHelper = null;


    public XEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitView(context, attrs);
    }

    public XEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context, attrs);
    }
    public XEditTextView(Context context) {
        super(context);
        InitView(context, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Calling the helper after super.onDraw paints the lines over the text.
        DrawLine(canvas);
    }

    private void InitView(Context context, AttributeSet attrs) {
        mDrawHelper = new LineDrawHelper();
        mDrawHelper.InitView(context, attrs);
    }

    private void DrawLine(Canvas canvas) {
        if (null != mDrawHelper) {
            mDrawHelper.DrawLine(canvas, this);
        }
    }

}
