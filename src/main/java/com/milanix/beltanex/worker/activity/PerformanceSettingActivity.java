/*
 * Shows on/off switches for performance settings, each backed by a value in the application's
 * system, app or user-info config. Each switch is set from its stored value before its listener is
 * attached, so filling the screen writes nothing back. A user toggle stores 1 or 0, unless that
 * switch's ignoreChange flag is set. The location-upload switch also sends command 2 to
 * LocationService, and the dialog-mode switch asks the speak-order utilities to update. The
 * dialog-mode row is hidden from API level 24 upward.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.milanix.beltanex.worker.R;
import com.milanix.beltanex.worker.service.LocationService;

import finals.AppBar;
import finals.view.SettingButton;

/**
 * 性能设定
 */
public class PerformanceSettingActivity extends BaseActivity implements SettingButton.OnCheckedChangeListener {
    /**
     * Backing values: outTTSwitch maps to OutTTSMode, gpsSwitch to OpenGPS, screenOnSwitch to
     * KeepSCreenOn, vibratorSwitch to VibratorOn, maquee_on_switch to IsEffectsOpen,
     * lock_run_switch to UploadLocattionType and outdialog_switch to SystemDialogMode.
     */
    SettingButton outTTSwitch, outdialog_switch, gpsSwitch, screenOnSwitch, vibratorSwitch, maquee_on_switch, lock_run_switch;
    View rl_dialog_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performancesetting);
        initView();
    }

    private void initView() {
        AppBar mAppBar = (AppBar) findViewById(R.id.app_bar);
        mAppBar.setTitle("性能设置");
        AppBar.onHeadViewClickListener mListener = new AppBar.onHeadViewClickListener() {
            @Override
            public void onHeadViewClicked(int ItemTag, View view) {
                // Only the header item tagged 0 reacts; it closes the screen.
                if (ItemTag == 0) {
                    finish();
                }
            }
        };
        mAppBar.setOnHeadViewClickListener(mListener);
        outTTSwitch = (SettingButton) findViewById(R.id.tts_switch);
        outdialog_switch = (SettingButton) findViewById(R.id.outdialog_switch);
        gpsSwitch = (SettingButton) findViewById(R.id.gps_switch);
        screenOnSwitch = (SettingButton) findViewById(R.id.screen_on_switch);
        vibratorSwitch = (SettingButton) findViewById(R.id.vibrator_switch);
        maquee_on_switch = (SettingButton) findViewById(R.id.maquee_on_switch);
        lock_run_switch = (SettingButton) findViewById(R.id.lock_run);
        // Stored values use 1 for on; any other value shows the switch off.
        if (mApplication.getBaseSystemConfig().getOutTTSMode() == 1) {
            outTTSwitch.setChecked(true);
        } else {
            outTTSwitch.setChecked(false);
        }
        if (mApplication.getBaseAppConfig().getIsEffectsOpen() == 1) {
            maquee_on_switch.setChecked(true);
        } else {
            maquee_on_switch.setChecked(false);
        }
        // Each listener is attached only after its switch's initial setChecked, so loading stored
        // values does not trigger writes.
        maquee_on_switch.setOnCheckedChangeListener(this);

        outTTSwitch.setOnCheckedChangeListener(this);
        if (mApplication.getBaseSystemConfig().getOpenGPS() == 1) {
            gpsSwitch.setChecked(true);
        } else {
            gpsSwitch.setChecked(false);
        }
        gpsSwitch.setOnCheckedChangeListener(this);
        if (mApplication.getBaseAppConfig().getKeepSCreenOn() == 1) {
            screenOnSwitch.setChecked(true);
        } else {
            screenOnSwitch.setChecked(false);
        }
        screenOnSwitch.setOnCheckedChangeListener(this);
        if (mApplication.getBaseAppConfig().getVibratorOn() == 1) {
            vibratorSwitch.setChecked(true);
        } else {
            vibratorSwitch.setChecked(false);
        }
        vibratorSwitch.setOnCheckedChangeListener(this);
        if (mApplication.getBaseUserInfoConfig().getUploadLocattionType() == 1) {
            lock_run_switch.setChecked(true);
        } else {
            lock_run_switch.setChecked(false);
        }
        lock_run_switch.setOnCheckedChangeListener(this);
        // This check is inverted: 0 is off and any other value is on.
        if (mApplication.getBaseSystemConfig().getSystemDialogMode() == 0) {
            outdialog_switch.setChecked(false);
        } else {
            outdialog_switch.setChecked(true);
        }
        outdialog_switch.setOnCheckedChangeListener(this);

        rl_dialog_mode=findViewById(R.id.rl_dialog_mode);
        // API level 24 is Android 7.0; only the row is hidden, and the switch is still set up and
        // listening.
        if (Build.VERSION.SDK_INT >= 24) {
            rl_dialog_mode.setVisibility(View.GONE);
        }
    }

    /**
     * The switch is found with equals against the stored fields, and each branch does nothing
     * while that switch's ignoreChange is set.
     */
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        if (view.equals(outTTSwitch)) {
            if (!outTTSwitch.ignoreChange) {
                if (isChecked) {
                    mApplication.getBaseSystemConfig().setOutTTSMode(1);
                } else {
                    mApplication.getBaseSystemConfig().setOutTTSMode(0);
                }
            }
        } else if (view.equals(gpsSwitch)) {
            if (!gpsSwitch.ignoreChange) {
                if (isChecked) {
                    mApplication.getBaseSystemConfig().setOpenGPS(1);
                } else {
                    mApplication.getBaseSystemConfig().setOpenGPS(0);
                }
            }
        } else if (view.equals(screenOnSwitch)) {
            if (!screenOnSwitch.ignoreChange) {
                if (isChecked) {
                    mApplication.getBaseAppConfig().setKeepSCreenOn(1);
                } else {
                    mApplication.getBaseAppConfig().setKeepSCreenOn(0);
                }
            }
        } else if (view.equals(vibratorSwitch)) {
            if (!vibratorSwitch.ignoreChange) {
                if (isChecked) {
                    mApplication.getBaseAppConfig().setVibratorOn(1);
                } else {
                    mApplication.getBaseAppConfig().setVibratorOn(0);
                }
            }
        } else if (view.equals(maquee_on_switch)) {
            if (!maquee_on_switch.ignoreChange) {
                if (isChecked) {
                    mApplication.getBaseAppConfig().setIsEffectsOpen(1);
                } else {
                    mApplication.getBaseAppConfig().setIsEffectsOpen(0);
                }
            }
        } else if (view.equals(lock_run_switch)) {
            if (!lock_run_switch.ignoreChange) {
                if (isChecked) {
                    // Both branches send the same command 2 to LocationService, and they send it
                    // before the new upload type is stored.
                    Intent mIntent = new Intent(PerformanceSettingActivity.this, LocationService.class);
                    mIntent.putExtra("Command", 2);
                    mApplication.StartFinalsOService(mIntent);
                    mApplication.getBaseUserInfoConfig().setUploadLocattionType(1);
                } else {
                    Intent mIntent = new Intent(PerformanceSettingActivity.this, LocationService.class);
                    mIntent.putExtra("Command", 2);
                    mApplication.StartFinalsOService(mIntent);
                    mApplication.getBaseUserInfoConfig().setUploadLocattionType(0);
                }
            }
        } else if (view.equals(outdialog_switch)) {
            if (!outdialog_switch.ignoreChange) {
                if (isChecked) {
                    mApplication.getBaseSystemConfig().setSystemDialogMode(1);
                } else {
                    mApplication.getBaseSystemConfig().setSystemDialogMode(0);
                }
                // Runs after the new dialog mode is stored, and only for changes that aren't
                // ignored.
                mApplication.getSpeakOrderUtils().UpdateDialogMode();
            }
        }

    }
}
