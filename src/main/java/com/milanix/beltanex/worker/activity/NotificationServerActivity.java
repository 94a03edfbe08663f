/*
 * Base activity that fetches the BaseApplication in onCreate and handles screenshot callbacks. On
 * the first screenshot it creates a ScreenShotTools lazily, and it forwards later activity results
 * to that instance.
 */
package com.milanix.beltanex.worker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;
import com.milanix.beltanex.worker.ScreenShotTools;

/**
 * 后台通知基类
 */
public class NotificationServerActivity extends FragmentBaseActivity implements ScreenShotTools.onScreenSotCallback {
    /**
     * Set in onCreate, so subclasses can only use it after calling super.onCreate.
     */
    protected BaseApplication mApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication= Utility.getBaseApplication(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    ScreenShotTools mScreenShotTools;
    @Override
    public void onScreenShot(String path) {
        // Created on the first screenshot and reused afterwards.
        if(mScreenShotTools == null){
            mScreenShotTools = new ScreenShotTools(this);
        }
        mScreenShotTools.ShowScreenShotTips(path,true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive at the tools only if a screenshot created them. Otherwise the result is
        // just logged, and the superclass still runs.
        if(mScreenShotTools!=null){
            mScreenShotTools.onActivityResult(requestCode,resultCode,data);
        }else{
            Log.i("Finals","mScreenShotTools== NULL");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
