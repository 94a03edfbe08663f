/*
 * Runs a screen where the user photographs themselves and a vehicle or delivery box, uploads each
 * photo through DressCheckActivityProcess, then submits both returned URLs with the order id.
 * Capture goes through SelectPhotoUtils. onActivityResult hands the captured path to upLoadImg,
 * whose callback stores the URL, refreshes the matching DressCheckItemView and calls updateUI to
 * enable the commit button. Both URLs and the photo helper's state are saved to the instance
 * Bundle and restored from it. A successful submit closes the screen through the callback's
 * Finish, and back presses are ignored.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvirel.util.FImageLoader;
import com.milanix.beltanex.lib.util.SelectPhotoUtils;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.view.DressCheckItemView;

public class DressCheckActivity extends BaseActivity implements View.OnClickListener {
    private SelectPhotoUtils mSelectPhotoUtils;
    private DressCheckActivityProcess mProcess;
    private Button mBtCommit;
    private DressCheckItemView mDressViewPerson;
    private DressCheckItemView mDressViewCar;
    private FImageLoader mFImageLoader;
    private String orderId;

    /**
     * URLs returned by the uploads and sent by onClick at commit. They stay null until an upload
     * succeeds or saved state restores them.
     */
    private String mDressImgUrl = null; //图片的地址
    private String mCarImgUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_check);
        // orderId is null if the launching intent lacks the extra. It is only read again when
        // commit is pressed.
        orderId = getIntent().getStringExtra("orderId");
        // initProcess runs first so mProcess exists before the rule-link handler or any upload
        // result can use it.
        initProcess();
        initView();
        // initData runs after initView because updateUI needs mBtCommit and the beans are pushed
        // into the item views found there.
        initData(savedInstanceState);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        TextView dressRuleTv = (TextView) findViewById(R.id.tv_dress_rule);
        DressCheckActivityProcess.ClickSpan clickSpan = new DressCheckActivityProcess.ClickSpan() {
            @Override
            public void onClick(View v) {
                mProcess.startRuleDetailsActivity();

            }
        };
        // The returned text carries a ClickableSpan. LinkMovementMethod lets that span receive
        // taps, and the transparent highlight hides the pressed-link background.
        dressRuleTv.setText(mProcess.getUnderlineText(clickSpan));
        dressRuleTv.setMovementMethod(LinkMovementMethod.getInstance());
        dressRuleTv.setHighlightColor(Color.TRANSPARENT);


        mDressViewPerson = (DressCheckItemView) findViewById(R.id.dress_view_person);
        mDressViewCar = (DressCheckItemView) findViewById(R.id.dress_view_car);
        mBtCommit = (Button) findViewById(R.id.bt_commit);
        mBtCommit.setOnClickListener(this);
        //点击
        mDressViewPerson.setOnDressClickListener(new DressCheckItemView.OnDressClickListener() {
            @Override
            public void onDressClickListener(View v) {
                // The null check covers taps after onDestroy clears the helper. Request code 1 is
                // what onActivityResult maps to upload type 1.
                if (mSelectPhotoUtils != null) {
                    mSelectPhotoUtils.setOpenFront(true);
                    mSelectPhotoUtils.TakePhoto(1, 12);
                }
            }
        });

        mDressViewCar.setOnDressClickListener(new DressCheckItemView.OnDressClickListener() {
            @Override
            public void onDressClickListener(View v) {
                if (mSelectPhotoUtils != null) {
                    // Request code 2 pairs with upload type 2 in onActivityResult.
                    mSelectPhotoUtils.TakePhoto(2, 12);
                }
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData(Bundle savedInstanceState) {
        mSelectPhotoUtils = new SelectPhotoUtils(this);
        if (savedInstanceState != null) {
            try {
                // The try/catch means a Bundle the helper cannot restore only logs a stack trace
                // instead of stopping the screen.
                if (SelectPhotoUtils.CanRestoreInstance(savedInstanceState)) {
                    mSelectPhotoUtils.onCreate(savedInstanceState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These keys match the ones written in onSaveInstanceState, which writes them only
            // when the URL is non-empty.
            if (savedInstanceState.containsKey("dressImgUrl")) {
                mDressImgUrl = savedInstanceState.getString("dressImgUrl");
            }
            if (savedInstanceState.containsKey("carImgUrl")) {
                mCarImgUrl = savedInstanceState.getString("carImgUrl");
            }
        }
        // Runs after the restored URLs are set, so a recreated screen with both photos already
        // uploaded enables commit again.
        updateUI();
        mFImageLoader = new FImageLoader(this);
        DressCheckItemView.DressItemBean dressBean = new DressCheckItemView.DressItemBean("1.拍摄半身照", R.drawable.img_dress_check_simple,
                "原地进行拍照，保证出行安全\n取下口罩墨镜，避免遮挡面部\n确保光线充足，面部清晰可见");
        // The URL is set on the bean only when non-empty, so a fresh start gives the bean only its
        // sample drawable and hint text.
        if (!TextUtils.isEmpty(mDressImgUrl)) {
            dressBean.setImageUrl(mDressImgUrl);
        }
        mDressViewPerson.setImageLoader(mFImageLoader);
        mDressViewPerson.updateData(dressBean);

        DressCheckItemView.DressItemBean carBean = new DressCheckItemView.DressItemBean("2.拍摄保温箱/车辆",
                R.drawable.img_dress_check_car,
                "车辆拍摄完整，车头车尾入镜\n保温箱内整洁，内外完好无损");
        if (!TextUtils.isEmpty(mCarImgUrl)) {
            carBean.setImageUrl(mCarImgUrl);
        }
        mDressViewCar.setImageLoader(mFImageLoader);
        mDressViewCar.updateData(carBean);
    }

    private void initProcess() {
        mProcess = new DressCheckActivityProcess(this);
        // type is the value upLoadImg stored on the upload connection: 1 for the person photo, 2
        // for the vehicle. Any other value changes no URL, but updateUI still runs.
        DressCheckActivityProcess.NetUploadImgCallBack callBack = new DressCheckActivityProcess.NetUploadImgCallBack() {
            @Override
            public void onSuccess(String imgUrl, int type) {
                if (type == 1) {
                    mDressImgUrl = imgUrl;
                    // The existing bean is updated in place so its title, sample image and hints
                    // are kept. If the bean is null, the view is not updated, but the URL is still
                    // stored.
                    DressCheckItemView.DressItemBean bean = mDressViewPerson.getBean();
                    if (bean != null) {
                        bean.setImageUrl(mDressImgUrl);
                        mDressViewPerson.updateData(bean);
                    }

                } else if (type == 2) {
                    mCarImgUrl = imgUrl;
                    DressCheckItemView.DressItemBean bean = mDressViewCar.getBean();
                    if (bean != null) {
                        bean.setImageUrl(mCarImgUrl);
                        mDressViewCar.updateData(bean);
                    }

                }
                updateUI();

            }

            @Override
            public void Finish() {
                // Called after the dress-check submit succeeds. Since onBackPressed does nothing,
                // this is how the screen closes after commit.
                finish();
            }
        };
        mProcess.setUpLoadCallback(callBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        // Forwards the result so the helper can continue a photo request that was waiting on a
        // permission.
        if (mSelectPhotoUtils != null) {
            mSelectPhotoUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. The helper handles the result before
        // getPhotoPath is read for the upload.
        if (resultCode == RESULT_OK) {
            if (mSelectPhotoUtils != null) {
                mSelectPhotoUtils.onActivityResult(requestCode, resultCode, data);
            }
            // Request codes 1 and 2 come from the TakePhoto calls in initView. Each becomes the
            // same upload type, so the callback updates the matching view.
            switch (requestCode) {
                case 1:
                    if (mSelectPhotoUtils != null && mProcess != null) {
                        mProcess.upLoadImg(mSelectPhotoUtils.getPhotoPath(), 1);
                    }
                    break;
                case 2:
                    if (mSelectPhotoUtils != null && mProcess != null) {
                        mProcess.upLoadImg(mSelectPhotoUtils.getPhotoPath(), 2);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateUI() {
        if (!TextUtils.isEmpty(mDressImgUrl) && !TextUtils.isEmpty(mCarImgUrl)) {
            mBtCommit.setEnabled(true);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // URLs are read from the item beans, which initData and the upload callback keep in step
        // with the fields. They are saved only when non-empty, matching the containsKey checks in
        // initData.
        if (mDressViewPerson.getBean() != null && !TextUtils.isEmpty(mDressViewPerson.getBean().getImageUrl())) {
            outState.putString("dressImgUrl", mDressViewPerson.getBean().getImageUrl());
        }

        if (mDressViewCar.getBean() != null && !TextUtils.isEmpty(mDressViewCar.getBean().getImageUrl())) {
            outState.putString("carImgUrl", mDressViewCar.getBean().getImageUrl());
        }

        // Lets initData restore a capture in progress via CanRestoreInstance and onCreate.
        if (mSelectPhotoUtils != null) {
            mSelectPhotoUtils.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // The button is enabled only after both URLs have been set.
        if (view.equals(mBtCommit)) {
            mProcess.startDressCheck(orderId, mDressImgUrl, mCarImgUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // 此页面禁止返回
    }

    @Override
    protected void onDestroy() {
        // Releases the loader and drops the helper, so the null checks in the photo handlers skip
        // it. Then stops any network work mProcess still holds.
        if (mFImageLoader != null) {
            mFImageLoader.onDestroy();
            mFImageLoader = null;
        }
        mSelectPhotoUtils = null;
        if (mProcess != null) {
            mProcess.onDestroy();
        }
        super.onDestroy();
    }
}
