/*
 * Binds three text views and four clickable views for UserInfoActivity, then calls afterViews.
 * onCreate registers this activity with its own notifier while that notifier is current, runs the
 * parent onCreate, restores the previous notifier and sets the layout. The setContentView override
 * then fires onViewChanged. Two static intentFor overloads return a new
 * UserInfoActivityIntentBuilder, one built from a Context and one from a host of type p.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_ extends UserInfoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static UserInfoActivityIntentBuilder intentFor(Context context)
  {
    return new UserInfoActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * This overload differs from the Context one only in the argument passed to the builder
   * constructor.
   */
  public static UserInfoActivityIntentBuilder intentFor(android.support.v4.a.p host)
  {
    return new UserInfoActivityIntentBuilder(host);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A layout missing any of these ids leaves that field null; findViewById returns null and the
    // cast passes it on.
    this.nicknameTextView = ((TextView)hasViews.findViewById(2131558626));
    this.mobileTextView = ((TextView)hasViews.findViewById(2131558654));
    this.certificateTextView = ((TextView)hasViews.findViewById(2131558664));
    // Each of the four views gets its own listener instance tied to this activity; views absent
    // from the layout get none, and afterViews still runs.
    View view1 = hasViews.findViewById(2131558538);
    if (view1 != null)
      view1.setOnClickListener(new UserInfoActivityClickListener1(this));
    View view2 = hasViews.findViewById(2131558513);
    if (view2 != null)
      view2.setOnClickListener(new UserInfoActivityClickListener2(this));
    View view3 = hasViews.findViewById(2131558547);
    if (view3 != null)
      view3.setOnClickListener(new UserInfoActivityClickListener3(this));
    View view4 = hasViews.findViewById(2131558526);
    if (view4 != null)
      view4.setOnClickListener(new UserInfoActivityClickListener4(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968620);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5, the first press of key code 4 goes to onBackPressed, and the event is
    // then passed to the parent anyway.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each setContentView call rebinds the fields, attaches new listeners and runs afterViews
    // again.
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
