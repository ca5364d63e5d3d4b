package io.rong.app;

import android.app.Activity;

/**
 * Stand-in for the chat service's client context (the chat service is not rebuilt): connect only
 * records the token it was given.
 */
public class RongBaseContext {

	private static final RongBaseContext INSTANCE = new RongBaseContext();
	private String token;

	public static RongBaseContext getInstance() {
		return INSTANCE;
	}

	public void connect(Activity activity, String token) {
		this.token = token;
	}
}
