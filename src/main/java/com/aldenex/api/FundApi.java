/*
 * Builds fund requests for lists, detail, positions, settings, favorites, sharing, profit and
 * chart series, and withdrawal, and sends each through RequestSender with a callback bound to its
 * path. Paged methods keep separate offsets that reset to 0 or step by a fixed size. getFunds and
 * getFundScore set the shared flag just before sending, and each callback copies it when created.
 * A "product/list" reply then becomes either the full list or a single score posted under the tag
 * "PATH_GET_FUNDSCORE". Other replies are parsed by path into the Result content and posted on the
 * EventBus tagged with the path; non-200 replies post the raw value.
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
import com.aldenex.vo.CommissionRecord;
import com.aldenex.vo.Fund;
import com.aldenex.vo.FundChart;
import com.aldenex.vo.FundProfit;
import com.aldenex.vo.FundSetDetail;
import com.aldenex.vo.HSChart;
import com.aldenex.vo.MyFund;
import com.aldenex.vo.Position;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 基金相关接口
 */
public class FundApi {
  private static final String TAG = "FundApi";

  private Context context;

  /**
   * The singleton is taken when the field is initialised; the token is read from it for each
   * request.
   */
  private final UserInfo userInfo = UserInfo.getInstance();

  /**
   * Set by getFunds (true) and getFundScore (false). Each callback copies it when its request is
   * sent, so a product/list response is read against the call it belongs to.
   */
  private boolean flag = false;
  /**
   * Offset for fundPostions only. It steps by pageSize: 0, 20, 40.
   */
  private int currentPageIndex = 0;
  /**
   * Offset for fundSetHistory only. It steps by pageSize: 0, 20, 40.
   */
  private int historyPageIndex = 0;

  /**
   * Page size and step for fundPostions and fundSetHistory.
   */
  private int pageSize = 20;

  /**
   * Offset and page size for getFunds, which pages in tens: 0, 10, 20.
   */
  private int expertIndex = 0;
  private int offsize = 10;

  /**
   * 构造方法
   *
   * @param context
   */
  public FundApi(Context context) {
    this.context = context;
  }

  /**
   * 全部基金列表
   */
  public void getFunds(String sortBy, String name, boolean reset) {
    // A reset starts the list again; otherwise the next page of 10 is asked for. Because
    // expertIndex starts at 0, a first call without reset asks from 10.
    if (reset) {
      expertIndex = 0;
    } else {
      expertIndex += offsize;
    }
    // Set before request, because the callback copies the flag when it is constructed inside
    // request.
    flag = true;
    RequestParam param = RequestParam.build();
    param.setContext(context);
    param.setSortBy(sortBy)
        .setOrderBy(2)
        .setPageIndex(expertIndex)
        .setPageSize(offsize)
        .setUsertoken(userInfo.getUserToken());

    // A name that is blank after trimming is left out, so no name filter is sent.
    if (MyStringUtil.isNotTrimBlank(name)) {
      param.add("name", name);
    }

    // A blank sortBy is still passed to setSortBy above, but it also asks for favorites only.
    if (MyStringUtil.isTrimBlank(sortBy)) {
      param.add("onlyFavorite", "T");
    }
    request("product/list", param);
  }

  /**
   * 推荐基金
   */
  public void getFundScore() {
    // Marks this "product/list" reply to be reduced to one score and posted under
    // "PATH_GET_FUNDSCORE".
    flag = false;
    // Always the first 20 funds sorted on score with order 2. The callback keeps only the last
    // entry's score.
    RequestParam param = RequestParam.build()
        .setSortBy("score")
        .setOrderBy(2)
        .setPageIndex(0)
        .setPageSize(20)
        .setUsertoken(userInfo.getUserToken());

    param.setContext(context);
    request("product/list", param);
  }

  /**
   * 基金详情
   */
  public void getFundDetail(long productId) {
    RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
        .add("productId", productId);
    param.setContext(context);
    request("product/detail", param);
  }

  /**
   * 基金持仓列表
   *
   * @param productId
   * @param reset
   */
  public void fundPostions(long productId, boolean reset, String sortBy, boolean asc) {
    // Own offset, so paging positions does not move the history or fund-list offsets.
    if (reset) {
      currentPageIndex = 0;
    } else {
      currentPageIndex += pageSize;
    }
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("productId", productId)
        .setPageIndex(currentPageIndex)
        .setPageSize(pageSize);
    // With no sortBy, no sort field or order is sent. Otherwise asc maps to order 1 and descending
    // to 2.
    if (sortBy != null) {
      param.setSortBy(sortBy);
      param.setOrderBy(asc ? 1 : 2);
    }

    param.setContext(context);
    request("position/list", param);
  }

  /**
   * 基金设置(基金经理定义)
   */
  public void fundSet(long id, String isPositionShow, String isShow,
                      int minInvestDay, int maxInvestNum, float minInvestMoney,
                      String isInvest, float commissionRate, float rebate,
                      String isStrategy) {
    // All settings are sent together; the callback sets no content, so subscribers see only
    // success or failure.
    RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
        .add("id", id)
        .add("isPositionShow", isPositionShow)
        .add("isShow", isShow)
        .add("minInvestDay", minInvestDay)
        .add("maxInvestNum", maxInvestNum)
        .add("minInvestMoney", minInvestMoney)
        .add("isInvest", isInvest)
        .add("commissionRate", commissionRate)
        .add("rebate", rebate)
        .add("isStrategy", isStrategy);
    param.setContext(context);
    request("productSetting/save", param);
  }


  /**
   * 基金设置详情
   *
   * @param id   基金id
   */
  public void getMyFundSet(long id) {
    // The key sent is productId even though the argument is named id; the reply is read by
    // FundSetDetail.parseJson.
    RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
        .add("productId", id);
    param.setContext(context);
    request("productSetting/get", param);
  }


  /**
   * 重置邀请码
   *
   * @param id 基金id
   */
  public void resetAutoCode(long id) {
    // The reply is read by CommItem.parseAutoCode.
    RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
        .add("productId", id);
    param.setContext(context);
    request("productSetting/generate", param);
  }


  /**
   * 基金设置历史(投资者收益)
   *
   * @param productId 基金id
   */
  public void fundSetHistory(long productId, boolean reset) {
    // Steps through pages of 20; rows are parsed into CommissionRecord objects.
    if (reset) {
      historyPageIndex = 0;
    } else {
      historyPageIndex += pageSize;
    }
    RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
        .add("productId", productId)
        .setPageIndex(historyPageIndex)
        .setPageSize(pageSize);
    param.setContext(context);
    request("productCommissionSetting/list", param);
  }



  /**
   * 我发布的基金
   */
  public void myFunds() {
    // The reply is read by MyFund.parseMyFunds into a list.
    RequestParam param = RequestParam.build();
    param.setUsertoken(userInfo.getUserToken());
    param.setContext(context);
    request("product/myProduct", param);
  }

  /**
   * 创建基金
   */
  public void newMyFund(String name, float money, String cat, boolean isShow,
                        boolean isPositionShow, boolean isInvest,
                        float commissionRate, float rebate, int maxInvestNum,
                        int minInvestMoney) {
    // Booleans go to the server as "T" or "F", and minInvestDay is always 1.
    RequestParam param = RequestParam.build()
        .setUsertoken(userInfo.getUserToken())
        .add("name", name)
        .add("money", money)
        .add("cat", "1")
        .add("isShow", isShow ? "T" : "F")
        .add("isPositionShow", isPositionShow ? "T" : "F")
        .add("commissionRate", commissionRate)
        .add("minInvestDay", 1)
        .add("maxInvestNum", maxInvestNum)
        .add("minInvestMoney", minInvestMoney)
        .add("rebate", rebate)
        .add("isInvest", isInvest ? "T" : "F");
    param.setContext(context);
    request("product/save", param);
  }

  /**
   * 添加收藏
   *
   * @param productId
   */
  public void addCollect(long productId) {
    // Add and remove differ only in path. The callback sets no content for either.
    RequestParam param = RequestParam.build();
    param.setUsertoken(userInfo.getUserToken()).add("productId", productId);
    param.setContext(context);
    request("memberFavorite/add", param);
  }

  /**
   * 取消收藏
   *
   * @param productId
   */
  public void cancelCollect(long productId) {
    RequestParam param = RequestParam.build();
    param.setUsertoken(userInfo.getUserToken()).add("productId", productId);
    param.setContext(context);
    request("memberFavorite/del", param);
  }

  /**
   * 基金分享详情
   *
   * @param id
   */
  public void shareDetail(long id) {
    // Sends no user token, only a page address and the fund id. The reply is read by
    // CommItem.parseShareDetail into a map.
    RequestParam param = RequestParam.build()
        .add("url", "https://www.app.example/wx/html/product/detail")
        .add("id", id);
    param.setContext(context);
    request("share/share", param);
  }

  /**
   * 收益 列表
   *
   * @param productId
   */
  public void getFundProfitList(long productId) {
    // Sends no user token. The callback sets no content for either profit list, so only the
    // success state and message reach subscribers.
    RequestParam param = RequestParam.build()
        .add("productId", productId);
    param.setContext(context);
    request("productAcc/list", param);
  }

  /**
   * 收益走势 列表
   *
   * @param productId
   */
  public void getFundCompareList(long productId) {
    RequestParam param = RequestParam.build()
        .add("productId", productId);
    param.setContext(context);
    request("productAcc/listCompare", param);
  }

  /**
   * 净值 走势
   *
   * @param productId
   */
  public void getFundChartList(long productId, String cat, String startTime, String endTime) {
    // Empty time bounds are left out, so the server applies its own range. The reply is parsed
    // into FundChart.
    RequestParam param = RequestParam.build()
        .add("productId", productId)
        .add("cat", cat);
    if (MyStringUtil.isNotBlank(startTime)) {
      param.add("startTime", startTime);
    }
    if (MyStringUtil.isNotBlank(endTime)) {
      param.add("endTime", endTime);
    }
    param.setContext(context);
    request("productProfit/list", param);
  }

  /**
   * 大盘图表数据
   */
  public void getHSChartList(String cat, String startTime, String endTime) {
    // secId is fixed; only the category and optional time bounds vary. The reply is parsed into
    // HSChart.
    RequestParam param = RequestParam.build()
        .add("secId", 6837)
        .add("cat", cat);
    if (MyStringUtil.isNotBlank(startTime)) {
      param.add("startTime", startTime);
    }
    if (MyStringUtil.isNotBlank(endTime)) {
      param.add("endTime", endTime);
    }
    param.setContext(context);
    request("market/list", param);
  }


  /**
   * 提现
   */
  public void withDrawCommission(long productId, float money) {
    // The callback sets no content; subscribers read only success or failure.
    RequestParam param = RequestParam.build().setUsertoken(userInfo.getUserToken())
        .add("money", money)
        .add("productId", productId);
    param.setContext(context);
    request("commission/withdrawProduct", param);
  }

  //发送请求
  private void request(String path, RequestParam param) {
    // The MyCallback made here copies the current value of flag through its field initialiser.
    RequestSender.send(path, param, new MyCallback(path));
  }

  /**
   * One instance per request. Its path may be rewritten to "PATH_GET_FUNDSCORE" before posting, so
   * the tag can differ from the request path.
   */
  private class MyCallback extends NetCallback {
    private String path;
    /**
     * Copied at construction, so a later getFunds or getFundScore call cannot change how an
     * earlier, still-pending reply is read.
     */
    private final boolean flag = FundApi.this.flag;

    public MyCallback(String path) {
      this.path = path;
    }

    @Override
    public void callback(NetRet ret) {
      // A transport failure posts the raw value under the request path. For a score request that
      // is "product/list", not "PATH_GET_FUNDSCORE".
      if (ret.getCode() != 200) {
        EventBus.getDefault().post(ret.getVal(), path);
      } else {
        Result result = new Result();
        result.setContext(context);
        result = result.parseJson(ret.getVal());
        if (result.isSuccessed()) {
          // Branches compare by reference. They match because each path arrives as the same
          // interned string literal.
          if (path == "product/list") {
            //基金列表
            result = Result.parseListJson(result.getData());
            List<Fund> funds = JSON.parseArray(result.getList(), Fund.class);
            if (flag) {
              result.setContent(funds);
            } else {
              if (!flag) {
                // Reassigns the tag, so the score goes to "PATH_GET_FUNDSCORE" subscribers and not
                // to those of the full list.
                path = "PATH_GET_FUNDSCORE";
                // The page is sorted by score descending, so the last entry holds the lowest score
                // among the top 20. An empty page gives 0.
                result.setContent(0);
                if (funds != null && !funds.isEmpty()) {
                  Fund fund = funds.get(funds.size() - 1);
                  result.setContent(fund.getScore());
                }
              }

            }
          } else if (path == "product/detail") {
            FundProfit fundProfit = JSON.parseObject(result.getData(), FundProfit.class);
            result.setContent(fundProfit);
          } else if (path == "position/list") {
            // Position pages are read by parseFundPosition rather than parseListJson before the
            // list becomes Position objects.
            result = Result.parseFundPosition(result.getData());
            result.setContent(JSON.parseArray(result.getList(), Position.class));
          } else if (path == "product/myProduct") {
            //我发布的基金
            List<MyFund> parseFunds = MyFund.parseMyFunds(result.getData());
            result.setContent(parseFunds);
          } else if (path == "product/save") {
            //创建基金
          } else if (path == "memberFavorite/add" || path == "memberFavorite/del") {
            //收藏  取消收藏
          } else if (path == "share/share") {
            //分享详情
            Map<String, String> parse = CommItem.parseShareDetail(result.getData());
            result.setContent(parse);
          } else if (path == "productSetting/save") {
            //重新设置基金
          } else if (path == "productAcc/list"
              || path == "productAcc/listCompare") {
            //基金收益列表  基金收益走势

          } else if (path == "productCommissionSetting/list") {
            //基金设置历史
            result = Result.parseListJson(result.getData());
            result.setContent(JSON.parseArray(result.getList(), CommissionRecord.class));
          } else if (path == "productProfit/list") {
            //基金走势(净值走势)
            result.setContent(JSON.parseObject(result.getData(), FundChart.class));
          } else if (path == "market/list") {
            //大盘走势
            result.setContent(JSON.parseObject(result.getData(), HSChart.class));
          } else if (path == "commission/withdrawProduct") {
            //基金提现

          } else if (path == "productSetting/get") {
            //基金设置 详情

            FundSetDetail setParam = FundSetDetail.parseJson(result.getData());
            result.setContent(setParam);
          } else if (path == "productSetting/generate") {
            //重置自动跟单码
            result.setContent(CommItem.parseAutoCode(result.getData()));
          }
        } else {
          //Result失败
          result.setTag(FundApi.this.hashCode());
          // Failed score requests are redirected too, so the subscriber waiting on
          // "PATH_GET_FUNDSCORE" also learns of failures.
          if (path == "product/list" && !flag) {
            path = "PATH_GET_FUNDSCORE";
          }
        }
        // Tags every posted Result with this FundApi's hash, so a subscriber can ignore replies to
        // other instances.
        result.setTag(FundApi.this.hashCode());
        EventBus.getDefault().post(result, path);
      }
    }
  }
}
