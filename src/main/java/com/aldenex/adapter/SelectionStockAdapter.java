/*
 * Lists stock search results, each with an add button that marks the stock as a favourite and
 * hands it to the SelectionCallback. The button state comes from two sources applied in order.
 * First the temp set of positions tapped in this adapter, checked only for recycled views. Then
 * the stock's favourite flag, which overrides it when it is "T" or "F". Rows themselves are
 * disabled, so only the add button takes taps.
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectionStockAdapter extends BaseAdapter implements Filterable {
    private List<Stock> data;
    private SelectionCallback mCallback;
    //已点击添加的位置
    Set<Integer> temp = new HashSet<Integer>();

    public SelectionStockAdapter(List<Stock> lStock, SelectionCallback callback) {
        data = lStock;
        mCallback = callback;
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
    public View getView(final int position, View view, final ViewGroup parent) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(parent.getContext(), R.layout.item_search_selection_stock, null);
            holder.tvcode = (TextView) view.findViewById(R.id.selection_stock_code);
            holder.tvname = (TextView) view.findViewById(R.id.selection_stock_name);
            holder.tvadd = (TextView) view.findViewById(R.id.selection_stock_add);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Restores the pressed state for recycled rows; the favourite check below runs
            // afterwards and can override it.
            if (temp.contains(position)) {

                holder.tvadd.setEnabled(false);
                holder.tvadd.setText("已添加");
            } else {
                holder.tvadd.setEnabled(true);
                holder.tvadd.setText("添加");
            }
        }

        Stock stock = getItem(position);
        //添加按钮点击事件
        holder.tvadd.setOnClickListener(new AddClickListener(holder, position, stock));
        // "T" means already added and disables the button, and "F" enables it; any other value
        // leaves the state set above.
        if ("T".equals(stock.getFavorite())) {
            holder.tvadd.setEnabled(false);
            holder.tvadd.setText("已添加");
        } else if ("F".equals(stock.getFavorite())) {
            holder.tvadd.setEnabled(true);
            holder.tvadd.setText("添加");
        }
        String code = stock.getCode();
        String name = stock.getShortName();

        holder.tvcode.setText(code);
        holder.tvname.setText(name);
        return view;
    }

    class AddClickListener implements View.OnClickListener {
        ViewHolder vh;
        int position;
        Stock stocks;

        public AddClickListener(final ViewHolder Vh, int Position, Stock stocks) {
            this.vh = Vh;
            this.position = Position;
            this.stocks = stocks;
        }
        @Override
        public void onClick(View view) {
            // Setting the flag to "T" on the Stock itself keeps the button disabled on later binds
            // through the favourite check.
            stocks.setFavorite("T");
            vh.tvadd.setEnabled(false);
            temp.add(position);
            notifyDataSetChanged();
            // The callback receives the stock read from the list at the captured position, after
            // the rebind has been requested.
            mCallback.SelectionStock(data.get(position));
        }
    }

    static class ViewHolder {
        TextView tvcode;
        TextView tvname;
        TextView tvadd;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    public interface SelectionCallback {
        void SelectionStock(Stock stock);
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
