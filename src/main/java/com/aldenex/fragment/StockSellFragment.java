/*
 * Drives a sell-order screen: the user picks a stock from the code field's suggestions, from the
 * paged holdings list, or through EventBus events from other screens. Each StockApi request is
 * answered through an @Subscriber method tagged with a request path, and most handlers act only on
 * results whose tag equals this fragment's api hash code. A quote reply fills the limit prices and
 * five-level order book, then schedules the next quote request two seconds later. The +/- buttons
 * and confirm check keep price and quantity between the limit prices and the sellable count. A
 * successful sale posts a refresh event that reloads holdings 1.5 seconds later. The fields
 * selectedStock, changedStock, canSellNum and cleanData are shared by the listeners and handlers,
 * and initView must build the view arrays before init draws into them.
 */
package com.aldenex.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.TradeMainActivity;
import com.aldenex.adapter.StockAdapter;
import com.aldenex.adapter.StockHoldingAdapter;
import com.aldenex.api.StockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.Stock;
import com.aldenex.vo.StockDetail;
import com.aldenex.vo.StockHolding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 卖出股票
 */
@LayoutId(value = R.layout.fragment_stocksell)
public class StockSellFragment extends MyBaseFragment {
    private static final String TAG = "StockSellFragment";
    private TradeMainActivity mainActivity;
    private StockApi api;
    /**
     * Each array holds the five order-book rows in level order, index 0 being level 1; they are
     * filled in initView and written by init.
     */
    private TextView[] buy, buyNum, sell, sellNum;//买，卖5档
    private List<Stock> data;
    private StockAdapter stockAdapter;
    /**
     * 此变量第一次获取最新价格时使用，当获取到持仓数据，并且与之前持仓不同，则更新价格为最新。
     */
    private boolean changedStock;//切换到不同的股票，获取到Price时，初始化价格
    /**
     * 当前选择的股票
     */
    private Stock selectedStock;
    private StockHoldingAdapter adapter;
    private List<StockHolding> holdingData;
    /**
     * Total holdings count reported by the last successful list reply; pull-up loads another page
     * only while fewer than this many rows are loaded.
     */
    private int datasize;
    /**
     * When true, the next holdings reply replaces the list instead of appending to it; it keeps
     * its last value, because pull-down and refreshes set it true and pull-up sets it false.
     */
    private boolean cleanData;
    private int canSellNum;//当前选择的股票可以卖出的股数
    private String tempName;
    /**
     * price and num keep the last values that passed the confirm checks, so the dialog's onSecond
     * and handleBuy read exactly what was validated.
     */
    private float price;
    private int num;
    /**
     * Set by the refresh event and cleared once a reload has been issued, either after the delay
     * or when the page becomes visible.
     */
    private boolean needRefresh;
    /**
     * Holds only the most recently scheduled quote poll, so onDestroy can remove it from the code
     * field's queue.
     */
    private Runnable priceTask;
    /**
     * Comes from getLimitDownPrice2 and is used for clamping and validation, while the panel text
     * uses getLimitDownPrice; it stays 0 until a quote with limits has been drawn.
     */
    private float downStopPrice;//实时股票的跌停价
    @ViewId
    LinearLayout stockSell_llPrice, stockSell_llNum;
    @ViewId
    EditText stockSell_etPrice, stockSell_etSum;
    @ViewId
    TextView stockSell_btnEnsure, stockSell_tvNumber;
    @ViewId
    PullToRefreshListView stockSell_lvRefresh;
    @ViewId
    RadioGroup stockSell_rgContent;
    @ViewId
    AutoCompleteTextView stockSell_etCode;
    @ViewId
    TextView trade_sell_limitDown, trade_sell_limitUp;
    @ViewId
    CheckedTextView trade_sell_newPrice, trade_sell_newPrice_upOrdown;
    @ViewId
    TextView trade_sell_sellPrices_1, trade_sell_sellPrices_1_num, trade_sell_sellPrices_2, trade_sell_sellPrices_2_num, trade_sell_sellPrices_3, trade_sell_sellPrices_3_num,
            trade_sell_sellPrices_4, trade_sell_sellPrices_4_num, trade_sell_sellPrices_5, trade_sell_sellPrices_5_num,

    trade_sell_buyPrices_1, trade_sell_buyPrices_1_num, trade_sell_buyPrices_2, trade_sell_buyPrices_2_num, trade_sell_buyPrices_3, trade_sell_buyPrices_3_num,
            trade_sell_buyPrices_4, trade_sell_buyPrices_4_num, trade_sell_buyPrices_5, trade_sell_buyPrices_5_num;
    /**
     * Counterpart of downStopPrice, taken from getLimitUpPrice2; if both limits are 0, every price
     * the +/- buttons produce becomes 0.
     */
    private float upStopPrice;//实时股票的涨停价


    @Override
    protected void initView() {
        // Registration comes first so that replies to the requests started below reach the
        // @Subscriber methods.
        EventBus.getDefault().register(this);
        sell = new TextView[]{trade_sell_sellPrices_1, trade_sell_sellPrices_2, trade_sell_sellPrices_3,
                trade_sell_sellPrices_4, trade_sell_sellPrices_5};
        sellNum = new TextView[]{trade_sell_sellPrices_1_num, trade_sell_sellPrices_2_num, trade_sell_sellPrices_3_num,
                trade_sell_sellPrices_4_num, trade_sell_sellPrices_5_num};
        buy = new TextView[]{trade_sell_buyPrices_1, trade_sell_buyPrices_2, trade_sell_buyPrices_3,
                trade_sell_buyPrices_4, trade_sell_buyPrices_5};
        buyNum = new TextView[]{trade_sell_buyPrices_1_num, trade_sell_buyPrices_2_num, trade_sell_buyPrices_3_num,
                trade_sell_buyPrices_4_num, trade_sell_buyPrices_5_num};
        // init is given an empty Stock, so it only changes the panel if that object's getSec() is
        // non-null.
        selectedStock = new Stock();
        api = new StockApi(getContext());
        mainActivity = ((TradeMainActivity) getActivity());
        init(selectedStock);
        initData();

        holdingData = new ArrayList<>();
        // BOTH enables pull-down, which reloads page one, and pull-up, which requests the next
        // page.
        stockSell_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new StockHoldingAdapter(holdingData, false);
        stockSell_lvRefresh.setAdapter(adapter);

        // 卖出比率，监听
        stockSell_rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The ratio is applied to canSellNum from the latest holding. For example, 1250
                // shares with a third gives 1250/3/100 = 4.16, truncated to 4, which yields 400; a
                // half gives 600; "all" keeps 1250, odd lot included.
                if (selectedStock != null) {
                    float ratio;
                    switch (checkedId) {
                        case R.id.stockSell_rbThird:
                            ratio = 1.0f / 3.0f;
                            break;
                        case R.id.stockSell_rbHalf:
                            ratio = 1.0f / 2.0f;
                            break;
                        case R.id.stockSell_rbQuarter:
                            ratio = 1.0f / 4.0f;
                            break;
                        case R.id.stockSell_rbAll:
                        default:
                            ratio = 1.0f;
                            break;
                    }
                    int canSellNum_tmp;
                    // An exact float comparison is reliable here because ratio is only ever
                    // assigned the literal 1.0f or a different quotient.
                    if (ratio == 1.0f) {
                        //当选择全部时，全部卖出
                        canSellNum_tmp = canSellNum;
                    } else {
                        //向下舍入100的倍数
                        canSellNum_tmp = ((int) (canSellNum * ratio / 100.0f)) * 100;
                    }

                    // rbEmpty reaches the default branch and computes the full amount, but this
                    // check blanks the quantity field instead, which is how setSelectedStock and
                    // reset clear it.
                    if (checkedId != R.id.stockSell_rbEmpty) {
                        stockSell_etSum.setText(canSellNum_tmp + "");
                    } else {
                        stockSell_etSum.setText("");
                    }
                }
            }
        });
    }

    /**
     * With a null stock, every field in the quote panel shows "--". With a stock whose getSec() is
     * null, nothing is changed and the panel keeps its previous contents.
     */
    private void init(Stock stock) {
        if (stock != null) {
            if (stock.getSec() != null) {
                // digits is the number of decimal places for prices; with 2 the format is "%.2f",
                // so 10.5 is shown as "10.50".
                int digits = stock.getSec().getDigits();
                String format = "%." + digits + "f";
                StockDetail stockDetail = stock.getRtSnapshot();
                // The previous close is the baseline for colouring each order-book price.
                float lastPrice = stockDetail.getPrevClosePrice();
                downStopPrice = stock.getLimitDownPrice2();
                upStopPrice = stock.getLimitUpPrice2();
                // The displayed limits fall back to "--" when the value is exactly 0.
                trade_sell_limitDown.setText(stock.getLimitDownPrice() == 0 ? "--" : NumberFormatUtil.format(stock.getLimitDownPrice() + "", digits));
                trade_sell_limitUp.setText(stock.getLimitUpPrice() == 0 ? "--" : NumberFormatUtil.format(stock.getLimitUpPrice() + "", digits));
                // Enabled state marks a non-zero change and checked marks a rise, so a flat quote
                // is disabled and a fall is enabled but unchecked.
                trade_sell_newPrice.setEnabled(stockDetail.getChangePct() * 100 != 0);
                trade_sell_newPrice.setChecked(stockDetail.getChangePct() * 100 > 0);
                trade_sell_newPrice.setText(String.format(format, stockDetail.getLastPrice()));
                trade_sell_newPrice_upOrdown.setEnabled(stockDetail.getChangePct() * 100 != 0);
                trade_sell_newPrice_upOrdown.setChecked(stockDetail.getChangePct() * 100 > 0);
                String pctFormat = "%." + stock.getSec().getDigits() + "f%%";
                // The change is shown as a percentage with the stock's decimal places; with digits
                // 2, a change of 0.0123 becomes "+1.23%", and a negative one gets its minus sign
                // from the format. A last price of 0 shows "--%".
                trade_sell_newPrice_upOrdown.setText(stockDetail.getLastPrice() == 0 ? "--%" :
                        String.format((stockDetail.getChangePct() * 100) > 0 ? "+" + pctFormat : pctFormat, stockDetail.getChangePct() * 100));
                if (stock != null) {
                    // Levels beyond the size of the bid or ask list are shown as "--", so a
                    // snapshot with three asks leaves sell rows 4 and 5 blank.
                    int sellsize = stockDetail.getSales() != null ? stockDetail.getSales().size() : 0;
                    int buysize = stockDetail.getBuys() != null ? stockDetail.getBuys().size() : 0;
                    int red = ContextCompat.getColor(getContext(), R.color.red_73);
                    int bg = ContextCompat.getColor(getContext(), R.color.profit_no_text);
                    int gray = ContextCompat.getColor(getContext(), R.color.gray_dark);
                    for (int i = 0; i < 5; i++) {
                        if (i < sellsize) {
                            sell[i].setText(String.format(format, stockDetail.getSales().get(i).getPrice()));
                            float stockSell = stock.getRtSnapshot().getSales().get(i).getPrice();
                            // A price above the previous close is red, one below it uses
                            // profit_no_text, and one that is equal or 0 is gray.
                            sell[i].setTextColor(stockSell == 0 ? gray : stockSell > lastPrice ? red : stockSell < lastPrice ? bg : gray);
                            // Volume is shown in hundreds, rounded; for example, 12345 gives
                            // 123.45, which rounds to 123.
                            sellNum[i].setText(Math.round(stockDetail.getSales().get(i).getVolume() / 100.0) + "");
                        } else {
                            sell[i].setText("--");
                            sellNum[i].setText("--");
                        }
                        if (i < buysize) {
                            buy[i].setText(String.format(format, stockDetail.getBuys().get(i).getPrice()));
                            float stockBuy = stock.getRtSnapshot().getBuys().get(i).getPrice();
                            buy[i].setTextColor(stockBuy == 0 ? gray : stockBuy > lastPrice ? red : stockBuy < lastPrice ? bg : gray);
                            buyNum[i].setText(Math.round(stockDetail.getBuys().get(i).getVolume() / 100.0) + "");
                        } else {
                            buy[i].setText("--");
                            buyNum[i].setText("--");
                        }
                    }
                }
            }

        } else {
            trade_sell_limitDown.setText("--");
            trade_sell_limitUp.setText("--");
            trade_sell_newPrice.setText("--");
            trade_sell_newPrice_upOrdown.setText("--%");
            for (int i = 0; i < 5; i++) {
                sell[i].setText("--");
                sellNum[i].setText("--");
                buy[i].setText("--");
                buyNum[i].setText("--");
            }
        }
    }

    public void initData() {
        data = new ArrayList<>();
        stockAdapter = new StockAdapter(data);
        stockSell_etCode.setAdapter(stockAdapter);
        // Requests the first page of holdings; the value 200501 is the flag that
        // updateHoldingStocks also accepts.
        api.getHoldingStocks(mainActivity.getFundId(), true, 200501);

        stockSell_etCode.addTextChangedListener(new TextWatcher() {//代码改变
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before the edit is kept so that suggestions are requested only when the
                // text really changes, for example not when the same text is set again.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String afterText = s.toString();
                if (MyStringUtil.isNotTrimBlank(afterText)) {
                    if (!MyStringUtil.isEqual(beforeText, afterText)) {
                        // Suggestion results arrive in handleThinkData and replace the dropdown
                        // adapter's data.
                        api.thinkStocks(afterText);
                    }

                    Drawable iconRight = ContextCompat.getDrawable(getContext(), R.mipmap.selection_edit_clear);
                    iconRight.setBounds(0, 0, iconRight.getMinimumWidth(), iconRight.getMinimumHeight());
                    stockSell_etCode.setCompoundDrawables(null, null, iconRight, null);
                    stockSell_etCode.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A touch-down whose x lies within 60 pixels to the left of the value
                            // returned by getRight clears the text. Returning false lets the
                            // field's normal touch handling continue.
                            final float drawableRight = stockSell_etCode.getRight();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (event.getX() > drawableRight - 60 && event.getX() < drawableRight) {
                                        stockSell_etCode.setText("");
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                } else {
                    // This branch also runs when the clear icon, reset or any other code sets the
                    // text to "", so clearing the code always drops the selection and empties
                    // price and quantity.
                    stockSell_etCode.setCompoundDrawables(null, null, null, null);
                    //当股票编码或者名称为空时候，底下的信息重置为"--"
                    selectedStock = null;
                    stockSell_etPrice.setText("");
                    stockSell_tvNumber.setText("可卖--股");
                    stockSell_etSum.setText("");
                }
            }
        });
        stockSell_etCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //返回的是列表中的一个Stock
                selectedStock = (Stock) parent.getItemAtPosition(position);
                changedStock = true;
                stockSell_etCode.setText(selectedStock.getCode() + "    " + selectedStock.getShortName());
                api.getCanSellStock(mainActivity.getFundId(), selectedStock.getId());
                // canSellNum is zeroed so the quantity clamp allows nothing until a holding reply
                // supplies the real count.
                canSellNum = 0;
                stockSell_tvNumber.setText(String.format("可卖--股"));
            }
        });

        stockSell_etPrice.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The split takes a regex, hence the escaped dot. If the decimals exceed the
                // stock's digits, the previous text is restored; with digits 2, typing "10.123"
                // reverts to "10.12". The restored text passes this check, so the nested watcher
                // call does not loop.
                String[] priceStr = s.toString().split("\\.");
                if (priceStr != null && priceStr.length > 1 && selectedStock != null && selectedStock.getSec() != null) {
                    if (priceStr[1].length() > selectedStock.getSec().getDigits())
                        stockSell_etPrice.setText(beforeText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //刷新
        stockSell_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sets cleanData so the reply replaces the list rather than appending to
                // it.
                cleanData = true;
                api.getHoldingStocks(mainActivity.getFundId(), true, 200501);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When every row reported by datasize is already loaded, no request is made and
                // the refresh indicator is closed after one second.
                if (holdingData.size() < datasize) {
                    cleanData = false;
                    api.getHoldingStocks(mainActivity.getFundId(), false, 200501);
                } else {
                    showToast("没有更多了");
                    stockSell_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stockSell_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        stockSell_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the inner ListView, the same view whose indexing
                // produced position.
                StockHolding holding = (StockHolding) stockSell_lvRefresh.getRefreshableView().getItemAtPosition(position);
                stockSell_etSum.setText("");
                //同步选择的股票
                setSelectedStock(holding);
            }
        });
    }

    /**
     * 设置选择股票，页面显示持仓
     *
     * @param holding 选择的持仓
     */
    private void setSelectedStock(StockHolding holding) {
        //判断前后选择股票是否相同
        if (selectedStock == null || holding == null || holding.getCode() == null || selectedStock.getCode() == null) {
            // changedStock becomes true when either code is missing or the codes differ, so the
            // next quote reply rewrites the price field; reselecting the same stock keeps the
            // price the user typed. This method never sets it back to false.
            changedStock = true;
        } else {
            if (!MyStringUtil.isEqual(holding.getCode(), selectedStock.getCode())) {
                changedStock = true;
            }
        }
        //如果编码输入框持有焦点，则需要清除焦点
        if (stockSell_etCode.isFocused()) {
            stockSell_etCode.clearFocus();
        }

        //更新持仓数据
        stockSell_tvNumber.setText(String.format(Locale.getDefault(), "可卖%d股", holding.getNum()));
        // The holding's count becomes the ceiling for the quantity buttons, the ratio buttons and
        // the confirm check.
        canSellNum = holding.getNum();
        // selectedStock is null after reset or after the code field is blanked.
        if (selectedStock == null) {
            selectedStock = new Stock();
        }
        //同步选择的股票
        selectedStock.setId(holding.getSecId());
        selectedStock.setShortName(holding.getName());
        selectedStock.setCode(holding.getCode());

        // This setText also runs the code watcher, which requests suggestions for the new text.
        stockSell_etCode.setText(holding.getCode() + "    " + holding.getName());
        api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
        // Checking rbEmpty runs the ratio listener, which clears the quantity field.
        stockSell_rgContent.check(R.id.stockSell_rbEmpty);
    }

    /**
     * “+、-”操作价格
     *
     * @param v 被点击的按钮
     */
    @Click(ids = {R.id.stockSell_btnPriceAdd, R.id.stockSell_btnPriceMinus})
    void onclickPrice(View v) {
        // The sec must be present with a non-blank name, which in practice means a quote reply has
        // been applied to the selection.
        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            stockSell_etPrice.setText("");
            return;
        }

        String currentPrice = stockSell_etPrice.getText().toString();
        float fCurrentPrice = 0;
        // A blank or unparsable field counts as 0, which the clamp below then raises to the down
        // limit.
        if (MyStringUtil.isNotTrimBlank(currentPrice)) {
            try {
                fCurrentPrice = Float.valueOf(currentPrice);
            } catch (NumberFormatException e) {
            }
        }

        //价格的最小变动单位
        float addLimit = 0;
        if (selectedStock.getSec() != null) {
            // The step is 10 to the power of minus digits; with 2 digits it is 0.01, so 10.00
            // becomes 10.01. Float error is removed when the value is formatted to the same number
            // of digits.
            addLimit = (float) (1 / (Math.pow(10, selectedStock.getSec().getDigits())));
            switch (v.getId()) {
                case R.id.stockSell_btnPriceAdd:
                    fCurrentPrice = fCurrentPrice + addLimit;
                    break;
                case R.id.stockSell_btnPriceMinus:
                    fCurrentPrice = fCurrentPrice - addLimit;
                    break;
            }
        }

        //判断价格是否在跌停-涨停区间
        if (fCurrentPrice < downStopPrice) {
            fCurrentPrice = downStopPrice;
        } else if (fCurrentPrice > upStopPrice) {
            fCurrentPrice = upStopPrice;
        }

        String format = "%." + selectedStock.getSec().getDigits() + "f";
        stockSell_etPrice.setText(String.format(format, fCurrentPrice));
    }

    /**
     * “+、-”操作数量
     *
     * @param v 被点击的按钮
     */
    @Click(ids = {R.id.stockSell_btnSumAdd, R.id.stockSell_btnSumMinus})
    void onclickSum(View v) {
        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            stockSell_etSum.setText("");
            return;
        }

        String currentSum = stockSell_etSum.getText().toString();
        int iCurrentSum = 0;
        if (MyStringUtil.isNotTrimBlank(currentSum))
            iCurrentSum = Integer.valueOf(currentSum);
        if (selectedStock.getSec() != null) {
            // The step is the security's sale unit. For example, with a unit of 100, 300 becomes
            // 400; with canSellNum 250, the result is clamped down to 250.
            int saleUnit = selectedStock.getSec().getSaleUnit();
            //交易单位
            switch (v.getId()) {
                case R.id.stockSell_btnSumAdd:
                    iCurrentSum += saleUnit;
                    break;
                case R.id.stockSell_btnSumMinus:
                    iCurrentSum -= saleUnit;
                    break;
            }
        }
        // The lower bound is checked first, so when canSellNum is 0 every press yields 0.
        if (iCurrentSum < 0)
            iCurrentSum = 0;
        else if (iCurrentSum > canSellNum)
            iCurrentSum = canSellNum;
        stockSell_etSum.setText(iCurrentSum + "");
    }

    @Click(ids = {R.id.stockSell_btnEnsure, R.id.stockSell_btnReset})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.stockSell_btnEnsure:
                // Without an applied quote the button does nothing and shows no message.
                if (selectedStock != null && selectedStock.getSec() != null && !MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                    String stockPrice = stockSell_etPrice.getText().toString();
                    if (MyStringUtil.isTrimBlank(stockPrice)) {
                        showToast("价格不能为空");
                        return;
                    }
                    try {
                        price = Float.valueOf(stockPrice);
                    } catch (NumberFormatException e) {
                        showToast("价格格式不正确");
                        return;
                    }
                    // The entered price is compared with the clamping limits, not with the limits
                    // shown as text.
                    if (price < downStopPrice || price > upStopPrice) {
                        showToast("价格必须介于跌停和涨停之间");
                        return;
                    }
                    String stockNum = stockSell_etSum.getText().toString();
                    if (MyStringUtil.isTrimBlank(stockNum)) {
                        showToast("交易数量不能为空，且必须是100的整数倍");
                        return;
                    }
                    num = Integer.valueOf(stockNum);
                    //卖出数量必须大于0且不超过可卖数量
                    if (num <= 0 || num > canSellNum) {
                        showToast("交易数量必须是100的整数倍，且小于可卖股数");
                        return;
                    }
                    StringBuilder buyInfo = new StringBuilder();
                    buyInfo.append("证券代码：").append(selectedStock.getCode())
                            .append("\n证券名称：").append(selectedStock.getSec().getShortName())
                            .append("\n卖出价格：").append(price)
                            .append("\n交易数量：").append(num)
                            .append("股");
                    // The first action only closes the dialog. The second sends the order using
                    // the member fields, and its loading indicator is stopped in handleBuy.
                    showDialog("卖出订单", buyInfo.toString(), "取消", "确定卖出", new DialogActionListener() {
                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            showLoading();
                            api.sellDelegate(mainActivity.getFundId(), selectedStock.getId(), price, num);
                        }
                    });
                }
                break;
            case R.id.stockSell_btnReset:
                // Clearing the code text below also runs the watcher's blank branch, and checking
                // rbEmpty hits the listener while selectedStock is null, so it changes nothing.
                selectedStock = null;
                price = 0;
                num = 0;
                stockSell_etCode.setText("");
                stockSell_etPrice.setText("");
                stockSell_etSum.setText("");
                stockSell_tvNumber.setText(String.format("可卖--股"));
                stockSell_rgContent.check(R.id.stockSell_rbEmpty);
                // init(null) resets the whole quote panel to "--".
                init(selectedStock);
                break;
        }
    }

    /**
     * 五档报价
     *
     * @param v 被点击的报价
     */
    @Click(ids = {2131232064, 2131232065, 2131232066, 2131232067, 2131232068, 2131232073, 2131232074, 2131232075,
            2131232076, 2131232077})
    void clickPirce(View v) {
        if (selectedStock != null && selectedStock.getSec() != null && !MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            // Each view's tag holds its level index: values 0 to 4 pick the matching bid level,
            // and 5 to 9 pick the ask at index tag minus 5, so tag 7 reads sales index 2. The
            // local price shadows the field of the same name.
            int price = Integer.parseInt((String) v.getTag());
            StockDetail.Price pro = null;

            if (price <= 4) { // 买
                if (selectedStock.getRtSnapshot().getBuys() != null) {
                    if (selectedStock.getRtSnapshot().getBuys().size() > price) {
                        pro = selectedStock.getRtSnapshot().getBuys().get(price);
                    }
                }
            } else {
                if (selectedStock.getRtSnapshot().getSales() != null) {
                    if (selectedStock.getRtSnapshot().getSales().size() > price - 5) {
                        pro = selectedStock.getRtSnapshot().getSales().get(price - 5);
                    }
                }
            }
            if (pro != null) {
                // A level price of 0 is rejected. Other prices are written unformatted, for
                // example "10.5", and then pass through the decimal-place watcher.
                if (pro.getPrice() == 0) {
                    showToast("价格不能低于跌停价");
                } else {
                    stockSell_etPrice.setText(pro.getPrice() + "");
                }
            }
        }
    }

    @Subscriber(tag = "sec/queryTrade")
    public void handleThinkData(Result<List<Stock>> result) {
        // The loading indicator stops before the tag check, so it also stops for replies that are
        // otherwise ignored.
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // An empty or failed-but-successful result leaves the previous suggestions in
                // place.
                if (CommUtil.notEmpty(result.getContent())) {
                    List<Stock> stocks = result.getContent();
                    if (!data.isEmpty()) {
                        data.clear();
                    }
                    data.addAll(stocks);
                    stockAdapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "sec/findSec")
    public void handleStockPrice(Result<Stock> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                Stock stock = result.getContent();
                // Replies for a stock other than the current selection are ignored, which also
                // ends that stock's polling chain.
                if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                    //使用返回的Sec对象，保存到selectedStock中
                    selectedStock.setSec(stock.getSec());
                    selectedStock.setRtSnapshot(stock.getRtSnapshot());
                    selectedStock.setLimitDownPrice(stock.getLimitDownPrice());
                    selectedStock.setLimitDownPrice2(stock.getLimitDownPrice2());
                    selectedStock.setLimitUpPrice(stock.getLimitUpPrice());
                    selectedStock.setLimitUpPrice2(stock.getLimitUpPrice2());
                    // Only the first reply after a selection change writes the price field: the
                    // best bid first, then the last price if the bid is 0, then the previous close
                    // if the last price is also 0. For example, with no bids and a last price of
                    // 10.2 at 2 digits, the field shows "10.20".
                    if (changedStock) {

                        changedStock = false;
                        float price = stock.getRtSnapshot().getLastPrice();
                        if (CommUtil.notEmpty(stock.getRtSnapshot().getBuys())) {
                            price = stock.getRtSnapshot().getBuys().get(0).getPrice();//现价，取五档买价的第一个
                        }
                        String format = "%." + selectedStock.getSec().getDigits() + "f";
                        stockSell_etPrice.setText(String.format(format, price != 0 ? price
                                : (stock.getRtSnapshot().getLastPrice() == 0 ? stock.getRtSnapshot().getPrevClosePrice() :
                                stock.getRtSnapshot().getLastPrice())));//现价，优先取买一价，为0则取最新价格，若最新价格为0，取昨收
                    }
                    init(selectedStock);
                    // Each accepted reply schedules one more request two seconds later. The
                    // runnable checks the reply's id against the selection again, so polling stops
                    // once the selection changes or is cleared. A failed reply schedules nothing.
                    priceTask = new Runnable() {
                        @Override
                        public void run() {
                            if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                                api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
                            }
                        }
                    };
                    stockSell_etCode.postDelayed(priceTask, 2000);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    // 更新可用持仓
    @Subscriber(tag = "position/list2")
    public void updateHoldingStocks(Result<List<StockHolding>> result) {
        stopLoading();
        // Besides its own tag, any result flagged 200501 is accepted, matching the flag passed in
        // every holdings request here.
        if (result.getTag() == api.hashCode() || result.getFlag() == 200501) {
            if (result.isSuccessed()) {
                datasize = result.getTotalNum();
                if (cleanData) {
                    holdingData.clear();
                }
                if (result.getContent() != null) {
                    List<StockHolding> holdings = result.getContent();
                    holdingData.addAll(holdings);
                }
                adapter.notifyDataSetChanged();
            } else if (!result.isSuccessed()) {
                warningUnknow(result, true, true);
            }
            // The pull indicator is closed whether the reply succeeded or failed.
            if (stockSell_lvRefresh.isRefreshing()) {
                stockSell_lvRefresh.onRefreshComplete();
            }
        }
    }

    @Subscriber(tag = "order/saveSale")
    public void handleBuy(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                showToast("委托成功");
                // Only the label shows canSellNum minus num, for example 1250 - 400 = 850;
                // canSellNum itself changes only when the refresh posted next brings a new
                // holding.
                stockSell_tvNumber.setText(String.format(Locale.getDefault(), "可卖%d股", canSellNum - num));
                // This fragment also subscribes to this tag, so refreshHolding schedules its own
                // reload.
                EventBus.getDefault().post(true, "TRADE_BUY_HOLDING_NEED_REFRESH");
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "position/findPosition")
    public void getHoldingStock(Result<StockHolding> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                StockHolding holding = result.getContent();
                // A holding without a code means there is no position in the selected stock.
                // Sellable is set to 0, but quotes are still requested so the panel and price are
                // filled.
                if (holding.getCode() == null) {
                    changedStock = true;
                    canSellNum = 0;
                    api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
                    stockSell_tvNumber.setText(String.format("可卖--股"));
                } else {
                    setSelectedStock(holding);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * 延迟刷新持仓列表和可卖数量
     */
    @Subscriber(tag = "TRADE_BUY_HOLDING_NEED_REFRESH")
    private void refreshHolding(boolean needRefresh) {
        // The flag stays true during the 1.5-second delay, so becoming visible in that window can
        // issue the same reload early.
        this.needRefresh = needRefresh;
        if (this.needRefresh) {
            // The reload is delayed, then replaces page one and refreshes the sellable count of
            // the current selection.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cleanData = true;
                    api.getHoldingStocks(mainActivity.getFundId(), true, 200501);
                    if (selectedStock != null) {
                        api.getCanSellStock(mainActivity.getFundId(), selectedStock.getId());
                    }
                    StockSellFragment.this.needRefresh = false;
                }
            }, 1500);
        }
    }

    // 当此页面可见且needRefresh标志为true是刷新数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pending refresh is carried out as soon as the page is shown; clearing the flag stops
        // another visibility change from repeating it.
        if (isVisibleToUser && needRefresh) {
            cleanData = true;
            api.getHoldingStocks(mainActivity.getFundId(), true, 200501);
            if (selectedStock != null) {
                api.getCanSellStock(mainActivity.getFundId(), selectedStock.getId());
            }
            needRefresh = false;
        }
    }

    // 持仓列表点击卖出
    @Subscriber(tag = "STOCK_HOLDING_ITEM_TRADE")
    public void addStockTrade(StockHolding stockHolding) {
        // Only holdings whose category is exactly "SELL" are taken; others are ignored.
        if (MyStringUtil.isEqual(stockHolding.getCat(), "SELL")) {
            //同步选择的股票
            setSelectedStock(stockHolding);
            // Switches the activity to tab index 2 after the selection has been synced.
            mainActivity.setTabIndex(2);
        }
    }

    /**
     * Wake up from custom selection stocks
     *
     * @param selectStock 选择股票
     */
    @Subscriber(tag = "SELF_SELECTION_STOCK_SELL")
    private void selfSelectStock2sell(Stock selectStock) {
        if (selectStock != null) {
            mainActivity.setTabIndex(2);
            // The incoming Stock object itself becomes the selection, with whatever sec and
            // snapshot it carries. changedStock makes the first matching quote reply set the price
            // field.
            selectedStock = selectStock;
            changedStock = true;
            stockSell_etCode.setText(selectStock.getCode() + "    " + selectStock.getShortName());
            api.getCanSellStock(mainActivity.getFundId(), selectStock.getId());
        }
    }

    @Override
    public void onDestroy() {
        // With the selection null, any poll runnable that still runs finds no match and sends no
        // request.
        selectedStock = null;
        // Unregistering stops further replies from reaching views that are being destroyed; the
        // pending poll is then removed from the code field's queue.
        EventBus.getDefault().unregister(this);
        if (priceTask != null) {
            stockSell_etCode.removeCallbacks(priceTask);
        }
        super.onDestroy();
    }
}
