/*
 * Shows a full-screen QR code for an invite URL over an optional loaded background, with a back
 * button and a save button. The bitmap is generated once in InitView and again only when refreshQR
 * gets a different URL. Save writes that same bitmap to a JPEG file and asks the media scanner to
 * index it.
 */
package com.alvirel.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alvirel.common.FileUtils;
import com.alvirel.util.FImageLoader;
import com.alvirel.uuchat.util.MessageUtil;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;

import java.io.File;

public class InviteShareQRDialog extends BaseDialog implements View.OnClickListener{
	String urlString;
	Activity mActivity;
	View qrView;
	Bitmap mBitmap;
	View backView, saveView;
	TextView invite_reward_explain;
	String bg;
	FImageLoader fImageLoader;
	public InviteShareQRDialog(Activity activity, String url, FImageLoader fImageLoader, String bg) {
		super(activity);
		mActivity = activity;
		urlString = url;
		this.fImageLoader = fImageLoader;
		this.bg = bg;
		// The content view must be set before InitView looks up its children.
		setContentView(R.layout.dialog_invite_share_qr);
		initWindow();
		InitView();
	}
	private void initWindow() {
		Window window = getWindow();
		if(window!=null){
			// Both dimensions are set to MATCH_PARENT so the dialog covers the whole screen.
			window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}
	
	private void InitView(){
		// The bitmap is kept in mBitmap so the save button writes the same image that is
		// displayed.
		mBitmap = Utility.createQRImage(mActivity, urlString, 10);
		qrView = findViewById(R.id.qr);
	    qrView.setBackgroundDrawable(new BitmapDrawable(mBitmap));

		backView = findViewById(R.id.back);
		backView.setOnClickListener(this);
		invite_reward_explain = (TextView)findViewById(R.id.invite_reward_explain);

		saveView = findViewById(R.id.save);
		saveView.setOnClickListener(this);

		View bgView = findViewById(R.id.bg);

		// The background is loaded only when both a loader and a non-empty image path were given.
		if (fImageLoader != null && !TextUtils.isEmpty(bg)){
			fImageLoader.display(bgView, bg);
		}
	}

	/**
	 * A select value of 0 picks the user register reward text. Any other value picks the driver
	 * text. An empty result keeps the current text.
	 */
	public void RefreshRewardInfo(int select){
		String rewardInfo = null;
		if (0 == select){
			rewardInfo = mApp.getBaseUserInfoConfig().getUserRegisterRewardInfo();
		} else {
			rewardInfo = mApp.getBaseUserInfoConfig().getDriverRegisterRewardInfo();
		}
		if (!TextUtils.isEmpty(rewardInfo)){
			invite_reward_explain.setText(rewardInfo);
		}
	}

	public void refreshQR(String QRurl){
		// Regenerates the bitmap only when the URL differs, so repeated calls with the same URL
		// cost nothing. QRurl must not be null.
		if(!QRurl.equals(urlString)){
			urlString = QRurl;
			mBitmap = Utility.createQRImage(mActivity, urlString, 10);
			qrView.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}
	}
	@Override
	public void onClick(View view) {
		if(view.equals(backView)){
			dismiss();
		} else if (view.equals(saveView)){
			File rootFile = null;
			try {
				// Prefers the public DCIM directory. If that lookup throws or returns null, the
				// app's download location from FileUtils is used.
				rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (rootFile == null) {
				rootFile = FileUtils.getDownloadFile(mActivity);
			}
			File mFile = new File(rootFile, "qr.jpg");
			// Every save uses the fixed name qr.jpg in the chosen directory, at quality 100.
			boolean result = MessageUtil.saveBtpToFile(mActivity, mBitmap, mFile.getAbsolutePath(), 100);
			if (result) {
				try {
					// The scan broadcast lets gallery apps find the new file. A failure here is
					// only printed and still counts as a successful save.
					mActivity.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.parse("file://" + mFile.getAbsolutePath())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utility.toastGolbalMsg(mActivity, "保存成功");
			} else {
				Utility.toastGolbalMsg(mActivity, "保存失败,请检查存储权限后重试");
			}
		}
	}
}
