/*
 * Lists bank names in item_bank_tips rows, each paired with a limit text looked up in
 * Constants.BANKS.limit by the same name string.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.constants.Constants;

import java.util.List;

public class BankLimitAdapter extends BaseAdapter {

	List<String> data;

	public BankLimitAdapter(List<String> data) {
		super();
		this.data = data;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null.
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
		ViewHodler hodler;
		if (null == convertView) {
			convertView = View.inflate(parent.getContext(), R.layout.item_bank_tips, null);
			hodler = new ViewHodler();
			hodler.bandname = (TextView) convertView.findViewById(R.id.bank_limit_name);
			hodler.banktips = (TextView) convertView.findViewById(R.id.bank_limit_tips);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		hodler.bandname.setText(data.get(position));
		// The displayed name doubles as the map key, so names must match the keys in
		// Constants.BANKS.limit exactly.
		hodler.banktips.setText(Constants.BANKS.limit.get(data.get(position)));
		return convertView;
	}

	static class ViewHodler {
		public TextView bandname;
		public TextView banktips;

	}
}
