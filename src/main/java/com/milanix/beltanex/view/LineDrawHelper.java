/*
 * Draws up to four border lines along a view's edges, each side with its own color, stroke width
 * and margins at its two ends. InitView fills these from the Xcolor attributes in the host's
 * layout. The host then calls DrawLine during its draw pass and passes itself for the size, as
 * XFrameLayout does from onDraw. The single Paint is shared by all sides, so each side sets its
 * color and width just before drawing. A side whose size is not above zero is skipped, which is
 * every side when no attributes were given.
 */
package com.milanix.beltanex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvirel.commonlib.R;

public class LineDrawHelper {

	int leftColor=0x444444;

	int rightColor=0x444444;

	int topColor=0x4444444;

	int bottomColor=0x444444;

	float leftSize=0;

	float rightSize=0;

	float topSize=0;
	
	float bottomSize=0;

	int leftTopMargin=0;

	int rightTopMargin=0;
	
	int leftBottomMargin=0;

	int rightBottomMargin=0;

	Paint mPaint=null;

	/**
	 * Built once and reused by every DrawLine call rather than allocated per frame.
	 */
	public LineDrawHelper(){
		mPaint=new Paint();
		mPaint.setStyle(Paint.Style.FILL);
	}


	/**
	 * Dimensions arrive as whole pixels. With null attrs every field keeps its initial value, so
	 * all sizes stay 0 and nothing is drawn.
	 */
	public void InitView(Context context,AttributeSet attrs){
		if(attrs!=null){
			TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.Xcolor);
			this.leftSize=array.getDimensionPixelSize(R.styleable.Xcolor_leftSize, 0);
			this.rightSize=array.getDimensionPixelSize(R.styleable.Xcolor_rightSize, 0);
			this.topSize=array.getDimensionPixelSize(R.styleable.Xcolor_topSize, 0);
			this.bottomSize=array.getDimensionPixelSize(R.styleable.Xcolor_bottomSize, 0);

			this.leftColor=array.getColor(R.styleable.Xcolor_leftColor, 0x444444);
			this.rightColor=array.getColor(R.styleable.Xcolor_rightColor, 0x444444);
			this.topColor=array.getColor(R.styleable.Xcolor_topColor, 0x444444);
			this.bottomColor=array.getColor(R.styleable.Xcolor_bottomColor, 0x444444);

			this.leftTopMargin=array.getDimensionPixelSize(R.styleable.Xcolor_leftTopMargin, 0);
			this.rightTopMargin=array.getDimensionPixelSize(R.styleable.Xcolor_rightTopMargin, 0);
			this.leftBottomMargin=array.getDimensionPixelSize(R.styleable.Xcolor_leftBottomMargin, 0);
			this.rightBottomMargin=array.getDimensionPixelSize(R.styleable.Xcolor_rightBottomMargin, 0);
			array.recycle();
		}

	}

	/**
	 * 绘制边框
	 * @param canvas
	 * @param view
	 */
	public void DrawLine(Canvas canvas,View view){

		float X=0;
		float Y=0;
		float D=0;
		int base_x=0;
		int base_y=0;
		
		int th=view.getWidth();
		int fth=view.getHeight();
		
		// A stroke is centred on its path, so each line is inset by half its width to keep it
		// inside the view: leftSize 4 puts X at 2 and paints x 0 to 4.
		if(this.leftSize>0){
			D=getOffset(leftSize);
			if(mPaint!=null){
				mPaint.setColor(leftColor);
				mPaint.setStrokeWidth(leftSize);
				X=D+base_x;
				Y=base_y+this.leftTopMargin;
				canvas.drawLine(X,Y, X, fth-this.leftBottomMargin,mPaint);
			}
		}
		if(this.rightSize>0){
			D=getOffset(rightSize);
			if(mPaint!=null){
				mPaint.setColor(rightColor);
				mPaint.setStrokeWidth(rightSize);
				// Mirrored from the right edge: width 100 and rightSize 4 give X 98, painting 96
				// to 100.
				X=base_x+th-D;
				Y=base_y+rightTopMargin;
				canvas.drawLine(X,Y,X,fth-rightBottomMargin,mPaint);
			}
		}

		if(this.topSize>0){
			D=getOffset(this.topSize);
			if(mPaint!=null){
				mPaint.setColor(topColor);
				mPaint.setStrokeWidth(topSize);
				Y=base_y+D;
				X=base_x+this.leftTopMargin;
				canvas.drawLine(X, Y,base_x+th-this.rightTopMargin, Y,mPaint);
			}
		}
		if(this.bottomSize>0){
			D=getOffset(this.bottomSize);
			if(mPaint!=null){
				mPaint.setColor(bottomColor);
				mPaint.setStrokeWidth(bottomSize);
				Y=base_y+fth-D;
				X=base_x+this.leftBottomMargin;
				canvas.drawLine(X, Y,base_x+th-this.rightBottomMargin, Y,mPaint);
			}
		}
	}


	private float getOffset(float _width){
		float d=_width/2;
		d=d<=0?1:d;
		return d;
	}

}
