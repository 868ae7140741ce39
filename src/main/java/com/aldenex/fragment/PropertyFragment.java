/*
 * Shows the user's asset figures (total, balance, invested, frozen) on an assets tab. It also runs
 * a scrolling notice banner, a toggle that masks or shows the amounts, and buttons that open
 * account screens. Requests go out through AccountApi and UserApi and come back as tagged EventBus
 * events. Every server-result handler stops the loading indicator, and most accept only results
 * whose tag equals the hash code of this fragment's own API object. Login state and the show/hide
 * choice live in the UserInfo singleton. Tapping a notice fetches and shows it in a dialog, and a
 * PDF link there is downloaded with progress reported back through EventBus.
 */
package com.aldenex.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.sybetor.app.R;
import com.aldenex.activity.AccountBillActivity;
import com.aldenex.activity.EquityRewardListActivity;
import com.aldenex.activity.LoginActivity;
import com.aldenex.activity.MyAttentionActivity;
import com.aldenex.activity.MyFundsActivity;
import com.aldenex.activity.MyInvestActivity;
import com.aldenex.activity.PdfViewActivity;
import com.aldenex.activity.PromotionActivity;
import com.aldenex.activity.RechargeActivity;
import com.aldenex.activity.WebActivity;
import com.aldenex.activity.WithdrawActivity;
import com.aldenex.api.AccountApi;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.dialoglib.interfaces.DialogActionListener;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.util.DensityUtil;
import com.aldenex.util.FileDownUtil;
import com.aldenex.util.HtmlTextUtil;
import com.aldenex.util.ImageViewUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.StorageUtil;
import com.aldenex.view.TipView;
import com.aldenex.vo.Notice;
import com.aldenex.vo.NoticeContent;
import com.aldenex.vo.Result;
import com.aldenex.vo.User;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 资产tab
 */
@LayoutId(R.layout.fragment_property)
public class PropertyFragment extends MyBaseFragment{
    /**
     * 显示用户资产
     */
    @ViewId
    TextView tvTotal;
    @ViewId
    TextView tvHolding;
    @ViewId
    TextView tvInvest;
    /**
     * 冻结资金
     */
    @ViewId
    TextView tvLockMoney;
    /**
     * 充值，提现按钮
     */
    @ViewId
    TextView text_Recharge,text_Withdraw;
    /**
     * 公告显示
     */
    @ViewId
    TipView proprety_scrollBanner;
    /**
     * Each handler matches a result's tag against this object's hashCode, so results raised for
     * other AccountApi instances on the same tag are ignored.
     */
    private AccountApi accountApi;
    private UserApi userApi;
    /**
     * Banner lines built from content, one red-font HTML entry per notice name, in the same order
     * as content.
     */
    private List<String> noticeData;
    //后台公告列表
    private List<NoticeContent> content;
    /**
     * The notice dialog; dismissed when the tab is hidden, when its button is tapped, or when a
     * download starts from it.
     */
    private AlertDialog alertDialog;
    /**
     * 下载文件
     */
    private FileDownUtil fileDownUtil;
    /**
     * File name taken from the last download, already reduced by fileNameOnly; it is reused to
     * name the file opened after the download completes.
     */
    private String contentSubstr;
    /**
     * Holds the last hidden flag from onHiddenChanged, so true means the tab is hidden and a
     * fetched notice is then not shown.
     */
    private boolean isShow;// 页面是否隐藏
    @ViewId
    ImageView ivSee;
    private UserInfo userInfo;
    /**
     * 用户是否实名
     */
    private boolean userIsRealName;
    /**
     * Reusable extras map for startActivity; the help page and the PDF viewer both write their
     * keys into it.
     */
    private Map<String, Serializable> map;
    @ViewId
    LinearLayout property_layout1;
    @ViewId
    LinearLayout property_layout2;
    /**
     * css样式
     */
    public static final String CSS_STYLE = "<style>* p {color:#FFFFFF;}</style>";
    /**
     * Created by alreadyDown for each download and updated by getUpdatePro as progress events
     * arrive.
     */
    private ProgressBar downprogressBar;
    private TextView progresstextView;
    private AlertDialog progressDialog;
    /**
     * Credentials from the fragment arguments, used for the automatic login and stored into
     * UserInfo when it succeeds.
     */
    private String userName;
    private String password;

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        boolean b = CommUtil.navigationBarExist(getActivity());
        Bundle bundle = getArguments();
        if(bundle!=null){
            userName=bundle.getString("userName");
            password=bundle.getString("password");
        }
        // With a navigation bar, both header layouts become full width (-1 is MATCH_PARENT) and
        // their height is dp2px minus the bar height. For example, a dp2px of 414 and a bar of 144
        // give 270 px each.
        if(b){
            int height = getNavBarHeight();

            int dp2px = DensityUtil.dip2px(getContext(), 138);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) property_layout1.getLayoutParams();
            LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams) property_layout2.getLayoutParams();
            params.height = dp2px - height;
            params.width = -1;
            params2.height=dp2px-height;
            params2.width=-1;
            property_layout1.setLayoutParams(params);
            property_layout2.setLayoutParams(params2);
        }
        accountApi = new AccountApi(getContext());
        userApi = new UserApi(getContext());
        // Auto-login runs only when both name and password arrived. If already logged in under a
        // different login name, local state is cleared and a fresh login is made. The same name
        // skips login, and a logged-out user is logged in directly. The flag 121212L lets
        // handleLogin pick out this login's result.
        if(MyStringUtil.isNotBlank(userName) && MyStringUtil.isNotBlank(password)){
            if(checkLogin()){
                if(!MyStringUtil.isEqual(CommonInfo.getInstance().getUserLoginName(),userName)){
                    UserInfo.getInstance().clearUserInfo();
                    UserInfo.getInstance().setUserLogined(false);
                    userApi.login(userName,password,121212L);
                }
            }else {
                userApi.login(userName,password,121212L);
            }
        }
        noticeData = new ArrayList<>();
        map = new HashMap<>();
        userInfo=UserInfo.getInstance();
        // The loading indicator opened here is closed by getNoticeList when the notice list result
        // arrives.
        showLoading();
        //跑马灯公告
        accountApi.getContentList();
        if(userInfo.isShowAssets()){
            ImageViewUtil.setDrawable(ivSee, ContextCompat.getDrawable(getContext(), R.mipmap.btn_see));
        }else {
            ImageViewUtil.setDrawable(ivSee, ContextCompat.getDrawable(getContext(), R.mipmap.btn_unsee));
        }
        // A logged-in user gets money, real-name status and withdraw-password status requested; a
        // logged-out user sees zeros.
        if(checkLogin()) {
            userApi.getUserMoneyInfo();
            accountApi.getUserAuth();
            accountApi.getWithDrawPassword();
        }else {
            setInitMoney();
        }
        fileDownUtil = new FileDownUtil(getContext());
    }


    /**
     * These taps work without login. The eye icon flips UserInfo's show-assets flag, masking the
     * four amounts with "****" or refilling them. They are refilled from the locally stored User
     * when logged in, or set to zeros otherwise.
     */
    @Click(ids = {R.id.proprety_Help,R.id.ivSee,R.id.lockMoney_info,R.id.proprety_scrollBanner})
    void noLoginJump(View view){
        switch (view.getId()){
            case R.id.proprety_Help://帮助
                        map.put("title", "常见问题");
                        map.put("url", "https://www.fund.example/wx/html/info/faq");
                        startActivity(WebActivity.class, map);
                break;
            case R.id.ivSee:
                    if(userInfo.isShowAssets()){
                        ImageViewUtil.setDrawable(ivSee,ContextCompat.getDrawable(getContext(),R.mipmap.btn_unsee));
                        tvTotal.setText("****");
                        tvHolding.setText("****(元)");
                        tvInvest.setText("****");
                        tvLockMoney.setText("****");
                        userInfo.setShowAssets(false);
                    }else {
                        ImageViewUtil.setDrawable(ivSee,ContextCompat.getDrawable(getContext(),R.mipmap.btn_see));
                        userInfo.setShowAssets(true);
                        if(checkLogin()) {
                            initUserInfo(User.getLocalUserInfo());
                        }else {
                            setInitMoney();
                        }
                    }
                break;
            case R.id.lockMoney_info:
                showVerticalDialog("提示信息","冻结资金包含：\n(1)提现金额,提现后会短暂冻结,到账后解冻;\n" +
                        "(2)投资金额,非交易时段投资(含非交易日以\n" +
                        "及交易日的非交易时段9:25前,11:30-13:00,\n" +
                        "15:00后)会暂时冻结,交易日9:25/13:00进入微基金解冻."
                        ,"知道了", new DialogActionListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {

                    }
                });

                break;
            case R.id.proprety_scrollBanner:
                // The banner is disabled to block repeat taps while a notice loads. It is enabled
                // again here when no notice matches, or in getOneNotice once the dialog is shown
                // or the fetch fails.
                proprety_scrollBanner.setEnabled(false);
                // The tapped view's tag holds the TextView of the current banner line, and its
                // text is compared with each notice's name. Every matching notice triggers its own
                // getContentFindOne request.
                TextView tag = (TextView) view.getTag();
                String s = tag.getText().toString();
                boolean matched = false;
                for(NoticeContent noticeContent:content){
                    if(s.equals(noticeContent.getName())){
                        matched = true;
                        showLoading();
                        accountApi.getContentFindOne(noticeContent.getId());
                    }
                }
                if (!matched) {
                    proprety_scrollBanner.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Showing the tab re-enables the banner and refreshes the same three requests as initView.
     * Hiding it closes any open notice dialog.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isShow = hidden;
        if (!hidden) {
            proprety_scrollBanner.setEnabled(true);
            if(checkLogin()) {
                userApi.getUserMoneyInfo();
                accountApi.getUserAuth();
                accountApi.getWithDrawPassword();
            }else {
                setInitMoney();
            }
        } else {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        }
    }

    /**
     * Refreshes on every start as well as on unhide, so figures changed on another screen are
     * reloaded when the user returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(checkLogin()) {
            userApi.getUserMoneyInfo();
            accountApi.getUserAuth();
            accountApi.getWithDrawPassword();
        }else {
            setInitMoney();
        }
    }
    /**
     * 未登录情况下，钱显示初始钱
     */
    public void setInitMoney(){
        // Fills the same four amount fields that initUserInfo fills, with "0.00" and the "(元)"
        // suffix on the balance.
        tvTotal.setText("0.00");
        tvHolding.setText("0.00(元)");
        tvInvest.setText("0.00");
        tvLockMoney.setText("0.00");
    }
    /**
     * 需要用户登陆之后才能操作的事件
     */
    @Click(ids = {R.id.property_Account,R.id.proprety_Recharge, R.id.proprety_Withdraw,
            R.id.proprety_MyFund, R.id.proprety_Invest, R.id.proprety_Equity,R.id.proprety_MyCollect,R.id.proprety_Earn})
    void needLoginjump(View view) {
        // The switch runs only when checkLoginRedirect returns true. Recharge and withdraw use
        // request codes 11 and 22, which onActivityResult answers by reloading the local User.
        if (checkLoginRedirect()) {
            switch (view.getId()) {
                case R.id.proprety_MyCollect://我的收藏
                    startActivity(MyAttentionActivity.class);
                    break;
                case R.id.proprety_MyFund://我的基金
                    startActivity(MyFundsActivity.class);
                    break;
                case R.id.proprety_Invest://我的投资
                    startActivity(MyInvestActivity.class);
                    break;
                case R.id.proprety_Recharge://用户充值
                    // The flag is true when the server reported isRealName as "F". In that case
                    // showToRealMsg runs instead of opening the recharge or withdraw screen.
                    if(userIsRealName){
                        showToRealMsg();
                    }else {
                        startActivityForResult(RechargeActivity.class,11);
                    }
                    break;
                case R.id.proprety_Withdraw://用户提现
                    if(userIsRealName){
                        showToRealMsg();
                    }else {
                        startActivityForResult(WithdrawActivity.class,22);
                    }
                    break;
                case R.id.proprety_Equity://股权活动
                    startActivity(EquityRewardListActivity.class);
                    MobclickAgent.onEvent(getContext(),"Property_News");
                    break;
                case R.id.proprety_Earn://赚钱（我要推荐）
                    startActivity(PromotionActivity.class);
                    break;
                case R.id.property_Account://账户明细
                    startActivity(AccountBillActivity.class);
                    break;
            }
        }
    }
    /**
     *
     * 初始化用户钱信息
     */
    private void initUserInfo(User user) {
        // A null total, balance or invested value falls back to "0.00" before formatting. The
        // frozen figure is the sum of the two lock amounts, each passed as a string.
        String totalNetValue =user.getTotalNetValue()!=null?user.getTotalNetValue():"0.00";
        tvTotal.setText(NumberFormatUtil.formatAmount(totalNetValue));
        String balance=user.getBalance()!=null?user.getBalance():"0.00";
        tvHolding.setText(NumberFormatUtil.formatAmount(balance) + "(元)");
        String money2=user.getMoney2()!=null?user.getMoney2():"0.00";
        tvInvest.setText(NumberFormatUtil.formatAmount(money2));
        String sumAmounts = NumberFormatUtil.sumAmounts(user.getLockMoney() + "", user.getLockMoney2() + "");
        tvLockMoney.setText(sumAmounts);
    }

    /**
     * 获取用户信息(资产数据)
     */
    @Subscriber(tag = "user/main")
    private void handleUserInfo(Result<User> result) {
        // Only a successful result from this fragment's UserApi is used. Even then the amounts are
        // masked with "****" while UserInfo says assets are hidden.
        stopLoading();
        if (result.getTag() == userApi.hashCode() && result.isSuccessed()) {
            User user = result.getContent();
            if(userInfo.isShowAssets()){
                initUserInfo(user);
            }else {
                tvTotal.setText("****");
                tvHolding.setText("****(元)");
                tvInvest.setText("****");
                tvLockMoney.setText("****");
            }

        }
    }
    /**
     * 用户是否实名验证
     */
    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String,String>> result) {
        // Sets userIsRealName only when the success content is non-empty; a failed result goes to
        // warningUnknow and leaves the flag unchanged.
        stopLoading();
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                if(CommUtil.notEmpty(result.getContent())){
                    Map<String, String> content = result.getContent();
                    userIsRealName = MyStringUtil.isEqual("F", content.get("isRealName"));
                }
            } else {
                warningUnknow(result,true,true);
            }
        }

    }
    /**
     * 获取公告信息
     */
    @Subscriber(tag = "content/list")
    private void getNoticeList(Result<List<NoticeContent>> result) {
        // On success content keeps the notice list that banner taps search by name. The names are
        // wrapped as red HTML and handed to the TipView.
        stopLoading();
        if (result.getTag() == accountApi.hashCode()) {
            if (result.isSuccessed()) {
                content = result.getContent();
                for (NoticeContent noticeContent : content) {
                    noticeData.add("<font color=red>" + noticeContent.getName() + "</font>");
                }
                proprety_scrollBanner.setTipList(noticeData);

            } else {
                warningUnknow(result,true,true);
            }
        }
    }
    /**
     * 提现密码设置
     */
    @Subscriber(tag ="password/getWithdrawPwd")
    private void getWithDraw(Result<Map<String,String>>result){
        // Unlike the other handlers, this one does not check the result tag. It copies isEX into
        // UserInfo only when the value is "No", "T" or "F"; any other value leaves the stored
        // setting as it was.
        stopLoading();
        if (result.isSuccessed()) {
            if (result.getContent() != null) {
                Map<String, String> content = result.getContent();
                UserInfo user = UserInfo.getInstance();
                String isEx = content.get("isEX");
                if ("No".equals(isEx)) {
                    user.setUserWithdrawPwd("No");
                } else if("T".equals(isEx)){
                    user.setUserWithdrawPwd("T");
                }else if("F".equals(isEx)){
                    user.setUserWithdrawPwd("F");
                }
            }
        } else {
            warningUnknow(result,true,false);
        }
    }
    /**
     * 公告弹框
     */
    @Subscriber(tag = "content/find")
    private void getOneNotice(Result<Notice> result) {
        // Builds the notice dialog only while the tab is visible. Intro text containing "img",
        // "color" or "href" is rendered in a WebView; other intros are converted by
        // HtmlTextUtil.toText into a plain TextView.
        stopLoading();
        if (result.getTag() == accountApi.hashCode()) {
            if (result.isSuccessed()) {
                NoticeContent noticeContent = result.getContent().getContent();
                String name = noticeContent.getName();
                String intro = noticeContent.getIntro();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Dialog_Translucent_NoTitle);
                if (!this.isShow) {
                    View inflate = View.inflate(getContext(), R.layout.quity_notic, null);
                    TextView noticName = (TextView) inflate.findViewById(R.id.notic_name);
                    TextView noticMessageText = (TextView) inflate.findViewById(R.id.notic_message_text);
                    WebView noticMessage = (WebView) inflate.findViewById(R.id.notic_message);
                    Button noticKnow = (Button) inflate.findViewById(R.id.notic_know);
                    builder.setView(inflate);
                    //设置弹框名称
                    noticName.setText(name);
                    if (intro.contains("img")||intro.contains("color")||intro.contains("href")) {
                        noticMessageText.setVisibility(View.GONE);
                        noticMessage.setVisibility(View.VISIBLE);
                        WebSettings settings = noticMessage.getSettings();
                        settings.setDomStorageEnabled(true);
                        settings.setJavaScriptEnabled(true);
                        noticMessage.setWebChromeClient(new WebChromeClient());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                        // SSL errors cancel the load. A link not ending in ".pdf" is sent to an
                        // ACTION_VIEW intent and returns true, so the WebView does not load it. A
                        // ".pdf" link returns false and the WebView handles it, which can reach
                        // the DownloadListener below.
                        noticMessage.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view,
                                                           SslErrorHandler handler, SslError error) {
                                handler.cancel();
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                boolean endsWith = false;
                                //非pdf链接交给外部浏览器打开
                                if (!url.endsWith(".pdf")) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    // If no app can handle the link, the exception is swallowed
                                    // and the tap simply does nothing.
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        // 没有可处理该链接的应用
                                    }
                                    endsWith = true;
                                }
                                return endsWith;
                            }
                        });
                        noticMessage.setBackgroundColor(Color.TRANSPARENT);//设置背景
                        // A placeholder page is loaded first and then replaced by the intro. The
                        // intro is prefixed with CSS_STYLE so paragraph text is white on the
                        // transparent background, and given the site base URL so relative links
                        // resolve against it.
                        noticMessage.loadDataWithBaseURL(null, "加载中...", "text/html", "utf-8", null);
                        noticMessage.loadDataWithBaseURL("https://www.fund.example", CSS_STYLE + intro, "text/html", "utf-8", null);
                        //下载公告
                        noticMessage.setDownloadListener(new DownloadListener() {
                            @Override
                            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                // For a Content-Disposition such as attachment; filename="a.pdf",
                                // nameStart lands after the last '=' and its quote, and the
                                // substring stops before the closing quote, giving a.pdf. Without
                                // a header the name comes from URLUtil.guessFileName. Either way
                                // fileNameOnly drops any directory part.
                                int nameStart = contentDisposition == null ? 0 : contentDisposition.lastIndexOf("=") + 2;
                                contentSubstr = contentDisposition != null && nameStart <= contentDisposition.length() - 1
                                        ? fileNameOnly(contentDisposition.substring(nameStart, contentDisposition.length() - 1))
                                        : fileNameOnly(URLUtil.guessFileName(url, contentDisposition, mimetype));
                                // alertDialog is assigned below before the dialog is shown, so it
                                // is set by the time a download can start from it.
                                alertDialog.dismiss();
                                fileDownUtil.autoDown(url, contentSubstr);
                                alreadyDown(true);
                                fileDownUtil.setCurDownValue(new FileDownUtil.ProgressListener() {
                                    @Override
                                    public void setValue(int cur, int total) {
                                        // Converts bytes to a whole percent, e.g. cur 512 of total
                                        // 1024 posts 50. getUpdatePro receives it on the
                                        // WEBVIEW_DOWN_PROGRESS tag.
                                        EventBus.getDefault().post((int) ((float) cur / total * 100), "WEBVIEW_DOWN_PROGRESS");
                                    }
                                });
                            }
                        });
                    } else {
                        noticMessage.setVisibility(View.GONE);
                        noticMessageText.setVisibility(View.VISIBLE);
                        noticMessageText.setText(HtmlTextUtil.toText(intro));
                    }
                    alertDialog = builder.create();
                    noticKnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    // The banner is re-enabled only after the dialog is shown; if the tab is
                    // hidden at this point, onHiddenChanged re-enables it when the tab returns.
                    proprety_scrollBanner.setEnabled(true);
                }
            } else {
                proprety_scrollBanner.setEnabled(true);
                warningUnknow(result,true,true);
            }
        }
    }
    /**
     * Converts backslashes to slashes and keeps only the last path segment, so "dir\\x.pdf" gives
     * "x.pdf". A name that reduces to "." or ".." becomes an empty string.
     */
    private static String fileNameOnly(String name) {
        String base = new File(name.replace('\\', '/')).getName();
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }
    /**
     * Makes a new progress dialog for each download with its bar capped at 100, so the integer
     * percents from the listener fill it exactly. The argument decides whether the user can cancel
     * it.
     */
    public void alreadyDown(boolean b){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = View.inflate(getContext(), R.layout.updataprogress, null);
        downprogressBar = (ProgressBar)view.findViewById(R.id.down_pro);
        downprogressBar.setMax(100);
        progresstextView = (TextView)view.findViewById(R.id.cur_value);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.setCancelable(b);
        progressDialog.show();
    }
    /**
     * pdf下载进度
     * @param p 进度
     */
    @Subscriber(tag = "WEBVIEW_DOWN_PROGRESS")
    private void getUpdatePro(int p) {
        // Moves the bar and label for each percent. At 100, with the dialog still open, it closes
        // the dialog and asks whether to open the file.
        if(downprogressBar!=null){
            downprogressBar.setProgress(p);
        }
        progresstextView.setText(p + "/100");
        if (p == 100 && progressDialog.isShowing()) {
            progressDialog.dismiss();
            showDialog("下载完成", "文件已下载到手机中的RrjjFile文件夹中，是否直接打开该文件？",  new DialogActionListener() {
                @Override
                public void onFirst() {

                }
                @Override
                public void onSecond() {
                    String pName = DateUtil2.formatTime(System.currentTimeMillis());//用当前时间生成默认文件名
                    String rootDir = StorageUtil.getRootDir(getContext());//根文件夹目录
                    String temp = pName + "_示例公告.pdf";//保存文件名字
                    // The timestamped default name is replaced by the downloaded name only when
                    // that name is non-blank and its part before the last '.' passes
                    // MyStringUtil.isContent. For "report.pdf" the checked part is "report"; a
                    // name without a dot is checked whole.
                    if (MyStringUtil.isNotBlank(contentSubstr) && MyStringUtil.isContent(contentSubstr.substring(0, contentSubstr.lastIndexOf(".") < 0 ? contentSubstr.length() : contentSubstr.lastIndexOf(".")))) {
                        temp = contentSubstr;
                    }
                    String filePath = rootDir + "/RrjjFile/" + temp;//要保存文件的目录加上名字
                    map.put("fileName", temp);
                    map.put("filePath", filePath);
                    startActivity(PdfViewActivity.class, map);
                }
            });
        }
    }

    /**
     * Codes 11 and 22 come from the recharge and withdraw launches and reload the locally stored
     * User. Code 2 instead reads a serialized User from the returned intent's "user" extra. Code
     * 7988 also reloads the local User. Each code updates the amounts only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 11:
                if(resultCode==Activity.RESULT_OK){
                    User localUserInfo = User.getLocalUserInfo();
                    initUserInfo(localUserInfo);
                }
                break;
            case 22:
                if(resultCode==Activity.RESULT_OK){
                    User localUserInfo = User.getLocalUserInfo();
                    initUserInfo(localUserInfo);
                }
                break;
            case 2:
                if(resultCode==Activity.RESULT_OK){
                    User user = (User) data.getSerializableExtra("user");
                    initUserInfo(user);
                }
                break;
            case 7988:
                if(resultCode==Activity.RESULT_OK){
                    User localUserInfo = User.getLocalUserInfo();
                    initUserInfo(localUserInfo);
                }
                break;
        }
    }
    /**
     * Accepts only the login this fragment started, matched by UserApi hash and the 121212L flag.
     * On success the token, member id and token time are parsed with Long.parseLong, which throws
     * NumberFormatException for a missing or non-numeric value. The session is stored,
     * NOTIFY_LOGIN_STATUS_CHANGE is posted with true, and the three account requests are sent. On
     * failure a dialog asks for manual login and its first action opens LoginActivity.
     */
    @Subscriber(tag = "login/logon")
    private void handleLogin(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == userApi.hashCode() && result.getFlag() == 121212L) {
            if (result.isSuccessed()) {// 登录成功
                Map<String, String> map = result.getContent();
                UserInfo user = UserInfo.getInstance();
                user.setUserToken(map.get("token"));
                user.setUserId(Long.parseLong(map.get("memberId")));
                user.setUserLoginedTime(Long.parseLong(map.get("tokenTime")));
                user.setUsername(userName);
                CommonInfo.getInstance().setUserLoginName(userName);
                user.setUserPassword(password);
                user.setUserLogined(true);
                CommonInfo.getInstance().setStopReceive(true);
                //登录成功
                EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");
                userApi.getUserMoneyInfo();
                accountApi.getUserAuth();
                accountApi.getWithDrawPassword();
            }else {
                showVerticalDialog("温馨提示",result.getMsg()+"需要您手动登录", "确定", false, false, new DialogActionListener() {
                    @Override
                    public void onFirst() {
                        startActivity(LoginActivity.class);
                    }
                    @Override
                    public void onSecond() {
                    }
                });
            }
        }
    }
    /**
     * Unregisters before the superclass teardown so no tagged event reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * 获取底部虚拟按键的高度
     */
    private int getNavBarHeight() {
        // Looks up the platform's navigation_bar_height dimension. If that resource is missing,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException;
        // initView calls this only after CommUtil.navigationBarExist returns true.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /*
     *  获取ActionBar高度
     */
    public int getActionBarHeight() {
        // Resolves the theme's actionBarSize attribute to pixels with the current display metrics,
        // and returns 0 when the theme does not define it.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();

        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

}
