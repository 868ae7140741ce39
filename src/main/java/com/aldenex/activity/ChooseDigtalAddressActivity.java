/*
 * Lets the user pick a withdrawal address from a list of wallets and returns it to the caller as
 * an activity result. initView fills the list with five wallets built locally. Each wallet is
 * named with its index, and all of them share one address. They are bound through a CommonAdapter,
 * and tapping a row sends that wallet's address back under the "address" extra and finishes the
 * screen.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.ComViewHolder;
import com.aldenex.adapter.CommonAdapter;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Wallet;

import java.util.ArrayList;
import java.util.List;

@LayoutId(value=R.layout.activity_choose_digtal_address)
public class ChooseDigtalAddressActivity extends MyBaseActivity {

	
	@ViewId
	TextView title_name;
	@ViewId
	PullToRefreshListView choose_address_list;
	private List<Wallet> datas;
	@Override
	protected void initView() {
		title_name.setText("选择提币地址");
		datas  = new ArrayList<>();
		for(int i =0; i< 5; i ++){
			Wallet wallet = new Wallet();
			wallet .setName("钱包" + i);
			wallet.setAddress("实打实大所大所大所");
			datas.add(wallet);
		}
		choose_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Intent intent =  new Intent();
				 // The row position is reduced by one because the pull-to-refresh list counts its
				 // own header as position 0, so position 1 maps to datas index 0.
				 intent.putExtra("address", datas.get(position-1).getAddress());
				 setResult(Activity.RESULT_OK,intent );
				 finish();
			}
		});
		choose_address_list.setAdapter(new CommonAdapter<Wallet>(this, datas, R.layout.item_wallet_address) {

			@Override
			public void convert(ComViewHolder holder, Wallet wallet) {
				TextView name = (TextView) holder.getView(R.id.item_wallet_name);//钱包名称
				TextView address = (TextView) holder.getView(R.id.item_wallet_address);//钱包地址
				
				name.setText(wallet.getName());
				address.setText(wallet.getAddress());
			}
		});
		
	}
	@Click(ids={R.id.back, R.id.choose_address_add})
	private void onclickview(View view){
		int id = view.getId();
		switch (id) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.choose_address_add:
				// Opens the add-address screen with a plain start rather than a request for a
				// result.
				startActivity(DigitalAddAddressActivity.class);
			break;

		default:
			break;
		}
	}
}
