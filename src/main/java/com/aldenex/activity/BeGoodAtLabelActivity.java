/*
 * Lets the user pick up to four labels from the full local label list and returns the chosen set
 * to the caller. The labels are shown as a non-looping banner of pages, each holding sixteen
 * labels. initView splits the label names into per-page sublists keyed in map2, seeds the chosen
 * list from the intent or the stored user block string, and wires both grids. Each page's
 * GridBannerHolder reads its sublist, and a tap there adds a label, records its page grid and
 * position, and highlights it. A tap in the chosen grid removes the label and uses those records
 * to restore the page cell's look. Every change calls setResult with the current list, so leaving
 * by back or by the finish button returns the latest one.
 */
package com.aldenex.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.adapter.GridViewAdapter;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.ImageViewUtil;
import com.aldenex.view.ConvenientBanner;
import com.aldenex.vo.PersonLables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@LayoutId(value = R.layout.activity_be_good_at_label)
public class BeGoodAtLabelActivity extends MyBaseActivity {

    @ViewId
    TextView title_name;
    @ViewId
    Space title_noMenu;
    @ViewId
    TextView tv_menu1;
    @ViewId
    ConvenientBanner goodAt_mBanner;
    @ViewId
    TextView goodAt_tvPage;
    @ViewId
    GridView personal_havelabel_grid;
    private GridViewAdapter bannGridViewAdapter;
    private GridView recGridView;
    /**
     * Number of banner pages: the ceiling of the label count over 16, but never below one.
     */
    private int pagesize;
    /**
     * One entry per page, holding its 1-based number as text; the banner builds one holder per
     * entry, so the size of this list sets the page count.
     */
    private List<String> count;
    private ArrayAdapter<String> havelabeladp;
    /**
     * Labels currently chosen; this list backs the top grid and is sent back as "labelStockList".
     * The page-grid handler caps it at four entries.
     */
    private ArrayList<String> havelabeldata;

    /**
     * Maps a chosen label to the position it had in its page grid; it is read together with
     * gridMap when the label is removed.
     */
    private Map<String, Integer> map;
    /**
     * Last page grid tapped.
     */
    private AdapterView<?> adapterView2;
    /**
     * Grid in which each label was chosen; removal looks the stored position up in that grid.
     */
    private Map<String, AdapterView<?>> gridMap = new HashMap<>();
    /**
     * Page sublists keyed by the zero-based page index followed by "list", e.g. "0list", "1list".
     */
    private Map<String, List<String>> map2;
    private UserInfo userInfo;

    @Override
    protected void initView() {
        title_name.setText("擅长板块");
        title_noMenu.setVisibility(View.GONE);
        tv_menu1.setVisibility(View.VISIBLE);
        tv_menu1.setText("完成");
        map2 = new HashMap<>();
        count = new ArrayList<>();
        havelabeldata = new ArrayList<>();
        userInfo = UserInfo.getInstance();
        List<PersonLables> localLable = userInfo.getLocalLable();
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < localLable.size(); i++) {
            datas.add(localLable.get(i).getName());
        }

        //每页16个标签
        int size = datas.size();
        // Ceiling division: 35 labels give mod 3 and 35/16+1 = 3 pages, 32 labels give exactly 2,
        // and fewer than 16, including none, give 1.
        int mod = datas.size() % 16;

        if (size < 16) {
            pagesize = 1;
        } else {
            if (mod != 0) {
                pagesize = size / 16 + 1;
            } else if (mod == 0) {
                pagesize = size / 16;
            }
        }
        map = new HashMap<>();
        for (int i = 0; i < pagesize; i++) {
            count.add(i + 1 + "");
            List<String> subList = new ArrayList<>();
            // The last page takes whatever remains, so with 35 labels page 2 holds indexes 32 to
            // 34. subList returns views over datas rather than copies.
            if (i == pagesize - 1) {
                subList = datas.subList(i * 16, datas.size());
            } else {
                subList = datas.subList(i * 16, (i + 1) * 16);
            }
            map2.put(i + "list", subList);
        }

        //已有labels
        havelabeladp = new ArrayAdapter<String>(this, R.layout.item_personal_stock_addgrid, havelabeldata);
        personal_havelabel_grid.setAdapter(havelabeladp);
        // Labels passed in by the caller under "list"; when present and non-empty, they take the
        // place of the stored block string.
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("list");
        if (MyStringUtil.isNotBlank(userInfo.getUserStockBlock())) {
            String userStockBlock = userInfo.getUserStockBlock();
            List<String> blockList = new ArrayList<>();
            // The stored block is a comma-separated list, so "A,B" yields [A, B]. A value with no
            // comma becomes a single label.
            if (!userStockBlock.contains(",")) {
                blockList.add(userStockBlock);
            } else {
                String[] split = userStockBlock.split(",");
                for (int i = 0; i < split.length; i++) {
                    blockList.add(split[i]);
                }
            }
            havelabeldata.clear();
            if (stringArrayListExtra == null || stringArrayListExtra.size() == 0) {
                havelabeldata.addAll(blockList);
            } else {
                havelabeldata.clear();
                havelabeldata.addAll(stringArrayListExtra);
            }
            havelabeladp = new ArrayAdapter<String>(this, R.layout.item_personal_stock_addgrid, havelabeldata);
            personal_havelabel_grid.setAdapter(havelabeladp);
            havelabeladp.notifyDataSetChanged();

        } else {
            havelabeldata.clear();
            havelabeldata.addAll(stringArrayListExtra);
            havelabeladp = new ArrayAdapter<String>(this, R.layout.item_personal_stock_addgrid, havelabeldata);
            personal_havelabel_grid.setAdapter(havelabeladp);
            havelabeladp.notifyDataSetChanged();

        }


        // Each entry of count becomes one page built by a GridBannerHolder.
        goodAt_mBanner.setPages(new CBViewHolderCreator() {

            @Override
            public Object createHolder() {
                return new GridBannerHolder();
            }
        }, count);

        //设置不能循环切换
        goodAt_mBanner.setCanLoop(false);
        goodAt_mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The indicator shows the 1-based page against pagesize, e.g. "2/3" while
                // scrolling on the second of three pages.
                goodAt_tvPage.setText(i + 1 + "/" + pagesize);
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //已添加的labels的点击事件
        personal_havelabel_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView view2 = (TextView) adapterView.getChildAt(i);
                if (havelabeldata.size() > 0) {
                    // Removes the tapped label by its text, then scans map for the same label to
                    // find the page grid and cell it was picked from. That cell is turned back to
                    // the gray unselected style.
                    havelabeldata.remove(view2.getText().toString());
                    Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Integer> next = iterator.next();
                        String key = next.getKey();
                        Integer value = next.getValue();
                        if (view2.getText().toString().equals(key)) {
                            // Only labels picked on a page have entries in map and gridMap. Labels
                            // that came from the intent or the stored block are dropped from the
                            // list without any page cell being restyled.
                            LinearLayout layout = (LinearLayout) gridMap.get(key).getChildAt(value);
                            TextView tv = (TextView) layout.getChildAt(0);
                            tv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.gray_dark));
                            ImageViewUtil.setBackground(tv, ContextCompat.getDrawable(getBaseContext(), R.drawable.tv_shape));
                        }
                    }
                    havelabeladp.notifyDataSetChanged();
                    // The result is reset after every removal, so the caller gets the list as it
                    // stands when the screen closes.
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("labelStockList", havelabeldata);
                    setResult(RESULT_OK, intent);
                }

            }
        });
    }

    @Click(ids = {R.id.actionbar_btn_back, R.id.tv_menu1})
    void jump(View v) {
        // Both the back arrow and the finish button just leave the screen; the result was already
        // set by the last add or remove.
        onBackPressed();
    }

    /**
     * Builds one banner page. createView inflates the page layout and keeps it in view, and
     * UpdateUI, called with the page's zero-based position, fills that page's grid from map2.
     */
    class GridBannerHolder implements Holder<String> {
        View view = null;

        @Override
        public View createView(Context context) {
            view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_goodat_banner, null);
            return view;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // recGridView and bannGridViewAdapter are activity fields that every bound page
            // overwrites, so they hold only the most recently bound page's grid.
            recGridView = (GridView) view.findViewById(R.id.grid);
            bannGridViewAdapter = new GridViewAdapter(getBaseContext(), map2.get(position + "list"));
            recGridView.setAdapter(bannGridViewAdapter);
            bannGridViewAdapter.notifyDataSetChanged();
            recGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    adapterView2 = adapterView;

                    LinearLayout childAt = (LinearLayout) adapterView.getChildAt(position);
                    TextView view2 = (TextView) childAt.getChildAt(0);
                    // Adds the label only while fewer than four are chosen and it is not already
                    // in the list. Otherwise a toast is shown and nothing changes.
                    if (havelabeldata.size() < 4) {
                        if (havelabeldata.contains(view2.getText().toString())) {
                            showToast("已含有相同的标签");
                        } else {
                            // The position and page grid are recorded so that a later removal in
                            // the chosen grid can find this cell and undo its highlight.
                            map.put(view2.getText().toString(), position);
                            gridMap.put(view2.getText().toString(), adapterView);
                            havelabeldata.add(view2.getText().toString());
                            ImageViewUtil.setBackground(view2, ContextCompat.getDrawable(getBaseContext(), R.drawable.tv_shape2));
                            view2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("labelStockList", havelabeldata);
                            setResult(RESULT_OK, intent);
                            havelabeladp.notifyDataSetChanged();
                        }
                    } else {
                        showToast("最多只能添加4个标签");
                    }
                }

            });

        }
    }
}
