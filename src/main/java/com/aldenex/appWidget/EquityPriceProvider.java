/*
 * Drives a home-screen widget that shows a live trade price, its change rate and a volume, and
 * keeps EquityPriceService running while any widget exists. Price broadcasts from the service
 * arrive in onReceive with an Equity.TradePrice extra, and updateAllAppWidgets draws them into
 * every instance of the widget. When the screen turns off, the widget switches to a refresh
 * overlay and the static EquityPriceService.isStop flag is set, so the service stops broadcasting.
 * Tapping the overlay sends a broadcast back here that clears the flag and starts the service if
 * it is not running. Tapping the normal widget opens MainActivity on tab 1.
 */
package com.aldenex.appWidget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.sybetor.app.R;
import com.aldenex.activity.MainActivity;
import com.aldenex.vo.Equity;

import java.util.Locale;

public class EquityPriceProvider extends AppWidgetProvider {

    private static final String TAG = "ExampleAppWidgetProvider";
    /**
     * Must equal the action that EquityPriceService broadcasts its prices under; each class keeps
     * its own copy of the string.
     */
    private final String ACTION_UPDATE_ALL = "com.aldenex.appWidget.UPDATE_ALL";
    private int count;
    private boolean isOff;
    /**
     * Id carried in the click broadcast's data Uri as "custom:1" and matched back in onReceive.
     */
    private static final int BUTTON_SHOW = 1;
    /**
     * Explicit Intent for the service. Each handler below rebuilds it if it is null rather than
     * relying on an earlier call having set it.
     */
    private Intent intentService;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        //这里可以得到控件的大小，我们可以在这里根据大小定制不同的效果
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    }

    /**
     * Starts the polling service when the first widget instance is added.
     */
    @Override
    public void onEnabled(Context context) {
            if (intentService==null){
                intentService = new Intent(context,EquityPriceService.class );
            }
            context.startService(intentService);
        super.onEnabled(context);
    }

    /**
     * Stops the service once the last widget instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
            if (intentService==null){
                intentService = new Intent(context,EquityPriceService.class );
            }
            context.stopService(intentService);
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Read before the action check. Only the update branch uses it, and that branch is skipped
        // when the extra is missing.
        Equity.TradePrice tradePrice = (Equity.TradePrice) intent.getSerializableExtra("price");
        if (ACTION_UPDATE_ALL.equals(action) && tradePrice != null) {//定时更新
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            updateAllAppWidgets(context, mgr, tradePrice,false);
        } else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {//自定义点击事件
            Uri data = intent.getData();
            // For the Uri "custom:1", getSchemeSpecificPart returns "1", which parses to
            // BUTTON_SHOW.
            int buttonId =Integer.parseInt(data.getSchemeSpecificPart());
            if (buttonId ==BUTTON_SHOW){
                // Clearing the shared flag lets the service's result handler resume broadcasting
                // prices.
                EquityPriceService.isStop = false;
                if (intentService==null){
                    intentService = new Intent(context,EquityPriceService.class );
                }
                // Skips the start call when a service with EquityPriceService's class name is
                // already running.
                if (!isServiceRunning(context)){
                    context.startService(intentService);
                }
            }
        }else if (Intent.ACTION_SCREEN_OFF.equals(action)){//息屏
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // A null price is fine here because the refresh branch never reads it.
            updateAllAppWidgets(context, mgr, null,true);
            // The flag is set after the overlay is drawn, so later price results are dropped until
            // the overlay is tapped.
            EquityPriceService.isStop = true;
        }
        super.onReceive(context, intent);
    }

    /**
     * Builds one RemoteViews and pushes it to all instances of this provider at once through the
     * ComponentName. The result is either the refresh overlay (isRefresh true) or the full price
     * display.
     */
    private void updateAllAppWidgets(Context context, AppWidgetManager appWidgetManager, Equity.TradePrice tradePrice,boolean isRefresh) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout);
        if (isRefresh){
            rv.setViewVisibility(R.id.refresh,View.VISIBLE);
            // Makes the display a click target that broadcasts BUTTON_SHOW back to this provider.
            rv.setOnClickPendingIntent(R.id.rrb_show,getPendingIntent(context,BUTTON_SHOW));
        }else {
            float curPrice =tradePrice.getCurPrice();
            float price = tradePrice.getPrice();
            int vol =tradePrice.getNum();
            float rate = 0;
            int color = ContextCompat.getColor(context,R.color.profit_no_text);
            // Guards against a zero reference price. The rate then stays 0 and both texts render
            // black.
            if (price!=0f) {
                // Percentage change from the reference price. For example, curPrice 10.5 and price
                // 10 give (0.5*100)/10 = 5.0.
                rate= (curPrice-price)*100/price;
            }
            // A positive change is red, a negative one uses the profit_no_text colour, and zero is
            // black. The same choice is made again for the rate text.
            if (rate>0f){
                color = Color.RED;
            }else if (rate<0f){
                color = ContextCompat.getColor(context,R.color.profit_no_text);
            }else {
                color = Color.BLACK;
            }
            rv.setTextColor(R.id.rrb_price, color);
            if (rate>0f){
                color = Color.RED;
            }else if (rate<0f){
                color = ContextCompat.getColor(context,R.color.profit_no_text);
            }else {
                color = Color.BLACK;
            }
            rv.setTextColor(R.id.rrb_rate, color);
            rv.setTextViewText(R.id.rrb_price, String.format(Locale.getDefault(), "%.2f", curPrice));
            // A zero current price shows "--%". A positive rate gets an explicit plus sign, so 5.0
            // shows as "+5.00%" and -2.5 as "-2.50%".
            rv.setTextViewText(R.id.rrb_rate, curPrice==0?"--%": rate > 0f ?"+"+ String.format(Locale.getDefault(), "%.2f%%",rate ):String.format(Locale.getDefault(), "%.2f%%",rate ));
            rv.setTextViewText(R.id.rrb_vol, vol+"");
            // Hides the overlay that the screen-off path made visible.
            rv.setViewVisibility(R.id.refresh, View.GONE);
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("tab",1);
                // With request code 0 and flags 0, a later call with an equal Intent returns the
                // existing PendingIntent instead of creating a new one.
                rv.setOnClickPendingIntent(R.id.rrb_show, PendingIntent.getActivity(context,0,intent,0));
        }
        appWidgetManager.updateAppWidget(new ComponentName(context,EquityPriceProvider.class), rv);
    }

    /**
     * Builds an explicit broadcast to this provider whose data Uri carries the button id.
     * Differing data keeps intents for different ids distinct when PendingIntents are matched.
     */
    private PendingIntent getPendingIntent(Context context,int buttonId){
        Intent intent = new Intent();
        intent.setClass(context, EquityPriceProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        Uri data = Uri.parse("custom:"+buttonId);
        intent.setData(data);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        return pendingIntent;
    }

    /** check if service is running */
    private boolean isServiceRunning(Context ctx) {
        // Matches services by fully qualified class name, so this string must follow
        // EquityPriceService if it is renamed or moved.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.aldenex.appWidget.EquityPriceService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
