/*
 * Binds a container layout, two edit texts and three clickable views for UserBindAccountActivity.
 * It also copies the nickname, avatarUrl and openId extras from the launching intent into its
 * fields. The extras are read during injectAnnotations, before the parent onCreate, and re-read by
 * setIntent. The views are bound when the setContentView call at the end of onCreate fires
 * onViewChanged, which finishes by calling afterViews.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserBindAccountActivity_ extends UserBindAccountActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static UserBindAccountActivityIntentBuilder intentFor(Context context)
  {
    return new UserBindAccountActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Reading here, inside the notifier window, puts the extras in the fields before the parent
    // onCreate uses them.
    readExtras();
  }

  /**
   * Only keys present in the bundle update a field. Example: if setIntent delivers an intent with
   * just "openId", nickname and avatarUrl keep their earlier values.
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    // A missing extras bundle leaves all three fields unchanged.
    if (extras != null)
    {
      if (extras.containsKey("nickname"))
        this.nickname = extras.getString("nickname");
      if (extras.containsKey("avatarUrl"))
        this.avatarUrl = extras.getString("avatarUrl");
      if (extras.containsKey("openId"))
        this.openId = extras.getString("openId");
    }
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Any id missing from the layout leaves the matching field null, since findViewById returns
    // null and the cast passes it through.
    this.containerLayout = ((LinearLayout)hasViews.findViewById(2131558518));
    this.firstEditText = ((EditText)hasViews.findViewById(2131558474));
    this.secondEditText = ((EditText)hasViews.findViewById(2131558481));
    // Each of the three views gets a separate listener instance; absent views are skipped, and
    // afterViews runs regardless.
    View view1 = hasViews.findViewById(2131558646);
    if (view1 != null)
      view1.setOnClickListener(new UserBindAccountActivityClickListener1(this));
    View view2 = hasViews.findViewById(2131558411);
    if (view2 != null)
      view2.setOnClickListener(new UserBindAccountActivityClickListener2(this));
    View view3 = hasViews.findViewById(2131558658);
    if (view3 != null)
      view3.setOnClickListener(new UserBindAccountActivityClickListener3(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968614);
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
    // The parent call must come first so that readExtras reads the replacement intent through
    // getIntent.
    super.setIntent(intent);
    readExtras();
  }
}
