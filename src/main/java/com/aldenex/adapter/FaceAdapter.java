/*
 * Shows one page of a face picker grid in which every page has 20 face cells followed by a delete
 * key. The face images come from Constants.MESSAGE.mFaceMap and are copied into a list in the
 * map's iteration order. Page n shows list entries n*20 through n*20+19.
 */
package com.aldenex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sybetor.app.R;
import com.aldenex.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @ClassName: FaceAdapter
 */
public class FaceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Zero-based page index, taken from the constructor's position argument.
     */
    private int currentPage = 0;

    private List<Integer> faceList = new ArrayList<Integer>();
    private Map<String, Integer> mFaceMap;

    public FaceAdapter(Context context, int position, int size) {
        inflater = LayoutInflater.from(context);
        currentPage = position;
        //表情图片容器
        mFaceMap = Constants.MESSAGE.mFaceMap;
        initData();
    }

    // 将表情Map变成数组
    private void initData() {
        Set<Entry<String, Integer>> faceSet = mFaceMap.entrySet();
        for (Entry<String, Integer> entry : faceSet) {
            faceList.add(entry.getValue());
        }
    }


    @Override
    public int getCount() {
        // 20 faces per page plus the delete key
        return 21;
    }

    @Override
    public Object getItem(int position) {
        // For example, page 2, position 5 reads entry 45. The delete cell and any index past the
        // end of the list give null.
        int index = currentPage * 20 + position;
        return (position == 20 || index >= faceList.size()) ? null : faceList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.face, parent, false);
            viewHolder.faceIV = (ImageView) convertView.findViewById(R.id.face_iv);
            viewHolder.faceBackground = viewHolder.faceIV.getBackground();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The delete cell clears the background. Other cells restore the background saved at
        // inflation, because a view recycled from the delete cell would otherwise have none.
        if (position == 20) {    //删除键的位置
            viewHolder.faceIV.setImageResource(R.drawable.emotion_del_selector);
            viewHolder.faceIV.setBackgroundDrawable(null);
        } else {
            viewHolder.faceIV.setBackgroundDrawable(viewHolder.faceBackground);
            int setPositon = currentPage * 20 + position;
            // Only indexes below 44 get an image, and from 44 on the cell is blanked. For example,
            // page 2 position 3 (index 43) shows a face, while position 4 (index 44) is empty.
            if(setPositon<44)
            {
                viewHolder.faceIV.setImageResource(faceList.get(setPositon));
            }else{
                viewHolder.faceIV.setImageDrawable(null);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView faceIV;
        Drawable faceBackground;
    }
}
