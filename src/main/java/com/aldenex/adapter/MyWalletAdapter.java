/*
 * Shows each Wallet's name and address in a list row and routes the row's delete button to a
 * WalletDeleteCallBack given at construction. The adapter never edits its own list; the callback
 * receives the row view and position and has to remove the entry and refresh the list itself.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.vo.Wallet;

import java.util.List;

public class MyWalletAdapter extends BaseAdapter{
    private List<Wallet> datas;
    public WalletDeleteCallBack delWalletCallBack;

    public MyWalletAdapter(List<Wallet> datas,WalletDeleteCallBack delWalletCallBack) {
        this.datas = datas;
        this.delWalletCallBack=delWalletCallBack;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHodler hodler = null;
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_my_wallet, null);
            hodler = new ViewHodler();
            hodler.wallet_name = view.findViewById(R.id.item_wallet_name);
            hodler.wallet_address = view.findViewById(R.id.item_wallet_address);
            hodler.btnDelete = view.findViewById(R.id.btnDelete);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }
        Wallet wallet = datas.get(position);
        hodler.wallet_name.setText(wallet.getName());
        hodler.wallet_address.setText(wallet.getAddress());
        final View finalConvertView = view;
        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        hodler.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delWalletCallBack.delWallet(finalConvertView,position);
            }
        });
        return view;
    }

    static class ViewHodler {
        TextView wallet_name;
        TextView wallet_address;
        Button btnDelete;
    }
    /**
     * Implemented by the list's owner; the position indexes the list passed to this adapter.
     */
    public interface WalletDeleteCallBack{
        public void delWallet(View item, int position);
    }
}
