/*
 * Hosts market, property and trade fragments in one container and switches between them with a
 * radio group. Each fragment is added on its first selection and later only hidden or shown, so it
 * keeps its state. The "tab" and "type" extras pick the starting tab. setTabIndex only checks a
 * radio button, and the listener does the fragment work. Property and trade require
 * checkLoginRedirect to pass, otherwise market is checked instead. Trade receives tempIndex,
 * object and curType through its arguments when it is created, and through its own setTabIndex
 * afterwards.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.fragment.DigitalMarketFragment;
import com.aldenex.fragment.DigitalPropertyFragment;
import com.aldenex.fragment.DigitalTradeFragment;
import com.aldenex.view.CenterRadioButton;

import java.io.Serializable;

@LayoutId(R.layout.activity_digital_money)
public class DigitalMoneyActivity extends MyBaseActivity {

    /**
     * Values of the "tab" extra and of setTabIndex's index; market is the default.
     */
    public static final int TAB_MARKET = 1;
    public static final int TAB_PROPERTY = 2;
    public static final int TAB_TRADE = 3;
    private static final String TAG = "DigitalMoneyActivity";
    @ViewId
    RadioGroup digital_rgMain;
    @ViewId
    CenterRadioButton digital_property;
    @ViewId
    CenterRadioButton digital_trade;
    @ViewId
    CenterRadioButton digital_market;
    private DigitalMarketFragment digitalMarketFragment;
    private DigitalPropertyFragment digitalPropertyFragment;
    private DigitalTradeFragment digitalTradeFragment;
    /**
     * The tab being shown; hideFragment relies on it being set to the new tab before it is called.
     */
    private int tabIndex;
    private int curType;
    private FragmentManager fragmentManager;
    /**
     * Stored only when the trade tab is requested, and kept until the next trade request.
     */
    private int tempIndex;
    private Serializable object;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        tabIndex = intent.getIntExtra("tab", TAB_MARKET);
        curType = intent.getIntExtra("type",0);
        fragmentManager = getSupportFragmentManager();
        digital_rgMain.setOnCheckedChangeListener(checkedChangeListener);
        // At start tempIndex is still 0 and the object is null.
        setTabIndex(tabIndex,tempIndex,null,curType);
    }

    /**
     * Only the trade index stores tempIndex, obj and curType; the other tabs keep the old values,
     * and an unknown index changes nothing.
     */
    public void setTabIndex(int index,int tempIndex,Serializable obj, int curType) {
        if (index == TAB_MARKET) {
            digital_market.setChecked(true);
        } else if (index == TAB_PROPERTY) {
            digital_property.setChecked(true);
        } else if (index == TAB_TRADE){
            this.tempIndex = tempIndex;
            this.object = obj;
            this.curType = curType;
            digital_trade.setChecked(true);
        }
    }


    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup i, int checkId) {
            // Each check change builds one transaction and commits it at the end;
            // commitAllowingStateLoss lets that commit happen even after the activity state has
            // been saved.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (checkId) {
                case R.id.digital_market:
                    tabIndex = TAB_MARKET;
                    if (digitalMarketFragment == null) {
                        hideFragment(ft);
                        digitalMarketFragment = new DigitalMarketFragment();
                        ft.add(R.id.digital_flContent, digitalMarketFragment);
                    } else {
                        showFragment(ft, digitalMarketFragment);
                    }
                    break;
                case R.id.digital_property:
                    if(checkLoginRedirect()){
                        tabIndex = TAB_PROPERTY;
                        if (digitalPropertyFragment == null) {
                            hideFragment(ft);
                            digitalPropertyFragment = new DigitalPropertyFragment();
                            ft.add(R.id.digital_flContent, digitalPropertyFragment);
                        } else {
                            showFragment(ft, digitalPropertyFragment);
                        }
                    }else {
                        // Checking market fires this listener again in a nested call that shows
                        // market in its own transaction; the outer transaction then commits with
                        // nothing added.
                        digital_market.setChecked(true);
                    }
                    break;
                case R.id.digital_trade:
                    if(checkLoginRedirect()){
                        tabIndex = TAB_TRADE;
                        if (digitalTradeFragment == null) {
                            hideFragment(ft);
                            digitalTradeFragment = new DigitalTradeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", tempIndex);
                            bundle.putInt("type",curType);
                            bundle.putSerializable("obj",object);
                            digitalTradeFragment.setArguments(bundle);
                            ft.add(R.id.digital_flContent, digitalTradeFragment);
                        } else {
                            showFragment(ft, digitalTradeFragment);
                            // Arguments are set only when the fragment is created, so an existing
                            // trade fragment gets the newest values through this call.
                            digitalTradeFragment.setTabIndex(tempIndex,object,curType);
                        }
                    }else {
                        digital_market.setChecked(true);
                    }
                    break;
            }
            ft.commitAllowingStateLoss();
        }
    };

    /**
     * Hides every other fragment that is not already hidden, judged by isHidden rather than
     * tabIndex, then shows the target.
     */
    private void showFragment(FragmentTransaction ft, Fragment fragment) {
        if (digitalMarketFragment != null && !digitalMarketFragment.isHidden() && (fragment != digitalMarketFragment)) {
            ft.hide(digitalMarketFragment);
        }
        if (digitalPropertyFragment != null && !digitalPropertyFragment.isHidden() && (fragment != digitalPropertyFragment)) {
            ft.hide(digitalPropertyFragment);
        }
        if (digitalTradeFragment != null && !digitalTradeFragment.isHidden() && (fragment != digitalTradeFragment)) {
            ft.hide(digitalTradeFragment);
        }

        ft.show(fragment);
    }

    /**
     * Called only before adding a new fragment; it hides every existing fragment except the one
     * for the current tabIndex.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (digitalMarketFragment != null && tabIndex != TAB_MARKET) {
            ft.hide(digitalMarketFragment);
        }
        if (digitalPropertyFragment != null && tabIndex != TAB_PROPERTY) {
            ft.hide(digitalPropertyFragment);
        }

        if (digitalTradeFragment != null && tabIndex != TAB_TRADE) {
            ft.hide(digitalTradeFragment);
        }
    }
}
