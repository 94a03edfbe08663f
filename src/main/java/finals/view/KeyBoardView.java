/*
 * A LinearLayout that draws the grid lines of a keypad with 3 columns and 4 rows, in one gray
 * paint, over its own bounds.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyBoardView extends LinearLayout {

    Paint mPaint = new Paint();

    public KeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFbfbfbf);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), 0, mPaint);
        int col = 3;//列数
        // Integer division: with a width of 300, the vertical lines fall at 100 and 200.
        int width = getWidth() / col;
        for (int i = 1; i < col; i++) {
            canvas.drawLine(width * i, 0, width * i, getHeight(), mPaint);
        }
        int row = 4;//行数
        int height = getHeight() / row;
        // The loop starts at 0, so the top line is drawn again and no line is drawn at the bottom.
        // With a height of 400, the lines fall at 0, 100, 200 and 300.
        for (int i = 0; i < row; i++) {
            canvas.drawLine(0, height * i, getWidth(), height * i, mPaint);
        }
    }

}
