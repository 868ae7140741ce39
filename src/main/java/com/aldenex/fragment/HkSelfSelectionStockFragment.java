/*
 * Manages a fund's saved stock list: the user types a code to get suggestions, adds or removes
 * stocks, and pages and sorts the saved list. The fund id comes from the host HkTradeMainActivity,
 * and every call goes through one HkStockApi whose hash code is matched against each EventBus
 * reply's tag. Typing queries suggestions into stockList for the auto-complete adapter. Its
 * SelectionCallback adds a stock and the saved list's delete callback removes one, with tempStock
 * recording the stock of the last add or remove request. The saved list is appended page by page
 * in getSelfSelectStock, reloaded from the first page after an add, trimmed locally after a
 * remove, and sorted on the device by price or change percentage.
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
import com.cc.beans.CompareProperty;
import com.cc.util.ListSorter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.HkTradeMainActivity;
import com.aldenex.adapter.SelectedStockAdapter;
import com.aldenex.adapter.SelectionStockAdapter;
import com.aldenex.api.HkStockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.Stock;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_hk_selfselection)
public class HkSelfSelectionStockFragment extends MyBaseFragment implements SelectedStockAdapter.OnStockDeleteListener, SelectionStockAdapter.SelectionCallback{
    @ViewId AutoCompleteTextView hk_selfSelect_etCode;
    @ViewId PullToRefreshListView hk_selfSelect_lvContent;
    private HkStockApi api;
    private List<Stock> stockList;//下拉联想列表数据
    private List<Stock> selected_stockList;//已选股票列表数据
    private SelectionStockAdapter selectionStockAdapter;
    private SelectedStockAdapter selectedStockAdapter;
    private View  convertView;
    private long fundId;
    private HkTradeMainActivity mainActivity;
    /**
     * Stock of the most recent add or remove request; both reply handlers read it, so a later
     * request replaces the earlier one's stock.
     */
    private Stock tempStock;
    /**
     * Server total of saved stocks from the last non-empty reply; pull-up compares the list size
     * against it.
     */
    private int datasize;
    /**
     * Header currently used for sorting.
     */
    private CheckedTextView ctvSelected;


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        api = new HkStockApi(getContext());
        // The host must be an HkTradeMainActivity; the cast fails otherwise.
        mainActivity = (HkTradeMainActivity) getActivity();
        fundId = mainActivity.getFundId();
        // The first page of saved stocks is requested before the lists and adapters below are
        // built.
        api.getSelfSelectionHk(fundId,true);
        stockList = new ArrayList<Stock>();
        selected_stockList = new ArrayList<Stock>();
        convertView = View.inflate(getContext(), R.layout.item_selected_stock, null);
        selectionStockAdapter = new SelectionStockAdapter(stockList, this);

        hk_selfSelect_etCode.setAdapter(selectionStockAdapter);

        selectedStockAdapter = new SelectedStockAdapter(selected_stockList, this);
        hk_selfSelect_lvContent.setMode(PullToRefreshBase.Mode.BOTH);
        hk_selfSelect_lvContent.setAdapter(selectedStockAdapter);
        hk_selfSelect_etCode.setOnClickListener(new View.OnClickListener() {//AutoCompleteTextView开始输入时，删除条目提示框消失
            @Override
            public void onClick(View v) {
                convertView.setVisibility(View.GONE);
                selectedStockAdapter.temp.clear();
                selectedStockAdapter.notifyDataSetChanged();
            }
        });
        hk_selfSelect_etCode.addTextChangedListener(new TextWatcher() {
            // Text before the edit, compared in onTextChanged so an edit that leaves the text
            // unchanged sends no query.
            private String beforeText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Example: typing "6" into an empty field queries "6"; blank or whitespace-only
                // text sends nothing.
                if (MyStringUtil.isNotTrimBlank(content) && !MyStringUtil.isEqual(beforeText, content)) {
                    api.thinkSelectionStocksHk(fundId, content);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (MyStringUtil.isNotTrimBlank(s.toString())) {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.selection_edit_clear);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    hk_selfSelect_etCode.setCompoundDrawables(null, null, drawable, null);
                    // The listener is replaced on every non-blank edit. An ACTION_DOWN within 120
                    // px to the left of the right edge clears the text, which runs this watcher again
                    // and removes the icon.
                    hk_selfSelect_etCode.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            float _right = hk_selfSelect_etCode.getWidth();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    float x = event.getX();
                                    if (x > _right - 120 && x < _right) {
                                        hk_selfSelect_etCode.setText("");
                                    }
                                    break;
                            }
                            // Returning false leaves the event to the text field's own touch
                            // handling.
                            return false;
                        }
                    });
                }else{
                    // Blank text removes the clear icon; the earlier touch listener stays set.
                    hk_selfSelect_etCode.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        hk_selfSelect_lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down empties the saved list first because getSelfSelectStock only appends.
                if (!selected_stockList.isEmpty()) {
                    selected_stockList.clear();
                    selectedStockAdapter.notifyDataSetChanged();
                }
                api.getSelfSelectionHk(fundId,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 20 held of a total of 35, the next page is loaded; at 35 the toast
                // and indicator close run after 1000 ms.
                if (selected_stockList.size() < datasize) {
                    api.getSelfSelectionHk(fundId,false);
                }else {
                    hk_selfSelect_lvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            hk_selfSelect_lvContent.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    @Subscriber(tag = "hkSec/queryFavorite")
    public void handleThinkData(Result<List<Stock>> result){
        // Loading stops for every reply on this tag, before the api tag check.
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // An empty suggestion reply leaves the previous suggestions in place.
                if (CommUtil.notEmpty(result.getContent())) {
                    List<Stock> data = result.getContent();
                    if (!stockList.isEmpty()) {
                        stockList.clear();
                    }
                    // Refilled in place because selectionStockAdapter keeps the stockList
                    // reference.
                    stockList.addAll(data);
                    selectionStockAdapter.notifyDataSetChanged();
                }
            }else{
                warningUnknow(result,true,true);
            }
        }
    }

    @Subscriber(tag = "hkSec/favorite")
    public void getSelfSelectStock(Result<List<Stock>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // Empty pages change neither the list nor datasize.
                if (CommUtil.notEmpty(result.getContent())){
                    List<Stock> data = result.getContent();
                    datasize = result.getTotalNum();
                    // Appended: callers that reload from the first page clear selected_stockList
                    // beforehand.
                    selected_stockList.addAll(data);
                    selectedStockAdapter.notifyDataSetChanged();
                }
                // The pull indicator is closed after both success and failure of a matching reply.
                if (hk_selfSelect_lvContent.isRefreshing()) {
                    hk_selfSelect_lvContent.onRefreshComplete();
                }
            }else{
                if (hk_selfSelect_lvContent.isRefreshing()) {
                    hk_selfSelect_lvContent.onRefreshComplete();
                }
                warningUnknow(result,true,true);
            }
        }
    }

    //排序
    @Click(ids = {R.id.hk_selfSelect_ctvPrice, R.id.hk_selfSelect_ctvGainOrLoss})
    public void sortByClick(View view) {
        // First child of the header ViewGroup; an earlier, different header is reset to checked
        // and disabled, and the clicked one is enabled and toggled.
        CheckedTextView checkedTextView = (CheckedTextView) ((ViewGroup) view).getChildAt(0);
        if (ctvSelected != null) {
            if (ctvSelected != checkedTextView) {
                ctvSelected.setChecked(true);
                ctvSelected.setEnabled(false);
            }
        }
        ctvSelected = checkedTextView;
        ctvSelected.setEnabled(true);
        ctvSelected.setChecked(!ctvSelected.isChecked());
        // Sorting happens on the device over the rows already loaded, with no request; checked
        // sorts the named Stock property with direction 1, unchecked with -1.
        switch (ctvSelected.getId()) {
            case R.id.hk_selfSelect_ctvGainOrLoss:
                convertView.setVisibility(View.GONE);
                selectedStockAdapter.temp.clear();
                ListSorter.sort(selected_stockList, new CompareProperty("changePct",ctvSelected.isChecked()? 1:-1));
                break;
            case R.id.hk_selfSelect_ctvPrice:
                convertView.setVisibility(View.GONE);
                selectedStockAdapter.temp.clear();
                ListSorter.sort(selected_stockList, new CompareProperty("lastPrice",ctvSelected.isChecked()? 1:-1));
                break;
        }
        selectedStockAdapter.notifyDataSetChanged();
    }

    /**添加自选股*/
    @Subscriber(tag = "productFavorite/add")
    public void addSelectStock(Result result){
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // tempStock is null only before any add or remove request has been made; on
                // success the list is emptied and rebuilt from the server's first page so it
                // includes the new stock.
                if (tempStock != null) {
                    if (!selected_stockList.isEmpty()) {
                        selected_stockList.clear();
                        selectedStockAdapter.notifyDataSetChanged();
                    }
                    api.getSelfSelectionHk(fundId, true);
                    showToast("添加成功！");
                }
            }else {
                warningUnknow(result,true,true);
            }
        }
    }

    /** 移除自选股 */
    @Subscriber(tag = "productFavorite/del")
    public void removeSelectStock(Result result){
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // The stock is removed locally instead of reloading; List.remove(Object) drops the
                // first element equal to tempStock.
                if (selected_stockList.size() > 0 && tempStock != null) {
                    selected_stockList.remove(tempStock);
                    selectedStockAdapter.notifyDataSetChanged();
                    showToast("移除成功！");
                }
            }else {
                warningUnknow(result,true,true);
            }
        }
    }

    /**
     * 接口回调
     */

    /** 删除自选股 */
    @Override
    public void DelSelectedStock(Stock mystock) {
        // Removal request; the matching reply is handled in removeSelectStock, which removes this
        // stock from the list.
        api.removeSelectionHk(fundId,mystock.getId());
        this.tempStock = mystock;
    }

    /** 添加自选股 */
    @Override
    public void SelectionStock(Stock mystock) {
        // Add request; addSelectStock reloads the saved list on success.
        api.addSelectionHk(fundId, mystock.getId());
        this.tempStock = mystock;
    }

    @Override
    public void onDestroy() {
        // Releases the EventBus registration made in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
