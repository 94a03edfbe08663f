/*
 * Sends a list of DoneModel items to the server for sorting and passes the sorted list back
 * through CallBack. The constructor reads the last state and option types from BaseAppConfig, and
 * startSort writes any new pair back to that config before posting, so the no-argument startSort
 * repeats the most recent choice. setDoneModeList has to come first, because the request posts
 * whatever mData holds at that moment. Only one request is kept at a time: each new sort and
 * onDestroy stop the previous one.
 */
package com.alvirel.activity;

import android.content.Context;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseAppConfig;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.asyn.net.NetConnectionOrderSort;
import com.milanix.beltanex.worker.model.DoneModel;

import java.util.List;

public class FragmentThirdProcess {
	Context mContext;
	BaseApplication mApplication;
	BaseAppConfig mAppConfig;
	List<DoneModel> mData;
	NetConnectionOrderSort netConnectionOrderSort;
	CallBack mCallBack;
	int stateType;
	int optionType;

	public FragmentThirdProcess(Context context) {
		super();
		this.mContext = context;
		initData();
	}

	private void initData() {
		mApplication = Utility.getBaseApplication(mContext);
		mAppConfig = mApplication.getBaseAppConfig();
		stateType = mAppConfig.getStateType();
		optionType = mAppConfig.getOptionType();
	}

	public void setDoneModeList(List<DoneModel> doneModelList) {
		mData = doneModelList;
	}

	public List<DoneModel> getData() {
		return mData;
	}

	/**
	 * Reuses the fields, which hold either the config values read at construction or the pair from
	 * the last startSort call.
	 */
	public void startSort() {
		startSort(stateType, optionType);
	}

	public void startSort(int stateType, int optionType) {
		this.stateType = stateType;
		this.optionType = optionType;
		mAppConfig.setStateType(this.stateType);
		mAppConfig.setOptionType(this.optionType);
		startNetSort(stateType, optionType);
	}

	public void onDestroy() {
		StopSort();
	}

	private void startNetSort(int stateType, int optionType) {
		// Stops the request still held from a previous call before the field is replaced.
		StopSort();
		netConnectionOrderSort = new NetConnectionOrderSort(mContext, new NetConnectionThread.FRequestCallBack() {

			@Override
			public void onSuccess(Object connection, BaseNetConnection.ResponseCode mCode) {
				if (connection instanceof NetConnectionOrderSort) {
					List<DoneModel> mList = ((NetConnectionOrderSort) connection).getSortList();
					// With no CallBack registered the sorted list is dropped, and failures and
					// cancels are ignored entirely.
					if (mCallBack != null){
						mCallBack.GetInfor(mList);
					}
				}
			}

			@Override
			public void onFailure(Object connection, BaseNetConnection.ResponseCode mCode) {
			}

			@Override
			public void onCanceled(Object connection) {
			}
		});
		netConnectionOrderSort.PostData(mData, stateType, optionType);
	}
	
	private void StopSort(){
		if(netConnectionOrderSort != null){
			netConnectionOrderSort.StopThread();
		}
	}

	public interface CallBack{
		void GetInfor(List<DoneModel> list);
	}
	
	public void setCallBack(CallBack mCallBack){
		this.mCallBack = mCallBack;
	}
	
}
