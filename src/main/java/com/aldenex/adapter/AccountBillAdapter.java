/*
 * Binds a list of account bill entries to rows of item_account_bill, reusing inflated rows through
 * a ViewHolder kept in each view's tag. Each row shows a category icon, a week label and a
 * month-day taken from the occurrence time, the remark, and the amount with two decimals.
 */
package com.aldenex.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.constants.Constants;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.ImageViewUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.vo.AccountBill;

import java.util.List;
import java.util.Locale;

public class AccountBillAdapter extends BaseAdapter {
    private List<AccountBill> datalist;

    public AccountBillAdapter(List<AccountBill> datalist) {
        this.datalist = datalist;

    }

    static class ViewHolder {
        public TextView tvWeek;
        public TextView tvDay;
        public TextView tvMoney;
        public ImageView ivAccount;
        public TextView tvDesc;


    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return datalist == null ? null : datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_account_bill, null);
            viewHolder.tvWeek = (TextView) view.findViewById(R.id.accountBill_timeWeek);
            viewHolder.tvDay = (TextView) view.findViewById(R.id.accountBill_timeDay);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.accountBill_money);
            viewHolder.ivAccount = (ImageView) view.findViewById(R.id.accountBill_cat);
            viewHolder.tvDesc = (TextView) view.findViewById(R.id.accountBill_desc);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        String cat = datalist.get(i).getCat();
        // The icon comes from Constants.BILL.ICON_MAP keyed by the category. A blank category, or
        // one missing from the map, falls back to bill_equity_default.
        Drawable res = MyStringUtil.isNotBlank(cat) ? (Constants.BILL.ICON_MAP.get(cat) != null ? ContextCompat.getDrawable(viewGroup.getContext(), Constants.BILL.ICON_MAP.get(cat)) : ContextCompat.getDrawable(viewGroup.getContext(), R.mipmap.bill_equity_default)) : ContextCompat.getDrawable(viewGroup.getContext(), R.mipmap.bill_equity_default);
        ImageViewUtil.setDrawable(viewHolder.ivAccount, res);
        // The formatted time is used twice. It is passed back to DateUtil2 with the pattern
        // yyyy-MM-dd for the week label, and it is cut with substring(5, 10), which takes the
        // MM-dd part and needs at least 10 characters.
        String date = DateUtil2.formatDateTime(datalist.get(i).getOccTime());
        String Week = DateUtil2.formatDate(date, "yyyy-MM-dd");
        viewHolder.tvWeek.setText(Week);
        viewHolder.tvDay.setText(date.substring(5, 10));
        viewHolder.tvDesc.setText(datalist.get(i).getRemark());
        //负号
        if ("0".equals(cat) || "3".equals(cat)) {
            viewHolder.tvMoney.setText(String.format(Locale.getDefault(), "%.2f", datalist.get(i).getMoney()));
        }
        //正号
        else {
            viewHolder.tvMoney.setText("+" + String.format(Locale.getDefault(), "%.2f", datalist.get(i).getMoney()));
        }

        return view;
    }
}
