/*
 * Decodes a QR code from a still image and hands its text back to the caller as the "codeUrl"
 * result extra. An image path can arrive in the launch intent under EXTRA_IMAGE_PATH, or the user
 * picks one with the album button, whose result comes back through onActivityResult. Both routes
 * end in ScanImage, which downsamples the file, shows it, runs decode and then checks the text
 * with isStandard against the optional "Standard" host. Only a readable, decodable and accepted
 * code finishes the activity with RESULT_OK; otherwise a tip is shown and the screen stays open
 * for another try.
 */
package com.milanix.beltanex.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import finals.AppBar;

/**
 * 扫码签到:识别二维码并把内容以 "codeUrl" 返回。摄像头由图像来源代替:
 * 启动时 "ScanImagePath" 给出的图片帧,或从相册选择的图片;用 zxing 解码。
 * 传入 "Standard"(域名)时只接受该域名下的链接
 */
public class ScanZxingActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_PATH = "ScanImagePath";
	/**
	 * Request code for the photo picker; onActivityResult only reacts to results carrying this
	 * code.
	 */
	static final int REQUEST_ALBUM = 1;
	ImageView previewView;
	TextView tipView;
	View albumView;
	/**
	 * Host read from the "Standard" extra; when it is null or empty, isStandard accepts any
	 * decoded text.
	 */
	String standard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_zxing);
		AppBar mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitle("扫一扫");
		mAppBar.setOnHeadViewClickListener(new AppBar.onHeadViewClickListener() {
			@Override
			public void onHeadViewClicked(int type, View view) {
				if (type == 0) {
					finish();
				}
			}
		});
		previewView = (ImageView) findViewById(R.id.scan_zxing_preview);
		tipView = (TextView) findViewById(R.id.scan_zxing_tip);
		albumView = findViewById(R.id.scan_zxing_album);
		albumView.setOnClickListener(this);
		standard = getIntent().getStringExtra("Standard");
		String framePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		// With no path in the intent nothing is scanned, and the activity waits for the user to
		// pick from the album.
		if (!TextUtils.isEmpty(framePath)) {
			ScanImage(framePath);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(albumView)) {
			startActivityForResult(new Intent(this, PhotoSelectorActivity.class), REQUEST_ALBUM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.hasExtra("photos")) {
			ArrayList<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
			if (photos != null && photos.size() > 0) {
				// Only the first selected photo is scanned, even if the picker returns several.
				ScanImage(photos.get(0).getOriginalPath());
			}
		}
	}

	/** 识别一帧图片,成功且符合要求时返回结果 */
	private void ScanImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side is at most 1600 pixels, e.g. 4000x3000:
		// 4000/1 and 4000/2=2000 exceed 1600, 4000/4=1000 does not, so inSampleSize becomes 4.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1600) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded gives a null bitmap here and stops the scan with a tip.
		if (bitmap == null) {
			ShowTips("无法读取图片");
			return;
		}
		// The preview is set before decoding, so the user sees the image even when no code is
		// found.
		previewView.setImageBitmap(bitmap);
		String text = decode(bitmap);
		if (text == null) {
			ShowTips("未识别到二维码,请重试");
		} else if (!isStandard(text)) {
			ShowTips("无效的二维码");
		} else {
			Intent intent = new Intent();
			intent.putExtra("codeUrl", text);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void ShowTips(String tips) {
		tipView.setText(tips);
		Utility.toastGolbalMsg(this, tips);
	}

	/**
	 * Accepts the exact host ignoring case, or any subdomain of it; with standard "example.com",
	 * "a.example.com" passes but "badexample.com" fails because the suffix must start with a dot,
	 * and text without a parseable host is rejected.
	 */
	private boolean isStandard(String text) {
		if (TextUtils.isEmpty(standard)) {
			return true;
		}
		String host = Uri.parse(text).getHost();
		return host != null && (host.equalsIgnoreCase(standard) || host.toLowerCase().endsWith("." + standard.toLowerCase()));
	}

	/** zxing 解码,识别不到返回 null */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
