/*
 * Hands the application object to AppUtil in onCreate, which runs before any activity is created.
 */
package com.cc.app;

import android.app.Application;

import com.cc.util.AppUtil;

/**
 * Application 基类，创建时登记到 AppUtil 供全局取用
 */
public class BaseApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppUtil.setApp(this);
	}
}
