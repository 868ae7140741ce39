/*
 * Renders recommended funds as rows with a rank badge, name, duration in days, investor count, net
 * value and total profit. Views are recycled through a ViewHolder stored as the tag. Every field
 * is reassigned on each bind, so nothing from a previous fund remains. A null list is treated as
 * empty by getCount and getItem.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.ImageViewUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Fund;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Fund> datalist;

    public RecommendAdapter(Context mContext, List<Fund> datalist) {
        this.datalist = datalist;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never asks getView for a position it would
        // have to look up.
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist == null ? null : datalist.get(position);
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
            view = inflater.inflate(R.layout.item_recommend, null);
            holder.tvInvestCount = (TextView) view.findViewById(R.id.total_invest_num);
            holder.tvTime = (TextView) view.findViewById(R.id.time_count);
            holder.tvInvestName = (TextView) view.findViewById(R.id.tv_invest_name);
            holder.tvInvestMoney = (TextView) view.findViewById(R.id.total_money_count);
            holder.tvProfit = (CheckedTextView) view.findViewById(R.id.tv_profit);
            holder.ivSuper = (ImageView) view.findViewById(R.id.iv_super);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The badge follows list position only, so the caller's ordering decides which two funds
        // get the red and excellent backgrounds; every later row shares the blue one.
        if (position == 0) {
            ImageViewUtil.setBackground(holder.ivSuper, ContextCompat.getDrawable(mContext, R.mipmap.back_red));
        } else if (position == 1) {
            ImageViewUtil.setBackground(holder.ivSuper, ContextCompat.getDrawable(mContext, R.mipmap.background_excellent));
        } else {
            ImageViewUtil.setBackground(holder.ivSuper, ContextCompat.getDrawable(mContext, R.mipmap.back_blue));
        }

        holder.tvInvestName.setText(datalist.get(position).getName() + "");
        holder.tvTime.setText(datalist.get(position).getDay() + "天");

        holder.tvInvestCount.setText(datalist.get(position).getInvestNum() + "");

        // Exactly 10000 is not above the threshold, so it goes through format and shows no 万 unit.
        float netValue = datalist.get(position).getNetValue();
        // 超过一万时以万为单位显示
        holder.tvInvestMoney.setText(netValue > 10000.0f ? NumberFormatUtil.divide(String.valueOf(netValue), String.valueOf(10000)) + "万" :
                NumberFormatUtil.format(String.valueOf(netValue)));
        // Profit is a fraction multiplied by 100 as decimal strings, so 0.15 is shown as "0.15"
        // times "100".
        holder.tvProfit.setText(NumberFormatUtil.multiply(datalist.get(position).getTotalProfit() + "", "100"));
        // Checked marks a gain and enabled marks any change, giving three states: positive is
        // checked and enabled, negative is unchecked and enabled, and zero is disabled.
        holder.tvProfit.setChecked(datalist.get(position).getTotalProfit() > 0);
        holder.tvProfit.setEnabled(datalist.get(position).getTotalProfit() != 0);
        return view;
    }

    static class ViewHolder {
        private ImageView ivSuper;
        public TextView tvInvestName;
        public TextView tvTime;
        public TextView tvInvestCount;
        public TextView tvInvestMoney;
        public CheckedTextView tvProfit;
    }
}
