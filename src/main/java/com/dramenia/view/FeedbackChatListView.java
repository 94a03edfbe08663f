/*
 * Shows feedback chat messages in a list that refreshes only when pulled from the top. A pull asks
 * the registered RefreshChatDataCallBack for data, and the caller then passes the loaded items to
 * updateChatData. The first such call builds the adapter: it takes the app type read from XML, the
 * user photo from the application config, and an image click handler that forwards a tapped
 * image's tag to ImageScaleCallback. Later calls only hand the new list to that adapter, and
 * onDestroy passes the release on to it.
 */
package com.dramenia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dramenia.adapter.FeedbackChatAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.model.FeedbackListItem;

import java.util.List;

public class FeedbackChatListView extends PullToRefreshListView implements
		PullToRefreshBase.OnRefreshListener{
	BaseApplication mApplication;
	Context mContext;
	FeedbackChatAdapter mChatAdapter;
	RefreshChatDataCallBack mChatDataCallback;
	ImageScaleCallback mImageScaleCallback;
	/**
	 * Read from the first FeedbackChatType attribute, where 1 is used if XML leaves it unset; a
	 * view built from code has no attrs and keeps the int default of 0.
	 */
	int appType;

	public FeedbackChatListView(Context context) {
		super(context);
		initView(context,null);
	}

	public FeedbackChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	
	private void initView(Context context,AttributeSet attrs){
		mContext = context;
		if(attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FeedbackChatType);
			appType = ta.getInteger(0, 1);
			ta.recycle();
		}
		setMode(Mode.PULL_FROM_START);
		setPullToRefreshOverScrollEnabled(false);
		setShowIndicator(false);
		setOnRefreshListener(this);
		// In the layout editor mApplication stays null, and updateChatData reads it when it first
		// creates the adapter.
		if(!isInEditMode()){
			mApplication = Utility.getBaseApplication(mContext);
		}
		
	}
	
	/**
	 * Only the first call sets app type, photo and click handling, so later changes to these have
	 * no effect; the click handler reads mImageScaleCallback at tap time, so that callback may be
	 * set after this.
	 */
	public void updateChatData(List<FeedbackListItem> chatData){
		if(mChatAdapter == null){
			mChatAdapter = new FeedbackChatAdapter(chatData, mContext);
			mChatAdapter.setAppType(appType);
			mChatAdapter.setUserPhoto(mApplication.getBaseAppConfig().getDriverFace());
			mChatAdapter.setImageClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mImageScaleCallback != null && v instanceof ImageView){
						// String.valueOf turns a missing tag into the text "null" rather than
						// throwing.
						String Tag = String.valueOf(v.getTag());
						mImageScaleCallback.onScaleImage(Tag);
					}
				}
			});
			setAdapter(mChatAdapter);
		}else{
			mChatAdapter.updateChatData(chatData);
		}
	}
	
	/**
	 * Returns -1 before the first updateChatData, which tells "no adapter yet" apart from an empty
	 * list (0).
	 */
	public int getChatCount(){
		return mChatAdapter != null ? mChatAdapter.getCount() : -1; 
	}
	
	public void clearChatData(){
		if(mChatAdapter != null){
			// The list is emptied in place, then the adapter is told to redraw.
			mChatAdapter.getLists().clear();
			mChatAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Gives whatever the adapter's getLists returns, and null before the first update;
	 * clearChatData empties that same list.
	 */
	public List<FeedbackListItem> getChatData(){
		return mChatAdapter != null ? mChatAdapter.getLists() : null;
	}
	
	public void setChatDataCallback(RefreshChatDataCallBack mChatDataCallback) {
		this.mChatDataCallback = mChatDataCallback;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// With no callback set, a pull does nothing here.
		if(mChatDataCallback != null){
			mChatDataCallback.getChatData();
		}
	}
	
	public interface RefreshChatDataCallBack{
		void getChatData();
	}

	public void setImageScaleCallback(ImageScaleCallback mImageScaleCallback) {
		this.mImageScaleCallback = mImageScaleCallback;
	}

	public interface ImageScaleCallback{
		void onScaleImage(String imageTag);
	}
	
	@Override
	public void onDestroy(){
		if(mChatAdapter != null){
			mChatAdapter.onDestroy();
		}
	}
}
