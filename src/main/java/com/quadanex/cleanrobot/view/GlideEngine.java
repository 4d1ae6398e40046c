/*
 * Adapts the picture selector's image engine to Glide. Grid and album thumbnails are decoded at a
 * fixed size and centre-cropped, and plain loads go straight into the view. The preview load goes
 * through a custom target so it can pick between two views and report loading state.
 * createGlideEngine hands out one shared instance, made on first call.
 */
package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads the picture selector's images (gallery grid, album covers, preview) with Glide.
 */
public class GlideEngine implements ImageEngine {

    /** Edge in pixels of the grid and album thumbnails. */
    private static final int THUMB_SIZE = 200;

    /**
     * Created lazily under the class lock; the engine keeps no other state, so one instance serves
     * every caller.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview: the bitmap goes to longImageView when the selector shows that one (long images),
     * else to imageView. The callback brackets the load.
     */
    @Override
    public void loadImage(Context context, String url, final ImageView imageView,
                          final SubsamplingScaleImageView longImageView,
                          final OnImageCompleteCallback callback) {
        // onShowLoading runs before the request starts; the ready and failed paths below both call
        // onHideLoading so the indicator does not stay up.
        if (callback != null) {
            callback.onShowLoading();
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // The long-image view is used only when it exists and is visible; a null or hidden
                // one falls back to the ordinary ImageView.
                if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // When Glide clears the target, the bitmap it delivered must no longer be shown,
                // so the view switches to the placeholder; the long-image view is left as it is.
                imageView.setImageDrawable(placeholder);
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // override and centerCrop give exactly THUMB_SIZE square, so a 4000 by 3000 photo becomes
        // a 200 by 200 thumbnail.
        Glide.with(context).asBitmap().load(url).override(THUMB_SIZE, THUMB_SIZE).centerCrop()
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(THUMB_SIZE, THUMB_SIZE).centerCrop().into(imageView);
    }
}
