/*
 * Shows the user's promotion figures (withdrawn and pending earnings, counts of registered,
 * authenticated and depositing invitees, an invite code and an invite-link image) and lets them
 * withdraw pending earnings or share their invite link. initView sends two requests, and their
 * replies come back through EventBus subscribers chosen by tag. Each handler accepts a result only
 * when its tag equals the hashCode of the API object that sent it. The auth reply sets the flags
 * that gate sharing, and the overview reply fills map, which the withdraw click reads. A
 * successful withdrawal reloads the overview, and share outcomes from both SDK listeners end in
 * toasts.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.AppUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.aldenex.api.AccountApi;
import com.aldenex.api.OtherApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.thirdloginshare.SharePopWindow;
import com.aldenex.util.BitmapUtil;
import com.aldenex.util.CommUtil;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.NumberFormatUtil;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_promotion)
public class PromotionActivity extends MyBaseActivity implements WbShareCallback, IUiListener {
    /**
     * The current user's id is appended to this prefix to form the personal invite link that is
     * shared and placed in the image URL.
     */
    private static final String EARN_MONEY_BASE_URL = "https://www.promo.example/wx/resources/wx/static/appSale/reg.html?parentid=";

    @ViewId
    TextView
            promotion_tvCode,
            promotion_tvShare,
            promotion_tvFriend1,
            promotion_tvFriend2,
            promotion_tvFriend3,
            promotion_tvAccount,
            promotion_tvAccount_nohave,
            take_out_earnMoney,
            title_name;
    @ViewId
    SimpleDraweeView promotion_ivContent;
    /**
     * Holds the latest overview content from the server and stays null until the first successful
     * reply.
     */
    private Map<String, String> map;
    /**
     * Holds the extras for launching MainActivity; only the tab index is put in it.
     */
    private Map<String, Serializable> intentMap;
    /**
     * Each flag becomes true when the server sends "F" for promote or isRealName. Both start
     * false, so sharing is allowed until the auth reply says otherwise.
     */
    private boolean noPromote, userIsRealName;
    private OtherApi api;
    private AccountApi accountApi;
    private UserInfo userInfo;
    private WbShareHandler shareHandler;

    @Override
    protected void initView() {
        title_name.setText("推广赚钱");
        // The activity is registered here and unregistered in onDestroy, so the tagged subscriber
        // methods below receive replies only while the activity exists.
        EventBus.getDefault().register(this);
        this.api = new OtherApi(this);
        accountApi = new AccountApi(this);
        intentMap = new HashMap<>();
        // Both reply handlers call stopLoading, so the indicator is cleared by whichever reply
        // arrives first.
        showLoading();
        this.api.spreadOverView();
        accountApi.getUserAuth();
        userInfo = UserInfo.getInstance();
        //分享
        shareHandler = new WbShareHandler(this);
        // The app is registered with the Weibo SDK here, before share() can call shareMessage.
        shareHandler.registerApp();
    }

    @Click(ids = {
            R.id.promotion_llDeposit,
            R.id.promotion_llRegist,
            R.id.promotion_llAttestation,
            R.id.promotion_tvAccount,
            R.id.promotion_tvAccount_nohave,
            R.id.promotion_ftvShare,
            R.id.promotion_tvShare,
            R.id.take_out_earnMoney,
    })
    void jump(View view) {
        switch (view.getId()) {
            case R.id.promotion_llDeposit:
                startActivity(MyDepositActivity.class);
                break;
            case R.id.promotion_llRegist:
                startActivity(MyRegistFriendsActivity.class);
                break;
            case R.id.promotion_llAttestation:
                startActivity(MyAttestationFriendsActivity.class);
                break;
            case R.id.promotion_tvAccount_nohave:
            case R.id.promotion_tvAccount:
                startActivity(InviteProfitActivity.class);
                break;
            case R.id.promotion_ftvShare:
                // Tab 2 is the MainActivity tab that is opened from this button.
                intentMap.put("tab", 2);
                startActivity(MainActivity.class, intentMap);
                AppUtil.finishAllExcept(MainActivity.class);
                break;
            case R.id.take_out_earnMoney:
                String withdrawAmount = map != null && map.get("noGive") != null ? map.get("noGive") : promotion_tvAccount_nohave.getText().toString();
                // The server's noGive value is used once it has arrived; before that the label,
                // which may be scaled with a trailing 万, is read with only that suffix stripped.
                if (withdrawAmount.contains("万")) {
                    withdrawAmount = withdrawAmount.substring(0, withdrawAmount.length() - 1);
                }
                // For example, with map still null and the label showing "1.5万", withdrawAmount
                // becomes "1.5", so r is 1.5.
                float r = Float.parseFloat(withdrawAmount);

                // Only a positive amount is sent to the server, and the reply is handled in
                // withDrawPromote. Zero or a negative amount just shows a toast.
                if (r > 0) {
                    showMsgLoading("正在提取中...");
                    api.withDrawPromote(r);
                } else {
                    showToast("没有可提取的收益");
                }

                break;
            case R.id.promotion_tvShare:
                // The real-name check comes first, so a user who is not real-name verified sees
                // that prompt even if promotion is also barred.
                if (userIsRealName) {
                    showToRealMsg();
                    break;
                }
                if (noPromote) {
                    showAuthMsg("您已被禁止使用该功能！");
                } else {
                    share();
                    MobclickAgent.onEvent(this, "promotion_Forward");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK returns a share result through a new intent, and doResultIntent passes it
        // to the onWbShare callbacks on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * Starts as the bare prefix and gets the user id appended when the overview reply arrives;
     * share() builds its image URL from this field.
     */
    private String earnMoneyUrl = EARN_MONEY_BASE_URL;

    private void share() {
        // The shared link always uses the current user id, whatever state earnMoneyUrl is in.
        final String targeturl = EARN_MONEY_BASE_URL + userInfo.getUserId();
        String imagePath = "http://qr.liantu.com/api.php?text=" + earnMoneyUrl;
        // The bitmap is requested before the popup is built and may be null; the Weibo branch
        // handles that case.
        final Bitmap bitmap = BitmapUtil.returnBitmap(Uri.parse(imagePath));
        // Only the Weibo choice is handled in this callback. The url, title, summary and imgPath
        // given to the builder describe the share for the popup.
        SharePopWindow.with(this, this, new SharePopWindow.ShareCallback() {
            @Override
            public void chooseWBShare() {
                WeiboMultiMessage multiMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = "人人积金\n" + "人人积金，无须选股，只需选对操盘牛人" + "\n" + targeturl;

                // 图文分享 创建单图对象
                ImageObject imageObject = new ImageObject();
                // Without the image (not fetched in time) the text is shared alone.
                if (bitmap != null) {
                    imageObject.setImageObject(bitmap);
                    multiMessage.imageObject = imageObject;
                }
                multiMessage.textObject = textObject;
                //发送分享
                shareHandler.shareMessage(multiMessage, false);
            }
        })
                .url(targeturl)
                .title("人人积金")
                .summary("人人积金，无须选股，只需选对操盘牛人")
                .imgPath(imagePath)
                .build()
                .showAtLocation((View) findViewById(R.id.earn_money_main), Gravity.CENTER, 0, 0);
    }

    @Subscriber(tag = "user/auth")
    private void getUserChatAuth(Result<Map<String, String>> result) {
        stopLoading();
        // Replies carrying another AccountApi's hashCode as their tag are ignored.
        if (accountApi.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                // Empty content leaves both flags at their previous values.
                if (CommUtil.notEmpty(result.getContent())) {
                    Map<String, String> authMap = result.getContent();
                    noPromote = MyStringUtil.isEqual("F", authMap.get("promote"));
                    userIsRealName = MyStringUtil.isEqual("F", authMap.get("isRealName"));
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "promote/myPromote")
    private void handleSpread(Result<Map<String, String>> result) {
        stopLoading();
        if (result.getTag() == api.hashCode()) {
            if (result.isSuccessed()) {
                // map is replaced on every successful reply, including the reload after a
                // withdrawal.
                map = result.getContent();

                String haveGive = map.get("haveGive");
                String noGive = map.get("noGive");

                // Amounts above 10000 are shown in units of 万. For example, "25000" is divided by
                // 10000 and gets the 万 suffix, while exactly "10000" is not greater than 10000 and
                // is formatted as a plain number.
                float f = Float.parseFloat(haveGive);

                promotion_tvAccount.setText(f > 10000 ? NumberFormatUtil.divide(haveGive, String.valueOf(10000)) + "万" : NumberFormatUtil.format(haveGive));
                float f1 = Float.parseFloat(noGive);
                promotion_tvAccount_nohave.setText(f1 > 10000 ? NumberFormatUtil.divide(noGive, String.valueOf(10000)) + "万" : NumberFormatUtil.format(noGive));
                promotion_tvFriend1.setText(map.get("reg"));
                promotion_tvFriend2.setText(map.get("auth"));
                promotion_tvFriend3.setText(map.get("deposit"));
                // %d requires getUserId to return an integer type.
                promotion_tvCode.setText(String.format(Locale.getDefault(), "您的个人邀请码为：%d", userInfo.getUserId()));
                // Updating this field here means a later share() uses the user-specific URL for
                // its image.
                earnMoneyUrl = EARN_MONEY_BASE_URL + userInfo.getUserId();
                promotion_ivContent.setImageURI(Uri.parse("http://qr.liantu.com/api.php?text=" + earnMoneyUrl));
            } else {
                warningUnknow(result, true, true);
            }
        }
    }

    @Subscriber(tag = "commission/withdrawPromote")
    private void withDrawPromote(Result result) {
        stopLoading();
        if (api.hashCode() == result.getTag()) {
            if (result.isSuccessed()) {
                showToast("提取成功！");

                // Reloading refreshes the labels and map, so the next withdraw tap reads the new
                // pending amount.
                api.spreadOverView();
            } else {
                warningUnknow(result, false, true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The activity is unregistered before super.onDestroy, so no tagged reply reaches it after
        // its views are torn down.
        EventBus.getDefault().unregister(this);


        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On a successful return for request 911, the overview is reloaded.
        if (requestCode == 911 && resultCode == RESULT_OK) {
            api.spreadOverView();
        }

        // The result is forwarded to the Tencent SDK only when the app holds a QQ API object. The
        // SDK then reports through onComplete, onError or onCancel on this activity.
        if (mApp.getQqchatApi() != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * Like the three onWbShare methods below, the three IUiListener callbacks only show a toast.
     */
    @Override
    public void onComplete(Object o) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
    }

    @Click
    void back(View v) {
        onBackPressed();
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
