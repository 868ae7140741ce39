/*
 * Runs the Hong Kong stock buy screen. A stock is chosen in one of three ways: by typing a code
 * and picking a suggestion, by tapping a row in the holdings list, or through events from other
 * screens. Each choice asks the api for a quote, and the answer arrives on an EventBus tag. Each
 * answer for the stock still selected fills the quote panel and schedules another request 5 s
 * later. Available funds come from a separate event into canUseMoney, and every buyable quantity
 * is floor(canUseMoney / price / 100) * 100 shares. The confirm button validates the form and then
 * places the order. Success posts a refresh event that reloads the funds and the holdings.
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
import android.widget.ImageView;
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
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 港股-买入Fragment
 */

@LayoutId(R.layout.fragment_hk_stockbuy)
public class HkStockBuyFragment extends MyBaseFragment {

    /**
     * Order form widgets: code entry with a suggestion dropdown, limit price with tick buttons,
     * quantity, and labels for buyable shares and buyable funds.
     */
    @ViewId AutoCompleteTextView hk_stockBuy_etCode;
    @ViewId EditText hk_stockBuy_etPrice;
    @ViewId ImageView hk_stockBuy_btnPriceMinus;
    @ViewId ImageView hk_stockBuy_btnPriceAdd;
    @ViewId EditText hk_stockBuy_etSum;
    @ViewId TextView hk_stockBuy_tvAbout;
    @ViewId TextView hk_stockBuy_tvNumber;
    @ViewId RadioGroup hk_stockBuy_rgContent;
    @ViewId TextView hk_stockBuy_tvBalance;
    @ViewId PullToRefreshListView hk_stockBuy_lvRefresh;

    /**
     * Quote panel widgets. The two CheckedTextViews show last price and change; their enabled and
     * checked states carry the colour, as set in init().
     */
    @ViewId TextView hk_trade_buy_minPrice;
    @ViewId CheckedTextView hk_trade_buy_newPrice;
    @ViewId CheckedTextView hk_trade_buy_newPrice_upOrdown;
    @ViewId TextView hk_trade_buy_exchange;
    @ViewId TextView hk_trade_buy_sellPrices_1;
    @ViewId TextView hk_trade_buy_sellPrices_1_num;
    @ViewId TextView hk_trade_buy_buyPrices_1;
    @ViewId TextView hk_trade_buy_buyPrices_1_num;

    private HkStockApi api;
    /**
     * Suggestion rows backing stockAdapter; handleThinkData replaces the contents on each
     * non-empty reply.
     */
    private List<Stock> data;
    private StockAdapter stockAdapter;
    /**
     * Current selection; null means nothing is chosen. A blank code field and the reset button
     * both set it to null, and every handler checks for null before use.
     */
    private Stock selectedStock;
    private float balance;
    /**
     * Funds from the last findCanUse reply. It stays 0 until the first reply, so any quantity
     * computed earlier comes out as 0.
     */
    private float canUseMoney;
    /**
     * One-element arrays so that init() can fill order-book levels by index; its loop runs exactly
     * one level.
     */
    private TextView[] sell;
    private TextView[] sellNum;
    private TextView[] buy;
    private TextView[] buyNum;
    /**
     * Kept in a field so the radio listener inside the order-type dialog can dismiss the dialog
     * that holds it.
     */
    private AlertDialog alertDialog;
    @ViewId TextView hkchoose_buy;
    /**
     * 标志不同股票信息更新
     */
    private boolean changedStock;
    private HkTradeMainActivity mainActivity;
    /**
     * The most recently scheduled 5 s refresh; onDestroy removes it from the code field's queue.
     */
    private Runnable priceTask;
    private List<StockHolding> holdingData;
    private StockHoldingAdapter adapter;
    /**
     * Total holdings count from the last page reply; pull-up paging stops once holdingData reaches
     * it.
     */
    private int datasize;
    /**
     * num and price hold the last validated order values; the confirm dialog's callback reads them
     * when it sends the order.
     */
    private int num;
    private float price;

    @Override
    protected void initView() {
        // Registers before any request is sent, so the replies delivered on the subscribed tags
        // can reach this fragment.
        EventBus.getDefault().register(this);
        api = new HkStockApi(getContext());
        sell = new TextView[]{
                hk_trade_buy_sellPrices_1};

        sellNum = new TextView[]{
                hk_trade_buy_sellPrices_1_num};

        buy = new TextView[]{
                hk_trade_buy_buyPrices_1};

        buyNum = new TextView[]{
                hk_trade_buy_buyPrices_1_num};
        // Placeholder selection. init() touches the quote panel only when getSec() is non-null, so
        // this empty Stock leaves the panel unchanged.
        selectedStock = new Stock();
        mainActivity = (HkTradeMainActivity) getActivity();
        // The reply lands in handleAccountCanUserMoney and sets canUseMoney.
        api.getCanUserMoneyHk(mainActivity.getFundId());
        // mainActivity must already be assigned, because initData reads its fund id for the first
        // holdings request.
        initData();
        init(selectedStock);
        holdingData = new ArrayList<>();
        // BOTH turns on pull-down to reload from the first page and pull-up to load further pages.
        hk_stockBuy_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new StockHoldingAdapter(holdingData, false);
        hk_stockBuy_lvRefresh.setAdapter(adapter);

        hk_stockBuy_rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // unit is the fraction of funds to spend. The "all" button, or any id not listed,
                // keeps 1.
                float unit = 1;
                if (selectedStock != null) {
                    switch (id) {
                        case R.id.hk_stockBuy_rbHalf:
                            unit = 1 / 2f;
                            break;
                        case R.id.hk_stockBuy_rbThird:
                            unit = 1 / 3f;
                            break;
                        case R.id.hk_stockBuy_rbQuarter:
                            unit = 1 / 4f;
                            break;
                    }

                    String priceString = hk_stockBuy_etPrice.getText().toString();
                    if (MyStringUtil.isNotTrimBlank(priceString)) {
                        float price = parsePrice(priceString);
                        if (price != 0) {
                            // Rounds down to whole lots of 100. Example: canUseMoney 10000, price
                            // 3.5, half: 0.5 * 10000 / 3.5 = 1428.57, divided by 100 is 14.28,
                            // cast to 14, times 100 gives 1400.
                            int quantity = (int) (unit * canUseMoney / price / 100) * 100;
                            hk_stockBuy_etSum.setText(quantity + "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Text that is not a number, such as ".", yields 0. Callers treat 0 as "no usable price" and
     * skip the quantity maths.
     */
    private float parsePrice(String priceString) {
        try {
            return Float.valueOf(priceString);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private void initData() {
        data = new ArrayList<>();
        stockAdapter = new StockAdapter(data);
        hk_stockBuy_etCode.setAdapter(stockAdapter);

        // Loading stays shown until a reply handler calls stopLoading.
        showLoading();
        // true requests the first page. 200500 is the flag that updateHoldingStocks accepts even
        // when the reply's tag differs.
        api.getHoldingStocksHk(mainActivity.getFundId(), true, 200500);

        hk_stockBuy_etCode.addTextChangedListener(new TextWatcher() {

            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The pre-edit text is kept so that a change which leaves the text the same sends
                // no new suggestion query.
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (MyStringUtil.isNotTrimBlank(text)) {
                    if (!MyStringUtil.isEqual(beforeText, text)) {
                        api.thinkStocksHk(text);
                    }
                } else {
                    // A blank code clears the selection and resets the price, quantity and buyable
                    // labels to their placeholders.
                    selectedStock = null;
                    hk_stockBuy_etPrice.setText("");
                    hk_stockBuy_tvNumber.setText("可买--股");
                    hk_stockBuy_tvBalance.setText("可买资金--");
                    hk_stockBuy_etSum.setText("");
                }
            }
        });

        hk_stockBuy_etCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the text below to "code    name" fires this field's watcher too, which
                // sends a suggestion query for that combined text.
                selectedStock = (Stock) adapterView.getItemAtPosition(i);

                hk_stockBuy_etCode.setText(selectedStock.getCode() + "    " + selectedStock.getShortName());

                // Marks the next matching price reply as the first one for this stock, so it fills
                // the default price and quantity.
                changedStock = true;
                showLoading();
                api.getStockPriceHk(selectedStock.getId(), mainActivity.getFundId());

                // RadioGroup.check fires the listener only when the checked id changes. The
                // listener then works from the current price text, which is replaced when the
                // quote arrives.
                hk_stockBuy_rgContent.check(R.id.hk_stockBuy_rbAll);
            }
        });

        hk_stockBuy_etPrice.addTextChangedListener(new TextWatcher() {

            private String beforeText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数位数超过股票允许的位数时恢复为修改前的内容
                String[] split = s.toString().split("\\.");
                if (split != null && split.length > 1) {
                    if (selectedStock != null && selectedStock.getSec() != null
                            && split[1].length() > selectedStock.getSec().getDigits()) {
                        // Calling setText here runs this watcher again with the restored text.
                        // That text has few enough decimals, so the restore stops after one pass.
                        hk_stockBuy_etPrice.setText(beforeText);
                    }
                }

                // Reads the field rather than s, so that after a restore the buyable count uses
                // the restored price.
                String priceString = hk_stockBuy_etPrice.getText().toString();
                if (selectedStock != null) {
                    if (MyStringUtil.isNotTrimBlank(priceString)) {
                        float price = parsePrice(priceString);
                        if (price != 0) {
                            // Example: canUseMoney 5000 at price 4.2 gives 1190.47; dividing by
                            // 100 and truncating gives 11, so the label shows 1100 shares.
                            int quantity = (int) (canUseMoney / price / 100) * 100;
                            hk_stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", quantity));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hk_stockBuy_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // updateHoldingStocks appends, so the rows are cleared first to keep a first-page
                // reload from duplicating them.
                if (!holdingData.isEmpty()) {
                    holdingData.clear();
                    adapter.notifyDataSetChanged();
                }
                api.getHoldingStocksHk(mainActivity.getFundId(), true, 200500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page only while fewer rows are loaded than the reported total.
                // Otherwise it shows a toast and ends the refresh indicator after 1 s.
                if (holdingData.size() < datasize) {
                    api.getHoldingStocksHk(mainActivity.getFundId(), false, 200500);
                } else {
                    hk_stockBuy_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            hk_stockBuy_lvRefresh.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

        hk_stockBuy_lvRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the row up on the inner ListView with the position the click listener
                // received.
                StockHolding stockHolding = (StockHolding) hk_stockBuy_lvRefresh.getRefreshableView().getItemAtPosition(position);
                setSelectedStock(stockHolding);
            }
        });
    }

    /**
     * 设置选中的股票
     */
    private void setSelectedStock(StockHolding stockHolding) {
        // A holding carries only id, name and code. Until the price reply arrives, an existing
        // selection keeps the previous stock's sec and snapshot.
        if (hk_stockBuy_etCode.isFocused()) {
            hk_stockBuy_etCode.clearFocus();
        }
        if (selectedStock == null) {
            selectedStock = new Stock();
        }
        selectedStock.setId(stockHolding.getSecId());
        selectedStock.setShortName(stockHolding.getName());
        selectedStock.setCode(stockHolding.getCode());

        // Changing the text fires the code watcher, which sends a suggestion query for "code
        // name".
        hk_stockBuy_etCode.setText(stockHolding.getCode() + "    " + stockHolding.getName());

        changedStock = true;
        showLoading();
        api.getStockPriceHk(selectedStock.getId(), mainActivity.getFundId());

        hk_stockBuy_rgContent.check(R.id.hk_stockBuy_rbAll);
    }

    private void init(Stock stock) {
        if (stock.getSec() != null) {
            // Builds a fixed-decimals pattern from the security's digits. With 3 digits it is
            // "%.3f", so 1.5 becomes "1.500".
            String formatString = "%." + stock.getSec().getDigits() + "f";
            StockDetail ss = stock.getRtSnapshot();
            // getChangePct is a fraction and is scaled by 100 to a percent. Zero change disables
            // the view, and a rise sets it checked.
            hk_trade_buy_newPrice.setEnabled(ss.getChangePct() * 100 != 0.0F);        //文字颜色
            hk_trade_buy_newPrice.setChecked(ss.getChangePct() * 100 > 0.0F);
            hk_trade_buy_newPrice.setText(String.format(formatString, ss.getLastPrice()));
            hk_trade_buy_newPrice_upOrdown.setEnabled(ss.getChangePct() * 100 != 0.0F);    //文字颜色
            hk_trade_buy_newPrice_upOrdown.setChecked(ss.getChangePct() * 100 > 0.0F);
            String formatStringPercentage = "%." + stock.getSec().getDigits() + "f%%";
            // A zero last price shows "--%". Otherwise, for example, a change of 0.0123 with 2
            // digits shows "+1.23%". "%%" prints a literal percent sign, and the plus is added
            // only for a rise.
            hk_trade_buy_newPrice_upOrdown.setText(ss.getLastPrice() == 0.0F ? "--%" :
                    String.format(ss.getChangePct() * 100 > 0.0F ?
                            ("+" + formatStringPercentage) : formatStringPercentage, ss.getChangePct() * 100));      //涨幅

            if (ss != null) {
                // The number of ask and bid levels present; a null list counts as 0, and any level
                // beyond the count shows "--".
                int sellSize = stock.getRtSnapshot().getSales() != null ? stock.getRtSnapshot().getSales().size() : 0;
                int buySize = stock.getRtSnapshot().getBuys() != null ? stock.getRtSnapshot().getBuys().size() : 0;
                for (int i = 0, len = 1; i < len; i++) {
                    if (i < sellSize) {
                        sell[i].setText(String.format(formatString, stock.getRtSnapshot().getSales().get(i).getPrice()));
                        // Volume is shown in hundreds and rounded. For example, 12345 becomes
                        // 123.45 and then 123.
                        sellNum[i].setText(Math.round(stock.getRtSnapshot().getSales().get(i).getVolume() / 100.0) + "");
                    } else {
                        sell[i].setText("--");
                        sellNum[i].setText("--");
                    }

                    if (i < buySize) {
                        buy[i].setText(String.format(formatString, stock.getRtSnapshot().getBuys().get(i).getPrice()));
                        buyNum[i].setText(Math.round(stock.getRtSnapshot().getBuys().get(i).getVolume() / 100.0) + "");
                    } else {
                        buy[i].setText("--");
                        buyNum[i].setText("--");
                    }
                }
            }
        }
    }

    @Click(ids = {R.id.hk_stockBuy_btnPriceAdd, R.id.hk_stockBuy_btnPriceMinus})
    void onclickPrice(View view) {
        // Starts from 0, so a blank price field steps from 0 and is then clamped up to the
        // snapshot's low price.
        float price = 0;
        if (selectedStock != null) {
            // A missing security or a blank name stops price editing; the field is cleared instead.
            if (selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                hk_stockBuy_etPrice.setText("");
                return;
            }

            String priceString = hk_stockBuy_etPrice.getText().toString();
            if (MyStringUtil.isNotTrimBlank(priceString)) {
                price = parsePrice(priceString);
            }

            if (selectedStock.getSec() != null) {
                // The tick is 10^-digits, so 2 digits gives 0.01. The %.Nf formatting below rounds
                // away float residue from the step.
                float unit = (float) (1 / Math.pow(10, selectedStock.getSec().getDigits()));
                switch (view.getId()) {
                    case R.id.hk_stockBuy_btnPriceAdd:
                        price += unit;
                        break;
                    case R.id.hk_stockBuy_btnPriceMinus:
                        price -= unit;
                        break;
                }
            }

            // Keeps the price within the snapshot's low and high; the confirm check rejects prices
            // outside that band.
            if (price < selectedStock.getRtSnapshot().getLowPrice()) {
                price = selectedStock.getRtSnapshot().getLowPrice();
            } else if (price > selectedStock.getRtSnapshot().getHighPrice()) {
                price = selectedStock.getRtSnapshot().getHighPrice();
            }

            String formatString = "%." + selectedStock.getSec().getDigits() + "f";
            hk_stockBuy_etPrice.setText(String.format(formatString, price));
            // Recomputes the lot-rounded maximum at the new price and puts that maximum into the
            // quantity field.
            int quantity = (int) (canUseMoney / price / 100) * 100;
            hk_stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", quantity));
            hk_stockBuy_etSum.setText(quantity + "");
        } else {
            hk_stockBuy_etPrice.setText("");
        }
    }

    @Click(ids = {R.id.hk_stockBuy_btnSumAdd, R.id.hk_stockBuy_btnSumMinus})
    void onclickSum(View view) {
        int amount = 0;
        if (selectedStock != null) {
            if (selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                hk_stockBuy_etSum.setText("");
                return;
            }

            String amountString = hk_stockBuy_etSum.getText().toString();
            if (MyStringUtil.isNotTrimBlank(amountString)) {
                amount = Integer.valueOf(amountString);
            }

            if (selectedStock.getSec() != null) {
                // The step is the security's buy unit, so plus and minus move the quantity by one
                // unit.
                int unit = selectedStock.getSec().getBuyUnit();
                switch (view.getId()) {
                    case R.id.hk_stockBuy_btnSumAdd:
                        amount += unit;
                        break;
                    case R.id.hk_stockBuy_btnSumMinus:
                        amount -= unit;
                        break;
                }
            }

            String priceString = hk_stockBuy_etPrice.getText().toString();
            float price = parsePrice(priceString);
            // With no usable price the cap is Integer.MAX_VALUE and only the lower bound of 0
            // applies. Example: 5000 funds at 4.2 caps at 1100, so a request for 1200 becomes 1100
            // and shows the toast.
            int quantity = price == 0 ? Integer.MAX_VALUE : (int) (canUseMoney / price / 100) * 100;

            if (amount < 0) {
                amount = 0;
            } else if (amount > quantity) {
                amount = quantity;
                showToast("资金不足！");
            }
            hk_stockBuy_etSum.setText(amount + "");
        } else {
            hk_stockBuy_etSum.setText("");
        }
    }

    @Click(ids = {R.id.hk_stockBuy_btnReset, R.id.choose_type, R.id.hk_stockBuy_ivFlag, R.id.hk_stockBuy_btnEnsure})
    void onclick(final View view) {
        switch (view.getId()) {
            case R.id.hk_stockBuy_ivFlag:
                // Information dialog only; both callbacks do nothing.
                showVerticalDialog("可买资金说明", "可买资金 = 可用资金  -  账户总净值*20%", "知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {
                    }

                    @Override
                    public void onSecond() {
                    }
                });
                break;
            case R.id.choose_type:
                // Preselects from the current label: "增强限价盘" checks strengthen, and any other text
                // checks bidding.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                String hkchoosebuy = hkchoose_buy.getText().toString();
                View view1 = LinearLayout.inflate(getContext(), R.layout.dialog_choose, null);
                RadioButton strengthenButton = (RadioButton) view1.findViewById(R.id.type_strengthen);
                RadioButton biddingButton = (RadioButton) view1.findViewById(R.id.type_bidding);
                if ("增强限价盘".equals(hkchoosebuy)) {
                    strengthenButton.setChecked(true);
                } else {
                    biddingButton.setChecked(true);
                }
                RadioGroup type_choose = (RadioGroup) view1.findViewById(R.id.type_choose);
                // The listener is attached after the preselection, so setting the initial check
                // does not rewrite the label or dismiss the dialog.
                type_choose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.type_strengthen:
                                hkchoose_buy.setText("增强限价盘");
                                break;
                            case R.id.type_bidding:
                                hkchoose_buy.setText("竞价限价盘");
                                break;
                        }
                        alertDialog.dismiss();
                    }
                });
                builder.setView(view1);
                alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.hk_stockBuy_btnReset:
                // Clearing the code text also runs the code watcher's blank branch. The empty
                // radio id then gives unit 1, but with no selection nothing is computed.
                selectedStock = null;
                price = 0;
                num = 0;
                hk_stockBuy_etCode.setText("");
                hk_stockBuy_etPrice.setText("");
                hk_stockBuy_etSum.setText("");
                hk_stockBuy_tvNumber.setText("可买--股");
                hk_stockBuy_rgContent.check(R.id.stockBuy_rbEmpty);
                break;
            case R.id.hk_stockBuy_btnEnsure:
                // Checks run in order and each failure shows a toast: the stock must have a named
                // security, the name must not contain "ST", the price must be set and within
                // low/high, and the quantity must be a positive multiple of 100 no greater than
                // the buyable lots. With no selection the button does nothing.
                if (selectedStock != null) {
                    if (selectedStock.getSec() != null && !MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                        if (selectedStock.getSec().getName().contains("ST")) {
                            showToast("该股票当前不允许买入");
                        } else {
                            String priceString = hk_stockBuy_etPrice.getText().toString();
                            if (MyStringUtil.isTrimBlank(priceString)) {
                                showToast("价格不能为空");
                            } else {
                                price = parsePrice(priceString);
                                if (price < selectedStock.getRtSnapshot().getLowPrice()
                                        || price > selectedStock.getRtSnapshot().getHighPrice()) {
                                    showToast("价格必须介于跌停和涨停之间");
                                } else {
                                    String quantityString = hk_stockBuy_etSum.getText().toString();
                                    if (MyStringUtil.isTrimBlank(quantityString)) {
                                        showToast("交易数量不能为空，且必须是100的整数倍");
                                    } else {
                                        num = Integer.valueOf(quantityString);
                                        // Example: 10000 funds at 3.5 allows 2800, so 2800 passes
                                        // while 2850 (not a multiple of 100) and 2900 (over the
                                        // limit) are rejected.
                                        int quantity = (int) (canUseMoney / price / 100) * 100;
                                        if ((num % 100 != 0)
                                                || num <= 0
                                                || num > quantity) {
                                            showToast("交易数量必须是100的整数倍，且小于可购股数");
                                        } else {
                                            StringBuilder message = new StringBuilder("证券代码：");
                                            message.append(selectedStock.getSec().getCode()).append("\n")
                                                    .append("证券名称：").append(selectedStock.getSec().getName()).append("\n")
                                                    .append("买入价格：").append(price).append("\n")
                                                    .append("交易数量：").append(num).append("股");
                                            showDialog("买入订单", message.toString(), "取消", "确定买入", new DialogActionListener() {
                                                @Override
                                                public void onFirst() {
                                                }

                                                @Override
                                                public void onSecond() {
                                                    // The loading indicator is cleared in handleBuy when
                                                    // the order reply arrives.
                                                    showLoading();
                                                    api.buyDelegateHk(mainActivity.getFundId(),
                                                            selectedStock.getId(), price, num);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Click(ids = {R.id.hk_trade_buy_sellPrices_1, R.id.hk_trade_buy_buyPrices_1})
    void fastAddPirce(View view) {
        if (selectedStock != null) {
            if (selectedStock.getSec() == null || MyStringUtil.isTrimBlank(selectedStock.getSec().getName())) {
                return;
            }
            // The view's tag must be a numeric string. Tags 0 to 4 index the bid levels, and 5 and
            // up index the ask levels at tag - 5, so tag "5" picks the first ask.
            int index = Integer.parseInt((String) view.getTag());
            StockDetail.Price price = null;
            if (index <= 4) {
                if (selectedStock.getRtSnapshot().getBuys() != null &&
                        selectedStock.getRtSnapshot().getBuys().size() > index) {
                    price = selectedStock.getRtSnapshot().getBuys().get(index);
                }
            } else {
                if (selectedStock.getRtSnapshot().getSales() != null &&
                        selectedStock.getRtSnapshot().getSales().size() > index - 5) {
                    price = selectedStock.getRtSnapshot().getSales().get(index - 5);
                }
            }

            if (price != null) {
                // Writes the raw float text without digit formatting; the price watcher then
                // undoes it if it has too many decimals.
                hk_stockBuy_etPrice.setText(price.getPrice() + "");
            }
        }
    }

    @Subscriber(tag = "hkSec/queryTrade")
    public void handleThinkData(Result<List<Stock>> res) {
        // stopLoading runs for every reply on this tag, before the tag check.
        stopLoading();

        // Only replies tagged with this fragment's api hash are used; other replies on the same
        // tag are ignored. An empty result keeps the old suggestions.
        if (res.getTag() == api.hashCode()) {
            if (res.isSuccessed()) {
                if (CommUtil.notEmpty(res.getContent())) {
                    List<Stock> list = res.getContent();
                    if (!data.isEmpty()) {
                        data.clear();
                    }
                    data.addAll(list);
                    stockAdapter.notifyDataSetChanged();
                }
            } else {
                warningUnknow(res, true, true);
            }
        }
    }

    @Subscriber(tag = "hkSec/findSec")
    public void handleStockPrice(Result<Stock> res) {
        stopLoading();
        if (res.getTag() == api.hashCode()) {
            if (res.isSuccessed()) {
                final Stock stock = res.getContent();
                // The reply is dropped unless its security id equals the current selection, so
                // late replies for earlier picks do not overwrite the form.
                if (selectedStock != null && stock.getSec().getId() == selectedStock.getId()) {
                    if (changedStock) {
                        changedStock = false;
                        selectedStock.setRtSnapshot(stock.getRtSnapshot());
                        selectedStock.setSec(stock.getSec());
                        // The default price is the first ask when any asks exist, otherwise the
                        // last price; an ask of 0 also falls back to the last price.
                        float defaultPrice = stock.getRtSnapshot().getLastPrice();
                        if (CommUtil.notEmpty(stock.getRtSnapshot().getSales())) {
                            defaultPrice = stock.getRtSnapshot().getSales().get(0).getPrice();
                        }
                        String formatString = "%." + stock.getSec().getDigits() + "f";
                        hk_stockBuy_etPrice.setText(String.format(formatString,
                                defaultPrice == 0 ? stock.getRtSnapshot().getLastPrice() : defaultPrice));

                        String priceString = hk_stockBuy_etPrice.getText().toString();
                        if (MyStringUtil.isNotTrimBlank(priceString)) {
                            float price = Float.valueOf(priceString);
                            int quantity = (int) (canUseMoney / price / 100) * 100;
                            hk_stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", quantity));
                            hk_stockBuy_tvBalance.setText(String.format(Locale.getDefault(), "可买资金%.2f", canUseMoney));
                            hk_stockBuy_etSum.setText(quantity + "");
                        }
                    }

                    // Every accepted reply refreshes the snapshot and redraws the quote panel, not
                    // only the first one after a change.
                    selectedStock.setRtSnapshot(stock.getRtSnapshot());
                    init(selectedStock);

                    // 每5s刷新一次股价
                    hk_stockBuy_etCode.postDelayed(priceTask = new Runnable() {
                        @Override
                        public void run() {
                            if (selectedStock != null) {
                                if (stock.getSec().getId() == selectedStock.getId()) {
                                    api.getStockPriceHk(selectedStock.getId(), mainActivity.getFundId());
                                }
                            }
                        }
                    }, 5000);
                }
            } else {
                warningUnknow(res, true, true);
            }
        }
    }

    @Subscriber(tag = "hkOrder/saveBuy")
    public void handleBuy(Result res) {
        stopLoading();
        if (res.getTag() == api.hashCode()) {
            stopLoading();
            if (res.isSuccessed()) {
                showToast("委托成功！");
                // Broadcasts the refresh tag; refreshHolding in this fragment picks it up to
                // reload funds and holdings.
                EventBus.getDefault().post(true, "Hk_TRADE_BUY_HOLDING_NEED_REFRESH");

            } else {
                warningUnknow(res, true, true);
            }
        }
    }

    @Subscriber(tag = "Hk_TRADE_BUY_HOLDING_NEED_REFRESH")
    private void refreshHolding(Boolean b) {
        if (b) {
            // After 1.5 s, re-requests the funds and puts the holdings list into its refreshing
            // state.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    api.getCanUserMoneyHk(mainActivity.getFundId());
                    hk_stockBuy_lvRefresh.setRefreshing();
                }
            }, 1500);
        }
    }

    // 查询当前账户可用资金
    @Subscriber(tag = "productAcc/findCanUse")
    public void handleAccountCanUserMoney(Result<Map<String, Float>> res) {
        stopLoading();
        if (res.getTag() == api.hashCode()) {
            if (res.isSuccessed()) {
                Map<String, Float> map = res.getContent();
                // canUseMoney is always stored; the labels are updated only while a stock object
                // exists.
                canUseMoney = map.get("canUseMoney");
                if (selectedStock != null) {
                    // New funds change every limit, so the buyable count and the quantity field
                    // are recomputed at the current price.
                    String priceString = hk_stockBuy_etPrice.getText().toString();
                    if (MyStringUtil.isNotTrimBlank(priceString)) {
                        float price = parsePrice(priceString);
                        if (price != 0) {
                            int quantity = (int) (canUseMoney / price / 100) * 100;
                            hk_stockBuy_tvNumber.setText(String.format(Locale.getDefault(), "可买%d股", quantity));
                            hk_stockBuy_etSum.setText(quantity + "");
                        }
                    }
                    hk_stockBuy_tvBalance.setText(String.format(Locale.getDefault(), "可买资金%.2f", canUseMoney));
                }
            } else {
                warningUnknow(res, true, true);
            }
        }
    }

    @Subscriber(tag = "position/list2")
    public void updateHoldingStocks(Result<List<StockHolding>> res) {
        stopLoading();
        // A reply is accepted when its tag matches this api or its flag is 200500, the flag sent
        // with every holdings request here.
        if (res.getTag() == api.hashCode() || res.getFlag() == 200500L) {
            if (res.isSuccessed()) {
                if (res.getContent() != null) {
                    // The total feeds the pull-up paging check. Rows are appended, so page-one
                    // reloads depend on the clearing done in onPullDownToRefresh.
                    datasize = res.getTotalNum();
                    List<StockHolding> datalist = res.getContent();
                    holdingData.addAll(datalist);
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (!res.isSuccessed()) {
                    warningUnknow(res, true, true);
                }
            }
            // Ends the refresh indicator after both success and failure.
            if (hk_stockBuy_lvRefresh.isRefreshing()) {
                hk_stockBuy_lvRefresh.onRefreshComplete();
            }
        }
    }

    // 持有股票item点击后跳转买入tab，并更新交易界面的选中股票
    @Subscriber(tag = "STOCK_HOLDING_ITEM_TRADE")
    public void addStockTrade(StockHolding res) {
        // Acts only on holdings whose category is "BUY", then switches the host activity to tab
        // index 1.
        if (MyStringUtil.isEqual(res.getCat(), "BUY")) {
            setSelectedStock(res);
            mainActivity.setTabIndex(1);
        }
    }

    // 自选股买入时跳转买入tab，并更新交易界面的选中股票
    @Subscriber(tag = "SELF_SELECTION_STOCK_BUY")
    private void selfSelectStock2buy(Stock stock) {
        if (stock != null) {
            // The event's Stock object becomes the selection, and the code text and quote request
            // follow as for the other selection paths.
            selectedStock = stock;
            mainActivity.setTabIndex(1);

            if (hk_stockBuy_etCode.isFocused()) {
                hk_stockBuy_etCode.clearFocus();
            }

            hk_stockBuy_etCode.setText(stock.getCode() + "    " + stock.getShortName());

            changedStock = true;
            api.getStockPriceHk(stock.getId(), mainActivity.getFundId());

            hk_stockBuy_rgContent.check(R.id.hk_stockBuy_rbAll);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further replies. Removing the pending runnable and nulling the
        // selection keep a queued refresh from sending another request.
        EventBus.getDefault().unregister(this);
        selectedStock = null;
        if (priceTask != null) {
            hk_stockBuy_etCode.removeCallbacks(priceTask);
        }
        super.onDestroy();
    }
}
