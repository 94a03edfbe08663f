/*
 * Shows one round image slot. Construction inflates the layout and finds the CircleTextView.
 * InitSize then makes it a square of the given size, and InitData paints a gray placeholder before
 * handing the URL to the given FImageLoader.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

public class PictureOrderView extends LinearLayout{
	Context mContext;
	CircleTextView mCircleTextView;
	private String mImageUrl;
	FImageLoader fImageLoader;
	public PictureOrderView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}
	private void InitView(Context context) {
		mContext=context;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.picture_order_view, null);
		addView(contentView);
		// In the layout editor mCircleTextView stays null. setClickListener checks for that, while
		// InitSize and InitData assume it is set.
		if (!isInEditMode()) {
			mCircleTextView=(CircleTextView) findViewById(R.id.user_head);
		}
	}
	public void InitSize(int size){
		LinearLayout.LayoutParams params
				= new LayoutParams(size, size);
		mCircleTextView.setLayoutParams(params);
	}
	public void InitData(String imageUrl,FImageLoader loader){
		this.mImageUrl=imageUrl;
		this.fImageLoader=loader;
		// With a null loader the URL and loader are still stored, but nothing is drawn.
		if(fImageLoader!=null){
			mCircleTextView.setImageResource(R.color.color_gray_f6f6f6);
			loader.display(mCircleTextView,imageUrl);
		}
	}
	public void setClickListener(OnClickListener listener){
		if(mCircleTextView!=null){
			mCircleTextView.setOnClickListener(listener);
		}
	}
}
