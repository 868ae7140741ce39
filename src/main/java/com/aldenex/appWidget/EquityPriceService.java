/*
 * Polls the trade-price API every five seconds on a single scheduled thread and turns each
 * accepted result into an ACTION_UPDATE_ALL broadcast carrying the price, which
 * EquityPriceProvider draws into the widget. Requests go out through EquityApi.tradePrice, and
 * results come back through EventBus under the tag "trade/findTradePrice". For that reason the
 * service stays registered with EventBus from onCreate to onDestroy. The public static isStop
 * flag, set and cleared by the provider, suppresses broadcasts without stopping the polling. The
 * service also registers a provider instance for screen-off and user-present broadcasts.
 */
package com.aldenex.appWidget;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.aldenex.api.EquityApi;
import com.aldenex.vo.Equity;
import com.aldenex.vo.Result;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EquityPriceService extends Service {

    private static final String TAG = "ExampleAppWidgetService";
    private final String ACTION_UPDATE_ALL = "com.aldenex.appWidget.UPDATE_ALL";
    private static final int UPDATE_TIME = 5*1000;
    /**
     * Shared with EquityPriceProvider through this static field. Setting it to true only
     * suppresses broadcasting; the scheduled requests keep running.
     */
    public static boolean isStop;
    private EquityApi equityApi;
    private UpdateThread mUpdateThread;
    private ScheduledThreadPoolExecutor pool;

    public EquityPriceService() {
    }

    //实例化的时候初始化
    @Override
    public void onCreate() {
        // Registered before the first request is scheduled, so handleTradePrice is already
        // subscribed when results start arriving.
        EventBus.getDefault().register(this);
        pool  = new ScheduledThreadPoolExecutor(1);
        equityApi = new EquityApi(this);
        // Initial delay 0, then a 5-second delay measured from the end of each run. A slow request
        // therefore pushes the next one back instead of overlapping it on the single pool thread.
        pool.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (equityApi == null) {
                    equityApi = new EquityApi(getBaseContext());
                }
                equityApi.tradePrice(1);
            }
        }, 0,5, TimeUnit.SECONDS);
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so the provider
        // cannot receive it through the manifest alone.
        registerReceiver(new EquityPriceProvider(), filter);
    }

    @Override
    public void onDestroy() {
        if (pool!=null){
            // shutdown stops further scheduled runs but lets a run already in progress finish.
            pool.shutdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Subscriber(tag = "trade/findTradePrice")
    private void handleTradePrice(Result<Equity.TradePrice> result) {
        // Keeps only results whose tag equals this service's own EquityApi hashCode, that reported
        // success, and that arrive while isStop is clear.
        if (result.getTag() == equityApi.hashCode() && result.isSuccessed() && !isStop) {
            Equity.TradePrice tradePrice = result.getContent();
            final Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_ALL);
            intent.putExtra("price", tradePrice);
            // Implicit broadcast with no target component; the provider picks it out by its
            // action.
            getBaseContext().sendBroadcast(intent);
        }
    }

    private class UpdateThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    if (equityApi == null) {
                        equityApi = new EquityApi(getBaseContext());
                    }
                    equityApi.tradePrice(1);
                    System.out.println("widget===Thread");
                    Thread.sleep(UPDATE_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        @Override
        public State getState() {
            return super.getState();
        }
    }
}
