/*
 * Binds eleven views for UserForgetPasswordActivity: phone, code and two password fields, two
 * layouts, three checked text views and two text views. It attaches a click listener only to the
 * submit view, then calls afterViews. onCreate registers this activity with annotationHelper while
 * that notifier is temporarily current, runs the parent onCreate, restores the prior notifier and
 * loads the layout. That setContentView call fires onViewChanged.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserForgetPasswordActivity_ extends UserForgetPasswordActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static UserForgetPasswordActivityIntentBuilder intentFor(Context context)
  {
    return new UserForgetPasswordActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each field is set only here, during a setContentView notification. Any id the layout lacks
    // yields null, because findViewById returns null and the cast keeps it.
    this.phoneEditText = ((EditText)hasViews.findViewById(2131558482));
    this.verifyLayout = ((LinearLayout)hasViews.findViewById(2131558547));
    this.codeEditText = ((EditText)hasViews.findViewById(2131558475));
    this.agreementCheckedTextView = ((CheckedTextView)hasViews.findViewById(2131558460));
    this.showPasswordCheckedTextView = ((CheckedTextView)hasViews.findViewById(2131558450));
    this.submitTextView = ((TextView)hasViews.findViewById(2131558411));
    this.passwordLayout = ((LinearLayout)hasViews.findViewById(2131558538));
    this.passwordEditText = ((EditText)hasViews.findViewById(2131558481));
    this.showCodeCheckedTextView = ((CheckedTextView)hasViews.findViewById(2131558452));
    this.getCodeTextView = ((TextView)hasViews.findViewById(2131558654));
    this.newPasswordEditText = ((EditText)hasViews.findViewById(2131558474));
    // The listener is attached through the bound field, so a null submitTextView is skipped. The
    // get-code view and the checked text views receive no listener in this method.
    if (this.submitTextView != null)
      this.submitTextView.setOnClickListener(new UserForgetPasswordActivityClickListener(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration must happen while annotationHelper is the current notifier. Restoring
    // previousNotifier afterwards keeps that shared static state unchanged for other code.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968619);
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
    // Notifying after the parent call lets the lookups see the new hierarchy. Repeating
    // setContentView rebinds all eleven fields and runs afterViews again.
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
