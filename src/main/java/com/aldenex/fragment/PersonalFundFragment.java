/*
 * Shows the user's funds in a list and opens FundDetailActivity for a tapped fund. Callers must
 * call setFundScore first, which builds the adapter with the score and binds it. They then call
 * setPersonalFundList, which appends rows and notifies that adapter.
 */
package com.aldenex.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.activity.FundDetailActivity;
import com.aldenex.adapter.PersonalFundAdapter;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.vo.Fund;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutId(value = R.layout.fragment_personal_fund)
public class PersonalFundFragment extends MyBaseFragment {
    private Map<String, Serializable> map;//跳转参数
    @ViewId
    ListView personal_fund_list;
    private List<Fund> data;
    private PersonalFundAdapter adapter;//普通adapter

    @Override
    protected void initView() {
        data = new ArrayList<>();
        map = new HashMap<>();//跳转参数
        personal_fund_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no header row here, so position is the data index directly; the map is
                // reused, and each tap overwrites the same three keys.
                map.put("fund", data.get(position));
                map.put("list", data.toArray());
                map.put("index", position);
                startActivity(FundDetailActivity.class, map);
            }
        });

    }

    public void setPersonalFundList(List<Fund> content) {
        data.addAll(content);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call creates a new adapter over the same data list and rebinds the list view.
     */
    public void setFundScore(int fundScore) {
        adapter = new PersonalFundAdapter(data, fundScore);
        personal_fund_list.setAdapter(adapter);
    }
}
