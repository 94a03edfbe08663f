// Stand-in for the iFlytek speech SDK, written from this app's calls: why speaking failed.
package com.iflytek.cloud;

public class SpeechError {
    private final int mCode;
    private final String mDescription;

    public SpeechError(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getErrorCode() { return mCode; }
    public String getErrorDescription() { return mDescription; }
}
