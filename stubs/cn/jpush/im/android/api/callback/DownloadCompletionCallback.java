// Stand-in for the JPush IM (JMessage) SDK, written from the app's calls: result of fetching an image or voice file to local disk.
package cn.jpush.im.android.api.callback;

import java.io.File;

public abstract class DownloadCompletionCallback {
    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
