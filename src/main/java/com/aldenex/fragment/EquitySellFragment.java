/*
 * Runs the sell side of an equity trading screen. It shows the quote, the user's holdings and
 * balance, checks the price and share count typed by the user, and sends a sell order once the
 * user confirms it. The host pushes data in through setTradeId, setPosition, setTradePrice,
 * setMultiPrice and setMultNum. The price and quantity fields then drive the estimated amount, and
 * the confirm button reads them back. The pager creates two child pages lazily and they get their
 * data only through this fragment. Sell results come back on the event bus and are matched to this
 * fragment's own EquityApi instance by hash code.
 */
package com.aldenex.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.fragment.BaseFragment;
import com.sybetor.app.R;
import com.aldenex.api.EquityApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.InputMethodUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Equity;
import com.aldenex.vo.EquityParticulars;
import com.aldenex.vo.EquityUserInfo;
import com.aldenex.vo.Result;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 股权交易-卖出
 */
@LayoutId(value = R.layout.fragment_equity_sell)
public class EquitySellFragment extends MyBaseFragment implements EightPriceFragment.PriceSelectListener {

    /**
     * Each quote view is checked when its value is above the reference price and disabled when it
     * equals it, so its look can reflect rise, fall or no change.
     */
    @ViewId
    CheckedTextView equitySell_newPrice,equitySell_upOrdown,equitySell_highprice,equitySell_lowprice;
    @ViewId
    TextView equitySell_openPrice;
    /**
     * Holds the pager's two pages, created on first request: index 0 is the eight-price page and
     * index 1 is the particulars page.
     */
    private BaseFragment[] fragments;
    @ViewId
    TabPageIndicator equitySell_pageIndicator;
    @ViewId
    ViewPager equitySell_viewPager;
    @ViewId
    TextView equitySell_staffEquity_text, equitySell_staffEquity_value, equitySell_haveEquityNum;
    @ViewId
    TextView equitySell_lockEquity, equitySell_totalEquityMoney, equitySell_tvBalance, equitySell_lockMoney;
    @ViewId
    RadioGroup equitySell_rgContent;
    @ViewId
    TextView equitySell_tvValue, equitySell_tvNumber, equitySell_tvMoney, cur_rrb_num2;
    @ViewId
    EditText equitySell_etPrice, equitySell_etSum;
    private ParticularsFragment particularsFragment;//明细
    private EightPriceFragment eightPriceFragment;//八档
    private EquityApi api;
    /**
     * price and num are parsed in onclickEnsure and read again later in the dialog callback, so
     * they must hold the confirmed values when the order is sent.
     */
    private float price;
    private int num;
    /**
     * A value of 0 or below blocks sending, so setTradeId must be called before the user confirms.
     */
    private int tradeId;
    /**
     * Becomes true after the first setMultiPrice call, so the price field is prefilled only once
     * and later quote updates don't overwrite what the user typed.
     */
    private boolean flag;
    private EquityUserInfo.AccountInfo account;
    private EquityUserInfo.Position position;
    private Equity.TradePrice tradePrice;
    private float openPrice, curPrice;
    /**
     * positionNum is the sellable count from the position and is used by the "all" ratio button;
     * balance is parsed from the account's balance string.
     */
    private float balance, positionNum;
    private int temp, haveNum;
    private boolean numflag;

    @Override
    protected void initView() {
        // Registering here and unregistering in onDestroy lets handleSell receive sell results for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
        api = new EquityApi(getContext());
        equitySell_etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String price = equitySell_etPrice.getText().toString();
                // Blank text, "--" and "." are skipped because Float.valueOf would throw on them.
                if(MyStringUtil.isNotBlank(price)&&!"--".equals(price)&&!".".equals(price)) {
                    // Caps the price below 1000; setText runs this watcher again, and "999.99"
                    // then passes the check.
                    if (Float.valueOf(price) >= 1000) {
                        equitySell_etPrice.setText("999.99");
                        equitySell_etPrice.setSelection(equitySell_etPrice.getText().length());
                        return;
                    }
                    String sum = equitySell_etSum.getText().toString();
                    if (MyStringUtil.isNotBlank(sum)) {
                        // The amount is price times quantity, computed on the strings by
                        // NumberFormatUtil, e.g. "12.50" and "300" give the product shown in
                        // tvMoney.
                        String value = NumberFormatUtil.multiply(price, sum);
                        equitySell_tvMoney.setText(value);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String etitText = s.toString();
                if (MyStringUtil.isNotBlank(etitText)&&!etitText.equals("--")) {
                    // Passes the field and its text to formatTwoNum so the price can be kept to
                    // two decimals; "--" is left alone because it is the placeholder for no price.
                    MyStringUtil.formatTwoNum(equitySell_etPrice,etitText);
                }
            }
        });
        equitySell_etSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sum = s.toString();
                String price = equitySell_etPrice.getText().toString();
                // The amount is recomputed only when both fields hold a value; otherwise tvMoney
                // keeps its last value.
                if (MyStringUtil.isNotBlank(sum) && MyStringUtil.isNotBlank(price) && !"--".equals(price)) {
                    String value = NumberFormatUtil.multiply(price, sum);
                    equitySell_tvMoney.setText(value);
                }
            }
        });
        equitySell_rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than third or half keeps ratio 1. Truncation applies, e.g.
                // holding 301 with half gives 150.5, which becomes 150.
                float ratio = 1.0f;
                switch (checkedId) {
                    case R.id.equitySell_rbThird:
                        ratio = 1 / 3f;
                        break;
                    case R.id.equitySell_rbHalf:
                        ratio = 0.5f;
                        break;
                }

                String price = equitySell_etPrice.getText().toString();
                // Reads the sellable count that setPosition wrote into tvNumber; if it is blank,
                // haveNum keeps its previous value.
                String sum = equitySell_tvNumber.getText().toString();
                if (MyStringUtil.isNotBlank(sum)) {
                    haveNum = Integer.parseInt(sum);
                }
                // The quantity is filled in only when a price is present.
                if (MyStringUtil.isNotBlank(price)) {
                    int temp = (int) (ratio * haveNum);
                    // The "all" button uses positionNum directly instead of the ratio product.
                    if (checkedId == R.id.equitySell_rbAll) {
                        equitySell_etSum.setText((int) positionNum + "");
                    } else {
                        equitySell_etSum.setText(temp + "");
                    }
                }
            }
        });

        fragments = new BaseFragment[2];
        equitySell_viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                // Each page is built once and cached in fragments, so later calls return the same
                // instance.
                if (position == 0 && fragments[0] == null) {
                    fragments[0] = new EightPriceFragment();
                    eightPriceFragment = (EightPriceFragment) fragments[0];
                } else if (position == 1 && fragments[1] == null) {
                    fragments[1] = new ParticularsFragment();
                    particularsFragment = (ParticularsFragment) fragments[1];
                }
                return fragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the fragment is recreated, the FragmentManager can hand back an existing
                // page without calling getItem, so the typed references are refreshed from
                // whatever item is returned.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    eightPriceFragment = (EightPriceFragment) item;
                } else if (position == 1) {
                    particularsFragment = (ParticularsFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                // The count is fixed at the array length of two.
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "八档";
                } else if (position == 1) {
                    return "明细";
                }
                return null;
            }
        });

        // 将viewPager和tabIndicator绑定
        equitySell_pageIndicator.setViewPager(equitySell_viewPager);
        // Keeps both pages alive, so their references stay valid and data updates reach the page
        // that is not shown.
        equitySell_viewPager.setOffscreenPageLimit(2);
    }

    /**
     * 设置股票ID
     */
    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * 设置用户相关信息
     */
    public void setPosition(EquityUserInfo info, Equity.TradePrice tradePrice) {
        // A null info leaves every field unchanged.
        if (info != null) {
            //设置锁定的股份
            setLockNum((int) info.getTotalUnUseNum());

            EquityUserInfo.Position position = info.getPosition();
            if (position != null) {
                this.position = position;
                positionNum  = this.position.getNum();
                // The total held is the free plus the locked count, e.g. 500 free and 200 locked
                // show 700. At a current price of 3.10 the value line then shows 2170.
                String haveValue = NumberFormatUtil.add(String.valueOf(position.getNum()), String.valueOf(position.getLockNum()));
                equitySell_haveEquityNum.setText(haveValue);
                equitySell_lockEquity.setText(NumberFormatUtil.formatNumber(String.valueOf(position.getLockNum())));
                if (tradePrice != null) {
                    String value = NumberFormatUtil.multiply(haveValue, tradePrice.getCurPrice() + "");
                    equitySell_tvValue.setText(value);
                }
                // The count is truncated to int because the ratio listener parses this text with
                // Integer.parseInt.
                equitySell_tvNumber.setText((int) positionNum + "");
            }

            EquityUserInfo.AccountInfo accountInfo = info.getMemberAcc();
            if (accountInfo != null) {
                account = accountInfo;

                // Float.parseFloat throws if the account's balance string is null or not numeric.
                balance = Float.parseFloat(account.getBalance());
                equitySell_tvBalance.setText(NumberFormatUtil.formatNumber(account.getBalance()));
                equitySell_lockMoney.setText(String.format(Locale.getDefault(), "%.2f", Float.valueOf(account.getLockMoney())));
            }
        }
    }

    /**
     * 设置当前人人币数量
     */
    public void setCurRrbNum(String num){
        cur_rrb_num2.setText(num);
    }

    /**
     * 设置价格
     */
    public void setTradePrice(Equity.TradePrice tradePrice) {
        this.tradePrice = tradePrice;
        // tradePrice is dereferenced at once, so callers must pass a non-null value.
        curPrice = this.tradePrice.getCurPrice();
        openPrice = this.tradePrice.getPrice();
        float scale = 0;
        // scale is the percentage change from the open price, e.g. open 2.00 and current 2.10 give
        // 5.0, shown as "+5.00%". A zero open leaves scale at 0 to avoid dividing by zero.
        if (openPrice!=0){
            scale = (curPrice - openPrice) * 100 / openPrice;
        }
        equitySell_newPrice.setText(String.format(Locale.getDefault(), "%.2f", curPrice));
        equitySell_newPrice.setEnabled(scale != 0);
        equitySell_newPrice.setChecked(scale > 0);

        // A zero current price shows "--%". Negative values get their minus sign from the format,
        // so only rises get an explicit "+".
        equitySell_upOrdown.setText(curPrice == 0 ? "--%":
                (scale > 0 ? "+" + String.format(Locale.getDefault(), "%.2f%%", scale)
                        : String.format(Locale.getDefault(), "%.2f%%", scale)));
        equitySell_upOrdown.setEnabled(scale != 0);
        equitySell_upOrdown.setChecked(scale > 0);

        // Values above 1000 get a text size of 10 sp; the same rule is applied to the high and low
        // views.
        if (this.tradePrice.getPrice()>1000){
            equitySell_openPrice.setTextSize(10);
        }
        equitySell_openPrice.setText(openPrice == 0 ? "--":String.format(Locale.getDefault(), "%.2f", openPrice));

        float high = this.tradePrice.getHigh();
        if (high>1000){
            equitySell_highprice.setTextSize(10);
        }
        equitySell_highprice.setText(high==0? "--":String.format(Locale.getDefault(), "%.2f", high));

        // High and low are compared with the open price, not with the current price.
        equitySell_highprice.setEnabled(high - openPrice != 0);
        equitySell_highprice.setChecked(high - openPrice > 0);

        if (this.tradePrice.getLow()>1000){
            equitySell_lowprice.setTextSize(10);
        }
        float low = this.tradePrice.getLow();
        equitySell_lowprice.setText(low==0?"--": String.format(Locale.getDefault(), "%.2f", low));

        equitySell_lowprice.setEnabled(low - openPrice != 0);
        equitySell_lowprice.setChecked(low - openPrice > 0);

        equitySell_totalEquityMoney.setText(this.tradePrice.getNum() + "");
    }

    /**
     * 设置锁定股数
     */
    public void setLockNum(int num) {
        // Zero clears the label and value; a negative count leaves both unchanged.
        if (num == 0) {
            equitySell_staffEquity_text.setText("");
            equitySell_staffEquity_value.setText("");
        } else if (num > 0) {
            equitySell_staffEquity_text.setText("锁定股数(股)");
            equitySell_staffEquity_value.setText(num + "");
        }
    }

    //设置八档价格
    public void setMultiPrice(Equity.MultiPrice multiPrice) {
        // Data reaches the page only while it is attached. Setting this fragment as its callback
        // makes a price picked on that page arrive in getSeletePrice.
        if (eightPriceFragment != null && eightPriceFragment.isAdded()) {
            eightPriceFragment.setMultiPrice(multiPrice);
            eightPriceFragment.setCallBack(this);
        }
        // On the first call the price is prefilled from the first buy entry, or from the current
        // price if the buy list is null or empty, rounded to two places.
        if (!flag) {
            if (multiPrice != null) {
                if (multiPrice.getBuy() != null) {
                    if (!multiPrice.getBuy().isEmpty()) {
                        equitySell_etPrice.setText(NumberFormatUtil.round(multiPrice.getBuy().get(0).getPrice() + "", 2));
                    } else {
                        equitySell_etPrice.setText(NumberFormatUtil.round(curPrice + "", 2));
                    }
                } else {
                    equitySell_etPrice.setText(NumberFormatUtil.round(curPrice + "", 2));
                }
            } else {
                equitySell_etPrice.setText(NumberFormatUtil.round(curPrice + "", 2));
            }
            flag = true;
        }
    }

    //设置明细数量
    public void setMultNum(List<EquityParticulars> list, int temp) {
        // Forwards the particulars only while that page is attached; otherwise this update is
        // dropped.
        if (particularsFragment != null && particularsFragment.isAdded()) {
            particularsFragment.setMultiNums(list, temp);
        }
    }

    public void changePrice(View v) {
        // Hides the keyboard first, then lets the eight-price page handle the tapped view if that
        // page exists.
        InputMethodUtil.hideSoftInput(getActivity());

        if (eightPriceFragment == null || v == null) {
            return;
        }
        eightPriceFragment.changePrice(v);
    }

    @Click(ids = {R.id.equitySell_btnPriceAdd, R.id.equitySell_btnPriceMinus})
    void onclickPrice(View v) {
        // Steps the price by 0.01 with string arithmetic. A blank or "--" field starts from 0.00,
        // so the first add gives 0.01.
        String str, temp = equitySell_etPrice.getText().toString();
        if (MyStringUtil.isNotBlank(temp)&&!temp.equals("--")) {
            str = temp;
        } else {
            str = "0.00";
        }
        switch (v.getId()) {
            case R.id.equitySell_btnPriceAdd:
                str = NumberFormatUtil.add(str, "0.01");
                break;
            case R.id.equitySell_btnPriceMinus:
                str = NumberFormatUtil.subtract(str, "0.01");
                // The minus step never goes below 0.01, e.g. "0.01" minus gives "0.00", which is
                // reset to "0.01".
                if (Float.parseFloat(str) < 0.01) {
                    str = "0.01";
                }
                break;
        }
        equitySell_etPrice.setText(str);
    }

    @Click(ids = {R.id.equitySell_btnSumAdd, R.id.equitySell_btnSumMinus})
    void onclickSum(View v) {
        String str = equitySell_etSum.getText().toString();

        int i = 0;
        if (MyStringUtil.isNotBlank(str)) {
            i = Integer.valueOf(str);
        }
        // The upper bound is the sellable count of the position, or 0 when there is no position,
        // which forces every step to 0.
        int temp = (int) (position != null ? position.getNum() : 0);
        switch (v.getId()) {
            case R.id.equitySell_btnSumAdd:
                i = i + 100;
                break;
            case R.id.equitySell_btnSumMinus:
                i = i - 100;
                break;
        }
        // Clamps the count to the range from 0 to the sellable count, e.g. with 250 sellable, 200
        // plus 100 gives 300, which is cut to 250.
        i = i >= 0 ? (i > temp ? temp : i) : 0;
        equitySell_etSum.setText(i + "");
    }

    @Click(ids = {R.id.equitySell_btnEnsure})
    void onclickEnsure(View v) {
        // Checks run in order: real-name flag, trade flag, holding, price, quantity, then the
        // upper limit. The first failure shows a message and stops. Auth flags that are blank
        // count as passing.
        String userAuthReal = UserInfo.getInstance().getUserAuthReal();
        if (MyStringUtil.isNotBlank(userAuthReal)) {
            if (MyStringUtil.isEqual("F", userAuthReal)) {
                showToRealMsg();
                return;
            }
        }
        String userAuthTrade = UserInfo.getInstance().getUserAuthTrade();
        if (MyStringUtil.isNotBlank(userAuthTrade)) {
            if (MyStringUtil.isEqual("F", userAuthTrade)) {
                showAuthMsg("您已被禁止使用该功能！");
                return;
            }
        }
        if (position == null || position.getNum() == 0f) {
            showToast("您未持有股权，请先买入");
            return;
        }
        //交易价格
        String price = equitySell_etPrice.getText().toString();
        // "--" is the placeholder for no price and is treated the same as blank.
        if (MyStringUtil.isTrimBlank(price)||price.equals("--")) {
            showToast("价格不能为空");
            return;
        } else {
            this.price = Float.valueOf(price);
            if (this.price < 0.01f) {
                showToast("价格必须高于0.01");
                return;
            }
        }
        //交易数量
        String num = equitySell_etSum.getText().toString();
        if (!MyStringUtil.isTrimBlank(num)) {
            this.num = Integer.valueOf(num);
        } else {
            showToast("交易数量不能为空");
            return;
        }
        // A zero quantity is rejected here; anything above the sellable count is rejected just
        // below.
        if (this.num <= 0) {
            showToast("请输入交易数量，须为100整数倍！");
            return;
        }
        float hdNum = position.getNum();
        if (this.num > hdNum) {
            showToast("交易数量不能大于可卖数量");
            return;
        }

        // The confirmation text shows the price to two decimals and the quantity in shares.
        StringBuilder stringBuilder = new StringBuilder("卖出价格：");
        stringBuilder.append(String.format(Locale.getDefault(), "%.2f", this.price)).append("\n交易数量：");
        stringBuilder.append(this.num).append("股");

        showDialog("卖出订单", stringBuilder.toString(), "取消", "确定卖出", new DialogActionListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
                // A tradeId that was never set stays 0 and lands in this branch.
                if (tradeId == 0 || tradeId < 0) {
                    showToast("委托失败，请尝试重新进入该页面后重试");
                } else {
                    showMsgLoading("委托中...");
                    // Sends the fields parsed at confirm time; the loading indicator stays until
                    // handleSell receives the result.
                    api.sell(tradeId, EquitySellFragment.this.price, EquitySellFragment.this.num);
                }
            }
        });
    }

    @Subscriber(tag = "tradeOrder/saveSale")
    private void handleSell(Result result) {
        // Loading is stopped for every result. Results whose tag doesn't match this api's hash
        // code are otherwise ignored, so other screens' sell results don't act here.
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                showToast("已委托卖出");
                equitySell_etSum.setText("");
                // On success the quantity is cleared and the refresh event is posted so other
                // listeners can reload the data.
                EventBus.getDefault().post(true, "EQUITY_NEED_REFRESH");
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further event delivery to this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void getSeletePrice(Equity.ItemPrice itemPrice) {
        // Called by the eight-price page through the callback set in setMultiPrice; the picked
        // price is rounded to two places and placed in the price field.
        equitySell_etPrice.setText(NumberFormatUtil.round(itemPrice.getPrice() + "", 2));
    }
}
