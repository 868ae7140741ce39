/*
 * Opens a detail screen for one Fund passed in the "fund" extra of the launching intent. The fund
 * is read during listener registration, before super.onCreate. setContentView then notifies this
 * activity, which binds actionButton, gives it a click listener and calls afterViews. setIntent
 * reloads the fund from a replacement intent without binding the views again.
 */
package com.sybetor.app.fund.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sybetor.modle.entity.Fund;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FundDetailActivity_
  extends FundDetailBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
  
  public static FundDetailIntentBuilder createIntentBuilder(Context context)
  {
    return new FundDetailIntentBuilder(context);
  }
  
  private void loadFundFromIntent()
  {
    Bundle extras = getIntent().getExtras();
    // fund is left unchanged when the extras are null or lack the key, so it stays null on a first
    // launch without the extra. A value of another type fails the cast.
    if ((extras != null) && (extras.containsKey("fund"))) {
      this.fund = ((Fund)extras.getSerializable("fund"));
    }
  }
  
  private void registerViewChangeListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadFundFromIntent();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.actionButton = ((ImageButton)hasViews.findViewById(2131558406));
    // actionButton is null when the layout has no such id. The guard skips the listener instead of
    // failing.
    if (this.actionButton != null) {
      this.actionButton.setOnClickListener(new FundDetailClickListener(this));
    }
    afterViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Listeners registered during creation go to this activity's notifier
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
    registerViewChangeListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    // From here on, new registrations go back to the notifier that was current before this
    // activity.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968606);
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
  
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // This runs after super, so getIntent already returns the replacement intent. If that intent
    // has no "fund" key, the old fund is kept.
    loadFundFromIntent();
  }
}
