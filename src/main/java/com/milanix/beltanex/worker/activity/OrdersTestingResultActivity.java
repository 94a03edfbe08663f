/*
 * Shows the outcome of the push check that was passed in through the intent extras "isSuccess",
 * "causesStr1" and "causesStr2". A success uses the blue background and check icon; a failure uses
 * the orange background and error icon plus a device detail block. InitData has to run before
 * initSetResult, because initSetResult reads the fields it fills. The single button returns
 * RESULT_OK with "isOrders" set to the success flag, and the caller picks its next step from its
 * own request code. The result icon bounces in on start.
 */
package com.milanix.beltanex.worker.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvirel.anim.bounceInAnimatorSet;
import com.milanix.beltanex.lib.util.DeviceUtils;
import com.milanix.beltanex.worker.R;

import finals.AppBar;

public class OrdersTestingResultActivity extends BaseActivity implements View.OnClickListener {

    boolean isSuccess = false;

    AppBar mAppBar;
    TextView tv_test_result1;
    TextView tv_test_result2;
    View iv_test_result1;
    View iv_test_result2;
    TextView againText;
    View fl_test_result;
    String causesStr2;
    String causesStr1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_testing_result);
        InitData();
        InitView();
        initSetResult(isSuccess);
        scaleAnim();
    }

    private void InitData() {
        // A missing extra counts as a failure.
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        causesStr1 = getIntent().getStringExtra("causesStr1");
        causesStr2 = getIntent().getStringExtra("causesStr2");
        // Normalised to "", so the failure text never ends with a literal "null".
        if (TextUtils.isEmpty(causesStr2)) {
            causesStr2 = "";
        }
    }

    private void InitView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("接单常规检测");
        AppBar.onHeadViewClickListener mHeadViewClickListener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int direction, View view) {
                if (direction == 0) {
                    OrdersTestingResultActivity.this.finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(mHeadViewClickListener);


        fl_test_result = findViewById(R.id.fl_test_result);
        tv_test_result1 = (TextView) findViewById(R.id.tv_test_result1);
        tv_test_result2 = (TextView) findViewById(R.id.tv_test_result2);
        iv_test_result1 = findViewById(R.id.iv_test_result1);
        iv_test_result2 = findViewById(R.id.iv_test_result2);

        againText = (TextView) findViewById(R.id.again);
        againText.setOnClickListener(this);
    }

    /**
     * 设置接单结果界面
     */
    private void initSetResult(boolean flag) {
        if (flag) {
            fl_test_result.setBackgroundResource(R.drawable.order_test_blue_bg1);
            iv_test_result2.setBackgroundResource(R.drawable.testing_ok);
            // On success only causesStr1 is shown; the second text line is hidden.
            tv_test_result2.setVisibility(View.GONE);
            tv_test_result1.setText(causesStr1);
            againText.setText("开始接单");
        } else {
            fl_test_result.setBackgroundResource(R.drawable.order_test_oreage_bg_drawable);
            iv_test_result2.setBackgroundResource(R.drawable.testing_error);
            tv_test_result1.setText(causesStr1);
            againText.setText("重新检测");
            // On failure the detail text is "手机型号:" plus the device model, "我的版本:" plus the app
            // version from DeviceUtils, then causesStr2, with each part on its own line.
            String versionseStr = Build.MODEL + "\n";
            String my_version = DeviceUtils.getVersion(this) + "\n";
            String moreCauses = causesStr2;
            tv_test_result2.setText("手机型号:" + versionseStr + "我的版本:" + my_version
                    + moreCauses);
            tv_test_result2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The again button is the only view that has this listener.
        switch (v.getId()) {
            case R.id.again:
                Intent intent = new Intent();
                // The calling checker only looks at the request and result codes, not at this
                // extra.
                intent.putExtra("isOrders", isSuccess);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void scaleAnim() {
        // The bounce animates iv_test_result2, the view that initSetResult set to the ok or error
        // icon.
        bounceInAnimatorSet sampleAnimator = new bounceInAnimatorSet(
                iv_test_result2);
        AnimatorSet animatorSet = sampleAnimator.getAnimatorSet();
        animatorSet.start();
    }

}
