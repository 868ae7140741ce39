/*
 * Lists current holdings in item_current_position rows, with name, average buy price, current
 * price, quantity and a profit rate computed for each row from the two prices. The profit rate
 * also sets the checked and enabled state of a CheckedTextView, so the row layout can style gains,
 * losses and flat positions differently.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.vo.Position;

import java.util.List;
import java.util.Locale;

public class CurrentPositionAdapter extends BaseAdapter {


    List<Position> data;

    public CurrentPositionAdapter(List<Position> data) {
        super();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHondler hondler;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_current_position, null);
            hondler = new ViewHondler();
            hondler.name = (TextView) convertView.findViewById(R.id.currentPosition_item_name);
            hondler.averagePrice = (TextView) convertView.findViewById(R.id.currentPosition_item_averagePrice);
            hondler.currentPrice = (TextView) convertView.findViewById(R.id.currentPosition_item_currentPrice);
            hondler.haveNum = (TextView) convertView.findViewById(R.id.currentPosition_item_haveNum);
            hondler.profitRate = (CheckedTextView) convertView.findViewById(R.id.currentPosition_item_profit);
            convertView.setTag(hondler);
        } else {
            hondler = (ViewHondler) convertView.getTag();
        }


        Position p = data.get(position);
        // The shown quantity adds num, buyNum and giveNum, then lockNum, so locked units are
        // counted too.
        int havnun = p.getNum() + p.getBuyNum() + p.getGiveNum();

        int curnum = havnun + p.getLockNum();

        float buyPrice = p.getBuyPrice();
        float curPrice = p.getPrice();
        float profitRate;
        // A zero buy price yields a rate of 0 instead of a float division by zero. With buy 10 and
        // current 12 the rate is 0.2 and shows as "20.00%".
        if (buyPrice != 0) {
            profitRate = (curPrice - buyPrice) / buyPrice;
        } else {
            profitRate = 0;
        }

        hondler.name.setText(p.getName());
        // Kind "0" prices use two decimals; any other kind uses three.
        if ("0".equals(p.getKind())) {
            hondler.averagePrice.setText(String.format(Locale.getDefault(), "%.2f", buyPrice));
            hondler.currentPrice.setText(String.format(Locale.getDefault(), "%.2f", curPrice));
        } else {
            hondler.averagePrice.setText(String.format(Locale.getDefault(), "%.3f", buyPrice));
            hondler.currentPrice.setText(String.format(Locale.getDefault(), "%.3f", curPrice));
        }

        // Three states result: a gain is checked, a loss is enabled but unchecked, and a zero rate
        // is disabled.
        hondler.profitRate.setChecked(profitRate > 0);//赚钱
        hondler.profitRate.setEnabled(profitRate != 0);

        hondler.profitRate.setText(String.format(Locale.getDefault(), "%.2f%%", profitRate * 100));
        hondler.haveNum.setText(curnum + "");

        return convertView;
    }

    static class ViewHondler {
        TextView name;
        TextView averagePrice;
        TextView currentPrice;
        TextView haveNum;
        CheckedTextView profitRate;
    }
}
