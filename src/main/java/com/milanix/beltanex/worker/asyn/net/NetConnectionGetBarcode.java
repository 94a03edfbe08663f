/*
 * Sends a request for an image URL along with a local .jpg path for the response, and keeps that
 * File so the caller can find it later. PostData must run before getDownloadFile, because the path
 * is chosen inside PostData.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.Context;
import android.os.Environment;

import com.alvirel.net.NetConnectionThread;

import java.io.File;

public class NetConnectionGetBarcode extends NetConnectionThread {

    File saveFile = null;
    public NetConnectionGetBarcode(Context mContext, com.alvirel.netlib.NetConnectionThread.FRequestCallBack mCallback) {
        super(mContext, true, true, "正在获取图片，请稍候...", mCallback);
    }

    public void PostData(String urlString, String picName) {
        InitSavePath(picName);

        super.PostData(urlString,0,null, 2,null,saveFile.getAbsolutePath());
    }

    /**
     * Picks the public DCIM directory when external storage is mounted. It uses the app's internal
     * files directory when storage is unmounted or the DCIM lookup throws. The image then goes in
     * a UU_SaveImgs subfolder, so picName "abc" becomes .../UU_SaveImgs/abc.jpg.
     */
    private void InitSavePath(String picName){
        File savePath = null;


        String status = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(status)){
            try {
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if(!savePath.exists()){
                    savePath.mkdir();
                }
            } catch (Exception e) {
                savePath = null;
            }

        }
        if(savePath==null){
            savePath = mContext.getFilesDir();
        }
        savePath = new File(savePath,"UU_SaveImgs");
        if(!savePath.exists()){
            savePath.mkdir();
        }
        saveFile = new File(savePath,picName+".jpg");
    }

    public File getDownloadFile(){
        return saveFile;
    }
}
