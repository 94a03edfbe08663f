/*
 * Base activity for screens that host fragments: it looks up the shared BaseApplication once and
 * keeps it in a public field, doing so before super.onCreate so the field is already set for
 * anything the superclass runs during creation.
 */
package com.milanix.beltanex.worker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 承载Fragment的页面基类
 */
public class FragmentBaseActivity extends FragmentActivity {
	public BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = Utility.getBaseApplication(this);
		super.onCreate(savedInstanceState);
	}
}
