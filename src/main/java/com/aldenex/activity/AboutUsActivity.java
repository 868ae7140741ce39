/*
 * Shows the app's version name on an about screen and sends taps on five rows to other screens.
 * Three rows open a web page, passing a title and url through a map to WebActivity. One row opens
 * the splash screen with a showFromOther flag. One row launches an external app by package name
 * and falls back to its website in a browser. jump relies on the map that initView creates.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.aldenex.base.MyBaseActivity;
import com.aldenex.util.VersionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@LayoutId(value = R.layout.activity_about_us)
public class AboutUsActivity extends MyBaseActivity {

    /**
     * Neither annotation gives an id, so ViewBinder resolves these through R.id using the field
     * names.
     */
    @ViewId TextView title_name;
    @ViewId TextView aboutUs_version;

    /**
     * One map serves every navigation. Each branch overwrites only the keys it puts, so earlier
     * keys stay in it.
     */
    private Map<String,Serializable> map;

    @Override
    protected void initView() {
        title_name.setText("关于我们");
        map = new HashMap<>();
        VersionUtil versionUtil = new VersionUtil(this);
        String versionName = versionUtil.getVersionName();
        aboutUs_version.setText(versionName);
    }

    /**
     * All five row ids are bound to this one method, and the switch tells them apart by the
     * clicked view's id.
     */
    @Click(ids = {R.id.aboutUs_welcome,R.id.aboutUs_weixin,
                    R.id.aboutUs_grade,R.id.aboutUs_our,
                    R.id.aboutUs_risk})
    void jump(View view) {
        switch (view.getId()){
            case R.id.aboutUs_grade:
                String tag = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app";
                map.put("title","");
                map.put("url",tag);
                startActivity(WebActivity.class,map);
                break;
            case R.id.aboutUs_our:
                map.put("title","关于平台");
                map.put("url","https://www.wealth-platform.example/wx/html/info/about");
                startActivity(WebActivity.class,map);
                break;
            case R.id.aboutUs_weixin:
                // getLaunchIntentForPackage returns null when the package is not installed.
                // Starting that intent then fails, and the catch opens the website with
                // ACTION_VIEW instead.
                try {
                    Intent wxIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(wxIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent h = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
                    startActivity(h);
                }
                break;
            case R.id.aboutUs_welcome:
                map.put("showFromOther",true);
                startActivity(SplashActivity.class,map);
                break;
            case R.id.aboutUs_risk:
                map.put("title","风险提示");
                map.put("url","file:///android_asset/"+"risk_tip"+".html");
                startActivity(WebActivity.class,map);
                break;
        }
    }

    /**
     * No ids are given, so ViewBinder binds this method to R.id.back using the method name.
     */
    @Click
    void back(View view){
        onBackPressed();
    }
}
