/*
 * Binds the login screen's username and password fields and five clickable views for
 * LoginActivity, then hands control to afterViews. During onCreate this activity is registered
 * with its own notifier while that notifier is temporarily current. The parent onCreate then runs,
 * the previous notifier is restored and the layout is set. The setContentView override fires
 * onViewChanged. Two static intentFor overloads build a LoginActivityIntentBuilder, one from a
 * Context and one from a host of type p.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  /**
   * Each call constructs a new builder; nothing is cached on the class.
   */
  public static LoginActivityIntentBuilder intentFor(Context context)
  {
    return new LoginActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static LoginActivityIntentBuilder intentFor(android.support.v4.a.p host)
  {
    return new LoginActivityIntentBuilder(host);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // These assignments happen only when a setContentView override notifies; if the layout lacks
    // an id, findViewById returns null and the field is set to null.
    this.usernameEditText = ((EditText)hasViews.findViewById(2131558474));
    this.passwordEditText = ((EditText)hasViews.findViewById(2131558481));
    // Each of the five views gets its own listener instance built around this activity; any view
    // missing from the layout is left without one.
    View view1 = hasViews.findViewById(2131558414);
    if (view1 != null)
      view1.setOnClickListener(new LoginActivityClickListener1(this));
    View view2 = hasViews.findViewById(2131558408);
    if (view2 != null)
      view2.setOnClickListener(new LoginActivityClickListener2(this));
    View view3 = hasViews.findViewById(2131558424);
    if (view3 != null)
      view3.setOnClickListener(new LoginActivityClickListener3(this));
    View view4 = hasViews.findViewById(2131558412);
    if (view4 != null)
      view4.setOnClickListener(new LoginActivityClickListener4(this));
    View view5 = hasViews.findViewById(2131558697);
    if (view5 != null)
      view5.setOnClickListener(new LoginActivityClickListener5(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968621);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5, the first press of key code 4 (repeat count 0) calls onBackPressed; the
    // event is then still passed to the parent, whose result is returned.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying after super means the lookups search the new hierarchy; calling setContentView
    // again rebinds every field, attaches fresh listeners and runs afterViews again.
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
