package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.quadanex.cleanrobot.R;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;

/**
 * Downloads a new app package with a progress dialog and hands it to the system installer.
 */
public class DownloadUtils {

    /**
     * size is the package's size in bytes as the update check gave it, used for the progress
     * when the server sends no length.
     */
    public void downloadApk(Activity activity, String url, int size) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.setting_has_new_version));
        EasyHttp.downLoad(url).saveName("update.apk").execute(new DownloadProgressCallBack<String>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                long total = contentLength > 0 ? contentLength : size;
                dialog.setProgress(total > 0 ? (int) (bytesRead * 100 / total) : 0);
            }

            @Override
            public void onComplete(String path) {
                dialog.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
            }

            @Override
            public void onError(ApiException e) {
                dialog.dismiss();
                RobotToast.getInstance(activity).show(activity.getString(R.string.network_error));
            }
        });
    }
}
