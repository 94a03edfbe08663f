/*
 * Draws a box split into count cells, four by default, and one black dot per entered character,
 * like a PIN field. Entries live in a private list rather than the TextView's text. addText stops
 * at count, and toString joins the entries.
 */
package finals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码类型输入的View
 */
public class PasswordView extends TextView {
	Paint mPaint;
	int lineWidth = 1;
	public int count = 4;// 输入的位数，如果没有设置就默认输入4位密码
	List<String> text ;

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(0xffdddddd);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(lineWidth);
		text = new ArrayList<String>();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int HeightEnd=getHeight() - 1;
		// getOffset(1) gives 1 / 2 = 0, which is raised to 1, so lines sit one pixel inside the
		// edges.
		int offsetLine = getOffset(lineWidth);
		mPaint.setColor(0xffcecece);
		
		// 画矩形头
		canvas.drawLine(0, offsetLine, getWidth(), offsetLine,
				mPaint);
		
		// 画矩形底边
		canvas.drawLine(0, HeightEnd
				- offsetLine, getWidth(), HeightEnd
				- offsetLine, mPaint);
		// Integer cell width: width 400 with count 4 gives 100, so dot centres fall at x 50, 150,
		// 250 and 350.
		int widthOffset=getWidth() / count;
		
		// 画中间分隔线
		for (int i = 0; i < count; i++) {
			canvas.drawLine(widthOffset * i + offsetLine, 0,
					widthOffset * i + offsetLine,
					HeightEnd, mPaint);
		}
		// 画矩形右边
		canvas.drawLine(getWidth() - offsetLine, 0,
				getWidth() - offsetLine,
				HeightEnd, mPaint);
		// 画分隔线结束

		int mInteger = 0;// 输入的长度
		if (text != null) {
			// addText keeps the size at or below count, so the modulo normally leaves it
			// unchanged: size 4 with count 4 gives 4.
			mInteger =text.size() % (count + 1);
		}
		mPaint.setColor(Color.BLACK);
		for (int i = 0; i < mInteger; i++) {
			// A radius of 12 is used if the dimension lookup throws.
			float size=12;
			try {
				size=getResources().getDimension(R.dimen.pass_size);
			} catch (Exception e) {
			}
			canvas.drawCircle(widthOffset * i  + widthOffset/2, getHeight()
					/ 2, size, mPaint);
		}

	}
	
	public void addText(String str){
		if(text!=null && text.size() < count){
			text.add(str);
			postInvalidate();
		}
	}
	
	public void DelText(){
		if(text!=null && text.size() > 0){
			int last=text.size();
			text.remove(last - 1);
		}
		postInvalidate();
	}
	
	public int getCount(){
		return text == null ? 0 : text.size();
	}
	
	public String toString(){
		StringBuffer sBuffer=new StringBuffer();
		if(text!=null){
			for(int i = 0; i < text.size(); i++){
				sBuffer.append(text.get(i));
			}
		}
		return sBuffer.toString();
	}
	
	public void Clean(){
		if(text!=null){
			text.clear();
		}
		postInvalidate();
	}
	public void setNumberCount(int number){
		// Existing entries are not trimmed when count changes.
		count=number;
	}

	/**
	 * 获取像素偏移
	 * @param i 宽度
	 * @return 偏移像素
	 */
	private int getOffset(int i) {
		int mI = i / 2;
		if (mI <= 0)
			mI = 1;
		return mI;
	}

}
