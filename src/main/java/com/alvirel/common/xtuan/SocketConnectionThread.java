/*
 * Opens a TCP socket to ip and port on its own thread with a 30-second connect timeout. The result
 * goes to SocketProtocolCallback: onConnection gets the connected socket, and a failure calls
 * onDisConnection. onDestroy closes and drops the socket, and can be called from another thread to
 * abort.
 */
package com.alvirel.common.xtuan;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 *  链接Socket线程
 */
public class SocketConnectionThread extends Thread {

    String ip;
    int port;
    Socket socketChannel;
    public SocketConnectionThread(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    boolean isRun;
    @Override
    public void run() {
        super.run();
        try {
            isRun = true;
            socketChannel = new Socket();
            socketChannel.connect(new InetSocketAddress(ip, port), 30 * 1000);
            Callback(1);
        } catch (Exception ex) {
            Callback(2);
            ex.printStackTrace();
        }
    }

    /**
     * State 1 means connected and state 2 means the connection failed.
     */
    private void Callback(int state) {
        switch (state) {
            case 1:
                if (socketProtocolCallback != null) {
                    socketProtocolCallback.onConnection(socketChannel);
                }
                break;
            case 2:
                // The isRun check lets onDisConnection fire at most once per run. This holds
                // because only this branch clears the flag.
                if (isRun) {
                    isRun = false;
                    if (socketProtocolCallback != null) {
                        socketProtocolCallback.onDisConnection();
                    }
                }
                break;
        }
    }

    public void onDestroy() {
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception ex) {

                ex.printStackTrace();
            }
            // Dropping the reference makes a repeated onDestroy call do nothing.
            socketChannel = null;
        }
    }

    public interface SocketProtocolCallback {
        void onConnection(Socket socket);

        void onDisConnection();
    }

    SocketProtocolCallback socketProtocolCallback;

    public void setSocketProtocolCallback(SocketProtocolCallback socketProtocolCallback) {
        this.socketProtocolCallback = socketProtocolCallback;
    }
}
