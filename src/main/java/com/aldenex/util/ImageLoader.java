package com.aldenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads network images into ImageViews. The view shows the default image at once; the download
 * runs on a background thread and the picture is put in on the main thread.
 */
public class ImageLoader {

    private final int defaultResId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is not kept; the view's own resources are used.
     *
     * @param defaultResId drawable shown while loading and when the image cannot be had
     */
    public ImageLoader(Context context, int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /**
     * A blank url leaves the default image. When the same view is given a newer url before the
     * older one has arrived, only the newer image is shown.
     */
    public void loadImage(final String url, final ImageView imageView) {
        imageView.setImageResource(defaultResId);
        imageView.setTag(url);
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.download(url);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
