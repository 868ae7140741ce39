/*
 * Shows the member's coin-gift records in two tabbed lists (RCO and ECO), with pull-to-refresh
 * paging, coin totals, a locked-quantity figure and a notice dialog shown once. initView sends
 * requests through AccountApi and EquityApi, and the replies arrive at the @Subscriber methods by
 * event tag. Each handler acts only when the reply's tag equals the hashCode of the api instance
 * that sent it. The shared list data backs the adapter: cleanData, set before a request, decides
 * whether the reply replaces or extends it, and num keeps the server's total for paging. A
 * download started from the notice's WebView reports progress through EventBus to getUpdatePro,
 * which can open PdfViewActivity. The EventBus registration made in initView is undone in
 * onDestroy.
 */
package com.aldenex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.aldenex.adapter.EquityRewardListAdapter;
import com.aldenex.api.AccountApi;
import com.aldenex.api.EquityApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.FileDownUtil;
import com.aldenex.util.HtmlTextUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.StorageUtil;
import com.aldenex.vo.EquityInfo;
import com.aldenex.vo.EquityReward;
import com.aldenex.vo.EquityUserInfo;
import com.aldenex.vo.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_equity_reward_list)
public class EquityRewardListActivity extends MyBaseActivity {
    /**
     * Prepended to the notice HTML so that paragraph text renders white over the transparent
     * WebView background.
     */
    public static final String CSS_STYLE = "<style>* p {color:#FFFFFF;}</style>";
    @ViewId
    LinearLayout investCurrent_llBlank;
    @ViewId
    RadioGroup present_rg;
    @ViewId
    TextView reward_kind, reward_type, reward_money,empty_text;
    @ViewId
    TextView equity_num, rco_num, eco_num;
    @ViewId
    LinearLayout equity_num_ll;
    private AccountApi accountApi;
    private EquityApi api;
    private EquityRewardListAdapter adapter;
    private List<EquityReward> data,tempData;
    @ViewId
    PullToRefreshListView rewardList_lvRefresh;
    @ViewId
    TextView title_name;
    /**
     * Set to true by a refresh from the top, a tab reload or a result reload, and to false by a
     * load-more. The next list reply reads it to decide whether to clear data before adding rows.
     */
    private boolean cleanData;//是否需要清除发送币的数据源（data）
    private AlertDialog alertDialog,progressDialog;;
    /**
     * Total row count reported by the last successful list reply, compared with data.size() to
     * decide whether a pull-up fetches more.
     */
    private int num;
    private ProgressBar downprogressBar;
    private TextView progresstextView;
    private FileDownUtil fileDownUtil;
    /**
     * Never read or written by the code shown.
     */
    private boolean flag;
    private String contentSubstr;
    private int tradeId;
    private boolean canClose;
    /**
     * Becomes true after the first notice is shown, so later category replies do not open the
     * dialog again.
     */
    private boolean showNotices;
    private Map<String, Serializable> map;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        title_name.setText("送币记录");
        data=new ArrayList<>();
        tempData=new ArrayList<>();
        accountApi = new AccountApi(this);
        api = new EquityApi(this);
        showLoading();
        api.findByCode();
        api.getTotalCoin();
        // The checked-change listener is attached further down, so checking here fires no
        // callback. The explicit getGiveStock call that follows loads the first RCO page instead.
        present_rg.check(R.id.present_rcoin);
        accountApi.getGiveStock(true);
        adapter = new EquityRewardListAdapter(data);
        map = new HashMap<>();
        rewardList_lvRefresh.setMode(PullToRefreshBase.Mode.BOTH);//下拉刷新与上拉加载
        rewardList_lvRefresh.setAdapter(adapter);
        /**
         * 下拉刷新上拉加载更多
         */
        rewardList_lvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                cleanData=true;
                switch (present_rg.getCheckedRadioButtonId()) {
                    case R.id.present_ecoin:
                        accountApi.getGiveRrb(true);
                        break;
                    case R.id.present_rcoin:
                        accountApi.getGiveStock(true);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Paging stops once the loaded rows reach the server total; for example, 20 of 35
                // rows loaded asks for more, while 35 of 35 shows the toast.
                if(data.size() < num){
                    cleanData=false;
                    switch (present_rg.getCheckedRadioButtonId()) {
                        case R.id.present_ecoin:
                            accountApi.getGiveRrb(false);
                            break;
                        case R.id.present_rcoin:
                            accountApi.getGiveStock(false);
                            break;
                    }
                }else{
                    showToast("没有更多了");
                    // No request is sent in this branch, so no reply will end the pull-up state;
                    // the delayed onRefreshComplete releases it after one second.
                    rewardList_lvRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewardList_lvRefresh.onRefreshComplete();
                        }
                    }, 1000L);
                }
            }
        });

        fileDownUtil=new FileDownUtil(this);
        present_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Rows from the old tab are dropped at once and any running refresh is ended. Late
                // replies for the old tab are then ignored by the checked-tab test in each list
                // handler.
                if(data!=null){
                    data.clear();
                    adapter.notifyDataSetChanged();
                    if(rewardList_lvRefresh.isRefreshing())
                        rewardList_lvRefresh.onRefreshComplete();
                }
                switch (id) {
                    case R.id.present_rcoin:
                        investCurrent_llBlank.setVisibility(View.GONE);
                        reward_money.setVisibility(View.VISIBLE);
                        reward_type.setText("奖励币(RCO)");
                        reward_kind.setText("类别");
                        showLoading();
                        accountApi.getGiveStock(true);
                        break;
                    case R.id.present_ecoin:
                        investCurrent_llBlank.setVisibility(View.GONE);
                        reward_money.setVisibility(View.VISIBLE);
                        reward_kind.setText("类别");
                        reward_type.setText("奖励币(ECO)");
                        showLoading();
                        accountApi.getGiveRrb(true);
                        break;
                    // The transfer-out tab sends no request; it only relabels the header columns,
                    // hides the amount column and shows placeholder text in the blank view.
                    case R.id.coin_takeout:
                        reward_money.setVisibility(View.GONE);
                        reward_kind.setText("币种");
                        reward_type.setText("转出数量");
                        investCurrent_llBlank.setVisibility(View.VISIBLE);
                        empty_text.setText("开发中...");
                        break;
                }
            }
        });
    }

    @Subscriber(tag = "memberTradeGive/list")
    private void setGiveStock(Result<List<EquityReward>> result) {
        stopLoading();
        // Only replies whose tag matches this screen's accountApi instance and that arrive while
        // the RCO tab is checked are handled. Other replies on the same event tag are ignored.
        if (result.getTag() == accountApi.hashCode() && present_rg.getCheckedRadioButtonId() == R.id.present_rcoin) {
            if (result.isSuccessed()) {
                num=result.getTotalNum();
                if (CommUtil.notEmpty(result.getContent())){
                    investCurrent_llBlank.setVisibility(View.GONE);
                    List<EquityReward> content = result.getContent();
                    if(cleanData) {
                        data.clear();
                    }
                    data.addAll(content);
                    adapter.notifyDataSetChanged();
                }else{
                    if(cleanData) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if(data.isEmpty()) {
                        investCurrent_llBlank.setVisibility(View.VISIBLE);//显示空页面
                        empty_text.setText("暂时没有数据");
                    }
                }
            } else {
                warningUnknow(result, true, true);
            }
            if (rewardList_lvRefresh.isRefreshing())
                rewardList_lvRefresh.onRefreshComplete();
        }
    }
    @Subscriber(tag = "memberTradeGive/list2")
    private void setGiveRrb(Result<List<EquityReward>> result) {
        stopLoading();
        if (result.getTag() == accountApi.hashCode() && present_rg.getCheckedRadioButtonId() == R.id.present_ecoin) {
            if (result.isSuccessed()) {
                num=result.getTotalNum();
                if (CommUtil.notEmpty(result.getContent())){
                    investCurrent_llBlank.setVisibility(View.GONE);
                    List<EquityReward> content = result.getContent();
                    if(cleanData) {
                        data.clear();
                    }
                    data.addAll(content);
                    adapter.notifyDataSetChanged();
                }else{
                    if(cleanData) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if(data.isEmpty()) {
                        investCurrent_llBlank.setVisibility(View.VISIBLE);//显示空页面
                        empty_text.setText("暂时没有数据");
                    }
                }
            } else {
                warningUnknow(result, true, true);
            }
            if (rewardList_lvRefresh.isRefreshing())
                rewardList_lvRefresh.onRefreshComplete();
        }
    }
    @Subscriber(tag = "trade/tradeCat")
    private void handleEquityDetail(Result<EquityInfo> result) {
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                EquityInfo content = result.getContent();
                if(!showNotices){
                    showNotice(content);
                    showNotices=true;
                }
                if(content.getTradeCat()!=null){
                    tradeId=content.getTradeCat().getId();
                    api.findPostionById(tradeId);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }
    /**
     * 显示公告
     */
    @SuppressWarnings("deprecation")
    private void showNotice(EquityInfo info) {
        if(info.getContent()!=null){
            String name = info.getContent().getName();
            final String intro = info.getContent().getIntro();
            canClose=info.getTradeEnabled().equals("T");
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Dialog_Translucent_NoTitle);
            View view = View.inflate(this, R.layout.new_notice_dialog, null);
            TextView notic_name =(TextView) view.findViewById(R.id.notic_name);
            TextView notic_message_text =(TextView) view.findViewById(R.id.notic_message_text);
            WebView notic_message =(WebView) view.findViewById(R.id.notic_message);
            TextView notic_know =(TextView) view.findViewById(R.id.notic_know);
            builder.setView(view);
            notic_name.setText(name);
            // The intro is treated as HTML and loaded into the WebView only when it contains the
            // substring img, color or href. Any other intro is parsed into styled text for the
            // plain TextView.
            if (intro.contains("img") || intro.contains("color") || intro.contains("href")) {//html网页内容
                notic_message_text.setVisibility(View.GONE);
                notic_message.setVisibility(View.VISIBLE);
                WebSettings setting = notic_message.getSettings();
                setting.setJavaScriptEnabled(true);//设置JS可用
                setting.setDomStorageEnabled(true); //开启DOM
                notic_message.setWebChromeClient(new WebChromeClient());//设置WebChromeClient类
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    setting.setMixedContentMode(0);
                }
                notic_message.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel(); // 证书无效时不加载
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String finalUrl) {
                        boolean trigger = false;
                        String suffix = ".pdf";
                        if (!finalUrl.endsWith(suffix)) {
                            Intent intent = new Intent();
                            //通过action指定动作为查看网络资源
                            intent.setAction(Intent.ACTION_VIEW);
                            //为Intent设置Uri、即绑定要启动的目标Uri
                            intent.setData(Uri.parse(finalUrl));
                            //跳系统浏览器
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // 没有可处理该链接的应用
                            }
                            // Set even when no app could open the link, so the WebView still does
                            // not navigate away.
                            trigger = true;
                        }
                        return trigger;
                    }
                });
                notic_message.setBackgroundColor(Color.TRANSPARENT);//webview背景透明
                notic_message.loadDataWithBaseURL("https://www.fund-platform.example", CSS_STYLE + intro, "text/html", "utf-8", null);
                notic_message.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Takes the text after the last '=' minus its opening quote and drops the
                        // last character. For example, attachment; filename="a.pdf" gives a.pdf.
                        // With no '=', lastIndexOf returns -1 and this simply strips the first and
                        // last characters. An empty header gives a name guessed from the URL.
                        if (MyStringUtil.isNotBlank(contentDisposition)) {
                            contentSubstr=contentDisposition.substring(contentDisposition.lastIndexOf("=") + 2, contentDisposition.length() - 1);
                        } else {
                            contentSubstr=URLUtil.guessFileName(url, contentDisposition, mimetype);
                        }
                        // Closes the notice, starts the file download under the extracted name,
                        // opens the progress dialog, and then attaches a listener. The listener
                        // turns each progress report into a percentage posted on
                        // WEBVIEW_DOWN_PROGRESS.
                        alertDialog.dismiss();
                        fileDownUtil.autoDown(url,contentSubstr);
                        alreadyDown(canClose);//开始下载时弹出进度条
                        fileDownUtil.setCurDownValue(new FileDownUtil.ProgressListener() {
                            @Override
                            public void setValue(int curValue,int maxValue) {//设置进度
                                // Floating-point division before scaling keeps fractions; for
                                // example, 512 of 2048 bytes gives 0.25 * 100 = 25.
                                int value=(int) ((float)curValue/maxValue*100);
                                EventBus.getDefault().post(value, "WEBVIEW_DOWN_PROGRESS");
                            }
                        });
                    }
                });
            } else {
                notic_message_text.setVisibility(View.VISIBLE);
                notic_message.setVisibility(View.GONE);
                notic_message_text.setText(HtmlTextUtil.parseHtml(intro));
            }
            // Created only after the content view and WebView are set up. The click listener and
            // the download callback both dismiss this same field.
            alertDialog = builder.create();
            notic_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canClose){//可关闭
                        alertDialog.dismiss();
                    }else{
                        alertDialog.dismiss();
                    }
                }
            });
            alertDialog.setCancelable(canClose);
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setDimAmount(0.8f);
        }
    }
    /**
     * 下载时的进度对话框
     */
    @SuppressWarnings("deprecation")
    public void alreadyDown(boolean canClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View updataView = View.inflate(this, R.layout.updataprogress, null);
        downprogressBar = (ProgressBar) updataView.findViewById(R.id.down_pro);
        downprogressBar.setMax(100);
        progresstextView = (TextView) updataView.findViewById(R.id.cur_value);
        builder.setView(updataView);
        progressDialog = builder.create();
        progressDialog.setCancelable(canClose);
        progressDialog.show();
    }
    @Subscriber(tag = "WEBVIEW_DOWN_PROGRESS")
    private void getUpdatePro(int process){//进度
        downprogressBar.setProgress(process);
        progresstextView.setText(process + "/100");
        // The isShowing test lets only the first report of 100 open the completion dialog, because
        // the dialog is dismissed right after.
        if(process == 100 && progressDialog.isShowing()) {//下载完成关闭进度对话框
            progressDialog.dismiss();
            showDialog("下载完成", "文件已下载到手机中的RrjjFile文件夹中，是否直接打开该文件？", new DialogActionListener() {
                @Override
                public void onFirst() {
                    if(!canClose){//公告不可关闭时结束页面
                        finish();
                    }
                }
                @Override
                public void onSecond() {
                    // The default name is a timestamp plus a fixed suffix. The name from
                    // Content-Disposition replaces it only when the part before its last '.' (or
                    // the whole name, with no '.') passes MyStringUtil.isContent.
                    String time_Str = DateUtil2.format(System.currentTimeMillis());
                    String rootDir = StorageUtil.getRootDir(getBaseContext());
                    String fileName = time_Str + "_人人积金公告" + ".pdf";
                    if(MyStringUtil.isNotBlank(contentSubstr) && MyStringUtil.isContent(contentSubstr.contains(".") ? contentSubstr.substring(0,contentSubstr.lastIndexOf(".")) : contentSubstr)){
                        fileName=contentSubstr;
                    }
                    // The file is expected under the RrjjFile folder of the storage root. The name
                    // and full path go to PdfViewActivity through the shared map, whose two keys
                    // are overwritten on each use.
                    String realPath = rootDir + "/RrjjFile/" + fileName;
                    map.put("fileName", fileName);
                    map.put("filePath", realPath);
                    startActivity(PdfViewActivity.class, map);
                    if(!canClose) {//公告不可关闭时结束页面
                        finish();
                    }
                }
            });
        }
    }
    @Subscriber(tag = "memberTradeGive/main")
    private void handleBtcMarket(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                Map<String, String> content = result.getContent();
                String rcoin = content.get("rcoin");
                String ecoin = content.get("ecoin");
                rco_num.setText(rcoin);
                eco_num.setText(ecoin);
            } else {
                warningUnknow(result, true, false);
            }
        }
    }
    @Subscriber(tag = "trade/info")
    private void handlePostion(Result<EquityUserInfo> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                EquityUserInfo content = result.getContent();
                if (content!=null){
                    // The (int) cast drops any fractional part toward zero before the value is
                    // shown.
                    setLockNum((int) content.getTotalUnUseNum());
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }
    /**
     * Zero hides the locked-quantity row, and a positive count shows it with the number. A
     * negative count leaves the row as it was.
     */
    public void setLockNum(int num) {
        if (num == 0)
            equity_num_ll.setVisibility(View.GONE);
        else if (num > 0) {
            equity_num_ll.setVisibility(View.VISIBLE);
            equity_num.setText(""+num);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return for request code 911 reloads the first page of the checked tab in
        // place of the rows shown.
        if (resultCode == RESULT_OK && requestCode == 911) {
            cleanData=true;
            if (present_rg.getCheckedRadioButtonId() == R.id.present_ecoin) {
                accountApi.getGiveRrb(true);
            } else {
                accountApi.getGiveStock(true);
            }
        }
    }
    @Click
    void back(View view) {
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Unregistering here stops later replies and progress events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
