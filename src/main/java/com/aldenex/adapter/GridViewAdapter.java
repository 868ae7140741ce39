package com.aldenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;

import java.util.List;

/**
 * One page of labels to choose from. Each cell is a LinearLayout whose first child is the label's
 * TextView; the screen restyles that TextView when the label is chosen or removed.
 */
public class GridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> data;

    public GridViewAdapter(Context context, List<String> data) {
        inflater = LayoutInflater.from(context);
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goodat_grid, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.goodat_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
