/*
 * An Android service that accepts no binding and, when created, stores the app's base application
 * object for subclasses.
 */
package com.alvirel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public class BaseService extends Service {
	protected BaseApplication mApplication;
	@Override
	public void onCreate()
	{
		super.onCreate();
		mApplication=Utility.getBaseApplication(this);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
