/*
 * Contact picker that adds a runtime READ_CONTACTS check before contacts are loaded. On API 23 and
 * later, UpdateContacts goes through a lazily created PermissionUtils whose callback calls
 * GetContactData. Older versions use the inherited loading. Permission results are forwarded to
 * the helper so that its callback can run.
 */
package com.milanix.beltanex.worker.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alvirel.util.PermissionUtils;
import com.normevia.contact.AddressBookActivity;

public class SelectContactsActivity extends AddressBookActivity {

	PermissionUtils permissionUtils;
	/**
	 * The only permission requested, with request code 1.
	 */
	String[] usePermissions = new String[]{
			Manifest.permission.READ_CONTACTS
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void InitTitle(String Title) {
		super.InitTitle(Title);
	}

	@Override
	protected void UpdateContacts() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			CheckPermission();
		} else {
			super.UpdateContacts();
		}

	}

	/**
	 * The helper and its callback are built on the first call and reused. Each call asks again
	 * with request code 1.
	 */
	private void CheckPermission() {
		if (permissionUtils == null) {
			permissionUtils = new PermissionUtils(this);
			com.alvirel.common.PermissionUtils.onPermissionCallback onPermissionCallback = new com.alvirel.common.PermissionUtils.onPermissionCallback() {
				@Override
				public void onCallback(boolean isAllow) {
					GetContactData();
				}
			};
			permissionUtils.setOnPermissionCallback(onPermissionCallback);
		}
		permissionUtils.CheckPermission(1, usePermissions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The helper is null when no check has run yet, and then only the base class handles the
		// result.
		if (permissionUtils != null) {
			permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
