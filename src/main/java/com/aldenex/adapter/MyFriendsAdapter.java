/*
 * Shows registered friends in a list, one row per Friend with a shortened nickname and a formatted
 * registration time, reusing rows through a ViewHolder kept in each row's tag.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.Friend;

import java.util.List;

/**
 * 功能：已注册好友列表适配器
 */
public class MyFriendsAdapter extends BaseAdapter {

    List<Friend> data;

    public MyFriendsAdapter(List<Friend> data) {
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
        // Child views are looked up only when a new row is inflated.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_regist_friends, null);
            holder = new ViewHolder();
            holder.friendsName = (TextView) convertView.findViewById(R.id.friends_name);
            holder.createTime = (TextView) convertView.findViewById(R.id.friends_registTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String nickname = data.get(position).getNickname();
        // A nickname longer than 10 characters keeps its first 10 plus "...", so a 12-character
        // name becomes 13 characters. A null nickname throws here.
        if (nickname.length()>10){
            nickname = nickname.substring(0,10)+"...";
        }
        holder.friendsName.setText(nickname);

        String createTime = DateUtil2.formatDate(data.get(position).getCreateTime());
        holder.createTime.setText(createTime);
        return convertView;
    }

    static class ViewHolder {
        TextView friendsName;//用户昵称
        TextView createTime;//注册时间
    }
}
