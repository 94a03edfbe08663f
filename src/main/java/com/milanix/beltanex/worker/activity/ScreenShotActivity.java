/*
 * Turns an incoming Type extra into a screen-capture permission request and passes back the
 * result. InitIntent runs both on creation and on each new intent. Type 4 and 10 call
 * startScreenShot with 1 or 3, the same numbers onActivityResult checks as request codes, and any
 * other Type finishes. On RESULT_OK the returned Intent goes to InitMediaProjection and RESULT_OK
 * is set before finishing.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;

import com.milanix.beltanex.lib.util.Utility;

public class ScreenShotActivity extends BaseActivity
{

	/**
	 * Stays -1 when the intent has no Type extra, which the switch sends to the default branch and
	 * so to finish().
	 */
	int Type=-1;
	int SubType=0;

	protected void onCreate(Bundle savedInstanceState)
	{
		// Clears the transition animation before base setup, so the activity opens without
		// animation.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		InitIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		InitIntent(intent);

	}

	private void InitIntent(Intent intent)
	{
		// Launches from history are redirected, so the extras of the original intent are not acted
		// on a second time.
		if (!isFromRecent(intent))
		{
			Type=intent.getIntExtra("Type", -1);
			SubType=intent.getIntExtra("SubType", 0);
			switch (Type)
			{
				case 4:
					mApplication.getBaseApplicationFunction().startScreenShot(this, 1);
					break;
				case 10:
					mApplication.getBaseApplicationFunction().startScreenShot(this, 3);
					break;
				default:
					finish();
					break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode==1)
		{
			if (resultCode==RESULT_OK)
			{
				Utility.toastGolbalMsg(ScreenShotActivity.this, "截图权限获取成功");
				mApplication.getBaseApplicationFunction().InitMediaProjection(intent);
				setResult(RESULT_OK);
				finish();
			}else{
				finish();
			}
		}else if (requestCode==3)
		{
			if (resultCode==RESULT_OK)
			{
				Utility.toastGolbalMsg(ScreenShotActivity.this, "截图权限获取成功");
				mApplication.getBaseApplicationFunction().InitMediaProjection(intent);
				setResult(RESULT_OK);
				finish();
			}else{
				finish();
			}
		}
	}
	/**
	 * Returns true when the intent carries FLAG_ACTIVITY_TASK_ON_HOME or
	 * FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. In that case it has already started SplashActivity as a
	 * launcher entry and finished this activity. A null intent returns false.
	 */
	public boolean isFromRecent(Intent intent)
	{
		if (intent != null)
		{
			int flags = intent.getFlags();
			if ((flags & Intent.FLAG_ACTIVITY_TASK_ON_HOME) == Intent.FLAG_ACTIVITY_TASK_ON_HOME)
			{
				Intent mIntent = new Intent(this, SplashActivity.class);
				mIntent.setAction(Intent.ACTION_MAIN);
				mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(mIntent);
				finish();
				return true;
			} else if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
			{
				Intent mIntent = new Intent(this, SplashActivity.class);
				mIntent.setAction(Intent.ACTION_MAIN);
				mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(mIntent);
				finish();
				// 从最近的应用列表启动
				return true;
			}

		}
		return false;
	}
}
