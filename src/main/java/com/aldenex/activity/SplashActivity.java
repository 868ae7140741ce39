/*
 * Startup screen that takes one of two paths. On first install, or when opened with the
 * showFromOther extra, it shows a three-page swipeable guide whose last page reveals a button into
 * MainActivity. Otherwise it requests a splash ad and waits for the "ad/ad" EventBus reply, which
 * either shows the ad image with a countdown skip button or moves straight on, and a 2500 ms timer
 * covers the case where no reply arrives. All routes into MainActivity reuse the map extras, and
 * isJump keeps the countdown from starting MainActivity once the user has left by another route or
 * the screen is destroyed.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.aldenex.api.OtherApi;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.CommUtil;
import com.aldenex.util.DatabaseCleaner;
import com.aldenex.util.ImageLoader;
import com.aldenex.vo.Result;
import com.aldenex.vo.SplashAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_splash)
public class SplashActivity extends MyBaseActivity implements
		ViewPager.OnPageChangeListener {
	@ViewId(viewId = R.id.open_welcome_iv)
	private ImageView open_welcome_iv;
	@ViewId
	ViewPager viewPager;
	@ViewId
	LinearLayout guide_pointer;
	@ViewId
	TextView time_jump;
	@ViewId
	LinearLayout guide_jump_ll;
	@ViewId
	Space guide_jump_1;
	@ViewId
	TextView guide_jump_2;
	List<ImageView> data;
	private ImageView[] iv;

	/**
	 * Countdown seed. The handler decrements it before showing it each second, so the skip label
	 * reads 3, 2 and then 1; on reaching 1 it sends the leave message at once, so the ad stays up
	 * for about three seconds.
	 */
	private int count = 4;// 跳过按钮的时间
	/**
	 * Set when the user leaves through the skip button or the ad link, and in onDestroy; message 1
	 * of the countdown starts MainActivity only while it is false.
	 */
	private boolean isJump = false;
	private boolean isFirst;// 是否安装过 未安装显示引导页 否则进入主界面
	private UserInfo userInfo;// 用户的一些信息
	private boolean showFromOther;
	private SplashAd splashAd;// 广告
	private OtherApi otherApi;// 广告api

	private UserApi api;// 获取数据api

	private Map<String, Serializable> map;
	private boolean isShowAdvertisement;// 是否显示广告
	/**
	 * Set as soon as any "ad/ad" event arrives, before its tag is checked; the 2500 ms fallback in
	 * initView navigates only while it is still false.
	 */
	private boolean showSplash;// 广告接口是否已返回

	@Override
	protected void initView() {
		// Registered before the ad request below so the "ad/ad" reply can reach getSplashAd;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);

		otherApi = new OtherApi(this);
		otherApi.getImgHead();
		showFromOther = getIntent().getBooleanExtra("showFromOther", false);

		CommonInfo.getInstance().setHaveShow(false);
		if (!showFromOther && !isTaskRoot()) {
			// Activity所在的任务已经存在，我们并不需要重新启动MainActivity
			finish();
			return;
		} else {

			data = new ArrayList<>();
			map = new HashMap<>();
			if (showFromOther) {
				showWelcome();
			} else {
				// 判断是否第一次安装
				isFirst = CommonInfo.getInstance().isInstalled();
				// In this file isInstalled is set only when the user taps through the last guide
				// page in jump, so every launch before that shows the guide again.
				if (isFirst) {// 安装过
					otherApi.getAd();
					api = new UserApi(this);
					userInfo = UserInfo.getInstance();
					// The static welcome image takes the place of the guide pager; getSplashAd
					// later loads the ad into this same view.
					open_welcome_iv.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
					guide_pointer.setVisibility(View.GONE);
					// Fallback: if no ad response has arrived within 2500 ms and the screen is not
					// being left, go to MainActivity without an ad.
					open_welcome_iv.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!showSplash && !isFinishing()) {
								map.put("tab", 1);
								startActivity(MainActivity.class, map);
								finish();
							}
						}
					}, 2500);

					// Returning users get the in-app guide flags cleared, while first-install
					// users get them set in the branch below.
					CommonInfo.getInstance().setShowIndexGuide(false);
					CommonInfo.getInstance().setShowFundDetailGuide(false);
					CommonInfo.getInstance().setShowGeniusGuide(false);
				} else {// 第一次安装
					showWelcome();
					CommonInfo.getInstance().setShowIndexGuide(true);
					CommonInfo.getInstance().setShowFundDetailGuide(true);
					CommonInfo.getInstance().setShowGeniusGuide(true);
				}
			}

			// One-time database clear, guarded by a flag so it is skipped on every later launch
			// that reaches this point.
			if (!CommonInfo.getInstance().isClearDataBase()) {
				DatabaseCleaner.clearDatabase(this);
				CommonInfo.getInstance().setClearDataBase(true);
			}
		}

	}

	/**
	 * Builds three full-bleed image pages and collects the existing indicator dots from
	 * guide_pointer's children into iv; onPageSelected indexes iv by page position, so the layout
	 * needs at least three dot children.
	 */
	private void showWelcome() {
		time_jump.setVisibility(View.GONE);
		open_welcome_iv.setVisibility(View.GONE);

		viewPager.setVisibility(View.VISIBLE);
		guide_pointer.setVisibility(View.VISIBLE);

		int[] loadingIcons = new int[] { R.mipmap.loading_1, R.mipmap.loading_2,
				R.mipmap.loading_3 };
		for (int i = 0; i < 3; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(loadingIcons[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			data.add(iv);
		}
		WelcomePagerAdapter adapter = new WelcomePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		int m = guide_pointer.getChildCount();
		iv = new ImageView[m];
		for (int i = 0; i < m; i++) {
			iv[i] = (ImageView) guide_pointer.getChildAt(i);
		}

	}

	/**
	 * guide_jump_2 marks the app as installed and enters MainActivity. Tapping the ad opens its
	 * link in WebActivity with request code 1 and does nothing if the ad or its link is missing;
	 * isJump then stops the countdown from navigating while the page is open.
	 */
	@Click(ids = { R.id.guide_jump_2, R.id.open_welcome_iv })
	void jump(View view) {
		switch (view.getId()) {
		case R.id.guide_jump_2:
			CommonInfo.getInstance().setInstalled(true);
			map.put("tab", 1);
			startActivity(MainActivity.class, map);
			finish();
			break;
		case R.id.open_welcome_iv:
			// Default page title, replaced by the ad's name when it has one.
			String title = "示例理财";
			if (splashAd != null) {
				if (splashAd.getName() != null) {
					title = splashAd.getName();
				}
				if (splashAd.getLink() != null) {
					String link = splashAd.getLink();
					map.put("url", link);
					map.put("title", title);
					startActivityForResult(WebActivity.class, map,1);
					isJump = true;
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * 有广告时显示广告图片并开始倒计时，无广告时直接跳转主界面
	 * 
	 */
	private void haveInstalled(final String path) {
		// The ad image stays unclickable until the delayed runnable below loads it and re-enables
		// it, so an early tap cannot open the link.
		open_welcome_iv.setEnabled(false);
		if (isShowAdvertisement) {// 广告显示
			// First countdown tick one second from now; handleMessage keeps rescheduling it.
			handler.sendEmptyMessageDelayed(0, 1000);
			open_welcome_iv.postDelayed(new Runnable() {
				@Override
				public void run() {
					new ImageLoader(getBaseContext(),
							R.mipmap.bg_loading_icon).loadImage(path,
									open_welcome_iv);
					time_jump.setVisibility(View.VISIBLE);
					open_welcome_iv.setEnabled(true);
				}
			}, 100);
			time_jump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isJump = true;
					map.put("tab", 1);
					startActivity(MainActivity.class, map);
					finish();
				}
			});

		} else {// 无广告跳主界面
			// Skipped when the screen is already finishing, so MainActivity is not started from a
			// closing screen.
			open_welcome_iv.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						map.put("tab", 1);
						startActivity(MainActivity.class, map);
						finish();
					}
				}
			}, 100);

		}
	}

	/**
	 * Countdown driver on the main looper. Message 0 is a one-second tick that updates the label
	 * and either reschedules itself or, when count reaches 1, sends message 1, which opens
	 * MainActivity unless isJump is set.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getCount();
				if (count == 1) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				if (!isJump) {
					map.put("tab", 1);
					startActivity(MainActivity.class, map);
					finish();
				}
			}
		}
	};

	/**
	 * Pages are the prebuilt ImageViews in data; instantiateItem returns the view itself as the
	 * page key, which is why isViewFromObject compares by identity.
	 */
	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(data.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(data.get(position));
			return data.get(position);
		}
	}

	private void getCount() {
		count--;
		time_jump.setText(count + " 跳过");
	}

	/**
	 * Index of the currently focused indicator dot, starting on the first page.
	 */
	int temp = 0;

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Example: moving from page 0 to 1 focuses dot 1, resets dot 0 and sets temp to 1;
		// selecting the page that is already current only refocuses its dot.
		if (temp == position) {
			iv[position].setImageResource(R.mipmap.ic_page_indicator_focused);
		} else {
			iv[position].setImageResource(R.mipmap.ic_page_indicator_focused);
			iv[temp].setImageResource(R.mipmap.ic_page_indicator);
			temp = position;
		}
		if (position == 2) {// 第三页显示新手引导
			guide_jump_1.setVisibility(View.GONE);
			guide_jump_2.setVisibility(View.VISIBLE);
		} else {
			guide_jump_2.setVisibility(View.GONE);
			guide_jump_1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * 
	 * getSplashAd:接收开启的广告信息 非成功不显示广告<br>
	 * 
	 * @param v
	 *            广告接口返回结果
	 */
	@Subscriber(tag = "ad/ad")
	private void getSplashAd(Result<List<SplashAd>> v) {
		showSplash = true;
		// Only replies tagged with this screen's OtherApi hash are handled.
		if (v.getTag() == otherApi.hashCode()) {
			String imgPath = "";
			if (v.isSuccessed()) {
				// 成功获取广告图片
				if (CommUtil.notEmpty(v.getContent())) {// 如果返回集合不为空 就用第一张图
					splashAd = v.getContent().get(0);
					String imgHeadName = CommonInfo.getInstance()
							.getImgHeadName();
					if (imgHeadName != null) {
						// The image path joins a fixed host prefix, the image head name and the
						// ad's pic; if the head name is unknown the path is left unset while the
						// ad still counts as shown.
						imgPath = ("https://www.app.example" + imgHeadName + splashAd
								.getPic());
					}
					isShowAdvertisement = true;
				}else{
					isShowAdvertisement = false;
				}
				haveInstalled(imgPath);
			} else {
				// 获取广告失败 跳首页
				isShowAdvertisement = false;
				haveInstalled(imgPath);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the ad link opened from jump; a RESULT_OK return moves on to
		// MainActivity, since isJump has already stopped the countdown from doing so.
		if (requestCode == 1 && resultCode == RESULT_OK){
			map.put("tab", 1);
			startActivity(MainActivity.class, map);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Setting isJump here keeps a pending countdown message from starting MainActivity after
		// this screen is gone.
		isJump = true;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is handed to AppUtil.finishAll instead of the default back behaviour.
		AppUtil.finishAll();
	}

}
