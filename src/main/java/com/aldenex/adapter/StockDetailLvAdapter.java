/*
 * Lists the individual fills of one order inside a StockDealDetailAdapter row. Each entry shows
 * its time of day, unit price, quantity and amount. The parent sets kind before drawing to choose
 * the price decimals, and it shares and refills the data list in place.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.StockDealDetail;

import java.util.List;
import java.util.Locale;

public class StockDetailLvAdapter extends BaseAdapter {
    /**
     * Set by the parent on each bind. "1" gives 3-decimal prices, while "0", null or any other
     * value gives 2.
     */
    private String kind;
    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
    /**
     * Held by reference; the parent clears and refills it, then notifies this adapter.
     */
    List<StockDealDetail> data;

    public StockDetailLvAdapter(List<StockDealDetail> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_stockdetail, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.detail_lv_time);
            viewHolder.price = (TextView) convertView.findViewById(R.id.detail_lv_price);
            viewHolder.num = (TextView) convertView.findViewById(R.id.detail_lv_num);
            viewHolder.totalMoney = (TextView) convertView.findViewById(R.id.detail_lv_totalMoney);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StockDealDetail dealDetail = data.get(position);
        String time = DateUtil2.formatDateTime(dealDetail.getOccTime());
        long num = dealDetail.getNum();
        // Despite its name, getTradePrice is used as the fill's amount: the unit price below is
        // amount / num, for example 1250 / 100 = 12.50, or 12.500 for kind "1". A num of zero
        // gives an infinite or NaN value.
        float totalPrice = dealDetail.getTradePrice();
        // Only the part after the first space, the time of day, is shown. A string without a space
        // makes this throw.
        viewHolder.time.setText(time.trim().split(" ")[1]);
        String priceString = getKind();
        viewHolder.price.setText(String.format(Locale.getDefault(), "0".equals(priceString)?"%.2f":"1".equals(priceString)?"%.3f":"%.2f", totalPrice / num));
        viewHolder.num.setText(num + "");
        viewHolder.totalMoney.setText(String.format(Locale.getDefault(), "%.2f", totalPrice));
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        TextView price;
        TextView num;
        TextView totalMoney;
    }
}
