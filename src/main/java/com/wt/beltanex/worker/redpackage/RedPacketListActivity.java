/*
 * Shows who grabbed one red packet and how much, under a header with the sender, the caller's own
 * share and the packet's note. Intent extras PacketID, MessageType and Type are read once, and
 * every load goes through getRedPacketList, which cancels any running request and posts PacketID,
 * the group id and PageIndex. On success updateList fills the header and either replaces the
 * adapter's rows (page 1) or appends to them. Pull-down resets PageIndex to 1 and pull-up advances
 * it. Tapping the adapter's extra last row opens a records web page.
 */
package com.wt.beltanex.worker.redpackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetRedPacketList;

import java.util.HashMap;
import java.util.List;

/**
 * 指定人抢红包列表
 */
public class RedPacketListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {
	View backView;
	/**
	 * One-based page number sent with each request; the value 1 also tells updateList to replace
	 * rows rather than append them.
	 */
	int PageIndex = 1;
	String PacketID;
	Context mContext;
	TextView txt_packet_driver, txt_packet_note, txt_packet_Money,
			txt_packet_desc, txt_packet_tip;
	ImageView driver_head;
	/**
	 * The value "UU_RED_BAG" switches the header, the rows and the records link from yuan to U币.
	 */
	String MessageType = "";
	PullToRefreshListView red_packet_list;
	NetConnectionGetRedPacketList getRedPacketList;
	RedPacketListAdapter mAdapter;
	/**
	 * Type 1 shows a fixed icon and title in place of the sender's photo and name.
	 */
	int Type = 0;
	private int GroupID;
	FImageLoader fImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grabed_list);
		mContext = this;
		fImageLoader = new FImageLoader(mContext);
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		driver_head = (ImageView) findViewById(R.id.driver_head);
		txt_packet_driver = (TextView) findViewById(R.id.txt_packet_driver); // 司机
		txt_packet_note = (TextView) findViewById(R.id.txt_packet_note);
		txt_packet_Money = (TextView) findViewById(R.id.txt_packet_Money);
		txt_packet_desc = (TextView) findViewById(R.id.txt_packet_desc);
		txt_packet_tip = (TextView) findViewById(R.id.txt_packet_tip);
		red_packet_list = (PullToRefreshListView) findViewById(R.id.red_packet_list); // 红包列表
		red_packet_list.setOnRefreshListener(this);
		// BOTH enables both pull-down (first page) and pull-up (next page) gestures.
		red_packet_list.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		red_packet_list.setOnRefreshListener(this);
		red_packet_list.setPullToRefreshOverScrollEnabled(false);
		red_packet_list
				.setShowIndicator(false);
		red_packet_list.setOnItemClickListener(this);
		mAdapter = new RedPacketListAdapter(mContext,fImageLoader);
		red_packet_list
				.setAdapter(mAdapter);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		GroupID = mApplication.getBaseAppConfig().getGroupid();
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			PacketID = mBundle.getString("PacketID");
			MessageType = mBundle.getString("MessageType");
			Type = mBundle.getInt("Type");
		}
		getRedPacketList();
	}

	public void getRedPacketList() {
		// Stops any earlier request so that only one load runs, and so the field the callbacks
		// read points at the new request.
		StopGetRedPackageList();
		getRedPacketList = new NetConnectionGetRedPacketList(this,
				new NetConnectionThread.FRequestCallBack() {

					@Override
					public void onSuccess(Object connection,
							BaseNetConnection.ResponseCode mCode) {
						overRefresh();
						// The field is null once StopGetRedPackageList has run, for example from
						// onDestroy.
						if (getRedPacketList != null) {
							updateList(getRedPacketList.getList(),
									getRedPacketList.getModel());
						}
					}

					@Override
					public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
						overRefresh();
						// The guard keeps PageIndex at 1 or more, so a failed pull-down leaves it
						// at 1.
						if (PageIndex > 1) {
							PageIndex = PageIndex - 1;
						}
						Utility.toastGolbalMsg(RedPacketListActivity.this,
								mCode.getMessage());
					}

					@Override
					public void onCanceled(Object connection) {

					}

				});
		getRedPacketList.PostData(PacketID, GroupID + "", PageIndex + "");
	}

	private void StopGetRedPackageList() {
		if (getRedPacketList != null) {
			getRedPacketList.StopThread();
			getRedPacketList = null;
		}
	}

	public void overRefresh() {
		red_packet_list.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageIndex = 1;
		getRedPacketList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request is sent, and stepped back if the request fails.
		PageIndex = PageIndex + 1;
		getRedPacketList();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backView)) {
			finish();
		}
	}

	public void updateList(final List<RedPacketGrabInfo> infos,
			final MyGrabInfoModel model) {
		if (model != null) {
			// A zero share hides the amount, tip and description lines; any other value shows them
			// again, which matters because the header is refilled on every page.
			if (model.getMyGrabMoney() == 0) {
				txt_packet_Money.setVisibility(View.GONE);
				txt_packet_tip.setVisibility(View.GONE);
				txt_packet_desc.setVisibility(View.GONE);
			} else {
				txt_packet_Money.setVisibility(View.VISIBLE);
				txt_packet_tip.setVisibility(View.VISIBLE);
				txt_packet_desc.setVisibility(View.VISIBLE);
			}
			if (driver_head != null) {
				if (Type == 1) {
					driver_head.setImageResource(R.drawable.icon_packet);
					txt_packet_driver.setText("UU跑腿的红包");
				} else {
					if (!TextUtils.isEmpty(model.getGivePacketPhoto())) {
						if (fImageLoader != null) {
							fImageLoader.display(driver_head, model.getGivePacketPhoto());
						}
					} else {
						driver_head.setImageResource(R.drawable.f_new_user_head);
					}
					if (!TextUtils.isEmpty(model.getSendUserName()))
						txt_packet_driver.setText(model.getSendUserName()
								+ "的红包");
				}
			}
			txt_packet_note.setText(model.getRedPacketName());
			if (!TextUtils.isEmpty(MessageType)
					&& MessageType.equals("UU_RED_BAG")) {
				// The amount is truncated to whole U币, e.g. 12.8 becomes "12U币". The range
				// length-2 to length covers only the two-character suffix "U币", so Utility.setText
				// styles that suffix with 36 and light gray.
				String Uper = ((int) model.getMyGrabMoney()) + "U币";
				int color = this.getResources().getColor(R.color.lightgray);
				Utility.setText(txt_packet_Money, Uper, Uper.length() - 2,
						Uper.length(), 36, color);
				txt_packet_tip.setText("已存入您的UU跑腿账号中，可兑换");
			} else {
				txt_packet_Money.setText("￥" + model.getMyGrabMoney());
				txt_packet_tip.setText("已存入您的UU跑腿账号中，可提现");
			}
			txt_packet_desc.setText(model.getNote());
			if (mAdapter != null) {
				// Only page 1 passes the packet state and MessageType to the adapter, so later
				// appended pages reuse those values.
				if (PageIndex == 1) {
					mAdapter.reloadData(infos, model.getRedPacketState(),
							MessageType);
				} else {
					mAdapter.addData(infos);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
		}
		StopGetRedPackageList();
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Every exit, including the back button, reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting one turns the list's position into the adapter's position, and a negative
		// result is clamped to 0.
		position = position - 1;
		position = position < 0 ? 0 : position;
		// A position equal to the row count is the adapter's extra trailing row, the only one that
		// reacts to taps.
		if (mAdapter.infos.size() == position) {
			HashMap<String, Object> parMap = new HashMap<String, Object>();
			if (!TextUtils.isEmpty(MessageType)
					&& MessageType.equals("UU_RED_BAG")) {
				// Type 2 asks for U币 records and Type 1 for cash records; it is sent with "4059"
				// to FWebUtils.getActionIntent.
				parMap.put("Type", 2);
			} else {
				parMap.put("Type", 1);
			}
			Intent mIntent = FWebUtils.getActionIntent(RedPacketListActivity.this,
					mApplication, "UU红包", "4059", parMap);
			startActivity(mIntent);
		}
	}
}
