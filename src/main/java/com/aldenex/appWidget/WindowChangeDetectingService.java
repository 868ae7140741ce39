/*
 * Accessibility service used to start EquityPriceService: on each window state change it starts
 * that service unless a service with its class name is already running. onServiceConnected narrows
 * the delivered events to window state changes.
 */
package com.aldenex.appWidget;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public class WindowChangeDetectingService extends AccessibilityService
{
    public WindowChangeDetectingService()
    {
        super();
    }

    @Override
    protected void onServiceConnected()
    {
        super.onServiceConnected();

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;

        // Set the type of feedback your service will provide.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;

        // FLAG_INCLUDE_NOT_IMPORTANT_VIEWS exists only from Jelly Bean on, so older versions keep
        // the default flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;

        setServiceInfo(info);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
        int eventType = event.getEventType();
       if (eventType ==AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
           // Window switches can come in quick succession. This check avoids issuing a start
           // command for each one while the service is up.
           if (isServiceRunning(this)) return;
           startService(new Intent(this, EquityPriceService.class));
       }
    }

    /**
     * No work is done on interrupt, since this service holds no state to release.
     */
    @Override
    public void onInterrupt()
    {
    }

    /** check if service is running */
    private boolean isServiceRunning(Context ctx) {
        // Uses the same name-based lookup as EquityPriceProvider, so the class name string must
        // match EquityPriceService's full name.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.aldenex.appWidget.EquityPriceService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
