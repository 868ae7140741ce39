/*
 * Lists EquityParticulars entries as rows of time, price and quantity, colored by each entry's cat
 * value. The time column keeps only part of the DateUtil2 date-time string, and the price passes
 * through NumberFormatUtil.formatPrice.
 */
package com.aldenex.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.EquityParticulars;

import java.util.List;

public class ParticularsAdapter extends BaseAdapter
{

    private List<EquityParticulars> data;

    public ParticularsAdapter(List<EquityParticulars> data)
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
        VeiwHodler hodler = null;
        if (convertView == null)
        {
            hodler = new VeiwHodler();
            convertView = View.inflate(parent.getContext(), R.layout.item_particulars, null);
            hodler.time = convertView.findViewById(R.id.itemized_time);
            hodler.price = convertView.findViewById(R.id.itemized_price);
            hodler.num = convertView.findViewById(R.id.itemized_num);
            convertView.setTag(hodler);
        } else
        {
            hodler = (VeiwHodler) convertView.getTag();
        }
        if (!data.isEmpty()){
            EquityParticulars equityParticulars = data.get(i);
            // Category "0" colors all three columns orange and "1" green; any other value sets no
            // color, so a recycled row keeps the color of the entry it last showed.
            if ("0".equals(equityParticulars.getCat())){
                hodler.time.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.block_orange));
                hodler.price.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.block_orange));
                hodler.num.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.block_orange));
            }else if ("1".equals(equityParticulars.getCat())){
                hodler.time.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.green_fail));
                hodler.price.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.green_fail));
                hodler.num.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.green_fail));
            }
            String time = DateUtil2.formatDateTime(equityParticulars.getOccTime());
            int lenght = time.length();
            // Drops the first ten characters and the last one, then keeps six of what is left; the
            // formatted string must be at least 17 characters long or substring throws. For a
            // 19-character string this keeps indexes 10 to 15.
            time = time.substring(10, lenght - 1).substring(0, 6);
            hodler.time.setText(time);
            // Concatenating with an empty string turns the price into the string form formatPrice
            // takes.
            hodler.price.setText(NumberFormatUtil.formatPrice(equityParticulars.getPrice() + ""));
            // The quantity is shown as its raw string form with no formatting.
            hodler.num.setText(equityParticulars.getNum() + "");
        }
        return convertView;
    }

    static class VeiwHodler
    {
        public TextView time;
        public TextView price;
        public TextView num;
    }
}
