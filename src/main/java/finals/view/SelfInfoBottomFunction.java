/*
 * Shows a list of function rows built in code, each with an icon, a title, a note and a red badge.
 * A row whose url contains action=4001 or action=4021 shows the app's unread message count or
 * mission count in its badge. UpdateNotification only redraws the rows, so getView reads the
 * counts again. onMeasure reports the full height of all rows.
 */
package finals.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.acom.BaseUserInfoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心底部功能列表(图标/名称/说明),消息中心和任务中心条目显示未读数
 */
public class SelfInfoBottomFunction extends ListView {
	List<BottomItem> mItems = new ArrayList<BottomItem>();
	FImageLoader mLoader;
	BottomAdapter mAdapter;

	public SelfInfoBottomFunction(Context context) {
		super(context);
		InitView();
	}

	public SelfInfoBottomFunction(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	private void InitView() {
		mAdapter = new BottomAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * Integer.MAX_VALUE >> 2 keeps the size clear of the two mode bits at the top of a
	 * MeasureSpec; with AT_MOST the list measures every row instead of one screen's worth.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在 ScrollView 中,全部展开
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void UpdateBottomFunction(List<BottomItem> items, FImageLoader loader) {
		// A null list becomes an empty one, so the adapter's size and lookups never see null.
		mItems = items == null ? new ArrayList<BottomItem>() : items;
		mLoader = loader;
		mAdapter.notifyDataSetChanged();
	}

	/** 刷新消息/任务未读数 */
	public void UpdateNotification() {
		mAdapter.notifyDataSetChanged();
	}

	private int getUnReadNumber(String url) {
		// In the layout editor the count is 0 and the application is never touched.
		if (TextUtils.isEmpty(url) || isInEditMode()) {
			return 0;
		}
		BaseApplication app = Utility.getBaseApplication(getContext());
		if (app == null) {
			return 0;
		}
		if (url.contains("action=4001")) {
			return app.getBaseUserInfoConfig().getUnReadMessageNumber(BaseUserInfoConfig.MSGNUM);
		} else if (url.contains("action=4021")) {
			return app.getBaseUserInfoConfig().getUnReadMessageNumber(BaseUserInfoConfig.MISSION_MSGNUM);
		}
		return 0;
	}

	class BottomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			// Pixels for one dp, truncated: at density 2.75 this is 2, so the 15 dp padding
			// becomes 30 px rather than 41.
			int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
			// A recycled row is reused as it is. The build below runs only for a new row and adds
			// children in the order icon, title, note, badge, which the getChildAt indexes further
			// down rely on.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(15 * dp, 12 * dp, 15 * dp, 12 * dp);
				ImageView icon = new ImageView(context);
				row.addView(icon, new LinearLayout.LayoutParams(22 * dp, 22 * dp));
				TextView title = new TextView(context);
				title.setTextColor(0xff333333);
				title.setPadding(10 * dp, 0, 0, 0);
				// Zero width with weight 1 lets the title take all the space the note and badge
				// leave.
				row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				TextView note = new TextView(context);
				note.setTextColor(0xff999999);
				row.addView(note);
				TextView badge = new TextView(context);
				badge.setTextColor(Color.WHITE);
				badge.setBackgroundColor(0xffff4b4b);
				badge.setPadding(5 * dp, 0, 5 * dp, 0);
				row.addView(badge);
			}
			BottomItem item = mItems.get(position);
			ImageView icon = (ImageView) row.getChildAt(0);
			if (mLoader != null && !TextUtils.isEmpty(item.getIcon())) {
				mLoader.display(icon, item.getIcon());
			}
			((TextView) row.getChildAt(1)).setText(item.getTitle());
			((TextView) row.getChildAt(2)).setText(item.getNote());
			TextView badge = (TextView) row.getChildAt(3);
			int num = getUnReadNumber(item.getUrl());
			// The badge is hidden for a count of 0 or less, and its text is capped: 120 unread
			// shows 99+.
			badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
			badge.setText(num > 99 ? "99+" : String.valueOf(num));
			return row;
		}
	}

	/**
	 * 功能条目:名称、说明、动作(链接或##动作)、图标
	 */
	public static class BottomItem {
		String title;
		String note;
		String url;
		String icon;

		public BottomItem(String title, String note, String url, String icon) {
			this.title = title;
			this.note = note;
			this.url = url;
			this.icon = icon;
		}

		public String getTitle() {
			return title;
		}

		public String getNote() {
			return note;
		}

		public String getUrl() {
			return url;
		}

		public String getIcon() {
			return icon;
		}
	}
}
