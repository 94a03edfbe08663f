/*
 * Requests runtime permissions and reports a single pass or fail to a callback. CheckPermission
 * collects the permissions not yet granted. If none are missing, which includes API below 23 and a
 * null array, it calls back true at once; otherwise it remembers the request code and asks the
 * system. The owning activity or fragment must forward its onRequestPermissionsResult here, and
 * that method calls back true only when every result is granted.
 */
package com.alvirel.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** 运行时权限申请:全部已授权时直接回调,否则向系统申请,结果由onRequestPermissionsResult转入 */
public class PermissionUtils {
	protected Activity mActivity;
	private onPermissionCallback mCallback;
	/**
	 * Code of the request in flight; -1 means none, so unrelated or repeated results are ignored.
	 */
	private int mRequestCode = -1;

	public PermissionUtils(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setOnPermissionCallback(onPermissionCallback callback) {
		this.mCallback = callback;
	}

	public void CheckPermission(int requestCode, String[] permissions) {
		CheckPermission(requestCode, permissions, null);
	}

	/** fragment不为空时由fragment申请,结果回到fragment的onRequestPermissionsResult */
	public void CheckPermission(int requestCode, String[] permissions, Fragment fragment) {
		List<String> lack = new ArrayList<String>();
		// Below API 23 the list stays empty, and the callback reports true without asking the
		// user.
		if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
					lack.add(permission);
				}
			}
		}
		if (lack.size() == 0) {
			onCallback(true);
			return;
		}
		mRequestCode = requestCode;
		// Only the missing permissions are requested. For example, asking for camera and storage
		// when camera is already granted requests storage alone.
		String[] request = lack.toArray(new String[lack.size()]);
		if (fragment != null) {
			fragment.requestPermissions(request, requestCode);
		} else {
			ActivityCompat.requestPermissions(mActivity, request, requestCode);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != mRequestCode) {
			return;
		}
		// Cleared before the callback, so the same result delivered twice does not fire the
		// callback again.
		mRequestCode = -1;
		// An empty result array, as when the request is interrupted, counts as failure.
		boolean success = grantResults != null && grantResults.length > 0;
		if (success) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					success = false;
					break;
				}
			}
		}
		onCallback(success);
	}

	private void onCallback(boolean success) {
		if (mCallback != null) {
			mCallback.onCallback(success);
		}
	}

	public interface onPermissionCallback {
		void onCallback(boolean success);
	}
}
