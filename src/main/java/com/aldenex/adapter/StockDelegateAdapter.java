/*
 * Binds order records to item_stock_trade_delegate rows, reusing inflated rows through a
 * ViewHolder tag. Each row shows the order time split into date and time of day, name, code, order
 * price, filled over ordered quantity, side, and a status label. The label comes from the sta code
 * combined with isCancel, and a pending cancel overrides some statuses.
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
 * 委托列表
 */

public class StockDelegateAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and read directly by each adapter method.
     */
    List<StockOrder> data;

    public StockDelegateAdapter(List<StockOrder> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A holder is created and stored as the tag only when a view is inflated. Recycled views
        // reuse the one stored with them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_stock_trade_delegate, null);
            viewHolder.orderTime_0 = (TextView) convertView.findViewById(R.id.stockDelegate_orderTime_0);
            viewHolder.orderTime_1 = (TextView) convertView.findViewById(R.id.stockDelegate_orderTime_1);
            viewHolder.orderName = (TextView) convertView.findViewById(R.id.stockDelegate_orderName);
            viewHolder.orderCode = (TextView) convertView.findViewById(R.id.stockDelegate_orderCode);
            viewHolder.orderPrice = (TextView) convertView.findViewById(R.id.stockDelegate_orderPrice);
            viewHolder.orderNum = (TextView) convertView.findViewById(R.id.stockDelegate_orderNum);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.stockDelegate_tvStatus);
            viewHolder.orderCat = (TextView) convertView.findViewById(R.id.stockDelegate_orderCat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockOrder stockOrder = data.get(position);
        String occurTime = DateUtil2.formatDateTime(stockOrder.getOrderTime());
        // The formatted order time must contain a space; the text before it becomes the date and
        // the text after it the time of day.
        viewHolder.orderTime_0.setText(occurTime.trim().split(" ")[0]);
        viewHolder.orderTime_1.setText(occurTime.trim().split(" ")[1]);
        viewHolder.orderName.setText(stockOrder.getName());
        viewHolder.orderCode.setText(stockOrder.getCode());
        // The price uses 2 decimals for a stock and 3 otherwise. For example 12.3456 shows as
        // 12.35 or 12.346.
        viewHolder.orderPrice.setText(stockOrder.isStock() ? String.format(Locale.getDefault(), "%.2f", stockOrder.getPrice()) : String.format("%.3f", stockOrder.getPrice()));
        // Shows the filled quantity over the ordered quantity. For example 300 filled of 1000
        // shows as "300/1000".
        viewHolder.orderNum.setText(String.format(Locale.getDefault(), "%d", stockOrder.getTradeNum()) + "/" + String.format(Locale.getDefault(), "%d", stockOrder.getNum()));

        String cat = stockOrder.getCat();
        // Comparing from the literal handles a null cat, which shows an empty label, as does any
        // code other than "0" or "1".
        String catString = "0".equals(cat) ? "买入" : "1".equals(cat) ? "卖出" : "";
        viewHolder.orderCat.setText(catString);
        String sta = stockOrder.getSta();
        // A null sta throws. Any code not listed clears the text.
        switch (sta) {
            // Codes "0", "1" and "3" show 撤单中 while isCancel is true. Codes "2", "5" and "6"
            // ignore isCancel, and "4" falls to the default.
            case "0": // 委托中
                if (stockOrder.isCancel()) {
                    viewHolder.tvStatus.setText("撤单中");
                } else {
                    viewHolder.tvStatus.setText("委托中");
                }
                break;

            case "1": // 已发送
                if (stockOrder.isCancel()) {
                    viewHolder.tvStatus.setText("撤单中");
                } else {
                    viewHolder.tvStatus.setText("已发送");
                }
                break;
            case "2": // 已成
                viewHolder.tvStatus.setText("已成");
                break;

            case "3": // 部成
                if (stockOrder.isCancel()) {
                    viewHolder.tvStatus.setText("撤单中");
                } else {
                    viewHolder.tvStatus.setText("部成");
                }
                break;
            case "5":// 部撤
                viewHolder.tvStatus.setText("部撤");
                break;
            case "6": // 已撤
                viewHolder.tvStatus.setText("已撤");
                break;
            default:
                viewHolder.tvStatus.setText("");
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        TextView orderTime_0;
        TextView orderTime_1;
        TextView orderName;
        TextView orderCode;
        TextView orderPrice;
        TextView orderNum;
        TextView orderCat;
        TextView tvStatus;
    }
}
