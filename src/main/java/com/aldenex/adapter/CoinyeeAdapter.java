/*
 * Shows transfer records as rows of signed amount, creation time and status. The sign comes from
 * one adapter-wide direction flag rather than from each record.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.CoinyeeMoney;

import java.util.List;

public class CoinyeeAdapter extends BaseAdapter {

    private List<CoinyeeMoney> data;

    /**
     * Defaults to false, so rows show "-" until setTransferIn(true) is called. The flag is read at
     * bind time, so rows already shown change only once they are bound again.
     */
    private boolean isTransferIn;

    public CoinyeeAdapter(List<CoinyeeMoney> data) {
        super();
        this.data = data;
    }

    public void setTransferIn(boolean isTransferIn) {
        this.isTransferIn = isTransferIn;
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
        ViewHolder hodler;
        if (null == convertView) {
            hodler = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_tranfer_coinyee, null);
            hodler.money = (TextView) convertView.findViewById(R.id.item_record_money);
            hodler.time = (TextView) convertView.findViewById(R.id.item_record_time);
            hodler.sta = (TextView) convertView.findViewById(R.id.item_record_remark);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        // The sign is prepended to the money as getMoney returns it, with no number formatting.
        hodler.money.setText(isTransferIn ? "+" + data.get(position).getMoney() : "-" + data.get(position).getMoney());
        hodler.time.setText(DateUtil2.formatCreateTime(data.get(position).getCreateTime()));
        // Status "1" shows 已完成 (completed); any other value shows 处理中 (processing).
        hodler.sta.setText(MyStringUtil.isEqual("1", data.get(position).getSta()) ? "已完成" : "处理中");

        return convertView;
    }

    static class ViewHolder {
        public TextView money;
        public TextView time;
        public TextView sta;
    }
}
