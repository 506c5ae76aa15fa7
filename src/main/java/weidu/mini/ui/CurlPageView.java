/*
 * Shows a text book page by page and turns pages with a curl. A press creates a
 * ClippingPathHorizontal, whose points split the view into the flat foreground, the revealed
 * background region and the curled back face; onDraw paints these from two full-view bitmaps.
 * Moves reshape the curl, and on release FlipAnimationHandler steps it every mUpdateRate ms until
 * the clip reports the end. At the end the PageBuilder turns the page if the clip says so, both
 * bitmaps are redrawn and the listener is told. While bFlipping or lock is set, touches and
 * programmatic turns are ignored.
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.IOException;

import weidu.mini.config.AppSetting;
import weidu.mini.pojo.Theme;
import weidu.mini.txt.PageBuilder;

/**
 * 卷页翻书: 按在右半边向前翻, 左半边向后翻, 曲线由 ClippingPathHorizontal 算出。
 * mForeground 是卷起的那页, mBackground 是它下面露出的那页; 平时分别是当前页和下一页。
 */
public class CurlPageView extends PageView {
	/**
	 * Step size handed to the clip on each animation step; SetCurlSpeed accepts only values of 1
	 * and up.
	 */
	private int mCurlSpeed = 60;
	/**
	 * Delay in milliseconds between animation steps, about 30 steps per second.
	 */
	private int mUpdateRate = 33;
	// 每次按下新建, 上一次的翻页方向不会留下来
	private ClippingPath mClip;
	/**
	 * Accumulated curl offset: each move subtracts the finger's delta, so it is the negated finger
	 * travel since the press, as capped by the clip.
	 */
	private Vector2D mMovement;
	private Vector2D mDown;
	/**
	 * Finger position at the previous move, used to get the per-event delta.
	 */
	private Vector2D mOldFinger;
	/**
	 * True from release until the animation ends; touches and nextPage/prePage calls are dropped
	 * meanwhile.
	 */
	private boolean bFlipping = false;
	/**
	 * Full-view bitmap of the page shown flat; onDraw paints it first.
	 */
	private Bitmap mForeground;
	/**
	 * Full-view bitmap of the page revealed under the curl, normally the next page.
	 */
	private Bitmap mBackground;
	/**
	 * Fill colour of the curled page's back, kept here and copied into the saved parameters.
	 */
	private int backColor;
	private Paint mCurlPaint;
	private Paint mEdgePaint;
	/**
	 * Built with the default Handler constructor, so animation steps run on the thread that
	 * constructed the view.
	 */
	private FlipAnimationHandler mAnimationHandler = new FlipAnimationHandler();
	private OnPageChangedListener onPageChanged;

	public CurlPageView(Context context) {
		super(context);
		init();
	}

	public CurlPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Sets a 30 px slop and a long-press runnable that onTouchEvent posts on press;
	 * performLongClick reaches doOnLongClick through the listener set here.
	 */
	private void init() {
		TOUCH_SLOP = 30;
		mLongPressRunnable = new Runnable() {
			public void run() {
				performLongClick();
			}
		};
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				doOnLongClick();
				return false;
			}
		});
		mCurlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mEdgePaint.setStyle(Paint.Style.STROKE);
		mEdgePaint.setColor(0x66000000);
	}

	@Override
	protected void createPages() {
		// firstOpen starts false, so nothing is built until restDraw sets it; if the view has no
		// size yet, onSizeChanged builds once width and height are known.
		if (firstOpen && width > 0 && height > 0) {
			firstOpen = false;
			pagefactory = new PageBuilder(context, width, height);
			loadParameter();
			// A null or empty charset leaves the builder's own choice.
			if (charsetName != null && !charsetName.equals("")) {
				pagefactory.setCharset(charsetName);
			}
			pagefactory.setTitle(bookName);
			mForeground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// An IOException is only printed; the pages are still drawn from whatever the builder
			// holds.
			try {
				pagefactory.openbook(path, beginPos, endPos);
			} catch (IOException e) {
				e.printStackTrace();
			}
			drawPages();
		}
	}

	// 放下卷页, 画好当前页和下一页
	private void drawPages() {
		// Dropping the clip makes onDraw show the flat foreground only.
		mClip = null;
		pagefactory.onDraw(new Canvas(mForeground));
		pagefactory.onDraw(new Canvas(mBackground), pagefactory.getNextPage());
		invalidate();
	}

	// 向后翻: 前一页卷着盖上来, 当前页在下面
	void previousView() {
		// On the first page both bitmaps are left unchanged.
		if (!pagefactory.isfirstPage()) {
			pagefactory.onDraw(new Canvas(mBackground));
			pagefactory.onDraw(new Canvas(mForeground), pagefactory.getPrePage());
		}
	}

	boolean IsCurlModeDynamic() {
		return true;
	}

	private void doCurl() {
		mClip.doDynamicCurl(mMovement);
	}

	// 首页不能向后翻, 末页不能向前翻
	private boolean startCurl(Vector2D down) {
		mClip = new ClippingPathHorizontal(this);
		// A refused press clears mClip, so the following moves and release are ignored, and false
		// tells nextPage/prePage not to animate.
		if (mClip.isClickRight(down) ? pagefactory.islastPage() : pagefactory.isfirstPage()) {
			mClip = null;
			return false;
		}
		mClip.ResetClipEdge();
		mDown = down;
		mOldFinger = down;
		// Movement starts at zero; the down event and a first doCurl shape the curl before any
		// move.
		mMovement = new Vector2D(0, 0);
		mClip.onTouchEventActionDown(down, down, mMovement);
		doCurl();
		invalidate();
		return true;
	}

	/**
	 * One animation step: the clip advances by mCurlSpeed and reshapes. At the end the builder
	 * turns forward if the clip ended to the right, back if to the left, or stays put otherwise;
	 * drawPages then drops the clip and redraws both bitmaps, and only an actual turn notifies the
	 * listener, with true for forward. Otherwise the next step is queued mUpdateRate ms later.
	 */
	private void FlipAnimationStep() {
		mClip.FlipAnimationStep(mCurlSpeed, mMovement);
		doCurl();
		if (mClip.FlipAnimationStepEnd()) {
			bFlipping = false;
			boolean next = mClip.isToRight();
			boolean pre = mClip.isToLeft();
			try {
				if (next) {
					pagefactory.nextPage();
				} else if (pre) {
					pagefactory.prePage();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			drawPages();
			// The listener runs after the builder has moved, so reading the position there gives
			// the new page.
			if ((next || pre) && onPageChanged != null) {
				onPageChanged.onChanged(next);
			}
		} else {
			mAnimationHandler.sleep(mUpdateRate);
		}
		invalidate();
	}

	class FlipAnimationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			FlipAnimationStep();
		}

		public void sleep(long millis) {
			// Removing a pending step first keeps at most one step queued.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), millis);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Ignored events still return true, so the gesture stays with this view.
		if (lock || bFlipping || pagefactory == null) {
			return true;
		}
		Vector2D finger = new Vector2D(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false;
			// The long press fires unless a move past the slop or the release cancels it.
			postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
			startCurl(finger);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mClip == null) {
				break;
			}
			// 30 像素内的移动不卷页, 也不取消长按
			if (!isMoved) {
				if (Math.abs(finger.x - mDown.x) <= TOUCH_SLOP && Math.abs(finger.y - mDown.y) <= TOUCH_SLOP) {
					break;
				}
				// Once past the slop, later moves curl without the check.
				isMoved = true;
				removeCallbacks(mLongPressRunnable);
			}
			// Example: the finger goes from x 500 to 480, so mMovement.x grows by 20.
			mMovement.x -= finger.x - mOldFinger.x;
			mMovement.y -= finger.y - mOldFinger.y;
			mClip.onTouchEventActionMove(mDown, finger, mMovement);
			// The clip may limit the movement; later deltas add to the capped value.
			mMovement = mClip.CapMovement(mMovement, true);
			doCurl();
			mOldFinger = finger;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			removeCallbacks(mLongPressRunnable);
			if (mClip != null) {
				// Even a release with no movement animates; the clip's end state decides whether
				// the page turns.
				bFlipping = true;
				FlipAnimationStep();
			}
			break;
		}
		return true;
	}

	/**
	 * Closed polygon through the given points in order; at least one point is needed.
	 */
	private static Path path(Vector2D... ps) {
		Path p = new Path();
		p.moveTo(ps[0].x, ps[0].y);
		for (int i = 1; i < ps.length; i++) {
			p.lineTo(ps[i].x, ps[i].y);
		}
		p.close();
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mForeground == null || mForeground.isRecycled()) {
			return;
		}
		canvas.drawBitmap(mForeground, 0, 0, null);
		if (mClip != null) {
			// 卷起后露出的那页
			canvas.save();
			canvas.clipPath(path(mClip.mA, mClip.mB, mClip.mC, mClip.mD));
			canvas.drawBitmap(mBackground, 0, 0, null);
			canvas.restore();
			// 卷起页的背面
			Path back = path(mClip.mA, new Vector2D(mClip.mD.x, Math.max(0, mClip.mD.y)), mClip.mE, mClip.mF);
			mCurlPaint.setColor(backColor);
			canvas.drawPath(back, mCurlPaint);
			canvas.drawPath(back, mEdgePaint);
		}
	}

	@Override
	public String readSentence() {
		return pagefactory.readSentence();
	}

	@Override
	public void nextPage() {
		// Acts as a press one pixel inside the bottom-right corner and releases at once; on the
		// last page startCurl refuses and nothing happens.
		if (!lock && !bFlipping && pagefactory != null && startCurl(new Vector2D(width - 1, height - 1))) {
			bFlipping = true;
			FlipAnimationStep();
		}
	}

	@Override
	public void prePage() {
		// Same as nextPage but from the bottom-left corner, so it turns back.
		if (!lock && !bFlipping && pagefactory != null && startCurl(new Vector2D(1, height - 1))) {
			bFlipping = true;
			FlipAnimationStep();
		}
	}

	@Override
	public void doOnLongClick() {
		// 锁住时不翻页, 菜单关闭时解锁
		doLongClick = true;
		lock = true;
		// Redraws to drop the curl left by the press that triggered the long click; skipped
		// mid-animation so the running flip keeps its clip.
		if (!bFlipping && pagefactory != null) {
			drawPages();
		}
		if (onLongClickListener != null) {
			onLongClickListener.onClick();
		}
	}

	@Override
	public void setNowPos(int pos) {
		// Negative positions are ignored; like the other setters here, this needs the builder made
		// by createPages.
		if (pos > -1) {
			pagefactory.setPos(pos);
			drawPages();
		}
	}

	@Override
	public void setNowPos(double per) {
		pagefactory.setPos(per);
		drawPages();
	}

	@Override
	public void setFitNowPos(int pos) {
		if (pos > -1) {
			pagefactory.setFitPos(pos);
			drawPages();
		}
	}

	@Override
	public void setOnPageChanged(OnPageChangedListener listener) {
		onPageChanged = listener;
	}

	@Override
	protected void loadParameter() {
		// backColor is copied out here and written back by saveParameter, so setTheme changes
		// survive a save.
		PageParameter para = AppSetting.getInstance(context).getPageParameter();
		backColor = para.getBackColor();
		pagefactory.setParameter(para);
	}

	@Override
	public void saveParameter() {
		PageParameter para = pagefactory.getParameter();
		para.setBackColor(backColor);
		AppSetting.getInstance(context).setPageParameter(para);
	}

	@Override
	public void setFontOffsetSize(int offset) {
		pagefactory.setFontOffsetSize(offset);
		drawPages();
	}

	@Override
	public void setLineOffsetSpacing(int offset) {
		pagefactory.setLineOffsetSpacing(offset);
		drawPages();
	}

	@Override
	public void setTheme(Theme t) {
		// A null theme changes nothing.
		if (t != null) {
			backColor = t.getBackColor();
			pagefactory.setTheme(t);
			drawPages();
		}
	}

	@Override
	public boolean setCharset(String name) {
		// On success the name is remembered so a later restDraw opens with it, and reading jumps
		// to position 0.
		boolean ret = pagefactory.setCharset(name);
		if (ret) {
			charsetName = name;
			pagefactory.setFitPos(0);
			drawPages();
		}
		return ret;
	}

	@Override
	public void SetCurlSpeed(int curlSpeed) {
		if (curlSpeed < 1)
			throw new IllegalArgumentException("curlSpeed must be greated than 0");
		mCurlSpeed = curlSpeed;
	}

	@Override
	public void recycle() {
		// Cancels a queued animation step first so none runs against recycled bitmaps; onDraw also
		// skips a recycled foreground.
		mAnimationHandler.removeMessages(0);
		// Both bitmaps are created together, so checking one covers the other.
		if (mForeground != null) {
			mForeground.recycle();
			mBackground.recycle();
		}
	}

	@Override
	public void restDraw() {
		// Forces createPages to rebuild the builder and both bitmaps.
		firstOpen = true;
		createPages();
	}
}
