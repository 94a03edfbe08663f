/*
 * EditText that draws a grey line along its bottom edge and can reformat typed digits into 3-4-4
 * groups. The reformatting is switched on only by calling addMyTextChangedListener, and after each
 * change the space-free digits go to the content listener if one is set.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class BottomLineEditView extends EditText {

	Paint mPaint;

	String beforeStr;
	public BottomLineEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setColor(0xffcecece);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The line sits on the last pixel row, y = height − 1, and spans the full width.
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
	}

	// 按手机号格式（3-4-4）插入空格
	public void addMyTextChangedListener() {
		TextWatcher mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Saves the text before the edit so afterTextChanged can tell a real change from
				// its own write-back.
				beforeStr = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// setText below fires this watcher again. The loop stops once a pass writes back
				// text equal to what was there before it, so the listener may be called more than
				// once for one edit.
				if (s != null && !s.toString().equals(beforeStr)) {
					String changeStr = s.toString();
					// Spaces are removed first so grouping always starts from bare digits.
					changeStr = changeStr.replace(" ", "");

					String tmpStr = changeStr;

					// For example, "1381234" (7 chars) becomes "138 1234", and "13812345678" goes
					// to the next branch and becomes "138 1234 5678"; three chars or fewer stay as
					// typed.
					if (changeStr.length() > 3 && changeStr.length() <= 7) {
						tmpStr = changeStr.substring(0, 3) + " "
								+ changeStr.substring(3);

					} else {
						if (changeStr.length() > 7) {
							tmpStr = changeStr.substring(0, 3) + " "
									+ changeStr.substring(3, 7) + " "
									+ changeStr.substring(7);
						}
					}

					setText(tmpStr);
					requestLayout();

					try {
						// Moves the cursor to the end, since setText resets it.
						BottomLineEditView.this.setSelection(tmpStr.length());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (onContentChangeListener != null) {
						// The listener gets the text without spaces.
						onContentChangeListener.OnContentChange(changeStr);
					}
				}

			}
		};
		super.addTextChangedListener(mTextWatcher);
	}

	public interface OnContentChangeListener {
		void OnContentChange(String content);
	}

	OnContentChangeListener onContentChangeListener;

	public void setOnContentChangeListener(OnContentChangeListener onContentChangeListener) {
		this.onContentChangeListener = onContentChangeListener;
	}
}
