package com.aldenex.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file of the app's site (the path of the address, from the server RequestSender uses)
 * into the RrjjFile folder under StorageUtil.getRootDir on a background thread and reports the
 * bytes read through a ProgressListener (called on that thread).
 */
public class FileDownUtil {
    public static final String DIR_NAME = "RrjjFile";

    private Context con;
    private volatile ProgressListener curDownValue;
    private volatile int downLoadFileSize;
    private volatile int fileSize;
    private volatile boolean finished;

    public interface ProgressListener {
        void setValue(int curValue, int maxValue);
    }

    public FileDownUtil(Context con) {
        this.con = con;
    }

    /**
     * The listener may be set after autoDown has started; if the download has already finished by
     * then, the final value is reported at once.
     */
    public void setCurDownValue(ProgressListener curDownValue) {
        this.curDownValue = curDownValue;
        if (finished && curDownValue != null) {
            curDownValue.setValue(downLoadFileSize, fileSize);
        }
    }

    public void autoDown(final String url, final String fileName) {
        finished = false;
        downLoadFileSize = 0;
        fileSize = 0;
        Thread th = new Thread() {
            public void run() {
                down(url, fileName);
            }
        };
        th.start();
    }

    private void down(String path, String fileName) {
        HttpURLConnection conn = null;
        FileOutputStream dos = null;
        InputStream dis = null;
        File outFile = null;
        try {
            File dir = new File(StorageUtil.getRootDir(con), DIR_NAME);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(RequestSender.url(con, path)).openConnection();
            dis = conn.getInputStream();
            int length = conn.getContentLength();
            outFile = new File(dir, fileName);
            dos = new FileOutputStream(outFile);
            byte[] temp = new byte[1024];
            int i;
            int done = 0;
            while ((i = dis.read(temp)) != -1) {
                dos.write(temp, 0, i);
                done += i;
                downLoadFileSize = done;
                // An unknown length (-1) is only reported once the whole file is in.
                if (length > 0) {
                    fileSize = length;
                    ProgressListener listener = curDownValue;
                    if (listener != null && done < length) {
                        listener.setValue(done, length);
                    }
                }
            }
            dos.flush();
            fileSize = done;
            finished = true;
            ProgressListener listener = curDownValue;
            if (listener != null) {
                listener.setValue(done, done);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dos != null) {
                outFile.delete();
            }
        } finally {
            try {
                if (dos != null) dos.close();
                if (dis != null) dis.close();
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
