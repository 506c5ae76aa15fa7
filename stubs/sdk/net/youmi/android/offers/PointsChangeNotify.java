package net.youmi.android.offers;

/**
 * Stand-in for the youmi offers SDK's points listener.
 */
public interface PointsChangeNotify {
	public void onPointBalanceChange(int pointsBalance);
}
