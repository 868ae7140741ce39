/*
 * Registration screen: it checks a username and a password entered twice, then registers a new
 * account or, when opened for a third-party binding, registers and binds in one call through
 * UserApi. Results come back as EventBus events, and each handler ignores results whose tag is not
 * this screen's UserApi hash code. A successful registration or binding fills the shared UserInfo
 * session and then requests the user profile. The profile handler hands the user to any open
 * LoginActivity and closes screens back to it. Events are received only between registration in
 * initView and unregistration in onDestroy.
 */
package com.aldenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Space;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.aldenex.R;
import com.aldenex.api.UserApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.DrawableTouchUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.WordFilterUtil;
import com.aldenex.view.CleanEditTextView;
import com.aldenex.vo.Result;
import com.aldenex.vo.User;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(R.layout.activity_register)
public class RegisterActivity extends MyBaseActivity {

	@ViewId TextView title_name;
	@ViewId Space title_noMenu;
	@ViewId TextView tv_menu1;
	@ViewId EditText register_passWord;
	@ViewId EditText register_passWordAgain;
	@ViewId TextView register_btnEnsure;
	@ViewId CleanEditTextView register_userName;
	/**
	 * Used as the extras for the terms-of-service WebActivity; its entries stay in place between
	 * clicks.
	 */
	private Map<String, Serializable> map;
	private UserApi api;
	/**
	 * Set on submit and read again by the success handlers, so the session stores the values that
	 * were actually sent.
	 */
	private String username;
	private String password;
	private WordFilterUtil wordFilter;
	/**
	 * Read once from the launching intent; it decides which API call submit makes.
	 */
	private boolean isBinding;
	// 绑定传过来的参数
	private String openId;
	private String avatarUrl;
	private String nickname;

	@Override
	protected void initView() {
		map = new HashMap<>();
		title_name.setText("注册");
		tv_menu1.setVisibility(View.VISIBLE);
		title_noMenu.setVisibility(View.GONE);
		tv_menu1.setText("登录");
		// This must happen before any request is sent, because results arrive only through the
		// subscriber methods below.
		EventBus.getDefault().register(this);
		wordFilter = new WordFilterUtil(this, false);

		Intent intent = getIntent();
		// If the extras are missing, isBinding is false and the binding strings are null; only the
		// binding path sends openId and avatarUrl.
		isBinding = intent.getBooleanExtra("isBinding", false);
		openId = intent.getStringExtra("openId");
		avatarUrl = intent.getStringExtra("avatarUrl");
		nickname = intent.getStringExtra("nickname");

		// Its hashCode tags each request, so the subscribers can skip results meant for another
		// UserApi instance.
		api = new UserApi(this);

		register_passWord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// The field's right edge and the touch x are passed to DrawableTouchUtil along
				// with the lock icon resource; returning false lets the EditText still handle the
				// touch itself.
				float mx = register_passWord.getRight();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						final float rawX = event.getX();
						DrawableTouchUtil.onDrawableTouch(getBaseContext(),
								register_passWord, rawX, mx,
								R.mipmap.ic_lock_orange);
						break;
				}
				return false;
			}
		});
		// Handled the same way as the first password field.
		register_passWordAgain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				float mx = register_passWordAgain.getRight();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						final float rawX = event.getX();
						DrawableTouchUtil.onDrawableTouch(getBaseContext(),
								register_passWordAgain, rawX, mx,
								R.mipmap.ic_lock_orange);
						break;
				}
				return false;
			}
		});
		register_userName.addTextChangedListener(new TextWatcher() {
			// Starts empty, so if the first character typed is special, the field is cleared.
			String s1 = "";

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (MyStringUtil.hasSpecialStr(s.toString())) {
					// s1 holds the last accepted text, so a special character removes only the
					// new input rather than emptying the whole field.
					s.replace(0, s.length(), s1);
					register_userName.setShakeAnimation();
					showToast("只能输入字母,数字,汉字");
				} else {
					s1 = s.toString();
				}
			}
		});
	}

	@Click(ids = { R.id.tv_menu1, R.id.register_tvTip, R.id.register_btnEnsure })
	void jump(View v) {
		switch (v.getId()) {
			case R.id.tv_menu1:
				// Opens login with a shared-element transition on tv_menu1, then finishes every
				// activity except MainActivity.
				startActivityShareViewAnim(LoginActivity.class, tv_menu1, "tv_menu1");
				AppUtil.finishAllExcept(MainActivity.class);
				break;
			case R.id.register_tvTip:

				map.put("title", "网络服务条款");
				map.put("url", "https://www.app.example/wx/resources/wx/static/rule/custom_rule.html");
				startActivity(WebActivity.class, map);
				break;
			case R.id.register_btnEnsure:
				// Checks run in order, and the first failure shows a toast and leaves the switch,
				// so no request is sent. Example: a username of 1 character fails the 2 to 16
				// length check.
				username = register_userName.getText().toString();
				password = register_passWord.getText().toString();
				String passwordAgain = register_passWordAgain.getText().toString();

				// 用户名检测 start
				if (MyStringUtil.isNotBlank(username)) {
					// The bad-word and space checks run only for a non-blank username; a blank
					// name skips both.
					String badWords = wordFilter.filterText(username, '*').getBadWords();
					if (MyStringUtil.isNotBlank(badWords)) {
						showToast("用户名中不能包含" + badWords);
						break;
					}
					if (username.contains(" ")) {
						showToast("用户名中不能包含空格");
						break;
					}
				}
				// This returns instead of breaking; since nothing follows the switch, both end the
				// method the same way.
				if (MyStringUtil.containXSS(username)) {
					showToast("用户名中包含敏感字符不能登录");
					return;
				}
				String number = MyStringUtil.isNumber(username);
				if (MyStringUtil.isNotBlank(number) && MyStringUtil.isMobile(number)) {
					showToast("用户名中不能包含手机号");
					break;
				}
				if (MyStringUtil.isMobile(username)) {
					showToast("不支持手机号作为您的用户名注册");
					break;
				}
				if (!MyStringUtil.isLengthBetween(username, 2, 16)) {
					showToast("请输入用户名，2~16位！");
					break;
				}
				// 用户名检测 end

				// 密码检测 start
				if (!(MyStringUtil.isLengthBetween(password, 6, 20) && MyStringUtil.isContainAll(password))) {
					showToast("密码必须为6-20位大、小写字母和数字组合！");
					break;
				}
				if (!MyStringUtil.isEqual(password, passwordAgain)) {
					showToast("两次密码输入不一致！");
					break;
				}
				// 密码检测 end

				showMsgLoading("正在注册...");
				if (isBinding) {
					api.thridLoginBindRegist(username, password, openId, avatarUrl);
				} else {
					api.regist(username, password);
				}
				break;
		}
	}

	@Subscriber(tag = "util/checkUsername")
	private void checkUserName(Result result) {
		// stopLoading runs before the tag check, so a result meant for another UserApi also closes
		// this screen's loading dialog.
		stopLoading();
		if (result.getTag() != this.api.hashCode()) return;
		if (!result.isSuccessed()) {
			warningUnknow(result, true, true);
		}
	}

	@Subscriber(tag = "register/save")
	private void eventRegist(Result<Map<String, String>> result) {
		stopLoading();
		if (result.getTag() != this.api.hashCode()) return;
		// Success here means status 200, while handleBind uses isSuccessed instead.
		if (result.getStatus() == 200) {
			UserInfo.getInstance().clearUserInfo();

			Map<String, String> map = result.getContent();
			final UserInfo userInfo = UserInfo.getInstance();
			userInfo.setUserToken(map.get("token"));
			// Long.parseLong throws if memberId or tokenTime is missing or not numeric.
			userInfo.setUserId(Long.parseLong(map.get("memberId")));
			userInfo.setUserLoginedTime(Long.parseLong(map.get("tokenTime")));
			userInfo.setUsername(username);
			CommonInfo.getInstance().setUserLoginName(username);
			userInfo.setUserPassword(password);
			userInfo.setUserLogined(true);
			// The session is marked as logged in before the profile arrives; handleGetUserInfo
			// then completes the flow.
			this.api.getUserInfo();
		} else {
			warningUnknow(result, true, true);
		}
	}

	// 绑定账号注册以后做登录操作
	@Subscriber(tag = "login/bindReg")
	private void handleBind(Result<Map<String, String>> result) {
		stopLoading();
		if (result.getTag() != this.api.hashCode()) return;
		if (result.isSuccessed()) {
			UserInfo.getInstance().clearUserInfo();

			Map<String, String> map = result.getContent();
			final UserInfo userInfo = UserInfo.getInstance();
			// The session is filled exactly as in eventRegist, using the username and password
			// captured on submit.
			userInfo.setUserToken(map.get("token"));
			userInfo.setUserId(Long.parseLong(map.get("memberId")));
			userInfo.setUserLoginedTime(Long.parseLong(map.get("tokenTime")));
			userInfo.setUsername(username);
			CommonInfo.getInstance().setUserLoginName(username);
			userInfo.setUserPassword(password);
			userInfo.setUserLogined(true);
			this.api.getUserInfo();
		} else {
			warningUnknow(result, true, true);
		}
	}

	@Subscriber(tag = "user/info")
	private void handleGetUserInfo(Result<User> result) {
		stopLoading();
		if (result.getTag() != api.hashCode()) return;
		if (result.getStatus() == 200) {
			User user = result.getContent();
			// The user is passed on only if a LoginActivity is still open; this screen's own
			// intent carries it as the result.
			Activity loginActivity = AppUtil.getActivity(LoginActivity.class);
			if (loginActivity != null) {
				loginActivity.setResult(RESULT_OK, getIntent().putExtra("user", user));
				EventBus.getDefault().post(true, "NOTIFY_LOGIN_STATUS_CHANGE");
			}
			// Screens above LoginActivity are closed whether or not a LoginActivity was found.
			AppUtil.finishUntilContainClass(LoginActivity.class);
			CommonInfo.getInstance().setStopReceive(true);
			showToast("注册成功！");
		} else {
			warningUnknow(result, true, true);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops later results from reaching this destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Click
	void back(View v) {
		onBackPressed();
	}
}
