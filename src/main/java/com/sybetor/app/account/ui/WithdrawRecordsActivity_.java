/*
 * Connects a pull-to-refresh list screen to its layout. While onCreate runs, the activity
 * registers on a notifier that belongs to it alone, and setContentView then notifies it.
 * onViewChanged binds listView from the inflated views and calls afterViews. Because each
 * setContentView overload notifies, replacing the content later repeats both the binding and
 * afterViews.
 */
package com.sybetor.app.account.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithdrawRecordsActivity_
  extends WithdrawRecordsBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
  
  public static WithdrawRecordsIntentBuilder createIntentBuilder(Context context)
  {
    return new WithdrawRecordsIntentBuilder(context);
  }
  
  private void registerViewChangeListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.listView = ((PullToRefreshListView)hasViews.findViewById(2131558570));
    afterViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered during creation go to this activity's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
    // This must fall between the two replaceNotifier calls so the listener lands on
    // viewChangeNotifier. If it did not, the notify inside setContentView would reach no one.
    registerViewChangeListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // afterViews runs inside this call, after super.onCreate has completed.
    setContentView(2130968631);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below API level 5 the back key is routed to onBackPressed here
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    // The old-platform branch only adds an onBackPressed call; the return value is always whatever
    // super gives.
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.viewChangeNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewChangeNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewChangeNotifier.notifyViewChanged(this);
  }
}
