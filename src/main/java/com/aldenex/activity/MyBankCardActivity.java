/*
 * Shows the signed-in user's bank card, read from the UserInfo singleton: the bank's icon, the
 * bank's name and a label that keeps only the card's last four digits. One tap target opens
 * ChangeBankMobileActivity, and the back control closes the screen.
 */
package com.aldenex.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.pojo.UserInfo;
import com.aldenex.util.ImageViewUtil;

@LayoutId(value = R.layout.activity_my_bank_card)
public class MyBankCardActivity extends MyBaseActivity {

    @ViewId
    ImageView myBank_ivBank;
    @ViewId
    TextView myBank_tvBankName;
    @ViewId
    TextView myBank_tvBankNum;
    private UserInfo userInfo;

    @Override
    protected void initView() {
        userInfo = UserInfo.getInstance();
        ImageViewUtil.setImage(myBank_ivBank, ContextCompat.getDrawable(this, userInfo.getUserBankIcon()));
        myBank_tvBankName.setText(userInfo.getUserBankName());
        String cardNum = userInfo.getUserBankCard();
        // Keeps only the last four characters of the card string, so the string needs at least
        // four characters. For example, a card string ending in 1234 shows as "尾号1234储蓄卡".
        myBank_tvBankNum.setText("尾号" + cardNum.substring(cardNum.length() - 4, cardNum.length())+"储蓄卡");
    }

    /**
     * Only the myBank_reEnter view is bound here, so the switch has a single case.
     */
    @Click(ids = R.id.myBank_reEnter)
    void jump(View view) {
        switch (view.getId()) {
            case R.id.myBank_reEnter:
                startActivity(ChangeBankMobileActivity.class);
                break;
        }
    }


    @Click
    void back(View view) {
        onBackPressed();
    }
}
