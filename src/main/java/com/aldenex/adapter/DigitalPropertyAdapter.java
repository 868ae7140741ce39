/*
 * Lists held DigitalMoney assets in item_property rows with name, code, price, sellable amount,
 * locked funds and net value. Tapping a row goes through PositionClickListener. It leaves at most
 * one position in temp and calls notifyDataSetChanged. When recycled rows are rebound, their
 * quick-trade panel and yellow highlight are set from temp. The panel's buy and sell buttons post
 * the row's DigitalMoney on the default EventBus under the two tag constants.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.vo.DigitalMoney;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.simple.eventbus.EventBus;

public class DigitalPropertyAdapter extends BaseAdapter {

    private List<DigitalMoney> data;

    public Set<Integer> temp = new HashSet<>();//使用set集合保存position值
    private int temps;  //用于记录点击的位置
    /**
     * These tags are passed with EventBus.post, and subscribers must use these exact strings.
     */
    public static final String DIGITAL_PREPERTY_TO_BUY = "DIGITAL_PREPERTY_TO_BUY";
    public static final String DIGITAL_PREPERTY_TO_SELL = "DIGITAL_PREPERTY_TO_SELL";

    public DigitalPropertyAdapter(List<DigitalMoney> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            View root = View.inflate(parent.getContext(), R.layout.item_property, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) root.findViewById(R.id.item_property_name);
            viewHolder.code = (TextView) root.findViewById(R.id.item_property_code);
            viewHolder.price = (CheckedTextView) root.findViewById(R.id.item_property_price);
            viewHolder.canSell = (TextView) root.findViewById(R.id.item_property_canSell);
            viewHolder.lockmoney = (TextView) root.findViewById(R.id.item_property_lock);
            viewHolder.netvalue = (TextView) root.findViewById(R.id.item_property_netvalue);
            viewHolder.fastTrade = (LinearLayout) root.findViewById(R.id.item_property_llBottom);
            viewHolder.fastbuy = (LinearLayout) root.findViewById(R.id.property_to_buy);
            viewHolder.fastsell = (LinearLayout) root.findViewById(R.id.property_to_sell);
            viewHolder.itemContent = (LinearLayout) root.findViewById(R.id.item_property_content);

            //默认是隐藏
            viewHolder.fastTrade.setVisibility(View.GONE);
            convertView = root;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            //判断当前的item是否在
            if (temp.contains(position)) {
                // The tapped row keeps its panel shown on every rebind. A second tap on the same
                // row unmarks it, which closes it.
                viewHolder.fastTrade.setVisibility(View.VISIBLE);
                viewHolder.itemContent.setBackgroundResource(R.color.yellow_f6);
            } else {
                // Rows not in temp get the panel hidden and the background reset to white, because
                // the recycled view may have been the selected row.
                viewHolder.fastTrade.setVisibility(View.GONE);
                viewHolder.itemContent.setBackgroundResource(R.color.white);
            }
        }

        final DigitalMoney digitalMoney = data.get(position);
        // Each bind attaches a new listener holding this call's position. It replaces whatever
        // listener a recycled view carried from its previous row.
        convertView.setOnClickListener(new PositionClickListener(position, viewHolder));
        viewHolder.name.setText(digitalMoney.getName());
        viewHolder.code.setText(digitalMoney.getCode());

        // A limitRate of 0 disables price, a positive value enables and checks it, and a negative
        // value enables it unchecked.
        viewHolder.price.setEnabled(digitalMoney.getLimitRate() != 0);
        viewHolder.price.setChecked(digitalMoney.getLimitRate() > 0);
        viewHolder.price.setText(String.format(Locale.getDefault(), "%.2f", digitalMoney.getCurPrice()));

        // Appending "" turns each getter's value into text in its default string form, without
        // rounding or grouping.
        viewHolder.canSell.setText(digitalMoney.getCanSellNum() + "");
        viewHolder.lockmoney.setText(digitalMoney.getLockMoney() + "");
        viewHolder.netvalue.setText(digitalMoney.getTotalMoney() + "");

        convertView.setOnClickListener(new PositionClickListener(position, viewHolder));
        viewHolder.fastbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at click time, using the position captured when
                // this row was bound.
                DigitalMoney data = DigitalPropertyAdapter.this.data.get(position);
                EventBus.getDefault().post(data, DIGITAL_PREPERTY_TO_BUY);
            }
        });
        viewHolder.fastsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DigitalMoney data = DigitalPropertyAdapter.this.data.get(position);
                EventBus.getDefault().post(data, DIGITAL_PREPERTY_TO_SELL);
            }
        });
        return convertView;
    }

    static class ViewHolder {

        TextView name;

        TextView code;

        CheckedTextView price;

        TextView canSell;         //可卖

        TextView lockmoney;      //锁定资金

        TextView netvalue;      //净值

        LinearLayout fastTrade;

        LinearLayout fastbuy;

        LinearLayout fastsell;

        LinearLayout itemContent;
    }

    /***
     * 记录正在点击的pisition
     */
    class PositionClickListener implements View.OnClickListener {
        /**
         * This is the position the listener was created for. Every bind makes a new listener, so
         * it matches the row the view currently shows.
         */
        private int position;

        public PositionClickListener(int position, ViewHolder holder) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Acts as a single-selection toggle. With temp {2}, tapping row 2 empties temp and
            // closes its panel, while tapping row 5 leaves temp as {5}.
            boolean wasOpen = temp.contains(position);
            temp.clear();
            if (!wasOpen) {
                temp.add(position);
            }
            // Records the last tapped position, whether the tap opened the panel or closed it.
            temps = position;
            // Rebinding the visible rows is what applies the new contents of temp to their panels
            // and backgrounds.
            notifyDataSetChanged();
        }
    }
}
