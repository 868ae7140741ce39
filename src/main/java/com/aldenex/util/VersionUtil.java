/*
 * Downloads an update APK on a worker thread and reports byte progress through DownloadListener2.
 * When the download finishes it installs the APK, or on Android O and later without install
 * permission it calls setInstallApp so the caller can act. It also reads the app's version code
 * and name and clears local data. setCurDownValue must be called before autoDown, because the
 * download and install steps call the listener without a null check.
 */
package com.aldenex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.aldenex.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUtil {
    private Context con;

    public interface DownloadListener2 {
        /**
         * Called on the download thread, not the UI thread, with the bytes received so far and the
         * total length.
         */
        void setValue(int def, int max);

        void setInstallApp();
    }

    private DownloadListener2 curDownValue;
    private int downLoadFileSize;

    public void setCurDownValue(DownloadListener2 curDownValue) {
        this.curDownValue = curDownValue;
    }

    public VersionUtil(Context con) {
        this.con = con;
    }

    /**
     * Returns at once; the download and install both run on the new thread.
     */
    public void autoDown(final String tpath) {
        Thread th = new Thread() {
            public void run() {
                down(tpath);
            }
        };
        th.start();
    }

    private void down(String path) {
        // The URL is the file_url string resource plus path. The file is written to app-update.apk
        // in the StorageUtil root directory, replacing any earlier download.
        String url = con.getString(R.string.file_url) + path;
        FileOutputStream dos = null;
        InputStream dis = null;
        HttpURLConnection http = null;
        try {
            String fileName = StorageUtil.getRootDir(con) + "/app-update.apk";
            dos = new FileOutputStream(fileName);
            URL url2 = new URL(url);
            // From here on, inside this block, con means the HTTP connection and hides the Context
            // field.
            HttpURLConnection con = (HttpURLConnection) url2.openConnection();
            http = con;
            dis = con.getInputStream();
            int i;
            // Is -1 when the server sends no length, and in that case no progress is reported.
            int fileSize = con.getContentLength();
            byte[] temp = new byte[1024];
            downLoadFileSize = 0;
            while ((i = dis.read(temp)) != -1) {
                dos.write(temp, 0, i);
                downLoadFileSize += i;
                if (fileSize != -1) {
                    // For example, a 3000-byte file read in full 1024-byte chunks reports 1024,
                    // 2048, then 3000 against a total of 3000.
                    curDownValue.setValue(downLoadFileSize, fileSize);
                }
            }
            dos.flush();
            dos.close();
            // Installation starts only after the whole file is written. Any exception skips it and
            // is only printed.
            checkIsAndroidO();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dis != null) dis.close();
            } catch (IOException ignored) {
            }
            try {
                if (dos != null) dos.close();
            } catch (IOException ignored) {
            }
            if (http != null) http.disconnect();
        }
    }

    public void installApkFile() {
        String fileName = StorageUtil.getRootDir(con) + "/app-update.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file Uri cannot be passed to another app, so a FileProvider content Uri
        // with read permission is used. Its authority must match a FileProvider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//增加读权限
            Uri apkUri = FileProvider.getUriForFile(con, "com.aldenex.fileprovider", new File(fileName));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            // setFlags replaces all flags, so only this branch adds NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setAction(Intent.ACTION_VIEW);
        con.startActivity(intent);
    }

    public void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When install permission is missing, the listener's setInstallApp is called instead
            // of installing.
            boolean b = con.getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApkFile();
            } else {
                curDownValue.setInstallApp();
            }
        } else {
            installApkFile();
        }
    }

    public int getVersionCode() {
        // Returns 0 if the package cannot be found.
        int versionCode = 0;
        PackageManager manager = con.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(con.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public String getVersionName() {
        PackageManager manager = con.getPackageManager();
        // "1.0.0" is the fallback. This method adds a label prefix, while getVersionName2 returns
        // the bare name.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(con.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "当前版本 " + versionName;
    }
    public String getVersionName2() {
        PackageManager manager = con.getPackageManager();
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(con.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public void deleteDB() {
        DatabaseCleaner.clearDatabase(con);//清楚本地缓存信息
        DatabaseCleaner.cleanInternalCache(con);
    }
}
