/*
 * Turns touches on a view into changes of a shared ZoomState. One finger pans by the drag distance
 * converted into image fractions; two fingers scale the zoom by the ratio of the current to the
 * previous finger spacing. After each move it calls notifyObservers so observers redraw. It holds
 * the last touch point and the last spacing between events, so it relies on receiving the whole
 * gesture sequence.
 */
package weidu.mini.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 单指拖动平移，双指捏合缩放
 */
public class ZoomGestureListener implements View.OnTouchListener {
	private ZoomState state;
	private float lastX, lastY;
	/**
	 * Finger spacing from the previous two-finger event; it is set on ACTION_POINTER_DOWN and
	 * updated on every two-finger move.
	 */
	private float lastDistance;

	public void setZoomState(ZoomState state) {
		this.state = state;
	}

	/**
	 * Spacing between pointers 0 and 1; it only looks at these two, even when more fingers are
	 * down.
	 */
	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no state attached the events are not consumed, so the view's other handling still
		// runs.
		if (state == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指接着拖动
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(rest);
			lastY = event.getY(rest);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float d = distance(event);
				// Skipped while no spacing has been recorded, or when the fingers touched, to
				// avoid dividing by zero. Example: spacing going from 200 to 300 px multiplies
				// zoom by 1.5.
				if (lastDistance > 0) {
					state.setZoom(state.getZoom() * d / lastDistance);
				}
				lastDistance = d;
			} else {
				float zoom = state.getZoom();
				// Pixel movement becomes a pan fraction. Example: view width 1000, zoom 2, a 100
				// px drag right lowers panX by 100/(1000*2) = 0.05, so the image follows the
				// finger.
				state.setPanX(state.getPanX() - (event.getX() - lastX) / (v.getWidth() * zoom));
				state.setPanY(state.getPanY() - (event.getY() - lastY) / (v.getHeight() * zoom));
				lastX = event.getX();
				lastY = event.getY();
			}
			// Observable only delivers if a setter marked a change, so a move that changed nothing
			// notifies no one.
			state.notifyObservers();
			break;
		}
		// Returning true claims the gesture, so this listener keeps getting the later MOVE and UP
		// events.
		return true;
	}
}
