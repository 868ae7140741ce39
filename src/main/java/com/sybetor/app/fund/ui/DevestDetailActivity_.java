/*
 * Shows one InvestRecord taken from the "record" extra of the launching intent. The record is read
 * while the activity registers on its own notifier, before super.onCreate. setContentView later
 * fires onViewChanged, which binds the text views and the container, gives actionView a click
 * listener and calls afterViews. Replacing the intent through setIntent reloads the record, but it
 * does not bind the views again or rerun afterViews.
 */
package com.sybetor.app.fund.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybetor.modle.entity.InvestRecord;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DevestDetailActivity_
  extends DevestDetailBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
  
  public static DevestDetailIntentBuilder createIntentBuilder(Context context)
  {
    return new DevestDetailIntentBuilder(context);
  }
  
  private void loadRecordFromIntent()
  {
    Bundle extras = getIntent().getExtras();
    // The field is overwritten only when the extra exists, so a missing bundle or key keeps the
    // previous record, which is null on first creation. A value of another type fails the cast
    // with ClassCastException.
    if ((extras != null) && (extras.containsKey("record"))) {
      this.record = ((InvestRecord)extras.getSerializable("record"));
    }
  }
  
  private void registerViewChangeListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // This runs before super.onCreate, so record is already set by the time afterViews is reached
    // from setContentView.
    loadRecordFromIntent();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.titleView = ((TextView)hasViews.findViewById(2131558624));
    this.rateView = ((TextView)hasViews.findViewById(2131558617));
    this.dateView = ((TextView)hasViews.findViewById(2131558688));
    this.actionView = ((TextView)hasViews.findViewById(2131558411));
    this.statusView = ((TextView)hasViews.findViewById(2131558694));
    this.amountView = ((TextView)hasViews.findViewById(2131558668));
    this.profitView = ((TextView)hasViews.findViewById(2131558666));
    this.countView = ((TextView)hasViews.findViewById(2131558632));
    this.balanceView = ((TextView)hasViews.findViewById(2131558631));
    this.container = ((LinearLayout)hasViews.findViewById(2131558523));
    // findViewById gives null when the layout lacks the id. This check avoids a
    // NullPointerException, while the fields assigned above are simply left null.
    if (this.actionView != null) {
      this.actionView.setOnClickListener(new DevestDetailClickListener(this));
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
    setContentView(2130968603);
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
    // super is called first so that getIntent returns the new intent during the reload. A new
    // intent without the key leaves the old record in place.
    loadRecordFromIntent();
  }
}
