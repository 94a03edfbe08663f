/*
 * Contact picker. A ContactsThread loads PersonBean entries into the shared data list, which is
 * shown through SortAdapter with a SideBar letter index. Typing in the search box filters data by
 * name into searchBeans, which feeds a second overlay list. Tapping an entry in either list
 * returns its number and name as the "phoneNum" and "name" extras with RESULT_OK, then finishes.
 * init must run before initData, because the loader callback writes into data and sortadapter,
 * which init creates.
 */
package com.normevia.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normevia.contact.thread.ContactsThread;
import com.normevia.contact.thread.Util;
import com.normevia.contact.util.InputMethodLayout;

import java.util.ArrayList;
import java.util.List;

public class AddressBookActivity extends Activity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener, InputMethodLayout.onKeyboardsChangeListener {
	private TextView titleView;
	// 添加的listView
	private ListView listView;
	// 选择的右边键盘
	private SideBar sidebar;

	private View back;
	// 对应的麻蛋的列表
	private List<PersonBean> data;
	private SortAdapter sortadapter;
	// 中间对应的字母
	private TextView dialog;
	ContactsThread thread;

	InputMethodLayout methodLayout;

	// 搜索相关
	private EditText mSearchEditText;
	private ListView searchListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getRootID lets a subclass supply another layout, but that layout must still contain the
		// sidebar, list, search and dialog views, since only back and titleView are null-checked
		// in init.
		setContentView(getRootID());
		init();
		initData();
		listView.setOnItemClickListener(this);
	}

	protected int getRootID(){
		return R.layout.addressbook_activity;
	}

	// 初始化控件
	protected void init() {
		back = findViewById(R.id.addressbook_back);
		titleView = (TextView) findViewById(R.id.title);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		listView = (ListView) findViewById(R.id.listview);
		searchListView = (ListView) findViewById(R.id.search_list);
		// mSearchAdapter is a field initializer, so it already exists when init runs.
		searchListView.setAdapter(mSearchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent backIntent = new Intent();
				PersonBean mBean = null;
				try {
					// The bounds check covers a tap on the single empty-state row that getCount
					// reports when searchBeans is empty: for example, position 0 with size 0
					// leaves mBean null and nothing is returned.
					if (position < searchBeans.size()) {
						mBean = searchBeans.get(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != mBean) {
					backIntent.putExtra("phoneNum", mBean.getNum());
					backIntent.putExtra("name", mBean.getName());
					setResult(RESULT_OK, backIntent);
					finish();
				}
			}
		});

		mSearchEditText = (EditText) findViewById(R.id.f_search);
		mTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable mEditable) {
				String searchString = mEditable.toString();
				// Clearing the box hides the overlay but leaves searchBeans as it was; the next
				// non-empty search refreshes it.
				if (TextUtils.isEmpty(searchString)) {
					if (null != searchListView) {
						searchListView.setVisibility(View.GONE);
					}
				} else {
					StartSearch(searchString);
				}

			}
		};
		mSearchEditText.addTextChangedListener(mTextWatcher);

		dialog = (TextView) findViewById(R.id.dialog);
		if (back != null) {
			back.setOnClickListener(this);
		} else {
			Log.i("Finals", "back== NULL");
		}
		sidebar.setTextView(dialog);
		sidebar.setOnTouchingLetterChangedListener(this);
		// data is the one list shared with SortAdapter and filled by ProcessCallBack; it is only
		// appended to, never replaced, so the adapter keeps seeing it.
		data = new ArrayList<PersonBean>();

		// 实例化适配器
		sortadapter = new SortAdapter(this, data);
		// 填数据
		listView.setAdapter(sortadapter);

	}

	TextWatcher mTextWatcher;

	protected void StartSearch(String searchString) {
		List<PersonBean> tmPersonBeans = new ArrayList<PersonBean>();
		for (int i = 0; i < data.size(); i++) {
			PersonBean mBean = data.get(i);
			// Matching is a case-sensitive substring test on the name, so "an" matches "Dan" but
			// not "AN".
			if (mBean.getName().contains(searchString)) {
				tmPersonBeans.add(mBean);
			}
		}
		if (null != searchListView && searchListView.getVisibility() != View.VISIBLE) {
			searchListView.setVisibility(View.VISIBLE);
		}
		// Results are built in a temporary list and then copied into searchBeans, because
		// mSearchAdapter reads that same list object.
		searchBeans.clear();
		searchBeans.addAll(tmPersonBeans);
		mSearchAdapter.notifyDataSetChanged();
	}

	protected void initData() {
		String Title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(Title)) {
			InitTitle(Title);

		}
		methodLayout = new InputMethodLayout(this);
		methodLayout.setOnkeyboarddStateListener(this);
		UpdateContacts();
	}

	protected void InitTitle(String Title) {
		if (null != titleView) {
			titleView.setText(Title);
		} else {
			Log.i("Finals", "titleView== NULL");
		}
	}

	protected void UpdateContacts() {
		GetContactData();

	}

	protected void GetContactData() {
		ContactsThread.ContactsCallBack contactsCallBack = new ContactsThread.ContactsCallBack() {

			@Override
			public void CallBack(List<PersonBean> resultList) {
				ProcessCallBack(resultList);
			}
		};
		thread = new ContactsThread(this, contactsCallBack);
		thread.start();
	}

	private void ProcessCallBack(List<PersonBean> resultList) {
		// Each callback's list is appended to data rather than swapped in, so entries from earlier
		// callbacks remain.
		data.addAll(resultList);
		sortadapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both helpers are released here; each null check covers the case where initData never
		// created it.
		if (null != thread) {
			thread.StopThread();
		}
		if (null != methodLayout) {
			methodLayout.OnDestory();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(back)) {
			finish();
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次出现的位置
		int position = sortadapter.getPositionForSelection(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击一下人，把信息返回并且finish主页面。
		Intent backIntent = new Intent();
		// position is used directly as an index into data, so SortAdapter must display rows in the
		// same order as data.
		backIntent.putExtra("phoneNum", data.get(position).getNum());
		backIntent.putExtra("name", data.get(position).getName());
		setResult(RESULT_OK, backIntent);
		finish();
	}

	// 搜索
	private List<PersonBean> searchBeans = new ArrayList<PersonBean>();
	public BaseAdapter mSearchAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There are two row types: type 0 is the no_contacts placeholder used when searchBeans
			// is empty, and type 1 is a list_item row for each result.
			int itemViewType = getItemViewType(position);
			switch (itemViewType) {
			case 0:
				if (convertView == null) {
					convertView = LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.no_contacts, null);
				}
				// The placeholder is stretched to the list's full height so the empty view fills
				// the overlay; the height comparison avoids resetting the params when they already
				// match.
				if (parent != null && convertView.getHeight() != parent.getHeight()) {
					AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight());
					convertView.setLayoutParams(mLayoutParams);
				}
				break;
			case 1:
				// A recycled view that has no tag is replaced with a freshly inflated row.
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater.from(AddressBookActivity.this).inflate(R.layout.list_item, null);
				}
				updateItemInfo(position, convertView);
				break;
			}
			return convertView;
		}

		private void updateItemInfo(int position, View convertView) {
			PersonBean person = searchBeans.get(position);
			TextView tvTag = (TextView) Util.getHolderView(convertView, R.id.tv_lv_item_tag);
			// The tag view is always hidden in search rows.
			tvTag.setVisibility(View.GONE);
			TextView tv_name = (TextView) Util.getHolderView(convertView, R.id.tv_lv_item_name);
			tv_name.setText(person.getName());
			TextView tv_num = (TextView) Util.getHolderView(convertView, R.id.tv_lv_item_num);
			tv_num.setText(person.getNum());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not a PersonBean; the click handler reads
			// searchBeans directly instead.
			return position;
		}

		@Override
		public int getCount() {
			// 无结果时显示一个空视图
			if (null == searchBeans || searchBeans.size() == 0) {
				return 1;
			}
			return searchBeans.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (null == searchBeans || searchBeans.size() == 0) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	};

	@Override
	public void onKeyBoardStateChange(int state, int keyboardHeight, int displayHeight) {
		// 键盘弹出时隐藏右侧字母栏，其余状态恢复显示
		if (state == -3) {
			if (null != sidebar) {
				sidebar.setVisibility(View.INVISIBLE);
			}
		} else if (null != sidebar && sidebar.getVisibility() == View.INVISIBLE) {
			sidebar.setVisibility(View.VISIBLE);
		}
	}
}
