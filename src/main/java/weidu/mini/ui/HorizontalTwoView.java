/*
 * Keeps two full-size RelativeLayout pages side by side, moves them horizontally under the finger,
 * then animates them to rest. onMeasure gives both pages this view's own specs, and onLayout
 * places them in one of two settled positions. onTouchEvent is reached either directly or after
 * onInterceptTouchEvent takes a horizontal move, and it shifts both pages by relayout while the
 * finger is down. On release a signed scrollOffset is chosen, and animateScroll steps toward it
 * frame by frame and then reports the page. touchState ties these together: 0 idle, 1 tracking, 2
 * animating, and a new gesture starts only from 0.
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTwoView extends ViewGroup {
    /**
     * Set once travel from the down point passes touchSlop; cleared only by a handled ACTION_DOWN.
     */
    boolean dragging;
    /**
     * Down point kept by onInterceptTouchEvent to measure travel before the gesture is taken from
     * a child.
     */
    float lastX = 0, lastY = 0;
    boolean intercepting = false;
    /**
     * scrollOffset is the distance still to travel, positive moving the pages right; scrollSpeed
     * is the current step per frame and is reset to 60 when an animation ends.
     */
    int scrollOffset = 0, scrollSpeed = 60;
    /**
     * Index 0 is the left page and 1 the right; the clamps in onTouchEvent depend on this order.
     */
    private List pageViews = new ArrayList();
    private RelativeLayout leftPage, rightPage;
    private PageListener pageListener;
    private FlingListener flingListener;
    private int maxFlingVelocity;
    private float downX, downY; // Last tracked touch position

    private VelocityTracker velocityTracker; // Velocity tracking
    private int viewWidth;
    private int viewHeight;
    private int touchState = 0; // 0=idle, 1=tracking a touch, 2=release animation running

    Runnable longPressRunnable;
    int touchSlop = 10;

    public HorizontalTwoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        leftPage = new RelativeLayout(context);
        pageViews.add(leftPage);
        rightPage = new RelativeLayout(context);
        rightPage.setBackgroundColor(0xffffffff);
        pageViews.add(rightPage);
        addView(leftPage);
        addView(rightPage);
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        touchSlop = 30;
        longPressRunnable = new LongPressRunnable(this);
    }

    /**
     * Runs one frame: it shifts both pages by scrollSpeed toward the target, shrinks the step by 3
     * down to a floor of 3, and requests another frame until scrollOffset is 0. Example:
     * scrollOffset -1080 moves -60, -57 ... -3 over 20 frames (630 pixels), then 150 frames of -3
     * for the last 450.
     */
    final void animateScroll() {
        if (this.scrollOffset != 0) {
            int speed = scrollOffset > 0 ? this.scrollSpeed : this.scrollSpeed * -1;
            // This frame's step is already taken, so a fresh animation's first frame moves the
            // full 60.
            scrollSpeed -= 3;
            if (scrollSpeed <= 0) {
                scrollSpeed = 3;
            }
            // The final frame moves only what remains, so the pages land exactly on the target.
            if (Math.abs(scrollOffset) < Math.abs(speed)) {
                speed = scrollOffset;
                scrollOffset = 0;
            } else {
                scrollOffset -= speed;
            }
            int viewCount = this.pageViews.size();
            for (int i = 0; i < viewCount; i++) {
                View child = (View) pageViews.get(i);
                int l = child.getLeft() + speed;
                child.layout(l, 0, l + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
            invalidate();
            if (scroller == null)
                scroller = new ScrollAnimator(this);
            scroller.postNextFrame();
        } else {
            // This is the only place touchState returns to 0. Until the animation ends,
            // ACTION_DOWN does not start a new gesture, and moves and releases are ignored.
            touchState = 0;
            scrollSpeed = 60;
            if (pageListener != null) {
                // Page 0 when the left page rests at x 0, otherwise 1; this also fires at once
                // when a release chose no movement.
                int page = leftPage.getLeft() == 0 ? 0 : 1;
                pageListener.onPageChanged(page);
            }
        }
    }

    ScrollAnimator scroller;

    /**
     * True as soon as the left page moves left at all, even a few pixels into a drag.
     */
    private boolean isRightPageShown() {
        return this.leftPage.getLeft() < 0;
    }

    /**
     * Sets a target only when the left page sits exactly at 0, e.g. width 1080 gives scrollOffset
     * -1080; with no offset pending the call does nothing. touchState is left unchanged.
     */
    public final void showRightPage() {
        int left = this.leftPage.getLeft();
        int width = this.leftPage.getMeasuredWidth();
        if (left == 0) {
            this.scrollOffset = -width;
        }
        if (this.scrollOffset != 0)
            this.animateScroll();
    }

    public final void setPageListener(PageListener handler) {
        this.pageListener = handler;
    }

    public final void setFlingListener(FlingListener handler) {
        this.flingListener = handler;
    }

    public final RelativeLayout getLeftPage() {
        return this.leftPage;
    }

    public final RelativeLayout getRightPage() {
        return this.rightPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawChild(canvas, this.leftPage, getDrawingTime());
        drawChild(canvas, this.rightPage, getDrawingTime());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Pointer-down and pointer-up events of other fingers fall to the default case and are
        // never intercepted.
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes over the gesture once horizontal travel since the down point exceeds
                // touchSlop (30) and is at least the vertical travel. Setting touchState
                // and downX/downY lets onTouchEvent continue the drag.
                if (touchState == 0) {
                    intercepting = true;
                    float xOffset = x - lastX;
                    float yOffset = y - lastY;
                    float tempX = Math.abs(xOffset);
                    if (tempX > touchSlop && tempX >= Math.abs(yOffset)) {
                        downX = x;
                        downY = y;
                        touchState = 1;
                        intercept = true;
                    }
                }
                return intercept;
            default:
                return intercept;
        }
        // Reached only on DOWN: moves count from the down point, so a slow drag passes the slop.
        lastX = x;
        lastY = y;
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the two settled states are rebuilt. The left page at minus its width means the
        // right page is shown; any other position puts the left page at 0 with the right page
        // beside it. A relayout during a drag or animation therefore snaps both pages to the
        // left-page position.
        int left = this.leftPage.getLeft();
        int width = this.leftPage.getMeasuredWidth();
        if (left == -width) {
            this.leftPage.layout(-width, 0, 0, this.leftPage.getMeasuredHeight());
            this.rightPage.layout(0, 0, this.rightPage.getMeasuredWidth(),
                    this.rightPage.getMeasuredHeight());
        } else {
            this.leftPage.layout(0, 0, width, this.leftPage.getMeasuredHeight());
            this.rightPage.layout(width, 0, width + this.rightPage.getMeasuredWidth(),
                    rightPage.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Both pages are measured with this view's own specs; viewWidth and viewHeight keep the
        // spec sizes.
        super.onMeasure(wSpec, hSpec);
        this.leftPage.measure(wSpec, hSpec);
        this.rightPage.measure(wSpec, hSpec);
        int wSpecMode = MeasureSpec.getMode(wSpec);
        int wSpecSize = MeasureSpec.getSize(wSpec);
        int hSpecMode = MeasureSpec.getMode(hSpec);
        int hSpecSize = MeasureSpec.getSize(hSpec);
        viewWidth = wSpecSize;
        viewHeight = hSpecSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Obtained on the first event of a gesture and recycled after a release handled in state
        // 1.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Start tracking gesture
                if (touchState == 0) {
                    this.downX = x;
                    this.downY = y;
                    this.touchState = 1;
                    this.dragging = false;
                    // Cancelled once movement exceeds touchSlop, or on ACTION_UP or ACTION_CANCEL.
                    this.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;

            case MotionEvent.ACTION_MOVE: // Pointer moved
                if (touchState == 1) {
                    // Delta since the last tracked position
                    float dx = x - this.downX;
                    float dy = y - this.downY;

                    if (dragging) {
                        // A rightward move is followed only while the left page is shifted left,
                        // and a leftward one only while the right page is still right of 0;
                        // otherwise the pages stay put.
                        boolean horzDrag;
                        if (dx > 0) {
                            horzDrag = isRightPageShown();
                        } else
                            horzDrag = (rightPage.getLeft() > 0);

                        if (horzDrag) {
                            int viewCount = pageViews.size();
                            for (int i = 0; i < viewCount; i++) {
                                View child = (View) pageViews.get(i);
                                if (child.getVisibility() == View.GONE)
                                    continue;

                                int width = child.getMeasuredWidth();
                                int left = child.getLeft() + (int) dx;

                                // Each page is clamped separately: the left page to minus its
                                // width through 0, the right to 0 through its width. Example with
                                // width 1080: left page at 0 and dx -25 gives left -25 and right
                                // 1055.
                                if (i == 0) {
                                    if (left < -1 * width) {
                                        left = -1 * width;
                                    } else if (left > 0) {
                                        left = 0;
                                    }
                                } else if (i == 1) {
                                    if (left < 0) {
                                        left = 0;
                                    } else if (left > width) {
                                        left = width;
                                    }
                                }
                                child.layout(left, 0, left + width, child.getMeasuredHeight());
                            }
                        }
                        downX = x;
                        downY = y;
                    } else {
                        // Check if we have started dragging yet
                        if ((Math.abs(dx) > this.touchSlop) || (Math.abs(dy) > this.touchSlop)) {
                            this.dragging = true;
                            removeCallbacks(longPressRunnable);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL: // Taken away: ends as a release, reporting no fling
            case MotionEvent.ACTION_UP: // All fingers up
                // Did we have a short fling?
                removeCallbacks(longPressRunnable);
                if (touchState == 1) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    int velocityY = (int) velocityTracker.getYVelocity();

                    // Horizontal speed beyond 100 pixels per second in either direction counts as
                    // a fling direction; anything slower is 0.
                    int vx = 0;
                    if (velocityX > 100) {
                        vx = 1;
                    } else if (velocityX < -100) {
                        vx = -1;
                    }

                    // Only a real ACTION_UP reports: the larger velocity component, whether it was
                    // horizontal, and true unless the left page has moved left.
                    if (flingListener != null && action == MotionEvent.ACTION_UP) {
                        flingListener.onFling(Math.abs(velocityX) > Math.abs(velocityY) ? velocityX : velocityY, Math.abs(velocityX) > Math.abs(velocityY),
                                isRightPageShown() ? false : true);
                    }
                    Log.e("ri", "123");
                    // A rightward fling brings the left page back to 0, e.g. left page at -700
                    // gives scrollOffset 700.
                    if (vx == 1) {
                        int l = this.leftPage.getLeft();
                        if (l < 0) {
                            this.scrollOffset = Math.abs(l);
                        } else if (l > 0) {
                            this.scrollOffset = -Math.abs(l);
                        }
                    } else if (vx == -1) {
                        int l = this.rightPage.getLeft();
                        if (l > 0) {
                            this.scrollOffset = -l;
                        } else if (l < 0) {
                            this.scrollOffset = Math.abs(l);
                        }
                    } else {
                        // A slow release always returns the left page to 0, wherever the drag
                        // ended.
                        int l = this.leftPage.getLeft();
                        if (l != 0) {
                            this.scrollOffset = -l;
                        } else {
                            this.scrollOffset = 0;
                        }
                    }
                    // Set before animateScroll so that a zero offset finishes immediately and
                    // drops back to 0.
                    touchState = 2;
                    animateScroll();

                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                break;
        }
        return true;
    }

}
