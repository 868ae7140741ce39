/*
 * Shows one row per StockOrderPre from the list given to the constructor: name, average buy and
 * sell price, and buy and sell counts. getView inflates item_stock_overdeal only when no row is
 * offered for reuse and keeps its five TextViews in a ViewHondler tag, so reused rows skip the
 * lookups.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.StockOrderPre;

import java.util.List;

public class StockOverDealAdapter extends BaseAdapter {

    /**
     * The list is kept as passed, so edits to it appear once notifyDataSetChanged is called.
     */
    List<StockOrderPre> data;
    public StockOverDealAdapter(List<StockOrderPre> data) {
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
        // The position is the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHondler hondler = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_stock_overdeal, null);
            hondler = new ViewHondler();
            hondler.name = (TextView) convertView.findViewById(R.id.overdeal_item_name);
            hondler.buyprice = (TextView) convertView.findViewById(R.id.overdeal_item_buyprice);
            hondler.buynum = (TextView) convertView.findViewById(R.id.overdeal_item_buynum);
            hondler.sellprice = (TextView) convertView.findViewById(R.id.overdeal_item_sellprice);
            hondler.sellnum = (TextView) convertView.findViewById(R.id.overdeal_item_sellnum);
            convertView.setTag(hondler);
        } else {
            hondler = (ViewHondler) convertView.getTag();
        }
        // weishu is 2 for kind "0" and 3 for any other kind, null included, since the literal is
        // the one calling equals; it is passed to formatNumber for both prices.
        int weishu = 0;

        StockOrderPre stockOrderPre = data.get(position);
        if("0".equals(stockOrderPre.getKind())){
            weishu=2;
        }else{
            weishu=3;
        }
        hondler.name.setText(stockOrderPre.getName());
        double buyPrice = 0D;
        double salePrice = 0D;

        double buyTotalPrice = stockOrderPre.getBuyTotalPrice();
        double saleTotalPrice = stockOrderPre.getSaleTotalPrice();
        long buyNum = stockOrderPre.getBuyNum();
        long saleNum = stockOrderPre.getSaleNum();
        // Average buy price, e.g. buyTotalPrice 1250.0 over buyNum 500 gives 2.5; with buyNum 0
        // the division is skipped and 0.0 is formatted.
        if (buyNum != 0) {
            buyPrice = buyTotalPrice / buyNum;
        }
        hondler.buyprice.setText(NumberFormatUtil.formatNumber(String.valueOf(buyPrice),weishu));
        hondler.buynum.setText("" + buyNum);
        hondler.sellnum.setText("" + saleNum);
        if (saleNum != 0) {
            salePrice = saleTotalPrice / saleNum;
        }
        hondler.sellprice.setText(NumberFormatUtil.formatNumber(String.valueOf(salePrice),weishu));
        return convertView;
    }

    static class ViewHondler {
        TextView name;
        TextView buyprice;
        TextView buynum;
        TextView sellprice;
        TextView sellnum;
    }
}
