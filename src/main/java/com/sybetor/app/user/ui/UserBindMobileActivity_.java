/*
 * Binds a mobile field, a code field, a send-code text view and a confirm text view for
 * UserBindMobileActivity, and attaches click listeners to both text views. onCreate registers this
 * activity with annotationHelper while it is the current notifier. It then runs the parent
 * onCreate, restores the previous notifier and sets the layout. That setContentView call triggers
 * onViewChanged, which binds the views, attaches the listeners and ends with afterViews.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserBindMobileActivity_ extends UserBindMobileActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static UserBindMobileActivityIntentBuilder intentFor(Context context)
  {
    return new UserBindMobileActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Fields stay at their prior values until a setContentView override notifies; a missing id
    // sets the field to null.
    this.sendCodeTextView = ((TextView)hasViews.findViewById(2131558428));
    this.mobileEditText = ((EditText)hasViews.findViewById(2131558482));
    this.codeEditText = ((EditText)hasViews.findViewById(2131558470));
    this.confirmTextView = ((TextView)hasViews.findViewById(2131558411));
    // Listeners are set through the bound fields, so these checks skip the attachment when the
    // layout lacks either id. afterViews then runs with that field null.
    if (this.confirmTextView != null)
      this.confirmTextView.setOnClickListener(new UserBindMobileActivityClickListener1(this));
    if (this.sendCodeTextView != null)
      this.sendCodeTextView.setOnClickListener(new UserBindMobileActivityClickListener2(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This is the call that binds the views; nothing is bound during the parent onCreate above
    // unless that code itself calls setContentView.
    setContentView(2130968615);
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
    // Each later setContentView call repeats the binding and runs afterViews again.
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
