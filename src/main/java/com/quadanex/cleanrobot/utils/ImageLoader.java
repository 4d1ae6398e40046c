package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Map images of the robots: cleaning-record maps (by device and task) and saved-map thumbnails (by
 * device and map), kept in memory and as PNG files in the app's cache folder, plus a plain download.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final File mDir;
    private final LruCache<String, Bitmap> mCache = new LruCache<>(16);

    public ImageLoader(Context context) {
        mDir = new File(context.getCacheDir(), "map_images");
        mDir.mkdirs();
    }

    public void saveBitmap(int did, long taskId, Bitmap bitmap) {
        save("task_" + did + "_" + taskId, bitmap);
    }

    /** The record map saved for this device and task, or null. */
    public Bitmap getBitmap(int did, long taskId) {
        String key = "task_" + did + "_" + taskId;
        Bitmap bitmap = mCache.get(key);
        File file = new File(mDir, key + ".png");
        if (bitmap == null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                mCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public void saveMemoryBitmap(int devId, int mapId, Bitmap bitmap) {
        save("map_" + devId + "_" + mapId, bitmap);
    }

    private void save(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mCache.put(key, bitmap);
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtils.e(TAG, "save " + key, e);
        }
    }

    /** Drops the images held in memory; the files stay. */
    public void onDestroy() {
        mCache.evictAll();
    }

    /** Downloads and decodes an image; null when that fails. Blocks, so not on the main thread. */
    public static Bitmap downloadBitmap(String url) {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "downloadBitmap " + url, e);
            return null;
        }
    }
}
