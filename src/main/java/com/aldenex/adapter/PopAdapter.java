/*
 * Shows a list of strings as popup rows and reuses recycled views through a ViewHodler stored in
 * each view's tag. The row whose position equals the value given to setTempPosition has its text
 * disabled, which marks the previous choice.
 */
package com.aldenex.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetor.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PopAdapter extends BaseAdapter {
    private List<String> data;
    public Set<Integer> tempSet = new HashSet<>();


    /**
     * -1 matches no position, so no row is disabled until setTempPosition is called, and a new
     * value only shows on the next getView.
     */
    private int tempPosition = -1;
    public PopAdapter(List<String> data){
        this.data = data;
    }

    //记录上次点击的item position
    public void setTempPosition(int tempPosition) {
        this.tempPosition = tempPosition;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHodler hodler;
        if (view == null){
            view = View.inflate(parent.getContext(), R.layout.item_pop_list,null);
            hodler = new ViewHodler();
            hodler.titleName = ((TextView) view.findViewById(R.id.item_pop_text));

            view.setTag(hodler);
        }else {
            hodler = (ViewHodler) view.getTag();
        }

        hodler.titleName.setText(data.get(position));
        ContextCompat.getColor(parent.getContext(),R.color.gray_dark);
        ContextCompat.getColor(parent.getContext(),R.color.detail_title);

        // The state is set in both branches because a recycled view may still carry the disabled
        // state from another position.
        if (tempPosition == position){
            hodler.titleName.setEnabled(false);
        }else {
            hodler.titleName.setEnabled(true);
        }

        return view;
    }

    static class ViewHodler{
        public TextView titleName;
    }
}
