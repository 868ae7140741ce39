/*
 * Binds Fund records to ranked expert rows in a list widget, each row carrying a rank badge that
 * comes from its position. getView inflates a row only when no recycled view is passed in, and
 * caches its child views in a ViewHolder stored as the row's tag. It then rewrites every field
 * from the Fund at that position: avatar, shortened name, net value, managed money, drawdown,
 * rank, near and total profit, rating, investment count and creation time. Avatars go through
 * setDraweeController, which builds a resized image request. The adapter does no sorting, so ranks
 * follow the order of the list passed to the constructor.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.DensityUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Fund;

import java.util.List;

/**
 * 专家页面 适配器使用
 */
public class ExpertListWithSortAdapter extends BaseAdapter {
    /**
     * Rows in rank order. It may be null, in which case getCount reports zero and getItem returns
     * null.
     */
    private List<Fund> datalist;
    /**
     * Used only to get the LayoutInflater for new rows; colors and image sizes use the parent's
     * context.
     */
    private Context mContext;

    public ExpertListWithSortAdapter(Context mContext, List<Fund> datalist) {
        super();
        this.datalist = datalist;
        this.mContext = mContext;
    }


    @Override
    public int getCount() {
        return datalist == null ? 0 : datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist == null ? null : datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which here is also the rank minus one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for new rows. A recycled row reuses the holder in
        // its tag, and every field below, including the rank badge style, must be reset because
        // the view still shows its previous row.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.item_expert_list_with_sort, null);

            holder.expert_totalCapital = (TextView) convertView.findViewById(R.id.expert_totalCapital); //净值
            holder.expert_managerCapital = (TextView) convertView.findViewById(R.id.expert_managerCapital);//管理资金
            holder.expert_maxRetreat = (TextView) convertView.findViewById(R.id.expert_maxRetreat);//最大回撒

            holder.expert_name = (TextView) convertView.findViewById(R.id.expert_name);//策略名字
            holder.srot_score = (TextView) convertView.findViewById(R.id.srot_score);// 排名
            holder.expert_createTime = (TextView) convertView.findViewById(R.id.expert_createTime);// 创建时间
            holder.expert_investNum = (TextView) convertView.findViewById(R.id.expert_investNum);// 总投资数

            holder.expert_monthProfitRate = (CheckedTextView) convertView.findViewById(R.id.expert_monthProfitRate);//月收益率
            holder.expert_totalProfitRate_bg = (CheckedTextView) convertView.findViewById(R.id.expert_totalProfitRate_bg);//总收益率＝＝按照正负绑定背景和文字
            holder.expert_totalProfitRate_value = (CheckedTextView) convertView.findViewById(R.id.expert_totalProfitRate_value);//总收益率值
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar); // 评分
            holder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar); // 专家头像
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        {
            //头像
            String headImg = datalist.get(position).getHeadImg();
            // A value containing "http" is used as a full address, any other non-null value is
            // appended to the site's base address as a relative path, and null falls back to the
            // site's default head image.
            if(headImg !=null){
                if (headImg.contains("https") || headImg.contains("http")) {
                    setDraweeController(holder.ivAvatar,headImg, parent.getContext());
                } else {
                    setDraweeController(holder.ivAvatar,"https://www.fundportal.example" + headImg, parent.getContext());
                }
            }else {
                setDraweeController(holder.ivAvatar,"https://www.fundportal.example"+"/web/resources/web/images/headImage/default.jpg", parent.getContext());
            }
            // 名字的长度
            String name = datalist.get(position).getName();
            // Names longer than 6 characters are cut to their first 6 characters plus "...", so a
            // 10-character name shows 6 characters and the ellipsis.
            holder.expert_name.setText(name.length() > 6 ? name.substring(0, 6) + "..." : name);
        }

        {
            float netValue = (datalist.get(position).getNetValue());
            // Values of 10000 or more are divided by 10000 in NumberFormatUtil and given the 万
            // suffix, so 25000 shows the quotient of 25000 and 10000 followed by 万. Values below
            // 10000 are only formatted.
            String totalCapital = netValue >= 10000 ? (NumberFormatUtil.divide(String.valueOf(netValue), String.valueOf(10000)) + "万") : NumberFormatUtil.format(String.valueOf(netValue));
            holder.expert_totalCapital.setText(totalCapital);
        }
        {

            float manageMoney = (datalist.get(position).getManageMoney());
            String managerCapital = "";
            // Uses the same 10000 threshold and 万 suffix as the net value.
            if (manageMoney >= 10000) {
                managerCapital = NumberFormatUtil.divide(String.valueOf(manageMoney), String.valueOf(10000)) + "万";
            } else {
                managerCapital = NumberFormatUtil.format(String.valueOf(manageMoney));
            }
            holder.expert_managerCapital.setText(managerCapital);
        }

        {
            String strRetrear = datalist.get(position).getRetreat() + "";
            // The drawdown is treated as a fraction, multiplied by 100 as a string in
            // NumberFormatUtil and given a percent sign, so 0.12 is shown as a percentage near
            // 12%.
            holder.expert_maxRetreat.setText(NumberFormatUtil.multiply(strRetrear, "100") + "%");
        }
        {
            // The badge style depends only on the position, never on a Fund field. Positions 0, 1
            // and 2 each get their own background with white text, and every later row gets the
            // common background with red text. Each branch sets both background and color so that
            // a recycled top-three view loses its style when it moves lower.
            switch (position){
                case 0:
                    holder.srot_score.setBackgroundResource(R.drawable.expert_sort_text_one);
                    holder.srot_score.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                    break;
                case 1:
                    holder.srot_score.setBackgroundResource(R.drawable.expert_sort_text_two);
                    holder.srot_score.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                    break;
                case 2:
                    holder.srot_score.setBackgroundResource(R.drawable.expert_sort_text_three);
                    holder.srot_score.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                    break;
                default:
                    holder.srot_score.setBackgroundResource(R.drawable.expert_sort_text);
                    holder.srot_score.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.red));
                    break;
            }
            // The shown rank is one-based, so position 0 shows "1" and position 4 shows "5".
            holder.srot_score.setText((position+1)+"");

        }
        {
            holder.expert_monthProfitRate.setText(NumberFormatUtil.multiply(datalist.get(position).getNearProfit() + "", "100") + "%");
            // Gives the CheckedTextView one of three states: zero disables it, a positive value
            // enables and checks it, and a negative value enables it unchecked.
            holder.expert_monthProfitRate.setEnabled(datalist.get(position).getNearProfit() == 0 ? false : true);
            holder.expert_monthProfitRate.setChecked(datalist.get(position).getNearProfit() > 0 ? true : false);
        }

        {
            // Applies the same three-state rule to the total profit on the background view; the
            // value view only gets the percentage text.
            holder.expert_totalProfitRate_bg.setEnabled(datalist.get(position).getTotalProfit() == 0 ? false : true);
            holder.expert_totalProfitRate_bg.setChecked(datalist.get(position).getTotalProfit() > 0 ? true : false);
            holder.expert_totalProfitRate_value.setText(NumberFormatUtil.multiply(datalist.get(position).getTotalProfit() + "", "100") + "%");
        }
        {

            // Divides the score by 1000 and truncates it to whole stars, so 4500 gives 4 and 999
            // gives 0.
            holder.ratingBar.setRating((int) (datalist.get(position).getScore() / 1000.0F));
        }

        {
            holder.expert_investNum.setText("总投资数：" + datalist.get(position).getInvestNum());
        }

        {
            // DateUtil2 turns the creation time into display text.
            holder.expert_createTime.setText(DateUtil2.formatDate(datalist.get(position).getCreateTime()));

        }
        return convertView;
    }

    /**
     * Requests the image decoded at 48dp by 48dp, converted to pixels for the given context. The
     * view's current controller is passed as the old one so it can be reused on recycled rows. A
     * null uri passes a null source to the builder.
     */
    private void setDraweeController(DraweeView draweeView, String uri, Context mContext) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri != null ? Uri.parse(uri) : null)
                .setResizeOptions(new ResizeOptions(DensityUtil.dip2px(mContext, 48), DensityUtil.dip2px(mContext, 48)))
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController());
        DraweeController controller = builder
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build();
        draweeView.setController(controller);
    }

    /**
     * Holds one row's child views, found once at inflation and stored as the row's tag.
     */
    static class ViewHolder {
        private SimpleDraweeView ivAvatar;

        public TextView expert_totalCapital;
        public TextView expert_managerCapital;
        public TextView expert_maxRetreat;
        public TextView expert_name;
        public TextView srot_score;
        public TextView expert_investNum;
        public TextView expert_createTime;

        public CheckedTextView expert_monthProfitRate;
        public CheckedTextView expert_totalProfitRate_bg;
        public CheckedTextView expert_totalProfitRate_value;
        public RatingBar ratingBar;


    }
}
