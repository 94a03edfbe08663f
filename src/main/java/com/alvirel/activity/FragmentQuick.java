/*
 * Shows a pull-to-refresh list of quick orders fetched from the network page by page: pulling down
 * restarts at page 1, pulling up asks for the next page, and tapping an item requests that order's
 * detail and passes it to the activity. The current list request and detail request are each kept
 * in a field, stopped before a replacement starts and again in onDestroy, and set back to null in
 * every callback. A response page with fewer than 10 items turns off pull-up, so no further page
 * is asked for. A tip string returned with each page is shown as a list header.
 */
package com.alvirel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvirel.anno.FCallback;
import com.alvirel.common.DensityUtil;
import com.alvirel.netlib.BaseNetConnection.ResponseCode;
import com.alvirel.netlib.NetConnectionThread.FRequestCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.voice.OrderMapView;
import com.milanix.beltanex.worker.asyn.net.NetConnectionGetMain;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderDetail;
import com.milanix.beltanex.worker.model.MainModel;
import com.milanix.beltanex.worker.model.OrderModel;

import java.util.List;

/**
 * 快件模式
 */
public class FragmentQuick extends FragmentBase implements OnClickListener {
	/**
	 * Number of the last page requested; reloadQuickList sets it to 0 and loadQuickList raises it,
	 * so the first request posts page 1.
	 */
	private int page = 0;
	NetConnectionGetMain connectionGetMain;
	TextView MultiOrderTV;
	private TTSListViewAdapter adapter;
	private PullToRefreshListView mQuickListView;
	NetConnectionOrderDetail connOrderDetail = null;
	private View refresh_view;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	int getRootViewID() {
		return R.layout.fragment_quick;
	}

	@Override
	void InitView() {
		mQuickListView = (PullToRefreshListView) rootView
				.findViewById(R.id.quick_list);
		// Both pull directions start enabled; setEnd narrows this to pull-down only once a short
		// or empty page arrives.
		mQuickListView.setMode(Mode.BOTH);
		mQuickListView.setPullToRefreshOverScrollEnabled(false);
		mQuickListView.setShowIndicator(false);
		refresh_view = rootView.findViewById(R.id.refresh_view);
		refresh_view.setOnClickListener(this);
		mQuickListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reloadQuickList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadQuickList();
					}
				});

		mQuickListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Item positions count header views, such as the tip header, so the header
						// count is subtracted; with the tip shown, a tap at position 1 becomes
						// list index 0.
						position -= mQuickListView
								.getRefreshableView().getHeaderViewsCount();
						MainModel model = null;
						try {
							// A tap on the header itself gives -1, which passes the size check but
							// makes get throw; the catch leaves model null, so no detail request
							// is made.
							if (adapter.lists.size() > position) {
								model = adapter.lists.get(position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (model != null) {
							StartGetOrderDetail(model.getOrderID());
						}
					}
				});

		adapter = new TTSListViewAdapter(mainActivity, 1);
		mQuickListView.setAdapter(adapter);
	}

	@Override
	public void onFirstShow() {
		super.onFirstShow();
		// The first time the fragment is shown, page 1 is loaded.
		reloadQuickList();
	}

	@Override
	void InitData() {

	}

	@Override
	void RefreshData() {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(refresh_view)) {
			startRefreshAnim();
			// Resets paging and scrolls to the top before asking the list view to reload.
			page = 0;
			mQuickListView.getRefreshableView().setSelection(0);
			mQuickListView.ReloadData();
		}

	}

	@Override
	public void onDestroy() {
		// Stops both pending requests before the adapter is torn down.
		StopGetMainDataList();
		StopGetOrderDetail();
		if (adapter != null) {
			adapter.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * 刷新数据
	 */
	public void RefreshListView() {
		if (mQuickListView != null) {
			mQuickListView.ReloadData();
		}
	}

	/**
	 * 重新拉取订单
	 */
	private void reloadQuickList() {
		page = 0;
		loadQuickList();
	}

	/**
	 * 加载更多订单
	 */
	private void loadQuickList() {
		// The counter is raised before the request, so with page 3 shown a pull-up posts page 4.
		page++;
		getQuickDataList();
	}

	private void getQuickDataList() {
		// Any earlier list request is stopped first, so the field only ever refers to the newest
		// one.
		StopGetMainDataList();
		FRequestCallBack mCallback = new FRequestCallBack() {

			@Override
			public void onFailure(Object connection, ResponseCode mCode) {
				// Any failure resets the page to 0, empties the list and disables pull-up, even
				// when a later page was being fetched.
				overRefresh();
				setPage(0);
				CleanList();
				setEnd(true);
				if (isVisible && mainActivity != null) {
					Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
				}
				connectionGetMain = null;
			}

			@Override
			public void onSuccess(Object connection, ResponseCode mCode) {
				overRefresh();
				if (connection instanceof NetConnectionGetMain) {
					// This local shadows the field of the same name; the field itself is cleared
					// at the end of the callback.
					NetConnectionGetMain connectionGetMain = (NetConnectionGetMain) connection;
					List<MainModel> list = connectionGetMain.getList();
					// A page with fewer than 10 items, for example 7, counts as the last one and
					// disables pull-up; exactly 10 items keeps pull-up enabled.
					if (list.size() == 0) {
						setEnd(true);
					} else {
						if (list.size() < 10) {
							setEnd(true);
						} else {
							setEnd(false);
						}
					}
					update(list, connectionGetMain.getMultiOrderTip());
					// Stepped back only after update, so an empty page 1 still clears the list.
					if (list.size() == 0 && page > 1) {
						// If page 4 comes back empty, page drops back to 3, so the next pull-up
						// asks for page 4 again.
						setPage(page - 1);
					}
				}
				connectionGetMain = null;
			}

			@Override
			public void onCanceled(Object connection) {
				overRefresh();
				connectionGetMain = null;
			}
		};
		connectionGetMain = new NetConnectionGetMain(mainActivity, mCallback);
		connectionGetMain.setMiniWaitTime(500);
		connectionGetMain.PostData(page, 1);
	}

	/**
	 * 停止获取订单列表
	 */
	private void StopGetMainDataList() {
		if (connectionGetMain != null) {
			connectionGetMain.StopThread();
			connectionGetMain = null;
		}
	}

	/**
	 * 获取订单详情
	 */
	private void StartGetOrderDetail(String orderID) {
		StopGetOrderDetail();
		FRequestCallBack mCallback = new FRequestCallBack() {
			@Override
			public void onFailure(Object connection, ResponseCode mCode) {
				// When a detail model was obtained and its voice state is anything other than 1,
				// the list is reloaded after the error toast.
				Utility.toastGolbalMsg(mainActivity, mCode.getMessage());
				if (connOrderDetail != null) {
					OrderModel model = connOrderDetail.getModel();
					if (model != null && model.getVoiceState() != 1) {
						RefreshListView();
					}
				}
				connOrderDetail = null;
			}

			@Override
			public void onSuccess(Object connection, ResponseCode mCode) {
				if (connOrderDetail != null) {
					OrderModel model = connOrderDetail.getModel();
					if (model != null && mainActivity != null) {
						// The fetched order is handed to the activity to display.
						mainActivity.initViewData(model, false);
					}
				}
				connOrderDetail = null;
			}

			@Override
			public void onCanceled(Object connection) {
				connOrderDetail = null;
			}
		};
		connOrderDetail = new NetConnectionOrderDetail(mainActivity, true,
				true, mCallback);
		connOrderDetail.setAudioPlayer(mApplication.getAudioPlayer());
		connOrderDetail.PostData(orderID, 1, 0, "0", null, 1);
	}

	/**
	 * 停止获取订单详情
	 */
	private void StopGetOrderDetail() {
		if (connOrderDetail != null) {
			connOrderDetail.StopThread();
			connOrderDetail = null;
		}
	}

	private void update(List<MainModel> list, String multiOrderTip) {
		UpdateMultiOrderTip(multiOrderTip);
		// The adapter changes only while the fragment is attached; page 1 replaces the contents
		// and later pages append to them.
		if (isAdded()) {
			if (page == 1) {
				adapter.reloadData(list);
			} else {
				adapter.addData(list);
			}
		}
		// The activity is sent the adapter's current count even when the adapter was not updated.
		mainActivity.UpdateQuickOrderNum(adapter.lists.size());
	}

	private void UpdateMultiOrderTip(String MultiOrderTip) {
		// The header view is created once and reused for every later response.
		if (MultiOrderTV == null) {
			MultiOrderTV = new TextView(mainActivity);
			MultiOrderTV.setGravity(Gravity.CENTER_HORIZONTAL);
			MultiOrderTV.setPadding(DensityUtil.dip2px(mainActivity, 10),
					DensityUtil.dip2px(mainActivity, 18),
					DensityUtil.dip2px(mainActivity, 10),
					DensityUtil.dip2px(mainActivity, 18));
			MultiOrderTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			MultiOrderTV.setTextColor(Color.parseColor("#000000"));
			MultiOrderTV.setBackgroundColor(mainActivity.getResources()
					.getColor(R.color.color_FFFFFF));
		}
		if (!TextUtils.isEmpty(MultiOrderTip)) {
			// The header is removed before it is added again, so repeated responses never attach
			// it twice.
			mQuickListView.getRefreshableView()
					.removeHeaderView(MultiOrderTV);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			MultiOrderTV.setLayoutParams(params);
			// For "Take {3} orders", start is 5 and end is 6; once the braces are stripped the
			// text is "Take 3 orders", and that range covers the "3" that had been inside the
			// braces.
			int start = MultiOrderTip.indexOf("{");
			int end = MultiOrderTip.indexOf("}") - 1;
			String text = MultiOrderTip.replace("{", "").replace("}", "");
			OrderMapView.changeTextStyle(mainActivity, MultiOrderTV, text,
					start, end, 18, 0, true);
			mQuickListView.getRefreshableView().addHeaderView(MultiOrderTV);
		} else {
			// An empty or null tip removes the header, and the tap offset at the top then drops
			// back accordingly.
			mQuickListView.getRefreshableView()
					.removeHeaderView(MultiOrderTV);
		}
	}

	private void setPage(int page) {
		this.page = page;
	}

	/**
	 * Ends the pull indicator; each of the three list callbacks calls this so the refresh spinner
	 * never stays open.
	 */
	private void overRefresh() {
		mQuickListView.onRefreshComplete();
	}

	/**
	 * True leaves only pull-down, which stops further page loads; false re-enables paging.
	 */
	private void setEnd(boolean IsEnd) {
		if (IsEnd) {
			mQuickListView.setMode(Mode.PULL_FROM_START);
		} else {
			mQuickListView.setMode(Mode.BOTH);
		}
	}

	/**
	 * Empties the adapter and reports a count of zero to the activity.
	 */
	public void CleanList() {
		if (adapter != null) {
			adapter.CleanList();
		}
		if (mainActivity != null) {
			mainActivity.UpdateQuickOrderNum(0);
		}
	}

	@FCallback(MainVoiceActivity.class)
	public void DeleteOrderID(String str) {
		if (adapter != null) {
			adapter.DeleteOrderID(str);
		}
	}

	/**
	 * The refresh button is disabled while the spin animation runs and enabled again when it ends,
	 * so taps during a reload are ignored.
	 */
	private void startRefreshAnim() {
		if (refresh_view != null) {
			Animation anim = AnimationUtils.loadAnimation(mainActivity,
					R.anim.list_refresh_view_round);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					refresh_view.setEnabled(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					refresh_view.setEnabled(true);
				}
			});
			// Clearing first replaces any animation still in progress, so a new spin is not
			// layered on top of an old one.
			refresh_view.clearAnimation();
			refresh_view.setAnimation(anim);
		}
	}

}
