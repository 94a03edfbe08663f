/*
 * Supplies the invite QR bitmaps and reward rule strings, reading driver and user values from the
 * application's base user info config. The two bitmap methods encode the configured recommend URLs
 * through Utility.createQRImage with a size argument of 10. They return null if anything in that
 * call throws, including the Activity cast when the context is not an Activity. The rule getters
 * return config strings unchanged.
 */
package com.alvirel.activity.newres;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.milanix.beltanex.lib.util.Utility;
import com.milanix.beltanex.worker.BaseApplication;

public class InviteQRProcess {
    Context mContext;
    BaseApplication mApp = null;

    public InviteQRProcess(Context context) {
        mContext = context;
        mApp = Utility.getBaseApplication(context);
    }

    public Bitmap getDriverBitmap() {
        Bitmap mBitmap = null;
        // Any exception is swallowed here, so callers must handle a null bitmap.
        try {
            mBitmap = Utility.createQRImage((Activity) mContext,
                    mApp.getBaseUserInfoConfig().getRecommendDriverUrl(), 10);
        } catch (Exception e) {
        }
        return mBitmap;
    }

    public Bitmap getUserBitmap() {
        Bitmap mBitmap = null;
        try {
            mBitmap = Utility.createQRImage((Activity) mContext,
                    mApp.getBaseUserInfoConfig().getRecommendUserUrl(), 10);
        } catch (Exception e) {
        }
        return mBitmap;
    }

    public String getDriverRule() {
        return mApp.getBaseUserInfoConfig().getRecommendDriverRule();
    }

    public String getDriverRuleInfo() {
        return mApp.getBaseUserInfoConfig().getRecommendDriverRuleInfo();
    }

    public String getUserRule() {
        return mApp.getBaseUserInfoConfig().getRecommendUserRule();
    }

    public String getUserRuleInfo() {
        return mApp.getBaseUserInfoConfig().getRecommendUserRuleInfo();
    }

}
