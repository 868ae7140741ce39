/*
 * Shows an eight-level order book as price and quantity text views for the buy and sell sides, and
 * reports a tapped level through PriceSelectListener. initView gathers the injected views into
 * four arrays indexed by level. setMultiPrice fills those arrays from an Equity.MultiPrice, and
 * changePrice later looks up taps in the same stored snapshot. initView must run before
 * setMultiPrice, and setCallBack must be called before a tap reaches changePrice.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Equity;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

@LayoutId(R.layout.fragment_eight_price)
public class EightPriceFragment extends MyBaseFragment {
    @ViewId
    TableLayout table_price;
    @ViewId
    TextView eightPrice_buy_price_1, eightPrice_buy_price_1_num, eightPrice_buy_price_2, eightPrice_buy_price_2_num,
            eightPrice_buy_price_3, eightPrice_buy_price_3_num, eightPrice_buy_price_4, eightPrice_buy_price_4_num,
            eightPrice_buy_price_5, eightPrice_buy_price_5_num, eightPrice_buy_price_6, eightPrice_buy_price_6_num,
            eightPrice_buy_price_7, eightPrice_buy_price_7_num, eightPrice_buy_price_8, eightPrice_buy_price_8_num,
            eightPrice_sell_price_1, eightPrice_sell_price_1_num, eightPrice_sell_price_2, eightPrice_sell_price_2_num,
            eightPrice_sell_price_3, eightPrice_sell_price_3_num, eightPrice_sell_price_4, eightPrice_sell_price_4_num,
            eightPrice_sell_price_5, eightPrice_sell_price_5_num, eightPrice_sell_price_6, eightPrice_sell_price_6_num,
            eightPrice_sell_price_7, eightPrice_sell_price_7_num, eightPrice_sell_price_8, eightPrice_sell_price_8_num;
    /**
     * Arrays in level order: index i holds the views for level i+1 on each side.
     */
    private TextView[] buy, buyNum, sell, sellNum;
    /**
     * Last snapshot passed to setMultiPrice; changePrice resolves the tapped level against it.
     */
    private Equity.MultiPrice multiPrice;
    private PriceSelectListener myCallBack;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        buy = new TextView[]{eightPrice_buy_price_1, eightPrice_buy_price_2, eightPrice_buy_price_3,
                eightPrice_buy_price_4, eightPrice_buy_price_5, eightPrice_buy_price_6, eightPrice_buy_price_7, eightPrice_buy_price_8};
        buyNum = new TextView[]{eightPrice_buy_price_1_num, eightPrice_buy_price_2_num, eightPrice_buy_price_3_num,
                eightPrice_buy_price_4_num, eightPrice_buy_price_5_num, eightPrice_buy_price_6_num, eightPrice_buy_price_7_num, eightPrice_buy_price_8_num};
        sell = new TextView[]{eightPrice_sell_price_1, eightPrice_sell_price_2, eightPrice_sell_price_3,
                eightPrice_sell_price_4, eightPrice_sell_price_5, eightPrice_sell_price_6, eightPrice_sell_price_7, eightPrice_sell_price_8};
        sellNum = new TextView[]{eightPrice_sell_price_1_num, eightPrice_sell_price_2_num, eightPrice_sell_price_3_num,
                eightPrice_sell_price_4_num, eightPrice_sell_price_5_num, eightPrice_sell_price_6_num, eightPrice_sell_price_7_num, eightPrice_sell_price_8_num};

    }

    public void setMultiPrice(Equity.MultiPrice multiPrice) {
        int prices;
        this.multiPrice = multiPrice;
        if (multiPrice != null) {
            // prices is the number of buy levels, so with 3 entries rows 0 to 2 are filled and
            // rows 3 to 7 show "--"; a null snapshot leaves every row as it was.
            prices = multiPrice.getBuy().isEmpty() ? 0 : multiPrice.getBuy().size();
            for (int i = 0; i < 8; i++) {
                if (i < prices) {
                    String price = String.valueOf(multiPrice.getBuy().get(i).getPrice());
                    // On the buy side, price strings longer than 10 characters get text size 8,
                    // and quantity strings longer than 10 characters do too.
                    if (price.length() > 10) {
                        buy[i].setTextSize(8);
                    }
                    String num = String.format(Locale.getDefault(), "%d", multiPrice.getBuy().get(i).getNum());
                    if (num.length() > 10) {
                        buyNum[i].setTextSize(8);

                    }
                    buy[i].setText(NumberFormatUtil.format(price));
                    buyNum[i].setText(num);
                } else {
                    buy[i].setText("--");
                    buyNum[i].setText("--");
                }
            }
        }
        if (multiPrice != null) {
            prices = multiPrice.getSale().isEmpty() ? 0 : multiPrice.getSale().size();
            for (int i = 0; i < 8; i++) {
                if (i < prices) {
                    float value = multiPrice.getSale().get(i).getPrice();
                    String price = String.valueOf(multiPrice.getSale().get(i).getPrice());
                    int num = multiPrice.getSale().get(i).getNum();
                    String numStr = String.format(Locale.getDefault(), "%d", multiPrice.getSale().get(i).getNum());
                    // The sell side shrinks text to size 10 by numeric value rather than string
                    // length: prices above 100000000 and quantities above 10000000.
                    if (value > 100000000) {
                        sell[i].setTextSize(10);
                    }
                    sell[i].setText(NumberFormatUtil.format(price));
                    if (num > 10000000) {
                        sellNum[i].setTextSize(10);
                    }
                    sellNum[i].setText(numStr);
                } else {
                    sell[i].setText("--");
                    sellNum[i].setText("--");
                }
            }
        }


    }

    public void changePrice(View v) {
        // The tapped view's tag must hold an integer string; tags of zero or more index the sale
        // list, and negative tags reach the buy list.
        int position = Integer.parseInt((String) v.getTag());
        Equity.ItemPrice peitemPrice = null;
        if (multiPrice != null && multiPrice.getSale() != null) {
            List<Equity.ItemPrice> itemPrices = multiPrice.getSale();
            if (position >= 0 && position < itemPrices.size()) {
                if (multiPrice.getSale().get(position) != null) {
                    peitemPrice = multiPrice.getSale().get(position);
                } else {

                    // A null entry at a valid index ends the tap without a callback.
                    return;
                }
            }
        }
        if (multiPrice != null && multiPrice.getBuy() != null) {
            List<Equity.ItemPrice> itemPrices = multiPrice.getBuy();
            // A negative tag counts back from 8, so -1 selects buy index 7 and -8 selects index 0.
            // Because the two ranges do not overlap, at most one branch sets peitemPrice.
            if (position < 0 && 8 + position < itemPrices.size()) {
                if (multiPrice.getBuy().get(8 + position) != null) {
                    peitemPrice = multiPrice.getBuy().get(8 + position);
                } else {
                    return;
                }
            }
        }
        // An out-of-range position or a missing snapshot leaves peitemPrice null, so no callback
        // fires.
        if (peitemPrice != null) {
            myCallBack.getSeletePrice(peitemPrice);
        }
    }

    //对外提供回调函数
    public void setCallBack(PriceSelectListener myCallBack) {
        this.myCallBack = myCallBack;
    }

    //自定义一个接口,通过接口来交换数据
    public interface PriceSelectListener {
        void getSeletePrice(Equity.ItemPrice price);
    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in initView, so the fragment does not stay registered after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
