/*
 * Shows a text book as a horizontal strip of five page-sized bitmaps and lets the user drag or
 * fling between pages. pages and points are parallel lists: bitmap i is drawn at x offset
 * points[i]. Index 2 is the page on screen, with the previous and next pages at 1 and 3 and the
 * ones beyond them at 0 and 4. Finger moves, or the synthetic steps of nextPage and prePage, shift
 * every offset by the same amount. On release, moveToFitView rotates the lists once the strip has
 * moved far enough, advances the PageBuilder and redraws the outer bitmaps on a background thread.
 * It then animates the remaining offset through a Handler until index 2 sits at x 0.
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.IOException;
import java.util.ArrayList;

import weidu.mini.config.AppSetting;
import weidu.mini.pojo.Theme;
import weidu.mini.txt.PageBuilder;
import weidu.mini.txt.PageLines;

public class TouchPageView extends PageView {
	/**
	 * Minimum horizontal speed, in pixels per second as computed in onTouchEvent, for a release to
	 * count as a fling; slower releases slide back to the current page.
	 */
	private static final int SNAP_VELOCITY = 100;
	/**
	 * REST accepts a new gesture, MOVING follows the finger or the synthetic steps, and SLOWING
	 * covers the settle animation, during which ACTION_DOWN and ACTION_MOVE are ignored.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_MOVING = 1;
	private static final int TOUCH_STATE_SLOWING = 2;

	private int backColor;
	private int touchState;
	private float lastMotionX;
	private float lastMotionY;
	/**
	 * Cleared when a drag heads past the first or last page; while false the strip stops
	 * following, and a release returns to REST without animating. A move of zero pixels keeps the
	 * previous value.
	 */
	boolean canflip = true;
	private int mCurlSpeed = 60;

	FlipAnimationHandler mAnimationHandler;
	
	private ArrayList<Bitmap> pages;
	/**
	 * Parallel to pages: the x offset of each bitmap, kept paired with it by swapViewIndex.
	 */
	private ArrayList<Integer> points;

	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	private OnPageChangedListener onPageChanged;
	public TouchPageView(Context context) {
		super(context);
		touchState=TOUCH_STATE_REST;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Pixels the finger must travel on either axis before a touch becomes a drag; crossing it
		// also cancels the pending long press.
		TOUCH_SLOP = 30;
		
		//长按事件
		mLongPressRunnable = new Runnable() {
			public void run() {
				performLongClick();
			}
		};
		//添加长按监听器
		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				doOnLongClick();
				return false;
			}
		});
		//获得允许执行一个fling手势动作的最大速度值
		ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}
	/**
	 * Wraps bitmap i of the strip so that PageBuilder draws straight into it.
	 */
	private Canvas getCanvas(int i){
		Bitmap bitmap=pages.get(i);
		Canvas v=new Canvas(bitmap);
		return v;
	}
	@Override
	protected void createPages(){
		// Runs once per open and only after the view has a size, because the bitmaps need width
		// and height; restDraw sets firstOpen again to rebuild everything.
		if(firstOpen&&width>0&&height>0){
			firstOpen=false;
			pagefactory = new PageBuilder(context,width,height);
			loadParameter();
			if(charsetName!=null&&!charsetName.equals("")){
				pagefactory.setCharset(charsetName);
			}
			pagefactory.setTitle(bookName);
			pages=new ArrayList<>();
			points=new ArrayList<>();
			Bitmap b=null;
			b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The offsets lay the five bitmaps edge to edge, e.g. width 720 gives -1440, -720, 0,
			// 720, 1440, so at rest only index 2 is visible.
			points.add(width*-2);
			pages.add(b);
			b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			points.add(width*-1);
			pages.add(b);		
			b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			points.add(0);
			pages.add(b);
			b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			points.add(width);
			pages.add(b);
			b=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			points.add(width*2);
			pages.add(b);
			try {
				// Opens only the given range when both bounds are positive, otherwise the whole
				// file.
				if(beginPos>0&&endPos>0){
					pagefactory.openbook(path,beginPos,endPos);
				}else{
					pagefactory.openbook(path);
				}
				// Fills indices 1 to 3 synchronously; setNextPage then fills 0 and 4 on another
				// thread, and it runs even if opening threw.
				firstDraw();
			} catch (IOException e) {
				e.printStackTrace();
			}
			setNextPage(); 
		}
	}
	/**
	 * Draws the current page onto index 2, the next onto 3 and the previous onto 1, skipping a
	 * side when the builder reports the last or first page. Bitmaps 0 and 4 are left to
	 * setNextPage, so every caller that moves the book calls both.
	 */
	public void firstDraw(){
		pagefactory.onDraw(getCanvas(2));
		PageLines l=pagefactory.getNextPage();
		if(!pagefactory.islastPage()){
			pagefactory.onDraw(getCanvas(3), l);
		}
		l=pagefactory.getPrePage();
		if(!pagefactory.isfirstPage()){
			pagefactory.onDraw(getCanvas(1), l);
		}
	}

	// draws the page after next and the page before previous in the background; holds the view's
	// lock so a flip (moveToFitView) never rotates the strip or moves the book in between
	private void setNextPage(){
		Thread thread1 = new Thread(){
			public void run(){
				synchronized(TouchPageView.this){
					if(pages.get(2).isRecycled()){ // the reader closed (recycle) before this ran
						return;
					}
					PageLines l=pagefactory.getNextNextPage();
					if(!pagefactory.islastPage()){
						pagefactory.onDraw(getCanvas(4), l);
					}
					l=pagefactory.getPrePrePage();
					if(!pagefactory.isfirstPage()){
						pagefactory.onDraw(getCanvas(0), l);
					}
				}
			}
		};
		thread1.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cyan shows wherever the strip doesn't cover the view, such as beyond the first or last
		// page.
		canvas.drawColor(Color.CYAN);
		int j;
		if(pages!=null){
			j=pages.size();
			// Each bitmap goes into a rect of its own size at its offset; those outside the view
			// are clipped away.
			for(int i=0;i<j;i++){
				Bitmap b=pages.get(i);
				int l=points.get(i);
					Rect r=new Rect();
				r.left=l;
				r.top=0;
				r.bottom=b.getHeight();
				r.right=r.left+b.getWidth();
					Paint p=new Paint();
				canvas.drawBitmap(b,null, r,p);
			}
		}
	}
	@Override
	public String readSentence(){
		return pagefactory.readSentence();
	}
    @Override
	public void nextPage(){
    	if(!lock){
			// Six points starting at the right edge and stepping 8 pixels left, 40 in all, which
			// pushes points[0] below -2*width so the settle flips forward.
			Vector2D[] ps=new Vector2D[6];
			for(int i=0;i<ps.length;i++){
				ps[i]=new Vector2D(width-i*8,0);
			}	
    		pageing(ps,false);
	    }
    }
    @Override
	public void prePage(){
    	if(!lock){
			// Mirror of nextPage: starts at the left edge and steps right, pushing points[4] past
			// 2*width.
			Vector2D[] ps=new Vector2D[6];
			for(int i=0;i<ps.length;i++){
				ps[i]=new Vector2D(i*8,0);
			}	
    		pageing(ps,true);
	    }
    }
    public void pageing(Vector2D[] ps,boolean isNext){
    	// Replays the points like ACTION_MOVE events, 1 ms apart on the calling thread, then
    	// settles with a fixed velocity. isNext false gives -200, direction -1 and
    	// PageBuilder.nextPage; true gives 200, direction 1 and prePage. The first point only sets
    	// the reference, so its delta is zero.
    	int x=(int)ps[0].x;
		int y=(int)ps[0].y;
		if (touchState == TOUCH_STATE_REST) {
			lastMotionX = x;
			lastMotionY = y;
			touchState = TOUCH_STATE_MOVING;

		}
		if (touchState == TOUCH_STATE_MOVING) {
			for(Vector2D p:ps){
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    		float moveX = p.x - lastMotionX;
				float moveY = p.y - lastMotionY;
				if (moveX < 0) {
					if (pagefactory.islastPage()) {
						canflip = false;
					} else {
						canflip = true;
					}
				} else if (moveX > 0) {
					if (pagefactory.isfirstPage()) {
						canflip = false;
					} else {
						canflip = true;
					}
				}
				if (canflip) {
					lastMotionX = p.x;
					lastMotionY = p.y;
					int j=pages.size();
					int l;
					for(int i=0;i<j;i++){
						l=points.get(i);
						points.set(i, l+(int)moveX);	
					}
					invalidate();
				}	    		
			}
		}
		// If the last nonzero step ran into the first or last page, the strip stays where it is
		// and the state returns to REST.
		if (canflip == true) {
			if (touchState == TOUCH_STATE_MOVING) {
				touchState = TOUCH_STATE_SLOWING;
				
				int velocityX=200;
				if(!isNext){
					velocityX=-200;
				}
				int velocityDirection = 0;
				if (velocityX > SNAP_VELOCITY ) {
					// Fling enough to move left
					velocityDirection = 1;
				} else if (velocityX < -SNAP_VELOCITY) {
					// Fling enough to move right
					velocityDirection = -1;
				}
				moveToFitView(velocityDirection);
			}
		}else{
			touchState = TOUCH_STATE_REST;
		}

    }
    public boolean onTouchEvent(MotionEvent event) {	    
	    
	    // While locked, touches are swallowed with no effect; the method still returns true, so
	    // the view keeps receiving the gesture.
	    if (!lock) {
	    //obtain a velocitytracker
	    if (mVelocityTracker == null) {
	    	mVelocityTracker = VelocityTracker.obtain();
		}
		//add up down move event to velocitytracker
	    mVelocityTracker.addMovement(event);
	    
	    final int action = event.getAction();		
	    final float x = event.getX();
	    final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (touchState == TOUCH_STATE_REST) {
				lastMotionX = x;
				lastMotionY = y;
				touchState = TOUCH_STATE_MOVING;
				isMoved = false;
				// The long press fires after the system timeout unless a move past the slop or the
				// release cancels it.
				postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_STATE_MOVING) {
				float moveX = x - lastMotionX;
				float moveY = y - lastMotionY;
				// Until the slop is crossed the strip stays still and lastMotionX stays at the
				// down point, so the first later move shifts the strip by the whole distance since
				// the down.
				if (isMoved) {
					// 判断翻页动作是往前走还是往后走
					if (moveX < 0) {
						if (pagefactory.islastPage()) {
							canflip = false;
						} else {
							canflip = true;
						}
					} else if (moveX > 0) {
						if (pagefactory.isfirstPage()) {
							canflip = false;
						} else {
							canflip = true;
						}
					}
					if (canflip) {
						lastMotionX = x;
						lastMotionY = y;
						int j=pages.size();
						int l;
						for(int i=0;i<j;i++){
							l=points.get(i);
							points.set(i, l+(int)moveX);
						}
						invalidate();
					}
				} else {
					if (Math.abs(moveX) > TOUCH_SLOP || Math.abs(moveY) > TOUCH_SLOP) {
						isMoved = true;
						removeCallbacks(mLongPressRunnable);
					}

				}
			}
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (isMoved) {
				if (canflip==true) {
					if (touchState == TOUCH_STATE_MOVING) {
						touchState = TOUCH_STATE_SLOWING;
						
						// Pixels per second, capped at the system's maximum fling speed. A
						// positive x velocity (finger going right) gives direction 1, the previous
						// page; a negative one gives -1, the next page.
						mVelocityTracker.computeCurrentVelocity(1000,
						    	mMaximumVelocity);
						int velocityX = (int) mVelocityTracker.getXVelocity();
						int velocityDirection = 0;
						if (velocityX > SNAP_VELOCITY ) {
							// Fling enough to move left
							velocityDirection = 1;
						} else if (velocityX < -SNAP_VELOCITY ) {
							// Fling enough to move right
							velocityDirection = -1;
						}
						moveToFitView(velocityDirection);

						if (mVelocityTracker != null) {
							mVelocityTracker.recycle();
						    mVelocityTracker = null;
						}
					}
				} else {
					touchState = TOUCH_STATE_REST;
				}
			} else {
				// A tap ends here without moving the strip.
				touchState = TOUCH_STATE_REST;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// The gesture was taken away: no long press, and the strip slides back to rest.
			removeCallbacks(mLongPressRunnable);
			if (touchState == TOUCH_STATE_MOVING) {
				touchState = TOUCH_STATE_SLOWING;
				moveToFitView(0);
			}
			break;
		}
	    }
		return true;

	}

    /**
     * Holds the view's lock, so it waits for any background drawing before rotating the lists or
     * moving the book. Example with width 1000, a 300-pixel drag left and a fast release: offsets
     * are -2300 to 1700, swapView rotates, points[2] becomes 700, and an offset of -700 is
     * animated away. With direction 0 nothing rotates and offset just undoes the drag.
     */
    private synchronized void moveToFitView(int velocityDirection) {
		boolean change = swapView(velocityDirection);
		if (change) {
	    	// The builder advances only after the rotation, and then the bitmaps that are now
	    	// outermost are redrawn for the new position.
	    	if (velocityDirection == -1) {
	    		try {
					pagefactory.nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
				setNextPage();
	    		if(onPageChanged!=null){
	    			onPageChanged.onChanged(true);
	    		}
	    	} else if (velocityDirection == 1) {
	    		try {
					pagefactory.prePage();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    		
	    		setNextPage();
	    		if(onPageChanged!=null){
	    			onPageChanged.onChanged(false);
	    		}
	    	}
		}
		// Distance still needed to bring index 2 back to x 0, consumed frame by frame in moveView.
		int offh=points.get(2);
		if(offh!=0){
			offset=offh*-1;
		}
		moveView();
	}

	int offset = 0;
	/**
	 * Step size of the settle animation in pixels; it grows by 10 each frame and is reset to 90
	 * when the animation ends.
	 */
	int scrollSpeed=90;
	private void moveView(){
		// One animation frame: moves every offset by the current step toward zero, with the last
		// step trimmed to what is left. For an offset of -700 the steps are 90, 100, 110 and so on
		// until the remainder is smaller than the step. The frame then reschedules itself; once
		// offset is zero it resets the speed and returns to REST.
		int j=points.size();
		if (offset != 0) {
			int speed = 0;
			if (offset > 0) {
				speed = scrollSpeed;
			} else {
				speed = scrollSpeed * -1;
			}
			scrollSpeed+=10;
			if (scrollSpeed<1) {
				scrollSpeed=10;
			}
			if (Math.abs(offset) < Math.abs(speed)) {
				speed = offset;
				offset = 0;
			} else {
				offset -= speed;
			}		
			
			for(int i=0;i<j;i++){
				int offh=points.get(i);
				points.set(i,offh+speed);
			}
	    	invalidate();// 重绘屏幕
            // Created lazily on the thread that first animates, which binds it to that thread's
            // Looper.
            if (mAnimationHandler == null) {
            	mAnimationHandler = new FlipAnimationHandler();
            }
            mAnimationHandler.sleep(1);
		} else {
			scrollSpeed=90;
			touchState = TOUCH_STATE_REST;
		}
    }
	
	class FlipAnimationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			moveView();
		}

		public void sleep(long millis) {
			// Drops any pending frame before queueing the next one, so at most one frame message
			// waits at a time.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), millis);
		}
	};
	
	private boolean swapView(int velocityDirection) {
		// Rotates only once the strip has passed the outer bitmap's rest position: for -1,
		// points[0] left of -2*width; for 1, points[4] right of 2*width. The bitmap that wraps
		// around still has its old offset, so it is placed one width beyond its new neighbour,
		// e.g. -2300 moved to the end becomes 1700+1000 = 2700.
		boolean change = false;
		if(velocityDirection == -1){
			Bitmap bitmap=pages.get(0);
			int offx=points.get(0);
			if (offx < bitmap.getWidth()* -1*2) {
				swapViewIndex(velocityDirection);
				bitmap=pages.get(3);
				offx=points.get(3);
				points.set(4, offx+bitmap.getWidth());
				invalidate();
				change = true;
			}
		}else if(velocityDirection == 1){
			Bitmap bitmap=pages.get(4);
			int offx=points.get(4);
			if (offx > bitmap.getWidth()* 2) {
				swapViewIndex(velocityDirection);
				bitmap=pages.get(0);
				offx=points.get(1);
				points.set(0, offx-bitmap.getWidth());
				invalidate();
				change = true;
			}
		
		}
		return change;
	}

	private void swapViewIndex(int velocityDirection) {
		// Moves the same element in both lists so that bitmap and offset stay paired: -1 sends the
		// leftmost to the end, 1 sends the rightmost to the front.
		if(velocityDirection == -1){
			Bitmap b=pages.remove(0);
			pages.add(b);
			int p=points.remove(0);
			points.add(p);
		} else if(velocityDirection == 1){
			Bitmap b=pages.remove(pages.size()-1);
			pages.add(0,b);
			int p=points.remove(points.size()-1);
			points.add(0,p);
		}
	}
	@Override
	public void doOnLongClick(){
		this.doLongClick=true;
		touchState=TOUCH_STATE_REST;
		// Makes onTouchEvent, nextPage and prePage do nothing until lock is cleared again.
		lock=true;
		if(onLongClickListener!=null){
			onLongClickListener.onClick();
		}
	}
	@Override
	public void setNowPos(int pos) {
		// Negative positions are ignored.
		if(pos>-1){
			pagefactory.setPos(pos);
			firstDraw();
			setNextPage();
			invalidate();
		}
	}
	@Override
	public void setOnPageChanged(OnPageChangedListener listener){
		onPageChanged=listener;
	}
	@Override
	public void setFitNowPos(int pos) {
		if(pos>-1){
			pagefactory.setFitPos(pos);
			firstDraw();
			setNextPage();
			invalidate();
		}
	}
	@Override
	protected void loadParameter(){
		PageParameter para=AppSetting.getInstance(context).getPageParameter();
		// backColor stays in the view; saveParameter writes it back into the builder's parameters
		// before storing them.
		backColor=para.getBackColor();
		pagefactory.setParameter(para);
	}
	@Override
	public void setNowPos(double per) {
		// Unlike the int overload, this one has no range check.
		pagefactory.setPos(per);
		firstDraw();
		setNextPage();
		invalidate();
	}
	@Override
	public void saveParameter(){
		PageParameter para=pagefactory.getParameter();
		para.setBackColor(backColor);
		AppSetting.getInstance(context).setPageParameter(para);
		
	}
	@Override
	public void setFontOffsetSize(int offset) {
		// Each layout change redraws all five bitmaps for the current position.
		pagefactory.setFontOffsetSize(offset);
		firstDraw();
		setNextPage();
		invalidate();
	}
	@Override
	public void setLineOffsetSpacing(int offset) {
		pagefactory.setLineOffsetSpacing(offset);
		firstDraw();
		setNextPage();
		invalidate();
	}
	@Override
	public void setTheme(Theme t) {
		if(t!=null){
			backColor=t.getBackColor();
			pagefactory.setTheme(t);
			firstDraw();
			setNextPage();
			invalidate();
		}

	}
	@Override
	public boolean setCharset(String name){

		boolean ret=pagefactory.setCharset(name);
		if(ret){
			this.charsetName=name;
			// Once the builder accepts the charset, the book goes back to position 0 and every
			// page is redrawn.
			pagefactory.setFitPos(0);
			firstDraw();
			setNextPage();
			invalidate();
		}
		return ret;
	}
	@Override
	public void SetCurlSpeed(int curlSpeed) {
		// Rejects values below 1; accepted values are kept in mCurlSpeed.
		if (curlSpeed < 1)
			throw new IllegalArgumentException("curlSpeed must be greated than 0");
		mCurlSpeed = curlSpeed;
	}
	// Takes the view's lock, so a background drawing in progress ends before the bitmaps go.
	@Override
	public synchronized void recycle() {
		if(pages!=null){
			for(Bitmap b:pages){
				if(b!=null){
					// A bitmap that is already recycled is skipped, so a repeated call does not
					// recycle it twice.
					if(!b.isRecycled()){
						b.recycle();
					}
				}
			}
		}

	}
	@Override
	public void restDraw() {
		// Makes createPages build a new PageBuilder and a new set of bitmaps.
		firstOpen=true;
		createPages();
	}

}
