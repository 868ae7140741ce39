/*
 * Takes a Fund and a noHolding flag from the launching intent and binds an amount input, several
 * text views and two buttons. The arguments are read while the activity registers on its own
 * notifier, before super.onCreate. setContentView then triggers onViewChanged, which binds the
 * views, attaches three click listeners and calls afterViews. setIntent reads the arguments again
 * but leaves the views and listeners as they are.
 */
package com.sybetor.app.fund.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sybetor.modle.entity.Fund;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInvestAddActivity_
  extends MyInvestAddBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
  
  public static MyInvestAddIntentBuilder createIntentBuilder(Context context)
  {
    return new MyInvestAddIntentBuilder(context);
  }
  
  private void loadArgumentsFromIntent()
  {
    Bundle extras = getIntent().getExtras();
    // When there are no extras, neither field is touched.
    if (extras != null)
    {
      // Each key is checked separately. An intent that carries only the fund keeps noHolding at
      // its prior value, which on first creation is the field's default.
      if (extras.containsKey("noHolding")) {
        this.noHolding = extras.getBoolean("noHolding");
      }
      if (extras.containsKey("fund")) {
        this.fund = ((Fund)extras.getSerializable("fund"));
      }
    }
  }
  
  private void registerViewChangeListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reading the arguments here makes fund and noHolding available both in super.onCreate and in
    // afterViews.
    loadArgumentsFromIntent();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.firstButton = ((TextView)hasViews.findViewById(2131558411));
    this.availableView = ((TextView)hasViews.findViewById(2131558649));
    this.holdingView = ((TextView)hasViews.findViewById(2131558657));
    this.titleView = ((TextView)hasViews.findViewById(2131558624));
    this.amountInput = ((EditText)hasViews.findViewById(2131558483));
    this.secondButton = ((TextView)hasViews.findViewById(2131558689));
    this.balanceView = ((TextView)hasViews.findViewById(2131558631));
    if (this.firstButton != null) {
      this.firstButton.setOnClickListener(new MyInvestAddFirstClickListener(this));
    }
    if (this.secondButton != null) {
      this.secondButton.setOnClickListener(new MyInvestAddSecondClickListener(this));
    }
    // This view is fetched only for its listener and is not kept in a field. A missing id just
    // skips the listener.
    View view = hasViews.findViewById(2131558423);
    if (view != null) {
      view.setOnClickListener(new MyInvestAddThirdClickListener(this));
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
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This fires onViewChanged, so the arguments are already loaded before the views are bound.
    setContentView(2130968605);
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
    // The new intent is stored first so the reload below reads its extras rather than the old
    // ones.
    super.setIntent(newIntent);
    loadArgumentsFromIntent();
  }
}
