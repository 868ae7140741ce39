/*
 * Adapts commission records to list rows. getView inflates item_commission_record only when no
 * view is recycled, and keeps its three text views in the view's tag. It then fills them from the
 * record at that position. The list is kept by reference, so a caller changes it and then calls
 * notifyDataSetChanged.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.CommissionRecord;

import java.util.List;
import java.util.Locale;

/**
 * A fund's commission changes: when, the new commission rate and the rebate, both as percents.
 */
public class CommissionRecordAdapter extends BaseAdapter {

    List<CommissionRecord> data;

    public CommissionRecordAdapter(List<CommissionRecord> data) {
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
        // The position serves as the id, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing to recycle; otherwise the holder in its tag spares
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_commission_record, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.commission_record_time);
            holder.rate = (TextView) convertView.findViewById(R.id.commission_record_rate);
            holder.rebate = (TextView) convertView.findViewById(R.id.commission_record_rebate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommissionRecord record = data.get(position);
        holder.time.setText(DateUtil2.format(record.getOccTime()));
        // Rates are fractions: 0.2 shows as "20%".
        holder.rate.setText(String.format(Locale.getDefault(), "%.0f%%", record.getCommissionRate() * 100));
        // %.0f rounds to a whole percent: a rebate of 0.034 becomes 3.4 and shows as "3%".
        holder.rebate.setText(String.format(Locale.getDefault(), "%.0f%%", record.getRebate() * 100));
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        TextView rate;
        TextView rebate;
    }
}
