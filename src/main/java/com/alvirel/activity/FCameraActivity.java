/*
 * A camera capture screen that returns a photo path to its caller. FCameraUtils drives a
 * SurfaceView preview and reports results through PictureCallback. CameraPanel buttons move the
 * screen between step 1 (live preview: shoot or leave) and step 2 (still review: retake or save).
 * A successful save sets RESULT_OK with the file path under "Path" and finishes. The Type extra
 * only chooses the overlay image and prompt texts, and InitView must run before InitData because
 * InitData writes into the views that InitView finds.
 */
package com.alvirel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.ixrivio.FScaleImageView;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.BaseActivity;

public class FCameraActivity extends BaseActivity {

	FCameraUtils cameraUtils;

	View info_mask;
	TextView title;
	TextView subTitle;
	CameraPanel cameraPanel;
	FScaleImageView preview_view;
	ImageView mask_bg;
	SurfaceView surfaceView;

	FImageLoader fImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camera);
		// 初始化View
		InitView();
		// 初始化数据
		InitData();
	}

	private void InitView() {
		mask_bg = (ImageView) findViewById(R.id.mask_bg);
		surfaceView = (SurfaceView) findViewById(R.id.camera);
		cameraUtils = new FCameraUtils(this);
		cameraUtils.onCreate(surfaceView);
		// On a successful shot, the preview is stopped and the SurfaceView hidden, and the bitmap
		// is shown with zoom reset in the scalable view for review. On failure a toast appears and
		// nothing else changes.
		cameraUtils
				.setPictureCallback(new FCameraUtils.PictureCallback() {
					@Override
					public void onPictureTaken(boolean isSave, Bitmap bitmap) {
						if (isSave) {
							cameraUtils.StopPreview();
							cameraPanel.setStep(2);
							preview_view.resetZoom();
							preview_view.setVisibility(View.VISIBLE);
							preview_view.setImageBitmap(bitmap);
							surfaceView.setVisibility(View.GONE);
						} else {
							Utility.toastGolbalMsg(FCameraActivity.this, "拍摄失败");
						}
					}

					@Override
					public void onPictureSave(boolean isSave, String path) {
						if (isSave) {
							Intent intent = new Intent();
							intent.putExtra("Path", path);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							Utility.toastGolbalMsg(FCameraActivity.this, "保存失败");
						}
					}
				});
		info_mask = findViewById(R.id.info_mask);
		title = (TextView) findViewById(R.id.title);
		subTitle = (TextView) findViewById(R.id.sub_title);
		preview_view = (FScaleImageView) findViewById(R.id.preview_view);

		cameraPanel = (CameraPanel) findViewById(R.id.camera_panel);
		// Starts in live mode. Button codes 1 to 4 map to shoot, leave, retake and save.
		cameraPanel.setStep(1);
		cameraPanel
				.setOnFunctionClick(new CameraPanel.onFunctionClick() {
					@Override
					public void onItemClick(int type) {
						if (type == 1) {
							// 拍摄
							TakePhoto();
						} else if (type == 2) {
							finish();
						} else if (type == 3) {
							BackToStep1();
						} else if (type == 4) {
							SaveData();
						}
					}
				});
	}

	/**
	 * Reverses the step 2 switch: it hides the still, shows and restarts the preview, and resets
	 * the panel, so onBackPressed behaves normally again.
	 */
	private void BackToStep1() {
		preview_view.setVisibility(View.GONE);
		surfaceView.setVisibility(View.VISIBLE);
		cameraUtils.StartPreview();
		cameraPanel.setStep(1);
	}

	private void SaveData() {
		cameraUtils.SavePicture();
	}

	private void TakePhoto() {
		cameraUtils.TakePhoto();
	}

	private void InitData() {
		fImageLoader = new FImageLoader(this);
		// Types 1 to 4 each pick a mask and prompt pair; 1 and 4 share texts but use different
		// masks. A missing extra (0) or any other value clears the mask and both texts.
		int Type = getIntent().getIntExtra("Type", 0);
		switch (Type) {
		case 1:
			mask_bg.setImageResource(R.drawable.camera_bg1);
			title.setText("请您正面入框拍摄");
			subTitle.setText("保证拍摄形象的清晰完整");
			break;
		case 2:
			mask_bg.setImageResource(R.drawable.camera_bg2);
			title.setText("请将身份证正面入框拍摄");
			subTitle.setText("保证证件信息的清晰完整");
			break;
		case 3:
			mask_bg.setImageResource(R.drawable.camera_bg3);
			title.setText("请将身份证背面入框拍摄");
			subTitle.setText("保证证件信息的清晰完整");
			break;
		case 4:
			mask_bg.setImageResource(R.drawable.camera_bg4);
			title.setText("请您正面入框拍摄");
			subTitle.setText("保证拍摄形象的清晰完整");
			break;
		default:
			mask_bg.setImageResource(android.R.color.transparent);
			title.setText("");
			subTitle.setText("");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// In step 2, back discards the captured shot and returns to the preview instead of
		// leaving.
		if (cameraPanel.getStep() == 2) {
			BackToStep1();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the camera helper and the image loader before the superclass teardown; the
		// loader field is also cleared.
		if (cameraUtils != null) {
			cameraUtils.onDestroy();
		}
		if (fImageLoader != null) {
			fImageLoader.onDestroy();
			fImageLoader = null;
		}
		super.onDestroy();
	}

}
