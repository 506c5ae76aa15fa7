package net.youmi.android;

import android.content.Context;

/**
 * Stand-in for the youmi ad SDK's AdManager: init takes the app's keys; no ads are served.
 */
public class AdManager {

	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
