/*
 * Filters and sorts a list of DoneModel orders on a background thread, then reports the outcome to
 * a callback. PostData stores the list and the two type codes and starts the task; doInBackground
 * creates a DistanceUtils helper, runs sortList and destroys the helper in its finally block;
 * onPostExecute routes the response code to onSuccess or onFailure. sortList first keeps orders by
 * state, then sorts them by expected time, straight-line distance or navigation distance. The
 * distance modes write distances into each DoneModel before sorting, so the caller's models are
 * changed. getSortList holds the result only after the background work has run.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.poi.DistanceUtils;
import com.milanix.beltanex.lib.util.FormatUtile;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.model.DoneModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetConnectionOrderSort extends AsyncTask<String, Integer, BaseNetConnection.ResponseCode> {
	/**
	 * Non-null only while doInBackground runs; calcDistance checks it, so navigation distances are
	 * computed only during that window.
	 */
	DistanceUtils mDistanceUtils;
	Context mContext;
	/**
	 * Read once in the constructor from the city config; calcDistance converts it with
	 * Utility.ConvertNavType to pick the navigation mode.
	 */
	int priceRule;
	NetConnectionThread.FRequestCallBack mCallback;
	List<DoneModel> mData;
	BaseApplication mApplication;
	int stateType;
	int optionType;
	/**
	 * Null until sortList runs. It is empty when mData is null, the state code is unknown or
	 * sorting throws.
	 */
	List<DoneModel> sortList;

	public NetConnectionOrderSort(Context context,
			NetConnectionThread.FRequestCallBack mCallback) {
		mContext = context;
		this.mCallback = mCallback;
		mApplication = Utility.getBaseApplication(mContext);
		priceRule = mApplication.getBaseCityConfig().getUserPriceRuleItem()
				.getOrderDistanceRule();
	}

	/**
	 * An AsyncTask instance can be executed only once, so each new sort needs a new
	 * NetConnectionOrderSort.
	 */
	public void PostData(List<DoneModel> mDataList, int stateType,
			int optionType) {
		this.mData = mDataList;
		this.stateType = stateType;
		this.optionType = optionType;
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 开始
	}

	@Override
	protected BaseNetConnection.ResponseCode doInBackground(String... params) {
		BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.getSuccessResponse();

		// Created on the background thread and released there when the work ends.
		mDistanceUtils = new DistanceUtils(mContext);
		try {
			sortList(stateType, optionType);
		}
		catch (Exception ex) {
			mCode = BaseNetConnection.ResponseCode.UnKnownError();
			ex.printStackTrace();
		}
		finally {
			if (mDistanceUtils != null) {
				mDistanceUtils.onDestroy();
				mDistanceUtils = null;
			}
		}

		return mCode;
	}



	@Override
	protected void onPostExecute(BaseNetConnection.ResponseCode results) {
		super.onPostExecute(results);
		// Without a callback the result is dropped, though getSortList can still be read.
		if (mCallback != null) {
			if (NetConnectionThread.IsResultSuccess(results)) {
				mCallback.onSuccess(NetConnectionOrderSort.this, results);
			} else {
				mCallback.onFailure(NetConnectionOrderSort.this, results);
			}

		}
	}

	/**
	 * @param stateType
	 *            0 全部 1待处理 2已完成
	 */
	private void sortList(int stateType, int optionType) {

		sortList = new ArrayList<DoneModel>();
		if (mData != null) {
			List<DoneModel> stateList = new ArrayList<DoneModel>();

			// State below 5 counts as pending and 5 or more as done; for example state 4 lands in
			// case 1 and state 5 in case 2. Case 0 keeps every order, including those that fail
			// isBuySendGetQuickOrder, while cases 1 and 2 drop them. Any other code leaves
			// stateList empty.
			switch (stateType) {
			case 0:
				stateList.addAll(mData);
				break;
			case 1:
				for (int i = 0; i < mData.size(); i++) {
					DoneModel doneModel = mData.get(i);
					if (doneModel.getState() < 5
							&& isBuySendGetQuickOrder(doneModel)) {
						stateList.add(doneModel);
					}
				}
				break;
			case 2:
				for (int i = 0; i < mData.size(); i++) {
					DoneModel doneModel = mData.get(i);
					if (doneModel.getState() >= 5
							&& isBuySendGetQuickOrder(doneModel)) {
						stateList.add(doneModel);
					}
				}
				break;
			default:
				break;
			}

			// Any option other than 1 to 3 keeps the filtered list in its original order.
			switch (optionType) {
			case 1:
				//按预达时间排序
				Collections.sort(stateList, comparator1);
				break;
			case 2:
				//按直线距离最近排序
				LatLng sLatLng = new LatLng(mApplication.getLocationBean().getLatitude(), mApplication.getLocationBean().getLongitude());
				for (int i = 0; i < stateList.size(); i++) {
					DoneModel doneModel = stateList.get(i);
					calcLineDistance(doneModel,sLatLng);
				}

				Collections.sort(stateList, comparator2);
				break;
			case 3:
				//按导航距离最近排序
				LatLng sLatLng2 = new LatLng(mApplication.getLocationBean().getLatitude(), mApplication.getLocationBean().getLongitude());
				for (int i = 0; i < stateList.size(); i++) {
					DoneModel doneModel = stateList.get(i);
					calcDistance(doneModel,sLatLng2);
				}

				Collections.sort(stateList, comparator3);
				break;
			default:
				break;
			}

			// Results are copied in only after filtering and sorting finish, so getSortList never
			// sees a half-sorted list.
			sortList.addAll(stateList);
		}
		
	}
	
	Comparator<DoneModel> comparator1 = new Comparator<DoneModel>() {
		public int compare(DoneModel arg0, DoneModel arg1) {
			// Orders passing isBuySendGetQuickOrder come first, in ascending expected time; for
			// example 09:00 sorts before 09:30. Two orders that both fail compare equal, and since
			// Collections.sort is stable they keep their original relative order. Mixed pairs only
			// occur with state code 0.
			if(isBuySendGetQuickOrder(arg0) && isBuySendGetQuickOrder(arg1))
			{
				long time1 = getExpectedTime(arg0);
				long time2 = getExpectedTime(arg1);

				if (time1 > time2) {
					return 1;
				} else if (time1 < time2) {
					return -1;
				} else {
					return 0;
				}
			}
			else if(isBuySendGetQuickOrder(arg0))
			{
				return -1;
			}
			else if(isBuySendGetQuickOrder(arg1))
			{
				return 1;
			}

			return 0;
		}
	};

	Comparator<DoneModel> comparator2 = new Comparator<DoneModel>() {
		public int compare(DoneModel arg0, DoneModel arg1) {

			// Same ordering rule as comparator1, but by the lineDistance set by calcLineDistance
			// just before sorting.
			if(isBuySendGetQuickOrder(arg0) && isBuySendGetQuickOrder(arg1))
			{
				if (arg0.getLineDistance() > arg1.getLineDistance()) {
					return 1;
				} else if (arg0.getLineDistance() < arg1.getLineDistance()) {
					return -1;
				} else {
					return 0;
				}
			}
			else if(isBuySendGetQuickOrder(arg0))
			{
				return -1;
			}
			else if(isBuySendGetQuickOrder(arg1))
			{
				return 1;
			}

			return 0;
		}
	};

	Comparator<DoneModel> comparator3 = new Comparator<DoneModel>() {
		public int compare(DoneModel arg0, DoneModel arg1) {
			// Same ordering rule as comparator1, but by the navDistance set by calcDistance. An
			// order skipped there keeps whatever navDistance it already had.
			if(isBuySendGetQuickOrder(arg0) && isBuySendGetQuickOrder(arg1))
			{
				if (arg0.getNavDistance() > arg1.getNavDistance()) {
					return 1;
				} else if (arg0.getNavDistance() < arg1.getNavDistance()) {
					return -1;
				} else {
					return 0;
				}
			}
			else if(isBuySendGetQuickOrder(arg0))
			{
				return -1;
			}
			else if(isBuySendGetQuickOrder(arg1))
			{
				return 1;
			}
			return 0;
		}
	};

	public List<DoneModel> getSortList() {
		return sortList;
	}

	/**
	 * 判断是否代买送，代取快递 订单筛选
	 */
	private boolean isBuySendGetQuickOrder(DoneModel doneModel) {
		boolean isvisiable = false;
		// Service type 1 always passes. Service type 2 passes only for send types 0, 1, 3, 11, 12,
		// 13 and 14, so send type 2 fails. Every other service type fails.
		if (doneModel.getServiceType() == 1) {
			isvisiable = true;
		} else if (doneModel.getServiceType() == 2) {
			if (doneModel.getSendType() == 0 || doneModel.getSendType() == 1
					|| doneModel.getSendType() == 3
					|| doneModel.getSendType() == 11
					|| doneModel.getSendType() == 12
					|| doneModel.getSendType() == 13
					|| doneModel.getSendType() == 14) {
				isvisiable = true;
			}
		}

		return isvisiable;

	}

	private long getExpectedTime(DoneModel mDoneModel) {
		long mTime = 0;

		try {
			String time = "";
			// Pending orders (state below 5) sort by expected arrival, the rest by expected finish
			// time.
			if (mDoneModel.getState() < 5) {
				time = mDoneModel.getExpectedArriveTime();
			} else {
				time = mDoneModel.getExpectedFinishTime();
			}

			// An empty or unparseable time stays 0, so it sorts ahead of every order that has a
			// real time.
			if (!TextUtils.isEmpty(time)) {
				mTime = FormatUtile.getStringToDate(time);
			}
		} catch (Exception ex) {
		}

		return mTime;
	}

	private void calcLineDistance(DoneModel mDoneModel,LatLng sLatLng) {
		// The end point is the order's start or end location, chosen by getLatLng from its state.
		LatLng eLatLng = getLatLng(mDoneModel);

		double dis = DistanceUtil.getDistance(sLatLng,
				eLatLng);

		mDoneModel.setLineDistance(dis);

	}
	
	private void calcDistance(DoneModel mDoneModel,LatLng sLatLng) {
		LatLng eLatLng = getLatLng(mDoneModel);
		// Skips the lookup once the task is cancelled, so StopThread halts the remaining
		// navigation calculations.
		if (!this.isCancelled()) {
			if (mDistanceUtils != null) {
				int mDistance  = mDistanceUtils.CalcDistance(sLatLng, eLatLng,
						Utility.ConvertNavType(priceRule));
				mDoneModel.setNavDistance(mDistance);
			}
		}
	}
	
	
	private LatLng getLatLng(DoneModel doneModel){
		LatLng mLatLng = null;
		try {
			String location = "";
			// Pending orders are measured to their start location, others to their end location.
			if (doneModel.getState() < 5) {
				location = doneModel.getStartLocation();
			} else {
				location = doneModel.getEndLocation();
			}

			if (!TextUtils.isEmpty(location)) {
				// The string is longitude first, then latitude. For example "116.40,39.90" gives
				// LatLng(39.90, 116.40). A missing comma or a bad number falls into the catch and
				// returns null.
				String[] LocationArrs = location.split(",");
				mLatLng = new LatLng(
						Double.parseDouble(LocationArrs[1]),
						Double.parseDouble(LocationArrs[0]));

			}
		}
		catch (Exception ex) {
		}
		
		return mLatLng;
	}
	
	public void StopThread() {
		
		try {
			// Passing true interrupts the worker thread. After cancellation AsyncTask calls
			// onCancelled instead of onPostExecute, so the callback is not notified.
			cancel(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
