/*
 * Builds trade, order, chart and coin requests for fixed server paths and sends each through
 * RequestSender with a callback bound to that path. Most methods put the user token and their
 * arguments into a RequestParam. The list methods first move their own offset: a reset sets it to
 * 0, otherwise it steps forward one page. When a reply arrives, MyCallback chooses a parser by
 * path, stores the parsed object as the Result content and posts the Result on the EventBus tagged
 * with the path, so a subscriber must register for the path it requested. A reply with a code
 * other than 200 posts the raw value instead of a Result.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.DigiCash;
import com.aldenex.vo.Equity;
import com.aldenex.vo.EquityChart;
import com.aldenex.vo.EquityDealDetail;
import com.aldenex.vo.EquityInfo;
import com.aldenex.vo.EquityOrder;
import com.aldenex.vo.EquityParticulars;
import com.aldenex.vo.EquityUserInfo;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Trade控制器，所有的行情交易信息在这里接收
 */
public class EquityApi {
  /**
   * Given to each RequestParam before sending and to each Result before parsing.
   */
  private Context context;
  /**
   * The singleton is fetched once, in the constructor. The token is read from it at every call, so
   * a token set later on the same instance is still sent.
   */
  private UserInfo userInfo;

  /**
   * Page offset for nearPrice. currentDelegates, historyDelegates and dealQuery2 each keep their
   * own offset below.
   */
  private int pageIndex = 0;
  private int curPageIndex = 0;
  private int hisPageIndex = 0;
  private int dealPageIndex = 0;
  /**
   * Page size and offset step shared by nearPrice and the three order lists. For example, a reset
   * call followed by two more calls sends offsets 0, 20 and 40.
   */
  private int pageSize = 20;

  /**
   * Chart pages step by their own size of 50: 0, 50, 100.
   */
  private int equityChatPageIndex = 0;
  private int equityChatPageSize = 50;

  public EquityApi(Context context) {
    this.context = context;
    userInfo = UserInfo.getInstance();
  }

  /**
   * Sends no user token; the reply is parsed into EquityInfo.
   */
  public void findByCode() {
    RequestParam param = RequestParam.build();
    param.setContext(context);
    request("trade/tradeCat", param);
  }

  /**
   * 查询持仓
   *
   * @param tradeCatId
   */
  public void findPostionById(int tradeCatId) {
    // The reply is parsed into EquityUserInfo and posted under "trade/info".
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId);
    param.setContext(context);
    request("trade/info", param);
  }

  /**
   * 查询币的数量
   */
  public void getTotalCoin() {
    // The reply is read by CommItem.parseCoinNum into a string map.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken());
    param.setContext(context);
    request("memberTradeGive/main", param);
  }

  /**
   * 最新价格
   *
   * @param tradeCatId
   * @param reset
   */
  public void nearPrice(int tradeCatId, boolean reset) {
    // pageIndex starts at 0, so a first call without reset already asks from offset 20; callers
    // start a list with reset true.
    if (reset) {
      pageIndex = 0;
    } else {
      pageIndex += pageSize;
    }
    // This list is paged through the startNo and offset values and sorted on occTime with order 2,
    // unlike the order lists, which use setPageIndex and setPageSize.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId)
        .setSortBy("occTime")
        .setOrderBy(2)
        .add("startNo", pageIndex)
        .add("offset", pageSize);
    param.setContext(context);
    request("trade/findNear", param);
  }

  /**
   * /多档价格
   *
   * @param tradeCatId
   */
  public void multiPirce(int tradeCatId) {
    // Goes through the one-argument request, so the Result posted for "trade/findPrice" carries
    // flag 0.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId);
    param.setContext(context);
    request("trade/findPrice", param);
  }

  /**
   * 查询昨结价
   *
   * @param tradeCatId
   */
  public void tradePrice(int tradeCatId) {
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId);
    param.setContext(context);
    request("trade/findTradePrice", param);
  }

  /**
   * 买入
   *
   * @param tradeCatId
   * @param price
   * @param num
   */
  public void buy(int tradeCatId, float price, int num) {
    // buy and sell send the same fields and differ only in path. The callback sets no content for
    // either, so a subscriber learns only success or failure and the message.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId)
        .add("price", price)
        .add("num", num);
    param.setContext(context);
    request("tradeOrder/saveBuy", param);
  }

  /**
   * 卖出
   *
   * @param tradeCatId
   * @param price
   * @param num
   */
  public void sell(int tradeCatId, float price, int num) {
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId)
        .add("price", price)
        .add("num", num);
    param.setContext(context);
    request("tradeOrder/saveSale", param);
  }

  /**
   * 取消委托单
   *
   * @param tradeOrderId
   */
  public void cancelDelegate(long tradeOrderId) {
    // The callback sets no content for a cancel; only the success state and message reach
    // subscribers.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeOrderId", tradeOrderId);
    param.setContext(context);
    request("tradeOrder/cancel", param);
  }

  /**
   * 当前委托单
   *
   * @param tradeCatId
   * @param reset
   */
  public void currentDelegates(int tradeCatId, boolean reset) {
    // Uses its own offset, so other list calls do not move it.
    if (reset) {
      curPageIndex = 0;
    } else {
      curPageIndex += pageSize;
    }
    // Pages through setPageIndex and setPageSize; the reply list is parsed into EquityOrder
    // objects.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .setPageIndex(curPageIndex)
        .setPageSize(pageSize)
        .add("tradeCatId", tradeCatId);
    param.setContext(context);
    request("tradeOrder/cur", param);
  }

  /**
   * 历史委托单
   *
   * @param tradeCatId
   * @param reset
   */
  public void historyDelegates(int tradeCatId, boolean reset) {
    // Own offset, stepped like curPageIndex, so paging history does not move the current-order
    // page.
    if (reset) {
      hisPageIndex = 0;
    } else {
      hisPageIndex += pageSize;
    }
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .setPageIndex(hisPageIndex)
        .setPageSize(pageSize)
        .add("tradeCatId", tradeCatId);
    param.setContext(context);
    request("tradeOrder/his", param);
  }

  /**
   * 历史交易单
   *
   * @param tradeCatId
   * @param reset
   */
  public void dealQuery2(int tradeCatId, boolean reset) {
    // Posted under "tradeOrder/success2", and its rows are parsed into EquityOrder objects like
    // the two order lists.
    if (reset) {
      dealPageIndex = 0;
    } else {
      dealPageIndex += pageSize;
    }
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .setPageIndex(dealPageIndex)
        .setPageSize(pageSize)
        .add("tradeCatId", tradeCatId);
    param.setContext(context);
    request("tradeOrder/success2", param);
  }


  /**
   * 查询图表的历史数据
   *
   * @param tradeCatId 分类id
   * @param minute     分钟k
   */
  public void findEquityChartList(int tradeCatId, String minute, boolean reset) {
    // A reset returns to the newest chart page; each further call moves back one block of 50.
    if (reset) {
      equityChatPageIndex = 0;
    } else {
      equityChatPageIndex += equityChatPageSize;
    }
    // minute is sent unchanged as the candle interval; the reply rows become EquityChart objects.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("tradeCatId", tradeCatId)
        .add("minute", minute)
        .add("startNo", equityChatPageIndex)
        .add("offset", equityChatPageSize);
    param.setContext(context);
    request("chart/trade2", param);
  }

  /**
   * 商城界面RRB大盘
   */
  public void coinMarket() {
    // Sends no user token; the reply is parsed into DigiCash.
    RequestParam param = RequestParam.build();
    param.setContext(context);
    request("coin/quotation", param);
  }

  /**
   * 获取rrb数量
   */
  public void getCoinNum() {
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken());
    param.setContext(context);
    request("coin/num", param);
  }

  /**
   * 历史 委托详情
   */
  public void getCurDetail(long id) {
    // Posted under "tradeOrder/detail" with flag 0, because the one-argument request is used.
    RequestParam param = RequestParam.build().
        setUsertoken(userInfo.getUserToken());
    param.add("id", id);
    param.setContext(context);
    request("tradeOrder/detail", param);
  }

  /**
   * 成交 委托详情
   */
  public void getHisDetail(long id, long flag) {
    RequestParam param = RequestParam.build().
        setUsertoken(userInfo.getUserToken());
    param.add("id", id);
    param.setContext(context);
    // flag travels in the callback and comes back on the Result, so a subscriber can match the
    // reply to its call.
    request("tradeOrder/hisDetail", flag, param);
  }


  //发送请求
  private void request(String path, long flag, RequestParam param) {
    // The callback keeps flag, and the Result posted for this request carries it.
    RequestSender.send(path, param, new MyCallback(flag, path));
  }

  //发送请求
  private void request(String path, RequestParam param) {
    // Here the callback leaves flag at 0.
    RequestSender.send(path, param, new MyCallback(path));
  }

  /**
   * One instance per request. It holds the path it was sent with, so the reply is parsed and
   * posted under that same path.
   */
  private class MyCallback extends NetCallback {
    private long flag;
    private String path;

    public MyCallback(String path) {
      this.path = path;
    }

    public MyCallback(long flag, String path) {
      this.flag = flag;
      this.path = path;
    }

    @Override
    public void callback(NetRet ret) {
      // Transport-level failure: the raw value, not a Result, is posted under the path tag, so
      // subscribers for a path may receive either type.
      if (ret.getCode() != 200) {
        EventBus.getDefault().post(ret.getVal(), path);
      } else {
        Result result = new Result();
        result.setContext(context);
        // parseJson returns a new Result, which replaces the one that only carried the context.
        result = result.parseJson(ret.getVal());
        if (result.isSuccessed()) {
          // The branches compare strings by reference. They match because every path reaches here
          // as the same string literal, which Java interns. A path built at runtime would match no
          // branch and be posted with no content.
          if (path == "trade/tradeCat") {
            EquityInfo equityInfo = JSON.parseObject(result.getData(), EquityInfo.class);
            result.setContent(equityInfo);
          } else if (path == "trade/info") {
            //查询持仓
            EquityUserInfo info = JSON.parseObject(result.getData(), EquityUserInfo.class);
            result.setContent(info);
          } else if (path == "trade/findNear") {
            //最新价格
            result = Result.parseListJson(result.getData());
            // parseListJson returns a fresh Result built from the data. Its list part is then
            // turned into typed objects, and these become the content of the Result that gets
            // posted.
            List<EquityParticulars> partList = JSON.parseArray(result.getList(), EquityParticulars.class);
            result.setContent(partList);
          } else if (path == "trade/findTradePrice") {
            //查询昨结价
            Equity.TradePrice p = Equity.TradePrice.getParsePrice(result.getData());
            result.setContent(p);
          } else if (path == "trade/findPrice") {
            //多档价格和实时最新价
            result.setFlag(flag);
            Equity.MultiPrice multiPrice = JSON.parseObject(result.getData(), Equity.MultiPrice.class);
            result.setContent(multiPrice);
          } else if (path == "tradeOrder/saveBuy" || path == "tradeOrder/saveSale") {
            //买入
            //卖出

          } else if (path == "tradeOrder/cur") {
            //当前委托单
            result = Result.parseListJson(result.getData());
            List<EquityOrder> orderList = JSON.parseArray(result.getList(), EquityOrder.class);
            result.setContent(orderList);
          } else if (path == "tradeOrder/his") {
            //历史委托单
            result = Result.parseListJson(result.getData());
            List<EquityOrder> orderList = JSON.parseArray(result.getList(), EquityOrder.class);
            result.setContent(orderList);
          } else if (path == "tradeOrder/success2") {
            //历史交易单
            result = Result.parseListJson(result.getData());
            List<EquityOrder> orderList = JSON.parseArray(result.getList(), EquityOrder.class);
            result.setContent(orderList);
          } else if (path == "tradeOrder/cancel") {
            //取消委托单
          } else if (path == "chart/trade2") {
            //查询图表的历史数据
            result = Result.parseListJson(result.getData());
            List<EquityChart> equityChartList = JSON.parseArray(result.getList(), EquityChart.class);
            result.setContent(equityChartList);
          } else if (path == "coin/quotation") {
            //查询大盘
            result.setContent(JSON.parseObject(result.getData(), DigiCash.class));
          } else if (path == "tradeOrder/hisDetail") {
            //历史 成交单
            result.setFlag(flag);
            List<EquityDealDetail> parse = EquityDealDetail.parseDealDetail(result.getData());
            result.setContent(parse);
          } else if (path == "tradeOrder/detail") {
            //历史 委托单
            result.setFlag(flag);
            List<EquityDealDetail> parse = EquityDealDetail.parseDealDetail(result.getData());
            result.setContent(parse);
          } else if (path == "coin/num") {
            //获取rrb数量
            Map<String, String> parse = CommItem.parseCurrentRrbNum(result.getData());
            result.setContent(parse);
          } else if (path == "memberTradeGive/main") {
            //获取rrb总数
            Map<String, String> parse = CommItem.parseCoinNum(result.getData());
            result.setContent(parse);
          }
          // The tag is this EquityApi's hash, so a subscriber can tell which instance made the
          // request when several post under the same path.
          result.setTag(EquityApi.this.hashCode());
          result.setFlag(flag);
          EventBus.getDefault().post(result, path);
        } else {
          result.setTag(EquityApi.this.hashCode());
          // For this server message, CommonInfo's stopReceive is set to false before the failed
          // Result is posted.
          if (result.getMsg().equals("请重新登录~")) {
            //需要重新登录
            CommonInfo.getInstance().setStopReceive(false);
          }
          EventBus.getDefault().post(result, path);
        }
      }
    }
  }


}
