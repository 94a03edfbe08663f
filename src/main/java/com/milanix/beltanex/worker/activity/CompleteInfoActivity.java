/*
 * Drives a worker's sign-up flow by picking one of three fragments (info form, online exam, audit
 * result) from account state, exam state and a system flag, and updating the step indicators to
 * match. RefreshState runs on every resume and whenever the local broadcast
 * "push_update_user_data" arrives. It calls setStep first and then RefreshTitle, which reads the
 * stored step. The activity also handles the photo pick, crop and upload for the info fragment:
 * SelectPhoto starts request 1 or 2, onActivityResult starts a crop with request 3, and the
 * uploaded file URL goes back through fragmentInfo.upSuccess. photoType is shared state across
 * that chain and survives recreation through the saved-state bundle.
 */
package com.milanix.beltanex.worker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.fragment.FragmentAuditPassed;
import com.milanix.beltanex.worker.activity.fragment.FragmentInfoCompelete;
import com.milanix.beltanex.worker.activity.fragment.FragmentOnLineExam;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;

import finals.AppBar;

import java.util.List;

public class CompleteInfoActivity extends FragmentBaseActivity{
	BaseApplication app;
	private AppBar mAppBar;
	/**
	 * Holds the last value passed to setStep; RefreshTitle reads it to choose which indicators are
	 * selected.
	 */
	int step = 0;
	Fragment currentFragment;
	View step2,step3,step2TitleView;
	FragmentInfoCompelete fragmentInfo;
	FragmentOnLineExam fragmentOnLine;
	FragmentAuditPassed fragmentPassed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = Utility.getBaseApplication(this);
		setContentView(R.layout.runningmanregister);

		InitView();
		InitDtata();
		// The photo helper is rebuilt here only when the saved bundle holds its state, so a camera
		// or crop result that arrives after recreation still finds a handler.
		if (SelectPhotoUtils.CanRestoreInstance(savedInstanceState)) {
			selectPhotoUtils=new SelectPhotoUtils(this);
			selectPhotoUtils.onCreate(savedInstanceState);
		}
	}

	private void InitView() {
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("跑男注册");
		AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				// Only head-view type 0 acts, as back; every other type is ignored.
				switch (type) {
				case 0:
					onBackPressed();
					break;

				default:
					break;
				}
			}
		};
		mAppBar.setOnHeadViewClickListener(listener);
		step2 = findViewById(R.id.step2);
		step2TitleView = findViewById(R.id.step2_title);
		step3 = findViewById(R.id.step3);
	}

	private CallbackReceiver callbackReceiver;

	private void InitDtata() {
		callbackReceiver = new CallbackReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("push_update_user_data");
		// Registered here and unregistered in onDestroy.
		Utility.RegisterLocalReceiver(this, callbackReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		RefreshState();
	}

	/**
	 * The checks run in order. Account state 0 or -4 gives step 0. Account state 1 to 3 with exam
	 * state 1 gives step 2. Otherwise a NoSignCanExam flag of 1 gives step 1, and anything else
	 * finishes with RESULT_OK. Example: account 2, exam 0, flag 1 gives step 1.
	 */
	public void RefreshState() {
		if (app.getBaseUserInfoConfig().getAccountState() == 0
				|| app.getBaseUserInfoConfig().getAccountState() == -4) {// 未填写基础信息
			setStep(0);
		} else if ((app.getBaseUserInfoConfig().getAccountState() == 1
				|| app.getBaseUserInfoConfig().getAccountState() == 2 || app
				.getBaseUserInfoConfig().getAccountState() == 3)
				&& app.getBaseUserInfoConfig().getExamState() == 1) {// 等待审核+考试通过
			setStep(2);
		} else if (app.getBaseSystemConfig().getNoSignCanExam() == 1) {// 可以在线考试
			setStep(1);
		} else {
			setResult(RESULT_OK);
			finish();
			// Returning here skips RefreshTitle once the activity is finishing.
			return;
		}
		RefreshTitle();
	}

	public void CommitInfoSuccess() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 刷新顶部标题栏的状态
	 */
	private void RefreshTitle() {
		// When the flag is off, the exam indicator and its title are hidden and step3 takes the
		// step-two drawable. Because this runs after setStep, it replaces the step3 background
		// that setStep chose.
		if (app.getBaseSystemConfig().getNoSignCanExam() == 1) {
			step2.setVisibility(View.VISIBLE);
			step2TitleView.setVisibility(View.VISIBLE);
			step3.setBackgroundResource(R.drawable.step3_exam_selector);
		} else {
			step2.setVisibility(View.GONE);
			step2TitleView.setVisibility(View.GONE);
			step3.setBackgroundResource(R.drawable.step2_exam_selector);
		}
		// Both are cleared first. Step 0 then leaves both unselected, step 1 selects step2, and
		// step 2 selects both.
		step2.setSelected(false);
		step3.setSelected(false);
		switch (step) {
		case 1:
			step2.setSelected(true);
			break;
		case 2:
			step2.setSelected(true);
			step3.setSelected(true);
			break;
		default:
			break;
		}
	}

	class CallbackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"push_update_user_data")) {
				RefreshState();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The photo helper gets the permission result first, so a photo action waiting on a
		// permission can continue.
		if (selectPhotoUtils != null) {
			selectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 照片选择回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled camera or crop, are not passed to the photo helper
		// at all.
		if (resultCode == RESULT_OK) {
			if (selectPhotoUtils != null) {
				selectPhotoUtils.onActivityResult(requestCode, resultCode, data);
			}
			switch (requestCode) {
				case 1:// 拍照选择
					if (selectPhotoUtils != null) {
						// photoType 1 passes 1,1 and any other type passes 5,8. The last argument
						// 3 routes the crop result to case 3 below.
						if (photoType == 1) {
							selectPhotoUtils.StartCropImage(1, 1, 3);
						} else {
							selectPhotoUtils.StartCropImage(5, 8, 3);
						}
					}
					break;
				case 2:// 照片选择
					if (selectPhotoUtils != null) {
						// A gallery result is only cropped when the helper reports isSave.
						if (selectPhotoUtils.isSave()) {
							if (photoType == 1) {
								selectPhotoUtils.StartCropImage(1, 1, 3);
							} else {
								selectPhotoUtils.StartCropImage(5, 8, 3);
							}
						}
					}
					break;
				case 3:// 裁剪成功
					if (selectPhotoUtils != null) {
						StartUploadImage(selectPhotoUtils.getPhotoPath());
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	NetConnectionUploadImage netConnectionUploadImage;
	private void StartUploadImage(String photoPath){
		// Any earlier upload is stopped first, so only the newest upload can deliver a URL.
		StopUploadImage();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object mObj, BaseNetConnection.ResponseCode mCode) {
				// The URL is read from the field, so a result that arrives after StopUploadImage
				// has cleared it is dropped.
				if(netConnectionUploadImage!=null){
					String webUrl=netConnectionUploadImage.getFileUrl();
					if (fragmentInfo != null
							&& fragmentInfo.isAdded()) {
						fragmentInfo.upSuccess(webUrl);
					}
				}
			}

			@Override
			public void onFailure(Object mObj, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(CompleteInfoActivity.this, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object mObj) {

			}
		};
		netConnectionUploadImage = new NetConnectionUploadImage(this,mCallback);
		// photoType is sent with the upload, with a fixed "0" as the second argument.
		netConnectionUploadImage.PostData(photoType, "0", photoPath);
	}
	private void StopUploadImage(){
		if (netConnectionUploadImage != null) {
			netConnectionUploadImage.StopThread();
			netConnectionUploadImage = null;
		}
	}

	/**
	 * 切换fgm,0=完善基础资料，1=参加考试,2=等待审核，或者审核通过
	 */
	public void setStep(int step) {
		this.step = step;
		// Fragments the manager already holds, for example after recreation, are adopted into the
		// fields so they are reused instead of duplicated.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Fragment curFragment = list.get(i);
				if (curFragment instanceof FragmentInfoCompelete) {
					fragmentInfo = (FragmentInfoCompelete) curFragment;
				} else if (curFragment instanceof FragmentOnLineExam) {
					fragmentOnLine = (FragmentOnLineExam) curFragment;
				} else if(curFragment instanceof FragmentAuditPassed){
					fragmentPassed=(FragmentAuditPassed) curFragment;
				}
			}
		}
		if (step == 0) {
			if (fragmentInfo == null) {
				fragmentInfo = new FragmentInfoCompelete();
			}
			step2.setBackgroundResource(R.drawable.step2_exam_unpass);
			step3.setBackgroundResource(R.drawable.step3_audit_unpassed);
			currentFragment = fragmentInfo;
		} else if (step == 1) {
			if (fragmentOnLine == null) {
				fragmentOnLine = new FragmentOnLineExam();
			}
			currentFragment = fragmentOnLine;
			step2.setBackgroundResource(R.drawable.step2_exam_pass);
			step3.setBackgroundResource(R.drawable.step3_audit_unpassed);
		} else if (step == 2) {
			if (fragmentPassed == null) {
				fragmentPassed = new FragmentAuditPassed();
			}
			step2.setBackgroundResource(R.drawable.step2_exam_pass);
			step3.setBackgroundResource(R.drawable.step3_audit_passed);
			currentFragment = fragmentPassed;
		}
		if (!isFinishing()) {
			FragmentTransaction mTransaction = this.getSupportFragmentManager().beginTransaction();
			mTransaction.replace(R.id.online_panel, currentFragment);
			if (!this.isFinishing()) {
				try {
					// commitAllowingStateLoss lets a broadcast-triggered switch proceed after
					// state has been saved; any exception is swallowed.
					mTransaction.commitAllowingStateLoss();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// photoType is kept across recreation so a pending crop still uses the right shape and
		// upload type.
		outState.putInt("photoType",photoType);
		if(selectPhotoUtils!=null) {
			selectPhotoUtils.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			photoType=savedInstanceState.getInt("photoType");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		// The receiver is released and any upload stopped, so no callback reaches the destroyed
		// activity.
		Utility.UnRegisterLocalReceiver(this, callbackReceiver);
		StopUploadImage();
		super.onDestroy();
	}
	/**
	 * 照片选择
	 */
	SelectPhotoUtils selectPhotoUtils;
	/**
	 * Callers set this before SelectPhoto. Value 1 picks the 1,1 crop, and the value is also sent
	 * with the upload.
	 */
	int photoType = 0;
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
	public int getPhotoType() {
		return photoType;
	}
	/**
	 * Type 1 takes a photo with request 1 and type 2 opens the gallery with request 2, matching
	 * the cases in onActivityResult; other types do nothing.
	 */
	public void SelectPhoto(int type){
		if (selectPhotoUtils == null) {
			selectPhotoUtils = new SelectPhotoUtils(this);
		}
		if (type == 1) {
			selectPhotoUtils.TakePhoto(1, 12);
		} else if (type == 2) {
			selectPhotoUtils.OpenGallery(2);
		}
	}
}
