/*
 * Binds divested investment records to list rows, reusing rows through a ViewHolder kept in each
 * row's tag. For each row it compares the money left at divest time with the money invested. It
 * shows that result as an amount and a percent with checked and enabled states and fills one of
 * two progress bars. It also prints the divest date and time. The rows carry no click handlers.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.InvestRecord;

import java.util.List;
import java.util.Locale;

/**
 * 功能：投资的基金列表适配器
 */
public class MyHistoryInvestAdapter extends BaseAdapter {
    List<InvestRecord> data;

    public MyHistoryInvestAdapter(List<InvestRecord> data) {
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
        ViewHolder holder = null;
        // Child views are looked up only when a new row is inflated; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_myhistory_invest, null);
            holder.name = (TextView) convertView.findViewById(R.id.mHistoryInvest_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.mHistoryInvest_item_time);
            holder.investValue = (TextView) convertView.findViewById(R.id.mHistoryInvest_item_investAmount);
            holder.gainOrloss= (CheckedTextView) convertView.findViewById(R.id.mHistoryInvest_item_gainOrLoss);
            holder.commission = (TextView) convertView.findViewById(R.id.mHistoryInvest_item_commission);
            holder.tvDivestTime = (TextView) convertView.findViewById(R.id.mHistoryInvest_item_tvDivest);
            holder.gainOrlossRate = (CheckedTextView) convertView.findViewById(R.id.mHistoryInvest_item_gainOrLossRate);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.mHistoryInvest_item_ratingBar);
            holder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.mHistoryInvest_item_ivAvatar);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mHistoryInvest_item_progressbar);
            holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.mHistoryInvest_item_progressbar1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvestRecord record = data.get(position);
        float leaveMoney = record.getLeaveMoney();
        float investedMoney = record.getMoney();
        // Profit needs both the left money and the invested money to be non-zero; otherwise gain
        // and rate are 0, which also avoids dividing by zero. Example: 900 left of 1000 invested
        // gives gain -100 and rate -0.1.
        float gain = leaveMoney != 0 && investedMoney != 0 ? leaveMoney - investedMoney : 0.00f; // 盈亏额
        float gainRate = leaveMoney != 0 && investedMoney != 0 ? gain / investedMoney : 0.00f; // 盈亏率
        /**
         * 基金信息
         */
        holder.name.setText(record.getProductName());
        // The score is divided by 1000 before it becomes the star rating, so 3500 shows 3.5 stars.
        holder.ratingBar.setRating((float) (record.getScore()/1000.0));
        holder.time.setText(DateUtil2.formatDate(record.getInvestTime()));
        // A path containing "http" is used as it is, any other path is appended to the site's base
        // address, and a null path falls back to a default head image.
        if (record.getProductPic()!=null){
            if (record.getProductPic().contains("https")||record.getProductPic().contains("http")){
                holder.ivAvatar.setImageURI(record.getProductPic());
            }else {
                holder.ivAvatar.setImageURI("https://www.fundsite.example"+record.getProductPic());
            }
        }else {
            holder.ivAvatar.setImageURI("https://www.fundsite.example/web/resources/web/images/headImage/default.jpg");
        }
        // 投资额
        float investAmount = record.getMoney();
        // Amounts of 10000 or more go through formatWan with 10000 as the divisor and get a 万
        // suffix; smaller amounts go through formatMoney.
        holder.investValue.setText(investAmount >= 10000 ? NumberFormatUtil.formatWan(String.valueOf(investAmount), String.valueOf(10000))+"万":NumberFormatUtil.formatMoney(String.valueOf(investAmount)));
        // 盈亏金额
        holder.gainOrloss.setChecked(gain > 0); // 盈利金额颜色不一样
        // With the -100 example the amount is enabled but unchecked, marking a loss; a zero gain
        // disables it.
        holder.gainOrloss.setEnabled(gain != 0);
        // The amount is printed straight from the guarded float gain with two decimals, so the
        // example shows -100.00.
        holder.gainOrloss.setText(String.format(Locale.getDefault(), "%.2f", gain));
        // 盈亏率
        holder.gainOrlossRate.setChecked(gainRate > 0); // 盈利率颜色不一样
        holder.gainOrlossRate.setEnabled(gainRate != 0);
        // A rate of -0.1 prints as -10.00%.
        holder.gainOrlossRate.setText(String.format(Locale.getDefault(), "%.2f%%", gainRate * 100));
        // 佣金率
        holder.commission.setText(String.format(Locale.getDefault(), "%.2f%%", record.getCommission() * 100));
        // A zero or positive rate fills progressBar and a negative one fills progressBar1, hiding
        // the other so a recycled row never shows both. The -0.1 example shows 10 on progressBar1.
        if (gainRate >=0 ) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar1.setVisibility(View.GONE);
            holder.progressBar.setProgress((int) Math.abs(gainRate*100));
        }else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar1.setVisibility(View.VISIBLE);
            holder.progressBar1.setProgress((int) Math.abs(gainRate*100));
        }
        // The formatted leave time must be at least 11 characters long, or the substring calls
        // below throw StringIndexOutOfBoundsException.
        String leaveTime = DateUtil2.formatDateTime(record.getLeaveTime());
        // Takes characters 5 to 9 and everything from index 11 of the formatted leave time, each
        // on its own line, followed by 撤资.
        holder.tvDivestTime.setText(leaveTime.substring(5,10)+"\n"+leaveTime.substring(11)+"\n撤资");
        return convertView;
    }


    /**
     * Holds the child views found once per inflated row, so rebinding skips findViewById.
     */
    static class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView investValue;
        public CheckedTextView gainOrloss;
        public TextView commission;
        public CheckedTextView gainOrlossRate;
        public RatingBar ratingBar;
        public ProgressBar progressBar;
        /**
         * Shown instead of progressBar when the gain rate is negative.
         */
        public ProgressBar progressBar1;
        public SimpleDraweeView ivAvatar; //基金头像
        public TextView tvDivestTime;
    }
}
