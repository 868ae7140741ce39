/*
 * Shows invitation earnings in an AdapterView, one row per InviteMoney with the invitee's
 * nickname, the occurrence time and two amounts. Inflated rows are reused through a ViewHolder
 * kept in each row's tag.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.InviteMoney;

import java.util.List;

public class InviteProfitAdapter extends BaseAdapter {

    List<InviteMoney> data;

    public InviteProfitAdapter(List<InviteMoney> data) {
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

    static class ViewHolder {
        TextView inviteName;
        TextView inviteTime;
        TextView inviteMoney1;
        TextView inviteMoney2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_invite_profit, null);
            holder = new ViewHolder();
            holder.inviteName = (TextView) convertView.findViewById(R.id.invite_profit_name);
            holder.inviteTime = (TextView) convertView.findViewById(R.id.invite_profit_time);
            holder.inviteMoney1 = (TextView) convertView.findViewById(R.id.invite_profit_money1);
            holder.inviteMoney2 = (TextView) convertView.findViewById(R.id.invite_profit_money2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String inviteName = data.get(position).getNickname();
        // Nicknames longer than four characters are cut to their first four characters plus "...",
        // so "abcdefg" becomes "abcd..."; a null nickname throws here.
        holder.inviteName.setText(inviteName.length() > 4 ? (inviteName.substring(0, 4) + "...") : inviteName);
        // Unlike the investment adapters, the formatted time is shown whole rather than split into
        // date and time.
        String inviteTime = DateUtil2.format(data.get(position).getOccTime());
        holder.inviteTime.setText(inviteTime);
        // Both amounts are cast to int, which drops any fractional part toward zero, so 12.9 shows
        // as 12 and -3.7 as -3; the empty string only turns the number into text.
        holder.inviteMoney1.setText((int) data.get(position).getMoney1() + "");
        holder.inviteMoney2.setText((int) data.get(position).getMoney2() + "");
        return convertView;
    }
}
