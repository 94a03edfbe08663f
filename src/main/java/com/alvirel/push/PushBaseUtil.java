/*
 * Abstract contract for a push-service wrapper: subclasses supply registration, stopping, tag
 * clearing, state queries and activity lifecycle hooks.
 */
package com.alvirel.push;

import android.app.Activity;
import android.content.Context;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public abstract class PushBaseUtil {
	protected BaseApplication mApp=null;
	protected Context mContext;


	/**
	 * Keeps the given context and looks up the shared application object from it, so subclasses
	 * can reach user and config data.
	 */
	public PushBaseUtil(Context context) {
		super();
		mContext=context;
		mApp=Utility.getBaseApplication(context);
	}

	public abstract void Init();

	public abstract void RegisterPush();

	public abstract void StopPush();

	public abstract void StopRegistPush();

	public abstract boolean isRegistSuccess();

	public abstract void setRegistSuccess();

	public abstract void CleanTags();

	public abstract boolean getConnectionState();

	public abstract String getRegistrationId();

	public abstract void onKillProcess(Context context);

	public abstract void onResume(Activity context);

	public abstract void onPause(Activity context);


}
