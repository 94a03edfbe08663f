/*
 * A TextView that first draws its normal text and then paints a second white string over it,
 * turned 45 degrees counter-clockwise about the middle. The string comes from the view's own text
 * when the view is built with XML attributes, and otherwise from a fixed placeholder. The paint
 * and the string are set once in the constructors and reused on every draw.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvirel.chat.R;

public class DeviceTipTextView extends TextView {
	Paint mPaint;
	String textString;
	public DeviceTipTextView(Context context) {
		super(context);
		InitPaint(context,null);
	}
	public DeviceTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitPaint(context,attrs);
	}
	public DeviceTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitPaint(context,attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Because of this shift, both the rotation pivot and the text position are offset by the
		// left padding and the top padding.
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		// Draw the tip text diagonally across the view
		canvas.rotate(-45, getWidth()/2.0F, getHeight()/2.0F);
		// The text is centre-aligned, so on a 200x100 view it is centred at x=100 with its
		// baseline at y=25 before the rotation is applied.
		canvas.drawText(textString, getWidth()/2, getHeight()/4, mPaint);
		canvas.restore();
	}
	private void InitPaint(Context context,AttributeSet attrs) {
		mPaint=new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		try {
			mPaint.setTextSize(getResources().getDimension(R.dimen.content_txt_middle));
		} catch (Exception e) {
			// If the dimension resource cannot be read, a 30-pixel text size is used instead.
			mPaint.setTextSize(30);
		}
		// The one-argument constructor passes null attrs, so it always ends up with the
		// placeholder; empty XML text also falls through to the placeholder.
		if (attrs!=null) {
			try {
				textString=getText().length()>0 ? getText().toString() : null;
			} catch (Exception e) {
			}
		}
		if (textString==null) {
			textString="eeeee";
		}
	}

}
