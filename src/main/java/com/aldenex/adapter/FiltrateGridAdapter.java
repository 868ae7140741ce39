/*
 * Shows a list of category names in a grid, one TextView cell per string. getView inflates
 * item_filtrate_grid only when no recycled cell is offered, and keeps that cell's TextView in a
 * ViewHolder stored as its tag, so reused cells skip findViewById. getItem returns the name string
 * itself.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;

import java.util.List;

/**
 * Grid of the bill categories to filter by, one name per cell.
 */
public class FiltrateGridAdapter extends BaseAdapter {

    List<String> data;

    public FiltrateGridAdapter(List<String> data) {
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
        // Ids follow positions, so they do not stay with a name if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_filtrate_grid, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.filtrate_grid_name);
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
