/*
 * Shows a list of EquityReward records as rows holding the time, category, coin count and value of
 * each. The adapter reads the caller's list directly, so later changes to that list show once
 * notifyDataSetChanged is called. getView inflates item_equity_reward only when no row is offered
 * for reuse, and keeps the row's four TextViews in a ViewHolder stored as the row's tag, so a
 * recycled row is refilled without repeating the findViewById lookups.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.EquityReward;

import java.util.List;
import java.util.Locale;

/**
 * Reward coins given to the user: time, kind, number of coins and their value.
 */
public class EquityRewardListAdapter extends BaseAdapter {

    List<EquityReward> data;

    public EquityRewardListAdapter(List<EquityReward> data) {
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
        // The position serves as the id, so an id names the same record only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_equity_reward, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.equity_reward_time);
            holder.cat = (TextView) convertView.findViewById(R.id.equity_reward_cat);
            holder.num = (TextView) convertView.findViewById(R.id.equity_reward_num);
            holder.money = (TextView) convertView.findViewById(R.id.equity_reward_money);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was attached when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        EquityReward reward = data.get(position);
        holder.time.setText(DateUtil2.format(reward.getOccTime()));
        holder.cat.setText(reward.getCat());
        // Both numbers are rounded to two decimals in the device locale, so 3.456 shows as "3.46",
        // and some locales use a comma as the decimal mark.
        holder.num.setText(String.format(Locale.getDefault(), "%.2f", reward.getNum()));
        holder.money.setText(String.format(Locale.getDefault(), "%.2f", reward.getNetValue()));
        return convertView;
    }

    static class ViewHolder {
        TextView time;
        TextView cat;
        TextView num;
        TextView money;
    }
}
