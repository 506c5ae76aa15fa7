package net.youmi.android.offers;

import android.content.Context;

/**
 * Stand-in for the youmi offers SDK's OffersManager: the offers wall shows nothing, so no points
 * can be earned through it.
 */
public class OffersManager {

	private static OffersManager instance;

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager();
		}
		return instance;
	}

	public void onAppLaunch() {
	}

	public void onAppExit() {
	}

	public void showOffersWall() {
	}
}
