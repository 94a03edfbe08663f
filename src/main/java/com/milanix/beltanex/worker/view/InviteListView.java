/*
 * Shows a height-capped list of invite rows or reward rows inside an outer ScrollView, and decides
 * which of the two scrolls. onTouchEvent tracks vertical finger movement and, through
 * setParentScrollAble, lets the outer ScrollView intercept touches unless it is already at its
 * bottom and the list should scroll instead. UpdataData replaces the shared mBeanList and the mode
 * Type. The inner adapter reads both to draw each row as an invite row (Type 0) or a reward row.
 * In invite mode, tapping a row's reminder text finds the row by its tag and opens an SMS composer
 * with that row's number and message. setScrollView must be called for the touch handling to run;
 * without it, touches go straight to the ListView.
 */
package com.milanix.beltanex.worker.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramenia.adapter.FeedbackChatAdapter;
import com.alvirel.common.DensityUtil;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.R;

import java.util.ArrayList;
import java.util.List;

public class InviteListView extends ListView {

	List<InviteBean> mBeanList;
	InviteListAdapter mAdapter;
	Context mContext;
	ScrollView scrollView;
	/**
	 * Row mode: 0 draws invite rows with SMS reminders and any other value draws reward rows; the
	 * adapter checks it on every getView and onClick.
	 */
	int Type = 1;

	public InviteListView(Context context) {
		this(context, null);
	}

	public InviteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitData(context);
	}

	private void InitData(Context context) {
		mContext = context;
		mBeanList = new ArrayList<InviteListView.InviteBean>();
		mAdapter = new InviteListAdapter(context);
		this.setAdapter(mAdapter);
	}

	/**
	 * Raw Y of the previous touch event, where 0 means no position is recorded yet; mDuration
	 * holds the last move delta, which is positive when the finger moves down the screen.
	 */
	float mLastY = 0;
	float mDuration;

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an outer ScrollView there is nothing to coordinate, so touches take the plain
		// ListView path.
		if (scrollView == null) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A move that arrives with no recorded start uses its own position as the start, so
			// the delta is 0 rather than a jump measured from the top of the screen.
			if (mLastY == 0) {
				mLastY = ev.getRawY();
			}

			// Example: a last Y of 500 and a current Y of 520 give mDuration 20, which is a
			// downward drag.
			mDuration = ev.getRawY() - mLastY;

			mLastY = ev.getRawY();

			/* 获取ScrollView控件可见高度，即ScrollView控件的高度 */
			final int scrollHeight = scrollView.getHeight();
			/* 获取ScrollView控件滚动了的Y轴高度，即ScrollView控件向上滚动的Y轴距离 */
			final int scrollY = scrollView.getScrollY();
			/* 获取ScrollView控件包含的子控件的高度 */
			final int scrollMaxHeight = scrollView.getChildAt(0)
					.getMeasuredHeight();

			/* 根据上面获得的数据，判断是否滚动到了底部 */
			if (scrollHeight + scrollY == scrollMaxHeight) {

				// At the parent's bottom the list keeps the gesture, except that a downward drag
				// with the list already at its top hands scrolling back to the parent so the page
				// can scroll up again.
				if (isListViewReachTop() && mDuration > 0) {
					setParentScrollAble(true);
				} else {
					setParentScrollAble(false);
				}

			} else {
				// While the parent is not at its bottom it may intercept, so the page scrolls
				// before the list does.
				setParentScrollAble(true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Blocks interception when a gesture starts so the list receives the moves that
			// follow; ACTION_MOVE then decides who scrolls.
			setParentScrollAble(false);

			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Resets the start position and delta so the next gesture starts fresh, and lets the
			// parent intercept again.
			mLastY = 0;
			mDuration = 0;
			setParentScrollAble(true);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * true lets the parent intercept touch events and false asks it not to; the flag is inverted
	 * because the platform method takes a disallow flag.
	 */
	private void setParentScrollAble(boolean flag) {
		scrollView.requestDisallowInterceptTouchEvent(!flag);// 这里的scrollView就是listview外面的那个ScrollView
	}

	int MaxChildNum = 10;
	int MaxHeight = 0;
	int ChildHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		ChildHeight = DensityUtil.dip2px(mContext, 37f);

		// Caps the list at ten rows, using the pixel value dip2px returns for 37 as the row
		// height; AT_MOST lets the list be shorter when it has fewer rows, and the incoming spec
		// is used only if the computed cap is 0.
		MaxHeight = MaxChildNum * ChildHeight;
		int expandSpec = MeasureSpec.makeMeasureSpec(MaxHeight,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec,
				MaxHeight > 0 ? expandSpec : heightMeasureSpec);
	}

	/**
	 * True only when the first item is visible and its top edge sits exactly at the list's top; an
	 * empty list has no child and returns false.
	 */
	public boolean isListViewReachTop() {
		boolean result = false;
		if (getFirstVisiblePosition() == 0) {
			final View topChildView = this.getChildAt(0);
			if (topChildView != null) { // 如果listview的第一个item没有滑动到顶，则顶部有空隙
				result = topChildView.getTop() == 0;
			}
		}
		return result;
	}

	/**
	 * A null list is ignored, leaving both rows and mode unchanged; otherwise the elements are
	 * added to the view's own mBeanList, so later adds or removes on the caller's list do not
	 * reach the adapter.
	 */
	public void UpdataData(List<InviteBean> mLists, int type) {
		if (mLists != null) {
			Type = type;

			mBeanList.clear();
			mBeanList.addAll(mLists);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Plain data holder for one row: invite rows use RegisterDate, Mobile and InviteState, the SMS
	 * reminder uses Mobile and MsgRemind, and reward rows use the three Award fields.
	 */
	public static class InviteBean {

		String AwardDesc;
		String AwardType;
		String AwardValue;
		String RegisterDate;

		String InviteState;

		String Mobile;

		String MsgRemind;

		public String getMobile() {
			return Mobile;
		}

		public void setMobile(String Mobile) {
			this.Mobile = Mobile;
		}

		public String getMsgRemind() {
			return MsgRemind;
		}

		public void setMsgRemind(String MsgRemind) {
			this.MsgRemind = MsgRemind;
		}

		public String getInviteState() {
			return InviteState;
		}

		public void setInviteState(String InviteState) {
			this.InviteState = InviteState;
		}

		public String getAwardDesc() {
			return AwardDesc;
		}

		public void setAwardDesc(String AwardDesc) {
			this.AwardDesc = AwardDesc;
		}

		public String getAwardType() {
			return AwardType;
		}

		public void setAwardType(String AwardType) {
			this.AwardType = AwardType;
		}

		public String getAwardValue() {
			return AwardValue;
		}

		public void setAwardValue(String AwardValue) {
			this.AwardValue = AwardValue;
		}

		public String getRegisterDate() {
			return RegisterDate;
		}

		public void setRegisterDate(String RegisterDate) {
			this.RegisterDate = RegisterDate;
		}
	}

	/**
	 * Adapter over the enclosing view's mBeanList and Type; it is also the click listener for each
	 * invite row's reminder text.
	 */
	class InviteListAdapter extends BaseAdapter implements OnClickListener {
		Context mContext;

		public InviteListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A recycled view is reused only when it carries a tag; otherwise a new
			// item_invite_list row is inflated with no parent.
			if (v == null || v.getTag() == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.item_invite_list, null);
			}

			InviteBean mBean = mBeanList.get(position);
			if (Type == 0) {
				InitInviteView(position, v, mBean);
			} else {
				InitRewardView(position, v, mBean);
			}
			return v;
		}

		/**
		 * Reward mode shows the invite_view block, hides the date header and separator, and fills
		 * in title, type and amount; the amount gets a full-width colon in front.
		 */
		private void InitRewardView(int position, View v, InviteBean mBean) {
			View profit_view = DeviceUtils.getHolderView(v, R.id.profit_view);
			View invite_view = DeviceUtils.getHolderView(v, R.id.invite_view);
			profit_view.setVisibility(View.GONE);
			invite_view.setVisibility(View.VISIBLE);

			TextView register_date = (TextView) DeviceUtils.getHolderView(v,
					R.id.register_date);
			register_date.setVisibility(View.GONE);
			View top_line = DeviceUtils.getHolderView(v, R.id.top_line);
			top_line.setVisibility(View.GONE);

			TextView tv_title = (TextView) DeviceUtils.getHolderView(v,
					R.id.tv_title);
			tv_title.setText(mBean.getAwardDesc());

			TextView tv_type = (TextView) DeviceUtils.getHolderView(v,
					R.id.tv_type);
			tv_type.setText(mBean.getAwardType());

			TextView tv_amount = (TextView) DeviceUtils.getHolderView(v,
					R.id.tv_amount);
			tv_amount.setText("："+mBean.getAwardValue());

		}

		private void InitInviteView(int position, View v, InviteBean mBean) {
			View profit_view = DeviceUtils.getHolderView(v, R.id.profit_view);
			View invite_view = DeviceUtils.getHolderView(v, R.id.invite_view);
			profit_view.setVisibility(View.VISIBLE);
			invite_view.setVisibility(View.GONE);

			TextView register_date = (TextView) DeviceUtils.getHolderView(v,
					R.id.register_date);
			View top_line = DeviceUtils.getHolderView(v, R.id.top_line);
			// Date headers group rows by day: row 0 always shows its date with no top line, and
			// each later row shows its date and separator only when isInSameDay does not match it
			// with the previous row's date.
			if (position == 0) {
				register_date.setVisibility(View.VISIBLE);
				top_line.setVisibility(View.GONE);
				register_date.setText(mBean.getRegisterDate());
			} else if (position > 0) {
				InviteBean preBean = null;
				try {
					preBean = mBeanList.get(position - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (preBean != null
						&& FeedbackChatAdapter.isInSameDay(
								preBean.getRegisterDate(),
								mBean.getRegisterDate())) {
					register_date.setVisibility(View.GONE);
					top_line.setVisibility(View.GONE);
				} else {
					register_date.setText(mBean.getRegisterDate());
					register_date.setVisibility(View.VISIBLE);
					top_line.setVisibility(View.VISIBLE);
				}
			}

			TextView tv_reware_reason = (TextView) DeviceUtils.getHolderView(
					v, R.id.tv_reware_reason);
			String phoneNum;
			try {
				// Masks the middle four digits, so 12345678901 becomes 123****8901; a value the
				// pattern does not match is shown unchanged, and if the replacement throws, the
				// raw value is used.
				phoneNum = mBean.getMobile().replaceAll(
						"(\\d{3})\\d{4}(\\d{4})", "$1****$2");
			} catch (Exception e) {
				e.printStackTrace();
				phoneNum = mBean.getMobile();
			}
			tv_reware_reason.setText(phoneNum);

			TextView tv_invite_type = (TextView) DeviceUtils.getHolderView(v,
					R.id.tv_invite_type);
			tv_invite_type.setText(mBean.getInviteState());

			TextView tv_invite_amount = (TextView) DeviceUtils.getHolderView(v,
					R.id.tv_invite_amount);
			try {
				tv_invite_amount.setText(Html.fromHtml("<u>短信提醒</u>"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row index goes into the tag so onClick can find the bean without holding a
			// reference to it.
			tv_invite_amount.setOnClickListener(this);
			tv_invite_amount.setTag(position);
		}

		@Override
		public void onClick(View view) {
			// Reminders are sent only when the list is not in mode 1.
			if (Type != 1) {
				sendMsg2BackFunds(view);
			}
		}

		/**
		 * 短信提醒
		 *
		 * @param view
		 */
		private void sendMsg2BackFunds(View view) {
			// -1 marks a missing or unreadable tag; a tag that does not unbox to an int is caught
			// and leaves -1, and an index out of range is caught below, so in either case nothing
			// is sent.
			int position = -1;
			if (view.getTag() != null) {
				try {
					position = (int) view.getTag();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (position != -1) {
				InviteBean bean = null;
				try {
					bean = mBeanList.get(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bean != null) {
					sendSms(bean.getMobile(), bean.getMsgRemind());
				}
			}
		}

		private void sendSms(String phoneNum, String message) {
			// ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the number, with
			// the reminder text filled in through the sms_body extra; if starting the activity
			// throws, the exception is caught and nothing opens.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + phoneNum));

			smsIntent.putExtra("sms_body", message);

			try {
				mContext.startActivity(smsIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
