/*
 * Shows one row per WithdrawRecord from the list given to the constructor, with time, amount, fee
 * and a status label. getView inflates item_withdraw_record only for new rows and caches its four
 * TextViews in a ViewHolder tag. It then sets every field, the amount color and the status from
 * the record at that position, so a reused row keeps nothing from its previous record.
 */
package com.aldenex.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.WithdrawRecord;

import java.util.List;

public class WithDrawRecordAdapter extends BaseAdapter {
    List<WithdrawRecord> data;
    public WithDrawRecordAdapter(List<WithdrawRecord> data) {
        this.data=data;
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
        // The position is the id, so ids move when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null ) {
            holder =new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_withdraw_record,null);
            holder.withdrawTime=(TextView) convertView.findViewById(R.id.withdraw_tvTime);
            holder.withdrawMoney=(TextView) convertView.findViewById(R.id.withdraw_tvNumber);
            holder.withdrawStatus=(TextView) convertView.findViewById(R.id.withdraw_tvStatus);
            holder.withdrawFee=(TextView) convertView.findViewById(R.id.withdraw_fee);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        WithdrawRecord withdrawRecord = data.get(position);
        // The amount gets a leading "-" in front of whatever formatMoney returns; the number
        // reaches formatMoney as a string built by concatenation, and the fee below is formatted
        // the same way without the sign.
        holder.withdrawMoney.setText("-"+NumberFormatUtil.formatMoney(""+withdrawRecord.getMoney()));
        holder.withdrawFee.setText(NumberFormatUtil.formatMoney(""+withdrawRecord.getWithholdMoney()));
        // The color is set on every bind rather than only at inflation, so each row shows
        // gray_dark whatever a reused view held.
        holder.withdrawMoney.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.gray_dark));
        String createTime = DateUtil2.formatDate(withdrawRecord.getCreateTime());
        holder.withdrawTime.setText(createTime);
        // The status text is cleared first, so a null or unrecognised sta shows no label on a
        // recycled row. Codes "0" to "4" map to the five labels.
        holder.withdrawStatus.setText("");
        // The null check must come before the switch, because a switch on a null String throws
        // NullPointerException.
        if(withdrawRecord.getSta()!=null){
            switch (withdrawRecord.getSta()) {
                case "0":
                    holder.withdrawStatus.setText("待发送");
                    break;
                case "1":
                    holder.withdrawStatus.setText("已发送");
                    break;
                case "2":
                    holder.withdrawStatus.setText("完成提现");
                    break;
                case "3":
                    holder.withdrawStatus.setText("失败");
                    break;
                case "4":
                    holder.withdrawStatus.setText("置疑");
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }


    static class ViewHolder{
        TextView withdrawTime;
        TextView withdrawMoney;
        TextView withdrawStatus;
        TextView withdrawFee;
    }
}
