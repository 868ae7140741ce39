/*
 * Binds the funds a user manages to list rows, reusing rows through a ViewHolder kept in each
 * row's tag. Each row shows the fund's name, running days, total and managed assets, profit and
 * drawdown rates, commission figures and commission rate. Three actions are wired: manage and
 * trade open activities with the fund as an extra, and withdraw posts the row's MyFund on the
 * default EventBus. The adapter registers itself on that bus as soon as it is constructed.
 */
package com.aldenex.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.activity.MyInvestSetActivity;
import com.aldenex.activity.TradeOverviewActivity;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.MyFund;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * 功能：管理的基金列表适配器
 */
public class MyFundsAdapter extends BaseAdapter {
    List<MyFund> data;

    public MyFundsAdapter(List<MyFund> data) {
        this.data = data;
        // From construction on, the default bus holds this adapter as a subscriber.
        EventBus.getDefault().register(this);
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_my_fund, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.myFund_name);
            holder.totalDays = (TextView) convertView.findViewById(R.id.myFund_totalDays);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.myFund_totalMoney);
            holder.totalProfitRate = (TextView) convertView.findViewById(R.id.myFund_totalProfitRate);
            holder.retreat = (TextView) convertView.findViewById(R.id.myFund_retreat);
            holder.manageMoney = (TextView) convertView.findViewById(R.id.myFund_manageMoney);
            holder.totalInvestor = (TextView) convertView.findViewById(R.id.myFund_totalInvestor);

            holder.totalCommission = (TextView) convertView.findViewById(R.id.myFund_totalCommission);
            holder.commissionRate = (TextView) convertView.findViewById(R.id.myFund_commissionRate);
            holder.btnManage = (TextView) convertView.findViewById(R.id.myFund_btnManage);
            holder.btnTrade = (TextView) convertView.findViewById(R.id.myFund_btnTrade);
            holder.withDrawbtn = (TextView) convertView.findViewById(R.id.myFund_withdraw);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getProductVo must return a fund; a null would throw on the lines that follow.
        final MyFund myFund = data.get(position);
        Fund fund = myFund.getProductVo();
        holder.name.setText(fund.getName());
        // String concatenation turns the day count into text, so setText gets a CharSequence
        // rather than a number it could take for a resource id.
        holder.totalDays.setText("" + fund.getDay());

        float totalMoney = fund.getNetValue();
        // Totals of 10000 or more are passed to formatWan with 10000 and suffixed 万; smaller
        // totals go through formatMoney.
        holder.totalMoney.setText(totalMoney >= 10000 ? NumberFormatUtil.formatWan(String.valueOf(totalMoney), String.valueOf(10000)) + "万" : NumberFormatUtil.formatMoney(String.valueOf(totalMoney)));
        // Rates are stored as fractions: 0.1234 prints as 12.34%.
        holder.totalProfitRate.setText(String.format(Locale.getDefault(), "%.2f%%", fund.getTotalProfit() * 100.0));
        holder.retreat.setText(String.format(Locale.getDefault(), "%.2f%%", fund.getRetreat() * 100.0));
        float manageMoney = fund.getManageMoney();
        holder.manageMoney.setText(manageMoney >= 10000 ? NumberFormatUtil.formatWan(String.valueOf(manageMoney), String.valueOf(10000)) + "万" : NumberFormatUtil.formatMoney(String.valueOf(manageMoney)));

        // Both commission figures stay 0 when the fund has no member commission, so the two views
        // below then show formatMoney of zero.
        float cMoney = 0, toComm = 0;
        if (myFund.getMemberCommission() != null) {
            cMoney = myFund.getMemberCommission().getWithdraw();
            toComm = myFund.getMemberCommission().getMoney();
        }
        // The total-investor view shows the commission's money and the total-commission view shows
        // its withdrawn amount, each with the same 万 threshold as above.
        holder.totalInvestor.setText(toComm >= 10000 ? NumberFormatUtil.formatWan(String.valueOf(toComm), String.valueOf(10000)) + "万" : NumberFormatUtil.formatMoney(String.valueOf(toComm)));
        holder.totalCommission.setText(cMoney >= 10000 ? NumberFormatUtil.formatWan(String.valueOf(cMoney), String.valueOf(10000)) + "万" : NumberFormatUtil.formatMoney(String.valueOf(cMoney)));
        // No decimals here: a rate of 0.2 prints as 20%.
        holder.commissionRate.setText(String.format(Locale.getDefault(), "%.0f%%", fund.getCommissionRate() * 100));

        // The manage and trade listeners look the fund up by position when clicked, so they use
        // whatever item sits at that position at click time.
        holder.btnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), MyInvestSetActivity.class);
                intent.putExtra("fund", data.get(position).getProductVo());
                parent.getContext().startActivity(intent);
            }
        });
        holder.btnTrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), TradeOverviewActivity.class);
                intent.putExtra("fund", data.get(position).getProductVo());
                parent.getContext().startActivity(intent);
            }
        });

        // The withdraw listener instead posts the MyFund captured at bind time, under the tag
        // WITH_DRAW_FUND_COMMISSION; the subscriber for that tag decides what happens.
        holder.withDrawbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(myFund, "WITH_DRAW_FUND_COMMISSION");
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        TextView name;
        TextView score;
        TextView totalDays;//运营天数
        TextView totalMoney; //总资产
        TextView totalProfitRate;//历史总盈利率;
        TextView retreat;//回撤;(最大回撤度)

        TextView manageMoney;//管理中资产
        TextView totalInvestor;//总投资人
        TextView totalCommission;//总佣金
        TextView commissionRate;//运营佣金率
        TextView btnManage;
        TextView btnTrade;
        TextView withDrawbtn;//提取佣金
    }
}
