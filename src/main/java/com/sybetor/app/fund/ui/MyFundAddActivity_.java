/*
 * Prepares a form with name, code and amount inputs plus two checkable items. During creation the
 * activity registers on its own notifier, and setContentView then calls onViewChanged. That method
 * binds the inputs and text views, then attaches four click listeners: two on the checkable items
 * and two on views fetched only to be clicked. It calls afterViews last. Any further
 * setContentView call repeats the binding and afterViews.
 */
package com.sybetor.app.fund.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFundAddActivity_
  extends MyFundAddBaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
  
  public static MyFundAddIntentBuilder createIntentBuilder(Context context)
  {
    return new MyFundAddIntentBuilder(context);
  }
  
  private void registerViewChangeListener(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.titleView = ((TextView)hasViews.findViewById(2131558624));
    this.amountView = ((TextView)hasViews.findViewById(2131558668));
    this.nameInput = ((EditText)hasViews.findViewById(2131558471));
    this.codeInput = ((EditText)hasViews.findViewById(2131558476));
    this.amountInput = ((EditText)hasViews.findViewById(2131558483));
    this.checkBox = ((CheckedTextView)hasViews.findViewById(2131558448));
    // Fields bound here stay null when the layout lacks their id. Only the listener attachments
    // below are guarded.
    this.agreeCheckBox = ((CheckedTextView)hasViews.findViewById(2131558442));
    if (this.checkBox != null) {
      this.checkBox.setOnClickListener(new MyFundAddCheckClickListener(this));
    }
    // This view is looked up only to attach a listener and is not stored. The same local variable
    // is reused for the next lookup.
    View view = hasViews.findViewById(2131558411);
    if (view != null) {
      view.setOnClickListener(new MyFundAddFirstClickListener(this));
    }
    view = hasViews.findViewById(2131558423);
    if (view != null) {
      view.setOnClickListener(new MyFundAddSecondClickListener(this));
    }
    if (this.agreeCheckBox != null) {
      this.agreeCheckBox.setOnClickListener(new MyFundAddThirdClickListener(this));
    }
    // This runs after every listener is attached, so afterViews sees a fully wired form.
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
    // Any listener registered during super.onCreate also went to this activity's notifier, so it
    // is notified here as well.
    setContentView(2130968610);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below API level 5 the back key is routed to onBackPressed here
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    // The value comes from super alone; the old-platform branch only adds the onBackPressed call.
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
