/*
 * Shows the fund's favourite stocks in a pull-to-refresh list, with an auto-complete box that
 * suggests stocks to add. Requests go out through one StockApi, and replies come back as EventBus
 * events. Each handler accepts a reply only when its tag equals that api's hash code. A reload
 * with cleanData set, or a sort change, empties the list and resets tempDelNum before the new rows
 * arrive, while a pull-up appends the next page. tempStock remembers the stock last passed to add
 * or remove, so the matching reply knows what to act on.
 */
package com.aldenex.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.TradeMainActivity;
import com.aldenex.adapter.SelectedStockAdapter;
import com.aldenex.adapter.SelectionStockAdapter;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.Stock;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.fragment_selfselection)
public class SelfSelectionStockFragment extends MyBaseFragment implements SelectedStockAdapter.OnStockDeleteListener, SelectionStockAdapter.SelectionCallback {

    private List<Stock> stockList;
    private StockApi api;

    @ViewId AutoCompleteTextView selfSelect_etCode;
    @ViewId PullToRefreshListView selfSelect_lvContent;

    private CheckedTextView ctvSelected;

    private List<Stock> selected_stockList;
    private SelectionStockAdapter selectionStockAdapter;
    private SelectedStockAdapter selectedStockAdapter;
    private View convertView;
    /**
     * Total row count from the last non-empty successful list reply; pull-up paging compares the
     * loaded count against it.
     */
    private int datasize;
    private long fundId;
    /**
     * Sort direction sent with every list request: the checked state of the sort column tapped
     * last, and false until one is tapped.
     */
    private boolean orderby;
    /**
     * Null until a sort column is tapped, then "lastPrice" or "changePct".
     */
    private String sortby;
    private TradeMainActivity mainActivity;
    /**
     * Read by getSelfSelectStock to choose between replacing the list (true) and appending a page
     * (false); set just before most list requests.
     */
    private boolean cleanData;
    /**
     * Overwritten by every add or remove call, so the reply handlers always act on the stock from
     * the most recent call.
     */
    private Stock tempStock;
    private String curSearch;
    /**
     * Counts successful removals since the list was last loaded from its first page. Removals
     * shrink the local list while datasize keeps the server total, so paging adds this back to
     * know how many rows were really loaded.
     */
    private int tempDelNum;

    @Override
    protected void initView() {
        // Registered before the first request is sent, so its reply has a subscriber; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        api = new StockApi(getContext());
        mainActivity = ((TradeMainActivity) getActivity());
        fundId = mainActivity.getFundId();
        sortby = null;

        showLoading();
        // Passes true directly while cleanData is still false, so the first reply is appended to
        // the freshly created empty list.
        api.getSelfSelection(fundId, true, sortby, orderby);

        stockList = new ArrayList<>();
        selected_stockList = new ArrayList<>();
        convertView = View.inflate(getContext(), R.layout.item_selected_stock, null);

        selectionStockAdapter = new SelectionStockAdapter(stockList, this);
        selfSelect_etCode.setAdapter(selectionStockAdapter);
        selectedStockAdapter = new SelectedStockAdapter(selected_stockList, this);
        selfSelect_lvContent.setMode(PullToRefreshBase.Mode.BOTH);
        selfSelect_lvContent.setAdapter(selectedStockAdapter);

        // Tapping the box hides convertView, empties the list adapter's temp and redraws the list.
        selfSelect_etCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertView.setVisibility(View.GONE);
                selectedStockAdapter.temp.clear();
                selectedStockAdapter.notifyDataSetChanged();
            }
        });

        selfSelect_etCode.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();//charSequence是一个接口对象，可以用此方法获取监听之前的文本，才能对beforeText进行赋值
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Comparing with beforeText skips a query when the text is set to the same value:
                // "AB" set again to "AB" sends nothing, "AB" to "ABC" queries "ABC", and
                // whitespace-only input never queries.
                String userInput = s.toString();
                // 根据用户输入进行模糊查询，并将结果显示在下拉框
                if (MyStringUtil.isNotTrimBlank(userInput) && !MyStringUtil.isEqual(beforeText, userInput)) {
                    api.thinkSelectionStocks(fundId, userInput);
                    //只要在“text changed”事件中才去搜索
                    curSearch = userInput;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the box holds non-blank text.
                if (MyStringUtil.isNotTrimBlank(editable.toString())) {
                    Drawable drawableRight = ContextCompat.getDrawable(getContext(), R.mipmap.selection_edit_clear);
                    // setCompoundDrawables draws a drawable only with bounds set, so its minimum
                    // size is used here.
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());

                    selfSelect_etCode.setCompoundDrawables(null, null, drawableRight,null);
                    // A new listener replaces the old one on every non-blank edit; each one
                    // behaves the same.
                    selfSelect_etCode.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // The clear zone is the rightmost 120 px: with a 600 px wide box, a
                            // press with x between 480 and 600 empties the text.
                            float x = selfSelect_etCode.getWidth();
                            float eventX = motionEvent.getX();
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // 点击右侧清除图标区域时清空输入
                                    if ( eventX > x - 120.0F && eventX < x) {
                                        selfSelect_etCode.setText("");
                                    }
                                    break;
                            }
                            // Returning false lets the box still handle the touch as usual, e.g.
                            // cursor placement.
                            return false;
                        }
                    });
                } else {
                    selfSelect_etCode.setCompoundDrawables(null, null, null, null);
                }

                // Fires only when the text went from non-blank to blank, as with the clear icon or
                // deleting the last character; the full list is then reloaded from its first page.
                if (MyStringUtil.isNotBlank(beforeText) && MyStringUtil.isBlank(editable.toString())) {
                    cleanData = true;
                    showMsgLoading("正在刷新添加");
                    api.getSelfSelection(fundId, cleanData, sortby, orderby);
                }
            }
        });

        selfSelect_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData = true;
                api.getSelfSelection(fundId, cleanData, sortby, orderby);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: server total 50, 20 rows loaded, 2 removed since: 18 + 2 = 20 < 50, so
                // the next page is requested.
                if ((selected_stockList.size() + tempDelNum) < datasize) {
                    cleanData = false;
                    api.getSelfSelection(fundId, cleanData, sortby, orderby);
                } else {
                    // No request is sent; the pull is ended after 1000 ms with a toast.
                    selfSelect_lvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            selfSelect_lvContent.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });


    }

    @Subscriber(tag = "TRADE_BUY_HOLDING_NEED_REFRESH")
    private void refreshHolding(boolean needRefresh) {
        // The boolean is ignored; any event with this tag reloads the list from its first page.
        cleanData = true;
        api.getSelfSelection(fundId, cleanData, sortby, orderby);
    }

    //for‘sec/queryFavorite’ suggest box
    @Subscriber(tag = "sec/queryFavorite")
    public void handleThinkData(Result<List<Stock>> result) {
        stopLoading();
        // Replies from other StockApi instances carry another tag and are ignored.
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {

                // A missing or empty result leaves the previous suggestions showing.
                if (CommUtil.notEmpty(result.getContent())) {
                    List<Stock> queryStocks = result.getContent();
                    if (!stockList.isEmpty()) {
                        stockList.clear();
                    }
                    stockList.addAll(queryStocks);
                    selectionStockAdapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "sec/favorite")
    public void getSelfSelectStock(Result<List<Stock>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // Empty content leaves both the list and datasize unchanged, even when cleanData
                // is set.
                if (CommUtil.notEmpty(result.getContent())) {
                    List<Stock> data = result.getContent();
                    datasize = result.getTotalNum();
                    if (cleanData) {
                        selected_stockList.clear();
                        // The list again matches the server from its first page, so earlier
                        // removals no longer count toward paging.
                        tempDelNum = 0;
                    }
                    selected_stockList.addAll(data);
                    selectedStockAdapter.notifyDataSetChanged();
                }
                // The pull is ended on success and on failure, so the refresh header does not stay
                // open.
                if (selfSelect_lvContent.isRefreshing()) {
                    selfSelect_lvContent.onRefreshComplete();
                }
            } else {
                if (selfSelect_lvContent.isRefreshing()) {
                    selfSelect_lvContent.onRefreshComplete();
                }
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * A request that got no reply is posted as its bare message, not a Result: loading and the
     * pull end here.
     */
    @Subscriber(tag = "sec/favorite")
    public void getSelfSelectStockFailed(String msg) {
        stopLoading();
        if (selfSelect_lvContent.isRefreshing()) {
            selfSelect_lvContent.onRefreshComplete();
        }
    }

    /**
     * @param view 排序筛选点击时间处理方法
     */
    @Click(ids = {R.id.selfSelect_ctvPrice, R.id.selfSelect_ctvGainOrLoss})
    public void sortByClick(View view) {

        // The tapped view must be a ViewGroup whose first child is the CheckedTextView; the casts
        // fail otherwise.
        ViewGroup layout = (ViewGroup) view;
        View item = layout.getChildAt(0);
        // Switching to the other column leaves the old one checked but disabled.
        if (ctvSelected != null && ctvSelected != item) {
            ctvSelected.setChecked(true);
            ctvSelected.setEnabled(false);
        }

        ctvSelected = (CheckedTextView) item;
        ctvSelected.setEnabled(true);
        // Toggles the direction: a first tap on a column turns it checked (orderby true), and the
        // next tap on the same column turns it unchecked (false).
        ctvSelected.setChecked(!ctvSelected.isChecked());

        // The list is emptied here because this request passes true without setting cleanData, so
        // the reply may be appended.
        if (!selected_stockList.isEmpty()) {
            selected_stockList.clear();
            selectedStockAdapter.notifyDataSetChanged();
        }
        tempDelNum = 0;
        showLoading();

        switch (ctvSelected.getId()) {
            case R.id.selfSelect_ctvPrice://最新价
                convertView.setVisibility(View.GONE);
                selectedStockAdapter.temp.clear();
                sortby = "lastPrice";
                break;
            case R.id.selfSelect_ctvGainOrLoss://涨跌幅
                convertView.setVisibility(View.GONE);
                selectedStockAdapter.temp.clear();
                sortby = "changePct";
                break;
        }
        orderby = ctvSelected.isChecked();
        api.getSelfSelection(fundId, true, sortby, orderby);
    }

    @Subscriber(tag = "productFavorite/add")
    public void addSelectStock(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // Adding does not touch the list; the new stock shows after a reload, such as
                // clearing the search text or pulling down.
                if (tempStock != null) {
                    showToast("添加成功！");
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "productFavorite/del")
    public void removeSelectStock(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // The list shrinks while datasize keeps the server total, so tempDelNum is counted
                // up for the paging check in onPullUpToRefresh.
                if (selected_stockList.size() > 0) {
                    if (tempStock != null) {
                        tempDelNum++;
                        selected_stockList.remove(tempStock);
                        selectedStockAdapter.notifyDataSetChanged();
                        showToast("移除成功！");
                    }
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "SELF_SELECTION_STOCK_POSITION")
    public void clickSelectStock(Integer pos) {
        // Scrolls only when the reported position is the last row: with 10 rows, only pos 9 moves
        // the list.
        if (pos == (selected_stockList.size() - 1)) {
            selfSelect_lvContent.getRefreshableView().setSelection(pos);
        }
    }

    @Override
    public void DelSelectedStock(Stock stock) {
        // The remove reply handler takes tempStock out of the list, so tempStock has to name this
        // stock.
        api.removeSelection(fundId, stock.getId());
        tempStock = stock;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void SelectionStock(Stock stock) {
        api.addSelection(fundId, stock.getId());
        tempStock = stock;
    }

}
