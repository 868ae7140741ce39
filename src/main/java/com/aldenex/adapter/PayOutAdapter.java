/*
 * Lists PayOut records one per row: record and trade dates through DateUtil2.formatDate, name and
 * code as given, share counts with the 股 unit and money amounts passed through
 * NumberFormatUtil.formatMoney with the 元 unit. Every field is set on each bind, so a recycled row
 * carries nothing over from its previous record.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.PayOut;

import java.util.List;

public class PayOutAdapter extends BaseAdapter
{
    private List<PayOut>data;

    public PayOutAdapter(List<PayOut>data)
    {
        this.data=data;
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
        ViewHodler hodler=null;
        if(convertView==null){
            convertView=View.inflate(parent.getContext(), R.layout.item_stock_payout,null);
            hodler=new ViewHodler();
            hodler.recordTime=convertView.findViewById(R.id.item_payout_time0);
            hodler.tradeTime=convertView.findViewById(R.id.item_payout_time1);
            hodler.name=convertView.findViewById(R.id.item_payout_name);
            hodler.code=convertView.findViewById(R.id.item_payout_code);
            hodler.give=convertView.findViewById(R.id.item_payout_sendMoney);
            hodler.giveTax=convertView.findViewById(R.id.item_payout_sendTax);
            hodler.cash=convertView.findViewById(R.id.item_payout_shareMoney);
            hodler.cashTax=convertView.findViewById(R.id.item_payout_shareTax);
            hodler.trans=convertView.findViewById(R.id.item_payout_num);
            convertView.setTag(hodler);
        }else {
            hodler= (ViewHodler) convertView.getTag();
        }
        PayOut payOut=data.get(i);
        hodler.recordTime.setText(DateUtil2.formatDate(payOut.getRecordTime()));
        hodler.tradeTime.setText(DateUtil2.formatDate(payOut.getTradeTime()));
        hodler.name.setText(payOut.getName());
        hodler.code.setText(payOut.getCode());
        // Share counts, here and for transferred shares below, are shown as raw numbers with the
        // share unit; only the money fields go through formatting.
        hodler.give.setText(payOut.getGive()+"股");
        // Each amount is turned into a string by concatenation before formatMoney, and the yuan
        // unit is appended after.
        hodler.giveTax.setText(NumberFormatUtil.formatMoney(payOut.getGiveTax()+"")+"元");
        hodler.cash.setText(NumberFormatUtil.formatMoney(payOut.getCash()+"")+"元");
        hodler.cashTax.setText(NumberFormatUtil.formatMoney(payOut.getCashTax()+"")+"元");
        hodler.trans.setText(payOut.getTrans()+"股");
        return convertView;
    }

    /**
     * Kept as the row's tag so a recycled row skips the nine findViewById lookups.
     */
    public static class ViewHodler
    {
        TextView recordTime;
        TextView tradeTime;
        TextView name;
        TextView code;
        TextView give;//送红股
        TextView giveTax;//送红股税
        TextView cash;//送现金
        TextView cashTax;//送现金税
        TextView trans;//转增股
    }
}
