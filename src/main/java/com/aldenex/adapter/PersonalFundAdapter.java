/*
 * Binds a list of Fund objects into rows showing name, star rating, total capital, investor count,
 * retreat and a round profit gauge. Each row also gets a flag chosen by comparing the fund's score
 * with the threshold passed to the constructor. getView inflates a new row on each call and fills
 * it through a ViewHondle. It then hands the gauge to setRoundValue and wires the add button to
 * open AddNewInvestActivity for that fund.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.activity.AddNewInvestActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.ImageViewUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.view.MyRound;
import com.aldenex.vo.Fund;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用基金列表 Adapter
 */
public class PersonalFundAdapter extends BaseAdapter {

    private List<Fund> data;
    /**
     * Score threshold: funds at or above it get the ranking flag, and funds above 2000 but below
     * it get the potential flag.
     */
    private int score;
    private Context con;
    private long userId;
    private Map<String, Serializable> map;


    public PersonalFundAdapter(List<Fund> data, int score) {
        this.data = data;
        this.score = score;
        userId = UserInfo.getInstance().getUserId();
        map = new HashMap<>();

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
    public View getView(int position, View view, ViewGroup parent) {
        // Kept in a field because both the drawable lookup below and the add button's click
        // handler need a Context.
        con = parent.getContext();
        // A fresh row is inflated for every position and the passed-in view is ignored, so no
        // holder or listener from another fund carries into this row.
        view = View.inflate(parent.getContext(), R.layout.item_personal_fund, null);
        ViewHondle hondle = new ViewHondle();

        hondle.fundName = (TextView) view.findViewById(R.id.personal_fund_name);
        hondle.totalCapital = (TextView) view.findViewById(R.id.personal_fund_totalCapital);
        hondle.totalInvestor = (TextView) view.findViewById(R.id.personal_fund_totalInvestor);
        hondle.retreat = (TextView) view.findViewById(R.id.personal_fund_retreat);
        hondle.rat = ((RatingBar) view.findViewById(R.id.personal_fund_ratingBar));
        hondle.fundAdd = (TextView) view.findViewById(R.id.personal_fund_Add);
        hondle.round = (MyRound) view.findViewById(R.id.personal_found_profit);
        hondle.fundorder = (TextView) view.findViewById(R.id.personal_fund_order);
        hondle.isOpen = (TextView) view.findViewById(R.id.personal_fund_isOpen);
        // Both badges start hidden, and the score checks below turn the order flag back on when
        // they apply.
        hondle.isOpen.setVisibility(View.GONE);
        hondle.fundorder.setVisibility(View.GONE);

        final Fund fund = data.get(position);
        int score = fund.getScore(); // 得分

        // 得分不低于阈值时显示排名标记
        if (score >= this.score) {
            // Only visibility changes here, so the ranking flag's background and text come from
            // the layout.
            hondle.fundorder.setVisibility(View.VISIBLE);
        } else {
            // 得分大于 2000 且低于阈值时显示潜力标记
            if (score > 2000 && fund.getScore() < this.score) {
                ImageViewUtil.setBackground(hondle.fundorder, ContextCompat.getDrawable(con, R.mipmap.blueflag));
                hondle.fundorder.setText("潜力");
                hondle.fundorder.setVisibility(View.VISIBLE);
            } else {
                hondle.fundorder.setVisibility(View.GONE);
            }
        }


        // Names longer than 10 characters are cut to their first 10 plus "...", so a 12-character
        // name shows 10 characters and the ellipsis.
        hondle.fundName.setText(fund.getName().length() <= 10 ? fund.getName() : fund.getName().substring(0, 10) + "...");
        // Score maps to stars at 1000 points per star, so a score of 3500 sets a rating of 3.5.
        hondle.rat.setRating(fund.getScore() / 1000f);
        // Amounts strictly above 10000 are shown in units of 10000 with the 万 suffix: 25000
        // becomes "2.50万", while exactly 10000 stays "10000.00".
        hondle.totalCapital.setText(fund.getTotalMoney() > 10000.0 ? String.format(Locale.getDefault(), "%.2f", fund.getTotalMoney() / 10000.0) + "万" : String.format(Locale.getDefault(), "%.2f", fund.getTotalMoney()));
        hondle.totalInvestor.setText("" + fund.getInvestNum());
        // Retreat is a fraction scaled to a percentage before formatting, so 0.05 is formatted
        // from "5.0" and then gets % appended.
        hondle.retreat.setText(NumberFormatUtil.format(fund.getRetreat() * 100.0 + "") + "%");
        // The listener captures this row's fund, so the started activity receives both the Fund
        // object and its name as extras.
        hondle.fundAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(con, AddNewInvestActivity.class);
                intent.putExtra("fund", fund);
                intent.putExtra("fundName", fund.getName());
                con.startActivity(intent);
            }
        });

        setRoundValue(hondle, fund, position);

        return view;
    }


    /**
     * Holds the row's views for a single bind only; it is never stored as a tag, because rows are
     * not reused.
     */
    static class ViewHondle {
        TextView fundName;
        TextView totalCapital;
        TextView totalInvestor;
        TextView retreat;
        RatingBar rat;
        TextView fundAdd;
        MyRound round;
        TextView fundorder;
        TextView isOpen;

    }

    /**
     * Sets the gauge type to 1 for negative total profit and 0 for zero or positive, then sets its
     * integer value and its label.
     */
    private void setRoundValue(ViewHondle hondle, Fund fund, int position) {
        if (fund.getTotalProfit() < 0) {
            hondle.round.setType(1);
        } else if (fund.getTotalProfit() >= 0) {
            hondle.round.setType(0);
        }
        // Profit is rounded to a whole percent and the trailing % is stripped to get an int:
        // 0.1234 gives "12%" and then 12, and -0.05 gives "-5%" and then -5.
        String percent = String.format(Locale.getDefault(), "%.0f%%", data.get(position).getTotalProfit() * 100.0);
        int percentNum = Integer.parseInt(percent.substring(0, percent.length() - 1));
        hondle.round.setCurrentnum(percentNum);
        String s = NumberFormatUtil.format(data.get(position).getTotalProfit() * 100.0 + "");
        // A formatted zero is shown as "0.0" without a percent sign; every other value gets %
        // appended.
        if (s.equals("0.00")) {
            hondle.round.setRemind_text("0.0");
        } else {
            hondle.round.setRemind_text(s + "%");
        }

    }

}
