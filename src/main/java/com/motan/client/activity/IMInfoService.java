package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the chat service's info sync service: it does nothing (the chat service is not
 * rebuilt), so starting it lets the chat button's path run.
 */
public class IMInfoService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
