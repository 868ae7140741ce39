/*
 * Lists fill records whose rows expand to show a per-fill breakdown in a nested ListView. Every
 * row's nested list is fed by one shared StockDetailLvAdapter over the shared detaildata list.
 * Tapping a row other than the last one loaded calls PositionCallback.setCurPosition. The loaded
 * entries come back through EventBus under PATH_GET_STOCKDEALDETAIL into getStockOrders, which
 * refills detaildata, sizes the nested list, marks that row open and rebinds. The adapter
 * registers with EventBus in its constructor, unregisters when its last DataSetObserver detaches,
 * and registers again when an observer attaches.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.DensityUtil;
import com.aldenex.vo.StockDealDetail;
import com.aldenex.vo.StockOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class StockDealDetailAdapter extends BaseAdapter {
    List<StockOrder> data;
    private PositionCallback calBack;
    /**
     * The positions whose detail panel is open. Both getStockOrders and the click handler clear it
     * before adding, so it never holds more than one position.
     */
    public Set<Integer> temp = new HashSet<>();
    public static final String PATH_GET_STOCKDEALDETAIL = "PATH_GET_STOCKDEALDETAIL";
    /**
     * The position whose details were last loaded or toggled. At -1 no position matches, so the
     * first tap always goes to the callback.
     */
    private int temps = -1;
    /**
     * Shared by reference with adapterChild. getStockOrders refills this same list so the child
     * sees the new entries.
     */
    List<StockDealDetail> detaildata = new ArrayList<>();
    /**
     * The header most recently inflated in getView. Only rows created from scratch inflate one.
     */
    private View headView;
    private final StockDetailLvAdapter adapterChild;
    //控件子项的高度
    private LinearLayout.LayoutParams itemparam;
    private int itemcount;
    private Context con;
    /**
     * The number of attached DataSetObservers. When it drops to zero, the adapter unregisters from
     * EventBus.
     */
    private int observerCount;
    /**
     * Tracks whether this adapter is currently registered with EventBus, so it is neither
     * registered twice nor unregistered twice.
     */
    private boolean registered;


    public StockDealDetailAdapter(List<StockOrder> data, PositionCallback calBack, Context context) {
        this.calBack = calBack;
        // Registration starts here, before any list attaches, so events can arrive as soon as the
        // adapter exists.
        EventBus.getDefault().register(this);
        registered = true;
        adapterChild = new StockDetailLvAdapter(detaildata);
        con = context;
        this.data = data;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        // This registers again after the observer count had fallen to zero and unregistered the
        // adapter.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.item_stock_dealdetail, null);
            // A fresh header is inflated with each new row. Because the new row's nested list has
            // no header yet, this header is the one attached to it below.
            headView = View.inflate(parent.getContext(), R.layout.item_dealdetail_header, null);
            viewHolder = new ViewHolder();
            viewHolder.time1 = (TextView) convertView.findViewById(R.id.history_deal_item_time1);
            viewHolder.time2 = (TextView) convertView.findViewById(R.id.history_deal_item_time2);
            viewHolder.name = (TextView) convertView.findViewById(R.id.history_deal_item_name);
            viewHolder.code = (TextView) convertView.findViewById(R.id.history_deal_item_code);
            viewHolder.cat = (TextView) convertView.findViewById(R.id.history_deal_item_cat);
            viewHolder.totalPtice = (TextView) convertView.findViewById(R.id.history_deal_item_totalPrice);
            viewHolder.price = (TextView) convertView.findViewById(R.id.history_deal_item_price);
            viewHolder.num = (TextView) convertView.findViewById(R.id.history_deal_item_num);
            viewHolder.taxFee = (TextView) convertView.findViewById(R.id.history_deal_item_stampTax);
            viewHolder.transferFee = (TextView) convertView.findViewById(R.id.history_deal_item_transferMoney);
            viewHolder.fee = (TextView) convertView.findViewById(R.id.history_deal_item_commission);
            viewHolder.trade_detail = (LinearLayout) convertView.findViewById(R.id.history_deal_item_llBottom);
            viewHolder.detail_list = (ListView) convertView.findViewById(R.id.multi_deal_lv);

            // A newly inflated row starts closed. Only recycled rows check temp.
            viewHolder.trade_detail.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row at the open position is shown on each rebind. Rows not in temp are
            // closed.
            if (temp.contains(position)) {
                viewHolder.trade_detail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.trade_detail.setVisibility(View.GONE);
            }

        }

        StockOrder stockOrder = data.get(position);
        String occurTime = DateUtil2.formatDateTime(stockOrder.getDoneTime());
        viewHolder.time1.setText(occurTime.trim().split(" ")[0]);
        viewHolder.time2.setText(occurTime.trim().split(" ")[1]);
        viewHolder.name.setText(stockOrder.getName());
        viewHolder.code.setText(stockOrder.getCode());
        // A header is added only once per nested ListView. Rows bound again keep their first
        // header.
        if (viewHolder.detail_list.getHeaderViewsCount() == 0) {
            viewHolder.detail_list.addHeaderView(headView);
        }
        // itemparam stays null until the first load. After that, every row's nested list gets the
        // same height.
        if (itemparam != null) {
            viewHolder.detail_list.setLayoutParams(itemparam);
        }
        // The same child adapter and data are set on every row, so every open panel shows the most
        // recently loaded entries.
        viewHolder.detail_list.setAdapter(adapterChild);
        // The child reads kind when it draws its rows, so the kind of the most recently bound row
        // sets the decimals for all panels.
        adapterChild.setKind(stockOrder.getKind());

        String cat = stockOrder.getCat();
        // An equals call on the literal handles a null cat: "0" shows 买入, "1" shows 卖出, and
        // anything else shows an empty label.
        String catString = "0".equals(cat) ? "买入" : "1".equals(cat) ? "卖出" : "";
        viewHolder.cat.setText(catString);
        viewHolder.totalPtice.setText(String.format(Locale.getDefault(), "%.2f", stockOrder.getTotalTradePrice()));
        // The average price is total / tradeNum, shown with 2 decimals for a stock and 3
        // otherwise. For example 1000 / 400 shows 2.50 or 2.500.
        viewHolder.price.setText(stockOrder.isStock() ? String.format(Locale.getDefault(), "%.2f", stockOrder.getTotalTradePrice() / stockOrder.getTradeNum()) : String.format(Locale.getDefault(), "%.3f", stockOrder.getTotalTradePrice() / stockOrder.getTradeNum()));
        viewHolder.num.setText(String.format(Locale.getDefault(), "%d", stockOrder.getTradeNum()));
        viewHolder.taxFee.setText(String.format(Locale.getDefault(), "%.2f", stockOrder.getTaxFee()));
        viewHolder.transferFee.setText(String.format(Locale.getDefault(), "%.2f", stockOrder.getTransferFee()));
        viewHolder.fee.setText(String.format(Locale.getDefault(), "%.2f", stockOrder.getFee()));
        // A new listener is set on each bind so it carries this row's current position.
        convertView.setOnClickListener(new DetailClickListener(position, viewHolder));
        return convertView;
    }

    @Subscriber(tag = PATH_GET_STOCKDEALDETAIL)
    public void getStockOrders(Map<String, Object> data) {
        // The event map must carry an Integer under "position" and the fills under "orderlist". A
        // missing position makes the unboxing throw.
        int curPos = (int) data.get("position");
        List<StockDealDetail> idlist = (List<StockDealDetail>) data.get("orderlist");
        // A null list is ignored. An empty list still opens the row, with a height of zero.
        if (idlist != null) {
            // Each entry gets 50dp, so 4 entries give 200dp, which is converted to pixels. The
            // header's height is not included.
            int itemHeightDp = idlist.size() * 50;
            int height = DensityUtil.dip2px(con, itemHeightDp);
            detaildata.clear();
            itemparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            temp.clear();
            temp.add(curPos);
            temps = curPos;
            // The outer rebind is requested while detaildata is empty. The child adapter is
            // notified only after the new entries are added.
            notifyDataSetChanged();
            detaildata.addAll(idlist);
            adapterChild.notifyDataSetChanged();
        }
    }

    /**
     * A tap on the row last opened toggles it open or closed and rebinds it. A tap on any
     * other row asks the callback to load fills, and those arrive back through getStockOrders.
     */
    class DetailClickListener implements View.OnClickListener {
        private int curposition;
        ViewHolder vh;

        //构造函数获取当前的position
        public DetailClickListener(int curposition, ViewHolder viewHolder) {
            this.curposition = curposition;
            vh = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // A tap on the row last loaded only toggles its panel, with no new request.
            if (temps == curposition) {
                boolean open = temp.contains(curposition);
                temp.clear();
                if (!open) {
                    temp.add(curposition);
                }
                temps = curposition;
                notifyDataSetChanged();
            } else {
                // Nothing changes locally here. The row opens only when getStockOrders receives
                // the loaded entries for this position.
                calBack.setCurPosition(data.get(curposition).getId(), curposition, true);//返回当前需要展开的项的id和position
            }
        }

    }

    static class ViewHolder {
        TextView time1,//日期
                time2,//时间
                name,//名称
                code,//代码
                cat,//买卖交易
                totalPtice,//成交总金额
                price,//成交价格
                num,//成交数量
                taxFee,//印花税
                transferFee,//过户费
                fee;//佣金
        LinearLayout trade_detail;
        ListView detail_list;
    }

    /**
     * Receives the tapped order's id and position, with isOpen passed as true from the click
     * listener.
     */
    public interface PositionCallback {
        void setCurPosition(long orderId, int position, boolean isOpen);
    }
}
