/*
 * Lists DigitalRecharge records in item_recharge_btc rows, showing time, address, amount and
 * state. The flag given at construction picks one of two label sets for every row. When the flag
 * is true, it also shows showLayout with the record's fee.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.vo.DigitalRecharge;

import java.util.List;

public class DigitalRechargeRecordAdapter extends BaseAdapter {

    /**
     * This value is the same for every row of this adapter: true shows showLayout and the fee,
     * false hides showLayout.
     */
    private boolean flag;

    List<DigitalRecharge> data;

    public DigitalRechargeRecordAdapter(List<DigitalRecharge> data, boolean flag) {
        this.data = data;
        this.flag = flag;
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
        ViewHolder viewHolder = null;
        // Views are looked up only for a newly inflated row, and recycled rows reuse the holder
        // kept in their tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_recharge_btc, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_btc_time);
            viewHolder.address = (TextView) convertView.findViewById(R.id.item_btc_address);
            viewHolder.state = (TextView) convertView.findViewById(R.id.item_btc_state);
            viewHolder.num = (TextView) convertView.findViewById(R.id.item_btc_num);
            viewHolder.showLayout = (LinearLayout) convertView.findViewById(R.id.item_btc_show);
            viewHolder.fee = (TextView) convertView.findViewById(R.id.item_btc_fee);
            viewHolder.address_text = (TextView) convertView.findViewById(R.id.item_btc_address_text);
            viewHolder.time_text = (TextView) convertView.findViewById(R.id.item_btc_time_text);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DigitalRecharge digitalRecharge = data.get(position);
        // The fee text is set only in this branch; the false branch hides showLayout instead.
        if (flag) {
            viewHolder.showLayout.setVisibility(View.VISIBLE);
            viewHolder.time_text.setText("提币时间:");
            viewHolder.address_text.setText("提币地址:");
            viewHolder.fee.setText(digitalRecharge.getFee() + "BTC");
        } else {
            viewHolder.showLayout.setVisibility(View.GONE);
            viewHolder.time_text.setText("充币时间:");
            viewHolder.address_text.setText("充币地址:");
        }

        viewHolder.time.setText(digitalRecharge.getCreateTime());
        // A sta of "T" gets the first state label, and any other value gets the second.
        viewHolder.state.setText(digitalRecharge.getSta().equals("T") ? "成功" : "失败");
        viewHolder.address.setText(digitalRecharge.getAddr());
        // The amount, like the fee above, is shown in its default string form followed by "BTC".
        viewHolder.num.setText(digitalRecharge.getNum() + "BTC");
        return convertView;
    }

    static class ViewHolder {

        TextView time;

        TextView address;

        TextView state;

        TextView num;

        LinearLayout showLayout;

        TextView fee;

        TextView address_text;

        TextView time_text;
    }
}
