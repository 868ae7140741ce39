/*
 * Shows EquityOrder entries in item_currentdelegate rows: id, creation date and time, price,
 * quantity, side, and a status worked out from the traded and cancelled counts. isHistory is fixed
 * at construction and decides whether rows have a cancel area. For live orders, the cancel button
 * posts its bound EquityOrder on the default EventBus under EQUITY_CURRDELEGATE_CANCEL.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.EquityOrder;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class EquityCurrentDelegateAdapter extends BaseAdapter {

    List<EquityOrder> data;
    /**
     * This is set once in the constructor, so the cancel area's visibility only needs setting when
     * a row is inflated.
     */
    boolean isHistory;
    public static final String EQUITY_CURRDELEGATE_CANCEL = "EQUITY_CURRDELEGATE_CANCEL";

    public EquityCurrentDelegateAdapter(List<EquityOrder> data, boolean isHistory) {
        this.data = data;
        this.isHistory = isHistory;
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
        if(convertView == null) {
            viewHolder = new ViewHolder();
            View root = View.inflate(parent.getContext(),R.layout.item_currentdelegate,null);
            viewHolder.id = (TextView) root.findViewById(R.id.equity_current_delegate_id);
            viewHolder.time1 = (TextView) root.findViewById(R.id.equity_current_delegate_tiem0);
            viewHolder.time2 = (TextView) root.findViewById(R.id.equity_current_delegate_tiem1);
            viewHolder.price = (TextView) root.findViewById(R.id.equity_current_delegate_price);
            viewHolder.vol = (TextView) root.findViewById(R.id.equity_current_delegate_vol);
            viewHolder.tvStatus = (TextView) root.findViewById(R.id.equity_current_delegate_tvStatus);
            viewHolder.cat = (TextView) root.findViewById(R.id.equity_current_delegate_cat);
            viewHolder.btnCancel = (TextView) root.findViewById(R.id.equity_current_delegate_btnCancel);
            viewHolder.llcancel = (LinearLayout) root.findViewById(R.id.llCancel);
            // Recycled views keep the visibility chosen here, and it stays correct because
            // isHistory never changes for this adapter.
            if (isHistory) {
                viewHolder.llcancel.setVisibility(View.GONE);
            }else {
                viewHolder.llcancel.setVisibility(View.VISIBLE);
            }
            root.setTag(viewHolder);
            convertView = root;
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EquityOrder order = data.get(position);

        viewHolder.id.setText(order.getId()+"");
        if (!isHistory) {
            // The order is stored in the button's tag and read back in onClick, so a recycled
            // button posts the order it was last bound to.
            viewHolder.btnCancel.setTag(order);
            viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(v.getTag(), EQUITY_CURRDELEGATE_CANCEL);
                }
            });
        }
        // Expects a space between the date and time parts. The text before the first space fills
        // time1 and the text after it fills time2.
        String createTime = DateUtil2.formatDateTime(order.getCreateTime());
        viewHolder.time1.setText(createTime.trim().split(" ")[0]);
        viewHolder.time2.setText(createTime.trim().split(" ")[1]);
        // The price always shows two decimals, e.g. 12.5 becomes "12.50".
        viewHolder.price.setText(String.format(Locale.getDefault(), "%.2f", order.getPrice()));
        viewHolder.vol.setText(String.format(Locale.getDefault(), "%d", order.getNum()));
        // isBuy true gets the first side label, and false gets the second.
        viewHolder.cat.setText(order.isBuy() ? "买入" : "卖出");
        // The checks run in order and the first match wins. With num 10: tradeNum 10 means fully
        // traded, cancelNum 10 means fully cancelled, cancelNum 4 with tradeNum 6 means partly
        // cancelled with the rest traded, both counts 0 means untouched, and cancelNum 0 with
        // tradeNum 3 means partly traded. Mixed cases such as cancelNum 2 with tradeNum 3 get
        // empty text. A num of 0 with tradeNum 0 matches the first check.
        if (order.getNum() == order.getTradeNum()) {
            viewHolder.tvStatus.setText("已成交");
        }else if (order.getNum() == order.getCancelNum()) {
            viewHolder.tvStatus.setText("已撤单");
        }else if (order.getNum() != order.getCancelNum() && order.getCancelNum()>0 && order.getTradeNum()>0 && (order.getCancelNum() + order.getTradeNum()) == order.getNum()) {
            viewHolder.tvStatus.setText("部撤");
        }else if (order.getCancelNum() == 0 && order.getTradeNum() == 0 && order.getNum() != 0) {
            viewHolder.tvStatus.setText("委托中");
        }else if(order.getCancelNum() == 0 && order.getTradeNum() != 0 && order.getNum() != 0 && order.getNum() != order.getTradeNum()) {
            viewHolder.tvStatus.setText("部成");
        }else {
            viewHolder.tvStatus.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView id;
        TextView time1;
        TextView time2;
        TextView price;
        TextView vol;
        TextView tvStatus;
        TextView cat;
        TextView btnCancel;
        LinearLayout llcancel;
    }
}
