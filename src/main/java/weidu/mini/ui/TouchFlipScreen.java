/*
 * Horizontal pager for screens placed side by side, with an optional top view and a fixed-height
 * bottom strip that move with the scroll so they stay in place. Screens are measured to the height
 * between the two and placed at multiples of the width; dots in the bottom strip mark the current
 * one. Drags are taken from children only past the touch slop, and on release a Scroller snaps to
 * the neighbour for a fast fling or else to the nearest screen. The load listener fires after the
 * first layout, the flip listener when a snap changes the index.
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架的翻页视图：顶部一栏，下面各屏并排，左右滑动翻屏，底部显示页码圆点
 */
public class TouchFlipScreen extends ViewGroup {
	private Drawable dotNormal, dotPress;
	private int topOffset, bottomOffset;
	private View topView, bottomView;
	private List<View> views = new ArrayList<View>();
	/**
	 * Index of the screen shown or being snapped to; updated before the scroll finishes.
	 */
	private int current = 0;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFling;
	/**
	 * X of the press and of the last handled move.
	 */
	private float downX, lastX;
	/**
	 * True once this group intercepts the gesture.
	 */
	private boolean dragging = false;
	/**
	 * Set after the first layout so the load listener fires once.
	 */
	private boolean loaded = false;
	private OnLoadListener loadListener;
	private OnFlippedListener flippedListener;

	public TouchFlipScreen(Context context, int dotNormalRes, int dotPressRes, int topOffset, int bottomOffset,
			View topView, View bottomView) {
		super(context);
		this.dotNormal = context.getResources().getDrawable(dotNormalRes);
		this.dotPress = context.getResources().getDrawable(dotPressRes);
		this.topOffset = topOffset;
		this.bottomOffset = bottomOffset;
		this.topView = topView;
		this.bottomView = bottomView;
		// Top and bottom are children but not in views, so screen indices start at 0 with the
		// first added screen.
		if (topView != null) addView(topView);
		if (bottomView != null) addView(bottomView);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		// A fling must be four times the platform minimum to jump a screen.
		minFling = vc.getScaledMinimumFlingVelocity() * 4;
		setWillNotDraw(false);
	}

	public void setOnLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	public void setOnFlippedListener(OnFlippedListener l) {
		flippedListener = l;
	}

	public void setTouchSlop(int slop) {
		touchSlop = slop;
	}

	//清空所有屏
	public void rest() {
		// Removes only the screens; top and bottom views stay.
		for (View v : views) removeView(v);
		views.clear();
		current = 0;
		scrollTo(0, 0);
	}

	public void addScreen(View page) {
		views.add(page);
		addView(page);
	}

	public List<View> getViews() {
		return views;
	}

	public int getScreenCount() {
		return views.size();
	}

	public int getDisplayedChild() {
		return current;
	}

	//直接跳到指定屏
	public void setCurrentScreen(int index) {
		if (views.isEmpty()) return;
		// Clamped, so index 5 with 3 screens goes to 2; jumps without animation and without
		// telling the flip listener.
		current = Math.max(0, Math.min(index, views.size() - 1));
		if (!scroller.isFinished()) scroller.abortAnimation();
		scrollTo(current * getWidth(), 0);
		invalidate();
	}

	private void snapTo(int index) {
		int old = current;
		current = Math.max(0, Math.min(index, views.size() - 1));
		int dx = current * getWidth() - getScrollX();
		// Duration is distance plus 100 ms, capped at 500: 300 px takes 400 ms, 720 px takes 500.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) + 100, 500));
		invalidate();
		// Fires at the start of the scroll, and only when the index changed.
		if (old != current && flippedListener != null) flippedListener.onFlipped(current);
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and asks for another frame until it
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	private int pageTop() {
		// With a top view its measured height sets where screens begin; topOffset applies only
		// without one.
		return topView == null ? topOffset : topView.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		// The top view may take up to the full height; the bottom view gets exactly bottomOffset.
		if (topView != null) topView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		if (bottomView != null) bottomView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottomOffset, MeasureSpec.EXACTLY));
		// Screens fill what remains, e.g. 800 high with a 100 top and 40 bottom gives 660, never
		// below 0.
		int ph = Math.max(0, h - pageTop() - bottomOffset);
		for (View v : views) {
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ph, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int top = pageTop();
		//顶部和底部随滚动平移，始终在可见位置
		int sx = getScrollX();
		if (topView != null) topView.layout(sx, 0, sx + w, topView.getMeasuredHeight());
		if (bottomView != null) bottomView.layout(sx, b - t - bottomOffset, sx + w, b - t);
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			// Screen i spans x from i*w to (i+1)*w, so a scrollX of i*w shows it.
			v.layout(i * w, top, (i + 1) * w, top + v.getMeasuredHeight());
		}
		// After a size change, re-aligns to the current screen unless a snap is running.
		if (changed && scroller.isFinished()) scrollTo(current * w, 0);
		if (!loaded) {
			loaded = true;
			if (loadListener != null) loadListener.onLoad();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Shifts top and bottom by the scroll delta, matching the scrollX used in onLayout, so
		// they stay still on screen.
		if (topView != null) topView.offsetLeftAndRight(l - oldl);
		if (bottomView != null) bottomView.offsetLeftAndRight(l - oldl);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		//页码圆点
		int n = views.size();
		if (n < 2) return;
		// Dot size is the normal dot's width limited by the strip height, at least 1, and the gap
		// equals it; three 10 px dots make a 50 px row.
		int size = Math.max(1, Math.min(dotNormal.getIntrinsicWidth(), bottomOffset));
		int gap = size;
		int total = n * size + (n - 1) * gap;
		// scrollX is added because the canvas is scrolled, keeping the row centred on the visible
		// area.
		int x = getScrollX() + (getWidth() - total) / 2;
		// Centres the dots vertically in the bottom strip.
		int y = getHeight() - bottomOffset + (bottomOffset - size) / 2;
		for (int i = 0; i < n; i++) {
			Drawable d = i == current ? dotPress : dotNormal;
			d.setBounds(x, y, x + size, y + size);
			d.draw(canvas);
			x += size + gap;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A press during a running snap is intercepted at once so the finger catches the
			// scroll.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			//超过滑动距离才拦截，子视图的点击和长按照常
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				// lastX restarts here so the page does not jump by the slop distance.
				lastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker per gesture, released on up or cancel.
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap under the finger.
			if (!scroller.isFinished()) scroller.abortAnimation();
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive dx and scrolls toward later screens; the
			// result is clamped between the first and last screen.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int max = Math.max(0, (views.size() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			// Positive velocity means the finger moved right, toward the previous screen.
			float v = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			// A width of at least 1 avoids dividing by zero before layout.
			int w = Math.max(1, getWidth());
			if (v > minFling && current > 0) {
				snapTo(current - 1);
			} else if (v < -minFling && current < views.size() - 1) {
				snapTo(current + 1);
			} else {
				// Rounds to the nearest screen: width 720 and scrollX 400 give (400+360)/720 = 1.
				snapTo((getScrollX() + w / 2) / w);
			}
			return true;
		}
		return true;
	}
}
