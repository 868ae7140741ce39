/*
 * Wraps the stock trading endpoints. Each public method builds a RequestParam with the shared
 * user's token and the given ids, attaches the context, and passes it to request. request sends it
 * asynchronously through RequestSender with a MyCallback bound to the endpoint path. The callback
 * parses the reply and posts it on the default EventBus tagged with that same path, so results
 * arrive as events rather than return values. All paged list methods share one row offset field,
 * and getHoldingStocks stores a flag that the callback copies onto the parsed holdings result.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.PayOut;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.Stock;
import com.aldenex.vo.StockDealDetail;
import com.aldenex.vo.StockHolding;
import com.aldenex.vo.StockOrder;

import org.simple.eventbus.EventBus;

public class StockApi {

    private static final String TAG = "StockApi";
    /**
     * Offset of the first row for paged requests, counted in rows rather than pages: a refresh
     * resets it to 0 and each load-more adds pageSize, so successive calls send 0, 20, 40. It is
     * one field for all paged methods, so a load-more advances from wherever the last paged call
     * of any kind left it.
     */
    private int currentPageIndex=0;
    private int pageSize = 20;
    private Context context;
    /**
     * Set by getHoldingStocks and read only when a position/list2 reply arrives, so the flag on
     * that result is the one from the most recent getHoldingStocks call.
     */
    private int flag;
    /**
     * Captured once at construction; each request reads the token from this object at call time,
     * so a token later changed on the same object is picked up.
     */
    private UserInfo userInfo = UserInfo.getInstance();
    public StockApi(Context context){

        this.context = context;
    }



    ///股票账户
    public void accountInfo(long productId){
        // Not paged; the reply is turned into account info by CommItem.parseStockAccountInfo in
        // the callback.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId);
        param.setContext(context);
        request("productAcc/accInfo",param);
    }

    public void thinkStocks(String text){
        // Free text goes out as q; the callback builds suggestions from the reply with
        // Stock.parseAutoSearch.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("q",text);
        param.setContext(context);
        request("sec/queryTrade",param);
    }

    //产品对应股票信息
    public void getStockPrice(long secId,long productId){
        // The reply is mapped directly to a single Stock with fastjson.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("secId",secId).add("productId",productId);
        param.setContext(context);
        request("sec/findSec",param);
    }

    public void thinkSelectionStocks(long productId,String text){
        // Same kind of text search as thinkStocks, scoped to a product's favourites; the reply is
        // parsed the same way by Stock.parseAutoSearch.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId).add("q",text);
        param.setContext(context);
        request("sec/queryFavorite",param);
    }

    public void getSelfSelection(long productId,boolean isUpdate,String sortField,boolean isAsc){
        // true starts again from the first row; false asks for the page after the current offset.
        if (isUpdate){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId).setPageIndex(currentPageIndex).setPageSize(pageSize);
        // Sorting is sent only when a field is named: orderBy is 1 for ascending and 2 otherwise,
        // so a null sortField leaves both unset and isAsc has no effect.
        if(sortField!=null){
            param.setSortBy(sortField);
            param.setOrderBy(isAsc?1:2);
        }
        param.setContext(context);
        request("sec/favorite",param);
    }

    public void addSelection(long productId,long secId){
        // Add and delete send the same two ids; the callback has empty branches for both, so
        // subscribers get only the parsed status.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId).add("secId",secId);
        param.setContext(context);
        request("productFavorite/add",param);
    }
    public void removeSelection(long productId,long secId){
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId).add("secId",secId);
        param.setContext(context);
        request("productFavorite/del",param);
    }

    public void getCanUserMoney(long productId) {
        // The available amount is extracted by CommItem.parseCanUserMoney when the reply arrives.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId);
        param.setContext(context);
        request("productAcc/findCanUse",param);
    }

    public void getCanSellStock(long productId,long secId) {
        // Looks up one position for the given security; the callback parses it with
        // StockHolding.parseHolding.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId).add("secId",secId);
        param.setContext(context);
        request("position/findPosition",param);
    }

    public void getHoldingStocks(long productId,boolean isReflash,int totalType) {
        // Stored before sending so the callback can copy it onto the holdings result.
        this.flag = totalType;
        if (isReflash){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).add("productId",productId).setPageIndex(currentPageIndex).setPageSize(pageSize);
        param.setContext(context);
        request("position/list2", param);
    }

    public void buyDelegate(long productId,long secId,float price,int num) {
        // Nothing is checked here, so a zero or negative price or quantity is sent as given. This
        // path has no branch in the callback, so the reply is posted with only its status.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
                .add("productId",productId)
                .add("secId",secId)
                .add("price",price)
                .add("num",num);
        param.setContext(context);
        request("order/saveBuy",param);
    }

    public void sellDelegate(long productId,long secId,float price,int num) {
        // Same fields as buyDelegate, sent to the sale endpoint; its reply also reaches
        // subscribers with no content set.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
                .add("productId",productId)
                .add("secId",secId)
                .add("price",price)
                .add("num",num);
        param.setContext(context);
        request("order/saveSale",param);
    }

    public void dayDelegates(long productId,boolean isReflash) {
        // Today's orders, paged with the shared offset; the reply becomes a list of StockOrder.
        if (isReflash){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize)
                .add("productId", productId);
        param.setContext(context);
        request("order/today",param);
    }

    public void currentDelegates(long productId,boolean isReflash) {
        // Current orders, paged the same way, and parsed into StockOrder rows by the order/cur
        // branch.
        if (isReflash){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize)
                .add("productId", productId);
        param.setContext(context);
        request("order/cur",param);
    }

    public void historyDelegates(long productId,boolean isReflash, String onlyTrade,String beginTime,String endTime) {
        if (isReflash){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize)
                .add("productId", productId);
        // Each optional filter is sent only when MyStringUtil.isNotTrimBlank accepts it; beginTime
        // goes out under the key startTime.
        if (MyStringUtil.isNotTrimBlank(onlyTrade)) {
            param.add("onlyTrade", onlyTrade);
        }
        if (MyStringUtil.isNotTrimBlank(beginTime)) {
            param.add("startTime", beginTime);
        }
        if (MyStringUtil.isNotTrimBlank(endTime)) {
            param.add("endTime", endTime);
        }
        param.setContext(context);
        request("order/his2",param);
    }

    public void todayDeal(long productId,boolean isReflash) {
        // Today's deals, paged with the shared offset and parsed as StockOrder rows.
        if (isReflash){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize)
                .add("productId", productId);
        param.setContext(context);
        request("order/deal",param);
    }

    public void getDealDetail(long productId,long id) {
        // id names one deal; the reply becomes a StockDealDetail.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
                .add("productId",productId)
                .add("id",id);
        param.setContext(context);
        request("order/detail",param);
    }

    public void cancelDelegate(long id) {
        // The order id goes out as productOrderId; the callback has an empty branch for this path,
        // so only the status is posted.
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
                .add("productOrderId",id);
        param.setContext(context);
        request("order/cancel",param);
    }

    public void getPayOuts(long productId, boolean isdownRef) {
        // Paged like the other list calls: true resets the offset to 0, false advances it by
        // pageSize.
        if (isdownRef){
            currentPageIndex = 0;
        }else{
            currentPageIndex += pageSize;
        }
        RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken()).setPageIndex(currentPageIndex).setPageSize(pageSize)
                .add("productId", productId);
        param.setContext(context);
        request("",param);
    }

    /**
     * Every endpoint goes through here, so the same path string is both the request url and the
     * EventBus tag of its reply.
     */
    private void request(String url, RequestParam param) {
        RequestSender.send(url,param,new MyCallback(url));
    }
    /**
     * Bound to one endpoint path; as an inner class it reads the outer context, flag and hash code
     * when the reply arrives.
     */
    private class MyCallback extends NetCallback{
        private String url;
        public MyCallback(String url){
            this.url = url;
        }
        @Override
        public void callback(NetRet netRet) {
            // A non-200 transport code posts the raw reply value itself, not a Result, under the
            // path tag, so subscribers get a different payload type for transport errors.
            if(netRet.getCode()!=200){


                EventBus.getDefault().post(netRet.getVal(),url);
            }else{
                // The context is set before parsing, and the Result returned by parseJson is the
                // one used from here on.
                Result result = new Result();
                result.setContext(StockApi.this.context);
                Result res = result.parseJson(netRet.getVal());
                // A reply the server marks unsuccessful is posted as parsed, tagged but with no
                // content.
                if(!res.isSuccessed()){
                    res.setTag(StockApi.this.hashCode());
                    EventBus.getDefault().post(res,url);
                }else{
                    // Branches compare strings with ==, which matches because the url held by the
                    // callback is the same interned literal the public method passed in. Paths
                    // with no branch, such as order placement, are posted without content.
                    if(url=="productAcc/accInfo"){
                        res.setContent(CommItem.parseStockAccountInfo(res.getData()));
                    }else if(url=="sec/queryTrade"){
                        res.setContent(Stock.parseAutoSearch(res.getData()));
                    }else if(url=="sec/findSec"){
                        res.setContent(JSON.parseObject(res.getData(), Stock.class));
                    }else if(url=="position/list2"){
                        // List endpoints replace res with a new Result built from the data payload
                        // by parseListJson; its getList text is then mapped to typed rows.
                        res = Result.parseListJson(res.getData());
                        // flag is read now, at reply time, not when the request was sent.
                        res.setFlag(StockApi.this.flag);
                        res.setContent(JSON.parseArray(res.getList(),StockHolding.class));
                    }else if(url=="order/today"){
                        res = Result.parseListJson(res.getData());
                        res.setContent(JSON.parseArray(res.getList(),StockOrder.class));
                    }else if(url == "order/his2"){
                        res = Result.parseListJson(res.getData());
                        res.setContent(JSON.parseArray(res.getList(),StockOrder.class));
                    }else if(url == "order/deal"){
                        res = Result.parseListJson(res.getData());
                        res.setContent(JSON.parseArray(res.getList(),StockOrder.class));
                    }else if(url == "order/cancel"){
                    }else if(url == "productAcc/findCanUse"){
                        res.setContent(CommItem.parseCanUserMoney(res.getData()));
                    }else if(url == "sec/favorite"){
                        res = Result.parseListJson(res.getData());
                        res.setContent(JSON.parseArray(res.getList(),Stock.class));
                    }else if(url == "sec/queryFavorite"){
                        res.setContent(Stock.parseAutoSearch(res.getData()));
                    }else if(url == "productFavorite/add"){
                    }else if(url == "productFavorite/del"){
                    }else if(url == "position/findPosition"){
                        res.setContent(StockHolding.parseHolding(res.getData()));
                    }else if(url == "order/detail"){
                        res.setContent(StockDealDetail.parseDealDetail(res.getData()));
                    }else if(url == "order/cur"){
                        res = Result.parseListJson(res.getData());
                        res.setContent(JSON.parseArray(res.getList(),StockOrder.class));
                    }else if(url == ""){
                        res = Result.parseListJson(res.getData());
                        res.setContent(JSON.parseArray(res.getList(),PayOut.class));
                    }
                    // The tag is set after any replacement of res above, so list results carry it
                    // too; it is this StockApi's hash code.
                    res.setTag(StockApi.this.hashCode());
                    EventBus.getDefault().post(res,url);
                }



            }
        }
    }

}
