package com.aldenex.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store (register it on content://sms/). When a message arrives after this
 * observer was made, the first 4 to 6 digit group of the newest inbox message is handed to the
 * SmsCodeListener on the main thread.
 */
public class SMSContentObserver extends ContentObserver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");

    private Context context;
    private long startTime;
    private String lastCode;
    private SmsCodeListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SmsCodeListener {
        void OnReceived(String code);
    }

    public SMSContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.startTime = System.currentTimeMillis();
    }

    public void setOnReceivedMessageListener(SmsCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        final String code = readCode();
        if (code == null || code.equals(lastCode) || listener == null) return;
        lastCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.OnReceived(code);
            }
        });
    }

    private String readCode() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body", "date"},
                    "date > ?", new String[]{String.valueOf(startTime)}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (body != null) {
                    Matcher matcher = CODE.matcher(body);
                    if (matcher.find()) return matcher.group();
                }
            }
        } catch (Exception e) {
            // No READ_SMS permission or no SMS provider: nothing to fill in.
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
