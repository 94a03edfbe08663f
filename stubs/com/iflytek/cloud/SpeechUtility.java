// Stand-in for the iFlytek speech SDK, written from this app's calls: the process-wide handle that must exist before a
// SpeechSynthesizer is created.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) sUtility = new SpeechUtility();
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }

    public boolean destroy() {
        synchronized (SpeechUtility.class) {
            if (sUtility == this) sUtility = null;
        }
        return true;
    }
}
