/*
 * Binds a list of StockOrder fills to rows of item_stock_trade_deal, with one row per list entry.
 * Each row is inflated once and later reused through a ViewHolder kept as the view's tag. getView
 * fills the row with the fill's date and time of day, name, code, side, total amount, average
 * price and quantity. The list is read straight from the reference passed in, so the caller's
 * later changes show on the next rebind.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.StockOrder;

import java.util.List;
import java.util.Locale;

/**
 * 成交列表
 */
public class StockDealAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference. getCount, getItem and getView all read it directly.
     */
    List<StockOrder> data;

    public StockDealAdapter(List<StockOrder> data) {
        this.data = data;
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
        // The position doubles as the id, so ids shift whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a view with no recycled counterpart is inflated and given a holder; a reused view
        // brings its holder back through getTag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_stock_trade_deal, null);
            viewHolder = new ViewHolder();
            viewHolder.doneTime_0 = (TextView) convertView.findViewById(R.id.stockOrder_item_doneTime_0);
            viewHolder.doneTime_1 = (TextView) convertView.findViewById(R.id.stockOrder_item_doneTime_1);
            viewHolder.name = (TextView) convertView.findViewById(R.id.stockOrder_item_name);
            viewHolder.code = (TextView) convertView.findViewById(R.id.stockOrder_item_code);
            viewHolder.cat = (TextView) convertView.findViewById(R.id.stockOrder_item_cat);
            viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.stockOrder_tvStatus);
            viewHolder.tradePrice = (TextView) convertView.findViewById(R.id.stockOrder_item_averagePrice);
            viewHolder.tradeNum = (TextView) convertView.findViewById(R.id.stockOrder_item_tradeNum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockOrder stockOrder = data.get(position);
        String occurTime = DateUtil2.formatDateTime(stockOrder.getDoneTime());
        // The formatted time is split on a space, so it must hold one: "A B" gives "A" here and
        // "B" below, and a string without a space makes index 1 throw.
        viewHolder.doneTime_0.setText(occurTime.trim().split(" ")[0]);
        viewHolder.doneTime_1.setText(occurTime.trim().split(" ")[1]);
        viewHolder.name.setText(stockOrder.getName());
        viewHolder.code.setText(stockOrder.getCode());
        viewHolder.cat.setText("0".equals(stockOrder.getCat()) ? "买入" : "1".equals(stockOrder.getCat()) ? "卖出" : "");
        // The label left on screen comes from isBuy, true giving 买入 and false 卖出, and it replaces
        // the cat-based text set just above.
        viewHolder.cat.setText(stockOrder.isBuy() ? "买入" : "卖出");
        viewHolder.totalPrice.setText(String.format(Locale.getDefault(), "%.2f", stockOrder.getTotalTradePrice()));
        // The average price is the total divided by tradeNum, for example 1234.5 / 100 = 12.35 for
        // a stock or 12.345 otherwise. A tradeNum of zero yields an infinite or NaN value in the
        // text.
        viewHolder.tradePrice.setText(stockOrder.isStock() ? String.format(Locale.getDefault(), "%.2f", stockOrder.getTotalTradePrice() / stockOrder.getTradeNum()) : String.format("%.3f", stockOrder.getTotalTradePrice() / stockOrder.getTradeNum()));
        viewHolder.tradeNum.setText(String.format(Locale.getDefault(), "%d", stockOrder.getTradeNum()));
        return convertView;
    }

    static class ViewHolder {
        TextView doneTime_0;
        TextView doneTime_1;
        TextView name;
        TextView code;
        TextView cat;
        TextView totalPrice;
        TextView tradePrice;
        TextView tradeNum;
    }
}
