/*
 * Implements the buy screen of a trading view. The user picks a security from typed suggestions,
 * from the holdings list or through events from other screens, then sees a five-level quote,
 * adjusts price and quantity, and confirms a buy order in a dialog. Every request goes through one
 * StockApi, and replies come back as EventBus events handled by the @Subscriber methods; most of
 * these drop replies whose tag differs from this api's hash code. selectedStock, canUseMoney and
 * the price text are shared state: whenever one changes, the affordable share count is recomputed
 * as canUseMoney / price, rounded down to a multiple of 100. Each quote reply that matches the
 * selection schedules another quote request 2 s later, and onDestroy unregisters from the bus and
 * cancels the latest scheduled request.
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
import android.widget.ImageView;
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
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.fragment_stockbuy)
public class StockBuyFragment extends MyBaseFragment {
    private static final String TAG = "StockBuyFragment";

    /**
     * Single API client for every request here; its hashCode is the tag the subscribers compare
     * replies against, so replies for another StockApi instance are ignored.
     */
    private StockApi api;

    @ViewId
    AutoCompleteTextView stockBuy_etCode;
    @ViewId
    ImageView stockBuy_btnPriceMinus;
    @ViewId
    EditText stockBuy_etPrice;
    @ViewId
    ImageView stockBuy_btnPriceAdd;
    @ViewId
    RadioGroup stockBuy_rgContent;
    @ViewId
    TextView stockBuy_tvAbout;
    @ViewId
    EditText stockBuy_etSum;
    @ViewId
    TextView stockBuy_tvBalance;
    @ViewId
    TextView stockBuy_tvNumber;
    @ViewId
    PullToRefreshListView stockBuy_lvRefresh;
    @ViewId
    TextView trade_buy_limitDown;
    @ViewId
    CheckedTextView trade_buy_newPrice;

    @ViewId
    TextView trade_buy_limitUp;
    @ViewId
    CheckedTextView trade_buy_newPrice_upOrdown;
    @ViewId
    TextView trade_buy_sellPrices_1;
    @ViewId
    TextView trade_buy_sellPrices_1_num;
    @ViewId
    TextView trade_buy_sellPrices_2;
    @ViewId
    TextView trade_buy_sellPrices_2_num;
    @ViewId
    TextView trade_buy_sellPrices_3;
    @ViewId
    TextView trade_buy_sellPrices_3_num;
    @ViewId
    TextView trade_buy_sellPrices_4;
    @ViewId
    TextView trade_buy_sellPrices_4_num;
    @ViewId
    TextView trade_buy_sellPrices_5;
    @ViewId
    TextView trade_buy_sellPrices_5_num;


    @ViewId
    TextView trade_buy_buyPrices_1;
    @ViewId
    TextView trade_buy_buyPrices_1_num;
    @ViewId
    TextView trade_buy_buyPrices_2;
    @ViewId
    TextView trade_buy_buyPrices_2_num;
    @ViewId
    TextView trade_buy_buyPrices_3;
    @ViewId
    TextView trade_buy_buyPrices_3_num;
    @ViewId
    TextView trade_buy_buyPrices_4;
    @ViewId
    TextView trade_buy_buyPrices_4_num;
    @ViewId
    TextView trade_buy_buyPrices_5;
    @ViewId
    TextView trade_buy_buyPrices_5_num;

    /**
     * Five order-book rows per side, index 0 being the first level; initView fills these from the
     * bound views so that init can loop over levels instead of naming each view.
     */
    private TextView sell[];
    private TextView sellNum[];
    private TextView buy[];
    private TextView buyNum[];
    /**
     * Suggestion list backing stockAdapter; handleThinkData replaces its contents in place so the
     * adapter keeps the same list object.
     */
    private List<Stock> data;

    private StockAdapter stockAdapter;
    private StockHoldingAdapter adapter;
    /**
     * Holdings shown in the pull-to-refresh list, either replaced or extended page by page
     * depending on cleanData when a reply arrives.
     */
    private List<StockHolding> holdingData;
    /**
     * Current security, or null when none is chosen. Handlers that need quote data also check
     * getSec(), which stays null until a findSec reply has been copied in.
     */
    private Stock selectedStock;
    /**
     * Holds only the most recently posted quote poll, so onDestroy can remove that one callback
     * from the code field.
     */
    private Runnable priceTask;
    private static String[][] timeSubsection = {{"9:15", "11:30"}, {"13:00", "15:00"}};

    /**
     * Set by a buy-success event and cleared once holdings and balance are re-requested, either by
     * the delayed task or when the page becomes visible.
     */
    private boolean needRefresh1;
    private boolean haveInit;

    /**
     * Latest spendable amount from the findCanUse reply; every affordable-count calculation
     * divides it by the entered price.
     */
    private float canUseMoney;
    private float balance;

    /**
     * Order price and quantity are kept in fields because the confirm dialog's callback reads them
     * after the click handler has returned.
     */
    private float price;
    private int num;
    /**
     * Marks a fresh selection so that the next matching quote reply pre-fills the price once and
     * then clears the flag; later polls leave the user's price alone.
     */
    private boolean changedStock;

    @Override
    protected void initView() {
        // Registers before any request is sent so that the replies can reach the @Subscriber
        // methods.
        EventBus.getDefault().register(this);
        api = new StockApi(getContext());
        // These arrays are built from the @ViewId fields, so those views must already be bound
        // when initView runs.
        sell = new TextView[]{trade_buy_sellPrices_1, trade_buy_sellPrices_2, trade_buy_sellPrices_3,
                trade_buy_sellPrices_4, trade_buy_sellPrices_5};
        sellNum = new TextView[]{trade_buy_sellPrices_1_num, trade_buy_sellPrices_2_num, trade_buy_sellPrices_3_num,
                trade_buy_sellPrices_4_num, trade_buy_sellPrices_5_num};
        buy = new TextView[]{trade_buy_buyPrices_1, trade_buy_buyPrices_2, trade_buy_buyPrices_3,
                trade_buy_buyPrices_4, trade_buy_buyPrices_5};
        buyNum = new TextView[]{trade_buy_buyPrices_1_num, trade_buy_buyPrices_2_num, trade_buy_buyPrices_3_num,
                trade_buy_buyPrices_4_num, trade_buy_buyPrices_5_num};

        // A Stock with no sec makes init skip its body entirely, so the quote views keep their
        // layout text until a stock is loaded.
        selectedStock = new Stock();
        // mainActivity must be set before initData and the balance request, because both read its
        // fund id.
        mainActivity = (TradeMainActivity) getActivity();
        //请求账户可用金额
        api.getCanUserMoney(mainActivity.getFundId());
        initData();
        init(selectedStock);

        holdingData = new ArrayList<>();
        // BOTH enables pull-down, which reloads the first page, and pull-up, which appends the
        // next page.
        stockBuy_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new StockHoldingAdapter(holdingData, false);
        stockBuy_lvRefresh.setAdapter(adapter);

        stockBuy_rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fraction of the spendable amount to use; rbEmpty keeps 1.0 but only ever leads
                // to clearing the quantity field.
                float cent = 1.0f;
                if (selectedStock == null) {
                    return;
                }
                switch (checkedId) {
                    case R.id.stockBuy_rbEmpty:

                        break;
                    case R.id.stockBuy_rbThird:
                        cent = 1f / 3;
                        break;
                    case R.id.stockBuy_rbHalf:
                        cent = 1f / 2;
                        break;
                    case R.id.stockBuy_rbQuarter:
                        cent = 1f / 4;
                        break;
                }
                String priceStr = stockBuy_etPrice.getText().toString();
                if (MyStringUtil.isNotBlank(priceStr)) {
                    float price = parsePrice(priceStr);
                    if (price != 0) {
                        // Rounds down to whole hundreds: with canUseMoney 10000, price 12.34 and
                        // one third, 3333.33 / 12.34 = 270.12, divided by 100 gives 2.70,
                        // truncated to 2, so the field shows 200.
                        int maxBuyCount = (int) (cent * canUseMoney / price / 100) * 100;
                        if (checkedId != R.id.stockBuy_rbEmpty) {
                            stockBuy_etSum.setText("" + maxBuyCount);
                        } else {
                            stockBuy_etSum.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Wires the code box, price box and holdings list listeners, and sends the first holdings
     * request with the loading indicator shown.
     */
    private void initData() {
        data = new ArrayList<>();
        stockAdapter = new StockAdapter(data);

        stockBuy_etCode.setAdapter(stockAdapter);
        showLoading();
        // 200500 is passed as the request flag; updateHoldingStocks accepts any reply carrying
        // this flag even when its tag does not match.
        api.getHoldingStocks(mainActivity.getFundId(), true, 200500);
        stockBuy_etCode.addTextChangedListener(new TextWatcher() {

            // Snapshot of the text before each edit, used so that suggestions are requested only
            // when the text really changed.
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
                        api.thinkStocks(code);
                    }
                    // A non-blank code shows a clear icon at the right end of the box.
                    Drawable nav_up = ContextCompat.getDrawable(getContext(),
                            R.mipmap.selection_edit_clear);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    stockBuy_etCode.setCompoundDrawables(null, null, nav_up, null);
                    // A new touch listener is installed on every non-blank edit, replacing the
                    // previous one; it returns false so the box still gets normal touch handling.
                    stockBuy_etCode.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            float maxX = stockBuy_etCode.getRight();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    float touchX = event.getX();
                                    // A press within 60 px to the left of the box's right
                                    // coordinate clears the text, which runs the blank branch
                                    // below.
                                    if (touchX > maxX - 60 && touchX < maxX) {
                                        stockBuy_etCode.setText("");
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                } else {
                    // Emptying the code drops the selection and blanks price, quantity and the
                    // affordable count, so no later calculation uses the old stock.
                    stockBuy_etCode.setCompoundDrawables(null, null, null, null);
                    selectedStock = null;
                    stockBuy_etPrice.setText("");
                    stockBuy_tvNumber.setText("可买--股");
                    stockBuy_etSum.setText("");
                }
            }
        });

        stockBuy_etCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen suggestion becomes the selection itself; the shown text is code plus
                // name, and its quote is requested with changedStock set so that the reply
                // pre-fills the price.
                selectedStock = (Stock) parent.getItemAtPosition(position);
                stockBuy_etCode.setText(selectedStock.getCode() + "    " + selectedStock.getShortName());
                changedStock = true;
                showLoading();
                api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
            }
        });

        stockBuy_etPrice.addTextChangedListener(new TextWatcher() {
            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits decimals to the security's digits: with digits 2, typing "12.345" splits
                // into "12" and "345", the part after the dot is longer than 2, so the box reverts
                // to the previous text.
                String[] ignore = s.toString().split("\\.");
                if (ignore != null && ignore.length > 1 && selectedStock != null && selectedStock.getSec() != null) {
                    if (ignore[1].length() > selectedStock.getSec().getDigits()) {
                        stockBuy_etPrice.setText(beforeText);
                    }
                }

                // Reads the box again rather than s, so the count uses the reverted text when the
                // decimal check above restored it.
                String priceStr = stockBuy_etPrice.getText().toString();
                if (selectedStock == null) {
                    return;
                }

                if (MyStringUtil.isNotBlank(priceStr)) {
                    float price = parsePrice(priceStr);
                    if (price != 0) {
                        // Affordable shares at the typed price, truncated to hundreds the same way
                        // as in the radio-group handler.
                        int count100 = (int) (canUseMoney / price / 100) * 100;
                        stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", count100));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        stockBuy_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // cleanData is a shared field read by updateHoldingStocks when the reply arrives,
                // so it must be set before the request is sent.
                cleanData = true;
                api.getHoldingStocks(mainActivity.getFundId(), cleanData, 200500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // datasize is the server's total count; pull-up requests another page only while
                // fewer rows than that are loaded.
                if (holdingData.size() < datasize) {
                    cleanData = false;
                    api.getHoldingStocks(mainActivity.getFundId(), cleanData, 200500);
                } else {
                    // 没有更多数据,延迟后收起刷新框
                    stockBuy_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            stockBuy_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        stockBuy_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the inner ListView using the position the listener
                // received.
                StockHolding stockHolding = (StockHolding) stockBuy_lvRefresh.getRefreshableView().getItemAtPosition(position);
                setSelectedStock(stockHolding);
            }
        });
    }

    /**
     * Selects a security from a holding row: copies its id, name and code into the selection,
     * blanks the quantity and requests a fresh quote with changedStock set.
     */
    private void setSelectedStock(StockHolding stockHolding) {
        // Focus is cleared before the code text is replaced with the holding's code and name.
        if (stockBuy_etCode.isFocused()) {
            stockBuy_etCode.clearFocus();
        }
        // Reuses the existing Stock object when there is one, so any sec and snapshot already on
        // it stay in place until the quote reply overwrites them.
        if (selectedStock == null) {
            selectedStock = new Stock();
        }

        selectedStock.setId(stockHolding.getSecId());
        selectedStock.setShortName(stockHolding.getName());
        selectedStock.setCode(stockHolding.getCode());
        stockBuy_etSum.setText("");
        stockBuy_etCode.setText(stockHolding.getCode() + "    " + stockHolding.getName());
        changedStock = true;
        showLoading();
        api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
        // If this changes the checked button, the radio-group listener runs and clears the
        // quantity field.
        stockBuy_rgContent.check(R.id.stockBuy_rbEmpty);
    }

    /**
     * Renders the quote panel from a stock. A null stock shows "--" everywhere; a stock whose sec
     * is null changes nothing. All prices are formatted with the security's digits.
     */
    private void init(Stock stock) {
        if (stock != null) {
            if (stock.getSec() != null) {
                int digits = stock.getSec().getDigits();
                String priceLongFormatter = "%." + digits + "f";
                StockDetail rtSnapshot = stock.getRtSnapshot();
                // Previous close is the reference for colouring each level: above it is red, below
                // it green, equal or zero is the neutral grey.
                float lastClosePrice = rtSnapshot.getPrevClosePrice();
                // The second pair of limit prices is stored for clamping and validating the
                // entered price, while the first pair is only displayed.
                upStopPrice = stock.getLimitUpPrice2();
                downStopPrice = stock.getLimitDownPrice2();
                trade_buy_limitDown.setText(stock.getLimitDownPrice() == 0 ? "--" : NumberFormatUtil.formatDecimal("" + stock.getLimitDownPrice(), digits));
                trade_buy_limitUp.setText(stock.getLimitUpPrice() == 0 ? "--" : NumberFormatUtil.formatDecimal("" + stock.getLimitUpPrice(), digits));
                // enabled false means the price is unchanged, and checked true means it rose; the
                // views' state styling shows the direction.
                trade_buy_newPrice.setEnabled(rtSnapshot.getChangePct() * 100 != 0);
                trade_buy_newPrice.setChecked(rtSnapshot.getChangePct() * 100 > 0);
                trade_buy_newPrice.setText(String.format(priceLongFormatter, rtSnapshot.getLastPrice()));
                trade_buy_newPrice_upOrdown.setEnabled(rtSnapshot.getChangePct() * 100 != 0);
                trade_buy_newPrice_upOrdown.setChecked(rtSnapshot.getChangePct() * 100 > 0);
                String changeFormatter1 = "%." + stock.getSec().getDigits() + "f%%";
                // With changePct 0.0123 and digits 2 the text is "+1.23%"; a negative change gets
                // its own minus sign, and a zero last price shows "--%".
                trade_buy_newPrice_upOrdown.setText(rtSnapshot.getLastPrice() == 0 ? "--%" :
                        String.format(rtSnapshot.getChangePct() * 100 > 0 ? "+" + changeFormatter1 : changeFormatter1,
                                rtSnapshot.getChangePct() * 100));

                if (rtSnapshot != null) {
                    int sizeSales = 0;
                    // The sizes default to 0, so a missing list shows "--" on every level of that
                    // side.
                    if (stock.getRtSnapshot().getSales() != null) {
                        sizeSales = stock.getRtSnapshot().getSales().size();
                    }
                    int sizeBuys = 0;
                    if (stock.getRtSnapshot().getBuys() != null) {
                        sizeBuys = stock.getRtSnapshot().getBuys().size();
                    }
                    int red = ContextCompat.getColor(getContext(), R.color.red_73);//涨
                    int green = ContextCompat.getColor(getContext(), R.color.profit_no_text);//跌 绿色
                    int white = ContextCompat.getColor(getContext(), R.color.gray_dark);//平
                    for (int i = 0; i < 5; i++) {
                        if (i < sizeSales) {
                            sell[i].setText(String.format(priceLongFormatter, stock.getRtSnapshot().getSales().get(i).getPrice()));
                            float salePrice = stock.getRtSnapshot().getSales().get(i).getPrice();
                            sell[i].setTextColor(salePrice == 0 ? white : (salePrice > lastClosePrice ? red :
                                    (salePrice < lastClosePrice ? green : white)));
                            // Volume is shown divided by 100 and rounded: 12345 becomes 123.45,
                            // shown as 123.
                            sellNum[i].setText("" + (Math.round(stock.getRtSnapshot().getSales().get(i).getVolume() / 100.00)));
                        } else {
                            sell[i].setText("--");
                            sellNum[i].setText("--");
                        }

                        if (i < sizeBuys) {
                            buy[i].setText(String.format(priceLongFormatter, stock.getRtSnapshot().getBuys().get(i).getPrice()));
                            float buyPrice = stock.getRtSnapshot().getBuys().get(i).getPrice();
                            buy[i].setTextColor(buyPrice == 0 ? white : (buyPrice > lastClosePrice ? red :
                                    (buyPrice < lastClosePrice ? green : white)));
                            buyNum[i].setText("" + (Math.round(stock.getRtSnapshot().getBuys().get(i).getVolume() / 100.00)));
                        } else {
                            buy[i].setText("--");
                            buyNum[i].setText("--");
                        }
                    }
                }
            }

        } else {

            // Clearing path used by Reset: blanks limits, last price, change and all ten order
            // levels.
            trade_buy_limitDown.setText("--");
            trade_buy_limitUp.setText("--");
            trade_buy_newPrice.setText("--");
            trade_buy_newPrice_upOrdown.setText("--");
            for (int i = 0; i < 5; i++) {
                sell[i].setText("--");
                sellNum[i].setText("--");
                buy[i].setText("--");
                buyNum[i].setText("--");
            }
        }
    }

    private float upStopPrice;
    private float downStopPrice;

    /**
     * Returns 0 for text that is not a number, so callers treat 0 as "no usable price" and skip
     * the count instead of failing.
     */
    private float parsePrice(String priceStr) {
        try {
            return Float.valueOf(priceStr);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Steps the price by one unit of the last shown decimal and clamps it between the stored down
     * and up stop prices.
     */
    @Click(ids = {R.id.stockBuy_btnPriceMinus, R.id.stockBuy_btnPriceAdd})
    void onclickPrice(View v) {
        // Without a loaded security there is no step size or range, so the price is just cleared.
        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            stockBuy_etPrice.setText("");
            return;
        }

        String stockBuy_etPriceStr = stockBuy_etPrice.getText().toString();
        float pricePlusOrMinus = 0f;
        if (MyStringUtil.isNotTrimBlank(stockBuy_etPriceStr)) {
            pricePlusOrMinus = parsePrice(stockBuy_etPriceStr);
        }

        if (selectedStock.getSec() != null) {
            int digits = selectedStock.getSec().getDigits();
            // With digits 2, pow is 100 and delta 0.01, so 12.34 becomes 12.33 or 12.35 before
            // clamping.
            double pow = Math.pow(10.0, digits);
            float delta = (float) (1.0 / pow);
            switch (v.getId()) {
                case R.id.stockBuy_btnPriceMinus:
                    pricePlusOrMinus -= delta;
                    break;
                case R.id.stockBuy_btnPriceAdd:
                    pricePlusOrMinus += delta;
                    break;
            }
        }
        // Clamping also covers a blank box, which starts at 0 and so rises to the down stop price
        // after one step.
        if (pricePlusOrMinus < downStopPrice) {
            pricePlusOrMinus = downStopPrice;
        } else if (pricePlusOrMinus > upStopPrice) {
            pricePlusOrMinus = upStopPrice;
        }
        String priceLongFormatter = "%." + selectedStock.getSec().getDigits() + "f";
        // Setting the text runs the price watcher as well, which repeats the decimal check and the
        // count.
        stockBuy_etPrice.setText(String.format(priceLongFormatter, pricePlusOrMinus));
        int count100 = (int) (canUseMoney / pricePlusOrMinus / 100) * 100;
        stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", count100));

    }

    /**
     * Steps the quantity by the security's buy unit and keeps it between 0 and the affordable
     * count when a price is known.
     */
    @Click(ids = {R.id.stockBuy_btnSumMinus, R.id.stockBuy_btnSumAdd})
    void onclickSum(View v) {
        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            stockBuy_etSum.setText("");
            return;
        }
        String stockBuy_etSumStr = stockBuy_etSum.getText().toString();
        int sum = 0;
        if (MyStringUtil.isNotTrimBlank(stockBuy_etSumStr)) {
            sum = Integer.valueOf(stockBuy_etSumStr);
        }
        if (selectedStock.getSec() != null) {
            // With buyUnit 100, a quantity of 300 becomes 200 or 400.
            int buyUnit = selectedStock.getSec().getBuyUnit();
            switch (v.getId()) {
                case R.id.stockBuy_btnSumMinus:
                    sum -= buyUnit;
                    break;
                case R.id.stockBuy_btnSumAdd:
                    sum += buyUnit;
                    break;
            }
        }
        String priceStrStock = stockBuy_etPrice.getText().toString();
        float priceStock = MyStringUtil.isNotTrimBlank(priceStrStock) ? parsePrice(priceStrStock) : 0f;
        // With no usable price the quantity is not clamped, so it can go below zero here.
        if (priceStock != 0) {
            int count100 = (int) (canUseMoney / Float.valueOf(priceStrStock) / 100) * 100;
            if (sum < 0) {
                sum = 0;
            } else if (sum > count100) {
                sum = count100;
            }
        }
        stockBuy_etSum.setText(sum + "");
    }

    /**
     * Handles Reset, the buy confirmation and the info icon that explains the spendable amount.
     */
    @Click(ids = {R.id.stockBuy_btnReset, R.id.stockBuy_btnEnsure, R.id.stockBuy_ivFlag})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.stockBuy_btnReset://Reset event
                // Resetting to null makes init fill every quote view with "--". Any later balance
                // reply is stored but not shown until a stock is chosen again.
                selectedStock = null;
                price = 0;
                num = 0;
                stockBuy_etCode.setText("");
                stockBuy_etPrice.setText("");
                stockBuy_etSum.setText("");
                stockBuy_tvNumber.setText("可买--股");
                stockBuy_rgContent.check(R.id.stockBuy_rbEmpty);
                init(selectedStock);
                break;
            case R.id.stockBuy_btnEnsure://confirm the deal event
                if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                    return;
                }
                // Names containing "ST" are rejected before any other check.
                if (selectedStock.getSec().getName().contains("ST")) {
                    showToast("该股票当前不允许买入");
                    return;
                }
                String stockBuy_etPriceStr = stockBuy_etPrice.getText().toString();
                String trade_buy_limitDownStr = trade_buy_limitDown.getText().toString();
                String trade_buy_limitUpStr = trade_buy_limitUp.getText().toString();
                // "--" in either limit view means no quote has been rendered, so confirmation
                // stops without a message.
                if ("--".equals(trade_buy_limitDownStr) || "--".equals(trade_buy_limitUpStr)) {
                    return;
                }
                if (MyStringUtil.isTrimBlank(stockBuy_etPriceStr)) {
                    showToast("价格不能为空");
                    return;
                }
                price = parsePrice(stockBuy_etPriceStr);
                // Uses the same stop prices that the +/- buttons clamp to.
                if (price < downStopPrice || price > upStopPrice) {
                    showToast("价格必须介于跌停和涨停之间");
                    return;
                }

                String stockBuy_etSumStr = stockBuy_etSum.getText().toString();
                if (MyStringUtil.isTrimBlank(stockBuy_etSumStr)) {
                    showToast("交易数量不能为空，且必须是100的整数倍");
                    return;
                }
                num = Integer.valueOf(stockBuy_etSumStr);
                // With canUseMoney 5000 and price 12.34: 5000 / 12.34 = 405.19, divided by 100 is
                // 4.05, so the cap is 400; 500 is rejected and 400 is accepted.
                int count100 = (int) (canUseMoney / price / 100) * 100;
                if (num % 100 != 0 || num <= 0 || num > count100) {
                    showToast("交易数量必须是100的整数倍，且小于可购股数");
                    return;
                }

                // The summary uses the sec's code and short name, so it shows what the last quote
                // returned, not the text in the code box.
                StringBuilder sb = new StringBuilder("证券代码：");
                sb.append(selectedStock.getSec().getCode()).append("\n证券名称：");
                sb.append(selectedStock.getSec().getShortName()).append("\n买入价格：");
                sb.append(price).append("\n交易数量：");
                sb.append(num).append("股");
                showDialog("买入订单", sb.toString(), "取消", "确定买入", new DialogActionListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        showLoading();
                        api.buyDelegate(mainActivity.getFundId(), selectedStock.getId(), price, num);
                    }
                });
                break;
            case R.id.stockBuy_ivFlag:
                // The info icon only shows the formula text; both callbacks do nothing.
                showVerticalDialog("可买资金说明", "可买资金 = 可用资金 – 账户总净值 × 20%", "知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {
                    }

                    @Override
                    public void onSecond() {

                    }
                });
                break;
        }
    }

    /**
     * Copies the price of a tapped order-book level into the price box.
     */
    @Click(ids = {R.id.trade_buy_sellPrices_1, R.id.trade_buy_sellPrices_2, R.id.trade_buy_sellPrices_3, R.id.trade_buy_sellPrices_4, R.id.trade_buy_sellPrices_5,
            R.id.trade_buy_buyPrices_1, R.id.trade_buy_buyPrices_2, R.id.trade_buy_buyPrices_3, R.id.trade_buy_buyPrices_4, R.id.trade_buy_buyPrices_5,})
    void fastAddPirce(View v) {
        if (selectedStock == null || selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
            return;
        }

        // tag 0-4 对应买盘档位，5-9 对应卖盘档位
        int tag = Integer.parseInt((String) v.getTag());
        StockDetail.Price price = null;
        if (tag <= 4) {
            if (selectedStock.getRtSnapshot().getBuys() == null || selectedStock.getRtSnapshot().getBuys().size() <= tag) {
                return;
            } else {
                price = selectedStock.getRtSnapshot().getBuys().get(tag);
            }
        } else {
            if (selectedStock.getRtSnapshot().getSales() == null || selectedStock.getRtSnapshot().getSales().size() <= tag - 5) {
                return;
            } else {
                price = selectedStock.getRtSnapshot().getSales().get(tag - 5);
            }
        }
        if (price != null) {
            // A zero price is an empty level; a toast is shown and the box is left as it is.
            if (price.getPrice() == 0) {
                showToast("价格不能低于跌停价");
            } else {
                // The float is written with its default toString, not the digits format, so 12.3
                // appears as "12.3"; the price watcher then updates the count.
                stockBuy_etPrice.setText(price.getPrice() + "");
            }
        }
    }

    /**
     * Total number of holdings reported by the last successful reply, compared with the loaded
     * count for paging.
     */
    private int datasize;
    /**
     * true means the next holdings reply replaces the list, false means it appends a page.
     */
    private boolean cleanData;

    /**
     * Receives suggestions for the typed code and refreshes the dropdown.
     */
    @Subscriber(tag = "sec/queryTrade")
    public void handleThinkData(Result<List<Stock>> result) {
        stopLoading();

        // Replies from another StockApi instance are ignored, though the loading indicator has
        // already been stopped.
        if (result.getTag() != api.hashCode()) {
            return;
        }

        if (result.isSuccessed()) {
            // An empty successful reply leaves the previous suggestions in place.
            if (CommUtil.notEmpty(result.getContent())) {
                List<Stock> resultSet = result.getContent();
                if (!data.isEmpty()) {
                    data.clear();
                }
                data.addAll(resultSet);
                stockAdapter.notifyDataSetChanged();
            }
        } else {
            warningUnknow(result, true, true);
        }
    }

    /**
     * Receives a quote, copies it into the selection, optionally pre-fills the price, redraws the
     * panel and schedules the next poll.
     */
    @Subscriber(tag = "sec/findSec")
    public void handleStockPrice(Result<Stock> result) {

        stopLoading();
        if (result.getTag() != api.hashCode()) {
            return;
        }
        if (result.isSuccessed()) {
            Stock stock = result.getContent();
            // Replies for a security other than the current one are dropped, so a slow reply for
            // an earlier pick cannot overwrite the new selection.
            if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                selectedStock.setRtSnapshot(stock.getRtSnapshot());
                selectedStock.setSec(stock.getSec());
                selectedStock.setLimitDownPrice(stock.getLimitDownPrice());
                selectedStock.setLimitDownPrice2(stock.getLimitDownPrice2());
                selectedStock.setLimitUpPrice(stock.getLimitUpPrice());
                selectedStock.setLimitUpPrice2(stock.getLimitUpPrice2());

                if (changedStock) {
                    changedStock = false;
                    float lastPrice = stock.getRtSnapshot().getLastPrice();
                    // Pre-fill order: first sell level if present, otherwise the last price; if
                    // that price is 0, the last price, and if that is also 0 the previous close.
                    // Example: sales[0] 0, last 10.5 gives "10.50" at 2 digits.
                    if (CommUtil.notEmpty(stock.getRtSnapshot().getSales())) {
                        lastPrice = stock.getRtSnapshot().getSales().get(0).getPrice();
                    }
                    String priceLongFormatter = "%." + stock.getSec().getDigits() + "f";
                    stockBuy_etPrice.setText(String.format(priceLongFormatter, (lastPrice == 0 ?
                            (stock.getRtSnapshot().getLastPrice() == 0 ?
                                    stock.getRtSnapshot().getPrevClosePrice() : stock.getRtSnapshot().getLastPrice()) : lastPrice)));
                    String priceStr = stockBuy_etPrice.getText().toString();
                    if (MyStringUtil.isNotTrimBlank(priceStr)) {
                        float price = Float.valueOf(priceStr);
                        if (price != 0) {
                            // Same truncation to hundreds as elsewhere; the balance text and a
                            // blank quantity are refreshed along with it.
                            int count100 = (int) (canUseMoney / price / 100) * 100;
                            stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", count100));
                        }
                        stockBuy_tvBalance.setText(String.format(Locale.getDefault(), "可买资金%.2f", canUseMoney));
                        stockBuy_etSum.setText("");
                    }

                }
                init(selectedStock);
                // Each matching reply posts the next request 2 s later, so quotes keep refreshing
                // while replies succeed; the task checks again that the stock is still selected
                // before sending.
                stockBuy_etCode.postDelayed(priceTask = new Runnable() {
                    @Override
                    public void run() {
                        if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                            // 定时请求行情
                            api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
                        }
                    }
                }, 2000);

            }
        } else {
            warningUnknow(result, true, true);
        }
    }

    /**
     * Reports the result of a buy order.
     */
    @Subscriber(tag = "order/saveBuy")
    public void handleBuy(Result result) {
        stopLoading();
        if (result.getTag() != api.hashCode()) {
            return;
        }
        stopLoading();
        if (result.isSuccessed()) {
            showToast("委托成功！");

            // The success event is also received by refreshHolding in this fragment, which reloads
            // balance and holdings.
            EventBus.getDefault().post(true, "TRADE_BUY_HOLDING_NEED_REFRESH");
        } else {
            warningUnknow(result, true, true);
        }
    }

    /**
     * When true, re-requests the balance and the first page of holdings after 1.5 s and clears the
     * flag once sent.
     */
    @Subscriber(tag = "TRADE_BUY_HOLDING_NEED_REFRESH")
    private void refreshHolding(boolean refresh1) {
        needRefresh1 = refresh1;
        if (needRefresh1) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    api.getCanUserMoney(mainActivity.getFundId());
                    cleanData = true;
                    api.getHoldingStocks(mainActivity.getFundId(), cleanData, 200500);
                    needRefresh1 = false;
                }
            }, 1500);
        }
    }

    /**
     * Stores the spendable amount and, when a stock is selected, refreshes the affordable count
     * and the balance text.
     */
    @Subscriber(tag = "productAcc/findCanUse")
    public void handleAccountCanUserMoney(Result<Map<String, Float>> result) {

        stopLoading();
        if (result.getTag() != api.hashCode()) {
            return;
        }

        if (result.isSuccessed()) {
            Map<String, Float> content = result.getContent();
            // With no selection the new balance is stored in canUseMoney but not shown.
            canUseMoney = content.get("canUseMoney"); // 可用金额(=可用资金)
            if (selectedStock == null) {
                return;
            }

            // The count is recomputed only when the price box holds a non-zero number.
            String priceStr = stockBuy_etPrice.getText().toString();
            if (MyStringUtil.isNotTrimBlank(priceStr)) {
                float price = parsePrice(priceStr);
                if (price != 0) {
                    int count100 = (int) (canUseMoney / price / 100) * 100;
                    stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", count100));
                }
            }
            stockBuy_tvBalance.setText(String.format(Locale.getDefault(), "可买资金%.2f", canUseMoney));
        } else {
            warningUnknow(result, true, true);
        }
    }

    /**
     * Receives a page of holdings and either replaces or extends the list according to cleanData.
     */
    @Subscriber(tag = "position/list2")
    public void updateHoldingStocks(Result<List<StockHolding>> result) {
        stopLoading();
        // A reply is dropped only when both its tag and its flag differ; either a matching tag or
        // the 200500 flag lets it through.
        if (result.getTag() != api.hashCode() && result.getFlag() != 200500) {
            return;
        }

        if (result.isSuccessed()) {
            datasize = result.getTotalNum();
            // cleanData is read as it stands when the reply arrives, set by whichever request was
            // made last.
            if (cleanData) {
                holdingData.clear();
            }

            if (result.getContent() != null) {
                List<StockHolding> resultSet = result.getContent();
                holdingData.addAll(resultSet);
            }
            adapter.notifyDataSetChanged();
        } else if (!result.isSuccessed()) {
            warningUnknow(result, true, true);
        }
        // Closes the pull indicator whether the reply succeeded or not.
        if (stockBuy_lvRefresh.isRefreshing()) {
            stockBuy_lvRefresh.onRefreshComplete();
        }
    }

    /**
     * Only holdings events whose cat equals "BUY" select the stock here, then switch the host to
     * tab 1.
     */
    @Subscriber(tag = "STOCK_HOLDING_ITEM_TRADE")
    public void addStockTrade(StockHolding stockHolding) {
        if (MyStringUtil.isEqual(stockHolding.getCat(), "BUY")) {
            setSelectedStock(stockHolding);
            mainActivity.setTabIndex(1);
        }
    }

    /**
     * Selects a stock sent from another screen and requests its quote with changedStock set;
     * unlike the other selection paths it does not show the loading indicator.
     */
    @Subscriber(tag = "SELF_SELECTION_STOCK_BUY")
    private void selfSelectStock2buy(Stock stock) {
        if (stock != null) {
            // The received object becomes the selection itself, so later quote replies write into
            // it.
            selectedStock = stock;
            mainActivity.setTabIndex(1);
            if (stockBuy_etCode.isFocused()) {
                stockBuy_etCode.clearFocus();
            }
            stockBuy_etCode.setText(stock.getCode() + "    " + stock.getShortName());
            changedStock = true;
            api.getStockPrice(selectedStock.getId(), mainActivity.getFundId());
        }
    }

    private TradeMainActivity mainActivity;

    /**
     * Catches up on a pending refresh when the page becomes visible, doing the same reloads as the
     * delayed task in refreshHolding.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needRefresh1) {
            api.getCanUserMoney(mainActivity.getFundId());
            cleanData = true;
            api.getHoldingStocks(mainActivity.getFundId(), cleanData, 200500);
            needRefresh1 = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The balance is re-requested on every start, so the affordable count follows account
        // changes made elsewhere.
        api.getCanUserMoney(mainActivity.getFundId());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Nulling the selection makes any poll already running skip its request, and the latest
        // scheduled one is removed below.
        selectedStock = null;
        if (priceTask != null) {
            stockBuy_etCode.removeCallbacks(priceTask);
        }
        super.onDestroy();
    }
}
