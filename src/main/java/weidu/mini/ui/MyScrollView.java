/*
 * Extends ScrollView to report each release's velocity to a FlingListener, to schedule a
 * long-press runnable on touches over scrollable content, and to keep atTop/atBottom current as
 * the content scrolls. Every event still reaches ScrollView's own handler, so normal scrolling is
 * unchanged. The velocity tracker lives from a gesture's first event until ACTION_UP or
 * ACTION_CANCEL recycles it.
 */
package weidu.mini.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private VelocityTracker velocityTracker; // Velocity tracking
	private float downX, downY; // Last tracked touch position
	boolean dragging;
	private FlingListener flingListener;
	private ScrollListener scrollListener;
	/**
	 * A field initializer runs after the ScrollView constructor, so getContext already returns the
	 * context here.
	 */
	private int maxFlingVelocity = ViewConfiguration.get(getContext())
			.getScaledMaximumFlingVelocity();
	Runnable longPressRunnable;
	int touchSlop = 10;

	public MyScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		touchSlop = 30;
		longPressRunnable = new ScrollLongPressRunnable(this);
	}

	public final void setFlingListener(FlingListener listener) {
		this.flingListener = listener;
	}

	private boolean atTop = true, atBottom = false;

	public final boolean isAtTop() {
		return atTop;
	}

	public final boolean isAtBottom() {
		return atBottom;
	}

	@Override
	protected void onScrollChanged(int l, int t,
			int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// computeVerticalScrollRange is the content height. Bottom is tested first, so content
		// shorter than the view counts as atBottom and not atTop, even at scroll 0.
		if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
			atTop = false;
			atBottom = true;
			if (scrollListener != null) {
				ScrollListener listener = scrollListener;
			}
		} else if (getScrollY() == 0) {
			atTop = true;
			atBottom = false;
			if (scrollListener != null) {
				ScrollListener listener = scrollListener;
			}
		} else {
			atTop = false;
			atBottom = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.velocityTracker == null)
			this.velocityTracker = VelocityTracker.obtain();
		this.velocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			this.dragging = false;
			this.downX = x;
			this.downY = y;
			// The long press is scheduled only when the content is taller than the view.
			if (getHeight() < computeVerticalScrollRange()) {
				this.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;

		case MotionEvent.ACTION_MOVE: // Pointer moved
			float dx = x - this.downX;
			float dy = y - this.downY;
			if (dragging) {
				this.downX = x;
				this.downY = y;
			} else {
				// Check if we have started dragging yet
				if ((Math.abs(dx) > this.touchSlop) || (Math.abs(dy) > this.touchSlop)) {
					this.dragging = true;
					removeCallbacks(longPressRunnable);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressRunnable);
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker
					.computeCurrentVelocity(1000, this.maxFlingVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			int velocityY = (int) velocityTracker.getYVelocity();
			if (this.flingListener != null) {
				// Reports the larger velocity component and whether it was horizontal; the third
				// argument is always false here.
				this.flingListener.onFling(
						Math.abs(velocityX) > Math.abs(velocityY) ? velocityX
								: velocityY,
						Math.abs(velocityX) > Math.abs(velocityY), false);
			}
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}

			break;

		case MotionEvent.ACTION_CANCEL: // A parent took the gesture: no long press, no old movements
			removeCallbacks(longPressRunnable);
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		}

		// Returning ScrollView's result keeps its own scrolling and flinging.
		return super.onTouchEvent(event);
	}

}
