/*
 * Shows the about screen. Head view type 0 on the app bar finishes it, and the version label shows
 * "版本号 V" plus the build's version name. Tapping the agreement entry opens the intent built by
 * FWebUtils.getActionIntent with the title "用户协议" and code "4006".
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milanix.beltanex.lib.util.FWebUtils;
import com.milanix.beltanex.worker.BuildConfig;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

/**
 * 关于我们:显示应用名称、版本号,可查看用户协议
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	View agreementView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		AppBar mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("关于我们");
		mAppBar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				if (type == 0) {
					finish();
				}
			}
		});
		TextView versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText("版本号 V" + BuildConfig.VERSION_NAME);
		agreementView = findViewById(R.id.about_agreement);
		agreementView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(agreementView)) {
			// mApplication is set by BaseActivity.onCreate before any click can arrive.
			Intent intent = FWebUtils.getActionIntent(this, mApplication, "用户协议", "4006", null);
			startActivity(intent);
		}
	}
}
