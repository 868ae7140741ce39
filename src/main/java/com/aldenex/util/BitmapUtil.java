package com.aldenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: fetch one from the net, shrink it, write it to a file or to the gallery.
 */
public class BitmapUtil {

    /** compressImage lowers the JPEG quality until the data is at most this many bytes. */
    private static final int MAX_COMPRESSED_BYTES = 100 * 1024;

    private static final int TIMEOUT_MS = 10000;

    /** returnBitmap waits no longer than this, well within what a main thread may be held. */
    private static final int WAIT_MS = 3000;

    private BitmapUtil() {
    }

    /**
     * Fetches the image at uri (http or https) and waits for it at most WAIT_MS. The fetch runs on
     * its own thread, so this may be called from the main thread. Null when the address is not
     * http(s) or the image cannot be had in that time.
     */
    public static Bitmap returnBitmap(Uri uri) {
        final String url = uri == null ? null : uri.toString();
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        final Bitmap[] result = new Bitmap[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = download(url);
            }
        });
        thread.start();
        try {
            thread.join(WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 (not below 10) until it
     * fits in 100 KB, and decodes the result.
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_COMPRESSED_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * Writes the bitmap as JPEG to the file path, or to fileName inside the folder path when
     * fileName is given. Missing folders are made. False when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = fileName == null ? new File(path) : new File(path, fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the bitmap to the phone's picture gallery, named by the current time. Null when the
     * gallery refused it, otherwise the new image's content address.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        String name = String.valueOf(System.currentTimeMillis());
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
    }

    /**
     * Fetches and decodes the image at url on the calling thread. Null on any failure.
     */
    static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
