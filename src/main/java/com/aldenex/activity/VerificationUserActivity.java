/*
 * Verifies identity before a bank card is bound. The user must enter a password and an ID number;
 * both must be non-blank before the bind-card screen opens, and a forgot-password link opens the
 * password screen. The password field passes each touch-down to DrawableTouchUtil. The ID field
 * shows a clear icon while it holds text, and a tap near its right edge clears it.
 */
package com.aldenex.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.MyStringUtil;
import com.aldenex.util.DrawableTouchUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@LayoutId(R.layout.activity_verification_user)
public class VerificationUserActivity extends MyBaseActivity {
    @ViewId
    EditText verifyUser_etPassword, verifyUser_etIdcard;
    @ViewId
    TextView verifyUser_btnEnsure, title_name;
    /**
     * Filled from the inputs only when the confirm button is tapped.
     */
    private String password,idno;
    /**
     * Extras map for the password screen, reused across taps.
     */
    private Map<String,Serializable> map;

    @Override
    protected void initView() {
        title_name.setText("验证身份");
        map = new HashMap<>();
        // On touch-down, the touch x-position, the field's right edge and a zero offset go to
        // DrawableTouchUtil. Returning false leaves the normal EditText handling (focus, cursor)
        // in place.
        verifyUser_etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float d = verifyUser_etPassword.getRight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int offset = 0;
                        float x = event.getX();
                        DrawableTouchUtil.handleTouch(VerificationUserActivity.this.getBaseContext(),
                                verifyUser_etPassword, x, d, offset);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        verifyUser_etIdcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text is not blank by isNotTrimBlank, the clear icon is shown on the
                // right; otherwise it is removed.
                if (MyStringUtil.isNotTrimBlank(s.toString())) {

                    Drawable drawable = ContextCompat.getDrawable(VerificationUserActivity.this.getBaseContext(),
                            R.mipmap.selection_edit_clear);
                    // setCompoundDrawables draws nothing unless bounds are set, so the icon is
                    // sized to its minimum width and height first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    verifyUser_etIdcard.setCompoundDrawables(null, null, drawable, null);//设置清除按钮图片
                    // A new touch listener is installed on every text change and replaces the
                    // previous one. It stays in place after the icon is removed.
                    verifyUser_etIdcard.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            float d = verifyUser_etIdcard.getWidth();
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    float x = event.getX();
                                    // A touch-down within the rightmost 250 pixels of the field's
                                    // width clears it; for a 900-pixel-wide field, that means x
                                    // between 650 and 900. Setting empty text runs
                                    // afterTextChanged again, which removes the icon.
                                    if (x > d - 250 && x < d) {
                                        verifyUser_etIdcard.setText("");
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                } else {
                    verifyUser_etIdcard.setCompoundDrawables(null, null, null, null);
                }


            }
        });

    }

    @Click({R.id.verifyUser_btnEnsure,R.id.verifyUser_frogetPassWord})
    void jump(View source) {
        switch (source.getId()) {

            case R.id.verifyUser_btnEnsure:
                password = verifyUser_etPassword.getText().toString();
                idno = verifyUser_etIdcard.getText().toString();
                // The password is checked before the ID number, so with both empty only the
                // password toast appears.
                if (MyStringUtil.isTrimBlank(password)) {
                    showToast("提现密码不能为空！");
                    return;
                }
                if (MyStringUtil.isTrimBlank(idno)) {
                    showToast("持卡人身份证号不能为空！");
                    return;
                }
                startActivity(BindBankCardActivity.class);
                break;
            case R.id.verifyUser_frogetPassWord:
                // Tells the password screen, through the base class's map overload, that it is
                // opened from here with isLogin set to false.
                map.put("isLogin",false);
                startActivity(SettingPasswordActivity.class,map);
                break;
        }

    }

    @Click
    void back(View source) {
        onBackPressed();
    }
}
