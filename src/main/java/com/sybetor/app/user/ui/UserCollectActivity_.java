/*
 * Binds a list, an empty-state layout, a progress bar, a content layout and a ViewPager for
 * UserCollectActivity, then calls afterViews. No click listeners are attached here. onCreate
 * registers this activity with annotationHelper while it is the current notifier, runs the parent
 * onCreate, restores the previous notifier and sets the layout. That setContentView call triggers
 * onViewChanged. The static intentFor returns a new UserCollectActivityIntentBuilder for a
 * Context.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCollectActivity_ extends UserCollectActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static UserCollectActivityIntentBuilder intentFor(Context context)
  {
    return new UserCollectActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // All five lookups happen in one pass; a missing id leaves that field null, and afterViews is
    // still called.
    this.listView = ((ListView)hasViews.findViewById(2131558569));
    this.emptyLayout = ((LinearLayout)hasViews.findViewById(2131558536));
    this.progressBar = ((ProgressBar)hasViews.findViewById(2131558581));
    this.contentLayout = ((LinearLayout)hasViews.findViewById(2131558555));
    this.viewPager = ((ViewPager)hasViews.findViewById(2131558707));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping and restoring the global notifier confines this activity's registration to
    // annotationHelper.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968617);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every call rebinds all five fields and runs afterViews again, so a second setContentView
    // call with a different layout re-points the fields at the new views.
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }
}
