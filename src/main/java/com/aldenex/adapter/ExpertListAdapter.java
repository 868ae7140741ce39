/*
 * Binds a list of Fund records to expert rows in a list widget. getView inflates a row only when
 * no recycled view is passed in, and caches that row's child views in a ViewHolder stored as the
 * row's tag. It then rewrites every field from the Fund at that position: avatar, shortened name,
 * net value, managed money, drawdown, near and total profit, rating, investment count and creation
 * time. Avatars are loaded through setDraweeController, which builds a resized image request for
 * the row's SimpleDraweeView. The list given to the constructor is stored by reference and read on
 * every call.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.net.Uri;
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
public class ExpertListAdapter extends BaseAdapter {
    /**
     * Rows to show. It may be null, in which case getCount reports zero and getItem returns null.
     */
    List<Fund> datalist;
    /**
     * Used only to get the LayoutInflater for new rows; image sizing uses the parent's context
     * instead.
     */
    private Context mContext;

    public ExpertListAdapter(Context mContext, List<Fund> datalist) {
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
        // The id is the position itself, so it follows the row slot and not the Fund shown in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once. Otherwise the holder saved in the tag is reused, and
        // every field below must be set again so that the previous row's data does not remain.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.item_expert_list, null);

            holder.expert_totalCapital = (TextView) convertView.findViewById(R.id.expert_totalCapital); //净值
            holder.expert_managerCapital = (TextView) convertView.findViewById(R.id.expert_managerCapital);//管理资金
            holder.expert_maxRetreat = (TextView) convertView.findViewById(R.id.expert_maxRetreat);//最大回撒
            holder.expert_name = (TextView) convertView.findViewById(R.id.expert_name);//策略名字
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
            // A value containing "http" is used as a full address. Any other non-null value is
            // treated as a relative path and appended to the site's base address. A null value
            // falls back to the site's default head image.
            if (headImg != null) {
                if (headImg.contains("https") || headImg.contains("http")) {
                    setDraweeController(holder.ivAvatar, headImg, parent.getContext());
                } else {
                    setDraweeController(holder.ivAvatar, "https://www.fundportal.example" + headImg, parent.getContext());
                }
            } else {
                setDraweeController(holder.ivAvatar, "https://www.fundportal.example/web/resources/web/images/headImage/default.jpg", parent.getContext());
            }
            // 名字的长度
            String name = datalist.get(position).getName();
            // Names longer than 6 characters are cut to their first 6 characters plus "...". For
            // example, an 8-character name shows its first 6 characters and the ellipsis.
            holder.expert_name.setText(name.length() > 6 ? name.substring(0, 6) + "..." : name);

        }

        {
            float netValue = (datalist.get(position).getNetValue());
            // Values of 10000 or more are divided by 10000 in NumberFormatUtil and given the 万
            // suffix, so 25000 shows the quotient of 25000 and 10000 followed by 万. Smaller values
            // such as 9999 are only formatted.
            String totalCapital = netValue >= 10000 ? (NumberFormatUtil.divide(String.valueOf(netValue), String.valueOf(10000)) + "万") : NumberFormatUtil.format(String.valueOf(netValue));
            holder.expert_totalCapital.setText(totalCapital);
        }
        {

            float manageMoney = (datalist.get(position).getManageMoney());
            String managerCapital = "";
            // Uses the same 10000 threshold and 万 suffix as the net value above.
            if (manageMoney >= 10000) {
                managerCapital = NumberFormatUtil.divide(String.valueOf(manageMoney), String.valueOf(10000)) + "万";
            } else {
                managerCapital = NumberFormatUtil.format(String.valueOf(manageMoney));
            }
            holder.expert_managerCapital.setText(managerCapital);
        }

        {
            String strRetrear = datalist.get(position).getRetreat() + "";
            // The drawdown is treated as a fraction: it is turned into a string, multiplied by 100
            // in NumberFormatUtil and given a percent sign, so 0.12 is shown as a percentage near
            // 12%.
            holder.expert_maxRetreat.setText(NumberFormatUtil.multiply(strRetrear, "100") + "%");

        }
        {
            holder.expert_monthProfitRate.setText(NumberFormatUtil.multiply(datalist.get(position).getNearProfit() + "", "100") + "%");
            // The CheckedTextView gets one of three states that its drawables can style. Zero
            // disables it, a positive value enables and checks it, and a negative value enables it
            // unchecked. Both calls run for every row because a recycled view keeps its old state.
            holder.expert_monthProfitRate.setEnabled(datalist.get(position).getNearProfit() == 0 ? false : true);
            holder.expert_monthProfitRate.setChecked(datalist.get(position).getNearProfit() > 0 ? true : false);


        }

        {
            // Applies the same three-state rule to the total profit, but on the background view,
            // while the value view only receives the percentage text.
            holder.expert_totalProfitRate_bg.setEnabled(datalist.get(position).getTotalProfit() == 0 ? false : true);
            holder.expert_totalProfitRate_bg.setChecked(datalist.get(position).getTotalProfit() > 0 ? true : false);
            holder.expert_totalProfitRate_value.setText(NumberFormatUtil.multiply(datalist.get(position).getTotalProfit() + "", "100") + "%");

        }
        {

            // The score is divided by 1000 and truncated to whole stars: 4500 gives 4.5 and then
            // 4, and 999 gives 0.
            holder.ratingBar.setRating((int) (datalist.get(position).getScore() / 1000.0F));
        }

        {
            holder.expert_investNum.setText("总投资数：" + datalist.get(position).getInvestNum());
        }

        {
            holder.expert_createTime.setText(DateUtil2.formatDate(datalist.get(position).getCreateTime()));

        }
        return convertView;
    }

    /**
     * Asks the image pipeline to decode the image at 48dp by 48dp, converted to pixels for the
     * given context, instead of at its full size. Passing the view's current controller as the old
     * one lets it be reused when a row is recycled. A null uri passes a null source to the
     * builder, and the attached listener is the base listener with no overrides.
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
     * Holds one row's child views, found once at inflation and kept in the row's tag so that
     * recycled rows skip findViewById.
     */
    static class ViewHolder {
        private SimpleDraweeView ivAvatar;

        public TextView expert_totalCapital;
        public TextView expert_managerCapital;
        public TextView expert_maxRetreat;
        public TextView expert_name;
        public TextView expert_investNum;
        public TextView expert_createTime;
        public CheckedTextView expert_monthProfitRate;
        public CheckedTextView expert_totalProfitRate_bg;
        public CheckedTextView expert_totalProfitRate_value;
        public RatingBar ratingBar;
    }
}
