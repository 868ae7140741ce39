/*
 * Lists banks for selection in item_bank rows. Each row has an icon chosen by bank code, the name,
 * and four limits: single and daily deposit, single and daily withdrawal. Values of 10000 or more
 * are shown scaled to 万 (ten thousand) and smaller ones as they are. Withdrawal limits of -1 show
 * as 无限额 (no limit).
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
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Bank;

import java.util.List;
import java.util.Locale;

public class ChooseBankAdapter extends BaseAdapter {
    private List<Bank> data;

    public ChooseBankAdapter(List<Bank> data) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (null == convertView) {
            hodler = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_bank, null);
            hodler.onepay = (TextView) convertView.findViewById(R.id.bank_onePay);
            hodler.bankName = (TextView) convertView.findViewById(R.id.bankName);
            hodler.daypay = (TextView) convertView.findViewById(R.id.bank_dayPay);
            hodler.onewithdraw = (TextView) convertView.findViewById(R.id.bank_oneWithdraw);
            hodler.bankImg = (ImageView) convertView.findViewById(R.id.bankImage);
            hodler.daywithdraw = (TextView) convertView.findViewById(R.id.bank_dayWithdraw);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }

        Bank bank = data.get(position);
        String code = bank.getCode();
        // Icons come from Constants.BANKS.ICON_Map2 keyed by code. A blank code, or one not in the
        // map, falls back to bill_equity_default.
        Drawable res = MyStringUtil.isNotBlank(code) ? (Constants.BANKS.ICON_Map2.get(code) != null ? ContextCompat.getDrawable(parent.getContext(), Constants.BANKS.ICON_Map2.get(code)) : ContextCompat.getDrawable(parent.getContext(), R.mipmap.bill_equity_default)) : ContextCompat.getDrawable(parent.getContext(), R.mipmap.bill_equity_default);
        hodler.bankImg.setImageDrawable(res);
        hodler.bankName.setText(bank.getName());
        // A deposit limit of 50000 is divided by 10000.0f to 5.0 and shown as "5.00万". A limit of
        // 5000 is shown through plain string concatenation without scaling. The comparison is >=,
        // so exactly 10000 becomes "1.00万".
        hodler.onepay
                .setText(bank.getDepositLimit() >= 10000 ? (String.format(Locale.getDefault(), "%.2f", (bank.getDepositLimit() / 10000.0f)) + "万") : (bank.getDepositLimit() + ""));
        hodler.daypay.setText(bank.getDayDepositLimit() >= 10000
                ? (String.format(Locale.getDefault(), "%.2f", (bank.getDayDepositLimit() / 10000.0f)) + "万")
                : (bank.getDayDepositLimit() + ""));
        // The -1 check comes first so the unlimited marker never reaches the scaling branch.
        if (bank.getDayWithdrawLimit() == -1) {
            hodler.daywithdraw.setText("无限额");
        } else {
            hodler.daywithdraw.setText(bank.getDayWithdrawLimit() >= 10000
                    ? (String.format(Locale.getDefault(), "%.2f", (bank.getDayWithdrawLimit() / 10000.0f)) + "万")
                    : (bank.getDayWithdrawLimit() + ""));
        }
        // The single withdrawal limit is scaled with NumberFormatUtil.divide instead of
        // String.format, so its decimals follow that helper. The result is computed for every row
        // but used only when the limit is 10000 or more.
        String limit = NumberFormatUtil.divide(String.valueOf(bank.getWithdrawLimit()), String.valueOf(10000.0));

        if (bank.getWithdrawLimit() == -1) {
            hodler.onewithdraw.setText("无限额");
        } else {
            hodler.onewithdraw
                    .setText(bank.getWithdrawLimit() >= 10000 ? (limit + "万") : (bank.getWithdrawLimit() + ""));
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView bankName;
        public TextView onepay;
        public TextView daypay;
        public TextView onewithdraw;
        public ImageView bankImg;
        public TextView daywithdraw;

    }
}
