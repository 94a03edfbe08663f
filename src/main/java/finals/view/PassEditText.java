/*
 * Edit text with a show/hide-password icon drawn at its right edge. Two drawables and their size
 * come from the windows styleable, at indices 0 to 3, with a default size of 20dp. A tap inside
 * the icon's bounds flips isShowPass and switches the input type between visible and hidden
 * password. isShowPass also chooses which drawable is painted.
 */
package finals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.milanix.beltanex.worker.R;

/**
 *  密码使用的编辑文本
 */
public class PassEditText extends EditText {

	Drawable mThumbDrawable;
	Drawable mThumbDrawablePress;
	int mThumbWidth;
	int mThumbHeight;
	
	boolean isShowPass=false;
	
	public PassEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitDrawable(context,attrs);
		
	}

	public PassEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitDrawable(context, attrs);
	}

	private void InitDrawable(Context context, AttributeSet attrs) {
		// Default icon size scales with density: at density 3, 20dp gives 60px.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.windows);
		mThumbDrawable = mTypedArray.getDrawable(0);
		mThumbDrawablePress = mTypedArray.getDrawable(1);
		mThumbWidth = (int) mTypedArray.getDimension(
				2, 20 * density);
		mThumbHeight = (int) mTypedArray.getDimension(
				3, 20 * density);
		

		if (mThumbDrawable != null) {
			mThumbDrawable.setBounds(0, 0, mThumbWidth, mThumbHeight);
		}
		if (mThumbDrawablePress != null) {
			mThumbDrawablePress.setBounds(0, 0, mThumbWidth, mThumbHeight);
		}
		mTypedArray.recycle();
		
		// 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD. Any other starting input type
		// begins in the shown state.
		if(getInputType() != 129){
		isShowPass = true;
		}
	}

	@Override
	public int getCompoundPaddingRight() {
		// Widening the right padding by the icon width keeps text from running under the icon.
		return super.getCompoundPaddingRight() + mThumbWidth;
	}
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawThumb(canvas);
	}

	/**
	 * Icon position in view coordinates, set on every draw and read by checkThumb, so the hit test
	 * uses the last drawn position.
	 */
	int offsetX;
	int offsetY;
	void drawThumb(Canvas canvas){
		// With width 300, icon 60 and right padding 10, the icon starts at x 230; with height 100,
		// it starts at y 20, so it is centred vertically.
		offsetX=getWidth() - mThumbWidth - getPaddingRight();
		offsetY=(getHeight() - mThumbHeight) / 2;
		if(isShowPass){
			if (mThumbDrawable != null) {
				canvas.save();
				// Adding the scroll offset keeps the icon fixed while the text scrolls.
				canvas.translate(getScrollX() + offsetX,
						getScrollY() + offsetY);
				mThumbDrawable.draw(canvas);
				canvas.restore();
			}
		}else{
			if (mThumbDrawablePress != null) {
				canvas.save();
				canvas.translate(getScrollX() + offsetX,
						getScrollY() + offsetY);
				mThumbDrawablePress.draw(canvas);
				canvas.restore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();  
        // Only ACTION_DOWN is checked, and the event still goes to super so normal editing and
        // focus continue.
        switch (action) {  
        case MotionEvent.ACTION_DOWN: 
        	checkThumb(event);
            break;  
        }  
		return super.onTouchEvent(event);
	}
	
	void checkThumb(MotionEvent event){
		float x = event.getX();
		float y = event.getY();
		if(x > offsetX && x < offsetX + mThumbWidth && y > offsetY && y < offsetY + mThumbHeight){
			if(!isShowPass){
				isShowPass = true;
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else {
				isShowPass = false;
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		}
	}
	
	public boolean isShowPassword(){
		return isShowPass;
	}

}
