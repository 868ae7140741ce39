/*
 * Wraps the chat endpoints for one product: sending a message, reading the newest message, the
 * message count or a page of history from the server, and paging through messages stored on the
 * device. Each request goes through RequestSender with a MyCallback holding the path and an
 * optional flag. The callback parses the reply into a Result, tags it with this instance's
 * hashCode and posts it on the default EventBus under a topic chosen from the path and the flag.
 * Replies read with flags 1995 and 1996 are inserted into the per-product MessageDb, which
 * localDbMsg later reads page by page.
 */
package com.aldenex.api;

import android.content.Context;

import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.db.MessageDb;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.MessageInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.UserMessage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;

/**
 * 消息接口
 */
public class MessageApi {

    private static final String TAG = "MessageApi";
    /**
     * 本地消息：起始位置
     */
    private int pageIndex = 0;

    /**
     * Rows per local page: after localDbMsg(true) the next three false calls read from rows 10, 20
     * and 30, because the index is advanced before the read.
     */
    private int pageSize = 10;
    /**
     * 客服消息：起始位置
     */
    private int serviceIndex = 0;

    /**
     * Page size for server history; Messagelogs(…, true, …) requests index 0, and each later false
     * call requests 20, then 40, and so on.
     */
    private int serviceSize = 20;

    private int temp = -1;
    /**
     * 项目ID
     */
    private String productid;

    /**
     * The token is read each time a request is built, not once here.
     */
    private UserInfo userInfo = UserInfo.getInstance();
    /**
     * 消息
     */
    public MessageDb db;
    private static final ExecutorService SHARED_POOL = Executors.newFixedThreadPool(3);
    private final ExecutorService cachedThreadPool;
    private Context context;
    /**
     * 当前项目的当前消息
     */
    private final MessageInfo messageInfo;
    private boolean errorCount;

    /**
     * 构造器
     */
    public MessageApi(String productid, Context context) {
        // productid must parse as a long, or Long.parseLong throws NumberFormatException and
        // construction fails; "12" gives a database named "productid12", so each product has its
        // own store.
        this.productid = productid;
        db = new MessageDb(context, "productid" + productid);
        // MessageInfo is a singleton, so the product id it holds is the one from the most recently
        // constructed MessageApi.
        messageInfo = MessageInfo.getInstance();
        messageInfo.setProductid(Long.parseLong(productid));
        this.context = context;
        // Runs localDbMsg reads off the caller's thread, with at most three running at once
        // across all instances.
        cachedThreadPool = SHARED_POOL;
    }

    /**
     * 用户发送消息
     */
    public void sendMessage(String productId, String msg) {
        // No flag is passed, so the callback's flag stays 0 and a successful chat/send reply is
        // posted unchanged under "chat/send".
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("productId", productId)
                .add("msg", msg);
        param.setContext(context);
        request("chat/send", param);

    }

    /**
     * 用户最新接受消息  action
     */
    public void receiveMessage(String productId, long flag) {
        // Asks for one newest item (startNo 0, offset 1) sorted on createTime; what happens to the
        // reply depends on flag, e.g. 1995 stores it and posts under
        // PATH_USER_RECEIVE_OTHER_SEND_MESSAGE.
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("productId", productId)
                .add("sort", "createTime")
                .setOrderBy(2)
                .add("startNo", 0)//从啥开始获取
                .add("offset", 1);
        param.setContext(context);
        request("chat/read", param,flag);
    }

    /**
     * 用户消息数量
     */
    public void getServiceMsgNum(String productId, long flag) {
        // Same endpoint and window as receiveMessage but without a sort; with flag 1997 or 1998
        // the callback posts only the total count.
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("productId", productId)
                .add("startNo", 0)//从啥开始获取
                .add("offset", 1);
        param.setContext(context);
        request("chat/read", param,flag);
    }


    /**
     * 服务消息logs
     */
    public void Messagelogs(String productId, boolean updat, long flag) {
        // true restarts history at 0; false moves on one page before the request is built, so the
        // first call should pass true or page 0 is skipped.
        if (updat) {
            serviceIndex = 0;
        } else {
            serviceIndex += serviceSize;
        }
        RequestParam param = RequestParam.build()
                .setUsertoken(userInfo.getUserToken())
                .add("productId", productId)
                .setPageIndex(serviceIndex)
                .setOrderBy(2)
                .setSortBy("createTime")
                .setPageSize(serviceSize);
        param.setContext(context);
        request("chat/read", param,flag);
    }

    private void request(final String path, RequestParam param) {
        RequestSender.send(path, param, new MyCallback(path));
    }

    private void request(final String path, RequestParam param, final long flag) {
        RequestSender.send(path, param, new MyCallback(path, flag));
    }

    /**
     * One instance per request; path starts as the endpoint and is reassigned in callback to the
     * EventBus topic.
     */
    private class MyCallback extends NetCallback {
        private String path;
        private long flag;

        public MyCallback(String path, long flag) {
            this.flag = flag;
            this.path = path;
        }

        public MyCallback(String path) {
            this.path = path;
        }

        /**
         * 消息获取 返回消息
         */
        @Override
        public void callback(NetRet value) {
            // Transport failures post the raw value under the endpoint path, with no flag mapping
            // and no tag.
            if (value.getCode() != 200) { //这里表示错误
                EventBus.getDefault().post(value.getVal(), path);
            } else {
                Result result = new Result();
                result.setContext(context);
                result = result.parseJson(value.getVal());
                // Subscribers can compare this tag with an instance's hashCode to keep only
                // replies to their own MessageApi.
                result.setTag(MessageApi.this.hashCode());
                if (!result.isSuccessed()) {
                    // Failures get the same topic as successes for the same flag, so a subscriber
                    // sees both outcomes in one place; a flag outside the four listed leaves the
                    // topic "chat/read".
                    if (path == "chat/read") {
                        if (flag == 1995L) {

                            path = "PATH_USER_RECEIVE_OTHER_SEND_MESSAGE";

                        } else if (flag == 1997L) {

                            path = "PATH_SERVICE_MESSAGES_NUM";

                        } else if (flag == 1996L) {

                            path = "PATH_USER_RECEIVEMESSAGE_LOGS";

                        } else if (flag == 1998L) {

                            path = "PATH_SERVICE_MESSAGES_NUM_FUNDDETAIL";
                        }
                    }
                    // When the server's message is the re-login text, setStopReceive(false) is
                    // called on CommonInfo before the failure is posted.
                    if (result.getMsg().equals("请重新登录~")) {//登录错误

                        CommonInfo.getInstance().setStopReceive(false);

                    }
                    EventBus.getDefault().post(result, path);
                } else {
                    if (path == "chat/send") {
                        /**
                         * 这里不用处理，新发消息在db和reader里已处使用流程处理
                         */
                    } else if (path == "chat/read") {
                        UserMessage msg = UserMessage.parseMsgJson(result.getData());
                        if (flag == 1995L) {
                            /**
                             * 1、收到的新消息并不一定在消息页，可能用户处于任何页，因此必须存数据库
                             * 2、用于同步更新接口
                             */
                            path = "PATH_USER_RECEIVE_OTHER_SEND_MESSAGE";
                            // Messages are stored before the check below, so they reach the
                            // database even when no event is posted.
                            for (UserMessage.Message message : msg.getList()) {
                                db.InsertMsg(message);
                            }
                            // While isMessageExist is true, nothing is posted for this reply.
                            if (messageInfo.isMessageExist()) {//判断当前项目的消息页是否处于游走状态
                                return;
                            }
                            result.setContent(msg);
                        } else if (flag == 1997L) {//用户消息数量
                            path = "PATH_SERVICE_MESSAGES_NUM";

                            result.setContent(msg.getTotalNum());
                        } else if (flag == 1996L) {//服务的消息日志
                            path = "PATH_USER_RECEIVEMESSAGE_LOGS";
                            for (UserMessage.Message message : msg.getList()) {
                                db.InsertMsg(message);
                            }
                            result.setContent(msg.getList());
                        } else if (flag == 1998L) {//用户消息数量(基金详情)
                            path = "PATH_SERVICE_MESSAGES_NUM_FUNDDETAIL";

                            result.setContent(msg.getTotalNum());
                        }
                        // Every successful chat/read reply carries its flag; with an unknown flag
                        // the Result is posted under "chat/read" without content.
                        result.setFlag(flag);
                    }
                    EventBus.getDefault().post(result, path);
                }
            }
        }
    }

    /**
     * 从本地数据库读取
     */
    public void localDbMsg(boolean isinit) {
        if (isinit) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }

        // The index is copied so the task reads the page chosen at scheduling time, even if
        // pageIndex moves again before it runs.
        final int index = pageIndex;
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<UserMessage.Message> lists = db.SelectMsg(index, pageSize);
                // An empty page posts nothing, so subscribers get no event once the stored
                // messages run out.
                if (lists.size() > 0) {
                    Result result = new Result();
                    result.setTag(MessageApi.this.hashCode());
                    result.setContent(lists);
                    EventBus.getDefault().post(result, "PATH_MESSAGES_FROM_DB");
                }
            }
        });
    }

    public static void main(String[] args) {

    }
}
