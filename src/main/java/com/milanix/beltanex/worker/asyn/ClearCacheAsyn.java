/*
 * Deletes cached pictures and selected cache files on a background thread and reports the result
 * through a request callback. PostData starts the task. doInBackground runs clearCache and turns
 * its boolean into a ResponseCode, setting state and code to 1 on success. onPostExecute then
 * routes that code to onSuccess or onFailure on the UI thread. The deletion works only while
 * external storage is mounted.
 */
package com.milanix.beltanex.worker.asyn;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.alvirel.common.FileUtils;
import com.alvirel.netlib.BaseNetConnection;
import com.alvirel.netlib.NetConnectionThread;

import java.io.File;

public class ClearCacheAsyn extends AsyncTask<String, Integer, BaseNetConnection.ResponseCode> {

    Context mContext;
    NetConnectionThread.FRequestCallBack mCallback;

    public ClearCacheAsyn(Context context, NetConnectionThread.FRequestCallBack callBack) {
        mContext = context;
        mCallback = callBack;
    }

    /**
     * An AsyncTask instance can execute only once; a second PostData on the same object throws
     * IllegalStateException.
     */
    public void PostData() {
        execute();
    }

    @Override
    protected BaseNetConnection.ResponseCode doInBackground(String... params) {
        // Starts as an unknown error; on failure only the message is replaced.
        BaseNetConnection.ResponseCode mCode = BaseNetConnection.ResponseCode.UnKnownError();
        if (clearCache(mContext)) {
            mCode.setState(1);
            mCode.setCode(1);
            mCode.setMessage("清除成功");
        } else {
            mCode.setMessage("清除失败");
        }
        return mCode;
    }

    /**
     * 清除缓存图片和缓存文件
     */
    public boolean clearCache(Context context) {
        // The result starts true, so an unmounted card is reported as a success, and an exception
        // leaves the value from the last finished step.
        boolean isSuccess = true;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                File dcim = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                File download = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File appFile = FileUtils.getAppFile(context);
                if (dcim != null && dcim.exists()) {
                    isSuccess = deletePicture(dcim);
                }
                // The later passes run only if the DCIM pass succeeded. The downloads pass result
                // is ignored, so a failure there does not stop the cache-file pass.
                if (isSuccess && download != null && download.exists()) {
                    deletePicture(download);
                }
                if(isSuccess && appFile != null && appFile.exists()){
                    deleteCacheJson(appFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Walks the tree recursively and deletes files ending in .jpg, .jpeg, .png or .webp
     * (case-sensitive). Directories and other files are kept. The first failed delete returns
     * false and stops the walk.
     */
    public boolean deletePicture(File dir) throws Exception {
        if (dir == null || !dir.exists()) return true;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                int size = children.length;
                for (int i = 0; i < size; i++) {
                    File child = new File(dir, children[i]);
                    boolean success = deletePicture(child);
                    if (!success) {
                        return false;
                    }
                }
            }
        } else {
            String childName = dir.getName();
            if (childName.endsWith(".jpg") || childName.endsWith(".jpeg") || childName.endsWith(".png") || childName.endsWith(".webp")) {
                return dir.delete();
            }
            return true;
        }
        return true;
    }

    /**
     * Looks only at direct entries of dir and deletes the one named self_info_cache and any
     * starting with order_detial_cache. The first failed delete returns false.
     */
    public boolean deleteCacheJson(File dir) throws Exception {
        if (dir == null) return true;
        String[] children = dir.list();
        if (children != null) {
            int size = children.length;
            for (int i = 0; i < size; i++) {
                File child = new File(dir, children[i]);
                String childName = child.getName();
                if (childName.equals("self_info_cache") ||
                        childName.startsWith("order_detial_cache")) {
                    boolean isSuccess = child.delete();
                    if (!isSuccess) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(BaseNetConnection.ResponseCode aLong) {
        if (mCallback != null) {
            if (com.alvirel.net.NetConnectionThread.IsResultSuccess(aLong)) {
                mCallback.onSuccess(this, aLong);
            } else {
                mCallback.onFailure(this, aLong);
            }
        }
        super.onPostExecute(aLong);
    }

    /**
     * cancel(true) may interrupt the worker; a cancelled AsyncTask calls onCancelled instead of
     * onPostExecute, so the callback is not reached.
     */
    public void StopThread() {
        cancel(true);
    }

}
