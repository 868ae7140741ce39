/*
 * Shows version notes as collapsible sections, with at most one open at a time. Each clickable row
 * has a String tag, and tag + "_show_left", "_show_up" and "_show_text" are looked up as view ids
 * at runtime. Opening a section hides its left arrow and shows its up arrow and text; closing does
 * the reverse. chooselist records which section is open.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

@LayoutId(value = R.layout.activity_version_explan)
public class VersionExplanActivity extends MyBaseActivity {
    @ViewId
    TextView title_name;
    /**
     * Holds at most one tag: a tag is added only when the list is empty or right after its single
     * entry is removed.
     */
    private List<String> chooselist;

    @Override
    protected void initView() {
        title_name.setText("当前版本");
        chooselist = new ArrayList<>();
    }

    @Click({R.id.relat_layexplan_tag, R.id.relat_layexpl_tag, R.id.relat_experience_tag,
            R.id.relat_layexplan_score, R.id.relat_mexplan_score, R.id.relati_compet_score,
            R.id.relat_layexplan_favpro, R.id.relat_exp_repay, R.id.relat_exlan_invest,
            R.id.relat_expl_favpro})
    public void showWhat(View view) {
        // Each row's tag must be a String, and all three derived ids must exist in the layout;
        // getIdentifier returns 0 for a missing name, and findViewById(0) finds no view.
        String tag = (String) view.getTag();
        String packageName = getPackageName();
        if (CommUtil.notEmpty(chooselist)) {
            // Tapping the open section closes it and empties the list.
            if (tag.equals(chooselist.get(0))) {
                findViewById(getResources().getIdentifier(tag + "_show_left", "id", packageName)).setVisibility(View.VISIBLE);
                findViewById(getResources().getIdentifier(tag + "_show_up", "id", packageName)).setVisibility(View.GONE);
                findViewById(getResources().getIdentifier(tag + "_show_text", "id", packageName)).setVisibility(View.GONE);
                chooselist.remove(tag);
            } else {
                // Tapping another section first closes the open one, then opens the new one. For
                // example, with "a" open, tapping "b" leaves chooselist as ["b"].
                String s = chooselist.get(0);
                findViewById(getResources().getIdentifier(s + "_show_left", "id", packageName)).setVisibility(View.VISIBLE);
                findViewById(getResources().getIdentifier(s + "_show_up", "id", packageName)).setVisibility(View.GONE);
                findViewById(getResources().getIdentifier(s + "_show_text", "id", packageName)).setVisibility(View.GONE);
                chooselist.remove(s);

                findViewById(getResources().getIdentifier(tag + "_show_left", "id", packageName)).setVisibility(View.GONE);
                findViewById(getResources().getIdentifier(tag + "_show_up", "id", packageName)).setVisibility(View.VISIBLE);
                findViewById(getResources().getIdentifier(tag + "_show_text", "id", packageName)).setVisibility(View.VISIBLE);
                chooselist.add(tag);
            }
        } else {
            // With no section open, the tapped one simply opens.
            findViewById(getResources().getIdentifier(tag + "_show_left", "id", packageName)).setVisibility(View.GONE);
            findViewById(getResources().getIdentifier(tag + "_show_up", "id", packageName)).setVisibility(View.VISIBLE);
            findViewById(getResources().getIdentifier(tag + "_show_text", "id", packageName)).setVisibility(View.VISIBLE);
            chooselist.add(tag);
        }

    }


    @Click
    void back(View source) {
        onBackPressed();
    }

}
