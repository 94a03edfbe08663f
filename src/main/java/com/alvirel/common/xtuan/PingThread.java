/*
 * Sends a one-byte zero heartbeat over a socket every sleepTime milliseconds until a timeout, a
 * closed socket, a write failure or onDestroy stops the loop. The two static timestamps are shared
 * with ReceiverThread, which updates lastPingRespTime whenever it reads a zero byte. Once the loop
 * ends, onClose is reported to the callback.
 */
package com.alvirel.common.xtuan;

import android.os.SystemClock;

import java.io.OutputStream;
import java.net.Socket;

/**
 *  Ping发送线程
 */
public class PingThread extends Thread {

    Socket socket;
    long timeOut;
    long sleepTime;
    volatile boolean isRun;
    public PingThread(Socket socket, long sleepTime, long timeOut) {
        this.socket = socket;
        this.sleepTime = sleepTime;
        this.timeOut = timeOut;
        this.isRun = true;
        // Both times are reset to now, so a new thread starts with no unanswered ping.
        lastPingSendTime =  SystemClock.elapsedRealtime();
        lastPingRespTime = lastPingSendTime;
    }
    //上一个心跳发送时间
    public static volatile long lastPingSendTime = 0L;
    //上一个心跳回复时间
    public static volatile long lastPingRespTime = 0L;

    @Override
    public void run() {
        super.run();
        byte[] p = new byte[1];
        p[0] = 0;
        // On timeout the loop flag is cleared and continue exits the loop. onClose below therefore
        // runs however the loop ended.
        while (isRun) {
            if (CheckTimeOut()) {
                isRun = false;
                continue;
            }
            Ping(p);
            try {
                Thread.sleep(sleepTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (onPingCallback != null) {
            onPingCallback.onClose();
        }
    }

    //检测是否超时
    private boolean CheckTimeOut() {
        if (lastPingSendTime > lastPingRespTime) {
            if (timeOut > 0L) {
                long timeDifference = SystemClock.elapsedRealtime() - lastPingRespTime;
                return timeDifference > timeOut;
            }
        }
        return false;
    }
    //PING发送
    private void Ping(byte[] p) {
        try {
            if (!socket.isClosed()) {
                lastPingSendTime = SystemClock.elapsedRealtime();
                OutputStream stream = socket.getOutputStream();
                // The write locks the socket's output stream, the same lock ProductThread takes,
                // so the heartbeat byte cannot land inside a data frame.
                synchronized (stream) {
                    stream.write(p);
                }
                if (onPingCallback != null) {
                    onPingCallback.onPingCallback(true);
                }
            } else {
                isRun = false;
            }
        } catch (Exception ex) {
            isRun = false;
            if (onPingCallback != null) {
                onPingCallback.onPingCallback(false);
            }
            ex.printStackTrace();
        }
    }

    public void onDestroy() {
        isRun = false;
    }

    public interface onPingCallback {
        void onPingCallback(boolean isSuccess);
        void onClose();
    }
    onPingCallback onPingCallback;
    public void setOnPingCallback(onPingCallback onPingCallback) {
        this.onPingCallback = onPingCallback;
    }

}
