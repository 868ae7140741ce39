/*
 * Wires the bank card list screen's views into the BankCardListActivity fields once its layout is
 * set. onCreate makes annotationHelper the current notifier and registers this activity with it.
 * It then runs the parent onCreate, restores the previous notifier and loads the layout. That
 * setContentView call fires onViewChanged, which binds the list and message views, attaches one
 * click listener and calls afterViews.
 */
package com.sybetor.app.user.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankCardListActivity_ extends BankCardListActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier holding this activity as a listener; each setContentView override passes
   * the activity to it, which is what makes onViewChanged run.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.swipeMenuListView = ((SwipeMenuListView)hasViews.findViewById(2131558568));
    this.messageTextView = ((TextView)hasViews.findViewById(2131558689));
    View view = hasViews.findViewById(2131558411);
    // The listener is attached only if the layout contains this view; a missing view is skipped
    // silently and afterViews still runs.
    if (view != null)
      view.setOnClickListener(new BankCardListActivityClickListener(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration in injectAnnotations must happen while annotationHelper is the current
    // notifier, or this activity would be registered with whichever notifier was current;
    // restoring the old one afterwards leaves that global state as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968602);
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
