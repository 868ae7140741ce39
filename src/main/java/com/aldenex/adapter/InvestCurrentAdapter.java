/*
 * Binds a list of InvestRecord objects to rows of an AdapterView for current investments,
 * inflating item_invest_current only when no recycled row is offered and caching its child views
 * in a ViewHondler tag. For each row getView derives gain and rate from the record's net value and
 * initial money, then formats the amount, the profit, the percentage and the split date and time.
 * It then sets up a single action button. The button is shown only when the record's member id
 * matches the user id from UserInfo, and the record's kind and status strings choose its text,
 * background and click behaviour: an information dialog with a dial action, or opening
 * DevestDetailActivity.
 */
package com.aldenex.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.activity.DevestDetailActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.dialoglib.view.StyledDialog;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.InvestRecord;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

public class InvestCurrentAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, not a copy, so it must not be null
     * (getCount calls size on it), and later changes to it are read directly by every method here.
     */
    private List<InvestRecord> data;

    public InvestCurrentAdapter(List<InvestRecord> data) {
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
        // The row position doubles as the id, so ids do not follow a record if the list is
        // reordered.
        return position;
    }

    /**
     * Kept in the row's tag so findViewById runs only when a row is first inflated, not on every
     * rebind.
     */
    static class ViewHondler {
        TextView name;
        TextView moneyValue;
        CheckedTextView gainOrLoss;
        CheckedTextView rate;
        TextView investTime0;
        TextView investTime1;
        TextView cancalInvest;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHondler hondler;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_invest_current, null);
            hondler = new ViewHondler();
            hondler.name = (TextView) convertView.findViewById(R.id.investCurrent_item_name);
            hondler.investTime0 = (TextView) convertView.findViewById(R.id.investCurrent_item_time_0);
            hondler.investTime1 = (TextView) convertView.findViewById(R.id.investCurrent_item_time_1);
            hondler.moneyValue = (TextView) convertView.findViewById(R.id.investCurrent_item_value);
            hondler.gainOrLoss = (CheckedTextView) convertView.findViewById(R.id.investCurrent_item_gainOrloss);
            hondler.rate = (CheckedTextView) convertView.findViewById(R.id.investCurrent_item_rate);
            hondler.cancalInvest = (TextView) convertView.findViewById(R.id.investCurrent_item_btnCancel);
            // Hidden at creation, but every path of the ownership check below sets visibility
            // again, so a recycled row never keeps a previous row's button state.
            hondler.cancalInvest.setVisibility(View.GONE);

            convertView.setTag(hondler);
        } else {
            hondler = (ViewHondler) convertView.getTag();
        }

        final InvestRecord investRecord = data.get(position);
        final String netValue = investRecord.getNetValue();
        // netValue is a string and must parse as a float, otherwise parseFloat throws a
        // NumberFormatException and the row cannot be drawn.
        float value = Float.parseFloat(netValue);
        float money = investRecord.getMoney();
        float initMoney = investRecord.getInitMoney();

        float gain = 0;
        float rate = 0;
        // A zero net value or zero initial money yields zero gain and rate, which also avoids
        // dividing by zero. Example: net value 1200 on initial money 1000 gives gain 200 and rate
        // 0.2, which is shown as 20.00%.
        if ((value == 0.f) || (initMoney == 0.f)) {
            gain = 0;
            rate = 0;
        } else {
            gain = value - initMoney;
            rate = gain / initMoney;
        }

        final String name = StringEscapeUtils.unescapeHtml((investRecord.getNickname()));
        hondler.name.setText(name);
        // Amounts of 10000 or more are divided by 10000 through NumberFormatUtil and suffixed with
        // the ten-thousand unit 万; smaller amounts go through NumberFormatUtil.format.
        hondler.moneyValue.setText(money >= 10000.f ? NumberFormatUtil.divide(String.valueOf(money), String.valueOf(10000)) + "万" : NumberFormatUtil.format(String.valueOf(money)));
        // The checked and enabled flags give three states: a positive gain is checked, a negative
        // gain is unchecked but enabled, and zero is disabled. The text shown comes from
        // NumberFormatUtil.formatProfit on the raw net value string and initial money, not from
        // the gain computed here.
        hondler.gainOrLoss.setChecked(gain > 0);
        hondler.gainOrLoss.setEnabled(!(gain == 0));
        hondler.gainOrLoss.setText(NumberFormatUtil.formatProfit(netValue, String.valueOf(initMoney)));
        hondler.rate.setChecked(rate > 0);
        hondler.rate.setEnabled(!(rate == 0));
        // Rate is a fraction, so it is multiplied by 100, and %% prints a literal percent sign;
        // the default locale decides the decimal separator.
        hondler.rate.setText(String.format(Locale.getDefault(), "%.2f%%", rate * 100));
        final String investTimeStr = DateUtil2.format(investRecord.getInvestTime());
        // The formatted time must have a space between the date and the time, otherwise index 1
        // does not exist and the lookup throws.
        hondler.investTime0.setText(investTimeStr.trim().split(" ")[0]);
        hondler.investTime1.setText(investTimeStr.trim().split(" ")[1]);
        // Only the current user's own investments show the action button
        if (investRecord.getMemberId() != UserInfo.getInstance().getUserId()) {
            hondler.cancalInvest.setVisibility(View.GONE);
        } else {
            hondler.cancalInvest.setVisibility(View.VISIBLE);
            // For kind "0" the button is grey and opens only an information dialog; nothing in
            // this branch leads to a withdrawal screen.
            if ("0".equals(investRecord.getKind())) {
                hondler.cancalInvest.setText("撤资");
                hondler.cancalInvest.setBackgroundResource(R.drawable.btn_add_gray);
                hondler.cancalInvest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onFirst starts an ACTION_DIAL intent, which opens the dialer with the
                        // number filled in rather than placing the call; onSecond has no action.
                        StyledDialog.buildIosAlertVertical(parent.getContext(), "温馨提示", "该笔为计算微基金总盈利率指标的投资不可以撤资\n", "有疑问,联系客服:400-555-0100", "知道了", new DialogActionListener() {
                            @Override
                            public void onFirst() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:400-555-0100");
                                intent.setData(data);
                                parent.getContext().startActivity(intent);
                            }

                            @Override
                            public void onSecond() {

                            }
                        }).show();
                    }
                });
            } else if ("2".equals(investRecord.getKind())) {
                // Kind "2" branches on status: statuses "2" and "0" get a grey or blue button with
                // an information dialog only, and any other status gets the button that opens the
                // withdrawal screen.
                if ("2".equals(investRecord.getSta())) {
                    hondler.cancalInvest.setText("撤资中");
                    hondler.cancalInvest.setBackgroundResource(R.drawable.btn_add_gray);
                    hondler.cancalInvest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StyledDialog.buildIosAlertVertical(parent.getContext(), "温馨提示", "该笔投资已提交申请撤资,请下拉刷新界面", "有疑问,联系客服:400-555-0100", "知道了", new DialogActionListener() {
                                @Override
                                public void onFirst() {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:400-555-0100");
                                    intent.setData(data);
                                    parent.getContext().startActivity(intent);
                                }

                                @Override
                                public void onSecond() {

                                }
                            }).show();
                        }
                    });
                } else if ("0".equals(investRecord.getSta())) {
                    hondler.cancalInvest.setText("投资中");
                    hondler.cancalInvest.setBackgroundResource(R.drawable.btn_add_blue);
                    hondler.cancalInvest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StyledDialog.buildIosAlertVertical(parent.getContext(), "温馨提示", "该笔投资已提交,在交易时刻生效(交易日9:25前投资,投资在9:25生效进入微基金;" +
                                    "交易日11:30-13:00之间投资,投资在13:00生效进入微基金)\n", "有疑问,联系客服:400-555-0100", "知道了", new DialogActionListener() {
                                @Override
                                public void onFirst() {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    Uri data = Uri.parse("tel:400-555-0100");
                                    intent.setData(data);
                                    parent.getContext().startActivity(intent);
                                }

                                @Override
                                public void onSecond() {

                                }
                            }).show();
                        }
                    });
                } else {
                    // The record is passed whole to DevestDetailActivity under the key
                    // investRecord, so InvestRecord has to be a type that putExtra accepts.
                    hondler.cancalInvest.setText("撤资");
                    hondler.cancalInvest.setBackgroundResource(R.drawable.btn_add_investment);
                    hondler.cancalInvest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), DevestDetailActivity.class);
                            intent.putExtra("investRecord", investRecord);
                            parent.getContext().startActivity(intent);
                        }
                    });
                }


            } else {
                // Kinds other than "0" and "2" hide the button even for the owner.
                hondler.cancalInvest.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
