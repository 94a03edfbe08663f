package com.alvirel.util;

import android.app.Activity;

/**
 * Adds no behaviour to com.alvirel.common.PermissionUtils; it only passes the activity on.
 */
public class PermissionUtils extends
		com.alvirel.common.PermissionUtils {

	public PermissionUtils(Activity mActivity) {
		super(mActivity);
	}
}
