/*
 * Shows equity deals as rows that can expand to list their fills. Tapping a closed row only asks
 * the callback for that deal's fills. The row opens when a map with position and orderlist arrives
 * on the bus; the handler stores the fills, marks the position in temp and temps, and redraws. The
 * adapter registers on the bus in its constructor. It counts data-set observers so it unregisters
 * when the last one leaves and registers again when one returns. fillDetails is static and
 * package-private, so another adapter can draw fill rows into its own container.
 */
package com.aldenex.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.EquityDealDetail;
import com.aldenex.vo.EquityOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Lists equity deals. Tapping a row asks the callback to load the deal's fills; they arrive under
 * PATH_GET_EQUITY_DETAIL and show below that row. At most one row is open; tapping it again closes
 * it.
 */
public class EquityDetailAdapter extends BaseAdapter {
    public static final String PATH_GET_EQUITY_DETAIL = "PATH_GET_EQUITY_DETAIL";

    /**
     * Positions kept in temp and temps are indices into this list.
     */
    List<EquityOrder> data;
    private CurPositionCallback callback;
    /**
     * The open row's position, if any. Callers set or clear it together with temps.
     */
    public Set<Integer> temp = new HashSet<>();
    /**
     * The open row's position, or -1.
     */
    public int temps = -1;
    /**
     * Fills of the open row, replaced on each PATH_GET_EQUITY_DETAIL event; empty until the first
     * one.
     */
    private List<EquityDealDetail> detailData = new ArrayList<>();
    private int observerCount;
    /**
     * Keeps register and unregister calls paired: the constructor registers, so the first observer
     * finds this true and does nothing.
     */
    private boolean registered;

    public EquityDetailAdapter(List<EquityOrder> data, CurPositionCallback callback) {
        this.data = data;
        this.callback = callback;
        EventBus.getDefault().register(this);
        registered = true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        // Runs only after the observer count has fallen to zero and a new observer arrives.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        observerCount--;
        // With no observer left the adapter takes no bus events until one registers again.
        if (observerCount == 0 && registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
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
        ViewHolder holder;
        // Inflated rows keep their holder in the tag, so the views are looked up once per inflated
        // row.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_equity_detail, null);
            holder = new ViewHolder();
            holder.time1 = (TextView) convertView.findViewById(R.id.equity_detail_time1);
            holder.time2 = (TextView) convertView.findViewById(R.id.equity_detail_time2);
            holder.cat = (TextView) convertView.findViewById(R.id.equity_detail_cat);
            holder.price = (TextView) convertView.findViewById(R.id.equity_detail_price);
            holder.num = (TextView) convertView.findViewById(R.id.equity_detail_num);
            holder.total = (TextView) convertView.findViewById(R.id.equity_detail_total);
            holder.llDetail = (LinearLayout) convertView.findViewById(R.id.equity_detail_llDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EquityOrder order = data.get(position);
        // The formatted time is split on spaces into date and time; when there is no space, time2
        // is left blank.
        String[] time = DateUtil2.formatDateTime(order.getDoneTime()).trim().split(" ");
        holder.time1.setText(time[0]);
        holder.time2.setText(time.length > 1 ? time[1] : "");
        holder.cat.setText(order.isBuy() ? "买入" : "卖出");
        holder.price.setText(String.format(Locale.getDefault(), "%.2f", order.getTradePrice()));
        holder.num.setText(String.format(Locale.getDefault(), "%d", order.getTradeNum()));
        holder.total.setText(String.format(Locale.getDefault(), "%.2f", order.getTotalTradePrice()));
        // A recycled view may still show another row's detail area, so every bind sets it visible
        // or gone.
        if (temp.contains(position)) {
            fillDetails(holder.llDetail, detailData);
            holder.llDetail.setVisibility(View.VISIBLE);
        } else {
            holder.llDetail.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind because the captured position and order change when
        // the view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it at once; tapping another row keeps the current
                // row open until the bus event arrives.
                if (temps == position) {
                    temp.clear();
                    temps = -1;
                    notifyDataSetChanged();
                } else {
                    callback.setCurPosition(order.getId(), position, true);
                }
            }
        });
        return convertView;
    }

    /**
     * One row per fill: time of day, price, quantity and amount.
     */
    static void fillDetails(LinearLayout container, List<EquityDealDetail> details) {
        // Clearing first stops fill rows from piling up when a recycled container is filled again.
        container.removeAllViews();
        for (EquityDealDetail detail : details) {
            View row = View.inflate(container.getContext(), R.layout.item_equity_fill, null);
            // Shows only the time of day when the formatted value has a space, otherwise the whole
            // value.
            String[] time = DateUtil2.formatDateTime(detail.getOccTime()).trim().split(" ");
            ((TextView) row.findViewById(R.id.equity_fill_time)).setText(time.length > 1 ? time[1] : time[0]);
            ((TextView) row.findViewById(R.id.equity_fill_price)).setText(String.format(Locale.getDefault(), "%.2f", detail.getPrice()));
            ((TextView) row.findViewById(R.id.equity_fill_num)).setText(detail.getNum() + "");
            ((TextView) row.findViewById(R.id.equity_fill_total)).setText(String.format(Locale.getDefault(), "%.2f", detail.getPrice() * detail.getNum()));
            container.addView(row);
        }
    }

    /**
     * Expects "position" (Integer) and "orderlist" (the fills).
     */
    @Subscriber(tag = PATH_GET_EQUITY_DETAIL)
    public void getDealDetail(Map<String, Object> map) {
        // "position" must be present, since unboxing a null Integer throws NullPointerException.
        int curPos = (Integer) map.get("position");
        detailData = (List<EquityDealDetail>) map.get("orderlist");
        // Clearing before adding keeps at most one row open; e.g. with row 2 open, fills for
        // position 5 move the expansion to 5.
        temp.clear();
        temp.add(curPos);
        temps = curPos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView time1;
        TextView time2;
        TextView cat;
        TextView price;
        TextView num;
        TextView total;
        LinearLayout llDetail;
    }

    public interface CurPositionCallback {
        /**
         * Asks to load the fills of deal tradeId shown at position; this adapter always passes
         * true for isSelected.
         */
        void setCurPosition(long tradeId, int position, boolean isSelected);
    }
}
