/*
 * Lets the user pick up to four personal labels: preset tag names from UserInfo's local tags fill
 * one grid, and the chosen labels fill a second grid. The chosen list starts from the "list"
 * intent extra or from the user's stored comma-separated label. It then grows by tapping a preset
 * or typing a new label, and shrinks by tapping a chosen label. After each change the whole chosen
 * list is set as the activity result under "labelList", so the caller gets the latest list when
 * the screen finishes.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.WordFilterUtil;
import com.aldenex.vo.PersonTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutId(R.layout.activity_user_label)
public class UserLabelActivity extends MyBaseActivity {
    @ViewId
    GridView personal_label_grid;
    @ViewId
    GridView personal_havelabel_grid;
    @ViewId
    EditText personal_label_edit;
    @ViewId
    Button personal_label_add;
    @ViewId
    TextView title_name, tv_menu1;
    @ViewId
    Space title_noMenu;
    /**
     * Names of the preset tags, copied in order from UserInfo's local tags; this list backs the
     * preset grid.
     */
    private List<String> labeldata;
    private ArrayAdapter<String> havelabeladp;
    private UserInfo userInfo;
    /**
     * Chosen labels, shared by the adapter and all three click handlers. ArrayAdapter keeps a
     * reference to this list rather than a copy, so handlers change the list and then call
     * notifyDataSetChanged to redraw. This is also the list returned under "labelList".
     */
    private ArrayList<String> havelabeldata;
    private WordFilterUtil wordFilter;

    @Override
    protected void initView() {
        wordFilter = new WordFilterUtil(this, false);
        labeldata = new ArrayList<String>();
        havelabeldata = new ArrayList<String>();
        userInfo = UserInfo.getInstance();
        List<PersonTags> tags = userInfo.getLocalTags();
        Map<String, List<PersonTags>> tagByPid = new HashMap<String, List<PersonTags>>();
        title_name.setText("个人标签");
        title_noMenu.setVisibility(View.GONE);
        tv_menu1.setVisibility(View.VISIBLE);
        tv_menu1.setText("完成");
        // Tags are copied in their stored order, so the grid shows them in that same order.
        for (int i = 0; i < tags.size(); i++) {
            labeldata.add(tags.get(i).getName());
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, R.layout.item_personal_label_grid, labeldata);
        // This adapter is replaced later in initView, but over the same havelabeldata list, so
        // only the binding changes.
        havelabeladp = new ArrayAdapter<String>(this, R.layout.item_personal_label_addgrid, havelabeldata);
        personal_havelabel_grid.setAdapter(havelabeladp);
        personal_label_grid.setAdapter(adp1);

        Intent intent = getIntent();
        ArrayList<String> getList = intent.getStringArrayListExtra("list");//最开始标签的数据
        // Chooses the starting labels. With a stored label, a non-empty "list" extra wins over it,
        // and an empty or null extra falls back to the stored labels. With no stored label, the
        // extra is used if it is non-null, even when empty.
        if (MyStringUtil.isNotBlank(userInfo.getUserLabel())) {
            String mylabel = userInfo.getUserLabel();
            List<String> saveLabel = new ArrayList<String>();
            if (mylabel.contains(",")) {
                // Splits the stored value on commas; for example "travel,music" gives two labels,
                // "travel" and "music". A value with no comma becomes a single label.
                String[] label2 = mylabel.split(",");
                for (int i = 0; i < label2.length; i++) {
                    saveLabel.add(label2[i]);
                }
            } else {
                saveLabel.add(mylabel);
            }
            havelabeldata.clear();
            if (getList != null && getList.size() != 0) {
                havelabeldata.clear();
                havelabeldata.addAll(getList);
            } else {
                havelabeldata.addAll(saveLabel);
            }
            // The grid is rebound to an adapter over the refilled list, so it shows the starting
            // labels.
            havelabeladp = new ArrayAdapter<String>(this, R.layout.item_personal_label_addgrid, havelabeldata);
            personal_havelabel_grid.setAdapter(havelabeladp);
            havelabeladp.notifyDataSetChanged();
        } else {
            havelabeldata.clear();
            if (getList != null) {
                havelabeldata.addAll(getList);
            }
            havelabeladp = new ArrayAdapter<String>(this, R.layout.item_personal_label_addgrid, havelabeldata);
            personal_havelabel_grid.setAdapter(havelabeladp);
            havelabeladp.notifyDataSetChanged();
        }

        personal_label_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                // The check runs before adding, so the list can reach four but no more. With three
                // labels a tap adds a fourth; with four, the tap only shows a toast.
                if (havelabeldata.size() < 4) {
                    // Duplicates are matched by the tapped cell's text, so the same preset cannot
                    // be chosen twice.
                    if (havelabeldata.contains(tv.getText().toString())) {
                        showToast("已含有相同的标签");
                    } else {
                        havelabeldata.add(tv.getText().toString());
                        // A new result intent carries the whole current list. Each change replaces
                        // the previous result, so only the last one counts when the activity
                        // finishes.
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("labelList", havelabeldata);
                        setResult(RESULT_OK, intent);
                        havelabeladp.notifyDataSetChanged();
                    }
                } else {
                    showToast("最多只能添加4个标签");
                }
            }

        });
        personal_havelabel_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                // Removal goes by the tapped cell's text, not by position, and removes the first
                // matching entry. The size check skips removal when the list is already empty.
                if (havelabeldata.size() > 0) {
                    havelabeldata.remove(tv.getText().toString());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("labelList", havelabeldata);
                    setResult(RESULT_OK, intent);
                    havelabeladp.notifyDataSetChanged();
                }
            }
        });
        edtiLabel();
    }

    /**
     * Wires the add button for typed labels. The same four-label cap applies, checked before any
     * other test.
     */
    private void edtiLabel() {
        personal_label_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (havelabeldata.size() < 4) {
                    String tag = personal_label_edit.getText().toString();
                    if (MyStringUtil.isNotBlank(tag)) {
                        // A label containing a space anywhere is rejected, including a trailing
                        // one.
                        if (tag.contains(" ")) {
                            showToast("输入不能带空格");
                        } else {
                            // The filter is given '*' as a masking character, but only its
                            // reported bad words are read here. Non-blank bad words block the
                            // label and are named in the toast.
                            String badWordIndex = wordFilter.filterText(tag, '*').getBadWords();
                            if (MyStringUtil.isNotBlank(badWordIndex)) {
                                showToast("标签中不能包含" + badWordIndex);
                            } else {
                                havelabeldata.add(tag);
                                Intent intent = new Intent();
                                intent.putStringArrayListExtra("labelList", havelabeldata);
                                setResult(RESULT_OK, intent);
                                // The input field is cleared only after a label has been accepted,
                                // so text that fails a check stays in the field for editing.
                                personal_label_edit.setText("");
                                havelabeladp.notifyDataSetChanged();
                            }
                        }
                    } else {
                        showToast("输入不能为空");
                    }
                } else {
                    showToast("最多只能添加4个标签哦~");
                }
            }
        });
    }

    /**
     * Both the menu image and the "完成" text only leave the screen; the result was already set by
     * the last change.
     */
    @Click({R.id.img_menu1, R.id.tv_menu1})
    void jump(View source) {
        onBackPressed();
    }


}
