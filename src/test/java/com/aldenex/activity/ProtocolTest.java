/*
 * Checks the request and reply protocol beneath the screens. A RequestParam's body is posted with
 * HttpUtil to the app's base_url, and Result parses the reply as success, failure or a format
 * error.
 */
package com.aldenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.cc.pojo.NetRet;
import com.cc.util.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request's round trip: RequestParam.getParamStr, the stand-in, Result's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    @After
    public void leaveScreens() {
        TestHost.leaveScreens();
    }

    private Result post(String path, RequestParam param) throws Exception {
        TestHost.server();
        // The URL is the base_url string resource followed by the path.
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url) + path;
        NetRet ret = HttpUtil.postStringParams(url, param.getParamStr(), null, "utf-8", true, null);
        // The HTTP status is 200 even for the failed login below; success or failure travels in
        // the reply's own status.
        assertEquals(200, ret.getCode());
        return new Result().parseJson(ret.getVal());
    }

    @Test
    public void listReplyIsDecryptedAndPaged() throws Exception {
        // Page index 0 with size 20 asks for the first page.
        Result r = post("product/list", RequestParam.build().setPageIndex(0).setPageSize(20));
        assertEquals(Result.STATUS_SUCCESS, r.getStatus());
        // A list reply's data is parsed a second time for the total count and the rows.
        Result list = Result.parseListJson(r.getData());
        assertTrue(list.getTotalNum() > 0);
        assertTrue(list.getList().contains("稳健消费一号"));
    }

    @Test
    public void failedFlagCarriesTheServersMessage() throws Exception {
        Result r = post("login/logon", RequestParam.build().add("loginName", "demo").add("password", "wrong"));
        assertEquals(Result.STATUS_FAIL, r.getStatus());
        assertTrue(r.getMsg().length() > 0);
    }

    @Test
    public void unreadableReplyIsAFormatError() {
        // A reply that isn't JSON gives STATUS_ERROR with the format message instead of throwing.
        Result r = new Result().parseJson("<html>busy</html>");
        assertEquals(Result.STATUS_ERROR, r.getStatus());
        assertEquals("数据格式错误！", r.getMsg());
        // A totalNum that isn't a number also yields STATUS_ERROR from the list parser.
        assertEquals(Result.STATUS_ERROR, Result.parseListJson("{\"container\":{\"totalNum\":\"x\"}}").getStatus());
    }
}
