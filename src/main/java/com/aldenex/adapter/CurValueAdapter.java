/*
 * Shows a table of InvestNearValue rows: the first is labeled 当前 (current) and later ones -1, -2
 * and so on, each with a current value and a stop value. Values are parsed to float only to choose
 * between a 万 (ten thousand) display and plain formatting.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.InvestNearValue;

import java.util.List;

public class CurValueAdapter extends BaseAdapter {

    private List<InvestNearValue> datas;

    public CurValueAdapter(List<InvestNearValue> datas) {
        super();
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.item_cur_value, null);
            hodler = new ViewHodler();
            hodler.pos = (TextView) convertView.findViewById(R.id.item_curvalue_pos);
            hodler.curValue = (TextView) convertView.findViewById(R.id.item_curvalue_cur);
            hodler.stopValue = (TextView) convertView.findViewById(R.id.item_curvalue_stop);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        InvestNearValue info = datas.get(position);
        float curValue;
        float stopValue;
        String curmoney;
        String stopmoney;
        if (position == 0) {
            hodler.pos.setText("当前");
            // Status "0" shows money as the current value; otherwise row 0 uses netValue and later
            // rows use netValue1. getSta must not be null, and the chosen strings must parse as
            // floats.
            curmoney = info.getSta().equals("0") ? info.getMoney() : info.getNetValue();
            curValue = Float.parseFloat(curmoney);
            // The stop value combines the row's net value with netValue2 through
            // NumberFormatUtil.calculate.
            stopmoney = NumberFormatUtil.calculate(info.getNetValue(), info.getNetValue2());
            stopValue = Float.parseFloat(stopmoney);
        } else {
            curmoney = info.getSta().equals("0") ? info.getMoney() : info.getNetValue1();
            curValue = Float.parseFloat(curmoney);
            stopmoney = NumberFormatUtil.calculate(info.getNetValue1(), info.getNetValue2());
            stopValue = Float.parseFloat(stopmoney);

            hodler.pos.setText("-" + position);
        }
        // The test is strictly greater than 10000. A value of 25000 is shown as
        // divideByUnit("25000", "10000") plus 万, while exactly 10000 goes through
        // NumberFormatUtil.format unscaled.
        hodler.curValue.setText(curValue > 10000 ? (NumberFormatUtil.divideByUnit(curmoney, "10000") + "万") : NumberFormatUtil.format(curmoney));
        hodler.stopValue.setText(stopValue > 10000 ? (NumberFormatUtil.divideByUnit(stopmoney, "10000") + "万") : NumberFormatUtil.format(stopmoney));

        return convertView;
    }

    static class ViewHodler {
        TextView pos;
        TextView curValue;
        TextView stopValue;
    }
}
