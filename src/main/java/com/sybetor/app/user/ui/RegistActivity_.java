/*
 * Binds four edit texts and two clickable views for RegistActivity. It also copies the isBinding,
 * nickname, openId and avatarUrl extras from the launching intent into its fields. Extras are read
 * in injectAnnotations, before the parent onCreate, and again whenever setIntent replaces the
 * intent. Views are bound later, when the setContentView call in onCreate makes the notifier fire
 * onViewChanged, which ends with afterViews.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistActivity_ extends RegistActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static RegistActivityIntentBuilder intentFor(Context context)
  {
    return new RegistActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Because this runs before super.onCreate, the parent's onCreate already sees the values from
    // the extras.
    readExtras();
  }

  /**
   * A field is overwritten only when its key is present; absent keys keep the previous value.
   * Example: if setIntent passes a new intent carrying only "nickname", nickname changes, while
   * isBinding, openId and avatarUrl keep what the first intent set.
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    // An intent with no extras leaves all four fields untouched.
    if (extras != null)
    {
      if (extras.containsKey("isBinding"))
        this.isBinding = extras.getBoolean("isBinding");
      if (extras.containsKey("nickname"))
        this.nickname = extras.getString("nickname");
      if (extras.containsKey("openId"))
        this.openId = extras.getString("openId");
      if (extras.containsKey("avatarUrl"))
        this.avatarUrl = extras.getString("avatarUrl");
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.firstEditText = ((EditText)hasViews.findViewById(2131558467));
    this.secondEditText = ((EditText)hasViews.findViewById(2131558481));
    this.thirdEditText = ((EditText)hasViews.findViewById(2131558475));
    this.fourthEditText = ((EditText)hasViews.findViewById(2131558474));
    // Both views get a listener only if the layout contains them; afterViews runs either way.
    View view1 = hasViews.findViewById(2131558689);
    if (view1 != null)
      view1.setOnClickListener(new RegistActivityClickListener1(this));
    View view2 = hasViews.findViewById(2131558411);
    if (view2 != null)
      view2.setOnClickListener(new RegistActivityClickListener2(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // The extras are read inside this window, so they are in place before the parent's onCreate
    // runs.
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968624);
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

  @Override
  public void setIntent(Intent intent)
  {
    // super is called first so that getIntent inside readExtras returns the new intent, not the
    // old one.
    super.setIntent(intent);
    readExtras();
  }
}
