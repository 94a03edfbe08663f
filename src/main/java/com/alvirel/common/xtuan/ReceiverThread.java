/*
 * Reads framed messages from a socket until the stream ends or an exception occurs. Each frame
 * starts with one marker byte. A zero byte is a heartbeat, which updates
 * PingThread.lastPingRespTime. 0xFF starts a 10-byte header, parsed with securtKey, followed by a
 * body whose length the header gives. Each outcome goes to the onReceiveData listener, but only
 * while isRun is true, so nothing is reported after onDestroy.
 */
package com.alvirel.common.xtuan;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 *  数据接收线程
 */
public class ReceiverThread extends Thread {

    Socket socket;
    volatile boolean isRun;
    String securtKey;
    public ReceiverThread(Socket socket) {
        this.socket = socket;
        this.isRun = true;
    }

    /**
     * The key is passed to SocketHead.ParseSocketHead, so it must be set before the first data
     * frame arrives. Until then null is passed.
     */
    public void setSecurtKey(String securtKey){this.securtKey = securtKey;}

    @Override
    public void run() {
        super.run();
       ReadData();
    }

    private void ReadData() {
        byte[] tempBuffer = new byte[1024*4];
        try {
            InputStream inputStream = socket.getInputStream();
            // The loop reads one marker byte at a time. End of stream ends the loop with no
            // callback.
            while (inputStream.read(tempBuffer, 0, 1) != -1) {
                if (tempBuffer[0] == 0) {
                    //心跳包
                    PingThread.lastPingRespTime = SystemClock.elapsedRealtime();
                    Log.i("Finals","心跳");
                } else if (tempBuffer[0] == (byte) 0xFF) {
                    Log.i("Finals","数据");
                    int headSize = 10;
                    //读取头部
                    byte[] headBytes = readSizeData(tempBuffer, 1, inputStream, headSize);
                    SocketHead socketHead = SocketHead.ParseSocketHead(headBytes,securtKey);
                    //解析头部
                    if (socketHead != null) {
                        int contentSize = socketHead.getTotalLength();
                        // The body length must be from 1 to 5242880 minus 1 bytes. Any other value
                        // closes the socket and reports error 3.
                        if (contentSize > 0 && contentSize < 5 * 1024 * 1024) {
                            byte[] dataBytes = readSizeData(tempBuffer, 0, inputStream, contentSize);
                            socketHead.setData(dataBytes);
                            if (onReceiveData != null && isRun) {
                                onReceiveData.onReceiveData(socketHead);
                            }
                        } else {
                            socket.close();
                            if (onReceiveData != null && isRun) {
                                onReceiveData.onError(3, "数据长度不正确");
                            }
                        }
                    } else {
                        if (onReceiveData != null && isRun) {
                            onReceiveData.onError(2, "数据格式不正确");
                        }
                    }
                } else {
                    if (onReceiveData != null && isRun) {
                        onReceiveData.onError(1, "未知数据");
                    }
                }
            }
        } catch (Exception ex) {
            // Error codes are 1 for an unknown marker, 2 for an unparsable header, 3 for a bad
            // length and 5 for other exceptions. A SocketException instead clears isRun and calls
            // onClose at most once.
            if (ex instanceof SocketException) {
                if (onReceiveData != null && isRun) {
                    isRun = false;
                    onReceiveData.onClose();
                }
            } else {
                if (onReceiveData != null && isRun) {
                    onReceiveData.onError(5, "未知异常");
                }
            }
            ex.printStackTrace();
        }
    }

    /**
     * The method reads exactly headSize bytes unless the socket closes or the stream ends first.
     * When the size fits the 4096-byte buffer, bytes land in the buffer at tempIndex and the full
     * 4096-byte buffer is returned. For example, a 100-byte body fills positions 0 to 99 of a
     * 4096-length array. Larger sizes are read in chunks into a byte stream and returned exactly.
     * For example, 10000 bytes arrive as reads of up to 4096, 4096 and 1808.
     */
    private byte[] readSizeData(byte[] tempBuffer, int tempIndex, InputStream inputStream, int headSize) throws IOException {
        if (headSize <= tempBuffer.length) {
            int i = 0;
            do {
                if (socket.isClosed()) {
                    break;
                }
                // The read asks only for the bytes still missing, because read may return fewer
                // than requested.
                int len = inputStream.read(tempBuffer, tempIndex + i, headSize - i);
                if (len < 0) {
                    break;
                }
                i += len;
            } while (i < headSize);
        } else {
            int i = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                if (socket.isClosed()) {
                    break;
                }
                // 只读取本条数据剩余的字节，且只写入实际读到的字节
                int len = inputStream.read(tempBuffer, tempIndex, Math.min(tempBuffer.length, headSize - i));
                if (len < 0) {
                    break;
                }
                baos.write(tempBuffer, 0, len);
                i += len;
                if (i >= headSize) {
                    break;
                }
            }
            baos.close();
            tempBuffer = baos.toByteArray();
        }
        return tempBuffer;
    }

    public void onDestroy() {
        isRun = false;
    }

    /**
     * onClose comes only from a SocketException, not from end of stream.
     */
    public interface onReceiveData {
        void onReceiveData(SocketHead receiverSocketHead);
        void onError(int code, String msg);
        void onClose();
    }
    onReceiveData onReceiveData;
    public void setOnReceiveData(onReceiveData onReceiveData) {
        this.onReceiveData = onReceiveData;
    }

}
