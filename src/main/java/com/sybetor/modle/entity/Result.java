/*
 * Holds one server response: a status code, a message, the raw data string and extra paging
 * fields. parseJson reads the flag, msg and obj keys of the response, keeping obj as text so a
 * type-specific parser can read it later. It leaves content, totalNum, isReset and tag at their
 * defaults for callers to fill.
 */
package com.sybetor.modle.entity;

import b.a.b.e;

import org.json.JSONObject;

/**
 * 返回实体
 */
public class Result<T> {


    /**
     * Positive codes mark normal states and negative codes failures; parseJson only ever sets
     * SUCCESS, FAIL or ERROR.
     */
    public final static int STATUS_NULL = 0;
    public final static int STATUS_INIT = 100;
    public final static int STATUS_SUCCESS = 200;
    public final static int STATUS_GET = 300;

    public final static int STATUS_NO_NETWORK = -10000;
    public final static int STATUS_ERROR = -10001;
    public final static int STATUS_SERVER_ERROR = -10002;

    public final static int STATUS_NOT_LOGIN = -16;
    public final static int STATUS_NOT_UPDATE = -99;

    public final static int STATUS_FAIL = -200;
    public final static int STATUS_CACHE = 201;



    private int status;
    private String msg;
    private String data;
    private T content;
    private boolean isReset;
    //结果总数
    private int totalNum;
    private boolean successed;
    private int tag;


    public Result() {
    }

    /**
     * NO_NETWORK gets the network message; another non-success status gets the busy message only
     * when e.c(msg) holds, with msg still unset at this point.
     */
    public Result(int status) {
        this.status = status;
        if (status == STATUS_NO_NETWORK) {
            msg = "网络不给力！";
        } else if (status != STATUS_SUCCESS && e.c(msg)) {
            msg = "服务器繁忙...";
        }
    }

    public static Result parseJson(String result) {
        Result res = new Result();

        try {
            JSONObject obj = new JSONObject(result);

            // obj may be an object, array or scalar; toString keeps it as JSON text, and a missing
            // obj leaves data null.
            Object data = obj.opt("obj");
            if (null != data) {
                res.setData(data.toString());
            }
            res.setMsg(obj.optString("msg"));

            // Status follows the flag: true gives STATUS_SUCCESS (200), while false or a missing
            // flag gives STATUS_FAIL (-200).
            boolean successed = obj.optBoolean ("flag", false);
            res.setSuccessed(successed);

            res.setStatus(successed ? STATUS_SUCCESS : STATUS_FAIL);
        } catch (Exception ex) {
            res.setStatus(STATUS_ERROR);
            res.setMsg("数据格式错误！");
        }


        return res;
    }

    public T getContent() {
        return content;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public int getTag() {
        return tag;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public boolean isReset() {
        return isReset;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public String toString() {
        return "Result{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
