/*
 * Runs a six-page equity trading screen, with buy, sell, cancel, deal history, order history and
 * K-line chart fragments in a ViewPager. On creation it requests notice data, the coin balance and
 * the user's auth flags. Results come back as EventBus events keyed by tag, and each handler
 * passes the data to the fragments that are added. The first trade-category result shows a notice
 * dialog, which can render HTML in a WebView and download an attachment while a second dialog
 * shows progress. A single background thread polls price, multi-price and position every 2
 * seconds, but only after a multi-price result has set startFlag.
 */
package com.aldenex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.api.EquityApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.fragment.EquityBuyFragment;
import com.aldenex.fragment.EquityChartFragment;
import com.aldenex.fragment.EquityCurrentDelegateFragment;
import com.aldenex.fragment.EquityHistoryDealFragment;
import com.aldenex.fragment.EquityHistoryDelegateFragment;
import com.aldenex.fragment.EquitySellFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.FileDownUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.StorageUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.HtmlTextUtil;
import com.aldenex.util.InputMethodUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.view.NoScrollViewPage;
import com.aldenex.vo.Equity;
import com.aldenex.vo.EquityInfo;
import com.aldenex.vo.EquityParticulars;
import com.aldenex.vo.EquityUserInfo;
import com.aldenex.vo.Result;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 股权交易主界面
 *
 */

@LayoutId(value = R.layout.activity_equity_main)
public class EquityMainActivity extends MyBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final String CSS_STYLE = "<style>* p {color:#FFFFFF;}</style>";//html文件中css代码,将公告内容中字体变为白色
    public static final String EQUITY_NEED_REFRESH = "EQUITY_NEED_REFRESH";
    /**
     * These three views are created by alreadyDown and updated by getUpdatePro, so they stay null
     * until the first download starts.
     */
    private ProgressBar downprogressBar;
    private TextView progresstextView;
    private AlertDialog progressDialog;
    @ViewId
    TabPageIndicator equityMain_pageIndicator;
    @ViewId
    NoScrollViewPage equityMain_viewPager;
    @ViewId
    LinearLayout equity_title;
    private EquityApi api;
    private AccountApi accountApi;
    private EquityCurrentDelegateFragment currentDelegateFragment;
    private EquityHistoryDelegateFragment historyDelegateFragment;
    private EquityHistoryDealFragment historyDealFragment;
    private EquityBuyFragment buyFragment;
    private EquitySellFragment sellFragment;
    private EquityChartFragment chartFragment;
    private FileDownUtil fileDownUtil;
    private List<MyBaseFragment> fragments;
    private List<String> titles;
    /**
     * Stays 0 until handleEquityDetail receives a trade category, and is then pushed to every
     * added fragment and used by every price and position request.
     */
    private int tradeId;
    /**
     * Has one thread, which runs the 2-second polling task; onDestroy shuts it down.
     */
    private ScheduledThreadPoolExecutor pool;
    private Equity equity;
    /**
     * Set to true by the first successful multi-price result, which lets polling begin;
     * onActivityResult resets it to false, so polling pauses until the next multi-price success.
     */
    private boolean startFlag;
    /**
     * A single extras map is reused for every startActivity call and is never cleared, so keys put
     * earlier (title/url, fileName/filePath) remain in later launches.
     */
    private Map<String, Serializable> map;
    /**
     * Holds the latest price result so handlePostion can pass it along with the position; it is
     * null until the first price result arrives.
     */
    private Equity.TradePrice tradePrice;
    /**
     * The notice dialog; the download listener dismisses it before showing the progress dialog.
     */
    private AlertDialog alertDialog;
    /**
     * The file name chosen when a download starts; getUpdatePro later uses it to decide which file
     * name to open.
     */
    private String contentSubstr;
    /**
     * Ensures the notice dialog is shown at most once per activity instance, even though
     * trade-category results can arrive again.
     */
    private boolean showNotices;
    /**
     * True only when the trade-enabled flag equals "T". It controls whether the notice and
     * progress dialogs can be cancelled, and whether closing them also finishes the activity.
     */
    private boolean canClose;
    private boolean fullscreen;
    @ViewId
    Space status_bar;
    @ViewId
    TextView title_name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Removing the saved support-fragment state stops the FragmentManager from restoring old
        // fragment instances, so the fresh fragments built in initView are the ones the adapter
        // and handlers use.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        boolean b = CommUtil.navigationBarExist(this); // 底部是否存在虚拟操作栏

        Window window = getWindow();
        // The Space is shown exactly when the translucent navigation flag is added, which keeps
        // the two in step; onGlobalLayout repeats this check if a bar appears later.
        if (b) {
            status_bar.setVisibility(View.VISIBLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明的导航栏
        } else {
            status_bar.setVisibility(View.GONE);
        }

        // Registration comes before any API call so that results posted through EventBus reach the
        // @Subscriber methods below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        buyFragment = new EquityBuyFragment();
        sellFragment = new EquitySellFragment();
        currentDelegateFragment = new EquityCurrentDelegateFragment();
        historyDelegateFragment = new EquityHistoryDelegateFragment();
        historyDealFragment = new EquityHistoryDealFragment();
        chartFragment = new EquityChartFragment();
        // The fragment list and the title list must keep the same order, because page i shows
        // title i. Other code depends on the indexes: changePrice treats index 0 as buy, and
        // onConfigurationChanged treats index 5 as the chart.
        fragments = new ArrayList<>(6);
        titles = new ArrayList<>(6);
        map = new HashMap<>();
        fragments.add(buyFragment); // 默认显示的第一个
        fragments.add(sellFragment);
        fragments.add(currentDelegateFragment);
        fragments.add(historyDealFragment);
        fragments.add(historyDelegateFragment);
        fragments.add(chartFragment);
        titles.add("买入");
        titles.add("卖出");
        titles.add("撤单");
        titles.add("历史成交");
        titles.add("历史委托");
        titles.add("K线");
        pool = new ScheduledThreadPoolExecutor(1);
        equityMain_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            // After each notifyDataSetChanged, the counter is set to the page count.
            // getItemPosition then returns POSITION_NONE that many times, forcing the ViewPager to
            // rebuild every page, and after that it falls back to the default. For example, with 6
            // pages the next 6 calls return POSITION_NONE and the 7th uses the superclass result.
            private int mChildCount = 0;

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                if (mChildCount > 0) {
                    mChildCount--;
                    return POSITION_NONE;
                }
                return super.getItemPosition(object);
            }

            @Override
            public void notifyDataSetChanged() {
                mChildCount = getCount();
                super.notifyDataSetChanged();
            }
        });

        equityMain_pageIndicator.setViewPager(equityMain_viewPager);
        // The adapter is refreshed first and the indicator second, so the tabs read the titles
        // after the pages exist.
        FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter) equityMain_viewPager.getAdapter();
        fragmentPagerAdapter.notifyDataSetChanged();
        equityMain_pageIndicator.notifyDataSetChanged();
        // A limit of 6 keeps every page alive next to the current one, so the isAdded checks in
        // the result handlers also reach fragments that are not on screen.
        equityMain_viewPager.setOffscreenPageLimit(6); // 设置viewPager 预加载的界面个数
        equityMain_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Hides the soft keyboard on every page switch, so input opened on the buy or sell
                // page does not stay open over other pages.
                InputMethodUtil.hide(EquityMainActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Each result's tag is compared with the hashCode of these instances, so only responses to
        // this activity's own requests are handled.
        api = new EquityApi(this);
        accountApi = new AccountApi(this);
        // Each result handler except handleEquityDetail calls stopLoading, so the first of those
        // results to arrive ends the loading state.
        showLoading();
        api.findByCode(); // 获取公告信息
        api.getCoinNum();
        accountApi.getUserAuth();
        // Runs on the pool thread, with no initial delay and 2 seconds between the end of one run
        // and the start of the next. Requests go out only while startFlag is set and CommonInfo
        // reports stop-receive as true. nearPrice is not polled; it is requested only from
        // handleEquityDetail.
        pool.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (startFlag && CommonInfo.getInstance().isStopReceive()) {
                    api.tradePrice(tradeId);
                    api.multiPirce(tradeId);
                    api.findPostionById(tradeId);
                }
            }
        }, 0, 2, TimeUnit.SECONDS); // 默认间隔是2秒刷新数据
        // Registers this activity as a layout listener so that a navigation bar appearing after
        // startup still turns on the spacer; see onGlobalLayout.
        getRootView(this).getViewTreeObserver().addOnGlobalLayoutListener(this);
        fileDownUtil = new FileDownUtil(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the pager jumps to the chart page (index 5) and hides the tabs and title.
        // In portrait they are shown again, but the current page is left as it was.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            equityMain_pageIndicator.setCurrentItem(5);
            equityMain_pageIndicator.setVisibility(View.GONE);
            equity_title.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            equityMain_pageIndicator.setVisibility(View.VISIBLE);
            equity_title.setVisibility(View.VISIBLE);
        }
    }

    @Click(ids = {R.id.back, R.id.img_menu1, R.id.img_menu2})
    void jump(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.img_menu2: // 激励页面
                startActivity(EquityRewardListActivity.class);
                break;
            case R.id.img_menu1:
                // These keys go into the shared map, so any entries already in it are also passed
                // to WebActivity.
                map.put("title", "示例股权转让说明");
                map.put("url", "https://www.company.example/wx/resources/wx/static/report/report.html"); // 股权说明
                startActivity(WebActivity.class, map);
                break;
        }
    }

    /**
     * 获取用户 实名认证，交易锁信息
     */
    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String, String>> result) {
        // stopLoading runs before the tag check, so a result with this tag ends the loading state
        // even if it belongs to another AccountApi instance.
        stopLoading();
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                // The "trade" and "isRealName" values are stored in the UserInfo singleton, where
                // other screens can read them; a failed result leaves the stored values unchanged.
                if (CommUtil.notEmpty(result.getContent())) {
                    Map<String, String> content = result.getContent();
                    String tradeAuth = content.get("trade");
                    String realNameAuth = content.get("isRealName");
                    UserInfo.getInstance().setUserAuthTrade(tradeAuth);
                    UserInfo.getInstance().setUserAuthReal(realNameAuth);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "trade/tradeCat")
    private void handleEquityDetail(Result<EquityInfo> result) {
        // Handles the trade-category result. The notice is shown on the first success even when no
        // trade category is present; when one is present, tradeId is updated, pushed to every
        // added fragment, and used to fire the four data requests.
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                EquityInfo c = result.getContent();
                if (!showNotices) {
                    showNotice(c);
                    showNotices = true;
                }
                // When the trade category is null, tradeId keeps its old value and no price or
                // position requests are made.
                if (c.getTradeCat() != null) {
                    equity = c.getTradeCat();
                    tradeId = equity.getId();
                    if (currentDelegateFragment != null && currentDelegateFragment.isAdded()) {
                        currentDelegateFragment.setTradeId(tradeId);
                    }
                    if (historyDelegateFragment != null && historyDelegateFragment.isAdded()) {
                        historyDelegateFragment.setTradeId(tradeId);
                    }
                    if (historyDealFragment != null && historyDealFragment.isAdded()) {
                        historyDealFragment.setTradeId(tradeId);
                    }
                    if (chartFragment != null && chartFragment.isAdded()) {
                        chartFragment.setTradeId(tradeId);
                    }
                    if (buyFragment != null && buyFragment.isAdded()) {
                        buyFragment.setTradeId(tradeId);
                    }
                    if (sellFragment != null && sellFragment.isAdded()) {
                        sellFragment.setTradeId(tradeId);
                    }
                    api.tradePrice(tradeId);
                    api.multiPirce(tradeId);
                    api.nearPrice(tradeId, true);
                    api.findPostionById(tradeId);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    private void showNotice(EquityInfo c) {
        if (c.getContent() != null) {
            String title = c.getContent().getName();
            String content = c.getContent().getIntro();
            // Calls equals on the flag value, which is expected to be non-null here; only "T"
            // makes the dialogs cancelable.
            canClose = c.getTradeEnabled().equals("T") ? true : false;
            AlertDialog.Builder builder = new AlertDialog.Builder(EquityMainActivity.this, R.style.Dialog_Translucent_NoTitle);
            View view = View.inflate(EquityMainActivity.this, R.layout.quity_notic, null);
            TextView noticName = (TextView) view.findViewById(R.id.notic_name);
            TextView noticMessageText = (TextView) view.findViewById(R.id.notic_message_text);
            WebView noticMessage = (WebView) view.findViewById(R.id.notic_message);
            Button noticKnow = (Button) view.findViewById(R.id.notic_know);
            builder.setView(view);
            // 设置标题
            noticName.setText(title);
            // Plain substring checks decide between the two views. Any text containing "img",
            // "color" or "href" goes to the WebView; everything else goes through HtmlTextUtil
            // into the TextView.
            if (content.contains("img") || content.contains("color") || content.contains("href")) { // 判断 公告内容 含有html
                noticMessageText.setVisibility(View.GONE);
                noticMessage.setVisibility(View.VISIBLE);

                // 设置WebView
                WebSettings setting = noticMessage.getSettings();
                setting.setJavaScriptEnabled(true); // 支持js
                setting.setDomStorageEnabled(true);
                noticMessage.setWebChromeClient(new WebChromeClient());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//设置当前webview支持http、https同时加载
                }
                noticMessage.setWebViewClient(new WebViewClient() { // 非pdf链接交给外部浏览器打开

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling on any SSL error stops that request rather than continuing
                        // with the certificate problem.
                        handler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String pdfUrl) {
                        boolean wasHandled = false;
                        // Any URL not ending in ".pdf" goes to an external ACTION_VIEW handler and
                        // returns true, so the WebView does not load it. A PDF URL returns false,
                        // and the WebView handles it itself, which is where the download listener
                        // can be called.
                        if (!pdfUrl.endsWith(".pdf")) { // 判断下载文件后缀
                            Intent intent1 = new Intent();
                            intent1.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(pdfUrl);
                            intent1.setData(content_url);
                            try {
                                startActivity(intent1);
                            } catch (ActivityNotFoundException e) {
                                // 没有可处理该链接的应用
                            }
                            wasHandled = true;
                        }
                        return wasHandled;
                    }
                });
                noticMessage.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
                // The base URL gives relative links and images a host to resolve against, and the
                // CSS is prepended so its rule covers the notice markup.
                noticMessage.loadDataWithBaseURL("https://www.company.example", CSS_STYLE + content, "text/html", "utf-8", null);
                noticMessage.setDownloadListener(new DownloadListener() {

                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // The name is taken after the last '=', dropping one character on each
                        // side (the quotes). For example, filename="a/b.pdf" gives a/b.pdf, which
                        // fileNameOf reduces to b.pdf. When there is no header, no '=', or too few
                        // characters after it, such as filename=x, URLUtil guesses the name
                        // instead.
                        int eq = contentDisposition == null ? -1 : contentDisposition.lastIndexOf("=");
                        if (eq < 0 || eq + 2 > contentDisposition.length() - 1) {
                            contentSubstr = URLUtil.guessFileName(url, contentDisposition, mimetype);
                        } else {
                            contentSubstr = fileNameOf(contentDisposition.substring(eq + 2, contentDisposition.length() - 1));//获取文件名（包含后缀）
                        }
                        // The notice dialog is dismissed before the download starts, and the
                        // progress dialog that replaces it keeps the same cancelability.
                        alertDialog.dismiss();
                        fileDownUtil.autoDown(url, contentSubstr);
                        alreadyDown(canClose);
                        fileDownUtil.setCurDownValue(new FileDownUtil.ProgressListener() {
                            @Override
                            public void setValue(int curValue, int MaxValue) {
                                // Converts the byte counts to a whole percentage; for example 512
                                // of 1024 gives 0.5, then 50. The value is posted through EventBus
                                // so that getUpdatePro updates the progress views.
                                float down = (float) curValue / (float) MaxValue;
                                float i = down * 100;
                                int pos = (int) i;
                                EventBus.getDefault().post(pos, "WEBVIEW_DOWN_PROGRESS");
                            }
                        });
                    }
                });
            } else { // 平文本
                noticMessage.setVisibility(View.GONE);
                noticMessageText.setVisibility(View.VISIBLE);
                noticMessageText.setText(HtmlTextUtil.toPlainText(content));
            }
            // 创建AlertDialog对象
            alertDialog = builder.create();
            // Either way the dialog closes; when trading is disabled, the activity also finishes.
            noticKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canClose) {
                        alertDialog.dismiss();
                    } else {
                        alertDialog.dismiss();
                        finish();
                    }
                }
            });
            // 不可交易时不能取消对话框
            alertDialog.setCancelable(canClose);
            alertDialog.show();
            alertDialog.getWindow().setDimAmount(0.8f);
        }
    }

    /**
     * Keeps whatever follows the last '/' or '\'. For example, "dir\\a.pdf" gives "a.pdf". With no
     * separator the index is -1, so the whole name is returned.
     */
    private static String fileNameOf(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    /**
     * Builds a new dialog on every call and replaces the stored progress views. The maximum is 100
     * to match the percentage posted by the download listener.
     */
    public void alreadyDown(boolean canClose) { // 显示下载进度对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.updataprogress, null);
        downprogressBar = (ProgressBar) view.findViewById(R.id.down_pro);
        downprogressBar.setMax(100);
        progresstextView = (TextView) view.findViewById(R.id.cur_value);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.setCancelable(canClose); // T是代表可以返回的
        progressDialog.show();
    }

    @Subscriber(tag = "WEBVIEW_DOWN_PROGRESS")
    private void getUpdatePro(int value) {
        downprogressBar.setProgress(value);

        progresstextView.setText(value + "/" + "100");

        // Only 100 triggers the prompt. The isShowing check, together with the dismiss just after
        // it, limits the prompt to one even if 100 is posted more than once.
        if (value == 100 && progressDialog.isShowing()) { // 下载完成后询问是否打开文件
            progressDialog.dismiss();
            showDialog("下载完成", "文件已下载到手机中的RrjjFile文件夹中，是否直接打开该文件？",
                    new DialogActionListener() {
                        @Override
                        public void onFirst() {
                            // When trading is disabled, declining to open the file also closes the
                            // screen.
                            if (!canClose) {
                                finish();
                            }
                        }

                        @Override
                        public void onSecond() {
                            // The default name is a formatted timestamp plus a fixed suffix. It is
                            // replaced by the download name when the part before its last dot
                            // passes MyStringUtil.isContent; for example "report.pdf" is tested as
                            // "report".
                            String sd_dir = DateUtil2.format(System.currentTimeMillis());
                            String path = StorageUtil.getRootDir(EquityMainActivity.this.getBaseContext());
                            String fileName = sd_dir + "_" + "示例公告.pdf";
                            if (MyStringUtil.isNotBlank(contentSubstr)) { // 如果 文件名存在，取文件名，取代 默认文件名
                                int dot = contentSubstr.lastIndexOf(".");
                                String substring = contentSubstr.substring(0, dot < 0 ? contentSubstr.length() : dot); // 获取文件名称
                                boolean content = MyStringUtil.isContent(substring);
                                if (content) {
                                    fileName = contentSubstr;
                                }
                            }
                            // Built from the storage root plus "/RrjjFile/" and the chosen name.
                            // This must match where the download was saved.
                            String filePath = path + "/RrjjFile/" + fileName;
                            // The name and path are put into the shared map and passed to
                            // PdfViewActivity.
                            map.put("fileName", fileName);
                            map.put("filePath", filePath);
                            startActivity(PdfViewActivity.class, map);
                            if (!canClose) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * The near-price list is passed, together with the current tradeId, to the buy and sell pages.
     */
    @Subscriber(tag = "trade/findNear")
    private void getTradeNum(Result<List<EquityParticulars>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                List<EquityParticulars> content = result.getContent();
                if (buyFragment != null && buyFragment.isAdded()) {
                    buyFragment.setMultNum(content, tradeId);
                }
                if (sellFragment != null && sellFragment.isAdded()) {
                    sellFragment.setMultNum(content, tradeId);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    /**
     * Uses the last stored tradePrice, which is still null if the position result arrives before
     * any price result.
     */
    @Subscriber(tag = "trade/info")
    private void handlePostion(Result<EquityUserInfo> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                EquityUserInfo content = result.getContent();
                if (content != null) {
                    if (buyFragment != null && buyFragment.isAdded()) {
                        buyFragment.setPosition(content, tradePrice);
                    }
                    if (sellFragment != null && sellFragment.isAdded()) {
                        sellFragment.setPosition(content, tradePrice);
                    }
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "coin/num")
    private void handleBtcMarket(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                Map<String, String> content = result.getContent();
                // The balance is formatted by NumberFormatUtil and shown with an " RRC" suffix on
                // both trading pages; a missing coinNum leaves them unchanged.
                if (content.get("coinNum") != null) {
                    String makePlainAndComma = NumberFormatUtil.format(content.get("coinNum"));
                    if (buyFragment != null && buyFragment.isAdded()) {
                        buyFragment.setCurRrbNum(makePlainAndComma + " RRC");
                    }
                    if (sellFragment != null && sellFragment.isAdded()) {
                        sellFragment.setCurRrbNum(makePlainAndComma + " RRC");
                    }
                }
            } else {
                warningUnknow(result, true, false);
            }
        }
    }

    /**
     * Stores the price for later position results and passes it to the buy, sell and chart pages.
     */
    @Subscriber(tag = "trade/findTradePrice")
    private void handleTradePrice(Result<Equity.TradePrice> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                tradePrice = result.getContent();
                if (buyFragment != null && buyFragment.isAdded()) {
                    buyFragment.setTradePrice(tradePrice);
                }
                if (sellFragment != null && sellFragment.isAdded()) {
                    sellFragment.setTradePrice(tradePrice);
                }
                if (chartFragment != null && chartFragment.isAdded()) {
                    chartFragment.setTopValue(tradePrice);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "trade/findPrice")
    private void handleMultiPrice(Result<Equity.MultiPrice> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                if (buyFragment != null && buyFragment.isAdded()) {
                    buyFragment.setMultiPrice(result.getContent());
                }
                if (sellFragment != null && sellFragment.isAdded()) {
                    sellFragment.setMultiPrice(result.getContent());
                }
                // The first success here enables polling. After onActivityResult clears the flag,
                // polling stays paused until a result arrives here again.
                startFlag = true;
            } else {
                if (!result.isSuccessed()) {
                    warningUnknow(result, true, true);
                }
            }
        }
    }

    /**
     * Routes to the buy page only when page 0 is current; every other page, including the history
     * and chart pages, goes to the sell page.
     */
    public void changePrice(View view) {
        if (equityMain_viewPager.getCurrentItem() == 0) {
            buyFragment.changePrice(view);
        } else {
            sellFragment.changePrice(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 判断刷新数据
        if (requestCode == 911 && resultCode == RESULT_OK) {
            api.findByCode();
            startFlag = false;
            CommonInfo.getInstance().setStopReceive(true);
            api.findPostionById(tradeId);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further results from reaching this activity. shutdown prevents new
        // polling runs, though a run already started may still finish.
        EventBus.getDefault().unregister(this);
        if (pool != null) {
            pool.shutdown();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns 0 until a trade category has been received.
     */
    public int getTradeId() {
        return tradeId;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back forces portrait and tells the chart page, so the activity stays open.
        // Only portrait falls through to the normal back behaviour.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            chartFragment.setAutoChange();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed();
        }

    }

    @Override
    public void onGlobalLayout() {
        // This only ever turns the spacer and the translucent flag on; a navigation bar that later
        // disappears does not hide them again.
        boolean b = CommUtil.navigationBarExist(this); // 底部是否存在虚拟操作栏
        if (b) {
            if (status_bar.getVisibility() == View.GONE) {
                status_bar.setVisibility(View.VISIBLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//设置透明的导航栏
            }
        }
    }
}
