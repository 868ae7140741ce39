/*
 * Shows the payment details for one order. The order number and amount come from the launching
 * Intent, and the receiving account's name, holder and QR image come from an AccountApi reply. A
 * long press saves the loaded QR image to the gallery. One click handler dispatches guide replay,
 * dialing, copying the account or order number, and closing. showGuide steps through overlay
 * images through a GuideViewUtils callback and records in CommonInfo that the guide has been seen,
 * so it is skipped on later opens. EventBus registration in initView is paired with unregistration
 * in onDestroy.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.api.AccountApi;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.CommonInfo;
import com.aldenex.util.BitmapUtil;
import com.aldenex.util.CommUtil;
import com.aldenex.util.GuideViewUtils;
import com.aldenex.util.ImageLoader;
import com.aldenex.vo.AlipayAccount;
import com.aldenex.vo.Result;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@LayoutId(value = R.layout.activity_fast_pay)
public class FastPayActivity extends MyBaseActivity {
    private AccountApi accountApi;
    @ViewId
    TextView alipay_orderId,alipay_money,call_phone,alipay_account_id,alipay_account_name,copy_name;
    @ViewId
    ImageView save_ewm;
    private ImageLoader imageLoader;
    /**
     * Stays null until a successful reply with content arrives, so a long press before then saves
     * nothing.
     */
    private String ewmUrl;
    private String orderNo;
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showGuide(false);
        accountApi=new AccountApi(this);
        showLoading();
        accountApi.getAlipayNum();
        imageLoader=new ImageLoader(this,R.mipmap.ic_launcher);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        String money = intent.getStringExtra("money");
        orderNo = intent.getStringExtra("orderNo");
        alipay_orderId.setText(orderNo);
        alipay_money.setText(money);
        save_ewm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (ewmUrl!=null){
                    Bitmap bmp = ((BitmapDrawable) save_ewm.getDrawable()).getBitmap();
                    BitmapUtil.saveImageToGallery(getBaseContext(),bmp);
                    showToast("二维码图片已保存到相册");
                }
                // Returning false leaves the long press unconsumed, so other handlers for the view
                // still see it.
                return false;
            }
        });
    }
    @Click(ids = {R.id.tv_menu1,R.id.alipay_tvFinish,R.id.call_phone,R.id.copy_name,R.id.copy_orderId})
    void finish(View view) {
        switch (view.getId()) {
            case R.id.tv_menu1:
                // Clearing the seen flag first lets showGuide pass its check and replay the full
                // four-image sequence.
                CommonInfo.getInstance().setShowAplipayGuide(false);
                showGuide(true);
                break;
            case R.id.call_phone:
                Intent intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+"400-000-0000"));
                startActivity(intent);
                break;
            case R.id.copy_name:
                CommUtil.copyTextToBoard(alipay_account_id.getText().toString());
                showToast("账号复制成功！");
                break;
            case R.id.copy_orderId:
                CommUtil.copyTextToBoard(orderNo);
                showToast("单号复制成功！");
                break;
            case R.id.alipay_tvFinish:
                finish();
                break;
        }
    }

    /**
     * Runs only while CommonInfo says the guide has not been seen, and restarts the step counter
     * at 0. With falg true it shows alipay_1, 2, 3 and 4 at counts 0 to 3 and marks the guide seen
     * at count 4. With falg false it shows alipay_3, then alipay_4, and marks the guide seen at
     * count 2.
     */
    private void showGuide(final boolean falg) {
        if(!CommonInfo.getInstance().isShowAplipayGuide()){
            final GuideViewUtils guideViewUtils = GuideViewUtils.getInstance();
            guideViewUtils.setTempCount(0);
            guideViewUtils.addView(this,falg? R.mipmap.alipay_1:R.mipmap.alipay_3,true);
            guideViewUtils.setMyGuideCallback(new GuideViewUtils.GuideCallback() {
                int defaultGuide= R.mipmap.alipay_4;
                @Override
                public void showNextGuide(int tempCount) {
                    switch (tempCount){
                        case 1:
                            guideViewUtils.addView(FastPayActivity.this,falg?R.mipmap.alipay_2:defaultGuide,true);
                            break;
                        case 2:
                            if(falg){
                                guideViewUtils.addView(FastPayActivity.this,R.mipmap.alipay_3,true);
                            }else{
                                CommonInfo.getInstance().setShowAplipayGuide(true);
                            }
                            break;
                        case 3:
                            guideViewUtils.addView(FastPayActivity.this,R.mipmap.alipay_4,true);
                            break;
                        case 4:
                            CommonInfo.getInstance().setShowAplipayGuide(true);
                            break;
                    }
                }
            });
        }
    }

    @Subscriber(tag = "/pay/alipayAcc")
    private void getAlipayId(Result<AlipayAccount> result) {
        stopLoading();
        if (result.getTag() == accountApi.hashCode()) {
            if (result.isSuccessed()) {
                AlipayAccount content = result.getContent();
                if(content!=null) {
                    alipay_account_id.setText(content.getName());
                    alipay_account_name.setText(content.getAuthor());
                    // The QR image URL joins the fixed host, the image path prefix held by
                    // CommonInfo and the picture path from the reply.
                    ewmUrl="https://www.fund-platform.example" + CommonInfo.getInstance().getImgHeadName()+content.getPic();
                    imageLoader.loadImage(ewmUrl, save_ewm);
                }
            } else {
                warningUnknow(result, true, true);
            }
        }
    }
    @Click
    void back(View view) {
        onBackPressed();
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
