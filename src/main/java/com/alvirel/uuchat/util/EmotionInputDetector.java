/*
 * Switches a chat input between the soft keyboard and an emotion panel. A global layout listener
 * on the decor view measures the keyboard, records whether it is shown and keeps its height, which
 * then sizes the panel so a swap keeps the input bar in place. During a swap the content height is
 * locked and its weight restored later to avoid a jump. The bind and set methods must run before
 * the button, back and touch handlers, which use the panel and edit text without null checks, and
 * OnDestory removes the listener.
 */
package com.alvirel.uuchat.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvirel.uuchat.view.ChatListView;

public class EmotionInputDetector implements ViewTreeObserver.OnGlobalLayoutListener {

	ChatListView mChatListView;
	/**
	 * Panel height in pixels. It starts at the constructor value and is replaced by each measured
	 * keyboard height above softMiniHeight.
	 */
	int softInputHeight = 200;
	int softMiniHeight;
	Handler mHandler = new Handler();
	/**
	 * -1 marks that no layout pass has been seen yet.
	 */
	int previousKeyboardHeight = -1;
	boolean SoftInputShown = false;
	ViewTreeObserver observer;
	View decodeView;
	private Activity mActivity;
	private InputMethodManager mInputManager;
	private View mEmotionLayout;
	private EditText mEditText;
	private View mContentView;
	Rect mRect;

	/**
	 * @param activity
	 * @param SoftViewHight
	 *            minimum height taken as a keyboard, also the initial emotion layout height
	 */

	public EmotionInputDetector(Activity activity, int SoftViewHight) {
		mActivity = activity;
		softMiniHeight = SoftViewHight;
		softInputHeight = SoftViewHight;
		mRect = new Rect();
		mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		Window mWindow = mActivity.getWindow();
		if(mWindow != null)
			decodeView = mWindow.getDecorView();
		if(decodeView != null)
			observer = decodeView.getViewTreeObserver();
		
		if(observer != null)
			  observer.addOnGlobalLayoutListener(this);
	}

	public EmotionInputDetector bindToContent(View contentView) {
		mContentView = contentView;
		return this;
	}
	public EmotionInputDetector setEmotionView(View emotionView) {
		mEmotionLayout = emotionView;
		return this;
	}
	public EmotionInputDetector bindToEditText(EditText editText) {
		mEditText = editText;
		mEditText.requestFocus();
		// On release while the panel is visible, the content is locked, the panel hidden and the
		// keyboard requested, and the unlock runs after two 200 ms delays. Returning false lets
		// the EditText still handle the touch, for example placing the cursor.
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP&&mEmotionLayout.isShown()) {
					lockContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪。
					hideEmotionLayout(true);// 隐藏表情布局，显示软件盘
					mEditText.postDelayed(new Runnable() {

						@Override
						public void run() {
							unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
							
						}
					}, 200L);

				}
				return false;
			}
		});
		return this;
	}
	

	public EmotionInputDetector setChatList(ChatListView mChatListView) {
		this.mChatListView = mChatListView;
		return this;
	}
	/**
	 * onClick will call this
	 */
	public void onEmojiButtonClicked() {
		/**
		 * Emotion layout visible
		 */
		if (mEmotionLayout.isShown()) {
			// Panel to keyboard: the lock keeps the list from resizing between the panel vanishing
			// and the keyboard appearing.
			lockContentHeight();
			hideEmotionLayout(true);
			unlockContentHeightDelayed();
		}
		/**
		 * Keyboard visible
		 */
		else if (isSoftInputShown()) {
			lockContentHeight();
			showEmotionLayout();
			unlockContentHeightDelayed(); 
		}
		/**
		 * Show Emotion Layout
		 */
		else {
			// Nothing covers the input here, so no height lock is needed.
			showEmotionLayout();
		}
	}

	public boolean interceptBackPress() {
		boolean mIntercept = false;
		// / If EmotionLayout show only
		if (mEmotionLayout.isShown()) {
			hideEmotionLayout(false);
			// true tells the caller to consume the back press; the keyboard is not reopened.
			mIntercept = true;
		}
		return mIntercept;
	}
	
	private void showEmotionLayout() {
		hideSoftInput();
		// Sizing the panel to the last keyboard height makes it take the same space the keyboard
		// did.
		mEmotionLayout.getLayoutParams().height = softInputHeight;
		mEmotionLayout.setVisibility(View.VISIBLE);
		if(mChatListView!=null){
			// Posted so the list scrolls after the layout pass that shows the panel.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
			     mChatListView.setSelectionFromTop();
				}
			});
			
		}
		
	}

	public void hideEmotionLayout(boolean showSoftInput) {
		if (mEmotionLayout.isShown()) {
			mEmotionLayout.setVisibility(View.GONE);
			if (showSoftInput) {
				showSoftInput();
			}
		}
	}

	/**
	 * lock content height to keep the layout from jumping
	 */
	public void lockContentHeight() {
		// Fixing the height at its current pixels with weight 0 stops the parent LinearLayout from
		// redistributing space while the keyboard or panel changes. Other layout param types are
		// left alone.
		ViewGroup.LayoutParams mParams = null;
		if(mContentView!=null){
			mParams = mContentView.getLayoutParams();
		}
		if (mParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mParams;
			if(mContentView!=null){
				params.height = mContentView.getHeight();
			}
			params.weight = 0.0F;
		}
	}

	/**
	 * unlock content height after a delay
	 */
	private void unlockContentHeightDelayed() {
		mEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams mParams =null;
				if (mContentView!=null){mParams = mContentView.getLayoutParams();}
				if(mParams!=null)
					if (mParams instanceof LinearLayout.LayoutParams) {
				        ((LinearLayout.LayoutParams) mParams).weight = 1.0F;
			          }
			}
		}, 200L);
	}

	private void showSoftInput() {
		mEditText.requestFocus();
		// Posted so the show request runs after the focus request is processed.
		mEditText.post(new Runnable() {
			@Override
			public void run() {
				mInputManager.showSoftInput(mEditText, 0);
			}
		});
	}

	public void hideSoftInput() {
		mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	private boolean isSoftInputShown() {
		return SoftInputShown;
	}
	@Override
	public void onGlobalLayout() {
		if(decodeView!=null){
			// For example, a decor height of 1920 and a frame bottom of 1100 give an 820 px
			// keyboard, which exceeds a 200 minimum and becomes the panel height. 1100 / 1920 ≈
			// 0.57 is not above 0.7, so the keyboard counts as shown. On the first pass it always
			// counts as hidden.
			decodeView.getWindowVisibleDisplayFrame(mRect);
			int displayHeight = mRect.bottom;
			int height = decodeView.getHeight();
			int keyboardHeight = height - displayHeight;
			if (keyboardHeight > softMiniHeight) {
				softInputHeight = keyboardHeight;
			}
			if (previousKeyboardHeight != keyboardHeight) {
				boolean hide = ((double) displayHeight / height) > 0.7;
				if (previousKeyboardHeight == -1) {
					SoftInputShown = false;
				} else {
					if (hide) {
						SoftInputShown = false;
					} else {
						SoftInputShown = true;
					}
				}
			}
			previousKeyboardHeight = height;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void OnDestory(){
	  if(observer!=null){
		  try {  
		       // removeOnGlobalLayoutListener exists only from API 16, so on older devices the
		       // listener stays registered.
		       if (Build.VERSION.SDK_INT >= 16) {  
		    	   observer.removeOnGlobalLayoutListener(this);
		       }  
		  } catch (Exception e) {  
		         e.printStackTrace();
		  }    
	  }
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getSoftButtonsBarHeight() {
                // Gap between real and usable screen height: 1920 real and 1794 usable give 126
                // px, otherwise 0. getRealMetrics needs API 17.
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int usableHeight = metrics.heightPixels;
                mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int realHeight = metrics.heightPixels;
                if (realHeight > usableHeight)
                        return realHeight - usableHeight;
                else
                        return 0;
}
		


}
