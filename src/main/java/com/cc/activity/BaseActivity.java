package com.cc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cc.annotation.LayoutId;
import com.cc.util.AppUtil;
import com.cc.util.ViewBinder;
import com.cc.view.ViewFinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Base for activities whose layout comes from a LayoutId annotation or from initLayout(). Every
 * live instance is registered in AppUtil, so AppUtil.finishAll/finishAllExcept can reach it.
 */
public class BaseActivity extends AppCompatActivity implements ViewFinder {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.addActivity(this);
        // The annotation wins over initLayout(); -1 means no layout.
        LayoutId layout = getClass().getAnnotation(LayoutId.class);
        int layoutId = initLayout();
        if (layout != null) layoutId = layout.value();
        if (layoutId != -1) {
            setContentView(layoutId);
            ViewBinder.bind(this);
        }
    }

    /**
     * initView() runs once the subclasses' onCreate has finished, so what they set up there (such as
     * MyBaseActivity's dialogs) is ready for it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        AppUtil.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public <T> T findViewByIdEx(int id) {
        return (T) findViewById(id);
    }

    /**
     * 初始化布局（若使用注解过就没必要了）
     *
     * @return 返回你的布局ID，没有使用注解的话就必须返回正确的布局id
     */
    protected int initLayout() {
        return -1;
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    private Intent buildIntent(Class<? extends Activity> T, Map<String, Serializable> paramsKey_Value) {
        Intent intent = new Intent(this, T);
        if (paramsKey_Value != null) {
            Set<String> keySet = paramsKey_Value.keySet();
            for (String key : keySet) {
                intent.putExtra(key, paramsKey_Value.get(key));
            }
        }
        return intent;
    }

    public void startActivity(Class<? extends Activity> T) {
        startActivity(T, null);
    }

    /**
     * A null map adds no extras. Each value is stored as a Serializable extra under its key.
     */
    public void startActivity(Class<? extends Activity> T, Map<String, Serializable> paramsKey_Value) {
        startActivity(buildIntent(T, paramsKey_Value));
    }

    public void startActivityForResult(Class<? extends Activity> T, int requestCode) {
        startActivityForResult(T, null, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> T, Map<String, Serializable> paramsKey_Value, int requestCode) {
        startActivityForResult(buildIntent(T, paramsKey_Value), requestCode);
    }

    public void startActivityShareViewAnim(Class<? extends Activity> clazz, View view, String transitionName) {
        startActivityShareViewAnim(clazz, view, transitionName, null);
    }

    public void startActivityShareViewAnim(Class<? extends Activity> clazz, View view, String transitionName, Map<String, Serializable> paramsKey_Value) {
        // As in BaseFragment: from API 26 on, a plain start; below, the shared-element transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(clazz, paramsKey_Value);
        } else {
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, transitionName);
            ActivityCompat.startActivity(this, buildIntent(clazz, paramsKey_Value), option.toBundle());
        }
    }
}
