/*
 * Shows a preview of withdrawing one investment record, which is passed in the intent, and then
 * lets the user submit the withdrawal. initView registers on the event bus and asks the server for
 * the withdrawal details. The reply arrives on the "invest/preDis" tag and fills in the profit,
 * fee and balance fields, and it also decides whether the confirm button stays enabled. Pressing
 * confirm reads back the balance text that this reply wrote and, if it is positive, calls divest.
 * The "invest/dis" reply then broadcasts a status change and closes the screen with RESULT_OK.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.InvestApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.activity_devest_detail)
public class DevestDetailActivity extends MyBaseActivity {

    @ViewId
    RelativeLayout disInvest_llDisplay;
    @ViewId
    TextView disInvest_name;
    @ViewId
    TextView disInvest_tvRate;
    @ViewId
    TextView disInvest_tvAccount;
    @ViewId
    TextView disInvest_tvComissionRate;
    @ViewId
    TextView disInvest_tvTime;
    @ViewId
    TextView disInvest_tvValue;
    @ViewId
    TextView disInvest_tvComission;
    @ViewId
    TextView disInvest_tvProfit;
    @ViewId
    TextView disInvest_tvBalance;
    private InvestApi api;
    /**
     * Volatile because the Timer thread clears this flag while the UI thread reads it in
     * exitBy2Click.
     */
    private volatile boolean isExit;
    private Map<String, Serializable> map;
    private UserInfo userInfo;
    private InvestRecord record;
    @ViewId
    TextView title_name;
    @ViewId
    TextView disInvest_btnEnsure;

    @Override
    protected void initView() {
        title_name.setText("撤资");
        map = new HashMap<>();
        userInfo = UserInfo.getInstance();
        // The "investRecord" extra must be present, because the record is used at once for the
        // product name and later for its id in both requests.
        record = (InvestRecord) getIntent().getSerializableExtra("investRecord");
        disInvest_name.setText(record.getProductName());
        // Registered before the request is made so that the reply event can be delivered to the
        // subscribers below.
        EventBus.getDefault().register(this);
        api = new InvestApi(this);
        showLoading();
        api.devestDetail(record.getId());
    }

    @Subscriber(tag = "invest/preDis")
    private void handleDevestDetail(Result<Map<String, String>> result) {
        stopLoading();
        // Other screens post on the same tag with their own InvestApi, so only replies whose tag
        // equals this api's hashCode are handled; stopLoading above runs either way.
        if (result.getTag() == api.hashCode())
            if (result.isSuccessed()) {
                Map<String, String> devestDetails = result.getContent();
                float ComissionRate = Float.parseFloat(devestDetails.get("commission"));
                String time = devestDetails.get("investTime");
                String account = devestDetails.get("money");
                String disValue = devestDetails.get("lockMoney");
                float iAmount = Float.parseFloat(devestDetails.get("platformCommission"));
                String interestRate = devestDetails.get("rebate");
                String sta = devestDetails.get("sta");
                float deposit = Float.parseFloat(devestDetails.get("initMoney"));
                Float deposit2 = Float.parseFloat(devestDetails.get("initMoney2"));
                float total = Float.parseFloat(devestDetails.get("netValue"));
                float total2 = Float.parseFloat(devestDetails.get("netValue2"));
                // Profit is the net value minus the initial deposit; for example netValue 1100 and
                // initMoney 1000 give 100.
                float profit = total- deposit;
                // Statuses "0", "2" and "3" show a message and disable confirm; "1" and "4" only
                // reveal the difference row. Any other value leaves the button as it is, and
                // nothing later re-enables it.
                switch (sta) {
                    case "0":
                        showToast("投资时间少于1天不能撤资");
                        disInvest_btnEnsure.setEnabled(false);
                        break;
                    case "2":
                        showToast("该笔投资已在撤资状态中");
                        disInvest_btnEnsure.setEnabled(false);
                        break;
                    case "3":
                        showToast("该笔投资已经撤资");
                        disInvest_btnEnsure.setEnabled(false);
                        break;
                    case "1":
                    case "4":
                        // The difference row appears only when the two net values differ; for
                        // example 1100 and 1050 show "50.00元".
                        if (total - total2 != 0) {
                            disInvest_llDisplay.setVisibility(View.VISIBLE);
                            disInvest_tvValue.setText(String.format(Locale.getDefault(), "%.2f元", total - total2));
                        }
                        break;
                }
                if (profit> 0) {
                    // The fee is profit times the sum of both commission rates; for example 100 ×
                    // (0.2 + 0.05) = 25, so with netValue2 1050 the balance shows 1025.00元.
                    float iProfitThird = profit* (ComissionRate + iAmount);
                    // A netValue2 below half a cent counts as zero, so fee and balance both show
                    // 0.00元 and confirm is disabled.
                    if (Math.abs(total2) < 0.005F){
                        disInvest_tvComission.setText("0.00元");
                        disInvest_tvBalance.setText("0.00元");
                        disInvest_btnEnsure.setEnabled(false);
                    }else if (total2 - iProfitThird < 0){
                        disInvest_btnEnsure.setEnabled(false);
                        showToast("没有可撤资金");
                        disInvest_tvComission.setText(String.format(Locale.getDefault(), "%.2f元", iProfitThird));
                        disInvest_tvBalance.setText(String.format(Locale.getDefault(), "%.2f元", total2 - iProfitThird < 0 ? 0 : total2 - iProfitThird));
                    }else {
                        disInvest_tvComission.setText(String.format(Locale.getDefault(), "%.2f元", iProfitThird));
                        disInvest_tvBalance.setText(String.format(Locale.getDefault(), "%.2f元", total2 - iProfitThird < 0 ? 0 : total2 - iProfitThird));
                    }

                } else {
                    // Without profit no fee is taken, and the balance is netValue2 as it is.
                    if (Math.abs(total2) < 0.005F){

                        disInvest_btnEnsure.setEnabled(false);
                        showToast("没有可撤资金");
                    }
                    disInvest_tvComission.setText("0.00元");
                    disInvest_tvBalance.setText(String.format(Locale.getDefault(), "%.2f元", total2));
                }
                // Return percentage is profit over deposit; for example 100 / 1000 gives 10.00%,
                // and a zero deposit prints 0.00% instead of dividing.
                disInvest_tvRate.setText(String.format(Locale.getDefault(), "%.2f%%", deposit == 0 ? 0 : (profit / deposit) * 100));
                disInvest_tvTime.setText(DateUtil2.formatTime(time));
                disInvest_tvAccount.setText(NumberFormatUtil.formatMoney(account));
                disInvest_tvProfit.setText(String.format(Locale.getDefault(), "%.2f元", profit));
                // The combined rate is shown as a whole percentage; for example 0.2 + 0.05 gives
                // "利润 25%".
                disInvest_tvComissionRate.setText(String.format(Locale.getDefault(), "利润 %.0f%%", (ComissionRate + iAmount) * 100));
            } else warningUnknow(result, true ,true);
    }


    @Click(ids = R.id.disInvest_btnEnsure)
    void ensureDisInvest(View v) {
        String balance = disInvest_tvBalance.getText().toString();
        // Strips the trailing "元" from the text written by handleDevestDetail and turns a comma
        // decimal mark into a dot, because the default locale may format with a comma; "1025,00元"
        // parses as 1025.0.
        if (Float.parseFloat(balance.substring(0, balance.length() - 1).replace(',', '.')) <= 0) {
            showToast("抱歉，没有可撤资金！");
        } else {
            showMsgLoading("正在撤资...");
            api.divest(record.getId());
        }
    }

    @Subscriber(tag = "invest/dis")
    private void eventDivest(Result result) {
        // A reply from another api instance only stops the spinner.
        if (api.hashCode() != result.getTag()) {
            stopLoading();
            return;
        }
        if (result.isSuccessed()) {
            stopLoading();
            showToast("撤资已成功提交!");
            // Broadcasts true under "NOTIFY_INVEST_STATUS_CHANGE" so that other subscribers can
            // refresh their investment lists.
            EventBus.getDefault().post(true, "NOTIFY_INVEST_STATUS_CHANGE");
            setResult(RESULT_OK);
            finish();
        } else {
            stopLoading();
            warningUnknow(result,false ,true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 911 reloads the withdrawal details for the same record.
        if (resultCode == RESULT_OK && requestCode == 911) {
            api.devestDetail(record.getId());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering replies to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    // 两秒内再按一次返回才关闭页面
    private void exitBy2Click() {
        // The first press sets the flag and schedules a new Timer that clears it after 2000 ms; a
        // press while the flag is set finishes the activity.
        if (!isExit) {
            isExit = true;
            showToast("再按一次取消撤资");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else
            finish();
    }

    @Click
    void back(View v) {
        // The title-bar back button goes through onBackPressed, so it also needs the double press.
        onBackPressed();
    }
}
