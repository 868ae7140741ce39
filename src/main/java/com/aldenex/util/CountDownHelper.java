/*
 * Drives a retry countdown on a TextView. start disables the view and runs the timer, each tick
 * shows the remaining whole seconds followed by a retry label, and on finish the view is
 * re-enabled, shows lastStr or a default label, then calls the listener. stop only cancels the
 * timer, so the view stays disabled.
 */
package com.aldenex.util;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

public class CountDownHelper {

    private CountDownTimer countDownTimer;
    private TextView textView;
    private OnFinishListener listener;

    public interface OnFinishListener {
        void finish();
    }

    public CountDownHelper(Button textView, int time, int interval){
        this(textView, time, interval, null);
    }

    public CountDownHelper(final TextView textView, int time, int interval, final String lastStr) {
        this.textView = textView;
        // time and interval are in seconds. The tick period is 10 ms shorter than the interval, so
        // ticks arrive slightly ahead of each whole second.
        countDownTimer = new CountDownTimer(1000 * time, 1000 * interval-10) {
            @Override
            public void onFinish() {
                textView.setEnabled(true);
                if(MyStringUtil.isNotTrimBlank(lastStr)){
                    textView.setText(lastStr);
                }else{
                    textView.setText("获取验证码");
                }
                if(listener != null)
                    listener.finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The added 15 ms keeps a value just under a whole second from rounding down. For
                // example, 58990 ms gives (58990 + 15) / 1000 = 59, not 58.
                int temp = (int) ((millisUntilFinished+15) / 1000);
                textView.setText(temp + "s后重试");
            }
        };
    }

    public void start(){
        textView.setEnabled(false);
        countDownTimer.start();
    }

    public void stop(){
        countDownTimer.cancel();
    }

    /**
     * Read only when onFinish runs, so it can be set before or after start.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }
}
