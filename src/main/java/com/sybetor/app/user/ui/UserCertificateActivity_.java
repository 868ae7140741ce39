/*
 * Binds a name field, an ID number field and one clickable view for UserCertificateActivity.
 * onCreate registers this activity with its own notifier while that notifier is current, runs the
 * parent onCreate and restores the prior notifier. It then sets the layout, whose setContentView
 * override fires onViewChanged. That callback binds the views, attaches the listener and calls
 * afterViews.
 */
package com.sybetor.app.user.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCertificateActivity_ extends UserCertificateActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A layout without these ids leaves the fields null rather than throwing, because findViewById
    // returns null.
    this.nameEditText = ((EditText)hasViews.findViewById(2131558469));
    this.idNumberEditText = ((EditText)hasViews.findViewById(2131558477));
    View view = hasViews.findViewById(2131558411);
    // A missing view is skipped; afterViews runs either way.
    if (view != null)
      view.setOnClickListener(new UserCertificateActivityClickListener(this));
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // This activity must register with annotationHelper while it is current, or later
    // notifyViewChanged calls would not reach it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968616);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only key code 4 with repeat count 0 below SDK level 5 calls onBackPressed; the parent always
    // sees the event.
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
}
