/*
 * Builds the JSON body of a request in fluent style. build() gives an empty instance, chained
 * setters and add() collect paging, sorting, token and free-form parameters, and toJson() flattens
 * them into one JSON object. File entries collected by addFile are kept apart, and toJson does not
 * write them.
 */
package com.sybetor.modle.entity;

import b.a.b.e;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求实体
 */
public class RequestParam implements Serializable {

    /**
     * ORDER_BY_DEFAULT, or any value other than the other two, makes toJson add no order key.
     */
    public final static int ORDER_BY_DEFAULT = 0;
    public final static int ORDER_BY_ASC = 1;
    public final static int ORDER_BY_DESC = 2;
    private static final long serialVersionUID = 2885612655477646866L;
    private String usertoken;
    private Map<String, Object> params;
    private Map<String, String> files;
    private Integer pageIndex;
    private Integer pageSize;
    private String sortBy;
    private int orderBy;

    /**
     * The private constructor makes build() the only way to get an instance.
     */
    private RequestParam() {

    }

    public static RequestParam build() {
        return new RequestParam();
    }

    /**
     * 添加请求参数
     * <p/>
     * key     变量名
     * value   变量值
     */
    public RequestParam add(String key, Object value) {
        // The map is created even when the pair below is dropped, so add(null, x) leaves params
        // non-null and empty.
        if (null == params) {
            params = new HashMap<String, Object>();
        }

        // A null key or value is skipped without error, and a repeated key replaces the earlier
        // value.
        if (key != null && value != null) {
            params.put(key, value);
        }

        return this;
    }

    /**
     * 添加文件
     *
     * @param key   变量名
     * @param value 变量值
     */
    public RequestParam addFile(String key, String value) {
        // Follows the same rules as add: the map is created on first use, null pairs are dropped
        // and a later duplicate key wins.
        if (null == files) {
            files = new HashMap<String, String>();
        }

        if (key != null && value != null) {
            files.put(key, value);
        }
        return this;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * 获取请求参数
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Replaces the whole map and discards the pairs added before; unlike the other setters it is
     * not chained.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * 排序方式
     */
    public String getSortBy() {
        return sortBy;
    }

    public String getUsertoken() {
        return usertoken;
    }

    /**
     * 排序方向 (默认 ORDER_BY_DEFAULT; ORDER_BY_ASC = 1; ORDER_BY_DESC =2; )
     */
    public RequestParam setOrderBy(int orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * 设置页码
     *
     * @param pageIndex 页码
     */
    public RequestParam setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    /**
     * 设置每页显示条数
     *
     * @param pageSize 每页显示条数
     */
    public RequestParam setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * 排序设置
     *
     * @param sortBy 排序方式
     */
    public RequestParam setSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public RequestParam setUsertoken(String usertoken) {
        this.usertoken = usertoken;
        return this;
    }

    /**
     * 把参数转换成JSON数据，失败时返回 null
     */
    public String toJson() {
        try {
            JSONObject reqObj = new JSONObject();
            // Paging goes out as startNo and offset, and a null value omits its key.
            if (null != pageIndex) {
                reqObj.put("startNo", pageIndex);
            }

            if (null != pageSize) {
                reqObj.put("offset", pageSize);
            }

            // sort, like token below, is written only when e.b returns true for the value.
            if (e.b(sortBy)) {
                reqObj.put("sort", sortBy);
            }

            if (orderBy == ORDER_BY_ASC) {
                reqObj.put("order", "ASC");
            } else if (orderBy == ORDER_BY_DESC) {
                reqObj.put("order", "DESC");
            }

            if (e.b(usertoken)) {
                reqObj.put("token", usertoken);
            }

            // Free-form params are written last, so a key such as order or token overrides the
            // value set above;
            // build().setPageIndex(1).setPageSize(20).setOrderBy(ORDER_BY_DESC).add("order","ASC")
            // gives startNo 1, offset 20 and order "ASC".
            if (null != params) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    reqObj.put(key, params.get(key));
                }
            }

            return reqObj.toString();
        } catch (JSONException ex) {
            return null;
        }
    }
}
