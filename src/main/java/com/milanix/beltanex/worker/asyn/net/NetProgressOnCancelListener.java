/*
 * Stops a network thread when the progress dialog it listens to is cancelled; once onDestroy drops
 * the reference, a later cancel does nothing and the thread is no longer held here.
 */
package com.milanix.beltanex.worker.asyn.net;

import android.content.DialogInterface;

import com.alvirel.net.NetConnectionThread;

/**
 * 网络进度框取消后停止线程
 */
public class NetProgressOnCancelListener implements DialogInterface.OnCancelListener {

    NetConnectionThread netConnectionThread;

    public NetProgressOnCancelListener(NetConnectionThread netConnectionThread) {
        this.netConnectionThread = netConnectionThread;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(netConnectionThread!=null){
            //取消网络连接
            netConnectionThread.StopThread();
        }
    }

    public void onDestroy(){
        this.netConnectionThread=null;
    }
}
