/*
 * Lays out share targets as one horizontal, scrollable row. UpdatePanel rebuilds the row from a
 * list of items, giving each item an icon, a label and its list index as a tag. onMeasure sizes
 * the row so that three items fill the visible width and any more scroll. onClick turns a tap back
 * into that index for an AdapterView.OnItemClickListener. In the layout editor, the constructor
 * fills the panel with three sample items.
 */
package com.alvirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class InviteSharePanel extends HorizontalScrollView implements View.OnClickListener{
	int ROW = 3;
	int COL = 3;
	Context context;
	AdapterView.OnItemClickListener mClickListener;
	FImageLoader fImageLoader;
	public InviteSharePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// In the layout editor only, three sample items are added so the preview is not empty. No
		// image loader is passed, so only built-in icons are used.
		if(isInEditMode()){
			List<InviteSharePanelItem> panelItems = new ArrayList<InviteSharePanelItem>();
			InviteSharePanelItem mInviteSharePanelItem = new InviteSharePanelItem();
			mInviteSharePanelItem.setShareType(1);
			mInviteSharePanelItem.setShareName("微信");
			panelItems.add(mInviteSharePanelItem);
			mInviteSharePanelItem = new InviteSharePanelItem();
			mInviteSharePanelItem.setShareType(2);
			mInviteSharePanelItem.setShareName("朋友圈");
			panelItems.add(mInviteSharePanelItem);
			mInviteSharePanelItem = new InviteSharePanelItem();
			mInviteSharePanelItem.setShareType(3);
			mInviteSharePanelItem.setShareName("QQ");
			panelItems.add(mInviteSharePanelItem);
			UpdatePanel(panelItems,null);
		}
	}
	
	/**
	 * Replaces everything shown. The image loader is stored before the list is checked, so an
	 * empty list clears the panel and still keeps the new loader. panelItems must not be null.
	 */
	public void UpdatePanel(List<InviteSharePanelItem> panelItems, FImageLoader fImageLoader){
		this.fImageLoader = fImageLoader;
		removeAllViews();
		int total = panelItems.size();
		if(total ==0){
			return;
		}
		LinearLayout mLinearLayout = new LinearLayout(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mLinearLayout, params);
		
		for(int i =0;i<total;i++){
			InviteSharePanelItem currentPanelItem = panelItems.get(i);
			View mRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_invite_share_icon, null);
			// A width of 0 with weight 1 shares the row width equally among items. Example: two
			// items in a 1080 px row get 540 px each.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			mLinearLayout.addView(mRoot, mLayoutParams);
			// The tag holds the item's list index, which onClick reads back as the position.
			mRoot.setTag(Integer.valueOf(i));
			mRoot.setOnClickListener(this);
			View iconView = mRoot.findViewById(R.id.icon);
			// With no icon image, a built-in drawable is chosen by share type 1 to 6. Any other
			// type gets no icon background.
			if(TextUtils.isEmpty(currentPanelItem.getIconImg())){
				if(currentPanelItem.getShareType() == 1){
					iconView.setBackgroundResource(R.drawable.i_share_weixin);
				}else if(currentPanelItem.getShareType() == 2){
					iconView.setBackgroundResource(R.drawable.i_share_circle);
				}else if(currentPanelItem.getShareType() == 3){
					iconView.setBackgroundResource(R.drawable.i_share_qq);
				}else if(currentPanelItem.getShareType() == 4){
					iconView.setBackgroundResource(R.drawable.i_share_qzone);
				}else if(currentPanelItem.getShareType() == 5){
					iconView.setBackgroundResource(R.drawable.i_share_qr);
				}else if(currentPanelItem.getShareType() == 6){
					iconView.setBackgroundResource(R.drawable.i_share_sms);
				}
			}else{
				// A remote icon is shown only when a loader was given. Otherwise the icon view
				// stays blank.
				if(fImageLoader!=null){
					fImageLoader.display(iconView, currentPanelItem.getIconImg());
				}
			}
			TextView titleTextView = (TextView)mRoot.findViewById(com.alvirel.chat.R.id.content);
			titleTextView.setText(currentPanelItem.getShareName());
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Re-measures the single row child at a computed exact width after the scroll view's own
		// measure.
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int count = 0;
			if(child instanceof ViewGroup){
				ViewGroup mViewGroup = (ViewGroup)child;
				count = mViewGroup.getChildCount();
			}
			// With COL or more items, each item takes 1/COL of the visible width and the row scrolls
			int width = 0;
			if(count>=COL){
				// Divides before multiplying, so the remainder is dropped per column. Example:
				// 1000 px and 5 items gives 1000/3 = 333, then 333*5 = 1665 px, of which 1000 px
				// shows at once.
				width = getMeasuredWidth()/COL*count;
			}else{
				width = getMeasuredWidth();
			}
			int childwidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			child.measure(childwidthMeasureSpec, heightMeasureSpec);
			
		}else{
			Log.e("Finals", "没有内容");
		}
	}
	
	/**
	 * One share target. Only IconImg, ShareType and ShareName are read by this panel. The other
	 * fields are carried for the listener's use.
	 */
	public static class InviteSharePanelItem{
		String IconImg;
		String ShareName;
		String ShareUrl;
		String ShareTitle;
		String ShareContent;
		int ShareType;
		String ShareIcon;
		public String getShareIcon() {
			return ShareIcon;
		}

		public void setShareIcon(String shareIcon) {
			ShareIcon = shareIcon;
		}
		
		public int getShareType() {
			return ShareType;
		}
		public void setShareType(int shareType) {
			ShareType = shareType;
		}
		public String getIconImg() {
			return IconImg;
		}
		public void setIconImg(String iconImg) {
			IconImg = iconImg;
		}
		public String getShareName() {
			return ShareName;
		}
		public void setShareName(String shareName) {
			ShareName = shareName;
		}
		public String getShareUrl() {
			return ShareUrl;
		}
		public void setShareUrl(String shareUrl) {
			ShareUrl = shareUrl;
		}
		public String getShareTitle() {
			return ShareTitle;
		}
		public void setShareTitle(String shareTitle) {
			ShareTitle = shareTitle;
		}
		public String getShareContent() {
			return ShareContent;
		}
		public void setShareContent(String shareContent) {
			ShareContent = shareContent;
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener mClickListener) {
		this.mClickListener = mClickListener;

	}
	
	@Override
	public void onClick(View v) {
		// If the tag is missing or not an Integer, the exception is printed and position stays 0.
		int position = 0;
		try {
			position = (Integer) v.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mClickListener!=null){
			// No AdapterView exists, so the parent is null and the index is also passed as the row
			// id.
			mClickListener.onItemClick(null, v, position, position);
		}
	}
	
}
