/*
 * A centred LinearLayout with a circle background that adds one centre ImageView when it is built.
 * startScaleAnimation plays a scale animation on that image and, when given a label, an alpha
 * animation on the label, and clearAnimation later stops both.
 */
package com.milanix.beltanex.worker.activity.indes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.beltanex.worker.R;

public class CircleAnimView extends LinearLayout{
	ImageView circle;
	Context mContext;
	TextView colorsTextView;
	public CircleAnimView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext=context;
		InitView();
	}
	private void InitView(){
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.first_bg_circle);
		circle=new ImageView(mContext);
		circle.setImageResource(R.drawable.first_centre_circle);
		int width=(int)mContext.getResources().getDimension(R.dimen.first_circle_width);
		circle.setLayoutParams(new LinearLayout.LayoutParams(width,width));
		addView(circle);
	}
	/**
	 * The label is stored only when it is non-null, so clearAnimation can stop it later. Any
	 * failure to load or start the animations is printed and swallowed.
	 */
	public void startScaleAnimation(TextView colorsTextView){
		try{
			Animation mAnimation=AnimationUtils.loadAnimation(mContext, R.anim.first_circle_scale);
			Animation mText_alpha=AnimationUtils.loadAnimation(mContext, R.anim.first_text_alpha);
			circle.startAnimation(mAnimation);
			if(colorsTextView!=null){
				this.colorsTextView=colorsTextView;
				this.colorsTextView.startAnimation(mText_alpha);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void clearAnimation(){
		circle.clearAnimation();
		if(colorsTextView!=null)colorsTextView.clearAnimation();
	}
}
