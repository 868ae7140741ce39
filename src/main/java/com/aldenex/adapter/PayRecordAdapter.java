/*
 * Lists PayRecord entries with a payment-method label, amount, creation time and status label. The
 * method code maps to fixed Chinese labels, and a status of "1" both marks the row complete and
 * turns its amount red.
 */
package com.aldenex.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.PayRecord;

import java.util.List;

/**
 * 付款记录显示
 */

public class PayRecordAdapter extends BaseAdapter
{
    List<PayRecord> data;

    public PayRecordAdapter(List<PayRecord> data)
    {
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int i)
    {
        return data.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_payrecord, null);
            holder.payCat = convertView.findViewById(R.id.payRecord_tvName);
            holder.payTime = convertView.findViewById(R.id.payRecord_tvTime);
            holder.payMoney = convertView.findViewById(R.id.payRecord_tvNumber);
            holder.payStatus = convertView.findViewById(R.id.payRecord_tvStatus);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        PayRecord payRecord = data.get(i);
        // payCat must be a decimal integer string or parseInt throws; codes 0 to 4 get their own
        // label and any other number shows "其他". A null payCat sets no label, so the row keeps
        // whatever label its recycled view had.
        if (payRecord.getPayCat()!=null){
            switch (Integer.parseInt(payRecord.getPayCat()))
            {
                case 0:
                    holder.payCat.setText("快捷/网银支付");
                    break;
                case 1:
                    holder.payCat.setText("网银");
                    break;
                case 2:
                    holder.payCat.setText("支付宝转账");
                    break;
                case 3:
                    holder.payCat.setText("微信支付");
                    break;
                case 4:
                    holder.payCat.setText("银行转账");
                    break;
                default:
                    holder.payCat.setText("其他");
                    break;
            }
        }
        holder.payMoney.setText(payRecord.getMoney());
        // The amount color is reset to gray on every bind before the status check, so a recycled
        // row that was red for a completed payment does not stay red.
        holder.payMoney.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.gray_dark));
        String time = DateUtil2.formatDateTime(payRecord.getCreateTime());
        holder.payTime.setText(time);
        // getSta must not be null. The status text is cleared first, so codes other than "0", "1"
        // and "2" show no label on a recycled row.
        holder.payStatus.setText("");
        // Only status "1" changes the amount color; "0" and "2" change the label alone.
        if (payRecord.getSta().equals("1"))
        {//充值成功
            holder.payStatus.setText("完成");
            holder.payMoney.setTextColor(Color.RED);
        } else if (payRecord.getSta().equals("0"))
        {//待支付
            holder.payStatus.setText("待支付");
        } else if (payRecord.getSta().equals("2"))
        {//充值失败
            holder.payStatus.setText("失败");
        }
        return convertView;
    }

    /**
     * Stored as the row's tag; the four views are looked up once, when a row is first inflated.
     */
    static class ViewHolder
    {
        TextView payCat;//支付类型
        TextView payTime;//支付时间
        TextView payMoney;//支付金额
        TextView payStatus;//支付状态,交易的状态
    }
}
