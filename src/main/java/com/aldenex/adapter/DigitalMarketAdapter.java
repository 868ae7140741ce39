/*
 * Lists DigitalMoney quotes in item_digital_market rows, showing the name, percent change and
 * current price, and draws the first row as a highlighted entry. Tapping the first row toggles a
 * hidden quick-trade panel. The panel's three buttons post that row's DigitalMoney on the default
 * EventBus under the buy, sell or K-chart tag constants. Every other row gets plain colours, a
 * hidden panel and no row click, because the list may hand it a view that last showed the first
 * row.
 */
package com.aldenex.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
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

public class DigitalMarketAdapter extends BaseAdapter {

    private List<DigitalMoney> data;

    public Set<Integer> temp = new HashSet<>();
    private int temps;
    /**
     * These tags are passed with EventBus.post, and subscribers must use the same strings to
     * receive the posted DigitalMoney.
     */
    public static final String DIGITAL_MARKET_TO_BUY = "DIGITAL_MARKET_TO_BUY";
    public static final String DIGITAL_MARKET_TO_SELL = "DIGITAL_MARKET_TO_SELL";
    public static final String DIGITAL_MARKET_TO_KCHART = "DIGITAL_MARKET_TO_KCHART";

    public DigitalMarketAdapter(List<DigitalMoney> data) {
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
        // Recycled rows bring their ViewHolder in the tag, so the views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            View root = View.inflate(parent.getContext(), R.layout.item_digital_market, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) root.findViewById(R.id.item_digital_name);
            viewHolder.tradeNum = (TextView) root.findViewById(R.id.item_digital_totalnum);
            viewHolder.numtext = (TextView) root.findViewById(R.id.item_digital_text);
            viewHolder.profit = (CheckedTextView) root.findViewById(R.id.item_digital_upDown_value);
            viewHolder.unit = (TextView) root.findViewById(R.id.item_digital_unit);
            viewHolder.price = (CheckedTextView) root.findViewById(R.id.item_digital_price);
            viewHolder.rate = (CheckedTextView) root.findViewById(R.id.item_digital_upDown_rate);
            viewHolder.fastTrade = (LinearLayout) root.findViewById(R.id.item_digital_llBottom);
            viewHolder.fastbuy = (LinearLayout) root.findViewById(R.id.item_digital_to_buy);
            viewHolder.fastsell = (LinearLayout) root.findViewById(R.id.item_digital_to_sell);
            viewHolder.fastTok = (LinearLayout) root.findViewById(R.id.item_digital_to_kline);
            viewHolder.itemContent = (LinearLayout) root.findViewById(R.id.item_digital_content);
            // The quick-trade panel starts hidden on every newly inflated row.
            viewHolder.fastTrade.setVisibility(View.GONE);
            convertView = root;
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DigitalMoney digitalMoney = data.get(position);
        // This effectively final copy lets the anonymous row listener capture the holder.
        ViewHolder finalViewHolder = viewHolder;
        viewHolder.name.setText(digitalMoney.getName());
        // limitRate sets one of three states on profit and on price. A value of 0 leaves them
        // disabled, a positive value makes them enabled and checked, and a negative value makes
        // them enabled and unchecked.
        viewHolder.profit.setEnabled(digitalMoney.getLimitRate() != 0);
        viewHolder.profit.setChecked(digitalMoney.getLimitRate() > 0);
        // getLimits is shown as a percent with two decimals after multiplying by 100, e.g. 0.0123
        // becomes "1.23%".
        viewHolder.profit.setText(String.format(Locale.getDefault(), "%.2f%%", digitalMoney.getLimits() * 100));    //涨跌额

        viewHolder.price.setEnabled(digitalMoney.getLimitRate() != 0);
        viewHolder.price.setChecked(digitalMoney.getLimitRate() > 0);
        viewHolder.price.setText(String.format(Locale.getDefault(), "%.2f", digitalMoney.getCurPrice()));

        // Only position 0 gets the highlighted background, white text and the quick-trade
        // listeners.
        if (0 == position) {
            viewHolder.itemContent.setBackgroundResource(R.color.yellow_f6);
            viewHolder.name.setTextColor(Color.WHITE);
            viewHolder.tradeNum.setTextColor(Color.WHITE);
            viewHolder.unit.setTextColor(Color.WHITE);
            viewHolder.numtext.setTextColor(Color.WHITE);

            // This branch does not reset the panel's visibility, so a toggle stays in place while
            // this view keeps showing row 0.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalViewHolder.fastTrade.setVisibility(finalViewHolder.fastTrade.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            viewHolder.fastbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time, so the post carries whatever
                    // element the list holds at that index when the button is tapped.
                    DigitalMoney data = DigitalMarketAdapter.this.data.get(position);
                    EventBus.getDefault().post(data, DIGITAL_MARKET_TO_BUY);
                }
            });
            viewHolder.fastsell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitalMoney data = DigitalMarketAdapter.this.data.get(position);
                    EventBus.getDefault().post(data, DIGITAL_MARKET_TO_SELL);
                }
            });
            viewHolder.fastTok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DigitalMoney data = DigitalMarketAdapter.this.data.get(position);
                    EventBus.getDefault().post(data, DIGITAL_MARKET_TO_KCHART);
                }
            });
        } else {
            // A recycled view may come from row 0 with its panel open and its toggle listener
            // attached. This branch clears both and restores the normal background and text
            // colours.
            viewHolder.fastTrade.setVisibility(View.GONE);
            if (convertView.hasOnClickListeners()) {
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
            int normalcolor = ContextCompat.getColor(parent.getContext(), R.color.black_f6);
            int normalcolor2 = ContextCompat.getColor(parent.getContext(), R.color.gray_b3);
            viewHolder.itemContent.setBackgroundResource(R.color.white);
            viewHolder.name.setTextColor(normalcolor);
            viewHolder.numtext.setTextColor(normalcolor);
            viewHolder.tradeNum.setTextColor(normalcolor2);
            viewHolder.unit.setTextColor(normalcolor2);
        }

        return convertView;
    }

    static class ViewHolder {

        TextView name;             //名称

        TextView tradeNum;         //成交量

        TextView numtext;

        TextView unit;

        /**
         * 涨跌额
         **/
        CheckedTextView profit;

        CheckedTextView price;

        /**
         * 涨跌幅
         **/
        CheckedTextView rate;

        LinearLayout fastTrade;

        LinearLayout fastbuy;

        LinearLayout fastsell;

        LinearLayout fastTok;

        LinearLayout itemContent;
    }

}
