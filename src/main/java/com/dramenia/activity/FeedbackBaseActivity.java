/*
 * Reads order and problem extras on create and routes the user to a support screen. gotoService
 * chooses the path. For a city that Utility.isDirectlyCity accepts, it opens QiYu through
 * FUnicornInfo and starts Utility's QiYu intent on success. Otherwise, a ProblemScore of "2"
 * fetches the feedback list and goes to the chat screen when the list is empty, or to the online
 * screen when it is not. Any other score goes straight to chat. Each request is kept in a field,
 * stopped before a replacement starts and stopped again in onDestroy.
 */
package com.dramenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alvirel.dialog.BaseProgressDialog;
import com.alvirel.feedback.FeedBackMoreProModel;
import com.alvirel.feedback.net.NetConnectionGetFeedbackList;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FUnicornInfo;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.activity.BaseActivity;

import java.util.ArrayList;

public class FeedbackBaseActivity extends BaseActivity
{
	NetConnectionGetFeedbackList netConGetFeedbackList;
	
	FUnicornInfo fUnicornInfo;
	
	/**
	 * "2" survives only when the intent has no extras; with a bundle that lacks the key, InitData
	 * sets it to "1".
	 */
	protected String ProblemScore="2";
	protected String OrderCode;
	protected String OrderId;
	protected String CityName;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate, so the fields are filled before any subclass code that
		// follows its own super call.
		InitData();
	}
	
	protected void InitData()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Defaults for absent keys: ProblemScore "1", OrderId and OrderCode "0", and CityName
			// null.
			ProblemScore = bundle.getString("ProblemScore","1");
			OrderId = bundle.getString("OrderId", "0");
			OrderCode = bundle.getString("OrderCode", "0");
			CityName = bundle.getString("CityName");
		}
	}
	
	public boolean isDirectlyCity(){
		return Utility.isDirectlyCity(mApplication, CityName);
	}
	
	protected void gotoService(){
		boolean isDirectlyCity = isDirectlyCity();
		if(isDirectlyCity){
			openQiYu();
		}else {
			// TextUtils.equals accepts a null ProblemScore and yields false, so a missing score
			// leads to the chat screen.
			if(TextUtils.equals("2", ProblemScore)){
				GetFeedbackProblem();
			}else {
				gotoFeedbackChat();
			}
		}
	}
	
	private void openQiYu(){
		mApplication.ReInitQiYu();
		// The dialog cannot be dismissed by the user; it is handed to OpenFeedback along with
		// OrderId.
		BaseProgressDialog progressDialog = new BaseProgressDialog(this, "正在交互，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Drops any earlier request first, so only the newest one's callbacks remain referenced
		// here.
		StopGetUnicornInfo();
		fUnicornInfo = new FUnicornInfo(this, new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onCanceled(Object sender) {	}
			@Override
			public void onSuccess(Object sender, BaseNetConnection.ResponseCode responseCode) {
				startActivity(Utility.getQiYuIntent(FeedbackBaseActivity.this));
			}

			@Override
			public void onFailure(Object sender, BaseNetConnection.ResponseCode responseCode) {
				Utility.toastGolbalMsg(FeedbackBaseActivity.this, responseCode.getMessage());
			}
		});
		fUnicornInfo.OpenFeedback(progressDialog,OrderId);
	}
	
	private void StopGetUnicornInfo(){
		if(fUnicornInfo != null){
			fUnicornInfo.onDestroy();
			fUnicornInfo = null;
		}
	}
	
	public void gotoFeedbackChat()
	{
		Intent intent = new Intent(this, FeedbackChatNewActivity.class);
		// Null or empty values become "0" in the fields themselves, so later navigations also send
		// "0".
		if(TextUtils.isEmpty(OrderCode)){
			OrderCode = "0";
		}
		if(TextUtils.isEmpty(OrderId)){
			OrderId = "0";
		}
		intent.putExtra("OrderCode", OrderCode);
		intent.putExtra("OrderId",OrderId);
		startActivity(intent);
	}
	
	protected void gotoFeedBackClassify(FeedBackMoreProModel model,ArrayList<FeedBackMoreProModel> list)
	{
		Intent intent = new Intent(this, FeedbackClassifyNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("parent", model);
		bundle.putParcelableArrayList("childList", list);
		// ProblemScore travels in the bundle while the ids go in as direct extras; putExtras
		// merges both, so the receiver reads all of them as plain extras.
		bundle.putString("ProblemScore", ProblemScore);
	    intent.putExtra("OrderId", OrderId);
	    intent.putExtra("OrderCode",OrderCode);
		intent.putExtra("CityName", CityName);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	protected void gotoFeedBackDetail(int problemId,String problem){
		Intent intent = new Intent(this, FeedbackDetailNewActivity.class);
		// Sent as a string, e.g. 12 becomes "12".
		intent.putExtra("problemId", "" + problemId);
		intent.putExtra("problem", problem);
		intent.putExtra("ProblemScore", ProblemScore);
		intent.putExtra("OrderId", OrderId);
		intent.putExtra("OrderCode",OrderCode);
		intent.putExtra("CityName", CityName);
		startActivity(intent);
	}
	
	private void gotoFeedbackOnLine()
	{
		if(TextUtils.isEmpty(OrderId)){
			OrderId = "0";
		}
		if(TextUtils.isEmpty(OrderCode)){
			OrderCode = "0";
		}
		Intent intent = new Intent(this, FeedbackOnLineNewActivity.class);
		intent.putExtra("OrderId", OrderId);
		intent.putExtra("OrderCode", OrderCode);
		intent.putExtra("ProblemScore", ProblemScore);
		startActivity(intent);
	}
	
	private void GetFeedbackProblem()
	{
		StopGetFeedbackProblem();
		netConGetFeedbackList = new NetConnectionGetFeedbackList(this, new NetConnectionThread.FRequestCallBack()
		{
			@Override
			public void onCanceled(Object sender)
			{
				
			}

			@Override
			public void onSuccess(Object sender, BaseNetConnection.ResponseCode responseCode)
			{
				// Ignores callbacks from any request that is no longer the one held in the field.
				if(sender == netConGetFeedbackList)
				{
					// An empty list goes to chat, and one or more items go to online feedback.
					if(netConGetFeedbackList.getDatas().size() == 0)
					{
						gotoFeedbackChat();
					}
					else
					{
						gotoFeedbackOnLine();
					}
				}
			}

			@Override
			public void onFailure(Object sender, BaseNetConnection.ResponseCode responseCode)
			{
				Utility.toastGolbalMsg(FeedbackBaseActivity.this, responseCode.getMessage());
			}
		});
		netConGetFeedbackList.PostData("1");
	}
	
	private void StopGetFeedbackProblem()
	{
		if(netConGetFeedbackList!=null)
		{
			netConGetFeedbackList.StopThread();
			netConGetFeedbackList = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Both requests are stopped and their fields cleared before the base class tears down.
		StopGetFeedbackProblem();
		StopGetUnicornInfo();
		super.onDestroy();
	}
	
}
