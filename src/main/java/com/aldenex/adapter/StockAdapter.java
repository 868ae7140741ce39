/*
 * Shows stocks as simple rows of code and name, reusing views through a ViewHolder stored in the
 * tag. Its Filter returns null from performFiltering and publishes nothing, so the rows always
 * mirror the list passed to the constructor.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.vo.Stock;

import java.util.List;

public class StockAdapter extends BaseAdapter implements Filterable {
    private List<Stock> data;

    public StockAdapter(List<Stock> stocks) {
        // The list reference is held, not copied, so changes the caller makes to it show up on the
        // next rebind.
        data = stocks;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Stock getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_stock_trade_think, null);
            holder.tvcode = (TextView) view.findViewById(R.id.stock_item_tvCode);
            holder.tvname = (TextView) view.findViewById(R.id.stock_item_tvName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both text views are reset on every bind, so a recycled row never shows the previous
        // stock's code or name.
        Stock stock = getItem(position);
        String code = stock.getCode();
        String name = stock.getShortName();
        holder.tvcode.setText(code);
        holder.tvname.setText(name);

        return view;
    }

    static class ViewHolder {
        TextView tvcode;
        TextView tvname;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        };
    }
}
