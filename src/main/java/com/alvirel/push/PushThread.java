/*
 * Runs one background pass that builds an alias from the user id and a tag from the located city,
 * passes both to the subclass's setAliasAndTags, waits up to ten seconds on a latch, then sleeps
 * thirty seconds and ends. Counting the latch down, whether from a subclass or from StopThread,
 * ends the wait early. StopThread clears isStart, drops pending main-thread callbacks and
 * interrupts the thread, so a blocked await or sleep returns at once.
 */
package com.alvirel.push;

import android.os.Handler;
import android.os.Looper;

import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BaseApplicationFunction;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class PushThread extends Thread {
	protected BaseApplication mApp=null;
	protected Handler mHandler;
	public boolean isStart = true;
	protected CountDownLatch mCountDownLatch;
	protected NetConnectionThread.FRequestCallBack fRequestCallBack;
	public PushThread(BaseApplication base){
		this.mApp=base;
		isStart=true;
		// Bound to the main looper, so runnables posted by RequestLocation run on the UI thread.
		mHandler=new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {
		ShowErrorMessage(-1);
		boolean isSuccess = true;
		if (isStart) {
			if (mCountDownLatch != null) {
				mCountDownLatch.countDown();
				mCountDownLatch = null;
			}
			// With user id 42 the alias is "d_42".
			String uString = "d_" + mApp.getBaseUserInfoConfig().getUserId();
			String city = mApp.getLocationBean().getCity();
			if (Utility.isNetworkConnected(mApp) && isStart) {
				if (mCountDownLatch != null) {
					mCountDownLatch.countDown();
				}
				// Created before setAliasAndTags, so a countDown made during that call is not
				// lost.
				mCountDownLatch = new CountDownLatch(1);

				if (!isSuccess) {
					ShowErrorMessage(0);
				}
				setAliasAndTags(uString, city);
				try {
					if (mCountDownLatch != null)
						mCountDownLatch.await(10, TimeUnit.SECONDS);// 等待推送成功
				} catch (Exception e) {
					// An interrupt from StopThread lands here, and the latch is dropped.
					mCountDownLatch = null;
				}
			}
			if (isStart) {
				try {
					Thread.sleep(1000 * 30);
				} catch (InterruptedException e) {
				}

			}
		}
	}
	
	public void StopThread(){
		// 清理计时任务
		isStart = false;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		// 停止线程
		interrupt();
		if (mCountDownLatch != null) {
			mCountDownLatch.countDown();
		}
		mCountDownLatch = null;
	}

	protected abstract void setAliasAndTags(String aliasString, String tagsString);

	protected abstract void ShowErrorMessage(int type);

	protected abstract void HideErrorMessage();

	protected void RequestLocation() {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				BaseApplicationFunction baseApplicationFunction = mApp.getBaseApplicationFunction();
				if (baseApplicationFunction != null) {
					baseApplicationFunction.RequestPostion();
				}
			}
		};
		mHandler.post(runnable);

	}

	public void setFRequestCallBack(NetConnectionThread.FRequestCallBack fRequestCallBack){
		this.fRequestCallBack=fRequestCallBack;
	}

}
