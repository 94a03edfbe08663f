/*
 * Runs a two-step profile-completion screen. Step 1 collects the front and back of an identity
 * card, and step 2 a hand-held ID photo and a personal portrait; each step has its own fragment
 * above two shared photo slots. Tapping a slot records the slot in imageType and opens a camera
 * activity. The returned file path is uploaded, and the URL from a successful upload is loaded
 * into that slot and kept in photoUrl1 or photoUrl2. mStep, imageType and both URLs are saved in
 * onSaveInstanceState and read back in InitData, so a recreated screen restores its step and
 * images.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavia.beltanex.worker.fragment.IdentityInfoFragment;
import com.veltavia.beltanex.worker.fragment.PersonalInfoFragment;
import com.alvirel.activity.FCameraActivity;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;
import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.asyn.net.NetConnectionUploadImage;

import finals.AppBar;

import java.util.List;

/**
 * 完善个人资料
 */

public class PerfectInfoActivity extends NotificationServerActivity implements View.OnClickListener {

    AppBar mAppBar;
    //步骤  //1.身份证信息 .2.个人信息
    int mStep = 1;
    /**
     * The fragment that setFragmentStep last chose to put into R.id.content.
     */
    Fragment mCurrentFragment;
    /**
     * Both fragment fields are filled from the fragment manager when matching fragments already
     * exist, so the same instances are reused.
     */
    IdentityInfoFragment mIdentityInfoFragment;
    PersonalInfoFragment mPersonalInfoFragment;
    String photoUrl1, photoUrl2;//1.第一张图片Url .2.第二张图片Url
    /**
     * Saved across recreation because the camera result can arrive in a recreated activity, and
     * UpLoadImage still needs this value to pick the slot.
     */
    int imageType = 1;//图片类型 1.第一张 2.第二张

    //1.相机 2.第一张图片 3.第一张图片布局 4.第一张图片显示状态 5.第一个提醒 6.第一个提醒文字描述
    View camera_1;
    ImageView photo_1;
    View v_upload_success1;
    View ll_tip_1, icon_camera_tip1;
    TextView tv_tip1;
    //1.相机 2.第二张图片 3.第二张图片布局 4.第二张图片显示状态 5.第二个提醒 6.第二个提醒文字描述
    View camera_2;
    ImageView photo_2;
    View v_upload_success2;
    View ll_tip_2, icon_camera_tip2;
    TextView tv_tip2;

    /**
     * Request code that onActivityResult checks before it treats the result as a photo.
     */
    private final int TAKE_PHOTO = 10;//跳转相机

    /**
     * The upload now running, or null when none is running; upload callbacks compare against it to
     * drop results from stopped uploads.
     */
    NetConnectionUploadImage mConnectionUploadImage;
    /**
     * Created in InitData and released and nulled in onDestroy.
     */
    FImageLoader fImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        // InitView must run first: InitData's showImage and setTip touch the views it looks up.
        InitView();
        InitData(savedInstanceState);
    }

    private void InitView() {
        AppBar.onHeadViewClickListener mListener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int ItemTag, View view) {
                // Only the header item tagged 0 reacts; it closes the screen.
                if (ItemTag == 0) {
                    finish();
                }
            }
        };
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setOnHeadViewClickListener(mListener);

        camera_1 = findViewById(R.id.camera_1);
        camera_1.setOnClickListener(this);
        photo_1 = (ImageView) findViewById(R.id.photo_1);
        v_upload_success1 = findViewById(R.id.v_upload_success1);
        ll_tip_1 = findViewById(R.id.ll_tip_1);
        icon_camera_tip1 = findViewById(R.id.icon_camera_tip1);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);


        camera_2 = findViewById(R.id.camera_2);
        camera_2.setOnClickListener(this);
        photo_2 = (ImageView) findViewById(R.id.photo_2);
        v_upload_success2 = findViewById(R.id.v_upload_success2);
        ll_tip_2 = findViewById(R.id.ll_tip_2);
        icon_camera_tip2 = findViewById(R.id.icon_camera_tip2);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
    }

    private void InitData(Bundle mBundle) {
        fImageLoader = new FImageLoader(this);
        //1.获取Step .2.获取图片Url .3.确定步骤
        if (mBundle != null) {
            // Keys are checked first, so a missing entry keeps the field default of 1.
            if (mBundle.containsKey("Step"))
                mStep = mBundle.getInt("Step", 1);
            if (mBundle.containsKey("imageType"))
                imageType = mBundle.getInt("imageType", 1);
            photoUrl1 = mBundle.getString("photoUrl1", "");
            photoUrl2 = mBundle.getString("photoUrl2", "");
        }
        // Only non-empty saved URLs are reloaded; showImage also writes the URL back into the same
        // field.
        if (!TextUtils.isEmpty(photoUrl1)) showImage(photoUrl1, 1);
        if (!TextUtils.isEmpty(photoUrl2)) showImage(photoUrl2, 2);

        setTip(mStep);
        setFragmentStep(mStep);
    }


    /**
     * 根据步骤设置提醒
     *
     * @param step 步骤号
     */
    public void setTip(int step) {
        // Both success markers are hidden on every call, so switching step clears the marks from
        // the previous step's photos. A step other than 1 or 2 only hides them.
        v_upload_success1.setVisibility(View.GONE);
        v_upload_success2.setVisibility(View.GONE);
        if (step == 1) {
            photo_1.setBackgroundResource(R.drawable.identity_card1);
            photo_2.setBackgroundResource(R.drawable.identity_card2);
            tv_tip1.setText("轻触添加身份证正面");
            tv_tip2.setText("轻触添加身份证背面");
        } else if (step == 2) {
            icon_camera_tip1.setBackgroundResource(R.drawable.icon_new_camera);
            icon_camera_tip2.setBackgroundResource(R.drawable.icon_new_camera);
            photo_1.setBackgroundResource(R.drawable.hand_identity_tip);
            photo_2.setBackgroundResource(R.drawable.personal_image_tip);
            tv_tip1.setText("轻触添加手持证件照片");
            tv_tip2.setText("轻触添加形象照片");
        }
    }

    /**
     * 由步骤设置碎片
     *
     * @param step 步骤号
     */
    public void setFragmentStep(int step) {
        // Stored before the fragment is chosen, because onClick, UpLoadImage and the display
        // methods read mStep.
        mStep = step;
        //1.获取所有碎片,判断是否有当前碎片 .2.否则创建碎片 .3.判断是否结束Activity,开事务将碎片放入centent
        List<Fragment> mFragments = getSupportFragmentManager().getFragments();
        if (mFragments != null) {
            for (int index = 0; index < mFragments.size(); index++) {
                if (mFragments.get(index) instanceof IdentityInfoFragment) {//当前碎片
                    mIdentityInfoFragment = (IdentityInfoFragment) mFragments.get(index);
                }
                if (mFragments.get(index) instanceof PersonalInfoFragment) {
                    mPersonalInfoFragment = (PersonalInfoFragment) mFragments.get(index);
                }
            }
        }
        // Only steps 1 and 2 choose a fragment; any other value leaves mCurrentFragment as it was.
        if (mStep == 1) {
            if (mIdentityInfoFragment == null) mIdentityInfoFragment = new IdentityInfoFragment();
            mCurrentFragment = mIdentityInfoFragment;
        }
        if (mStep == 2) {
            if (mPersonalInfoFragment == null) mPersonalInfoFragment = new PersonalInfoFragment();
            mCurrentFragment = mPersonalInfoFragment;
        }
        // No transaction is started once the activity is finishing.
        if (!isFinishing()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content, mCurrentFragment);
            try {
                // commit throws IllegalStateException if the activity's state has already been
                // saved; the exception is caught and logged instead of propagating.
                ft.commit();// 提交事务
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(camera_1)) {//跳转相机界面
            // The slot is recorded before the camera opens, so the returned photo goes to slot 1.
            imageType = 1;
            int Type = 0;
            // Camera type codes by slot and step: slot 1 sends 2 in step 1 and 4 in step 2; slot 2
            // sends 3 and 1. Any other step sends 0.
            if (mStep == 1) Type = 2;
            else if (mStep == 2) Type = 4;
            Intent mIntent = new Intent(this, FCameraActivity.class);
            mIntent.putExtra("Type", Type);
            startActivityForResult(mIntent, TAKE_PHOTO);
        } else if (v.equals(camera_2)) {
            imageType = 2;
            int Type = 0;
            if (mStep == 1) Type = 3;
            else if (mStep == 2) Type = 1;
            Intent mIntent = new Intent(this, FCameraActivity.class);
            mIntent.putExtra("Type", Type);
            startActivityForResult(mIntent, TAKE_PHOTO);
        }
    }

    /**
     * 上传图片
     *
     * @param fileUrl URL
     */
    private void UpLoadImage(String fileUrl) {
        //1.停止上传 2.创建回调 .3.创建上传类 .4.确定图片类型
        StopUpLoadImage();
        // A copy of the slot taken now, so tapping the other slot while this upload runs does not
        // move its result.
        final int uploadSlot = imageType;
        // Callbacks act only for the upload now held in mConnectionUploadImage, so a stopped or
        // replaced upload is ignored. On success the returned URL is shown in the slot that
        // imageType named when the upload started.
        NetConnectionThread.FRequestCallBack mCallBack = new NetConnectionThread.FRequestCallBack() {
            @Override
            public void onFailure(Object mObject, BaseNetConnection.ResponseCode responseCode) {
                if (mObject == mConnectionUploadImage) {
                    Utility.toastGolbalMsg(PerfectInfoActivity.this, responseCode.getMessage());
                }
            }

            @Override
            public void onSuccess(Object mObject, BaseNetConnection.ResponseCode responseCode) {
                if (mObject == mConnectionUploadImage) {
                    showImage(mConnectionUploadImage.getFileUrl(), uploadSlot);
                }
            }

            @Override
            public void onCanceled(Object mObject) {
            }
        };
        mConnectionUploadImage = new NetConnectionUploadImage(this, mCallBack);
        int uploadType = -1;//1.形象照片 .2.手持证件照片 .3.身份证正面 .4.身份证背面
        // Worked example: step 1 with slot 2 gives type 4 (identity card back). A step other than
        // 1 or 2 sends -1.
        if (mStep == 2 && imageType == 2) {
            uploadType = 1;
        } else if (mStep == 1 && imageType == 1) {
            uploadType = 3;
        } else if (mStep == 1 && imageType == 2) {
            uploadType = 4;
        } else if (mStep == 2 && imageType == 1) {
            uploadType = 2;
        }
        mConnectionUploadImage.PostData(uploadType, "0", fileUrl);
    }

    /**
     * 根据URL地址显示图片
     *
     * @param webUrl    图片地址
     * @param imageType 图片顺序
     */
    private synchronized void showImage(String webUrl, final int imageType) {
        // The callbacks use the slot passed in, not the field, so each load updates the slot it
        // was started for.
        FImageLoader.BitmapLoadCallBack mCallBack = new FImageLoader.BitmapLoadCallBack() {
            @Override
            public void onLoadStarted(View view, String imageUri) {
            }

            @Override
            public void onLoadCompleted(View view, String imageUri, Bitmap loadedImage) {
                DisplayImageSuccess(imageType, loadedImage);
            }

            @Override
            public void onLoadFailed(View view, String imageUri, Drawable loadedFailRes) {
                DisplayImageFail(imageType);
            }
        };
        // The URL is stored before loading starts, so it is saved even if the image later fails to
        // load. A slot other than 1 or 2 does nothing.
        if (imageType == 1) {
            photoUrl1 = webUrl;
            fImageLoader.display(photo_1, webUrl, mCallBack);
        } else if (imageType == 2) {
            photoUrl2 = webUrl;
            fImageLoader.display(photo_2, webUrl, mCallBack);
        }
    }

    /**
     * 改变提醒的UI效果
     *
     * @param imageType 图片编号
     * @param bitmap    图片bitmap
     */
    private void DisplayImageSuccess(int imageType, final Bitmap bitmap) {
        // The text uses the current mStep, not the step in effect when the upload began.
        if (imageType == 1) {
            photo_1.setImageBitmap(bitmap);
            v_upload_success1.setVisibility(View.VISIBLE);
            if (mStep == 1)
                tv_tip1.setText("轻触修改身份证正面");
            else
                tv_tip1.setText("轻触修改手持身份证照片");
        } else if (imageType == 2) {
            photo_2.setImageBitmap(bitmap);
            v_upload_success2.setVisibility(View.VISIBLE);
            if (mStep == 1)
                tv_tip2.setText("轻触修改身份证背面");
            else
                tv_tip2.setText("轻触修改形象照片");
        }
    }

    private void DisplayImageFail(int imageType) {
        // Any value other than 1 is handled as slot 2. The slot falls back to the current step's
        // placeholder and shows the failure icon.
        if (imageType == 1) {
            v_upload_success1.setVisibility(View.GONE);
            icon_camera_tip1.setBackgroundResource(R.drawable.upload_photo_fail);
            if (mStep == 1) {
                photo_1.setBackgroundResource(R.drawable.identity_card1);
                tv_tip1.setText("重新添加身份证正面");
            } else {
                photo_1.setBackgroundResource(R.drawable.hand_identity_tip);
                tv_tip1.setText("重新添加手持身份证照片");
            }
        } else {
            v_upload_success2.setVisibility(View.GONE);
            icon_camera_tip2.setBackgroundResource(R.drawable.upload_photo_fail);
            if (mStep == 1) {
                photo_2.setBackgroundResource(R.drawable.identity_card2);
                tv_tip2.setText("重新添加身份证背面");
            } else {
                photo_2.setBackgroundResource(R.drawable.personal_image_tip);
                tv_tip2.setText("重新添加形象照片");
            }
        }
    }

    /**
     * 停止UpLoadIMage
     */
    private void StopUpLoadImage() {
        if (mConnectionUploadImage != null) {
            mConnectionUploadImage.StopThread();
            // Clearing the field makes late callbacks from the stopped upload fail the identity
            // check in UpLoadImage.
            mConnectionUploadImage = null;
        }
    }

    /**
     * 接收onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, including the call to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {//使用拍照返回
                // The camera activity returns the local file path in the "Path" extra; it goes
                // straight to upload.
                String filePath = data.getStringExtra("Path");
                UpLoadImage(filePath);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        //1.停止上传
        StopUpLoadImage();
        // Stops any upload first, then releases the loader; the null check keeps a second call
        // harmless.
        if (fImageLoader != null) {
            fImageLoader.onDestroy();
            fImageLoader = null;
        }
        super.onDestroy();
    }

    /**
     * 存储重要参数
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones InitData reads back.
        outState.putInt("Step", mStep);
        outState.putString("photoUrl1", photoUrl1);
        outState.putString("photoUrl2", photoUrl2);
        outState.putInt("imageType", imageType);
        super.onSaveInstanceState(outState);
    }
}
