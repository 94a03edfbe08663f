/*
 * Turns the asynchronous location client into a blocking call. StartLocation registers this
 * object, restarts the client and waits on a one-count latch, which onReceiveLocation or
 * StopLocation releases. The waiting thread and the callback share isLocationSuccess, locType and
 * mDownLatch, and the callback nulls the latch once it has counted it down. A call blocks for the
 * 500 ms restart pause plus up to 10 seconds, then unregisters and returns whether the last
 * location was usable.
 */
package com.milanix.beltanex.lib.util;

import android.content.Context;
import android.util.Log;

import com.alvirel.nav.FBDLocation;
import com.alvirel.nav.FLocationClient;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.BaseApplicationFunction;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FBDLocationThread implements FLocationClient.FBDLocationListener {

	FLocationClient mLocationClient;
	Context context;
	// 成功获取当前位置
	boolean isLocationSuccess = false;
	CountDownLatch mDownLatch = null;

	/**
	 * 定位返回的类型
	 */
	public int locType;

	/**
	 * 应用程序
	 */
	BaseApplication maApplication;

	/**
	 * 构造方法初始化
	 * 
	 * @param mContext
	 *            上下文对象
	 */
	public FBDLocationThread(Context mContext, BaseApplication ma) {
		context = mContext;
		maApplication = ma;
		BaseApplicationFunction baseFunction = ma.getBaseApplicationFunction();
		mLocationClient = baseFunction.getLocationClient();// 获取定位客户端
	}

	/**
	 * @return 定位结果，true：定位成功 false：定位失败
	 */
	public boolean StartLocation() {
		locType = 0;
		isLocationSuccess = false;
		// Releases a caller still waiting from an earlier StartLocation before this call replaces
		// the latch.
		if (mDownLatch != null) {
			mDownLatch.countDown();
		}
		mDownLatch = null;
		mDownLatch = new CountDownLatch(1);
		synchronized (mLocationClient) {
			mLocationClient.registerLocationListener(this);
			mLocationClient.stop();
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLocationClient.start();
		}
		try {
			// Read into a local because the callback can null the field between the check and the
			// await. On timeout the await result is ignored and the method returns the false set
			// above.
			CountDownLatch latch = mDownLatch;
			if (latch != null) {
				latch.await(10, TimeUnit.SECONDS);
			}

		} catch (InterruptedException e) {
			mDownLatch = null;
			Thread.currentThread().interrupt();
		}
		mLocationClient.unRegisterLocationListener(this);
		mLocationClient.requestLocation();
		return isLocationSuccess;
	}

	@Override
	public void onReceiveLocation(FBDLocation location) {
		// Zero and Double.MIN_VALUE coordinates count as failures. For example (0.0, 116.4) is
		// rejected and its locType is kept, while a null location leaves locType at 0.
		if (null == location) {
			if (mDownLatch != null) {
				mDownLatch.countDown();
				mDownLatch = null;
			}
			isLocationSuccess = false;
		} else if (location.getLatitude() == 0.0
				|| location.getLongitude() == 0.0) {
			isLocationSuccess = false;
			locType = location.getLocType();
			if (mDownLatch != null) {
				mDownLatch.countDown();
				mDownLatch = null;
			}
			Log.e("Finals", "经纬度坐标为0,0");
		} else if (location.getLatitude() == Double.MIN_VALUE
				|| location.getLongitude() == Double.MIN_VALUE) {
			isLocationSuccess = false;
			locType = location.getLocType();
			if (mDownLatch != null) {
				mDownLatch.countDown();
				mDownLatch = null;
			}
		} else {
			isLocationSuccess = true;
			if (mDownLatch != null) {
				mDownLatch.countDown();
				mDownLatch = null;
			}
		}
	}

	/**
	 * 强行结束获取位置
	 */
	public void StopLocation() {
		if (mDownLatch != null) {
			mDownLatch.countDown();
			mDownLatch = null;
		}
	}

	/**
	 * @return 定位是否成功
	 */
	public boolean isLocationSuccess() {
		return isLocationSuccess;
	}

}
