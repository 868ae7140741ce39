/*
 * Lists account names in a popup, each row with a delete icon. Tapping the icon reports the
 * account to the OnDelItemListener supplied at construction, and the adapter itself removes
 * nothing. Rows are recycled through a ViewHodler kept in the view tag.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.vo.AccountName;

import java.util.List;

//弹出框-支付宝账号列表
public class PopAlipayAdapter extends BaseAdapter {
    private List<AccountName> datas;
    /**
     * Must be non-null, since every delete tap calls it directly without a check.
     */
    public OnDelItemListener delItemCallBack;

    public interface OnDelItemListener {
        void onDelItem( int position);
    }

    public PopAlipayAdapter(List<AccountName> datas,OnDelItemListener delItemCallBack) {
        this.datas = datas;
        this.delItemCallBack = delItemCallBack;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHodler hodler;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_choose_type, null);
            hodler = new ViewHodler();
            hodler.alipay_account = (TextView) view.findViewById(R.id.item_alipay_account);
            hodler.alipay_del = (ImageView) view.findViewById(R.id.item_alipay_del);
            view.setTag(hodler);
        }else {
            hodler = (ViewHodler)view.getTag();
        }
        final AccountName accountName = datas.get(position);
        hodler.alipay_account.setText(accountName.getName());

        // Rebound on every getView so that a recycled row reports the account it currently shows,
        // not the one it was first created for.
        hodler.alipay_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value passed is the account's id from getId(), not the row position.
                delItemCallBack.onDelItem( accountName.getId());
            }
        });
        return view;
    }

    static class ViewHodler {
        TextView alipay_account;
        ImageView alipay_del;
    }
}
