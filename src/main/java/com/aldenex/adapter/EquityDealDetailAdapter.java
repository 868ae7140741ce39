package com.aldenex.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.EquityDealDetail;
import com.aldenex.vo.EquityOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Lists equity orders (current or history). Tapping a row asks the callback to load the order's
 * fills; they arrive under PATH_GET_EQUITY_DEALDETAIL and show below that row. At most one row is
 * open; tapping it again closes it. Current orders (isHistory false) also get a cancel button that
 * posts the order under EQUITY_CURRDELEGATE_CANCEL.
 */
public class EquityDealDetailAdapter extends BaseAdapter {
    public static final String PATH_GET_EQUITY_DEALDETAIL = "PATH_GET_EQUITY_DEALDETAIL";

    List<EquityOrder> data;
    private CurPositionCallback callback;
    private boolean isHistory;
    /**
     * The open row's position, if any. Callers clear it together with temps.
     */
    public Set<Integer> temp = new HashSet<>();
    /**
     * The open row's position, or -1.
     */
    public int temps = -1;
    /**
     * Row whose fills this adapter asked for. Both delegate lists get the fills posted under the
     * same tag, so each opens only the row it asked for.
     */
    private int requested = -1;
    private List<EquityDealDetail> detailData = new ArrayList<>();
    private int observerCount;
    private boolean registered;

    public EquityDealDetailAdapter(List<EquityOrder> data, CurPositionCallback callback, boolean isHistory) {
        this.data = data;
        this.callback = callback;
        this.isHistory = isHistory;
        EventBus.getDefault().register(this);
        registered = true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        observerCount--;
        if (observerCount == 0 && registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_equity_deal_detail, null);
            holder = new ViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.equity_deal_detail_id);
            holder.time1 = (TextView) convertView.findViewById(R.id.equity_deal_detail_time1);
            holder.time2 = (TextView) convertView.findViewById(R.id.equity_deal_detail_time2);
            holder.cat = (TextView) convertView.findViewById(R.id.equity_deal_detail_cat);
            holder.price = (TextView) convertView.findViewById(R.id.equity_deal_detail_price);
            holder.num = (TextView) convertView.findViewById(R.id.equity_deal_detail_num);
            holder.status = (TextView) convertView.findViewById(R.id.equity_deal_detail_status);
            holder.btnCancel = (TextView) convertView.findViewById(R.id.equity_deal_detail_btnCancel);
            holder.llDetail = (LinearLayout) convertView.findViewById(R.id.equity_deal_detail_llDetail);
            holder.btnCancel.setVisibility(isHistory ? View.GONE : View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EquityOrder order = data.get(position);
        holder.id.setText(order.getId() + "");
        String[] time = DateUtil2.formatDateTime(order.getCreateTime()).trim().split(" ");
        holder.time1.setText(time[0]);
        holder.time2.setText(time.length > 1 ? time[1] : "");
        holder.cat.setText(order.isBuy() ? "买入" : "卖出");
        holder.price.setText(String.format(Locale.getDefault(), "%.2f", order.getPrice()));
        holder.num.setText(String.format(Locale.getDefault(), "%d", order.getNum()));
        holder.status.setText(statusText(order));
        if (!isHistory) {
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(order, EquityCurrentDelegateAdapter.EQUITY_CURRDELEGATE_CANCEL);
                }
            });
        }
        if (temp.contains(position)) {
            EquityDetailAdapter.fillDetails(holder.llDetail, detailData);
            holder.llDetail.setVisibility(View.VISIBLE);
        } else {
            holder.llDetail.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (temps == position) {
                    temp.clear();
                    temps = -1;
                    notifyDataSetChanged();
                } else {
                    requested = position;
                    callback.setCurPosition(order.getId(), position, true);
                }
            }
        });
        return convertView;
    }

    /**
     * For example num 100: trade 100 gives 已成交, cancel 100 已撤单, trade 40 and cancel 60 部撤,
     * nothing yet 委托中, trade 40 only 部成.
     */
    private String statusText(EquityOrder order) {
        if (order.getNum() == order.getTradeNum()) {
            return "已成交";
        } else if (order.getNum() == order.getCancelNum()) {
            return "已撤单";
        } else if (order.getCancelNum() > 0 && order.getTradeNum() > 0 && order.getCancelNum() + order.getTradeNum() == order.getNum()) {
            return "部撤";
        } else if (order.getTradeNum() == 0) {
            return "委托中";
        }
        return "部成";
    }

    /**
     * Expects "position" (Integer) and "orderlist" (the fills).
     */
    @Subscriber(tag = PATH_GET_EQUITY_DEALDETAIL)
    public void getDealDetail(Map<String, Object> map) {
        int curPos = (Integer) map.get("position");
        if (curPos != requested) {
            return;
        }
        requested = -1;
        detailData = (List<EquityDealDetail>) map.get("orderlist");
        temp.clear();
        temp.add(curPos);
        temps = curPos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView id;
        TextView time1;
        TextView time2;
        TextView cat;
        TextView price;
        TextView num;
        TextView status;
        TextView btnCancel;
        LinearLayout llDetail;
    }

    public interface CurPositionCallback {
        /**
         * Asks to load the fills of order tradeId shown at position; this adapter always passes
         * true for isSelected.
         */
        void setCurPosition(long tradeId, int position, boolean isSelected);
    }
}
