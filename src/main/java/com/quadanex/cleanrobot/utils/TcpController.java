package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The app's local TCP link to the robot (the robot's address comes from its Wi-Fi report). Each
 * frame the robot sends is a big-endian int cmd, an int length and that many bytes; every frame is
 * handed to the listener on the link's own thread.
 */
public class TcpController {

    private static final String TAG = "TcpController";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static TcpController sInstance;

    private String mIp;
    private int mPort;
    private OnConnectedListener mListener;
    private volatile Socket mSocket;

    private TcpController(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    /**
     * Creates the link to ip:port; getInstance returns it from then on.
     */
    public static synchronized void init(Context context, String ip, int port) {
        sInstance = new TcpController(ip, port);
    }

    public static synchronized TcpController getInstance() {
        return sInstance;
    }

    public void setOnConnectedListener(OnConnectedListener listener) {
        mListener = listener;
    }

    /**
     * Takes the address for the next start().
     */
    public void setAddress(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public boolean isConnect() {
        Socket socket = mSocket;
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * Connects on a thread of its own and reads frames until stop() or the robot closes the link.
     * Does nothing while connected or connecting.
     */
    public synchronized void start() {
        if (mSocket != null) {
            return;
        }
        String ip = mIp;
        int port = mPort;
        new Thread(() -> run(ip, port), TAG).start();
    }

    private void run(String ip, int port) {
        Socket socket = new Socket();
        synchronized (this) {
            if (mSocket != null) {
                return;
            }
            mSocket = socket;
        }
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            if (mListener != null) {
                mListener.onConnected();
            }
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int cmd = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (mListener != null) {
                    mListener.onReceiveData(data, cmd);
                }
            }
        } catch (IOException e) {
            LogUtils.i(TAG, "link to " + ip + ":" + port + " ended: " + e);
        } finally {
            close(socket);
            if (mListener != null) {
                mListener.onDisconnected();
            }
        }
    }

    public void stop() {
        Socket socket = mSocket;
        if (socket != null) {
            close(socket);
        }
    }

    private void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        if (mSocket == socket) {
            mSocket = null;
        }
    }
}
