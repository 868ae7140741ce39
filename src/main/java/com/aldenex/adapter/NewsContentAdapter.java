/*
 * Lists News items with a read or unread icon, title, content and formatted time, plus an optional
 * checkbox per row for multi-selection. Checked rows are tracked by position in temp; each
 * checkbox click toggles its position, redraws the list and reports the item to the ItemChooser.
 * Selection mode is switched by EventBus events tagged PATH_SHOW_CHECKBOX, which arrive because
 * the constructor registers the adapter on the default bus; each such event hides or shows every
 * checkbox and empties the selection.
 */
package com.aldenex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetor.app.R;
import com.aldenex.util.DateUtil2;
import com.aldenex.vo.News;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewsContentAdapter extends BaseAdapter {

    public static final String PATH_SHOW_CHECKBOX = "PATH_SHOW_CHECKBOX";
    List<News> data;
    private ItemChooser selectedItemBox;
    private boolean showflag;
    /**
     * Holds positions, not items, of checked rows; it is public so the owner can read the
     * selection, and it only matches the rows while the list order stays fixed.
     */
    public Set<Integer> temp = new HashSet<Integer>();

    public NewsContentAdapter(List<News> data, ItemChooser selectedItemBox) {
        this.data = data;
        this.selectedItemBox = selectedItemBox;
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        VeiwHodler hodler = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_news_content, null);
            hodler = new VeiwHodler();
            hodler.newsImg = convertView.findViewById(R.id.news_img);
            hodler.news_check = convertView.findViewById(R.id.news_check);
            hodler.newsTitle = convertView.findViewById(R.id.news_title);
            hodler.newsDescription = convertView.findViewById(R.id.news_des);
            hodler.newsTime = convertView.findViewById(R.id.news_time);
            if (temp.contains(i)) {
                hodler.news_check.setChecked(true);
            } else {
                hodler.news_check.setChecked(false);
            }
            convertView.setTag(hodler);
        } else {
            hodler = (VeiwHodler) convertView.getTag();
            // The checked state is set in both branches because a recycled checkbox still shows
            // the state of the row it last displayed.
            if (temp.contains(i)) {
                hodler.news_check.setChecked(true);
            } else {
                hodler.news_check.setChecked(false);
            }
        }
        News newsData = data.get(i);
        hodler.news_check.setOnClickListener(new CheckClickListener(i, hodler));//选中状态的改变

        if (!showflag) {
            hodler.news_check.setVisibility(View.GONE);
        } else {
            hodler.news_check.setVisibility(View.VISIBLE);
        }
        // getIsRead must not be null; only "T" shows the read icon, and any other value shows the
        // unread one.
        if (newsData.getIsRead().equals("T")) {
            hodler.newsImg.setImageResource(R.mipmap.news_look);
        } else {
            hodler.newsImg.setImageResource(R.mipmap.news_unlook);
        }
        hodler.newsTitle.setText(newsData.getTitle());
        hodler.newsDescription.setText(newsData.getContent());
        hodler.newsTime.setText(DateUtil2.formatDateTime(newsData.getOccTime()));
        return convertView;
    }

    static class VeiwHodler {
        public ImageView newsImg;
        public TextView newsTitle;
        public TextView newsDescription;
        public TextView newsTime;
        public CheckBox news_check;
    }

    class CheckClickListener implements View.OnClickListener {
        int position;
        VeiwHodler vh;

        public CheckClickListener(int position, VeiwHodler vh) {
            this.position = position;
            this.vh = vh;
        }

        @Override
        public void onClick(View view) {
            //切换该位置的选中状态
            if (temp.contains(position)) {
                temp.remove(position);
            } else {
                temp.add(position);
            }
            notifyDataSetChanged(); //更新
            // Called on both checking and unchecking; the chooser can tell which by testing temp,
            // which is already updated at this point.
            selectedItemBox.chooseItem(position, data.get(position));
        }
    }

    @Subscriber(tag = PATH_SHOW_CHECKBOX)
    public void showCheckbox(boolean show) {
        this.showflag = show;
        temp.clear();//清除位置集合
        notifyDataSetChanged();
    }

    public interface ItemChooser {
        public void chooseItem(int position, News item);
    }
}
