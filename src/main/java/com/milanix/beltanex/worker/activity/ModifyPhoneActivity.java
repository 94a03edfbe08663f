/*
 * Runs a three-step phone-number change, where an index from 0 to 2 selects which step fragment
 * fills ll_content. setStep first adopts any step fragments already held by the FragmentManager,
 * then reuses or creates the one for the step and swaps it in. Three step markers and two
 * connecting lines are highlighted up to the current step. The step is saved with the instance
 * state, restored, and re-applied in onResume. Back at the last step leaves for FunctionActivity
 * in a fresh task instead of going back.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.activity.fragment.ModifyPhoneStepOneFragment;
import com.milanix.beltanex.worker.activity.fragment.ModifyPhoneStepThreeFragment;
import com.milanix.beltanex.worker.activity.fragment.ModifyPhoneStepTwoFragment;
import com.milanix.beltanex.worker.service.LocationService;

import finals.AppBar;

import java.util.List;

public class ModifyPhoneActivity extends FragmentBaseActivity {
    private AppBar mAppBar;

    BaseApplication app;

    /**
     * Three markers for steps 0–2 and two lines for the gaps between them.
     */
    private View[] stepViews = null, lineViews = null;

    Fragment currentFragment;
    private ModifyPhoneStepOneFragment stepOneFragment;
    private ModifyPhoneStepTwoFragment stepTwoFragment;
    private ModifyPhoneStepThreeFragment stepThreeFragment;

    private String newPhoneNumber = "";
    /**
     * Current step, 0 to 2; it is also the value saved and restored.
     */
    private int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = Utility.getBaseApplication(this);
        setContentView(R.layout.activity_modify_phone);
        initView();
        initData();
    }

    private void initView() {
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("修改手机号");
        AppBar.onHeadViewClickListener listener = new AppBar.onHeadViewClickListener() {

            @Override
            public void onHeadViewClicked(int type, View viewClicked) {
                if (type == 0) {
                    onBackPressed();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(listener);

        stepViews = new View[3];
        for (int i = 0; i < stepViews.length; i++) {
            // IDs are looked up by name (ll_step_0..2, line_0..1); a missing name yields no view,
            // which is why UpdateStepView checks for null.
            int id = getResources().getIdentifier("ll_step_" + i, "id", getPackageName());

            stepViews[i] = findViewById(id);
        }

        lineViews = new View[2];
        for (int i = 0; i < lineViews.length; i++) {
            int id = getResources().getIdentifier("line_" + i, "id", getPackageName());

            lineViews[i] = findViewById(id);
        }

    }

    private void initData() {
        setStep(step);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the step on every resume, so a step restored in onRestoreInstanceState is
        // shown without a separate call.
        setStep(step);
    }

    public void setStep(int step) {
        this.step = step;

        List<Fragment> list = getSupportFragmentManager().getFragments();

        // Adopting the fragments the manager already holds means a re-created step fragment is
        // reused instead of being added again as a new instance.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Fragment curFragment = list.get(i);

                if (curFragment instanceof ModifyPhoneStepOneFragment) {
                    stepOneFragment = (ModifyPhoneStepOneFragment) curFragment;
                } else if (curFragment instanceof ModifyPhoneStepTwoFragment) {
                    stepTwoFragment = (ModifyPhoneStepTwoFragment) curFragment;
                } else if (curFragment instanceof ModifyPhoneStepThreeFragment) {
                    stepThreeFragment = (ModifyPhoneStepThreeFragment) curFragment;
                }
            }

        }




        // A step outside 0–2 leaves currentFragment as it was.
        if (step == 0) {
            if (stepOneFragment == null) {
                stepOneFragment = new ModifyPhoneStepOneFragment();
            }
            currentFragment = stepOneFragment;
        } else if (step == 1) {
            if (stepTwoFragment == null) {
                stepTwoFragment = new ModifyPhoneStepTwoFragment();
            }
            currentFragment = stepTwoFragment;
        } else if (step == 2) {
            if (stepThreeFragment == null) {
                stepThreeFragment = new ModifyPhoneStepThreeFragment();
            }

            currentFragment = stepThreeFragment;
        }




        if (!this.isFinishing()) {
            FragmentTransaction mTransaction = this.getSupportFragmentManager().beginTransaction();
            mTransaction.replace(R.id.ll_content, currentFragment);
            if (!isFinishing()) {
                try {
                    // Allows committing even after the state has been saved, since setStep is
                    // public and can be called late; any exception is swallowed.
                    mTransaction.commitAllowingStateLoss();
                } catch (Exception e) {

                }
            }
        }
        UpdateStepView(step);
    }

    private void UpdateStepView(int step) {
        for (int i = 0; i < stepViews.length; i++) {
            View mView = stepViews[i];
            if (mView != null) {
                if (i <= step) {
                    mView.setSelected(true);
                } else {
                    mView.setSelected(false);
                }

            }
        }

        for (int i = 0; i < lineViews.length; i++) {
            View lineView = lineViews[i];
            if (lineView != null) {
                if (i < step) {
                    lineView.setSelected(true);
                } else {
                    lineView.setSelected(false);
                }

            }
        }
    }

    public void startTime(boolean isSuccess, String content) {

        // Forwards only isSuccess, and only while the step-two fragment is attached.
        if (stepTwoFragment != null && stepTwoFragment.isAdded()) {
            stepTwoFragment.startTime(isSuccess);
        }
    }

    public void next() {
        if (stepTwoFragment != null && stepTwoFragment.isAdded()) {
            stepTwoFragment.nextStep();
        }

    }

    public void setNewPhoneNUmber(String newPhoneNumber) {
        this.newPhoneNumber = newPhoneNumber;
        // Also writes the number straight into the stored user config, not just this screen's
        // field.
        app.getBaseUserInfoConfig().setUserPhone(newPhoneNumber);
    }

    public String getNewPhoneNUmber() {
        return newPhoneNumber;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onRestoreInstanceState and shown by the next onResume.
        outState.putInt("step", step);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.step = savedInstanceState.getInt("step");
        }

        super.onRestoreInstanceState(savedInstanceState);


    }

    @Override
    public void onBackPressed() {
        // At the final step back leaves the flow through goBack instead of returning to an earlier
        // step.
        if (step == 2) {
            goBack();
        } else {
            super.onBackPressed();
        }


    }

    public void goBack() {
        Intent locationIntent = new Intent(this,
                LocationService.class);
        // The location service is stopped before FunctionActivity is started with action 0.
        stopService(locationIntent);
        Intent intent = new Intent(this,
                FunctionActivity.class);
        try {
            // CLEAR_TASK together with NEW_TASK makes FunctionActivity start a fresh task;
            // finish() still runs even if the start throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Action", 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();


    }

    public void CleanUserData() {
        // Clears only the stored password, setting it to an empty string.
        app.getBaseUserInfoConfig().setPassword("");

    }
}
