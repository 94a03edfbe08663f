/*
 * Lets the driver replace their avatar. Both sources end in the same file, headPath: the camera
 * writes it directly, and the album's first selected photo is copied into it. Each then goes to a
 * square crop of at most 800x800 started with REQUEST_CROP. A successful crop uploads the file,
 * and the returned URL is saved as the driver face and sent back in the HeadUrl extra. headPath
 * and the photo helper's state go into the instance state, so a recreated activity still finds the
 * same file.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import finals.AppBar;

/**
 * 更换头像:拍照或从相册选择,按 1:1 裁剪后上传(上传类型1),成功后保存头像地址并返回 RESULT_OK
 */
public class ChangeHeadPicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes routed in onActivityResult; PERMISSION_CAMERA is passed to TakePhoto and comes
	 * back through onRequestPermissionsResult.
	 */
	static final int REQUEST_CAMERA = 1;
	static final int REQUEST_ALBUM = 2;
	static final int REQUEST_CROP = 3;
	static final int PERMISSION_CAMERA = 12;
	ImageView headView;
	View cameraView, albumView;
	SelectPhotoUtils selectPhotoUtils;
	FImageLoader fImageLoader;
	NetConnectionUploadImage netConnectionUploadImage;
	/** 拍照/选图后待裁剪、上传的文件 */
	String headPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_head_pic);
		AppBar mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("更换头像");
		mAppBar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				if (type == 0) {
					finish();
				}
			}
		});
		headView = (ImageView) findViewById(R.id.change_head_image);
		cameraView = findViewById(R.id.change_head_camera);
		cameraView.setOnClickListener(this);
		albumView = findViewById(R.id.change_head_album);
		albumView.setOnClickListener(this);
		selectPhotoUtils = new SelectPhotoUtils(this);
		// Restoring first keeps the path chosen before the activity was recreated, e.g. while the
		// camera app was open; a new path is generated only if none was saved.
		if (savedInstanceState != null) {
			headPath = savedInstanceState.getString("headPath");
			selectPhotoUtils.onCreate(savedInstanceState);
		}
		if (TextUtils.isEmpty(headPath)) {
			// The timestamped name, e.g. head_<millis>.jpg, gives each new session its own file in
			// the photo directory.
			headPath = new File(SelectPhotoUtils.getPhotoPath(this), "head_" + System.currentTimeMillis() + ".jpg")
					.getAbsolutePath();
		}
		fImageLoader = new FImageLoader(this);
		String face = mApplication.getBaseAppConfig().getDriverFace();
		// With no saved face URL, the default head drawable is shown.
		if (TextUtils.isEmpty(face)) {
			headView.setImageResource(R.drawable.f_new_user_head);
		} else {
			fImageLoader.display(headView, face);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cameraView)) {
			selectPhotoUtils.setOpenFront(true);
			selectPhotoUtils.TakePhoto(REQUEST_CAMERA, PERMISSION_CAMERA, headPath);
		} else if (v.equals(albumView)) {
			startActivityForResult(new Intent(this, PhotoSelectorActivity.class), REQUEST_ALBUM);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		selectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends the flow here, leaving the current avatar untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			StartCrop();
		} else if (requestCode == REQUEST_ALBUM) {
			ArrayList<PhotoModel> photos = null;
			if (data != null && data.hasExtra("photos")) {
				// The extra is cast unchecked to a list of PhotoModel; only the first entry is
				// used.
				photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
			}
			// 复制一份再裁剪,不改动相册里的原图
			if (photos != null && photos.size() > 0 && CopyFile(photos.get(0).getOriginalPath(), headPath)) {
				StartCrop();
			} else {
				Utility.toastGolbalMsg(this, "获取图片失败");
			}
		} else if (requestCode == REQUEST_CROP) {
			StartUploadImage();
		}
	}

	private void StartCrop() {
		try {
			// If starting the crop screen throws, only a toast is shown and no upload follows.
			UCrop.of(Uri.fromFile(new File(headPath))).withAspectRatio(1, 1).withMaxResultSize(800, 800)
					.start(this, REQUEST_CROP);
		} catch (Exception e) {
			e.printStackTrace();
			Utility.toastGolbalMsg(this, "打开裁剪失败");
		}
	}

	private static boolean CopyFile(String from, String to) {
		// Returns false for an empty source path or any copy error, which the caller reports as a
		// failed pick.
		if (TextUtils.isEmpty(from)) {
			return false;
		}
		try {
			return FileUtils.copy(new FileInputStream(from), new File(to));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void StartUploadImage() {
		// Stops any upload still running, so only the latest one remains.
		StopUploadImage();
		NetConnectionThread.FRequestCallBack mCallback = new NetConnectionThread.FRequestCallBack() {
			@Override
			public void onSuccess(Object mObj, BaseNetConnection.ResponseCode mCode) {
				// An upload that succeeds without a file URL is still reported as a failure and
				// nothing is saved.
				String webUrl = netConnectionUploadImage == null ? "" : netConnectionUploadImage.getFileUrl();
				if (TextUtils.isEmpty(webUrl)) {
					Utility.toastGolbalMsg(ChangeHeadPicActivity.this, "上传头像失败,请重试");
					return;
				}
				mApplication.getBaseAppConfig().setDriverFace(webUrl);
				Utility.toastGolbalMsg(ChangeHeadPicActivity.this, "头像上传成功");
				Intent intent = new Intent();
				intent.putExtra("HeadUrl", webUrl);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(Object mObj, BaseNetConnection.ResponseCode mCode) {
				Utility.toastGolbalMsg(ChangeHeadPicActivity.this, mCode.getMessage());
			}

			@Override
			public void onCanceled(Object mObj) {
			}
		};
		netConnectionUploadImage = new NetConnectionUploadImage(this, mCallback);
		netConnectionUploadImage.PostData(1, "0", headPath);
	}

	private void StopUploadImage() {
		if (netConnectionUploadImage != null) {
			netConnectionUploadImage.StopThread();
			netConnectionUploadImage = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("headPath", headPath);
		selectPhotoUtils.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops any running upload and releases the image loader along with the activity.
		StopUploadImage();
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
		}
		super.onDestroy();
	}
}
