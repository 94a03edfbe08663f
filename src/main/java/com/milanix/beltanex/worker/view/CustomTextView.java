/*
 * Draws the text one character at a time on the canvas instead of through the normal layout, so
 * that a chosen inclusive index range can be shown in its own color and pixel size. setTextType
 * marks the range. onDraw measures the line height and content width, then drawText places each
 * glyph, wraps lines by hand and records a box for every highlighted glyph. onTouchEvent later
 * tests finger-up points against those boxes and calls the registered OnTextClickListener, so
 * there are no boxes to hit until at least one draw has run.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomTextView extends TextView {

    private int mTextHeight;
    private float textSize;
    private TextPaint paint;
    private int mContentWidth;
    private boolean mType;
    private int mStart;
    private int mEnd;
    private int mSize;
    private int mColor;
    private OnTextClickListener mOnTextClickListener;
    private final List<RectF> mHitRects = new ArrayList<RectF>();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Indexes count every character, spaces included, and both ends are inclusive: start 2 and end
     * 4 highlight indices 2, 3 and 4. The size goes to Paint.setTextSize, so it is in pixels.
     */
    public void setTextType(int start, int end, int size, int color) {
        mType = true;
        mStart = start;
        mEnd = end;
        mSize = size;
        mColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String mTextString = getText().toString();
        Layout mLayout = getLayout();
        // Until a layout exists the standard TextView drawing is used; once it does, super.onDraw
        // is not called and drawText produces all visible text.
        if (mLayout == null)
            super.onDraw(canvas);
        else {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height is the rounded-up font height. The layout's
            // multiplier and spacing add are then applied, e.g. descent - ascent = 30.2 gives 31,
            // and 31 * 1.0 + 0 = 31.
            mTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
            mTextHeight = (int) (mTextHeight * mLayout.getSpacingMultiplier() + mLayout
                    .getSpacingAdd());
            // Wrapping in drawText compares against this width, which excludes the horizontal
            // padding.
            mContentWidth = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight();

            textSize = getTextSize();
            drawText(canvas, mTextString);
        }
    }

    private void drawText(Canvas canvas, String mTextString) {
        // The first baseline sits one text size below the top padding, so 40 px text with 10 px
        // padding puts it at y = 50.
        float lineY = this.textSize;
        lineY += getPaddingTop();
        mHitRects.clear();
        float x = getPaddingLeft();
        float cw;
        String currentChar;
        for (int i = 0; i < mTextString.length(); i++) {
            currentChar = String.valueOf(mTextString.charAt(i));
            // Spaces are neither drawn nor advanced over, so they take no width.
            if (currentChar.equals(" "))
                continue;
            if (mType && i >= mStart && i <= mEnd) {
                paint.setColor(mColor);
                paint.setTextSize(mSize);
            } else {
                paint.setColor(getCurrentTextColor());
                paint.setTextSize(textSize);
            }

            cw = StaticLayout.getDesiredWidth(currentChar, paint);
            canvas.drawText(currentChar, x, lineY, paint);
            if (mType && i >= mStart && i <= mEnd)
                mHitRects.add(new RectF(x, lineY - textSize, x + cw, lineY - textSize + mTextHeight));
            x += cw + getTextSpace();
            // The next glyph is assumed to be as wide as this one: with content width 300 and
            // padding 0, a 20 px glyph that leaves x at 290 wraps, since 310 exceeds 300. A
            // newline character is drawn and then always starts a new line.
            if (x + cw - getTextSpace() > mContentWidth + getPaddingLeft()
                    || currentChar.equals("\n")) {
                lineY += mTextHeight;
                x = getPaddingLeft();
            }
        }
        // The paint is the view's own TextPaint, so its size is put back after highlighted glyphs
        // changed it.
        paint.setTextSize(textSize);
    }

    private float getTextSpace() {
        return 0;
    }

    public interface OnTextClickListener {
        void onClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a range is set and a listener exists, every touch event is consumed; only
        // ACTION_UP inside a box fires the listener, at most once per release.
        if (mType && this.mOnTextClickListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    // Touches are tested against the boxes of the highlighted characters as
                    // last drawn.
                    for (RectF r : mHitRects) {
                        if (r.contains(x, y)) {
                            this.mOnTextClickListener.onClick();
                            break;
                        }
                    }
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnTextClickListener(OnTextClickListener clickListener) {
        this.mOnTextClickListener = clickListener;
    }

}
