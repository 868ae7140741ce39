/*
 * A stock sell-order screen. The user picks a security in one of three ways: by typing a code
 * (suggestions come from api.thinkStocksHk), by tapping a holding in the pull-to-refresh list, or
 * through EventBus posts from other screens. Price and quantity are then filled in and adjusted,
 * and a confirmed order is sent with api.sellDelegateHk. HkStockApi replies arrive in the
 * @Subscriber methods by EventBus tag, and most handlers use a reply only when its tag equals
 * api.hashCode(). The shared state is selectedStock, canSellNum and changedStock, plus the holding
 * list with its server total datasize. Once a price reply matches the selection, handleStockPrice
 * asks again every 5 seconds; onDestroy removes the last scheduled request and unregisters from
 * EventBus.
 */
package com.aldenex.fragment;

import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sybetor.app.R;
import com.aldenex.activity.HkTradeMainActivity;
import com.aldenex.adapter.StockAdapter;
import com.aldenex.adapter.StockHoldingAdapter;
import com.aldenex.api.HkStockApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.Result;
import com.aldenex.vo.Stock;
import com.aldenex.vo.StockDetail;
import com.aldenex.vo.StockHolding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_hk_stocksell)
public class HkStockSellFragment extends MyBaseFragment {

    @ViewId
    AutoCompleteTextView hk_stockSell_etCode;
    @ViewId
    EditText hk_stockSell_etPrice, hk_stockSell_etSum;
    /**
     * The *_1 price and volume views show the first bid and ask level; init writes them.
     */
    @ViewId
    TextView hk_stockSell_btnEnsure, hk_trade_sell_sellPrices_1, hk_trade_sell_buyPrices_1,
            hk_trade_sell_sellPrices_1_num, hk_trade_sell_buyPrices_1_num, hk_stockSell_tvNumber;
    /**
     * init enables these only when the change is non-zero and checks them when it is positive, so
     * their checked state carries rise or fall.
     */
    @ViewId
    CheckedTextView
            hk_trade_sell_newPrice, hk_trade_sell_newPrice_upOrdown;
    @ViewId
    RadioGroup hk_stockSell_rgContent;

    @ViewId
    PullToRefreshListView hk_stockSell_lvRefresh;
    @ViewId
    LinearLayout hk_stockSell_llPrice, hk_stockSell_llNum;
    private StockHoldingAdapter adapter;
    /**
     * Holdings shown in the list. Each updateHoldingStocks page is appended to it, so a pull-down
     * clears it first.
     */
    private List<StockHolding> holdingData;
    /**
     * Suggestions for the code field. Each non-empty handleThinkData reply replaces the whole
     * list.
     */
    private List<Stock> data;
    private StockAdapter stockAdapter;
    /**
     * Null after the code field is cleared, after reset and in onDestroy. Its getSec() and
     * getRtSnapshot() are set by handleStockPrice, so the click handlers check getSec() before
     * using it.
     */
    private Stock selectedStock;
    /**
     * Set when a security is chosen. The next matching price reply then copies sec and snapshot
     * and pre-fills the price, and clears the flag, so later 5-second replies only refresh the
     * quote.
     */
    private boolean changedStock;
    /**
     * canSellNum caps the quantity in the buttons and in the ensure check. num is the quantity of
     * the last confirmed order, used to show what is left after a successful sale.
     */
    private int canSellNum, num;
    private HkTradeMainActivity mainActivity;
    //委卖需要的数据
    private float price;
    /**
     * One view per array, so init's per-level loop can index them.
     */
    private TextView[] sell, sellNum, buy, buyNum;
    /**
     * Total holding count from the server; pull-up compares it with holdingData.size() to decide
     * whether another page exists.
     */
    private int datasize;
    /**
     * The latest scheduled price request, kept so onDestroy can remove it.
     */
    private Runnable priceTask;
    @ViewId
    TextView choose_type,hkchoose_sell;
    private HkStockApi api;
    /**
     * Kept in a field so the order-type radio listener can dismiss the dialog after a choice.
     */
    private AlertDialog alertDialog;

    /**
     * The one-element view arrays are built before init uses them, and api and mainActivity are
     * set before initData, which calls both.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        sell = new TextView[]{hk_trade_sell_sellPrices_1};
        sellNum = new TextView[]{hk_trade_sell_sellPrices_1_num};
        buy = new TextView[]{hk_trade_sell_buyPrices_1};
        buyNum = new TextView[]{hk_trade_sell_buyPrices_1_num};

        selectedStock = new Stock();
        api = new HkStockApi(getContext());
        mainActivity = (HkTradeMainActivity) getActivity();
        init(selectedStock);
        initData();
        holdingData = new ArrayList<StockHolding>();
        // BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
        // page; initData installs both handlers.
        hk_stockSell_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new StockHoldingAdapter(holdingData, false);
        hk_stockSell_lvRefresh.setAdapter(adapter);
        hk_stockSell_rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //设置点击按钮后自动填写的数量
                if (selectedStock != null) {
                    // An id not listed keeps 1, the whole position. Reset clears selectedStock
                    // before it checks its empty button, so that check writes no quantity.
                    float num = 1;
                    switch (checkedId) {
                        case R.id.hk_stockSell_rbHalf://半仓
                            num = 0.5f;
                            break;
                        case R.id.hk_stockSell_rbQuarter://1/4仓
                            num = 0.25f;
                            break;
                        case R.id.hk_stockSell_rbThird://1/3仓
                            num = 0.33333333f;
                            break;
                        case R.id.hk_stockSell_rbAll://全仓
                            num = 1;
                            break;
                        default:
                            break;
                    }
                    int sum;
                    // The whole position skips unit rounding, so an odd lot such as 1050 can be
                    // sold in full.
                    if (num == 1) {
                        sum = canSellNum;
                    } else {
                        // A partial position is rounded down to whole sale units of the security
                        // (100 while none is known). For example, with a unit of 100, 1050
                        // sellable and half chosen, 0.5 × 1050 / 100 = 5.25, which truncates to
                        // 5, giving 500.
                        int unit = selectedStock.getSec() != null && selectedStock.getSec().getSaleUnit() > 0
                                ? selectedStock.getSec().getSaleUnit() : 100;
                        sum = (int) (num * canSellNum / unit);
                        sum *= unit;
                    }
                    hk_stockSell_etSum.setText(sum + "");
                }
            }
        });
    }


    /**
     * Writes the last price, change percentage and first bid and ask level from the snapshot into
     * the header views. It does nothing while getSec() is null. Prices use "%.Nf" with N from
     * getDigits(): with 3 digits, 12.5 shows as "12.500".
     */
    private void init(Stock stock) {
        if (stock.getSec() != null) {
            String patten = "%." + stock.getSec().getDigits() + "f";
            StockDetail detail = stock.getRtSnapshot();
            // The change is scaled by 100 for display; with 2 digits, 0.0123 becomes "+1.23%".
            hk_trade_sell_newPrice.setEnabled(detail.getChangePct() * 100 != 0f);
            hk_trade_sell_newPrice.setChecked(detail.getChangePct() * 100 > 0);
            hk_trade_sell_newPrice.setText(String.format(patten, detail.getLastPrice()));

            hk_trade_sell_newPrice_upOrdown.setEnabled(detail.getChangePct() * 100 != 0f);
            hk_trade_sell_newPrice_upOrdown.setChecked(detail.getChangePct() * 100 > 0);
            String pctPatten = "%." + stock.getSec().getDigits() + "f%%";
            // A last price of exactly 0 shows "--%". Positive changes get an explicit plus;
            // negative ones already format with a minus.
            hk_trade_sell_newPrice_upOrdown.setText(detail.getLastPrice() == 0.0f ? "--%" : String.format(detail
                    .getChangePct() * 100 > 0 ? "+" + pctPatten : pctPatten, detail.getChangePct() * 100));

            if (stock != null) {
                int sellSize = detail.getSales() != null ? detail.getSales().size() : 0;
                int buySize = detail.getBuys() != null ? detail.getBuys().size() : 0;
                // One level is drawn because each array holds one view; a side with no level shows
                // "--".
                for (int i = 0; i < 1; i++) {
                    if (i < sellSize) {
                        sell[i].setText(String.format(patten, detail.getSales().get(i).getPrice()));
                        // Volume is divided by 100 and rounded, so 12,345 becomes 123.45 and then
                        // 123.
                        sellNum[i].setText(Math.round(detail.getSales().get(i).getVolume() / 100d) + "");
                    } else {
                        sell[i].setText("--");
                        sellNum[i].setText("--");
                    }
                    if (i < buySize) {
                        buy[i].setText(String.format(patten, detail.getBuys().get(i).getPrice()));
                        buyNum[i].setText(Math.round(detail.getBuys().get(i).getVolume() / 100d) + "");
                    } else {
                        buy[i].setText("--");
                        buyNum[i].setText("--");
                    }
                }
            }
        }
    }

    public void initData() {
        data = new ArrayList<Stock>();
        stockAdapter = new StockAdapter(data);
        hk_stockSell_etCode.setAdapter(stockAdapter);
        // The holding request passes true here and on pull-down, and false on pull-up for the next
        // page. 200501 is the flag that updateHoldingStocks also accepts.
        api.getHoldingStocksHk(mainActivity.getFundId(), true, 200501);

        hk_stockSell_etCode.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before the edit is saved so that an edit leaving the text unchanged
                // sends no new suggestion query.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (MyStringUtil.isNotTrimBlank(code)) {
                    if (!MyStringUtil.isEqual(beforeText, code)) {
                        api.thinkStocksHk(code);
                    }
                } else {
                    // A null selection also stops the 5-second price refresh, because the
                    // scheduled runnable checks the selection before asking again.
                    selectedStock = null;
                    //清空价格和数量
                    hk_stockSell_etPrice.setText("");
                    hk_stockSell_tvNumber.setText("可卖--股");
                    hk_stockSell_etSum.setText("");
                }
            }
        });
        hk_stockSell_etCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion gives an id, code and name but no sec yet. getCanSellStockHk
                // replies in getHoldingStock, which then loads the price; until then canSellNum is
                // 0.
                selectedStock = (Stock) parent.getItemAtPosition(position);
                // This setText runs the code watcher; the text differs from before, so a
                // suggestion query is sent for "code    name".
                hk_stockSell_etCode.setText(selectedStock.getCode() + "    " + selectedStock.getShortName());
                api.getCanSellStockHk(mainActivity.getFundId(), selectedStock.getId());
                canSellNum = 0;
                hk_stockSell_tvNumber.setText("可卖--股");
            }
        });
        //限制价格的小数位数不超过证券的精度
        hk_stockSell_etPrice.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // array[1] is the fractional part. With 2 digits, typing "1.234" restores "1.23".
                // The restored text passes the check when the watcher runs again, so the undo does
                // not repeat.
                String[] array = s.toString().split("\\.");
                if (array != null && array.length > 1 && selectedStock != null && selectedStock.getSec() != null && array[1].length() > selectedStock.getSec().getDigits()) {
                    hk_stockSell_etPrice.setText(beforeText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        hk_stockSell_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replies are appended, so the list is emptied before the first page is requested
                // again.
                if (!holdingData.isEmpty()) {
                    holdingData.clear();
                    adapter.notifyDataSetChanged();
                }
                api.getHoldingStocksHk(mainActivity.getFundId(), true, 200501);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with datasize 25, 20 loaded rows fetch another page, while 25 rows
                // show the no-more toast. That branch ends the refresh indicator after 1 second
                // because no reply will do it.
                if (holdingData.size() < datasize) {
                    api.getHoldingStocksHk(mainActivity.getFundId(), false, 200501);
                } else {
                    showToast("没有更多了");
                    hk_stockSell_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hk_stockSell_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        hk_stockSell_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockHolding stock = (StockHolding) hk_stockSell_lvRefresh.getRefreshableView().getItemAtPosition(position);
                setSelectedStock(stock);
            }
        });
    }

    /**
     * Builds a fresh selection from a holding and sets the quantity to the whole position.
     * changedStock makes the next price reply fill sec, snapshot and price.
     */
    private void setSelectedStock(StockHolding stock) {
        if (hk_stockSell_etCode.isFocused()) {
            hk_stockSell_etCode.clearFocus();
        }
        hk_stockSell_tvNumber.setText(String.format(Locale.getDefault(), "可卖%d股", stock.getNum()));
        // Set directly because check() on an already checked button does not call the radio
        // listener.
        hk_stockSell_etSum.setText(stock.getNum() + "");
        canSellNum = stock.getNum();

        // A fresh selection is made so no earlier details are kept or shared with list items.
        selectedStock = new Stock();
        selectedStock.setId(stock.getSecId());
        selectedStock.setShortName(stock.getName());
        selectedStock.setCode(stock.getCode());
        hk_stockSell_etCode.setText(stock.getCode() + "    " + stock.getName());
        changedStock = true;
        // The price reply for this id arrives in handleStockPrice.
        api.getStockPriceHk(selectedStock.getId(), mainActivity.getFundId());
        hk_stockSell_rgContent.check(R.id.hk_stockSell_rbAll);
    }

    /**
     * 股票的价格减少或增加操作
     */
    @Click(ids = {R.id.hk_stockSell_btnPriceAdd, R.id.hk_stockSell_btnPriceMinus})
    void onclickPrice(View view) {

        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            hk_stockSell_etPrice.setText("");
            return;
        }
        String temp = hk_stockSell_etPrice.getText().toString();
        // An empty field or a lone "." counts as 0, so the first step clamps up to the low price.
        float price = MyStringUtil.isNotTrimBlank(temp) && !".".equals(temp.trim()) ? Float.valueOf(temp) : 0f;
        if (selectedStock.getSec() != null) {
            float num = 0;
            // Float sums can drift slightly; the "%.Nf" format below rounds the result back to the
            // tick.
            num = (float) (1f / Math.pow(10, selectedStock.getSec().getDigits()));
            switch (view.getId()) {
                case R.id.hk_stockSell_btnPriceAdd://每点击一次增加一个最小价位
                    price += num;
                    break;
                case R.id.hk_stockSell_btnPriceMinus:
                    price -= num;
                    break;
                default:
                    break;
            }
        }
        if (price < selectedStock.getRtSnapshot().getLowPrice()) {
            price = selectedStock.getRtSnapshot().getLowPrice();
        } else if (price > selectedStock.getRtSnapshot().getHighPrice()) {
            price = selectedStock.getRtSnapshot().getHighPrice();
        }
        String patten = "%." + selectedStock.getSec().getDigits() + "f";
        hk_stockSell_etPrice.setText(String.format(patten, price));
    }

    /**
     * 委卖数量
     */
    @Click(ids = {R.id.hk_stockSell_btnSumAdd, R.id.hk_stockSell_btnSumMinus})
    void onclickSum(View view) {

        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            hk_stockSell_etSum.setText("");
            return;
        }
        String temp = hk_stockSell_etSum.getText().toString();
        int sum = MyStringUtil.isNotTrimBlank(temp) ? Integer.valueOf(temp) : 0;
        if (selectedStock.getSec() != null) {
            int num = selectedStock.getSec().getSaleUnit();
            switch (view.getId()) {
                case R.id.hk_stockSell_btnSumAdd:
                    sum += num;
                    break;
                case R.id.hk_stockSell_btnSumMinus:
                    sum -= num;
                    break;
                default:
                    break;
            }
        }

        if (sum < 0) {
            sum = 0;
        } else if (sum > canSellNum) {
            sum = canSellNum;
        }
        hk_stockSell_etSum.setText(sum + "");
    }

    @Click(ids = {R.id.hk_stockSell_btnEnsure, R.id.hk_stockSell_btnReset,
            R.id.choose_type})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.choose_type:
                // The current label decides which button starts checked; any text other than the
                // first type's label checks the second.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String restriction = hkchoose_sell.getText().toString();
                final View inflate = LinearLayout.inflate(getContext(), R.layout.dialog_choose, null);
                RadioButton strengthen = (RadioButton) inflate.findViewById(R.id.type_strengthen);
                RadioButton bidding = (RadioButton) inflate.findViewById(R.id.type_bidding);
                if ("增强限价盘".equals(restriction)) {
                    strengthen.setChecked(true);
                } else {
                    bidding.setChecked(true);
                }
                ((RadioGroup) inflate.findViewById(R.id.type_choose)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.type_strengthen:
                                hkchoose_sell.setText("增强限价盘");
                                break;
                            case R.id.type_bidding:
                                hkchoose_sell.setText("竞价限价盘");
                                break;
                        }
                        alertDialog.dismiss();
                    }
                });
                builder.setView(inflate);
                alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.hk_stockSell_btnEnsure:
                //最终执行委卖
                if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                    break;
                }
                String temp = hk_stockSell_etPrice.getText().toString();
                if (MyStringUtil.isTrimBlank(temp) || ".".equals(temp.trim())) {
                    showToast("价格不能为空");
                    break;
                }
                price = Float.valueOf(temp);
                if (price < selectedStock.getRtSnapshot().getLowPrice() || price > selectedStock.getRtSnapshot().getHighPrice()) {
                    showToast("价格必须介于跌停和涨停之间");
                    break;
                }
                String temp2 = hk_stockSell_etSum.getText().toString();
                if (MyStringUtil.isTrimBlank(temp2)) {
                    showToast("交易数量不能为空，且必须是100的整数倍");
                    break;
                }
                num = Integer.valueOf(temp2);
                // The quantity must be from 1 to canSellNum.
                if (num <= 0 || num > canSellNum) {
                    showToast("交易数量必须是100的整数倍，且小于可卖股数");
                    break;
                }
                StringBuilder builder1 = new StringBuilder("证券代码：");
                builder1.append(selectedStock.getCode()).append("\n证券名称：").append(selectedStock.getSec().getName()).append("\n卖出价格：").append(price)
                        .append("\n交易数量：").append(num).append("股");
                // The order is sent only from the second button; its reply arrives in handleBuy.
                showDialog("卖出订单", builder1.toString(), "取消", "确定卖出", new DialogActionListener() {
                    @Override
                    public void onFirst() {
                    }

                    @Override
                    public void onSecond() {
                        showLoading();
                        api.sellDelegateHk(mainActivity.getFundId(), selectedStock.getId(), price,
                                num);
                    }
                });
                break;
            case R.id.hk_stockSell_btnReset://重置
                // Clearing the code text below runs the watcher's blank branch too. The selection
                // is nulled first, so checking the empty radio writes no quantity.
                selectedStock = null;
                price = 0;
                num = 0;
                hk_stockSell_etCode.setText("");
                hk_stockSell_etPrice.setText("");
                hk_stockSell_etSum.setText("");
                hk_stockSell_tvNumber.setText("可卖--股");
                hk_stockSell_rgContent.check(R.id.stockSell_rbEmpty);
                break;
            default:
                break;
        }
    }

    @Click(ids = {2131231362, 2131232073})
    void clickPirce(View view) {
        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            return;
        }
        String temp = (String) view.getTag();
        int index = Integer.parseInt(temp);
        StockDetail.Price price = null;
        if (index <= 4) {
            if (selectedStock.getRtSnapshot().getBuys() != null && selectedStock.getRtSnapshot().getBuys().size() > index) {
                price = selectedStock.getRtSnapshot().getBuys().get(index);
            }
        } else {
            if (selectedStock.getRtSnapshot().getSales() != null && selectedStock.getRtSnapshot().getSales().size() > index - 5) {
                price = selectedStock.getRtSnapshot().getSales().get(index - 5);
            }
        }
        if (price != null) {
            hk_stockSell_etPrice.setText(price.getPrice() + "");
        }
    }

    @Subscriber(tag = "hkSec/queryTrade")
    public void handleThinkData(Result<List<Stock>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                if (CommUtil.notEmpty(result.getContent())) {
                    List<Stock> list = result.getContent();
                    if (!data.isEmpty()) {
                        data.clear();
                    }
                    data.addAll(list);
                    stockAdapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "hkSec/findSec")
    public void handleStockPrice(Result<Stock> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                final Stock stock = result.getContent();
                if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                    if (changedStock) {
                        changedStock = false;
                        selectedStock.setSec(stock.getSec());
                        selectedStock.setRtSnapshot(stock.getRtSnapshot());

                        float temp = stock.getRtSnapshot().getLastPrice();
                        // For example, a first bid of 12.34 with 2 digits fills "12.34". No bids,
                        // or a first bid of 0, falls back to the last price.
                        if (CommUtil.notEmpty(stock.getRtSnapshot().getBuys())) {
                            temp = stock.getRtSnapshot().getBuys().get(0).getPrice();
                        }
                        String patten = "%." + selectedStock.getSec().getDigits() + "f";
                        hk_stockSell_etPrice.setText(String.format(patten, temp == 0 ? stock.getRtSnapshot().getLastPrice() : temp));
                    }
                    selectedStock.setRtSnapshot(stock.getRtSnapshot());
                    init(selectedStock);
                    hk_stockSell_etCode.postDelayed(priceTask = new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when it runs: if another security was chosen
                            // meanwhile, this chain stops, and the new selection's replies start
                            // their own.
                            if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                                api.getStockPriceHk(selectedStock.getId(), mainActivity.getFundId());
                            }
                        }
                    }, 5000);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "position/list2")
    public void updateHoldingStocks(Result<List<StockHolding>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode() || result.getFlag() == 200501) {
            if (result.isSuccessed()) {
                if (result.getContent() != null) {
                    datasize = result.getTotalNum();
                    List<StockHolding> list11 = result.getContent();
                    holdingData.addAll(list11);
                    adapter.notifyDataSetChanged();
                }
            } else if (!result.isSuccessed()) {
                warningUnknow(result, true, true);
            }
            if (hk_stockSell_lvRefresh.isRefreshing()) {
                hk_stockSell_lvRefresh.onRefreshComplete();
            }
        }
    }

    @Subscriber(tag = "hkOrder/saveSale")
    public void handleBuy(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {//委卖
            if (result.isSuccessed()) {
                showToast("委托成功");
                // canSellNum itself is not lowered; with 1050 sellable and 500 sold, the text
                // shows 550. The refresh event is also received by refreshHolding here.
                hk_stockSell_tvNumber.setText(String.format(Locale.getDefault(), "可卖%d股", canSellNum - num));
                EventBus.getDefault().post(true, "Hk_TRADE_BUY_HOLDING_NEED_REFRESH");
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
                StockHolding content = result.getContent();
                // A reply without a code means no position is held. Price loading still runs, and
                // canSellNum is 0, so the all button fills 0.
                if (content.getCode() == null) {
                    changedStock = true;
                    canSellNum = 0;
                    api.getStockPriceHk(selectedStock.getId(), mainActivity.getFundId());
                    hk_stockSell_rgContent.check(R.id.hk_stockSell_rbAll);
                    return;
                }
                setSelectedStock(content);
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * 刷新持仓
     */
    @Subscriber(tag = "Hk_TRADE_BUY_HOLDING_NEED_REFRESH")
    private void refreshHolding(Boolean refresh) {
        if (refresh) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hk_stockSell_lvRefresh.setRefreshing();
                }
            }, 1500);
        }
    }

    /**
     * 股票持仓listview的卖点击填充sell界面item数据
     */
    @Subscriber(tag = "STOCK_HOLDING_ITEM_TRADE")
    public void addStockTrade(StockHolding stock) {
        if (MyStringUtil.isEqual(stock.getCat(), "SELL")) {
            setSelectedStock(stock);
            mainActivity.setTabIndex(2);
        }
    }

    /**
     * 自选股票填充到卖出界面
     */
    @Subscriber(tag = "SELF_SELECTION_STOCK_SELL")
    private void selfSelectStock2sell(Stock stock) {
        if (stock != null) {
            mainActivity.setTabIndex(2);
            selectedStock = stock;
            hk_stockSell_etCode.setText(selectedStock.getCode() + "    " + selectedStock.getShortName());
            api.getCanSellStockHk(mainActivity.getFundId(), stock.getId());
        }
    }

    @Override
    public void onDestroy() {
        selectedStock = null;
        EventBus.getDefault().unregister(this);
        if (priceTask != null) {
            hk_stockSell_etCode.removeCallbacks(priceTask);
        }
        super.onDestroy();
    }

}
