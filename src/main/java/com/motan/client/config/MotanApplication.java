package com.motan.client.config;

import android.app.Application;

/**
 * 应用入口：保存全局实例与全局开关。
 */
public class MotanApplication extends Application {

	private static MotanApplication instance;
	/** 关闭语音输入。 */
	public static boolean disableVoice = false;

	public static MotanApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
