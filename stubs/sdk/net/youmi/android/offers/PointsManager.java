package net.youmi.android.offers;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the youmi offers SDK's PointsManager. Nothing is paid here: the balance starts at 0
 * and only a test's call to setPoints raises it; a spend above the balance fails.
 */
public class PointsManager {

	private static PointsManager instance;
	private int points = 0;
	private List<PointsChangeNotify> notifies = new CopyOnWriteArrayList<PointsChangeNotify>();

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	public void registerNotify(PointsChangeNotify notify) {
		notifies.add(notify);
	}

	public void unRegisterNotify(PointsChangeNotify notify) {
		notifies.remove(notify);
	}

	public synchronized int queryPoints() {
		return points;
	}

	public synchronized boolean spendPoints(int amount) {
		if (amount < 0 || amount > points) {
			return false;
		}
		setPoints(points - amount);
		return true;
	}

	/** For tests only: sets the balance and tells the listeners. */
	public synchronized void setPoints(int points) {
		this.points = points;
		for (PointsChangeNotify n : notifies) {
			n.onPointBalanceChange(points);
		}
	}
}
