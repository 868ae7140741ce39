/*
 * Shows the registration protocol screen for RegistProtocolActivity without binding any fields or
 * attaching any listeners. Its only work after the layout is set is calling afterViews. The
 * notifier setup in onCreate and the setContentView overrides are still needed, because they are
 * the only path by which onViewChanged, and so afterViews, is reached here.
 */
package com.sybetor.app.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistProtocolActivity_ extends RegistProtocolActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  public static RegistProtocolActivityIntentBuilder intentFor(Context context)
  {
    return new RegistProtocolActivityIntentBuilder(context);
  }

  private void injectAnnotations(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Runs on every setContentView call, so replacing the content view runs afterViews again.
    afterViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The parent onCreate runs while annotationHelper is current; the layout is loaded only after
    // the previous notifier is back in place.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(2130968612);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The check applies only below SDK level 5 and only to a first, non-repeated press; the parent
    // still receives the event.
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
