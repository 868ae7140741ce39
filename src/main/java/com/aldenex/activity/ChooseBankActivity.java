/*
 * Shows the banks returned by the account API in a list and lets the user re-sort them by one of
 * four limit columns. initView registers for events, starts the bank-list request and binds an
 * adapter over the shared data list. handleBanks appends each reply to that list, and sortByClick
 * reorders the same list in place. Because the adapter holds that same list, each change only
 * needs notifyDataSetChanged. The event registration made in initView is undone in onDestroy.
 */
package com.aldenex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.beans.CompareProperty;
import com.cc.util.ListSorter;
import com.aldenex.adapter.ChooseBankAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.vo.Bank;
import com.aldenex.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_choose_bank)
public class ChooseBankActivity extends MyBaseActivity {
    @ViewId
    TextView title_name;
    @ViewId
    ImageView img_menu1;

    @ViewId
    CheckedTextView one_withdraw;
    @ViewId
    CheckedTextView one_pay;
    @ViewId
    CheckedTextView day_pay;
    @ViewId
    CheckedTextView day_withdraw;

    @ViewId
    ListView banks_list;

    private ChooseBankAdapter chooseBankAdapter;
    private AccountApi api;
    private List<Bank> data;
    private boolean isChoose;
    /**
     * Header that currently drives the sort; it stays null until the first header click.
     */
    private CheckedTextView ctvSelected;

    @Override
    protected void initView() {
        title_name.setText("支持银行");
        EventBus.getDefault().register(this);
        api = new AccountApi(this);
        showLoading();
        api.bankList();
        data = new ArrayList<Bank>();
        isChoose = getIntent().getBooleanExtra("isChoose", false);

        // The adapter is built over data itself, so anything appended to or sorted in data is what
        // the list shows.
        chooseBankAdapter = new ChooseBankAdapter(data);
        banks_list.setAdapter(chooseBankAdapter);// 设置数据
        if (isChoose) {
        }
    }

    // the clicked views are the containers of the sort headers
    @Click(ids = { 2131231586, 2131231584, 2131231587, 2131231585 })
    void sortByClick(View view) {
        // The first child of the clicked container is taken as its CheckedTextView header; a
        // container whose first child is another view type would fail at the cast below.
        View checkBox = ((ViewGroup) view).getChildAt(0);
        // When a different header was active, it is put back to checked and disabled, so only one
        // header at a time shows a live sort direction.
        if (ctvSelected == null || ctvSelected == checkBox) {
        } else {
            ctvSelected.setChecked(true);
            ctvSelected.setEnabled(false);
        }
        ctvSelected = (CheckedTextView) checkBox;
        ctvSelected.setEnabled(true);
        // Toggling after enabling means repeated clicks on one header alternate the direction: if
        // the header is checked the sort gets 1, and the next click unchecks it and gives -1.
        ctvSelected.setChecked(!ctvSelected.isChecked());
        switch (ctvSelected.getId()) {
        case R.id.one_withdraw: // 单笔提现
            // Each case sorts data in place by the named Bank property, passing 1 when the header
            // is checked and -1 otherwise.
            ListSorter.sort(data, new CompareProperty("withdrawLimit", ctvSelected.isChecked() ? 1 : -1));
            break;
        case R.id.one_pay: // 单笔支付
            ListSorter.sort(data, new CompareProperty("depositLimit", ctvSelected.isChecked() ? 1 : -1));
            break;
        case R.id.day_withdraw: // 单日提现
            ListSorter.sort(data, new CompareProperty("dayWithdrawLimit", ctvSelected.isChecked() ? 1 : -1));
            break;
        case R.id.day_pay: // 单日支付
            ListSorter.sort(data, new CompareProperty("dayDepositLimit", ctvSelected.isChecked() ? 1 : -1));
            break;
        default:
            break;
        }
        chooseBankAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "bank/list")
    private void handleBanks(Result<List<Bank>> result) {
        // Events with this tag go to every registered subscriber, so a reply whose tag is not this
        // activity's api hash is ignored.
        if (api.hashCode() == result.getTag()) {
            stopLoading();
            if (result.isSuccessed()) {

                List<Bank> banks = result.getContent();
                // Appends without clearing, so each successful reply adds its banks after those
                // already listed.
                data.addAll(banks);
                chooseBankAdapter.notifyDataSetChanged();
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Click(ids = { R.id.back, R.id.img_menu1 })
    void jump(View view) {
        switch (view.getId()) {
        case R.id.back:
            this.onBackPressed();
            break;
        case R.id.img_menu1: // start bank explain
            startActivity(BankExplainActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the register call in initView so that a destroyed activity no longer receives
        // bank/list events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
