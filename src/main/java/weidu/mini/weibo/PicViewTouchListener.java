/*
 * Detects a tap by comparing ACTION_DOWN with ACTION_UP and toggles the activity's bottom bar on
 * each tap; it always returns false, so scrolling and long press keep working.
 */
package weidu.mini.weibo;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 轻点显示或隐藏底部的操作栏；不消费事件，滑动照常
 */
class PicViewTouchListener implements View.OnTouchListener {
	private PicViewActivity activity;
	/**
	 * Position and time of the last ACTION_DOWN, read back on ACTION_UP.
	 */
	private float downX, downY;
	private long downTime;

	PicViewTouchListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			downTime = event.getEventTime();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
			// A tap means movement below the touch slop on both axes and a duration shorter than
			// the long-press timeout; a drag or a long press leaves the bar as it is.
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
					&& event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
				View bar = activity.barLayout;
				bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		}
		return false;
	}
}
