/*
 * Runs the blocking HttpUtil calls on a shared fixed pool of threads and hands each NetRet to a
 * NetCallback. Each public method returns right after submitting. The callback runs later on a
 * pool thread, not on the calling thread, so UI work inside it must be posted back to the main
 * thread. A null callback drops the result. The shorter overloads fill in "utf-8", parameter
 * encoding on, and null headers.
 */
package com.cc.util;

import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 异步的发送http请求的方法类
 */

public final class AsynHttpUtil {
    private AsynHttpUtil() {
    }

    /**
     * At most fifteen requests run at once; further submissions wait in the executor's unbounded
     * queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(15);// 设置最大线程数量 15

    public static void get(final String url, final String encoding, final boolean encodeParam, final NetCallback callBack) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Blocks this pool thread until HttpUtil returns.
                NetRet netRet = HttpUtil.get(url, encoding, encodeParam);
                if (callBack != null) callBack.callback(netRet);
            }
        });
    }

    public static void get(final String url, final String encoding, final NetCallback callBack) {
        get(url, encoding, true, callBack);
    }

    /**
     * Submits a task that itself calls the four-argument get, which submits again, so the request
     * runs in a second pool task with "utf-8" and encodeParam true.
     */
    public static void get(final String url, final NetCallback callBack) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                AsynHttpUtil.get(url, "utf-8", true, callBack);
            }
        });
    }

    public static void post(final String url, final Map<String, String> params,
                            final Map<String, String> headers,
                            final String encoding,final boolean encodeParam,
                            final NetCallback callBack) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Map form: params go to HttpUtil.post as name/value pairs, with headers that the
                // shorter overloads leave null.
                NetRet netRet = HttpUtil.post(url, params, headers, encoding,encodeParam, null);
                if (callBack != null) callBack.callback(netRet);
            }
        });
    }

    public static void post(final String url, final String strParams,
                            final Map<String, String> headers,
                            final String encoding,final boolean encodeParam,
                            final NetCallback callBack) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                // String form: strParams reaches HttpUtil.postStringParams already assembled,
                // unlike the map overload above.
                NetRet netRet = HttpUtil.postStringParams(url, strParams, headers, encoding,encodeParam, null);
                if (callBack != null) callBack.callback(netRet);
            }
        });
    }

    public static void post(String url, Map<String, String> params, String encoding, NetCallback callBack) {
        post(url, params, null, encoding,true, callBack);
    }

    public static void post(String url, Map<String, String> params, NetCallback callBack) {
        post(url, params, null, "utf-8",true, callBack);
    }

    public static void post(String url, String strParams, NetCallback callBack) {
        post(url, strParams, null, "utf-8",true, callBack);
    }

    // 上传文件
    public static void uploadStrParam(final String url, final String strParams,
                                      final Map<String, File> files, final NetCallback callBack) {
        pool.submit(new Runnable() {// 异步调用
            @Override
            public void run() {
                // Encoding is fixed to "utf-8"; strParams goes as one pre-built string alongside
                // the files map.
                NetRet netRet = HttpUtil.uploadStrParam(url, strParams, files,
                        "utf-8");
                if (callBack != null)
                    callBack.callback(netRet);
            }
        });
    }

    public static void upload(final String url,
                              final Map<String, String> textParams,
                              final Map<String, File> filesParams, final NetCallback callBack) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                // Text fields and files arrive as separate maps and go to HttpUtil.upload with
                // "utf-8".
                NetRet netRet = HttpUtil.upload(url, textParams, filesParams, "utf-8");
                if (callBack != null)
                    callBack.callback(netRet);
            }
        });
    }

}
