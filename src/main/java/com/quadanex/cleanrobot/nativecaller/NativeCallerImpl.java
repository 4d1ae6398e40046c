package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the legacy numeric command set of NativeCaller: a handler on the main thread for
 * posting UI work, and one reusable parameter list for invokeNative.
 */
public class NativeCallerImpl {

    private static final String TAG = "NativeCallerImpl";
    private static final NativeCallerImpl INSTANCE = new NativeCallerImpl();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> mListParams = new ArrayList<>();

    public static NativeCallerImpl getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The shared parameter list, emptied for the next command.
     */
    public ArrayList<String> getListParams() {
        mListParams.clear();
        return mListParams;
    }

    /**
     * Legacy numeric commands went to the old native transport, which this app no longer has;
     * every screen sends its requests through MasterRequest or MasterCaller instead, so these are
     * only logged.
     */
    public void invokeNative(Context context, int cmd, List<String> params) {
        LogUtils.i(TAG, "legacy command " + cmd + " " + params + " has no transport");
    }
}
