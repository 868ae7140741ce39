package com.aldenex.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.aldenex.api.AccountApi;
import com.aldenex.api.FundApi;
import com.aldenex.api.MessageApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.base.MyBaseFragment;
import com.aldenex.fragment.FundCurrentPositionFragment;
import com.aldenex.fragment.FundDealHistoryFragment;
import com.aldenex.fragment.FundDealOverview;
import com.aldenex.fragment.FundInvestCurrentFragment;
import com.aldenex.fragment.FundInvestHistoryFragment;
import com.aldenex.fragment.FundProfitCurveFragment;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.MessageInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.thirdloginshare.SharePopWindow;
import com.aldenex.util.BitmapUtil;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.util.DateUtil2;
import com.aldenex.view.ViewPagerFixed;
import com.aldenex.vo.Fund;
import com.aldenex.vo.FundProfit;
import com.aldenex.vo.InvestRecord;
import com.aldenex.vo.Result;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *
 * 基金详情页面
 *
 */
@LayoutId(value = R.layout.activity_fund_detail)
public class FundDetailActivity extends MyBaseActivity implements WbShareCallback, IUiListener {

	private FundApi fundApi;// 基金模块接口
	private MessageApi messageApi;// 消息模块接口
	private AccountApi accountApi;// 用户读取模块接口
	private Map<String, Serializable> map;
	private MessageInfo messageInfo;// 消息实体类，保存用户聊天消息
	private UserInfo userInfo;// 用户信息
	private boolean noFirst;// 非首次加载时需要重新初始化界面
	private boolean isRunable;// 用于控制消息显示
	private static Handler handler = new Handler();

	@ViewId
	TextView title_name, fundDetail_Name, fundDetail_tvTime, fundDetail_totalProfit, // 基金信息相关
			fundDetail_totalMoney, fundDetail_managerMoney, fundDetail_positions, fundDetail_commissionRate,
			fundDetail_totalInvestNum, fundDetail_maxRetreat, fundDetail_tvInvest, fundDetail_tvValue,
			fundDetail_managerName, fundDetail_btnAdd, chat_num;// 操作按钮

	@ViewId
	ImageView fundDetail_im, fundDetail_ivTip;// icon图片

	@ViewId
	RelativeLayout fundDetail_RelatLayout1,fundDetail_RelatLayout2;// 标题布局
	
	@Click
	void back(View v) {
		this.onBackPressed();
	}

	@ViewId
	CheckedTextView fundDetail_btnAttention;// 关注按钮

	@ViewId
	SimpleDraweeView fundDetail_ivAvatar; // 头部圆形图标

	@ViewId
	RatingBar fundDetail_ratingBar;// 基金等级评分条
	
	@ViewId
	TabPageIndicator fundDetail_pageIndicator; // 标题指引针

	@ViewId
	ViewPagerFixed fundDetail_viewPager; // 显示内容指引

	private List<MyBaseFragment> fragments; // 内容合集

	private List<Fund> list; // 基金列表集合

	private List<String> titles; // 标题合集

	private Fund fund; // 需要查看详情的基金信息集合

	private List<Long> listIndex = new ArrayList<>();

	private InvestRecord investRecord; // 需要查看详情的投资信息集合

	private Object[] cobjs; // 基金/投资信息列表

	private int current_index = -1; // 记录当前基金/投资信息在基金/投资列表中的索引

	private WbShareHandler shareHandler; // 微博分享句柄

	private long fundId; // 当前基金id
	private GestureDetector mGestureDetector;// 左右滑动手势识别器
	private boolean whereFrom;// 判断由哪个界面跳入
	private boolean owner; // 是否是基金拥有者
	// 当前选中的页
	private int selectedTabIndex = 0;
	private Runnable runner;
	private boolean noPromote;// 是否被禁止分享
	private boolean userIsRealName;// 是否未实名认证
	
	/**
	 * 设置聊天室消息数
	 */
	@Subscriber(tag = "PATH_SERVICE_MESSAGES_NUM_FUNDDETAIL")
	private void getMessageNum(Result<Long> msn) {
		stopLoading();
		// Results from this screen's own MessageApi are accepted, and so are results carrying flag
		// 1998. That is the flag the polling runner passes to getServiceMsgNum.
		if (messageApi.hashCode() == msn.getTag() || msn.getFlag() == 1998) {
			if (msn.getStatus() == 200) {
				// The unread count is the server total minus the total stored locally. For
				// example, 130 - 20 = 110 shows "99+", and 0 or less hides the badge.
				long num = (msn.getContent() - messageInfo.getMessageTotalNum());
				if (num <= 0) {
					fundDetail_im.setImageResource(R.mipmap.ic_talk_orange);
					chat_num.setVisibility(View.GONE);
				} else {
					if (num > 99) {
						chat_num.setText("99+");
					} else {
						chat_num.setText(num + "");
					}
					chat_num.setVisibility(View.VISIBLE);
				}
			} else {
				warningUnknow(msn, true, true);
			}
		}
	}

	/**
	 * 获取用户权限（是否被禁止分享、是否实名认证）
	 * @param res
	 */
	@Subscriber(tag = "user/auth")
	private void getUserChatAuth(Result<Map<String, String>> res){
		stopLoading();
		if(accountApi.hashCode() == res.getTag()){
			if(res.isSuccessed()){
				if(CommUtil.notEmpty(res.getContent())){
					Map<String, String> map = res.getContent();
					// 判断是否被禁止分享
					noPromote = MyStringUtil.isEqual("F", map.get("promote"));
					// 未实名认证时为true
					userIsRealName = MyStringUtil.isEqual("F", map.get("isRealName"));
				}
			}else{
				warningUnknow(res, true, true);
			}
		}
	}
	// 关注成功
	@Subscriber(tag = "memberFavorite/add")
	private void handleCollectAdd(@SuppressWarnings("rawtypes") Result result) {
		stopLoading();
		if (result.getTag() == fundApi.hashCode()) {
			if (result.isSuccessed()) {
				fundDetail_btnAttention.setText("已关注");
				fundDetail_btnAttention.setChecked(true);
				fund.setFavorite("T");
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	// 取消关注成功
	@Subscriber(tag = "memberFavorite/del")
	private void handleCollectCancel(@SuppressWarnings("rawtypes") Result result) {
		stopLoading();
		if (result.getTag() == fundApi.hashCode()) {
			if (result.isSuccessed()) {
				fundDetail_btnAttention.setText("关注");
				fundDetail_btnAttention.setChecked(false);
				fund.setFavorite("F");
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	private Map<String, String> shareDetail;

	// 获取分享信息成功
	@Subscriber(tag = "share/share")
	private void handleShare(Result<Map<String, String>> result) {
		stopLoading();
		if (result.getTag() == fundApi.hashCode()) {
			if (result.isSuccessed()) {
				shareDetail = result.getContent();
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	/**
	 * 跳转对应页面
	 */
	@Click(value = { R.id.fundDetail_btnAdd, R.id.fundDetail_im, R.id.fundDetail_share, R.id.fundDetail_next,
			R.id.fundDetail_previous, R.id.fundDetail_ivAvatar, R.id.fundDetail_ivTip})
	void jump(View v) {
		switch (v.getId()) {
		case R.id.fundDetail_btnAdd:// 点击添加买入(入组活动)
			if (checkLoginRedirect()) {
				map.put("fund", fund);
				map.put("fundName", fund.getName());
				startActivityShareViewAnim(AddNewInvestActivity.class, fundDetail_btnAdd, "InvestAdd", map);
			}
			break;
		case R.id.fundDetail_im:// 进菜聊
			if (checkLoginRedirect()) {
				if (fund != null) {
					map.put("fund", fund);
					startActivity(ChatActivity.class, map);
					MobclickAgent.onEvent(this, "FundDetail_Chat");
				}
			}
			break;
		case R.id.fundDetail_ivAvatar:// 跳用户主页
			if (checkLoginRedirect()) {
				if (fund != null) {
					map.put("fund", fund);
					map.put("list", cobjs);
					map.put("index", current_index);
					map.put("whereFrom", whereFrom);
					startActivity(PesonalHomeActivity.class, map);
					// The list, index and origin are passed on so the personal page can continue
					// the same browsing. This screen then closes.
					finish();
				}
			}
			break;
			case R.id.fundDetail_previous:// 上一条
				PreviousFund();
				break;

			case R.id.fundDetail_next:// 下一条
				NextFund();
				break;
			case R.id.fundDetail_ivTip:
				map.put("title", "邀请送现金");
				map.put("url", "https://www.fundapp.example/wx/resources/wx/static/sale/main.html");
				startActivity(WebActivity.class, map);
				break;
			case R.id.fundDetail_share:// 复制链接、二维码
				// The real-name check runs before the promote ban, so an unverified user sees the
				// verification prompt even when also banned.
				if (userIsRealName) {
					showToRealMsg();
				} else {
					if (noPromote) {
						showAuthMsg("您已被禁止使用该功能！");
					}else{
						// The share needs shareDetail, which only arrives after bindValue requests
						// it for a logged-in user.
						if (checkLoginRedirect() && shareDetail != null) {
							String url = "https://www.fundapp.example/wx/html/product/detail?id=" + fund.getId() + "&__referrer=" + userInfo.getUserId();
							String qr = "http://qr.liantu.com/api.php?text=https://www.fundapp.example/wx/resources/wx/static/appSale/reg.html?parentid=" + userInfo.getUserId();
						
							final String title = MyStringUtil.isNotBlank(shareDetail.get("title")) ? shareDetail.get("title") : "理财圈";
							final String desc = MyStringUtil.isNotBlank(shareDetail.get("desc")) ? shareDetail.get("desc"): "理财圈，无须选股，只需选对操盘牛人";
		
							// When the fund has no head image, the QR image address is shared
							// instead.
							String imgPath = qr;
							if (fund.getHeadImg() != null) {
								if (fund.getHeadImg().contains("https") || fund.getHeadImg().contains("http")) {
									imgPath = fund.getHeadImg();
								} else {
									imgPath = "https://www.fundapp.example" + fund.getHeadImg();
								}
							}
						
							final Bitmap bitmap = BitmapUtil.returnBitmap(Uri.parse(imgPath));
						
							final String sharetitle = title;
							final String sharedesc = desc;
							// 分享框
							SharePopWindow.with(this, this, new SharePopWindow.ShareCallback() {
							
								@Override
								public void chooseWBShare() {
									WeiboMultiMessage wm = new WeiboMultiMessage();
								
									TextObject textObject = new TextObject();
									textObject.text = sharetitle + "\n" + sharedesc + "\n" + url;
									ImageObject image = new ImageObject();
									// Without the image (not fetched in time) the text is shared alone.
									if (bitmap != null) {
										image.setImageObject(bitmap);
										wm.imageObject = image;
									}
									wm.textObject = textObject;
								
									shareHandler.shareMessage(wm, false);
									if (bitmap != null) {
										bitmap.recycle();
									}
								}
							}).url(url).title(title).summary(desc).imgPath(imgPath).build().showAtLocation((View) findViewById(R.id.fundDetail_rlTitle), Gravity.CENTER, 0, 0);
						
							MobclickAgent.onEvent(this, "FundDetail_Forward");
						}
					}
				}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent carries the Weibo share result, and doResultIntent reports it to the
		// WbShareCallback methods below.
		shareHandler.doResultIntent(intent, this);
	}

	/**
	 * 是否关注跳转页面
	 */
	@Click(R.id.fundDetail_btnAttention)
	void doAttention(View v) {
		if (checkLoginRedirect()) {
			// For the fund's owner, the attention button opens trading instead of following.
			if (owner) {
				map.put("fund", fund);
				startActivity(TradeOverviewActivity.class, map);
			} else if (!owner
					&& ("F".equals(fund.getFavorite()) || fund.getFavorite() == null)) {
				showLoading();
				fundApi.addCollect(fund.getId());
			} else if (!owner && "T".equals(fund.getFavorite())) {
				showLoading();
				fundApi.cancelCollect(fund.getId());
			}
		}
	}

	@Override
	protected void initView() {
		fundDetail_viewPager.setCanScroll(true);
		fund = (Fund) getIntent().getSerializableExtra("fund");
		current_index = getIntent().getIntExtra("index", -1);
		investRecord = (InvestRecord) getIntent().getSerializableExtra("investRecord");
		// The ids are collected in the same order as cobjs, so current_index indexes both
		// listIndex and cobjs. A "list" extra holds Fund objects and sets whereFrom false.
		// Otherwise "investRecordlist" holds InvestRecord objects and sets whereFrom true.
		if(!listIndex.isEmpty()){
			listIndex.clear();
		}
		if(getIntent().getSerializableExtra("list")!=null){
			cobjs = (Object[]) getIntent().getSerializableExtra("list");
			whereFrom = false;
			for (int i = 0; i < cobjs.length; i++) {
				Fund fu = (Fund) cobjs[i];
				listIndex.add(fu.getId());
			}
		}else{
			cobjs = (Object[]) getIntent().getSerializableExtra("investRecordlist");
			whereFrom = true;
			for (int i = 0; i < cobjs.length; i++) {
				InvestRecord in = (InvestRecord) cobjs[i];
				listIndex.add(in.getProductId());
			}
		}
		// The id comes from the Fund when one is passed, and otherwise from the InvestRecord. If
		// neither is present, fundId keeps its previous value, which is 0 on first load.
		if(fund != null){
			fundId = fund.getId();
		}else if(investRecord != null ){
			fundId = investRecord.getProductId();
		}
		// Registration comes before the detail request so that the "product/detail" subscriber is
		// in place for the reply.
		EventBus.getDefault().register(this);
		fundApi = new FundApi(this);
		messageApi = new MessageApi(fundId + "", this);
		// 读取本地消息记录
		messageInfo = MessageInfo.getInstance();
		messageInfo.setProductid(fundId);
		accountApi = new AccountApi(this);
		showLoading();// 显示加载等待动画
		fundApi.getFundDetail(fundId);// 根据基金id获取详情
		
		map = new HashMap<>();
		userInfo = UserInfo.getInstance();
		
		// The tip stays fully visible for 2.5 seconds, then fades out over 1 second.
		fundDetail_ivTip.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ObjectAnimator.ofFloat(fundDetail_ivTip, "alpha", 1f,0f).setDuration(1000).start();
			}
		}, 2500);

		// The fragments must exist before init and initData, because both the tab listener and the
		// fragment list refer to them.
		curveProfitFragment = new FundProfitCurveFragment();// 收益曲线
		currentPositionFragment = new FundCurrentPositionFragment();// 当前持仓
		dealHistoryFragment = new FundDealHistoryFragment();// 历史成交
		investCurrentFragment = new FundInvestCurrentFragment();// 投资当前
		investHistoryFragment = new FundInvestHistoryFragment();// 投资历史
		dealOverviewFragment = new FundDealOverview();	// 成交总览
		init(fundId);// 初始化界面item数据
		initData();

		shareHandler = new WbShareHandler(FundDetailActivity.this);
		shareHandler.registerApp();
		
		mGestureDetector = new GestureDetector(this, new OnGestureListener());
	}

	public void bindValue(FundProfit profit) {
		Fund fu = profit.getProductVo();
		if (checkLogin()) {
			// Auth and share details are only fetched when logged in. Otherwise noPromote and
			// userIsRealName stay false.
			accountApi.getUserAuth();;
			fundApi.shareDetail(fu.getId());
		}
		FundProfit.MyFundProfit myProfit = profit.getTotalMoneyVo();
		// 基金名称前六位
		title_name.setText(fu.getName().length() > 6 ? fu.getName().substring(0, 6) + "..." : fu.getName());
		// 基金创建时间
		fundDetail_tvTime.setText("创建时间：" + DateUtil2.formatDate(fu.getCreateTime()));
		// 累计收益率
		fundDetail_totalProfit.setText(NumberFormatUtil.multiply(String.valueOf(fu.getTotalProfit()),
				String.valueOf(1 * 100.0f)) + "%");
		// 总净值
		fundDetail_totalMoney.setText(fu.getNetValue() >= 10000 ? NumberFormatUtil.divide(String
				.valueOf(fu.getNetValue()),String.valueOf(10000)) + "万" : NumberFormatUtil
				.format(String.valueOf(fu.getNetValue())));
		// 总管理
		fundDetail_managerMoney.setText(fu.getManageMoney() >= 10000 ? NumberFormatUtil.divide(
				String.valueOf(fu.getManageMoney()),String.valueOf(10000)) + "万"
				: NumberFormatUtil.format(String.valueOf(fu.getManageMoney())));
		// 成交笔数
		fundDetail_totalInvestNum.setText(fu.getInvestNum() + "");
		// 仓位
		if(fu.getNetValue()!=0){
			// Position = (1 - cash / net value) × 100. For example, cash 3000 and net value 10000
			// give 0.7, shown as 70. Cash above net value would go negative, so it is clamped to
			// 0.00. The zero check above avoids dividing by zero.
			String number = (1-Float.parseFloat(NumberFormatUtil.divideWithScale(new BigDecimal(fu.getCash()),new BigDecimal(fu.getNetValue()) , 5))) + "";
			number = NumberFormatUtil.multiply(number+"", "100.0");
			if(Float.parseFloat(number)<0){
				number="0.00";
			}
			fundDetail_positions.setText(number + "%");
		}else{
			fundDetail_positions.setText("0.00%");
		}
		// 最大回撤
		fundDetail_maxRetreat.setText(NumberFormatUtil.format(fu.getRetreat() * 100.0 + "") + "%");
		// 业绩提成
		fundDetail_commissionRate.setText(String.format(Locale.getDefault(), "%.0f%%", fu
				.getCommissionRate() * 100));
		// 基金名
		fundDetail_Name.setText(fu.getName());
		// 基金经理
		fundDetail_managerName.setText(fu.getManageName());
		// 基金评分
		fundDetail_ratingBar.setRating((int) (fu.getScore() / 1000.0f));
		// 当前投资
		if (checkLogin()) {
			if (myProfit != null) {
				fundDetail_tvInvest.setText("我的投资：" + (myProfit.getMoney1() >= 10000 ? NumberFormatUtil.divide(myProfit.getMoney1() + "",String.valueOf(10000)) + "万" : NumberFormatUtil.format(myProfit.getMoney1() + "")));
				// 当前净值
				fundDetail_tvValue.setText("当前净值：" + (myProfit.getMoney2() >= 10000 ? NumberFormatUtil.divide(myProfit.getMoney2() + "",String.valueOf(10000)) + "万" : NumberFormatUtil.format(myProfit.getMoney2() + "")));
			}
		} else {
			fundDetail_tvInvest.setText("我的投资：未登录");// 不登录不显示
			fundDetail_tvValue.setText("当前净值：未登录");// 不登录不显示
		}
		// 头像(圆形)
		if(fu.getHeadImg()!=null){
			// Checking for "http" also matches "https". Paths without it are treated as relative
			// and prefixed with the site host.
			if(fu.getHeadImg().contains("https")||fu.getHeadImg().contains("http")){
				fundDetail_ivAvatar.setImageURI(fu.getHeadImg());
			}else{
				fundDetail_ivAvatar.setImageURI("https://www.fundapp.example" + fu.getHeadImg());
			}
		}else{
			fundDetail_ivAvatar.setImageURI(Uri.parse("https://www.fundapp.example/web/resources/web/images/headImage/default.jpg"));
		}
		
		// 是否已经关注
		fundDetail_btnAttention.setText(owner ? "交易"
				: ("T".equals(fu.getFavorite()) ? "已关注" : "关注"));
		// The owner's button is never shown checked, because it acts as the trade entry.
		fundDetail_btnAttention.setChecked(owner ? false : "T".equals(fu.getFavorite()));
		stopLoading();
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param pid
	 */
	private void init(long pid) {
		fundDetail_viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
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
			
			// Each notifyDataSetChanged stores the page count here, and that many later calls
			// return POSITION_NONE. This forces the ViewPager to drop and rebuild every existing
			// page. Once the counter reaches zero, the default position is returned again.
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
				// Taking the count before calling super makes the forced rebuild cover all current
				// pages, six after initData.
				mChildCount = getCount();
				super.notifyDataSetChanged();
			}
		});
		fundDetail_pageIndicator.setViewPager(fundDetail_viewPager);
		fundDetail_pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tab 0 is not loaded here. The curve fragment gets its fund through setFundId in
				// getMyFundDetail. The other tabs load only on selection and only after a login
				// check.
				if (position != 0) {
					selectedTabIndex = position;
					if (checkLoginRedirect()) {
						if (position == 1) {
							currentPositionFragment.initData(pid);
						} else if (position == 2) {
							dealHistoryFragment.initData(pid);
						} else if (position == 3) {
							dealOverviewFragment.initData(pid, owner);
						}else if (position == 4) {
							investCurrentFragment.initData(pid, owner);
						}else if (position == 5) {
							investHistoryFragment.initData(pid, owner);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		stopLoading();
	}
	
	private FundProfitCurveFragment curveProfitFragment;
	private FundCurrentPositionFragment currentPositionFragment;// 当前持仓
	private FundDealHistoryFragment dealHistoryFragment;
	private FundInvestCurrentFragment investCurrentFragment;// 投资当前
	private FundInvestHistoryFragment investHistoryFragment;// 投资历史
	private FundDealOverview dealOverviewFragment;// 成交总览

	/**
	 * 将fragment加入数组
	 */
	private void initData() {
		// The list order fixes the tab indices. onPageSelected handles indices 1 to 5, and
		// getMyFundDetail selects index 4 (current investment), so a reorder must update both.
		fragments = new ArrayList<>(6);
		titles = new ArrayList<>(6);
		fragments.add(curveProfitFragment);
		fragments.add(currentPositionFragment);
		fragments.add(dealHistoryFragment);
		fragments.add(dealOverviewFragment);
		fragments.add(investCurrentFragment);
		fragments.add(investHistoryFragment);
		titles.add("盈利曲线");
		titles.add("当前持仓");
		titles.add("历史成交");
		titles.add("成交总览");
		titles.add("当前投资");
		titles.add("投资历史");
		fundDetail_viewPager.getAdapter().notifyDataSetChanged();
		fundDetail_pageIndicator.notifyDataSetChanged();
		// A limit of 5 keeps all six pages alive beside the visible one.
		fundDetail_viewPager.setOffscreenPageLimit(5);
	}
	
	/**
	 * 根据id获取基金详情信息-
	 */
	@Subscriber(tag = "product/detail")
	private void getMyFundDetail(Result<FundProfit> result) {
		stopLoading();
		if (result.getTag() == fundApi.hashCode()) {
			if (result.isSuccessed() && result.getContent() != null) {
				FundProfit profit = result.getContent();
				Fund fu = profit.getProductVo();
				fund = fu;
				// 判断基金是不是本人管理
				owner = fund.getMemberId() == UserInfo.getInstance().getUserId();
				// A positive invested amount opens the current-investment tab, and otherwise the
				// profit curve tab.
				if (profit.getMoney() > 0) {
					fundDetail_pageIndicator.setCurrentItem(4);
				} else {
					fundDetail_pageIndicator.setCurrentItem(0);
				}
				curveProfitFragment.setFundId(fu.getId(), fu.getCreateTime());
				bindValue(profit);// 绑定数据，进基金信息展示在控件上
				// The page listener built in init captures pid when it is built. So after
				// switching with previous or next, init must run again, or the tabs would keep
				// loading the old fund.
				if (noFirst) {
					init(fu.getId());
				}
			} else if (!result.isSuccessed()) {
				warningUnknow(result, true, true);
			}
		}
	}

	/**
	 * 周期性在基金详情页访问消息接口
	 */
	public void stop() {
		isRunable = false;
	}

	public void start() {
		// Only the first start after a stop posts the runner. The runner then reposts itself every
		// 5 seconds while isRunable holds. stop only clears the flag, so the pending post runs
		// once more and ends the chain.
		if (!isRunable) {
			isRunable = true;
			if (runner == null) {
				runner = new Runnable() {

					@Override
					public void run() {
						if (isRunable ) {
							if (checkLogin()) {
								messageApi.getServiceMsgNum(fundId+"", 1998);
							}
							handler.postDelayed(runner, 5000);// 每5秒访问一次消息接口
						}
					}
				};
			}
			handler.postDelayed(runner, 50);// 延时50毫秒后启动消息显示
		}
	}

	// 退出的时候停止消息显示
	@Override
	protected void onStop() {
		super.onStop();
		stop();
	}

	// 开始该界面访问
	@Override
	protected void onResume() {
		super.onResume();
		// Polling only starts once a fund has been passed in or loaded.
		if (fund != null) {
			start();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
			// Landscape hides the title bars, tabs and tip, and stops page swiping so that
			// gestures stay with the chart.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				fundDetail_RelatLayout1.setVisibility(View.GONE);
				fundDetail_RelatLayout2.setVisibility(View.GONE);
				fundDetail_pageIndicator.setVisibility(View.GONE);
				fundDetail_ivTip.setVisibility(View.GONE);
				fundDetail_viewPager.setCanScroll(false);
			}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				fundDetail_RelatLayout1.setVisibility(View.VISIBLE);
				fundDetail_RelatLayout2.setVisibility(View.VISIBLE);
				fundDetail_pageIndicator.setVisibility(View.VISIBLE);
				fundDetail_viewPager.setCanScroll(true);
				curveProfitFragment.setScreenChange();
			}
	}

	private boolean fullscreen;
	
	/**
	 * 手势识别器
	 * 
	 */
	private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling is swallowed without switching when vertical drift exceeds 100 px or
			// horizontal speed is under 150. Otherwise a leftward move over 200 px goes to the
			// next fund and a rightward one to the previous fund.
			if (e1 != null && e2 != null) {
				if (Math.abs(e1.getRawY() - e2.getRawY()) > 100
						|| Math.abs(velocityX) < 150) {
					return true;
				}
				if (e1.getRawX() - e2.getRawX() > 200) {
					NextFund();
					return true;
				} else if (e2.getRawX() - e1.getRawX() > 200) {
					PreviousFund();
					return true;
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}
	/**
	 * 切换到上一个基金
	 */
	private void PreviousFund() {
		noFirst = true;
		// Index 0 is the first entry, so moving back needs an index of at least 1.
		if (current_index >= 1) {
			// 点击上一条方向
			curveProfitFragment.setFundDetailToNext(true);
			current_index--;
			showLoading();
			fundApi.getFundDetail(listIndex.get(current_index));
			fundId = listIndex.get(current_index);
		} else {
			// 点击上一条方向错误
			curveProfitFragment.setFundDetailToNext(false);
			showToast("已经是第一个了");
		}
	}

	/**
	 * 切换到下一个基金
	 */
	private void NextFund() {
		noFirst = true;
		// The last valid index is size - 1, so moving on needs a smaller index.
		if (current_index < listIndex.size() - 1) {
			// 点击下一条方向
			curveProfitFragment.setFundDetailToNext(true);
			current_index++;
			showLoading();
			fundApi.getFundDetail(listIndex.get(current_index));
			fundId = listIndex.get(current_index);
		} else {
			// 点击下一条方向错误
			curveProfitFragment.setFundDetailToNext(false);
			showToast("已经是最后一个了");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 911 reloads the current fund's detail. Every other request code goes to the
		// Tencent SDK when the QQ API is set.
		if (resultCode == RESULT_OK && requestCode == 911) {
			if (fund != null) {
				fundApi.getFundDetail(fundId);
			}
		}
		if (mApp.getQqchatApi() != null && requestCode != 911) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		// This unregisters what initView registered, so results stop arriving after destruction.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onComplete(Object arg0) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError arg0) {
		Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		fundDetail_viewPager.setCanScroll(true);
		// In landscape, back only returns to portrait. The screen is left only from portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			CommonInfo.getInstance().setCanFullScreen(false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			super.onBackPressed();
		}
	}

	@Override
	public void onWbShareSuccess() {
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWbShareCancel() {
		Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWbShareFail() {
		Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
	}

}
