/*
 * Lists wallets in swipeable rows and lets the user pick a coin type shown as the title. initView
 * fills the list with five locally built Wallet objects and prepares the title pop-up from the
 * titles array. Deleting a row goes through MyWalletAdapter calling delWallet, which saves the row
 * and index and opens a password dialog. onEnsure then removes the row, and onCancel only closes
 * its swipe menu. onSubmitAgain opens SettingPasswordActivity.
 */
package com.aldenex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.R;
import com.aldenex.adapter.MyWalletAdapter;
import com.aldenex.adapter.PopAdapter;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.SpecialDialogUtil;
import com.aldenex.util.SpecialDialogUtil.ItemChooseCallBack;
import com.aldenex.view.SwipeMenuLayout;
import com.aldenex.vo.Wallet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包列表
 */
@LayoutId(value = R.layout.activity_my_wallet)
public class MyWalletActivity extends MyBaseActivity implements MyWalletAdapter.WalletDeleteCallBack, ItemChooseCallBack, SpecialDialogUtil.DialogCallBack {

    @ViewId
    TextView title_name;
    @ViewId
    ImageView title_icon;
    @ViewId
    PullToRefreshListView my_wallet_list;

    private SpecialDialogUtil specialDialogUtil;
    private List<String> titleData;
    private final String[] titles = new String[]{"比特币", "以太坊", "莱特币", "狗狗币", "元宝币"};
    private PopAdapter popAdapter;
    private MyWalletAdapter myWalletAdapter;
    private List<Wallet> datas;
    /**
     * The row view and list index saved by delWallet for the next dialog callback. They must be
     * set before onEnsure or onCancel runs.
     */
    private View view;
    private int position;
    private Map<String, Serializable> intentMap;

    @Override
    protected void initView() {
        datas = new ArrayList<>();
        intentMap = new HashMap<>();
        // Builds five wallets named "钱包0" through "钱包4".
        for (int i = 0; i < 5; i++) {
            Wallet wallet = new Wallet();
            wallet.setName("钱包" + i);
            wallet.setAddress("实打实大所大所大所");
            datas.add(wallet);
        }
        specialDialogUtil = new SpecialDialogUtil(this, this, this);
        titleData = Arrays.asList(titles);
        popAdapter = new PopAdapter(titleData);
        popAdapter.setTempPosition(0);
        myWalletAdapter = new MyWalletAdapter(datas, this);
        my_wallet_list.setAdapter(myWalletAdapter);


    }

    @Click(ids = {R.id.back, R.id.choose_type, R.id.my_wallet_add})
    private void onclickview(View view) {

        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.choose_type:
                // The pop-up is anchored to title_icon, and the icon switches to the up arrow
                // while the pop-up is shown.
                specialDialogUtil.showListPop(title_icon, popAdapter);
                title_icon.setImageResource(R.mipmap.ic_up);
                break;
            case R.id.my_wallet_add:
                startActivity(DigitalAddAddressActivity.class);
                break;
        }

    }


    @Override
    public void choose(int position) {
        // position indexes the five titles, so the title shows the chosen coin name.
        title_name.setText(titleData.get(position));
    }

    @Override
    public void delWallet(View view, int position) {
        this.view = view;
        this.position = position;
        specialDialogUtil.showInputDialog();
    }

    @Override
    public void onEnsure(String passWord) {
        ((SwipeMenuLayout) view).quickClose();
        // Removes the wallet at the index saved by delWallet, then refreshes the adapter so the
        // row disappears.
        datas.remove(position);
        myWalletAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSubmitAgain() {
        // The extra isLogin=false is passed to SettingPasswordActivity.
        intentMap.put("isLogin", false);
        startActivity(SettingPasswordActivity.class, intentMap);
    }

    @Override
    public void onCancel() {
        ((SwipeMenuLayout) view).quickClose();
        myWalletAdapter.notifyDataSetChanged();
    }
}
