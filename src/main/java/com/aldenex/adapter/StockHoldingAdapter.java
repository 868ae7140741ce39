/*
 * Shows stock holdings with market value, profit amount and percentage, quantities and prices, all
 * colored by whether the current price is at or above the buy price. When showOperation is true,
 * tapping a row toggles a buy/sell bar. The bar's buttons set the holding's cat and post the
 * holding through EventBus under STOCK_HOLDING_ITEM_TRADE. temp holds the one open row, and
 * notifyDataSetChanged makes recycled rows show or hide their bar from it.
 */
package com.aldenex.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.StockHolding;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * 股票持仓
 */
public class StockHoldingAdapter extends BaseAdapter {
    List<StockHolding> data;
    /**
     * Holds only the position whose buy/sell bar is open. The click handler clears it and adds
     * the tapped position unless that bar was already open.
     */
    Set<Integer> temp = new HashSet<>();
    public static final String STOCK_HOLDING_ITEM_TRADE = "STOCK_HOLDING_ITEM_TRADE";
    /**
     * When false, no click listeners are attached and recycled rows are not updated, so every bar
     * stays in the GONE state it was given when inflated.
     */
    boolean showOperation;


    public StockHoldingAdapter(List<StockHolding> data, boolean showoperation) {
        this.data = data;
        showOperation = showoperation;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_stock_holding, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.stockHolding_holding_name);
            viewHolder.totalFee = (TextView) convertView.findViewById(R.id.stockHolding_holding_totalFee);
            viewHolder.profitMoney = (TextView) convertView.findViewById(R.id.stockHolding_holding_profitMoney);
            viewHolder.profit = (TextView) convertView.findViewById(R.id.stockHolding_holding_profit);
            viewHolder.totalNum = (TextView) convertView.findViewById(R.id.stockHolding_holding_totalNum);
            viewHolder.canUserNum = (TextView) convertView.findViewById(R.id.stockHolding_holding_num);
            viewHolder.buyPrice = (TextView) convertView.findViewById(R.id.stockHolding_holding_buyPrice);
            viewHolder.price = (TextView) convertView.findViewById(R.id.stockHolding_holding_price);
            viewHolder.llbotton = (LinearLayout) convertView.findViewById(R.id.stockHolder_llBottom);
            viewHolder.llbuy = (LinearLayout) convertView.findViewById(R.id.stockHolder_llBuy);
            viewHolder.llsell = (LinearLayout) convertView.findViewById(R.id.stockHolder_llSell);
            // A new row starts with its bar closed. Only recycled rows consult temp.
            viewHolder.llbotton.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The row held in temp shows its bar on each rebind, and other rows close.
            if (showOperation) {
                if (temp.contains(position)) {
                    viewHolder.llbotton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.llbotton.setVisibility(View.GONE);
                }
            }

        }

        StockHolding stockHolding = data.get(position);
        float buyPrice = stockHolding.getBuyPrice();
        float price = stockHolding.getPrice();
        // The gain per unit. The ratio divides it by the buy price, for example buy 10 and price
        // 11.5 give 1.5 and 0.15, shown as 15.00%. A buy price of zero leaves the ratio at 0.
        float explodeFee = price - buyPrice;
        float profit  = 0;
        if(buyPrice != 0){
            profit = explodeFee / buyPrice;
        }
        viewHolder.name.setText(stockHolding.getName());
        // The total quantity adds the available, locked, bought and given counts, for example 100
        // + 0 + 200 + 0 = 300.
        int totalNum = stockHolding.getNum() + stockHolding.getLockNum() + stockHolding.getBuyNum() + stockHolding.getGiveNum();
        // The market value is price times the total quantity, for example 11.5 × 300 = 3450.00,
        // with 3 decimals when the holding is not a stock.
        viewHolder.totalFee.setText(stockHolding.isStock() ? String.format(Locale.getDefault(), "%.2f", price * totalNum) : String.format("%.3f", price * totalNum));
        // The profit amount is the per-unit gain times the total quantity, for example 1.5 × 300 =
        // 450.00.
        viewHolder.profitMoney.setText(stockHolding.isStock() ? String.format(Locale.getDefault(), "%.2f", explodeFee * totalNum) : String.format("%.3f", explodeFee * totalNum));
        // A ratio of zero counts as a gain, so a holding at its buy price, or one with a zero buy
        // price, shows the gain color.
        viewHolder.profitMoney.setTextColor(ContextCompat.getColor(parent.getContext(), profit >= 0 ? R.color.block_orange : R.color.green_fail));
        viewHolder.profit.setText(String.format(Locale.getDefault(), "%.2f%%", profit * 100));
        viewHolder.profit.setTextColor(ContextCompat.getColor(parent.getContext(), profit >= 0 ? R.color.block_orange : R.color.green_fail));
        viewHolder.totalNum.setText(String.format(Locale.getDefault(), "%d", totalNum));
        viewHolder.totalNum.setTextColor(ContextCompat.getColor(parent.getContext(), profit >= 0 ? R.color.block_orange : R.color.green_fail));
        // Only getNum is shown here, while the total above also counts locked, bought and given
        // units.
        viewHolder.canUserNum.setText(String.format(Locale.getDefault(), "%d", stockHolding.getNum()));
        viewHolder.canUserNum.setTextColor(ContextCompat.getColor(parent.getContext(), profit >= 0 ? R.color.block_orange : R.color.green_fail));
        // The float is turned into a string and then formatted by NumberFormatUtil, with 2 digits
        // for a stock and 3 otherwise.
        viewHolder.buyPrice.setText(stockHolding.isStock()? NumberFormatUtil.formatNumber(stockHolding.getBuyPrice()+"",2):NumberFormatUtil.formatNumber(stockHolding.getBuyPrice()+"",3));
        viewHolder.buyPrice.setTextColor(ContextCompat.getColor(parent.getContext(), profit >= 0 ? R.color.block_orange : R.color.green_fail));
        viewHolder.price.setText(stockHolding.isStock()? NumberFormatUtil.formatNumber(stockHolding.getPrice() + "",2):NumberFormatUtil.formatNumber(stockHolding.getPrice() + "",3));
        viewHolder.price.setTextColor(ContextCompat.getColor(parent.getContext(), profit >= 0 ? R.color.block_orange : R.color.green_fail));

        if (showOperation) {
            // The listeners are replaced on each bind, so they refer to the holding at this row's
            // current position.
            convertView.setOnClickListener(new HoldingClickListener(position, viewHolder));
            viewHolder.llbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This changes the holding object in the list itself before the same object is
                    // posted.
                    stockHolding.setCat("BUY");
                    EventBus.getDefault().post(stockHolding, STOCK_HOLDING_ITEM_TRADE);
                }
            });
            viewHolder.llsell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stockHolding.setCat("SELL");
                    EventBus.getDefault().post(stockHolding, STOCK_HOLDING_ITEM_TRADE);
                }
            });
        }
        return convertView;
    }

    /**
     * The last row tapped.
     */
    int temps;

    /**
     * Every tap records the row, flips whether its bar is open, and rebinds.
     */
    class HoldingClickListener implements View.OnClickListener {
        int position;

        //构造函数获取当前的position
        public HoldingClickListener(int curposition, ViewHolder viewHolder) {
            position = curposition;
        }

        @Override
        public void onClick(View view) {
            // Taps toggle: with temp empty, tapping row 2 gives {2}, tapping 2 again gives {}, and
            // tapping 5 while {2} is open gives {5}.
            boolean open = temp.contains(position);
            temp.clear();
            if (!open) {
                temp.add(position);
            }
            temps = position;
            // The rebind makes recycled rows apply temp, which opens or closes their bars.
            StockHoldingAdapter.this.notifyDataSetChanged();
        }

    }

    static class ViewHolder {
        TextView name,
                totalFee,
                profitMoney,
                profit,
                totalNum,
                canUserNum,
                buyPrice,
                price;
        LinearLayout llbotton, llbuy, llsell;
    }
}
