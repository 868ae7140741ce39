/*
 * Binds finished investment records to rows of an AdapterView, reusing each inflated
 * item_invest_history row through a ViewHondler tag. getView compares the amount left on exit with
 * the money invested to get gain and rate. It formats the amount, the gain and the percentage, and
 * splits both the invest time and the leave time into separate date and time views. Unlike the
 * current-investments adapter it has no action button and builds the gain text itself.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.InvestRecord;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

public class InvestHistoryAdapter extends BaseAdapter {
    List<InvestRecord> data;

    public InvestHistoryAdapter(List<InvestRecord> data) {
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
        return position;
    }

    /**
     * Caches the child views, including the extra pair for the divestment date and time.
     */
    static class ViewHondler {
        TextView name;
        TextView moneyValue;
        CheckedTextView gainOrLoss;
        CheckedTextView rate;
        TextView investTime0;
        TextView investTime1;
        TextView divestmentTime0;
        TextView divestmentTime1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHondler hondler;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_invest_history, null);
            hondler = new ViewHondler();
            hondler.name = (TextView) convertView.findViewById(R.id.investHistory_item_name);
            hondler.investTime0 = (TextView) convertView.findViewById(R.id.investHistory_item_purchaseTime_0);
            hondler.investTime1 = (TextView) convertView.findViewById(R.id.investHistory_item_purchaseTime_1);
            hondler.moneyValue = (TextView) convertView.findViewById(R.id.investHistory_item_value);
            hondler.gainOrLoss = (CheckedTextView) convertView.findViewById(R.id.investHistory_item_gainOrLoss);
            hondler.rate = (CheckedTextView) convertView.findViewById(R.id.investHistory_item_rate);
            hondler.divestmentTime0 = (TextView) convertView.findViewById(R.id.investHistory_item_divestmentTime_0);
            hondler.divestmentTime1 = (TextView) convertView.findViewById(R.id.investHistory_item_divestmentTime_1);
            convertView.setTag(hondler);
        } else {
            hondler = (ViewHondler) convertView.getTag();
        }
        InvestRecord investRecord = data.get(position);
        // A null record leaves the row's views unchanged, so a recycled row keeps showing whatever
        // it was last bound to.
        if (investRecord != null) {
            String name = StringEscapeUtils.unescapeHtml((investRecord.getNickname()));
            hondler.name.setText(name);
            float gain;
            float rate;
            float value = investRecord.getLeaveMoney();
            float money = investRecord.getMoney();
            // Zero leave money or zero invested money forces gain and rate to zero. Example: leave
            // money 900 on 1000 invested gives gain -100 and rate -0.1. These are shown as -100.00
            // and -10.00%, with both views enabled but unchecked.
            if ((value == 0.f) || (money == 0.f)) {
                gain = 0;
                rate = 0;
            } else {
                gain = value - money;
                rate = gain / money;
            }
            hondler.moneyValue.setText(money >= 10000.f ? NumberFormatUtil.divide(String.valueOf(money), String.valueOf(10000)) + "万" : NumberFormatUtil.format(String.valueOf(money)));
            hondler.gainOrLoss.setChecked(gain > 0);
            hondler.gainOrLoss.setEnabled(!(gain == 0));
            // Gain is printed with two decimals using the default locale, so the decimal separator
            // follows the device settings.
            hondler.gainOrLoss.setText(String.format(Locale.getDefault(), "%.2f", gain));
            hondler.rate.setChecked(rate > 0);
            hondler.rate.setEnabled(!(rate == 0));
            hondler.rate.setText(String.format(Locale.getDefault(), "%.2f%%", rate * 100));
            String investTimeStr = DateUtil2.format(investRecord.getInvestTime());
            hondler.investTime0.setText(investTimeStr.trim().split(" ")[0]);
            // Both the invest time and the leave time must format with a space between date and
            // time, or index 1 throws.
            hondler.investTime1.setText(investTimeStr.trim().split(" ")[1]);
            String leaveTimeStr = DateUtil2.format(investRecord.getLeaveTime());
            hondler.divestmentTime0.setText(leaveTimeStr.trim().split(" ")[0]);
            hondler.divestmentTime1.setText(leaveTimeStr.trim().split(" ")[1]);
        }
        return convertView;
    }
}
