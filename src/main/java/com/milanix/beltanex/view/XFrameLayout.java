package com.milanix.beltanex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws the LineDrawHelper border lines when it draws itself.
 */
public class XFrameLayout extends FrameLayout {

	LineDrawHelper mDrawHelper=null;

	public XFrameLayout(Context context) {
		super(context);
		InitView(context, null);
	}

	public XFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context, attrs);
	}

	public XFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The lines are drawn after super.onDraw so they sit on top of the background.
		super.onDraw(canvas);
		DrawLine(canvas);
	}

	/**
	 * Every constructor builds a fresh helper; null attrs leave all border sizes at 0.
	 */
	public void InitView(Context context,AttributeSet attrs){
		mDrawHelper=new LineDrawHelper();
		mDrawHelper.InitView(context, attrs);
		// A view group skips its own drawing unless told otherwise, so without this the lines
		// would show only over a background.
		setWillNotDraw(false);
	}

	private void DrawLine(Canvas canvas){
		if(mDrawHelper!=null){
			mDrawHelper.DrawLine(canvas,this);
		}
	}
}
