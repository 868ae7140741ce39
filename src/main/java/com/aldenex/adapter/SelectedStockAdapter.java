/*
 * Lists the user's chosen stocks with name, code, change percentage and last price, each row
 * carrying a hidden trade bar with buy, sell and delete buttons. Tapping a row runs
 * ItemClickListener, which updates the temp set and posts the tapped position on the EventBus. It
 * then calls notifyDataSetChanged, so getView rebinds every row and the bar shows only on the
 * marked one. Buy and sell post the Stock on the EventBus under the tags declared here. Delete
 * goes through the OnStockDeleteListener given to the constructor.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybetor.app.R;
import com.aldenex.vo.Stock;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.simple.eventbus.EventBus;

/**
 * 我的自选股的Adapter
 */
public class SelectedStockAdapter extends BaseAdapter {
    private static final String TAG = "SelectedStockAdapter";
    List<Stock> data;
    private OnStockDeleteListener mcallback;
    /**
     * temp holds at most one position, the tapped row whose trade bar is open. temps holds the
     * last tapped position.
     */
    public Set<Integer> temp = new HashSet<>();
    int temps;//临时item

    public SelectedStockAdapter(List<Stock> stocks, OnStockDeleteListener callback) {
        this.data = stocks;
        this.mcallback = callback;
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
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_selected_stock, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.selected_stock_name);
            holder.profit = (CheckedTextView) view.findViewById(R.id.selected_stock_profit);
            holder.code = (TextView) view.findViewById(R.id.selected_stock_code);
            holder.price = (CheckedTextView) view.findViewById(R.id.selected_stock_price);
            holder.fastTrade = (LinearLayout) view.findViewById(R.id.selected_stock_llBottom);
            holder.fastbuy = (LinearLayout) view.findViewById(R.id.selected_stock_llBuy);
            holder.fastsell = (LinearLayout) view.findViewById(R.id.selected_stock_llSell);
            holder.fastdel = (LinearLayout) view.findViewById(R.id.selected_stock_llDel);
            // A newly inflated row starts with the bar hidden; only recycled rows check temp in
            // the branch below.
            holder.fastTrade.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

            // The tapped row keeps its bar open across rebinds. A second tap on the same row
            // unmarks it, which closes it.
            if (temp.contains(position)) {
                holder.fastTrade.setVisibility(View.VISIBLE);
            } else {
                holder.fastTrade.setVisibility(View.GONE);
            }
        }

        final Stock stock = data.get(position);
        // A new listener on every bind ties the row's click to the position the row now shows.
        view.setOnClickListener(new ItemClickListener(position, holder));
        holder.name.setText(stock.getShortName());
        // Enabled marks a nonzero change and checked marks a rise, so flat, falling and rising
        // stocks get three distinct states; the price view uses the same pair.
        holder.profit.setEnabled(stock.getChangePct() != 0);
        holder.profit.setChecked(stock.getChangePct() > 0);
        // Change is stored as a fraction, so 0.0123 is shown as "1.23%".
        holder.profit.setText(String.format(Locale.getDefault(), "%.2f%%", stock.getChangePct() * 100));
        holder.code.setText(stock.getCode());
        holder.price.setEnabled(stock.getChangePct() != 0);
        holder.price.setChecked(stock.getChangePct() > 0);


        // Kinds "0" and "2" show two decimals and kind "1" shows three; any other kind keeps the
        // empty pattern, which makes the price text empty.
        String formatPattern = "";
        switch (stock.getKind()) {
            case "0":
            case "2":
                formatPattern = "%.2f";
                break;
            case "1":
                formatPattern = "%.3f";
                break;
        }
        holder.price.setText(String.format(Locale.getDefault(), formatPattern, stock.getLastPrice()));
        view.setOnClickListener(new ItemClickListener(position, holder));
        holder.fastbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind "2" is treated as an index that cannot be traded, so a toast is shown
                // instead of posting the stock.
                if ("2".equals(stock.getKind())) {
                    Toast.makeText(parent.getContext(), "指数不能买卖", Toast.LENGTH_SHORT).show();
                } else {
                    // Subscribers under the SELF_SELECTION_STOCK_BUY tag receive the Stock object
                    // itself; the sell button below works the same way with the sell tag.
                    EventBus.getDefault().post(stock, SELF_SELECTION_STOCK_BUY);
                }
            }
        });
        holder.fastsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(stock.getKind())) {
                    Toast.makeText(parent.getContext(), "指数不能买卖", Toast.LENGTH_SHORT).show();
                } else {
                    EventBus.getDefault().post(stock, SELF_SELECTION_STOCK_SELL);
                }
            }
        });
        holder.fastdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock is read from the list when the tap happens, using the position
                // captured at bind time; the size check only returns early when the list is empty.
                if (data.size() > 0) {
                    mcallback.DelSelectedStock(data.get(position));
                }
            }
        });
        return view;
    }

    /**
     * EventBus tags: buy and sell carry the Stock, and position carries the tapped row index as an
     * Integer.
     */
    public static final String SELF_SELECTION_STOCK_BUY = "SELF_SELECTION_STOCK_BUY";
    public static final String SELF_SELECTION_STOCK_SELL = "SELF_SELECTION_STOCK_SELL";
    public static final String SELF_SELECTION_STOCK_POSITION = "SELF_SELECTION_STOCK_POSITION";

    class ItemClickListener implements View.OnClickListener {
        int position;
        ViewHolder vh;

        public ItemClickListener(int position, ViewHolder vh) {
            this.position = position;
            this.vh = vh;
        }

        @Override
        public void onClick(View view) {
            // Toggle trace: tapping row 3 with nothing open gives {3}, tapping row 5 then gives
            // {5}, and tapping 5 again empties the set.
            boolean wasOpen = temp.contains(position);
            temp.clear();
            if (!wasOpen) {
                temp.add(position);
            }
            temps = position;
            //发送消息给观察者
            EventBus.getDefault().post(position, SELF_SELECTION_STOCK_POSITION);
            // Rebinding all rows is what moves the bar, because its visibility is only set in
            // getView.
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView name;
        CheckedTextView profit;
        TextView code;
        CheckedTextView price;

        LinearLayout fastTrade;
        LinearLayout fastbuy;
        LinearLayout fastsell;
        LinearLayout fastdel;
    }

    /**
     * 删除自选股的回调
     */
    public interface OnStockDeleteListener {
        void DelSelectedStock(Stock stock);
    }

}
