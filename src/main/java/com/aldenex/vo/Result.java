/*
 * Wraps one API reply for the Android client as a numeric status, a message, a success flag and
 * raw payload strings that callers parse further. Each parse method builds a fresh Result from a
 * JSON string. It sets the status from the reply's "flag" boolean or, for replies without one,
 * from whether the expected keys parse. It copies nested JSON out as text into data or list. Any
 * exception during parsing is caught and turns the result into STATUS_ERROR with a fixed
 * format-error message, so callers always receive a Result instead of an exception.
 */
package com.aldenex.vo;

import Decoder.BASE64Decoder;

import android.content.Context;

import com.cc.pojo.BasePojo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.RSAUtils;
import com.aldenex.util.RsaLoad;

import java.security.PrivateKey;

import org.json.JSONObject;

/**
 * 安卓接口返回的结果集封装类
 * */
public class Result<T> extends BasePojo {
	/**为空.*/
	public static final int STATUS_NULL = 0;
	/**初始化.*/
	public static final int STATUS_INIT = 100;
	/**成功的状态码为200.*/
	public static final int STATUS_SUCCESS = 200;
	public static final int STATUS_CACHE = 201;
	public static final int STATUS_NOT_UPDATE = -99;
	/** 未登录状态 **/
	public static final int STATUS_NOT_LOGIN = -16;
	/**失败的状态码为-200.*/
	public static final int STATUS_FAIL = -200;
	public static final int STATUS_GET = 300;
	/**网络连接异常.*/
	public static final int STATUS_NO_NETWORK = -10000;
	/**接口返回解析分装错误状态码-10001.*/
	public static final int STATUS_ERROR = -10001;
	/**接口服务错误状态码-10002.*/
	public static final int STATUS_SERVER_ERROR = -10002;
	private Context context;
	/**
	 * Holds one of the STATUS_ constants; a new Result starts at 0, equal to STATUS_NULL, and
	 * keeps it when a parser finds none of its expected keys.
	 */
	private int status ;

	private String msg;
	/**
	 * Payload text, which differs by parser: the decrypted plaintext from parseJson, the productVo
	 * JSON text from parseObject, or the avatar name from parseHeadImg.
	 */
	private String data;
    /**
     * Raw JSON text of a paged "list" array, left unparsed so the caller can map it to its own
     * element type.
     */
    private String list;

    private boolean isReset; // 是否重置
    private int tag;
    private long flag;
    /**
     * Kept as the server's string; parseFundPosition reads the container only when this equals
     * "T".
     */
    private String showPosition; //是否显示基金仓位
    private int totalNum; //总记录数
	private T content;
    /**
     * Set separately from status, so after a caught exception it can still be true while status is
     * STATUS_ERROR; check status first.
     */
    private boolean successed; // 接口返回成功的数据标识

	/**
	 * 分装请求的状态码.
	 * */
	public Result(){

	}
	/**
	 * The network case always gets a fixed message. Any other non-success status gets the busy
	 * message only when msg is blank by MyStringUtil's test, and msg has not been assigned yet at
	 * this point.
	 */
	public Result(int status){
		this.status = status;
		if(status == STATUS_NO_NETWORK ){
			msg = "网络不给力！";
		}
		else if(status != STATUS_SUCCESS && MyStringUtil.isTrimBlank(msg)){
			msg = "网络繁忙...";
		}
	}

	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public T getContent() {
		return content;
	}
	public void setContent(T content) {
		this.content = content;
	}

	public boolean isReset() {
		return isReset;
	}
	public void setIsReset(boolean isReset) {
		this.isReset = isReset;
	}

    public boolean isSuccessed() {
        return successed;
    }
    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public String getList() {
		return list;
	}
	public void setList(String list) {
		this.list = list;
	}

	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}

	public long getFlag() {
		return flag;
	}
	public void setFlag(long flag) {
		this.flag = flag;
	}

    public String getShowPosition() {
        return showPosition;
    }
    public void setShowPosition(String showPosition) {
        this.showPosition = showPosition;
    }
    /**
     * Reads nothing from the receiver and returns a new Result, so the instance it is called on is
     * left unchanged. Keys are read in order: flag, then obj, then msg. If decryption throws, the
     * msg read is skipped and the catch replaces status and message, but successed keeps the value
     * taken from flag. For example, {"flag":true} with an obj that fails to decrypt ends with
     * successed true and status -10001.
     */
    public Result parseJson(String json){
        Result result = new Result();
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("flag")) {
                boolean b = obj.optBoolean("flag", false);
                result.setSuccessed(b);
                result.setStatus(b?Result.STATUS_SUCCESS:Result.STATUS_FAIL);
            }
            if(obj.has("obj")){
                Object obj2 = obj.opt("obj");
                // A missing, empty or whitespace-only obj skips decryption and leaves data null.
                // Otherwise the text is Base64-decoded to bytes first, because the decrypt call
                // takes raw ciphertext bytes.
                if(obj2!=null && MyStringUtil.isNotBlank(obj2.toString())) {
                    // 数据为 Base64 编码的 RSA 密文
                    PrivateKey key = RSAUtils.loadPrivateKey(RsaLoad.getInstance().getPubKeyStr());
                    BASE64Decoder decoder = new BASE64Decoder();
                    byte[] decodedData = decoder.decodeBuffer(obj2.toString());
                    String data = RSAUtils.decryptPrivateKey(decodedData, key);
                    result.setData(data);
                }
            }
            if (obj.has("msg")) {
                result.setMsg(obj.optString("msg"));
            }
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }
    /**
     * 解析分页列表
     * */
    public static Result parseListJson(String json2){
        // Success depends only on "container" being present; totalNum and list inside it are
        // optional. Without a container, status stays 0 and successed stays false.
        Result result = new Result();
        try {
            JSONObject obj = new JSONObject(json2);
            if(obj.has("container")){
                Object obj2 = obj.opt("container");
                if(obj2!=null ) {
                    // The container is re-parsed from its text, so a container that is not a JSON
                    // object makes this constructor throw, and the result becomes STATUS_ERROR.
                    JSONObject obj22 = new JSONObject(obj2.toString());
                    if(obj22.has("totalNum"))
                        result.setTotalNum(Integer.parseInt(obj22.optString("totalNum").toString()));
                    if(obj22.has("list"))
                        result.setList(obj22.optString("list").toString());
                }
                result.setSuccessed(true);
                result.setStatus(Result.STATUS_SUCCESS);
            }
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }
    /**
     * Same as parseListJson but for a reply whose totalNum and list sit at the top level. It
     * reports success whenever the string parses as an object, even when neither key is present.
     */
    public static Result parseListJson2(String json2){
        Result result = new Result();
        try {
            JSONObject obj2 = new JSONObject(json2);
            if(obj2.has("totalNum"))
                result.setTotalNum(Integer.parseInt(obj2.optString("totalNum").toString()));
            if(obj2.has("list"))
                result.setList(obj2.optString("list").toString());
            result.setSuccessed(true);
            result.setStatus(Result.STATUS_SUCCESS);
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }

    /**
     * 解析 productVo 数据
     * */
    public static Result parseObject(String json){
        Result result = new Result();
        try {
            JSONObject obj2 = new JSONObject(json);
            // Status changes only when productVo exists; otherwise status stays 0 and data stays
            // null.
            if(obj2.has("productVo")){
                result.setData(obj2.opt("productVo").toString());
                result.setSuccessed(true);
                result.setStatus(Result.STATUS_SUCCESS);
            }
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }

    /**
     * 分装历史成交
     * */
    public static Result parseDealHistoryResult(String json){
        Result result = new Result();
        try {
            JSONObject obj = new JSONObject(json);
            if(obj.has("obj")){
                // optJSONObject returns null when obj is not an object, and the next call on it
                // then throws a NullPointerException, which the catch turns into a format error.
                JSONObject obj2 = obj.optJSONObject("obj");
                JSONObject obj3 = obj2.optJSONObject("container");
                if (obj3 != null) {
                    JSONObject obj4 = new JSONObject(obj3.toString());
                    if (obj4.has("isReset")) {
                        // True only for the exact string "T"; a JSON true becomes "true" and so
                        // gives false.
                        boolean b = obj4.opt("isReset").toString().equals("T");
                        result.setIsReset(b);
                    }
                    if (obj4.has("totalNum")) {
                        int totalNum=Integer.parseInt(obj4.optString("totalNum").toString());
                        result.setTotalNum(totalNum);
                    }
                    if (obj4.has("list")) {
                        result.setList(obj4.optString("list").toString());
                    }
                }
            }
            // msg and flag are read after the container, so a failure inside it skips both. flag
            // is read last and decides the final status when parsing completes.
            if (obj.has("msg")) {
                result.setMsg(obj.optString("msg"));
            }
            if (obj.has("flag")) {
                boolean b = obj.optBoolean("flag", false);
                result.setSuccessed(b);
                result.setStatus(b?Result.STATUS_SUCCESS:Result.STATUS_FAIL);
            }
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }

    /**
     * 查询基金仓位
     * */
    public static Result parseFundPosition(String json){
        Result result = new Result();
        try {
            JSONObject obj2 = new JSONObject(json);
            if(obj2.has("isPositionShow"))
                result.setShowPosition(obj2.opt("isPositionShow").toString());
            // showPosition stays null when the key is absent, and "T".equals(null) is false, so
            // the container is skipped.
            if("T".equals(result.getShowPosition())){
                if (obj2.has("container")) {
                    Object obj3 = obj2.opt("container");
                    if (obj3 != null) {
                        JSONObject obj4 = new JSONObject(obj3.toString());
                        if (obj4.has("totalNum"))
                            result.setTotalNum(Integer.parseInt(obj4.optString("totalNum").toString()));
                        if (obj4.has("list"))
                            result.setList(obj4.optString("list").toString());
                    }
                }
            }
            // Success is set whether or not positions were shown or found, so callers must check
            // showPosition and list themselves.
            result.setSuccessed(true);
            result.setStatus(Result.STATUS_SUCCESS);
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }

    /**
     * 解析头像结果
     * */
    public Result parseHeadImg(String json){
        Result result = new Result();
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("flag")) {
                boolean b = obj.optBoolean("flag", false);
                result.setSuccessed(b);
                result.setStatus(b?Result.STATUS_SUCCESS:Result.STATUS_FAIL);
            }
            if (obj.has("obj")) {
                // obj must be an object with a "name" entry; otherwise a null comes back, the call
                // on it throws, and the result becomes STATUS_ERROR with data unset.
                result.setData(obj.optJSONObject("obj").opt("name").toString());
            }
            if (obj.has("msg")) {
                result.setMsg(obj.optString("msg"));
            }
        } catch (Exception e) {
            result.setStatus(Result.STATUS_ERROR);
            result.setMsg("数据格式错误！");
        }
        return result;
    }
}
