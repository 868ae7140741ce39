package com.aldenex.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: the app's external files folder, or its internal one when no
 * external storage is mounted. Both are covered by the FileProvider paths.
 */
public class StorageUtil {

    /**
     * 根文件夹目录（不带结尾的 /）
     */
    public static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 根文件夹下的文件路径
     */
    public static String createFilePath(Context context, String fileName) {
        return getRootDir(context) + "/" + fileName;
    }
}
