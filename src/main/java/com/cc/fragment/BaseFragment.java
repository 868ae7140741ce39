/*
 * A support Fragment base that takes its layout from a LayoutId annotation or from initLayout(),
 * inflates it into the protected view field, runs ViewBinder over itself and then calls
 * initView(). findViewByIdEx reads that same field, so binding and lookups only work once
 * onCreateView has inflated a layout. The remaining methods build an Intent for a target Activity
 * class and copy a map of Serializable extras into it. They then start it plainly, for a result,
 * with a shared-element scene transition, or with a scale-up animation.
 */
package com.cc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.annotation.LayoutId;
import com.cc.util.ViewBinder;
import com.cc.view.ViewFinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class BaseFragment extends Fragment implements ViewFinder {
    /**
     * Root of the inflated layout; stays null when neither the annotation nor initLayout()
     * supplies an id.
     */
    protected View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The annotation wins: initLayout() is still called, but its value is replaced whenever
        // @LayoutId is present.
        LayoutId layout = getClass().getAnnotation(LayoutId.class);
        int layoutId = initLayout();
        if (layout != null) layoutId = layout.value();
        // -1 is the no-layout marker; then nothing is inflated, initView() still runs and the
        // method returns null.
        if (layoutId != -1) {
            // Inflated with no parent, so the root's layout_ attributes are not resolved against
            // the container. ViewBinder.bind must come after this assignment because lookups
            // through findViewByIdEx read view.
            view = inflater.inflate(layoutId, null);
            ViewBinder.bind(this);
        }
        initView();
        return view;
    }

    @Override
    public <T> T findViewByIdEx(int id) {
        // Unchecked cast to whatever type the caller assigns to, so a wrong type surfaces as
        // ClassCastException at the call site; a null view gives NullPointerException.
        return (T) view.findViewById(id);
    }


    /**
     * 初始化布局（若使用注解过就没必要了）
     *
     * @return 返回你的布局ID，没有使用注解的话就必须返回正确的布局id
     */
    protected int initLayout() {
        // Default -1 means no layout, so subclasses without @LayoutId must override this.
        return -1;
    }

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    public void startActivity(Class<? extends Activity> T) {
        startActivity(T, null);
    }

    /**
     * Every map entry becomes a Serializable extra under its key; a null map starts the Activity
     * with no extras.
     */
    public void startActivity(Class<? extends Activity> T, Map<String, Serializable> paramsKey_Value) {
        Intent intent = new Intent(getContext(), T);
        if (paramsKey_Value != null) {
            Set<String> keySet = paramsKey_Value.keySet();
            for (String key : keySet) {
                intent.putExtra(key, paramsKey_Value.get(key));
            }
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<? extends Activity> T, int requestCode) {
        startActivityForResult(T, null, requestCode);
    }

    public void startActivityForResult(Class<? extends Activity> T, Map<String, Serializable> paramsKey_Value, int requestCode) {
        Intent intent = new Intent(getContext(), T);
        if (paramsKey_Value != null) {
            Set<String> keySet = paramsKey_Value.keySet();
            for (String key : keySet) {
                intent.putExtra(key, paramsKey_Value.get(key));
            }
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActivityShareViewAnim(Class<? extends Activity> clazz, View view, String transitionName) {
        startActivityShareViewAnim(clazz, view, transitionName, null);
    }

    public void startActivityShareViewAnim(Class<? extends Activity> clazz, View view, String transitionName, int requestCode) {
        startActivityShareViewAnim(clazz, view, transitionName, (Map<String, Serializable>) null, requestCode);
    }

    public void startActivityShareViewAnim(Class<? extends Activity> clazz, View view, String transitionName, Map<String, Serializable> paramsKey_Value) {
        // On API 26 (O) and above this goes through the plain startActivity(Class, Map) with no
        // transition options; only below O is the shared-element scene transition built from view
        // and transitionName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivity(clazz, paramsKey_Value);
        } else {
            Intent intent = new Intent(getContext(), clazz);
            if (paramsKey_Value != null) {
                Set<String> keySet = paramsKey_Value.keySet();
                for (String key : keySet) {
                    intent.putExtra(key, paramsKey_Value.get(key));
                }
            }
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, transitionName);
            ActivityCompat.startActivity(getActivity(), intent, option.toBundle());
        }
    }

    public void startActivityShareViewAnim(Class<? extends Activity> clazz, View view, String transitionName, Map<String, Serializable> paramsKey_Value, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivityForResult(clazz, paramsKey_Value, requestCode);
        } else {
            Intent intent = new Intent(getContext(), clazz);
            if (paramsKey_Value != null) {
                Set<String> keySet = paramsKey_Value.keySet();
                for (String key : keySet) {
                    intent.putExtra(key, paramsKey_Value.get(key));
                }
            }
            ActivityOptionsCompat option = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, transitionName);
            // The request is started on the host Activity from getActivity(), with requestCode and
            // the transition bundle.
            ActivityCompat.startActivityForResult(getActivity(), intent, requestCode, option.toBundle());
        }
    }


    public void startActivityScaleUpAnim(Class<? extends Activity> clazz, View view) {
        // Anchors the scale-up at the view's centre and starts it from zero size, e.g. a 200x100
        // view gives anchor (100, 50).
        startActivityScaleUpAnim(clazz, view, view.getWidth() / 2, view.getHeight() / 2, 0, 0, null);
    }

    public void startActivityScaleUpAnim(Class<? extends Activity> clazz, View view, int anchorX, int anchorY, int width, int height, Map<String, Serializable> paramsKey_Value) {
        // anchorX and anchorY are relative to view, and width and height are the starting size of
        // the new Activity's window.
        ActivityOptionsCompat option = ActivityOptionsCompat.makeScaleUpAnimation(view, anchorX, anchorY, width, height);
        Intent intent = new Intent(getContext(), clazz);
        if (paramsKey_Value != null) {
            Set<String> keySet = paramsKey_Value.keySet();
            for (String key : keySet) {
                intent.putExtra(key, paramsKey_Value.get(key));
            }
        }
        startActivity(intent, option.toBundle());
    }
}
