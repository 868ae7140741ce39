/*
 * Builds user-token requests for the invest and order endpoints and sends each through
 * RequestSender with a callback that holds the path and an optional long flag. On success the
 * callback parses the data according to the path into InvestRecord, StockOrder, StockOrderPre,
 * AddNewInvest, CommItem or InvestNearValue content, then posts the Result on the default EventBus
 * tagged with the path. Responses from invest/cur and invest/his are re-tagged as their myProduct
 * counterparts. Paged calls share currentPageIndex, except getAllHistoryInvests, which has its own
 * offset.
 */
package com.aldenex.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cc.callback.NetCallback;
import com.cc.pojo.NetRet;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.RequestSender;
import com.aldenex.vo.AddNewInvest;
import com.aldenex.vo.CommItem;
import com.aldenex.vo.InvestNearValue;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.RequestParam;
import com.aldenex.vo.Result;
import com.aldenex.vo.StockOrder;
import com.aldenex.vo.StockOrderPre;

import org.simple.eventbus.EventBus;

public class InvestApi {
	private Context context;
	/**
	 * This is a row offset shared by the paged calls on this instance, except getAllHistoryInvests,
	 * which uses historyPageIndex. A first page resets it to 0, and each later page adds pageSize,
	 * for example 0, 20, 40.
	 */
	private int currentPageIndex = 0;
	/**
	 * A separate offset, so paging through invest/myHis is not shifted by the other paged calls.
	 */
	private int historyPageIndex = 0;
	private int pageSize = 20;
	private UserInfo userInfo = UserInfo.getInstance();

	public InvestApi(Context pContext) {
		context = pContext;
	}

	public void getCurrentInvests(boolean isAllContent, Long flgId,
			String sortFiled, boolean isFirstPage, boolean isAcs) {
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		// Starts with orderBy 0. When sortFiled is non-null, orderBy becomes 1 for ascending and 2
		// otherwise, so a null field leaves orderBy at 0.
		RequestParam param = RequestParam.build().setSortBy(sortFiled)
				.setOrderBy(0).setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize);
		// productId is sent only when flgId is non-null.
		if (flgId != null) {
			param.add("productId", flgId);
		}

		if (sortFiled != null) {
			param.setSortBy(sortFiled);
			param.setOrderBy(isAcs ? 1 : 2);
		}
		param.setContext(context);
		// isAllContent chooses invest/cur over invest/myProductCur, and both responses reach
		// subscribers under the invest/myProductCur tag.
		if (isAllContent) {
			request("invest/cur", param);
		} else {
			request("invest/myProductCur", param);
		}
	}

	public void getAllCurrentInvests(String sortFiled, boolean isFirstPage,
			long flag) {
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		// this flag requests a single record per page
		int size = pageSize;
		// The offset still advances by pageSize when size is 1, so the second page with this value
		// asks for offset 20 with size 1.
		if (flag == 200990) {
			size = 1;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(size);
		param.setContext(context);
		// The flag travels with the callback and is set on the posted Result, including on
		// failure.
		request("invest/myCur", param, flag);
	}

	public void getAllHistoryInvests(String sortFiled, boolean isFirstPage) {
		if (isFirstPage) {
			historyPageIndex = 0;
		} else {
			historyPageIndex = historyPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(historyPageIndex).setPageSize(pageSize);
		param.setContext(context);
		request("invest/myHis", param);
	}

	/**
	 * @param isAllContent
	 *            是否所有的投资
	 * @param flgId
	 *            投资科目Id
	 * @param sortFiled
	 *            排序字段
	 * @param isFirstPage
	 *            加载第一页面
	 * @param isAcs
	 *            正序
	 */
	public void getHistoryInvests(boolean isAllContent, Long flgId,
			String sortFiled, boolean isFirstPage, boolean isAcs) {
		// Uses the same shared offset as getCurrentInvests and the order calls.
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize);
		if (flgId != null) {
			param.add("productId", flgId);
		}
		// No orderBy is set when sortFiled is null, whereas getCurrentInvests sends 0 in that
		// case.
		if (sortFiled != null) {
			param.setSortBy(sortFiled);
			param.setOrderBy(isAcs ? 1 : 2);
		}
		param.setContext(context);

		if (isAllContent) {
			request("invest/his", param);
		} else {
			request("invest/myProductHis", param);
		}
	}

	public void fundCurrentInvest(long flag, boolean isAllContent,
			boolean isFirstPage, String sortFiled, boolean isAcs) {
		// The long flag is boxed to a Long that cannot be null, so productId is always sent.
		this.getCurrentInvests(isAllContent, flag, sortFiled, isFirstPage,
				isAcs);
	}

	public void fundHistoryInvest(long flag, boolean isAllContent,
			boolean isFirstPage, String sortFiled, boolean isAcs) {
		this.getHistoryInvests(isAllContent, flag, sortFiled, isFirstPage,
				isAcs);
	}

	/**
	 * On success, invest/dis posts the Result without content.
	 */
	public void divest(long id) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("id", id);
		param.setContext(context);
		request("invest/dis", param);
	}

	public void addInvest(long pId, float investMoney) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", pId).add("investMoney", investMoney);
		param.setContext(context);
		request("invest/save", param);
	}

	/**
	 * 投资明细和撤销投资明细
	 */
	public void devestDetail(long id) {
		// The callback turns the invest/preDis data into content through
		// InvestRecord.parseProfitData.
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("id", id);
		param.setContext(context);
		request("invest/preDis", param);
	}

	/**
	 * 股票成交记录
	 */
	public void stockTrade(long pId, boolean isFirstPage, String sortFiled,
			boolean isAcs) {
		// Shares the paging offset, so alternating this with other paged calls moves their
		// position as well.
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize)
				.add("productId", pId);
		if (sortFiled != null) {
			param.setSortBy(sortFiled);
			param.setOrderBy(isAcs ? 1 : 2);
		}
		param.setContext(context);
		request("order/his", param);
	}

	/**
	 * 股票成交总额
	 */
	public void stockTradeOverPre(long pId, boolean isFirstPage) {
		// Advances the offset in the same way, although the response is parsed into a
		// StockOrderPre list.
		if (isFirstPage) {
			currentPageIndex = 0;
		} else {
			currentPageIndex = currentPageIndex + pageSize;
		}
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.setPageIndex(currentPageIndex).setPageSize(pageSize)
				.add("productId", pId);
		param.setContext(context);
		request("order/hisTotal", param);
	}

	/**
	 * 总的投资信息
	 */
	public void investSummary() {
		RequestParam param = RequestParam.build().setUsertoken(
				userInfo.getUserToken());
		param.setContext(context);
		request("invest/myTotal", param);
	}

	/**
	 * 投资概览
	 */
	public void investOverview() {
		RequestParam param = RequestParam.build().setUsertoken(
				userInfo.getUserToken());
		param.setContext(context);
		request("invest/main", param);
	}

	/**
	 * 股票投资预览
	 */
	public void stockPreview(long productId) {
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken())
				.add("productId", productId);
		param.setContext(context);
		request("invest/pre", param);
	}

	/**
	 * 最新或最近价值
	 */
	public void getNearestInvest(long id, long flg) {
		// flg is passed to the callback, which sets it on the InvestNearValue result.
		RequestParam param = RequestParam.build()
				.setUsertoken(userInfo.getUserToken()).add("id", id);
		param.setContext(context);
		request("invest/view", param, flg);
	}

	private void request(String api, RequestParam param) {
		RequestSender.send(api, param, new MyCallback(api));
	}

	/**
	 * The flag overload. The single-argument overload leaves the callback's flag at 0.
	 */
	private void request(String api, RequestParam param, long flg) {
		RequestSender.send(api, param, new MyCallback(api, flg));
	}

	private class MyCallback extends NetCallback {
		private String api;
		/**
		 * Zero unless the two-argument constructor is used. It is copied onto failure Results and
		 * onto successful invest/myCur and invest/view results.
		 */
		private long flag;

		public MyCallback(String api) {
			super();
			this.api = api;
		}

		public MyCallback(String api, long flg) {
			super();
			this.api = api;
			this.flag = flg;
		}

		@Override
		public void callback(NetRet netRet) {
			// A non-200 code posts the raw value, not a Result, under the request's tag.
			if (netRet.getCode() != 200) {
				EventBus.getDefault().post(netRet.getVal(), api);
			} else {
				Result query = new Result();
				query.setContext(context);
				Result result = query.parseJson(netRet.getVal());
				if (!result.isSuccessed()) {
					result.setTag(InvestApi.this.hashCode());
					result.setFlag(flag);
					EventBus.getDefault().post(result, api);
				} else {
					if (api == "invest/save") {

					} else if (api == "invest/myProductCur"
							|| api == "invest/cur") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								InvestRecord.class));
						// The reassignment changes the tag used by the post at the end. Each
						// request has its own callback, so the change applies only to this
						// response.
						api = "invest/myProductCur";
					} else if (api == "invest/myProductHis"
							|| api == "invest/his") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								InvestRecord.class));
						api = "invest/myProductHis";
					} else if (api == "invest/myCur") {
						// invest/myCur and invest/myHis are parsed with parseListJson2 instead of
						// parseListJson.
						result = Result.parseListJson2(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								InvestRecord.class));
						result.setFlag(flag);
					} else if (api == "invest/myHis") {
						result = Result.parseListJson2(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								InvestRecord.class));
					} else if (api == "invest/dis") {
					} else if (api == "invest/preDis") {
						result.setContent(InvestRecord.parseProfitData(result
								.getData()));
					} else if (api == "order/his") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								StockOrder.class));
					} else if (api == "invest/pre") {
						result.setContent(JSON.parseObject(result.getData(),
								AddNewInvest.class));
					} else if (api == "invest/main") {
						result.setContent(CommItem.parseInvestOverview(result
								.getData()));
					} else if (api == "invest/myTotal") {
						result.setContent(CommItem.parseInvestSummary(result
								.getData()));
					} else if (api == "order/hisTotal") {
						result = Result.parseListJson(result.getData());
						result.setContent(JSON.parseArray(result.getList(),
								StockOrderPre.class));
					} else if (api == "invest/view") {
						result.setFlag(flag);
						result.setContent(InvestNearValue.parsValue(result
								.getData()));
					}

					// The tag is this instance's hashCode and is set after every success branch,
					// including the paths that add no content.
					result.setTag(InvestApi.this.hashCode());
					EventBus.getDefault().post(result, api);
				}
			}
		}
	}
}
