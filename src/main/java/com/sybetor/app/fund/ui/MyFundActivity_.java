/*
 * Sets up a screen with a clickable title and a list whose rows respond to taps. onCreate
 * registers the activity on its own notifier, and setContentView fires onViewChanged.
 * onViewChanged binds titleView and listView, attaches a click listener to the title and an
 * item-click listener to the list, then calls afterViews. Each setContentView overload notifies
 * again, so a later call attaches fresh listeners and reruns afterViews.
 */
package com.sybetor.app.fund.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFundActivity_
  extends MyFundBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
  
  public static MyFundIntentBuilder createIntentBuilder(Context context)
  {
    return new MyFundIntentBuilder(context);
  }
  
  private void registerViewChangeListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.titleView = ((TextView)hasViews.findViewById(2131558618));
    this.listView = ((ListView)hasViews.findViewById(2131558568));
    // Either view may be missing from the layout, which gives null. Each listener is attached only
    // to a view that was found.
    if (this.titleView != null) {
      this.titleView.setOnClickListener(new MyFundTitleClickListener(this));
    }
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new MyFundItemClickListener(this));
    }
    // afterViews is called after both listeners are in place, so it never sees unwired views.
    afterViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered during creation go to this activity's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
    // This must run while this activity's notifier is current. Otherwise the later
    // notifyViewChanged would have no listener and no views would be bound.
    registerViewChangeListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968609);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below API level 5 the back key is routed to onBackPressed here
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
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
