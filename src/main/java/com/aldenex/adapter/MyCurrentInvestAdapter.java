/*
 * Binds a list of current investment records to list rows, reusing inflated rows through a
 * ViewHolder stored in each row's tag. For each row, getView works out profit or loss from the
 * record's net value and initial money. It then formats amounts and rates, loads the fund image
 * and wires three controls: add investment opens AddNewInvestActivity, the performance icon posts
 * the record id on the default EventBus, and the divest button's label, background and click
 * action are chosen from the record's kind and status strings. The adapter keeps the caller's list
 * itself, not a copy, and reads it on every call.
 */
package com.aldenex.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybetor.app.R;
import com.aldenex.activity.AddNewInvestActivity;
import com.aldenex.activity.DevestDetailActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.dialoglib.view.StyledDialog;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.InvestRecord;

import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * 功能：投资的基金列表适配器
 */
public class MyCurrentInvestAdapter extends BaseAdapter {
    /**
     * The caller's list, read by every count, item and view request; it must not be null.
     */
    List<InvestRecord> data;

    public MyCurrentInvestAdapter(List<InvestRecord> data) {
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
        // Row ids are simply positions, so they do not follow a record when the list changes order
        // or size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a new row is inflated; a recycled row already
        // carries its holder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_mycurrent_invest, null);
            holder.name = (TextView) convertView.findViewById(R.id.mCurrentInvest_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.mCurrentInvest_item_time);
            holder.investValue = (TextView) convertView.findViewById(R.id.mCurrentInvest_item_investAmount);
            holder.gainOrloss= (CheckedTextView) convertView.findViewById(R.id.mCurrentInvest_item_gainOrLoss);
            holder.commission = (TextView) convertView.findViewById(R.id.mCurrentInvest_item_commission);
            holder.addInvest = (TextView) convertView.findViewById(R.id.mCurrentInvest_item_btnAdd);
            holder.disinvest = (TextView) convertView.findViewById(R.id.mCurrentInvest_item_btnCancel);
            holder.gainOrlossRate = (CheckedTextView) convertView.findViewById(R.id.mCurrentInvest_item_gainOrLossRate);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.mCurrentInvest_item_ratingBar);
            holder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.mCurrentInvest_item_ivAvatar);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mCurrentInvest_item_progressbar);
            holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.mCurrentInvest_item_progressbar1);
            holder.look_cur_value = (ImageView) convertView.findViewById(R.id.look_cur_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InvestRecord record = data.get(position);
        // The net value arrives as a string; Float.parseFloat throws on null or non-numeric text,
        // which fails the whole row.
        float netValue = Float.parseFloat(record.getNetValue());
        float initMoney = record.getInitMoney();
        // Both values must be non-zero before profit is computed, which also keeps the rate below
        // from dividing by zero. Example: net value "1100" and initial money 1000 give gain 100
        // and gain rate 0.1; a zero on either side gives 0 for both.
        float gain = netValue != 0 && initMoney != 0 ? netValue - initMoney : 0.00f; // 盈亏额
        float gainRate = netValue != 0 && initMoney != 0 ? gain / initMoney : 0.00f; // 盈亏率
        /**
         * 基金信息
         */
        holder.name.setText(record.getProductName());
        // The score is divided by 1000 before it becomes the star rating, so a score of 3500 shows
        // 3.5 stars.
        holder.ratingBar.setRating((float) (record.getScore() / 1000.0));
        holder.time.setText(DateUtil2.formatDate(record.getInvestTime()));
        // A path containing "http" is used as it is, any other path is appended to the site's base
        // address, and a null path falls back to a default head image.
        if (record.getProductPic() != null) {
            if (record.getProductPic().contains("https") || record.getProductPic().contains("http")) {
                holder.ivAvatar.setImageURI(record.getProductPic());
            } else {
                holder.ivAvatar.setImageURI("https://www.fundsite.example" + record.getProductPic());
            }
        } else {
            holder.ivAvatar.setImageURI("https://www.fundsite.example/web/resources/web/images/headImage/default.jpg");
        }
        // 投资额
        float investAmount = record.getMoney();
        // Amounts of 10000 or more go through formatWan with 10000 as the divisor and get a 万
        // suffix; smaller amounts go through formatMoney.
        holder.investValue.setText(investAmount >= 10000 ? NumberFormatUtil.formatWan(String.valueOf(investAmount), String.valueOf(10000))+"万":NumberFormatUtil.formatMoney(String.valueOf(investAmount)));
        // 盈亏金额
        holder.gainOrloss.setChecked(gain > 0); // 盈利金额颜色不一样
        // Checked marks profit and enabled marks a non-zero result, so the layout can style
        // profit, loss and zero apart: a loss is enabled but unchecked, and zero is disabled.
        holder.gainOrloss.setEnabled(gain != 0);
        // The text comes from formatDifference on the raw net value string and initial money, not
        // from the guarded float gain that drives the checked and enabled states.
        holder.gainOrloss.setText(NumberFormatUtil.formatDifference(record.getNetValue(),String.valueOf(record.getInitMoney())));
        // 盈亏率
        holder.gainOrlossRate.setChecked(gainRate > 0); // 盈利率颜色不一样
        holder.gainOrlossRate.setEnabled(gainRate != 0);
        // A rate of 0.1 prints as 10.00%; Locale.getDefault decides the decimal separator.
        holder.gainOrlossRate.setText(String.format(Locale.getDefault(), "%.2f%%", gainRate * 100));
        // 佣金率
        holder.commission.setText(String.format(Locale.getDefault(), "%.2f%%", record.getCommission() * 100));
        // A zero or positive rate fills progressBar and a negative one fills progressBar1, hiding
        // the other so a recycled row never shows both. Progress is the whole-number percent: a
        // rate of -0.235 gives 23, and ProgressBar clamps anything above its maximum.
        if (gainRate >=0 ) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar1.setVisibility(View.GONE);
            holder.progressBar.setProgress((int) Math.abs(gainRate*100));
        }else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar1.setVisibility(View.VISIBLE);
            holder.progressBar1.setProgress((int) Math.abs(gainRate*100));
        }
        /**
         * 追加投资按钮点击事件
         */
        holder.addInvest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The parent captured from getView supplies the context that starts the screen,
                // with the fund id and name as extras.
                Intent intent = new Intent(parent.getContext(),AddNewInvestActivity.class);
                intent.putExtra("fundid",record.getProductId());
                intent.putExtra("fundName",record.getProductName());
                parent.getContext().startActivity(intent);
            }
        });
        /**
         * 基金业绩点击事件
         */
        holder.look_cur_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A kind "2" record with status "2", the pending-divest case below, ignores the
                // tap; every other record posts its id under the tag
                // REQUEST_CODE_SHOW_INVEST_VALUE_CUR for whichever subscriber listens for it.
                if ("2".equals(record.getKind()) && "2".equals(record.getSta())) {

                } else {
                    long investId = record.getId();
                    //查看收益
                    EventBus.getDefault().post(investId, "REQUEST_CODE_SHOW_INVEST_VALUE_CUR");
                }
            }
        });
        /**
         * 撤销投资按钮点击事件
         */
        if ("0".equals(record.getKind())) {
            // Kind "0" keeps the divest label but greys the button, and a tap only opens a dialog
            // saying this investment cannot be divested.
            holder.disinvest.setText("撤资");
            holder.disinvest.setBackgroundResource(R.drawable.btn_add_gray);
            holder.disinvest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The first dialog button, offering customer service, triggers onFirst;
                    // onSecond adds no action of its own.
                    StyledDialog.buildIosAlertVertical(parent.getContext(), "温馨提示",
                            "该笔为计算微基金总盈利率指标的投资不可以撤资\n", "有疑问,联系客服:400-000-0000", "知道了", new DialogActionListener() {
                        @Override
                        public void onFirst() {
                            // ACTION_DIAL opens the dialer with the service number filled in; the
                            // user still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:400-000-0000");
                            intent.setData(data);
                            parent.getContext().startActivity(intent);
                        }

                        @Override
                        public void onSecond() {
                        }
                    }).show();

                }
            });
        } else if ("2".equals(record.getKind())) {
            // Kind "2" records split by status: "2" shows a pending-divest dialog, "0" shows a
            // pending-investment dialog giving the trading times when it takes effect, and any
            // other status lets the user divest.
            if ("2".equals(record.getSta())) {
                holder.disinvest.setText("撤资中");
                holder.disinvest.setBackgroundResource(R.drawable.btn_add_gray);
                holder.disinvest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        StyledDialog.buildIosAlertVertical(parent.getContext(), "温馨提示",
                                "该笔投资已提交申请撤资,请下拉刷新界面", "有疑问,联系客服:400-000-0000", "知道了", new DialogActionListener() {
                            @Override
                            public void onFirst() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:400-000-0000");
                                intent.setData(data);
                                parent.getContext().startActivity(intent);
                            }

                            @Override
                            public void onSecond() {
                            }
                        }).show();

                    }
                });
            } else if ("0".equals(record.getSta())) {
                holder.disinvest.setText("投资中");
                // This is the only branch that uses the blue background.
                holder.disinvest.setBackgroundResource(R.drawable.btn_add_blue);
                holder.disinvest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        StyledDialog.buildIosAlertVertical(parent.getContext(), "温馨提示",
                                "该笔投资已提交,在交易时刻生效(交易日9:25前投资,投资在9:25生效进入微基金;交易日11:30-13:00之间投资,投资在13:00生效进入微基金)\n", "有疑问,联系客服:400-000-0000", "知道了", new DialogActionListener() {
                            @Override
                            public void onFirst() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:400-000-0000");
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
                holder.disinvest.setText("撤资");
                holder.disinvest.setBackgroundResource(R.drawable.btn_add_investment);
                holder.disinvest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this branch leads to divesting. The whole record travels as the
                        // investRecord extra, so InvestRecord must be Parcelable or Serializable
                        // for putExtra to accept it.
                        Intent intent = new Intent(parent.getContext(), DevestDetailActivity.class);
                        intent.putExtra("investRecord", record);
                        parent.getContext().startActivity(intent);
                    }
                });
            }
        } else {
            // Any other kind shows a grey divest button that does nothing.
            holder.disinvest.setText("撤资");
            holder.disinvest.setBackgroundResource(R.drawable.btn_add_gray);
            // Clearing the listener matters because the row may be recycled from one whose button
            // opened a dialog or the detail screen.
            holder.disinvest.setOnClickListener(null);
        }
        return convertView;
    }


    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView investValue;
        public CheckedTextView gainOrloss;
        public TextView commission;
        public TextView addInvest;
        public TextView disinvest;
        public CheckedTextView gainOrlossRate;
        public RatingBar ratingBar;
        public ProgressBar progressBar;
        /**
         * Shown instead of progressBar when the gain rate is negative.
         */
        public ProgressBar progressBar1;
        public SimpleDraweeView ivAvatar; //基金头像
        public ImageView look_cur_value;//基金业绩
    }
}
