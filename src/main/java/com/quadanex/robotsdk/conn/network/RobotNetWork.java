package com.quadanex.robotsdk.conn.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.utils.LogUtils;
import com.quadanex.robotsdk.conn.callback.ContextBridgeCallBack;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.listener.OnResponseListener;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.cleanrobot.utils.OnConnectedListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The connection to the cloud: HTTP requests to Constants.HTTP_SERVER_URL, and one WebSocket to
 * Constants.WS_SERVER_URL over which the robots' pushes and map bytes arrive.
 * <p>
 * An HTTP reply is JSON {"code": int, "msg": String, "result": ...}; it reaches the registered
 * OnResponseListener as (request type, code, body). A text frame is JSON {"tag": String, "data":
 * {...}} and reaches it as onPushMessage(tag, data). A binary frame is a BinaryBean. The socket
 * tells the cloud whose pushes it wants with a text frame {"type": "auth", "token": String},
 * sent whenever the login token differs from the one it last sent. Everything is delivered on the
 * main thread.
 */
public class RobotNetWork {

    private static final String TAG = "RobotNetWork";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RobotNetWork sInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ContextBridgeCallBack mBridge;
    private OnResponseListener mResponseListener;
    private OnBinaryDataListener mBinaryDataListener;
    private OnConnectedListener mConnListener;
    private WebSocket mWebSocket;
    private String mSocketToken;
    private boolean mAutoReConnect;
    private boolean mDiscovering;
    private final List<Runnable> mWaiting = new ArrayList<>();

    public static synchronized RobotNetWork getInstance() {
        if (sInstance == null) {
            sInstance = new RobotNetWork();
        }
        return sInstance;
    }

    public void setContextBridgeCallBack(ContextBridgeCallBack bridge) {
        mBridge = bridge;
    }

    public ContextBridgeCallBack getContextBridgeCallBack() {
        return mBridge;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public void setOnResponseListener(OnResponseListener listener) {
        mResponseListener = listener;
    }

    /**
     * Clears the listener only if it is still the given one, so a screen pausing after the next
     * one resumed does not cut the next one off.
     */
    public void removeOnResponseListener(OnResponseListener listener) {
        if (mResponseListener == listener) {
            mResponseListener = null;
        }
    }

    public void setOnBinaryDataListener(OnBinaryDataListener listener) {
        mBinaryDataListener = listener;
    }

    /** Told when the socket opens and when it breaks. */
    public void setOnConnListener(OnConnectedListener listener) {
        mConnListener = listener;
    }

    public void setSocketAutoReConnect(boolean autoReConnect) {
        mAutoReConnect = autoReConnect;
    }

    /**
     * While the service URLs are being asked for, requests wait; when they are known (or the
     * asking failed) the waiting requests go out.
     */
    public void setDiscovering(boolean discovering) {
        List<Runnable> waiting;
        synchronized (this) {
            mDiscovering = discovering;
            if (discovering) {
                return;
            }
            waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        for (Runnable request : waiting) {
            request.run();
        }
    }

    /**
     * Posts JSON to HTTP_SERVER_URL + "/" + relPath. The reply reaches onResponse(requestCode,
     * code, body); a request that gets no reply reaches it with code -1.
     */
    public void sendRequestPacketByPost(String relPath, String json, int requestCode) {
        synchronized (this) {
            if (mDiscovering) {
                mWaiting.add(() -> sendRequestPacketByPost(relPath, json, requestCode));
                return;
            }
        }
        post(Constants.HTTP_SERVER_URL + "/" + relPath, json, requestCode);
    }

    public void post(String url, String json, int requestCode) {
        authSocket();
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "no server for " + url);
            deliver(requestCode, -1, "{\"code\":-1,\"msg\":\"no server\"}");
            return;
        }
        if (mBridge != null) {
            builder.header("authorization", String.valueOf(mBridge.getLoginToken()))
                    .header("id", String.valueOf(mBridge.getLoginUID()));
        }
        builder.header("traceId", String.valueOf(System.currentTimeMillis()));
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "post " + url + " failed", e);
                JsonObject body = new JsonObject();
                body.addProperty("code", -1);
                body.addProperty("msg", String.valueOf(e.getMessage()));
                deliver(requestCode, -1, body.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = -1;
                try {
                    code = JsonParser.parseString(body).getAsJsonObject().get("code").getAsInt();
                } catch (Exception e) {
                    LogUtils.e(TAG, "reply of " + url + " is not JSON: " + body);
                }
                deliver(requestCode, code, body);
            }
        });
    }

    /**
     * Hands a reply to the registered listener on the main thread; type 0 or less is dropped.
     */
    public void deliver(int type, int code, String body) {
        if (type <= 0) {
            return;
        }
        mMainHandler.post(() -> {
            if (mResponseListener != null) {
                mResponseListener.onResponse(type, code, body);
            }
        });
    }

    /**
     * Opens the socket to the given URL, closing the one open before.
     */
    public synchronized void connectWebSocket(String url) {
        closeWebSocket();
        mSocketToken = null;
        mWebSocket = mClient.newWebSocket(new Request.Builder().url(url).build(), new SocketListener(url));
    }

    public synchronized void closeWebSocket() {
        if (mWebSocket != null) {
            mWebSocket.close(1000, "closed by the app");
            mWebSocket = null;
        }
    }

    /**
     * Tells the cloud, once per token, whose pushes this socket is to carry.
     */
    private synchronized void authSocket() {
        if (mWebSocket == null || mBridge == null) {
            return;
        }
        String token = mBridge.getLoginToken();
        if (!TextUtils.equals(token, mSocketToken)) {
            JsonObject auth = new JsonObject();
            auth.addProperty("type", "auth");
            auth.addProperty("token", token == null ? "" : token);
            mWebSocket.send(auth.toString());
            mSocketToken = token;
        }
    }

    private class SocketListener extends WebSocketListener {
        private final String mUrl;

        SocketListener(String url) {
            mUrl = url;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            authSocket();
            mMainHandler.post(() -> {
                if (mConnListener != null) {
                    mConnListener.onConnected();
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            dropSocket(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            dropSocket(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                String tag = frame.get("tag").getAsString();
                String data = frame.get("data").toString();
                mMainHandler.post(() -> {
                    if (mResponseListener != null) {
                        mResponseListener.onPushMessage(tag, data);
                    }
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "bad push " + text, e);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            BinaryBean bean = new BinaryBean(bytes.toByteArray());
            mMainHandler.post(() -> {
                if (mBinaryDataListener != null) {
                    mBinaryDataListener.onBinaryData(bean);
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogUtils.e(TAG, "socket failure " + t);
            dropSocket(webSocket);
        }

        private void dropSocket(WebSocket webSocket) {
            synchronized (RobotNetWork.this) {
                if (webSocket != mWebSocket) {
                    return;
                }
                mWebSocket = null;
            }
            mMainHandler.post(() -> {
                if (mConnListener != null) {
                    mConnListener.onDisconnected();
                }
            });
            if (mAutoReConnect) {
                mMainHandler.postDelayed(() -> connectWebSocket(mUrl), 2000);
            }
        }
    }
}
