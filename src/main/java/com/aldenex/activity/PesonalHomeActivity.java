/*
 * Shows a fund manager's public home page: the fund passed in the launch intent decides whose
 * profile is loaded, and the page offers an edit button for the owner and sharing to Weibo and QQ.
 * Data arrives as EventBus results in a chain: initView asks for the fund score, getScore passes
 * it on and requests the member's home data, and getUserFund fills the header before bindData
 * feeds both pager fragments and personalLable fills the label rows. Separate auth and
 * share-detail requests set the flags and texts that the share button checks before it opens.
 * Share outcomes come back through onNewIntent for Weibo and onActivityResult for QQ, and each
 * ends in a toast.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.fragment.BaseFragment;
import com.cc.util.AppUtil;
import com.cc.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.aldenex.api.AccountApi;
import com.aldenex.api.FundApi;
import com.aldenex.api.PersonalHomeApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.fragment.IntroductionFragment;
import com.aldenex.fragment.PersonalFundFragment;
import com.aldenex.pojo.UserInfo;
import com.aldenex.thirdloginshare.SharePopWindow;
import com.aldenex.util.BitmapUtil;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
import com.aldenex.vo.Fund;
import com.aldenex.vo.PersonalHome;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_pesonal_home)
public class PesonalHomeActivity extends MyBaseActivity implements
		WbShareCallback, IUiListener {
	@ViewId
	SimpleDraweeView personal_ivAvatar;
	@ViewId
	TextView personal_name, personal_money, personal_sign,
			personal_fund_totalInvestorNums, personal_fund_maxProfitRate,
			personal_exist_days, personal_edit;
	@ViewId
	LinearLayout linearLayout_left_label, linearLayout_right_label;

	@ViewId
	TabPageIndicator personal_pageIndicator;
	@ViewId
	ViewPager personal_viewPager;
	@ViewId
	ImageView personal_online;

	/**
	 * Every result handler compares the result tag with the hashCode of the api object that made
	 * the request and ignores the rest, so each api field must keep one instance for the
	 * activity's lifetime.
	 */
	private FundApi fundApi;
	private AccountApi accountApi;
	private List<BaseFragment> fragments;
	private List<String> titles;
	private PersonalFundFragment myFundFragment;
	private IntroductionFragment introductionFragment;
	private UserInfo userInfo;
	private PersonalHomeApi api;
	private List<Fund> data;
	private PersonalHome.Member member;
	private Fund fund;
	private Map<String, Serializable> map;
	/**
	 * Chooses the extra key that onBackPressed uses when it hands the incoming list back to the
	 * fund detail screen.
	 */
	private boolean whereFlag;
	private Serializable serializable_fundlist;
	/**
	 * Position passed back to the fund detail screen; -1 when the launching intent carried no
	 * "index".
	 */
	private int index;
	/**
	 * True when the auth response reports isRealName as "F", which blocks sharing until the
	 * real-name prompt is handled.
	 */
	private boolean userIsRealName;
	/**
	 * True when the auth response reports promote as "F"; sharing then shows a ban message
	 * instead.
	 */
	private boolean noPromote;

	private WbShareHandler shareHandler;
	/**
	 * Title and description for shares; stays null until the share-detail response succeeds, and
	 * the share button does nothing until then.
	 */
	private Map<String, String> shareDetail;

	@Override
	protected void initView() {
		userInfo = UserInfo.getInstance();
		// Registered before any request is sent, so no response event can arrive before this
		// activity listens; onDestroy undoes it.
		EventBus.getDefault().register(this);
		fundApi = new FundApi(this);
		showLoading();
		fundApi.getFundScore();
		fund = (Fund) getIntent().getSerializableExtra("fund");
		serializable_fundlist = getIntent().getSerializableExtra("list");
		index = getIntent().getIntExtra("index", -1);
		whereFlag = getIntent().getBooleanExtra("whereFrom", false);
		api = new PersonalHomeApi(this);
		accountApi = new AccountApi(this);
		map = new HashMap<>();

		// The edit button is active only when the fund's member id matches the logged-in user; in
		// every other case, including no fund extra, it is blank and disabled.
		if (fund != null) {
			if (fund.getMemberId() == userInfo.getUserId()) {
				personal_edit.setText("编辑");
				personal_edit.setEnabled(true);
			} else {
				personal_edit.setText("");
				personal_edit.setEnabled(false);
			}
		} else {
			personal_edit.setText("");
			personal_edit.setEnabled(false);
		}
		personal_viewPager
				.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

					private int mChildCount = 0;

					@Override
					public Fragment getItem(int position) {
						return fragments.get(position);
					}

					@Override
					public int getCount() {
						// The count is fixed at 2 to match the two fragments built in initData,
						// and it stays 0 until that list exists.
						return fragments == null ? 0 : 2;
					}

					@Override
					public CharSequence getPageTitle(int position) {
						return titles.get(position);

					}

					// after a data change, report pages as gone so they get recreated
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
						// With a count of 2, the next two getItemPosition calls return
						// POSITION_NONE and later calls fall back to the default.
						mChildCount = getCount();
						super.notifyDataSetChanged();
					}

				});
		personal_pageIndicator.setViewPager(personal_viewPager);
		// Runs after the adapter and indicator are attached, because initData notifies both of
		// them.
		initData();

		shareHandler = new WbShareHandler(this);
		shareHandler.registerApp();
		accountApi.getUserAuth();
		fundApi.shareDetail(fund.getId());

	}

	private void initData() {
		// The two lists are index-aligned: page 0 is the fund list titled 微基金 and page 1 is the
		// introduction titled 简介.
		fragments = new ArrayList<>(2);
		fragments.add(myFundFragment = new PersonalFundFragment());
		fragments.add(introductionFragment = new IntroductionFragment());
		titles = new ArrayList<>(2);
		titles.add("微基金");
		titles.add("简介");
		personal_viewPager.getAdapter().notifyDataSetChanged();
		personal_pageIndicator.notifyDataSetChanged();
		// With a limit of 2, both pages stay alive, so the fragment setters called from the
		// handlers always act on created fragments.
		personal_viewPager.setOffscreenPageLimit(2);
	}

	@Subscriber(tag = "PATH_GET_FUNDSCORE")
	private void getScore(Result<Integer> result) {
		// A result with another api's tag only hides the loading indicator; a matching success
		// keeps it visible until getUserFund stops it.
		if (fundApi.hashCode() != result.getTag()) {
			stopLoading();
		} else {
			if (result.getStatus() == 200) {
				Integer score = result.getContent();
				myFundFragment.setFundScore(score);
				// The second request in the chain; its response is handled by getUserFund.
				api.getUserFunds(fund.getMemberId());
			} else {
				stopLoading();
				warningUnknow(result, true, true);
			}
		}

	}

	@Subscriber(tag = "user/operatorInfo")
	private void getUserFund(Result<PersonalHome> result) {
		// Hides the loading indicator for every arrival, including results tagged for another api.
		stopLoading();
		if (api.hashCode() == result.getTag()) {
			if (result.isSuccessed()) {
				PersonalHome personalHome = result.getContent();
				PersonalHome.Member member = personalHome.getMemberDetail();
				personal_online.setVisibility(MyStringUtil.isEqual("T",
						personalHome.getOnLine()) ? View.VISIBLE : View.GONE);
				// Kept so the share button can reuse the avatar path.
				this.member = member;
				// Head image paths containing "http" are used as given; other paths are treated as
				// relative and prefixed with the site host, and a missing one shows the default
				// avatar.
				if (null != member.getHeadImg()) {
					if (member.getHeadImg().contains("https")
							|| member.getHeadImg().contains("http")) {
						personal_ivAvatar.setImageURI(member.getHeadImg());
					} else {
						personal_ivAvatar.setImageURI("https://www.fundhome.example"
								+ member.getHeadImg());
					}

				} else {
					personal_ivAvatar.setImageURI(Uri
							.parse("https://www.fundhome.example/web/resources/web/images/headImage/default.jpg"));
				}
				// Signatures longer than 30 characters are cut; a 45-character one shows its first
				// 30 characters plus "...". A blank signature leaves the text unchanged.
				if (MyStringUtil.isNotBlank(member.getSign())) {
					personal_sign
							.setText(member.getSign().length() > 30 ? member
									.getSign().substring(0, 30) + "..." : member
									.getSign());
				}
				personal_name.setText(member.getNickName());
				bindData(personalHome);
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	private void bindData(PersonalHome personalHome) {
		if (personalHome != null) {
			List<Fund> list = new ArrayList<>();

			// 最大收益率
			String rate = NumberFormatUtil.format(personalHome.getTotalProfit()
					* 100.0F + "");
			personal_fund_maxProfitRate.setText(rate + "%");
			// 总资产
			personal_money.setText(personalHome.getMoney() + "");
			// 总投资者数量
			personal_fund_totalInvestorNums.setText(personalHome.getInvestNum()
					+ "");
			// 已存在天数
			PersonalHome.Member member = personalHome.getMemberDetail();
			if (member != null) {
				// createTime must be a numeric millisecond string; anything else makes
				// Long.parseLong throw NumberFormatException.
				long dateTime = Long.parseLong(member.getCreateTime());
				Date dateCreate = new Date(dateTime);
				long day = DateUtil.dateDiffCeil(5,
						new Date(System.currentTimeMillis()), dateCreate);
				personal_exist_days.setText(day + "");

			}
			// 简介
			introductionFragment
					.setIntro(personalHome.getMemberDetail().getIntro() == null ? "这个家伙比较懒,什么都没留下"
							: personalHome.getMemberDetail().getIntro());
			// 微基金
			if (personalHome.getList().size() > 0) {
				if (!list.isEmpty()) {
					list.clear();
				}
				for (PersonalHome.MyFundlist lishEnterprisefundlist : personalHome
						.getList()) {
					Fund fund = lishEnterprisefundlist.getProductVo();
					list.add(fund);
				}
			}
			myFundFragment.setPersonalFundList(list);

			personalLable(personalHome.getMemberDetail().getTag(),
					personalHome.getMemberDetail().getStockBlock());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareHandler.doResultIntent(intent, this);
	}

	/**
	 * Fills the preset TextViews in each label row from a comma-separated string, so each row must
	 * hold at least as many children as there are values. An empty string hides the row; children
	 * beyond the values keep their layout visibility.
	 */
	public void personalLable(String tag, String labels) {
		if (!TextUtils.isEmpty(tag)) {
			String[] tags = tag.split(",");
			for (int i = 0; i < tags.length; i++) {
				linearLayout_left_label.setVisibility(View.VISIBLE);
				TextView textView = (TextView) linearLayout_left_label
						.getChildAt(i);
				textView.setText(tags[i]);
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			linearLayout_left_label.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(labels)) {
			String[] labelsnames = labels.split(",");
			// Walking backwards gives the same result, since value i always goes to child i.
			for (int i = labelsnames.length - 1; i >= 0; i--) {
				linearLayout_right_label.setVisibility(View.VISIBLE);
				TextView textView = (TextView) linearLayout_right_label
						.getChildAt(i);
				textView.setText(labelsnames[i]);
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			linearLayout_right_label.setVisibility(View.GONE);
		}
	}

	@Click(ids = { R.id.back, R.id.personal_edit, R.id.personal_share })
	void jump(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.personal_edit:
			startActivity(PerInfoActivity.class);
			break;
		case R.id.personal_share:
			// The checks run in order (real-name, ban, login, share text loaded) and each one
			// returns without showing the popup.
			if (userIsRealName) {
				showToRealMsg();
				return;
			}
			if (noPromote) {
				showAuthMsg("您已被禁止使用该功能！");
				return;
			}
			if (!checkLoginRedirect()) {
				return;
			}
			if (shareDetail == null) {
				return;
			}
			final String defaultUrl = "https://www.fundhome.example/wx/resources/wx/static/appSale/reg.html?parentid="
					+ userInfo.getUserId();
			// Default share image built from the registration link with the user's id; it is
			// replaced by the member's avatar when one is known, using the same relative-path rule
			// as the header.
			String imgUrl = "http://qr.liantu.com/api.php?text=https://www.fundhome.example/wx/resources/wx/static/appSale/reg.html?parentid="
					+ userInfo.getUserId();
			final String sharetitle = MyStringUtil.isNotBlank(shareDetail
					.get("title")) ? shareDetail.get("title") : "星河基金";
			final String sharedesc = MyStringUtil.isNotBlank(shareDetail
					.get("desc")) ? shareDetail.get("desc") : "星河基金，无须选股，只需选对操盘牛人";
			if (null != member && null != member.getHeadImg()) {
				if (member.getHeadImg().contains("https")
						|| member.getHeadImg().contains("http")) {
					imgUrl = member.getHeadImg();
				} else {
					imgUrl = "https://www.fundhome.example" + member.getHeadImg();
				}
			}
			final Bitmap bitmap = BitmapUtil.returnBitmap(Uri.parse(imgUrl));
			SharePopWindow.with(this, this, new SharePopWindow.ShareCallback() {

				@Override
				public void chooseWBShare() {
					WeiboMultiMessage message = new WeiboMultiMessage();
					TextObject object = new TextObject();
					object.text = sharetitle + "\n" + sharedesc + "\n"
							+ defaultUrl;
					ImageObject imageObject = new ImageObject();
					// The avatar bitmap is loaded once per tap, before the popup appears, and is
					// recycled right after the Weibo message is handed off. Without it (not
					// fetched in time) the text is shared alone.
					if (bitmap != null) {
						imageObject.setImageObject(bitmap);
						message.imageObject = imageObject;
					}
					message.textObject = object;
					shareHandler.shareMessage(message, false);
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}).url(defaultUrl).title(sharetitle).summary(sharedesc)
					.imgPath(imgUrl).build()
					.showAtLocation((View) findViewById(R.id.personalHome_rlTitle), Gravity.CENTER, 0, 0);

			MobclickAgent.onEvent(this, "PersonalHome_Forward");
			break;
		}
	}

	@Subscriber(tag = "user/auth")
	private void getUserChatAuth(Result<Map<String, String>> result) {
		if (accountApi.hashCode() == result.getTag()) {
			if (result.isSuccessed()) {
				if (CommUtil.notEmpty(result.getContent())) {
					Map<String, String> ret = result.getContent();
					noPromote = MyStringUtil.isEqual("F", ret.get("promote"));
					userIsRealName = MyStringUtil.isEqual("F",
							ret.get("isRealName"));
				}
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Subscriber(tag = "share/share")
	private void handleShare(Result<Map<String, String>> result) {
		if (result.getTag() == fundApi.hashCode()) {
			if (result.isSuccessed()) {
				shareDetail = result.getContent();
			} else {
				warningUnknow(result, true, true);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for request code 911 restarts the loading chain from the fund score.
		if (resultCode == RESULT_OK && requestCode == 911) {
			showLoading();
			fundApi.getFundScore();
		}

		// Every other request code goes to the Tencent SDK with this activity as listener, so QQ
		// share outcomes reach onComplete, onError or onCancel.
		if (mApp.getQqchatApi() != null
				&& requestCode != 911) {
			mApp.getQqchatApi();
			Tencent.onActivityResultData(requestCode, resultCode, data,
					this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		map.put("fund", fund);
		if (whereFlag) {
			// whereFlag picks between the "investRecordlist" key and the "list" key that the fund
			// detail screen reads.
			map.put("investRecordlist", serializable_fundlist);
		} else {
			map.put("list", serializable_fundlist);
		}
		map.put("index", index);
		startActivity(FundDetailActivity.class, map);
		AppUtil.finishAllExcept(MainActivity.class);
	}

	@Override
	public void onComplete(Object response) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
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
