/*
 * Unbound Android service base that looks up the application object in onCreate for subclasses to
 * use.
 */
package com.milanix.beltanex.worker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

/**
 * 基础Service。作用用于获取BaseApplication
 */
public class BaseService extends Service {

    protected BaseApplication mApplication = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients must start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mApplication stays null until this runs, so subclasses should read it only after calling
        // super.onCreate().
        this.mApplication = Utility.getBaseApplication(this);
    }

}
