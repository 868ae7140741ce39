/*
 * Renders one side of a five-level order book: each FivePrice row shows a level label, its price
 * and its volume, colored against a reference last price. The side and the reference price are
 * fixed in the constructor and have no setters.
 */
package com.aldenex.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.FivePrice;

import java.util.List;

public class BtcFivePriceAdapter extends BaseAdapter {

	private List<FivePrice> data;

	/**
	 * True for the sell side and false for the buy side; only the level label depends on it.
	 */
	private boolean flag;

	private float lastPrice;

	public BtcFivePriceAdapter(List<FivePrice> data, boolean flag, float lastPrice) {
		this.data = data;
		this.flag = flag;
		this.lastPrice = lastPrice;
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
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_five_price, null);
			hodler = new ViewHolder();
			hodler.type_name = (TextView) convertView.findViewById(R.id.item_type_text);
			hodler.type_price = (TextView) convertView.findViewById(R.id.item_type_price);
			hodler.type_vol = (TextView) convertView.findViewById(R.id.item_type_vol);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		FivePrice price = data.get(position);

		int red = ContextCompat.getColor(parent.getContext(), R.color.red_73);
		int green = ContextCompat.getColor(parent.getContext(), R.color.profit_no_text);
		int gray = ContextCompat.getColor(parent.getContext(), R.color.gray_dark);

		if (flag) {

			// Sell labels count down, so with five rows position 0 reads 卖5 and position 4 reads
			// 卖1. Buy labels count up from 买1.
			hodler.type_name.setText("卖" + (5 - position));
		} else {
			hodler.type_name.setText("买" + (position + 1));

		}

		float item_price = price.getPrice();
		// With lastPrice 100, a level at 101 is red_73, a level at 99 is profit_no_text, and a
		// level at exactly 100 is gray_dark. Price and volume share the color.
		hodler.type_price.setTextColor(item_price > lastPrice ? red : (item_price < lastPrice ? green : gray));
		hodler.type_vol.setTextColor(item_price > lastPrice ? red : (item_price < lastPrice ? green : gray));

		hodler.type_price.setText(NumberFormatUtil.format(price.getPrice() + ""));
		hodler.type_vol.setText(price.getVol() + "");

		return convertView;
	}

	static class ViewHolder {
		TextView type_name;
		TextView type_price;
		TextView type_vol;
	}

}
