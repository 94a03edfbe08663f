/*
 * Writes one SocketHead's bytes to a socket on its own thread and reports the result with the same
 * SocketHead. Calling PostData stores the data and starts the thread, so each instance can post
 * only once. Java rejects a second start() on the same thread.
 */
package com.alvirel.common.xtuan;

import android.util.Log;

import java.io.OutputStream;
import java.net.Socket;

/**
 *  写入生产线程
 */
public class ProductThread extends Thread {

    Socket socket;
    SocketHead socketHead;
    onCallback onCallback;
    public ProductThread(Socket socket) {
        this.socket = socket;
    }

    public void PostData(SocketHead socketHead, onCallback onCallback ) {
        this.socketHead = socketHead;
        this.onCallback = onCallback;
        start();
    }

    @Override
    public void run() {
        super.run();
        boolean isSuccess = writeData(socketHead);
        if (onCallback != null) {
            onCallback.onCallback(isSuccess,socketHead);
        }
    }

    //写入数据
    private boolean writeData(SocketHead socketHead) {
        // A null or empty byte array counts as success without writing. Only a closed socket or an
        // exception returns false.
        boolean isSuccess = false;
        try {
            if (!socket.isClosed()) {
                byte[] bs = socketHead.getByte();
                if (bs != null && bs.length > 0) {
                    OutputStream stream = socket.getOutputStream();
                    // This locks the output stream shared with PingThread, so the frame is written
                    // and flushed without a heartbeat byte inside it.
                    synchronized (stream) {
                        stream.write(bs);
                        stream.flush();
                    }
                }
                isSuccess = true;
            } else {
                Log.e("Finals","链接关闭");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }

    public interface onCallback {
        void onCallback(boolean isSuccess,SocketHead sh);
    }
}
