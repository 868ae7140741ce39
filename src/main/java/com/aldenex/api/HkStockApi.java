/*
 * Builds user-token requests for the hkSec, hkOrder, position, productAcc and productFavorite
 * endpoints and sends each through RequestSender with a callback that remembers the endpoint path.
 * When a response arrives, the callback parses it according to that path and posts it on the
 * default EventBus, using the path as the event tag, so subscribers listen by endpoint string.
 * Paged calls all share one row offset, currentPageIndex. getHoldingStocksHk also stores a flag,
 * which the callback copies into the holdings result. A non-200 transport code posts the raw
 * response value instead of a Result.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.Stock;
import com.aldenex.vo.StockHolding;
import com.aldenex.vo.StockOrder;

import org.simple.eventbus.EventBus;

public class HkStockApi {
	private Context context;
	/**
	 * Row offset shared by every paged call on this instance. A first page sets it to 0 and each
	 * later page adds pageSize, so the third page asks for offset 40. Paging through one list
	 * moves the offset for every other list too.
	 */
	private int currentPageIndex = 0;
	private int pageSize = 20;
	private UserInfo userInfo = UserInfo.getInstance();
	/**
	 * Set by getHoldingStocksHk and read by the callback only when the response arrives, so a
	 * second call made before then changes the flag on the first result as well.
	 */
	private int flag;

	public HkStockApi(Context pContext) {
		context = pContext;
	}

	/**
	 * The keyword goes out as q, and the callback turns the data into a suggestion list through
	 * Stock.parseAutoSearch.
	 */
	public void thinkStocksHk(String keyWord) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("q", keyWord);
		param.setContext(context);
		request("hkSec/queryTrade", param);
	}

	/**
	 * On success the response data is mapped by fastjson onto a single Stock object.
	 */
	public void getStockPriceHk(long sId, long productId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("secId", sId)
				.add("productId", productId);
		param.setContext(context);
		request("hkSec/findSec", param);
	}

	/**
	 * The flag argument is sent as productId, and the response is parsed the same way as
	 * thinkStocksHk.
	 */
	public void thinkSelectionStocksHk(long flag, String keyWord) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("productId", flag)
				.add("q", keyWord);
		param.setContext(context);
		request("hkSec/queryFavorite", param);
	}

	public void getSelfSelectionHk(long productId, boolean isFirstPage) {
		// The offset advances before the request is built. Calling twice with isFirstPage false
		// therefore reaches offset 40 even if the first of those responses has not arrived yet.
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId).setPageIndex(currentPageIndex)
				.setPageSize(pageSize);
		param.setContext(context);
		request("hkSec/favorite", param);
	}

	/**
	 * On success, add and remove post the Result without content, because the callback has empty
	 * branches for both paths.
	 */
	public void addSelectionHk(long productId, long secId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId).add("secId", secId);
		param.setContext(context);
		request("productFavorite/add", param);
	}

	public void removeSelectionHk(long productId, long secId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId).add("secId", secId);
		param.setContext(context);
		request("productFavorite/del", param);
	}

	/**
	 * The callback fills content through CommItem.parseCanUserMoney.
	 */
	public void getCanUserMoneyHk(long productId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("productId", productId);
		param.setContext(context);
		request("productAcc/findCanUse", param);
	}

	/**
	 * Asks for the position of one security within a product; the callback parses it with
	 * StockHolding.parseHolding.
	 */
	public void getCanSellStockHk(long productId, long secId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("productId", productId)
				.add("secId", secId);
		param.setContext(context);
		request("position/findPosition", param);
	}

	public void getHoldingStocksHk(long productId, boolean isFirstPage, int flag) {
		// Stored before the request so the callback can attach it to this page of holdings.
		this.flag = flag;
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId).setPageIndex(currentPageIndex)
				.setPageSize(pageSize);
		param.setContext(context);
		request("position/list2", param);
	}

	/**
	 * The price is sent as a float and the count as num. Buy and sell build the same parameters
	 * and differ only in the endpoint path.
	 */
	public void buyDelegateHk(long productId, long secId, float price, int count) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId).add("secId", secId)
				.add("price", price).add("num", count);
		param.setContext(context);
		request("hkOrder/saveBuy", param);
	}

	public void sellDelegateHk(long productId, long secId, float price,
			int count) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId).add("secId", secId)
				.add("price", price).add("num", count);
		param.setContext(context);
		request("hkOrder/saveSale", param);
	}

	/**
	 * The four order-list calls build the same paged request keyed by productId and differ only in
	 * path. The callback parses cur, his2, deal and his into StockOrder lists.
	 */
	public void dayDelegatesHk(long id, boolean isFirstPage) {
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize)
				.add("productId", id);
		param.setContext(context);
		request("hkOrder/cur", param);
	}

	public void historyDelegatesHk(long id, boolean isFirstPage) {
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize)
				.add("productId", id);
		param.setContext(context);
		request("hkOrder/his2", param);
	}

	public void todayDealHk(long id, boolean isFirstPage) {
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize)
				.add("productId", id);
		param.setContext(context);
		request("hkOrder/deal", param);
	}

	public void getDealDetailHk(long id, boolean isFirstPage) {
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize)
				.add("productId", id);
		param.setContext(context);
		request("hkOrder/his", param);
	}

	/**
	 * The order id is sent as productOrderId, and on success the Result is posted without content.
	 */
	public void cancelDelegateHk(long orderId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productOrderId", orderId);
		param.setContext(context);
		request("hkOrder/cancel", param);
	}

	/**
	 * Each request gets its own callback that holds the path, and that path later selects both the
	 * parser and the EventBus tag.
	 */
	private void request(String api, RequestParam param) {
		RequestSender.send(api, param, new MyCallback(api));
	}

	private class MyCallback extends NetCallback {
		private String api;

		public MyCallback(String api) {
			super();
			this.api = api;
		}

		@Override
		public void callback(NetRet netRet) {
			// On a non-200 code the raw value is posted instead of a Result, under the same tag,
			// so a subscriber to a path has to accept both types.
			if (netRet.getCode() != 200) {
				EventBus.getDefault().post(netRet.getVal(), api);
			} else {
				// A temporary Result that carries the context does the parsing, and the object it
				// returns is the one that gets posted.
				Result query = new Result();
				query.setContext(context);
				Result result = query.parseJson(netRet.getVal());
				if (!result.isSuccessed()) {
					// The tag is this API instance's hashCode, so a subscriber can compare it with
					// its own instance's hashCode.
					result.setTag(HkStockApi.this.hashCode());
					EventBus.getDefault().post(result, api);
				} else {
					if (api == "hkSec/queryTrade") {
						result.setContent(Stock.parseAutoSearch(result
								.getData()));
					} else if (api == "hkSec/findSec") {
						Stock stk = JSON.parseObject(result.getData(),
								Stock.class);
						result.setContent(stk);
					} else if (api == "position/list2") {
						// List paths replace result with whatever Result.parseListJson returns for
						// the data, then read its list, and the tag is set on that replacement
						// further down.
						result = Result.parseListJson(result.getData());
						// Reads the outer flag field at response time, not the value it had when
						// the request was sent.
						result.setFlag(flag);
						result.setContent(JSON.parseArray(result.getList(),
								StockHolding.class));
					} else if (api == "hkOrder/cur") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								StockOrder.class));
					} else if (api == "hkOrder/his2") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								StockOrder.class));
					} else if (api == "hkOrder/deal") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								StockOrder.class));
					} else if (api == "hkOrder/cancel") {

					} else if (api == "productAcc/findCanUse") {
						result.setContent(CommItem.parseCanUserMoney(result
								.getData()));// 可用现金
					} else if (api == "hkSec/favorite") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								Stock.class));
					} else if (api == "hkSec/queryFavorite") {
						result.setContent(Stock.parseAutoSearch(result
								.getData()));
					} else if (api == "productFavorite/add") {
					} else if (api == "productFavorite/del") {
					} else if (api == "position/findPosition") {
						result.setContent(StockHolding.parseHolding(result
								.getData()));
					} else if (api == "hkOrder/his") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								StockOrder.class));
					}

					// Tagging and posting run after every success branch, including the paths that
					// do no parsing.
					result.setTag(HkStockApi.this.hashCode());
					EventBus.getDefault().post(result, api);
				}
			}
		}
	}
}
