/*
 * Shows the full list of common problems and opens the detail screen for whichever one is tapped.
 * onCreate builds the views and registers a local receiver before it requests the list, so the
 * request's success callback always has a content view to fill. The request sends the ProblemScore
 * value with a fixed "2". Each tapped item is forwarded to DriverServiceDetailActivity together
 * with the screen's order context. A "finish_feedback" local broadcast closes this screen, and
 * onDestroy stops the request and unregisters the receiver.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.dramenia.activity.FeedbackBaseActivity;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.feedback.net.NetConnectionGetFeedbackProblem;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.view.DriverServiceContentView;

import finals.AppBar;

import java.util.ArrayList;
import java.util.List;

public class DriverMoreProblemActivity extends FeedbackBaseActivity {
	DriverServiceContentView content_view;
	AppBar mAppBar;
	NetConnectionGetFeedbackProblem getFeedbackProblem;
	/**
	 * The receiver instance is kept so that UnRegiserReceiver can pass the same object that
	 * InitReceiver registered.
	 */
	CallbackReceiver callbackReceiver;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acvivity_driver_more_problem);
		// Views are looked up before getData runs, because the asynchronous success callback
		// writes straight into content_view.
		InitView();
		InitReceiver();
		getData();
	}

	private void InitView() {
		AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

			@Override
			public void onHeadViewClicked(int type, View view) {
				// Only header type 0 is handled, and it closes the screen; every other header
				// click is ignored.
				if (type == 0) {
					finish();
				}
			}
		};
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setOnHeadViewClickListener(listener);
		mAppBar.setTitle("常见问题");


		DriverServiceContentView.onServiceItemClickListener onServiceItemClickListener = new DriverServiceContentView.onServiceItemClickListener() {

			@Override
			public void onClick(FeedBackMoreProModel model) {
				goToDetail(model);
			}

			@Override
			public void onMoreClick() {
			}
		};
		content_view = (DriverServiceContentView) findViewById(R.id.content_view);
		content_view.hideTitle(false);
		content_view.setListener(onServiceItemClickListener);

	}

	private void goToDetail(FeedBackMoreProModel model) {
		Intent intent = new Intent(this, DriverServiceDetailActivity.class);
		// The id is concatenated with "" so that it travels as a String extra;
		// DriverServiceDetailActivity reads it with Bundle.getString, which gives null for an
		// extra of any other type.
		intent.putExtra("problemId", "" + model.getId());
		intent.putExtra("problem", model.getProblem());
		intent.putExtra("ProblemScore", ProblemScore);
		intent.putExtra("OrderId", OrderId);
		intent.putExtra("OrderCode", OrderCode);
		intent.putExtra("CityName", CityName);
		startActivity(intent);
	}

	@Override
	protected void InitData() {
		super.InitData();
	}

	private void getData() {
		// Any earlier request is stopped and its reference is dropped before the field is
		// replaced, so at most one list request is in flight.
		StopGetData();
		getFeedbackProblem = new NetConnectionGetFeedbackProblem(this,
				new NetConnectionThread.FRequestCallBack() {

					@Override
					public void onSuccess(Object connection,
							BaseNetConnection.ResponseCode mCode) {
						// The identity check ignores callbacks from a connection that StopGetData
						// has already replaced or cleared.
						if (connection == getFeedbackProblem) {
							UpdateContentView(
									getFeedbackProblem.getMoreList(),
									getFeedbackProblem.getMoreItemList());
						}

					}

					@Override
					public void onFailure(Object connection,
							BaseNetConnection.ResponseCode mCode) {
						Utility.toastGolbalMsg(DriverMoreProblemActivity.this,
								mCode.getMessage());
					}

					@Override
					public void onCanceled(Object connection) {
					}
				});
		getFeedbackProblem.PostData(ProblemScore, "2");
	}

	private void StopGetData() {
		if (getFeedbackProblem != null) {
			getFeedbackProblem.StopThread();
			getFeedbackProblem = null;
		}
	}

	private void UpdateContentView(List<FeedBackMoreProModel> moreList,
			SparseArray<ArrayList<FeedBackMoreProModel>> moreChildList) {
		// This screen passes false as the third argument, while DriverServiceActivity passes true
		// to the same method.
		content_view.addViews(moreList, moreChildList, false);
	}

	@Override
	protected void onDestroy() {
		// The request is stopped before the receiver is unregistered and the base class tears
		// down, so no callback reaches a destroyed screen.
		StopGetData();
		UnRegiserReceiver();
		super.onDestroy();
	}

	private void InitReceiver() {
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish_feedback");
		Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
	}

	private void UnRegiserReceiver() {
		Utility.UnRegisterLocalReceiver(this, callbackReceiver);
	}

	class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// DriverServiceDetailActivity listens for the same action, so a single
			// "finish_feedback" broadcast closes this list and every open detail screen together.
			if (action.equals("finish_feedback")) {
				DriverMoreProblemActivity.this.finish();
			}
		}
	}
}
