/*
 * Drives the stock buy-order screen, keeping a price field and a quantity field tied to the
 * account balance and submitting the order. Each price edit recomputes the largest buyable
 * quantity in lots of 100 and the order amount. Quantity edits, the fraction radio buttons and the
 * plus/minus buttons all feed the same quantity field. The host activity pushes market, account
 * and order-book data in through the public setters, and a two-page ViewPager shows the order book
 * and trade details. Confirming calls EquityApi.buy, and the reply arrives through EventBus
 * between initView's register and onDestroy's unregister.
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
import com.sybetor.app.R;
import com.aldenex.activity.EquityMainActivity;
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
 * 股权买入界面
 *
 */
@LayoutId(R.layout.fragment_equity_buy)
public class EquityBuyFragment extends MyBaseFragment implements EightPriceFragment.PriceSelectListener {
    /**
     * Null until the pager creates or restores page 0, so setMultiPrice and changePrice check it
     * before use.
     */
    private EightPriceFragment eightPriceFragment;//八档界面
    private ParticularsFragment particularsFragment;//明细界面
    /**
     * Its length of 2 is the pager's page count, so it must be allocated before the adapter is
     * set.
     */
    private MyBaseFragment[] fragments;//存放页面集合
    @ViewId
    EditText equityBuy_etPrice;
    @ViewId
    TabPageIndicator equityBuy_pageIndicator;
    @ViewId
    ViewPager equityBuy_viewPager;
    @ViewId
    TextView equityBuy_staffEquity_text, equityBuy_staffEquity_value, equityBuy_tvBalance, equityBuy_tvMoney;
    @ViewId
    TextView equityBuy_tvNumber;//可购买的股数
    @ViewId
    TextView equityBuy_lockMoney;//锁定资金

    @ViewId
    TextView equityBuy_lockEquity;//锁定股数
    @ViewId
    TextView equityBuy_haveEquityNum;//持有股数

    @ViewId
    TextView equityBuy_tvValue;//证券市值
    @ViewId
    CheckedTextView equityBuy_newPrice, equityBuy_upOrdown, equityBuy_highprice, equityBuy_lowprice;
    @ViewId
    TextView equityBuy_openPrice;
    @ViewId
    TextView equityBuy_totalEquityMoney;
    @ViewId
    EditText equityBuy_etSum;
    @ViewId
    TextView cur_rrb_num;
    @ViewId
    RadioGroup equityBuy_rgContent;

    private Equity.TradePrice tradePrice;
    /**
     * Order price parsed in onclickEnsure and read later by the confirm dialog's callback when it
     * calls api.buy.
     */
    private float price;
    /**
     * Cash available, parsed in setPosition and 0 before then, which makes every maximum quantity
     * 0 and rejects any order.
     */
    private float balance;
    private int num;
    /**
     * Largest buyable quantity for the current price, always a multiple of 100.
     */
    private int temp;
    /**
     * Stays null until setPosition gets account data, and the price watcher only shows a maximum
     * quantity once it is set.
     */
    private EquityUserInfo.AccountInfo account;
    private float openPrice;
    /**
     * Also the fallback price setMultiPrice writes when the order book has no sell levels, so
     * setTradePrice should run first.
     */
    private float curPrice;
    /**
     * False until the first setMultiPrice call prefills the price, so later order-book updates
     * never overwrite what the user typed.
     */
    private boolean flag;
    private EquityApi api;

    /**
     * Stays 0 until setTradeId is called, and the confirm dialog refuses to submit unless it is
     * positive.
     */
    private int tradeId;
    private EquityMainActivity mainActivity;
    private boolean isfirst;

    @Override
    protected void initView() {
        // Registers handleBuy for buy results, paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // handleBuy compares each result's tag with this object's hashCode, so this one instance
        // must live for the fragment's lifetime.
        api = new EquityApi(getContext());
        // The host must be EquityMainActivity or this cast throws ClassCastException.
        mainActivity = (EquityMainActivity) getActivity();
        equityBuy_etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, so the value is the same text the cap below may
                // replace.
                String price = equityBuy_etPrice.getText().toString();
                // "--" marks an empty price. It, a lone point and blank text are skipped because
                // Float.valueOf would throw on them.
                if (MyStringUtil.isNotBlank(price) && !"--".equals(price) && !".".equals(price)) {
                    float parseFloat = Float.valueOf(price);
                    // Typing 1234 becomes 999.99. The setText call re-enters this watcher with
                    // 999.99, which is under 1000, so it does not loop.
                    if (parseFloat >= 1000) {
                        parseFloat = 999.99f;
                        equityBuy_etPrice.setText("999.99");
                        price = "999.99";
                        equityBuy_etPrice.setSelection(equityBuy_etPrice.getText().length());
                    }
                    if (parseFloat > 0 && account != null) {
                        // Whole lots the balance affords: balance 10000 at price 3.3 gives
                        // 10000/3.3 = 3030.3, /100 = 30.3, truncated to 30, ×100 = 3000.
                        temp = (int) (balance / parseFloat / 100) * 100;
                        equityBuy_tvNumber.setText("" + temp);
                    }
                    // The amount is price × quantity, computed on the strings by NumberFormatUtil.
                    String Num = equityBuy_etSum.getText().toString();
                    if (MyStringUtil.isNotBlank(Num)) {
                        String value = NumberFormatUtil.multiply(price, Num);
                        equityBuy_tvMoney.setText(value);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (MyStringUtil.isNotBlank(temp) && !temp.equals("--")) {
                    // The "--" placeholder is left untouched so the two-decimal formatting only
                    // runs on real prices.
                    MyStringUtil.formatTwoNum(equityBuy_etPrice, temp);
                }
            }
        });
        equityBuy_etSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                String price = equityBuy_etPrice.getText().toString();
                // Recomputes the order amount from the quantity, but only when a real price is
                // present.
                if (MyStringUtil.isNotBlank(number) && MyStringUtil.isNotBlank(price) && !"--".equals(price)) {
                    String res = NumberFormatUtil.multiply(price, number);
                    equityBuy_tvMoney.setText(res);
                }
            }
        });
        equityBuy_rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than half or third keeps the full fraction, spending the whole
                // balance.
                float scaly = 1.0f;
                switch (checkedId) {
                    case R.id.equityBuy_rbHalf:
                        scaly = 0.5f;
                        break;
                    case R.id.equityBuy_rbThird:
                        scaly = 1.0f / 3.0f;
                        break;
                    default:
                        break;
                }

                String price = equityBuy_etPrice.getText().toString();
                if (MyStringUtil.isNotBlank(price) && !"--".equals(price)) {
                    float parseFloat = Float.valueOf(price);
                    // With half selected, balance 10000 and price 3.3: 5000/3.3 = 1515.2, /100 =
                    // 15, ×100 = 1500. Setting the quantity field fires its watcher, which
                    // refreshes the amount.
                    int val = (int) (scaly * balance / parseFloat / 100) * 100;
                    equityBuy_etSum.setText("" + val);
                }


            }
        });
        fragments = new MyBaseFragment[2];
        equityBuy_viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is built once and kept in the array. instantiateItem points
                // eightPriceFragment and particularsFragment at the instances the pager shows,
                // also those it restores without calling getItem.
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
                // The superclass reuses a fragment already held by the child FragmentManager, such
                // as after a restore, and only calls getItem when none exists.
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
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "八档" : (position == 1 ? "明细" : null);
            }
        });
        equityBuy_pageIndicator.setViewPager(equityBuy_viewPager);
        // Keeps both pages alive, so the isAdded checks in setMultiPrice and setMultNum keep
        // passing after the user switches tabs.
        equityBuy_viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Fills the account and holdings panels and resets the balance that every quantity ceiling in
     * this class uses; a null userInfo or a null section leaves those views as they were.
     */
    public void setPosition(EquityUserInfo userInfo, Equity.TradePrice tradePrice) {
        if (userInfo != null) {
            setLockNum((int) userInfo.getTotalUnUseNum());
            EquityUserInfo.AccountInfo account = userInfo.getMemberAcc();
            if (account != null) {
                this.account = account;
                // A balance string that is not numeric throws NumberFormatException here.
                balance = Float.parseFloat(this.account.getBalance());
                equityBuy_tvBalance.setText(NumberFormatUtil.format(this.account.getBalance()));
                equityBuy_lockMoney.setText(String.format(Locale.getDefault(), "%.2f",
                        Float.valueOf(this.account.getLockMoney())));
                String price = equityBuy_etPrice.getText().toString();
                if (MyStringUtil.isNotBlank(price) && !price.equals("--")) {
                    float parseFloat = Float.valueOf(price);
                    if (parseFloat > 0 && this.account != null) {
                        // Repeats the price watcher's lot calculation so the maximum quantity
                        // follows the new balance without the user editing the price.
                        temp = (int) (balance / parseFloat / 100) * 100;
                        equityBuy_tvNumber.setText("" + temp);
                    }
                }
            }
            EquityUserInfo.Position position = userInfo.getPosition();//持仓信息
            if (position != null) {
                // Total holding is available plus locked shares, added as strings.
                String holdNum = NumberFormatUtil.add(String.valueOf(position.getNum()),
                        String.valueOf(position.getLockNum()));
                equityBuy_haveEquityNum.setText(holdNum);
                equityBuy_lockEquity.setText(NumberFormatUtil.format(String.valueOf(position.getLockNum())));
                if (tradePrice != null) {
                    // Market value is total holding × current price.
                    String value = NumberFormatUtil.multiply(holdNum, "" + tradePrice.getCurPrice());
                    equityBuy_tvValue.setText(value);
                }

            }
        }
    }

    public void setCurRrbNum(String curRrbNum) {
        cur_rrb_num.setText(curRrbNum);
    }

    /**
     * Shows the latest quote. The change percent is (cur − open) × 100 / open, so open 10 and cur
     * 10.5 gives "+5.00%". It stays 0 when open is 0, which avoids dividing by zero.
     */
    public void setTradePrice(Equity.TradePrice tradePrice) {
        this.tradePrice = tradePrice;
        curPrice = tradePrice.getCurPrice();
        openPrice = tradePrice.getPrice();
        float scale = 0;
        if (openPrice != 0) {
            scale = (curPrice - openPrice) * 100 / openPrice;
        }
        equityBuy_newPrice.setText(String.format(Locale.getDefault(), "%.2f", curPrice));
        // Disabled marks an unchanged price; checked marks a rise over the open price.
        equityBuy_newPrice.setEnabled(scale != 0);
        equityBuy_newPrice.setChecked(scale > 0);

        // A current price of 0 shows "--%"; only positive changes get an explicit plus sign.
        equityBuy_upOrdown.setText(curPrice == 0 ? "--%" : (scale > 0 ? "+" + String.format(Locale.getDefault(), "%.2f%%", scale) : String.format(Locale.getDefault(), "%.2f%%", scale)));
        equityBuy_upOrdown.setEnabled(scale != 0);
        equityBuy_upOrdown.setChecked(scale > 0);

        // Values above 1000 get a smaller font so the wider text fits.
        if (openPrice > 1000) {
            equityBuy_openPrice.setTextSize(10);
        }
        equityBuy_openPrice.setText(openPrice == 0 ? "--" : String.format(Locale.getDefault(), "%.2f", openPrice));
        float high = tradePrice.getHigh();
        if (high > 1000) {
            equityBuy_highprice.setTextSize(10);
        }
        equityBuy_highprice.setText(high == 0 ? "--" : String.format(Locale.getDefault(), "%.2f", high));
        // High and low are compared with the open price, not the current one, for the same
        // enabled/checked styling.
        equityBuy_highprice.setEnabled(high - openPrice != 0);
        equityBuy_highprice.setChecked(high - openPrice > 0);

        if (tradePrice.getLow() > 1000) {
            equityBuy_lowprice.setTextSize(10);
        }
        float low = tradePrice.getLow();
        equityBuy_lowprice.setText(low == 0 ? "--" : String.format(Locale.getDefault(), "%.2f", low));
        equityBuy_lowprice.setEnabled(low - openPrice != 0);
        equityBuy_lowprice.setChecked((low - openPrice) > 0);

        equityBuy_totalEquityMoney.setText("" + tradePrice.getNum());
    }

    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * A negative count leaves both views unchanged.
     */
    public void setLockNum(int lockNum) {
        if (lockNum == 0) {
            equityBuy_staffEquity_text.setText("");
            equityBuy_staffEquity_value.setText("");
        } else if (lockNum > 0) {
            equityBuy_staffEquity_text.setText("锁定股数(股)");
            equityBuy_staffEquity_value.setText("" + lockNum);
        }
    }

    /**
     * Forwards order-book levels to the first page when it is attached, and registers this
     * fragment so picks there come back through getSeletePrice.
     */
    public void setMultiPrice(Equity.MultiPrice multiPrice) {

        if (eightPriceFragment != null && eightPriceFragment.isAdded()) {
            eightPriceFragment.setMultiPrice(multiPrice);
            eightPriceFragment.setCallBack(this);
        }

        // First call only: prefill with the first sell level's price, else the current price,
        // rounded to two places.
        if (flag == false) {
            if (multiPrice != null) {
                if (multiPrice.getSale() != null) {
                    if (!multiPrice.getSale().isEmpty()) {
                        equityBuy_etPrice.setText(NumberFormatUtil.round("" + multiPrice.getSale().get(0).getPrice(), 2));
                    } else {
                        equityBuy_etPrice.setText(NumberFormatUtil.round("" + curPrice, 2));
                    }
                } else {
                    equityBuy_etPrice.setText(NumberFormatUtil.round("" + curPrice, 2));
                }

            } else {
                equityBuy_etPrice.setText(NumberFormatUtil.round("" + curPrice, 2));
            }
            flag = true;
        }
    }

    public void setMultNum(List<EquityParticulars> tradeInfos, int type) {
        if (particularsFragment != null && particularsFragment.isAdded()) {
            particularsFragment.setMultiNums(tradeInfos, type);
        }
    }

    /**
     * Hides the keyboard before the order-book page acts on the tapped view.
     */
    public void changePrice(View v) {
        InputMethodUtil.hideKeyboard(getActivity());
        if (eightPriceFragment != null && v != null) {
            eightPriceFragment.changePrice(v);
        }
    }

    @Click(ids = {R.id.equityBuy_btnPriceAdd, R.id.equityBuy_btnPriceMinus})
    void onclickPrice(View view) {
        // A blank or "--" price counts as 0.00, so plus gives 0.01. Minus never goes below 0.01:
        // 0.01 − 0.01 = 0.00 is raised back to 0.01. The setText call fires the price watcher.
        String priceOld = equityBuy_etPrice.getText().toString();
        String priceNew = "0.00";
        if (MyStringUtil.isNotBlank(priceOld) && !priceOld.equals("--")) {
            priceNew = priceOld;
        }
        switch (view.getId()) {
            case R.id.equityBuy_btnPriceAdd:
                priceNew = NumberFormatUtil.add(priceNew, "0.01");
                break;
            case R.id.equityBuy_btnPriceMinus:
                priceNew = NumberFormatUtil.subtract(priceNew, "0.01");
                if (Float.parseFloat(priceNew) < 0.01) {
                    priceNew = "0.01";
                }
                break;
            default:
                break;
        }
        equityBuy_etPrice.setText(priceNew);
    }

    @Click(ids = {R.id.equityBuy_btnSumAdd, R.id.equityBuy_btnSumMinus})
    void onclickSum(View view) {
        // Steps the quantity by 100 and clamps it to [0, max lots]. With balance 10000 and price
        // 3.3 the maximum is 3000, so 2950 + 100 = 3050 becomes 3000, and 50 − 100 becomes 0.
        String price = equityBuy_etPrice.getText().toString();
        String sum = equityBuy_etSum.getText().toString();
        int s = 0;
        if (MyStringUtil.isNotBlank(sum)) {
            s = Integer.valueOf(sum);
        }
        // No price means no ceiling can be computed, so the tap is ignored.
        if (MyStringUtil.isBlank(price) || "--".equals(price)) {
            return;
        }
        int temp = (int) (balance / Float.valueOf(price) / 100) * 100;
        switch (view.getId()) {
            case R.id.equityBuy_btnSumAdd:
                s += 100;
                break;
            case R.id.equityBuy_btnSumMinus:
                s -= 100;
                break;
            default:
                break;
        }
        if (s >= 0) {
            if (s > temp) {
                s = temp;
            }
        } else {
            s = 0;
        }
        equityBuy_etSum.setText("" + s);
    }

    @Click(ids = R.id.equityBuy_btnEnsure)
    void onclickEnsure(View v) {
        // "F" on the real-name check prompts verification first; "F" on the trade permission
        // blocks buying.
        String authReal = UserInfo.getInstance().getUserAuthReal();
        if (MyStringUtil.isNotBlank(authReal) && MyStringUtil.isEqual("F", authReal)) {
            showToRealMsg();
        } else {
            String authTrade = UserInfo.getInstance().getUserAuthTrade();
            if (MyStringUtil.isNotBlank(authTrade) && MyStringUtil.isEqual("F", authTrade)) {
                showAuthMsg("您已被禁止使用该功能！");
                return;
            } else {
                String s_price = equityBuy_etPrice.getText().toString();
                if (!MyStringUtil.isBlank(s_price) && !s_price.equals("--")) {
                    // Kept in the field because the dialog callback submits it later.
                    price = Float.valueOf(s_price);
                    if (price < 0.01f) {
                        showToast("价格必须高于0.01");
                        return;
                    }
                } else {
                    showToast("价格不能为空");
                    return;
                }
                String s_num = equityBuy_etSum.getText().toString();
                if (MyStringUtil.isTrimBlank(s_num)) {
                    showToast("交易数量不能为空，且必须是100的整数倍");
                    return;
                } else {
                    num = Integer.valueOf(s_num);
                    // Accepts only positive multiples of 100 within the balance: at a maximum of
                    // 3000, 250 fails the multiple check and 3100 fails the ceiling.
                    int temp = (int) (balance / price / 100) * 100;
                    if (num % 100 == 0 && num > 0 && num <= temp) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("买入价格：")
                                .append(String.format(Locale.getDefault(), "%.2f", price))
                                .append('\n')
                                .append("交易数量：");
                        sb.append(num).append("股");
                        // onSecond is the confirm button. The loading shown there is cleared in
                        // handleBuy when the result event arrives.
                        showDialog("买入订单", sb.toString(), "取消", "确定买入", new DialogActionListener() {
                            @Override
                            public void onFirst() {

                            }

                            @Override
                            public void onSecond() {
                                if (tradeId == 0) {
                                    showToast("委托失败，请尝试重新进入该页面后重试");
                                } else if (tradeId < 0) {
                                    showToast("委托失败，请尝试重新进入该页面后重试");
                                } else {
                                    showMsgLoading("委托中...");
                                    api.buy(tradeId, price, num);

                                }
                            }
                        });
                    } else {
                        showToast("交易数量必须是100的整数倍，且小于可购股数");
                        return;
                    }
                }

            }

        }
    }

    @Subscriber(tag = "tradeOrder/saveBuy")
    private void handleBuy(Result result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                showToast("已委托买入");
                equityBuy_etSum.setText("");
                EventBus.getDefault().post(true, "EQUITY_NEED_REFRESH");
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so buy results stop reaching this destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void getSeletePrice(Equity.ItemPrice itemPrice) {
        equityBuy_etPrice.setText(NumberFormatUtil.round("" + itemPrice.getPrice(), 2));
    }

}
