/*
 * Shares one image into a chat conversation and then closes itself. onCreate reads the
 * conversation target and login credentials from the Intent, hands them to JChatShareUtils, and
 * starts the image share at once. InitView then shows a cancellable progress dialog. The activity
 * finishes when the share result arrives, after a toast reporting failure with the error text or
 * reporting success. It also finishes when the progress dialog is dismissed, including by the back
 * key.
 */
package com.alvirel.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.im.api.BasicCallback;

import com.alvirel.dialog.BaseProgressDialog;
import com.alvirel.uuchat.util.ChatUtil;
import com.alvirel.uuchat.util.JChatShareUtils;
import com.milanix.beltanex.worker.activity.BaseActivity;

public class GroupShareDialogActivirty extends BaseActivity{
	

	/**
	 * 当前登录密码
	 */
	protected String JIMUPwd;
	/**
	 * 当前登录用户名
	 */
	protected String JIMUName;
	/**
	 * 会话类型
	 */
	protected int TalkType = 0;
	/**
	 * 如果是群聊时的群ID
	 */
	protected long GroupID = 0;
	/**
	 * 私聊对象的信息
	 */
	protected String userName = "";
	/**
	 * 私聊对象的昵称
	 */
	protected String nickName = "";
	/**
	 * 私聊对象的头像
	 */
	protected String userHead = "";
	
	protected String appKey = "";

	String path;
	BaseProgressDialog mProgress;
	JChatShareUtils chatShareUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		InitData();
		
		InitView();

	}

	private void InitData() {
		TalkType = getIntent().getIntExtra("TalkType", 0);
		
		try {
			GroupID = getIntent().getLongExtra("GroupID", 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		userName = getIntent().getStringExtra("UserName");
		// A missing or empty extra is normalised to an empty string, so these four fields never
		// hold null.
		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}
		nickName = getIntent().getStringExtra("nickName");
		if (TextUtils.isEmpty(nickName)) {
			nickName = "";
		}
		userHead = getIntent().getStringExtra("userHead");
		if (TextUtils.isEmpty(userHead)) {
			userHead = "";
		}
		
		appKey = getIntent().getStringExtra("AppKey");
		if (TextUtils.isEmpty(appKey)) {
			appKey = "";
		}
		
		// TalkType 1 needs a user name or an app key, and with neither the activity is asked to
		// finish.
		if (TalkType == 1 && TextUtils.isEmpty(userName) && TextUtils.isEmpty(appKey)) {
			finish();
		}
		
		JIMUName = getIntent().getStringExtra("JIMUName");
		JIMUPwd = getIntent().getStringExtra("JIMUPwd");
		
		path = getIntent().getStringExtra("ShareImage");
		
		chatShareUtils = new JChatShareUtils(this);
		
		chatShareUtils.Init(TalkType, GroupID, userName,appKey, JIMUName, JIMUPwd);
		
		chatShareUtils.ShareImage(path, new BasicCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1) {
				// A nonzero result code means the send failed, and arg1 carries the message
				// appended to the toast.
				if (arg0 != 0) {
					ChatUtil.Toast(GroupShareDialogActivirty.this, "发送失败"+arg1);
				} else {
					ChatUtil.Toast(GroupShareDialogActivirty.this, "分享成功");
				}
				
				finish();
			}
		});

	}

	private void InitView() {
		mProgress = new BaseProgressDialog(this, "正在分享请稍后");
		mProgress.show(); 
		// Dismissing the dialog, whether by the back key or from onDestroy, also finishes the
		// activity.
		mProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				finish();
			}
		});
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setCancelable(true);
		
	}

	@Override
	protected void onDestroy() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
		
		// chatShareUtils is set unconditionally in InitData, which runs first in onCreate, so it
		// is not null-checked here.
		chatShareUtils.onDestroy();
		
		super.onDestroy();
	}

	

}
