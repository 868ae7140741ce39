/*
 * Binds a list of StockOrder records to item_deal_history rows for a list view. getView inflates a
 * row once, keeps its seven TextViews in a ViewHondler stored as the view's tag, and fills them on
 * every call from the order at that position. Each row shows the name, the done time split into
 * date and time parts, the side, the traded count, the average price and the total.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.StockOrder;

import java.util.List;
import java.util.Locale;

public class DealHistoryAdapter extends BaseAdapter {

    /**
     * The constructor stores this reference without copying it, and getCount and getView read it
     * on every call.
     */
    List<StockOrder> data;

    public DealHistoryAdapter(List<StockOrder> data) {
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
        ViewHondler viewHondler = null;
        // Recycled rows arrive with a ViewHondler in their tag, so findViewById runs only for
        // freshly inflated rows.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(),R.layout.item_deal_history,null);
            viewHondler = new ViewHondler();
            viewHondler.name = (TextView) convertView.findViewById(R.id.dealHistory_item_name);
            viewHondler.createTime1 = (TextView) convertView.findViewById(R.id.dealHistory_item_Time_0);
            viewHondler.createTime2 = (TextView) convertView.findViewById(R.id.dealHistory_item_Time_1);
            viewHondler.cat = (TextView) convertView.findViewById(R.id.dealHistory_item_cat);
            viewHondler.dealPrice = (TextView) convertView.findViewById(R.id.dealHistory_item_price);
            viewHondler.dealNum = (TextView) convertView.findViewById(R.id.dealHistory_item_num);
            viewHondler.totalMoney = (TextView) convertView.findViewById(R.id.dealHistory_item_totalMoney);
            convertView.setTag(viewHondler);
        }else {
            viewHondler = (ViewHondler) convertView.getTag();
        }
        StockOrder stockOrder =  data.get(position);
        // Average deal price is total traded value divided by traded count, e.g. 1500 / 200 = 7.5.
        // A count of 0 skips the division and leaves the price at 0.
        float dealPrice = 0;
        float totalMoney = stockOrder.getTotalTradePrice();
        int dealNum = stockOrder.getTradeNum();
        if (dealNum != 0) {
            dealPrice = totalMoney / dealNum;
        }
        viewHondler.name.setText(stockOrder.getName());
        // Kind "0" shows two decimals and any other kind shows three, so 7.5 becomes "7.50" or
        // "7.500".
        if ("0".equals(stockOrder.getKind())) {
            viewHondler.dealPrice.setText(String.format(Locale.getDefault(), "%.2f", dealPrice));
        } else {
            viewHondler.dealPrice.setText(String.format(Locale.getDefault(), "%.3f", dealPrice));
        }

        // Expects the formatted time to have a space between its date and time parts. The text
        // before the first space goes to createTime1 and the text after it goes to createTime2.
        String doneTime = DateUtil2.formatDateTime(stockOrder.getDoneTime());
        viewHondler.createTime1.setText(doneTime.trim().split(" ")[0]);
        viewHondler.createTime2.setText(doneTime.trim().split(" ")[1]);
        // Cat "0" gets the first side label; any other value, including null, gets the second.
        viewHondler.cat.setText("0".equals(stockOrder.getCat()) ? "买" : "卖");
        viewHondler.dealNum.setText(dealNum + "");
        float v = stockOrder.getTotalTradePrice();
        String total ;
        // Totals of 10000 or more are divided by 10000 through NumberFormatUtil and shown with the
        // ten-thousand unit appended, e.g. 25000 is passed as "25000.0" and "10000". Smaller
        // totals go through formatMoney at their own scale.
        if (v >= 10000) {
            String s = NumberFormatUtil.divide(String.valueOf(v),String.valueOf(10000));
            total = s + "万";
        } else {
            total = NumberFormatUtil.formatMoney(String.valueOf(v));
        }
        viewHondler.totalMoney.setText(total);
        return convertView;
    }

    static class ViewHondler {
        TextView name;
        TextView createTime1;
        TextView createTime2;
        TextView cat;
        TextView dealPrice;
        TextView dealNum;
        TextView totalMoney;
    }
}
