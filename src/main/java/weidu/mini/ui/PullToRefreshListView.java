/*
 * Adds a pull-to-refresh header as list position 0 and keeps it hidden with setSelection(1) until
 * the user drags down from the top. During touch scrolling, onScroll reads the header's on-screen
 * bounds to move refreshState between pull (2) and release (3), flipping the arrow and changing
 * the label. onTouchEvent stretches the header's top padding while in release and, on ACTION_UP,
 * either starts a refresh or hides the header again. Once REFRESHING, pull handling stops until
 * the owner calls onRefreshComplete. The view is its own scroll listener and forwards each
 * callback to any outside listener.
 */
package weidu.mini.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import weidu.mini.com.R;
import weidu.mini.util.DateFormatter;
import weidu.mini.util.NetworkUtil;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	static final int REFRESHING = 4;
	/**
	 * 1 idle, 2 pulled short of the threshold, 3 pulled far enough to release, 4 REFRESHING; the
	 * plain numbers are assigned directly throughout.
	 */
	int refreshState;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	private LayoutInflater inflater_;
	private LinearLayout headerView;
	private TextView statusText, lastUpdatedText;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	/**
	 * headerHeight comes from the manual measure in initHeader, and headerPaddingTop is the
	 * inflated padding that resets restore.
	 */
	private int headerHeight;
	private int headerPaddingTop;
	private OnRefreshListener refreshListener;
	private OnPullChangeListener pullChangeListener;
	private AbsListView.OnScrollListener scrollListener;
	private Date lastUpdated;
	private int scrollState;
	/**
	 * Y of ACTION_DOWN, the origin for the header stretch.
	 */
	private int startY;

	public PullToRefreshListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initHeader(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// The pivot is relative to the arrow itself, so it rotates about its centre. fillAfter
		// keeps the final angle.
		this.flipAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		this.flipAnimation.setInterpolator(new LinearInterpolator());
		this.flipAnimation.setDuration(150L);
		this.flipAnimation.setFillAfter(true);
		this.reverseFlipAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		this.reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		this.reverseFlipAnimation.setDuration(150L);
		this.reverseFlipAnimation.setFillAfter(true);
		this.inflater_ = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.headerView = ((LinearLayout) this.inflater_.inflate(
				R.layout.refresh_header, null));
		this.statusText = ((TextView) this.headerView
				.findViewById(R.id.refresh_text));
		this.arrowImage = ((ImageView) this.headerView
				.findViewById(R.id.refresh_image));
		this.progressBar = ((ProgressBar) this.headerView
				.findViewById(R.id.refresh_progress));
		this.lastUpdatedText = ((TextView) this.headerView
				.findViewById(R.id.refresh_updated_at));
		if (arrowImage != null) {
			arrowImage.setMinimumHeight(50);
		}
		if (this.headerView != null) {
			this.headerView.setOnClickListener(new HeaderClickListener(this));
			this.headerPaddingTop = this.headerView.getPaddingTop();
			// As position 0, the header is hidden whenever setSelection(1) brings the first
			// adapter row to the top.
			addHeaderView(this.headerView);
			View header = this.headerView;
			ViewGroup.LayoutParams layoutParams = header
					.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// The header is measured by hand before any layout so headerHeight is known for the
			// pull thresholds. Height is UNSPECIFIED unless a fixed height is set.
			int widthSpec = getChildMeasureSpec(0, 0, layoutParams.width);
			int height = layoutParams.height;
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			if (height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
			header.measure(widthSpec, heightSpec);
			this.headerHeight = this.headerView.getMeasuredHeight();
		}
		this.refreshState = 1;
		// super is called because this class's own setOnScrollListener only stores an outside
		// listener, which both callbacks then forward to.
		super.setOnScrollListener(this);
	}

	private void resetHeaderPadding() {
		if (this.headerView != null) {
			this.headerView.setPadding(this.headerView.getPaddingLeft(),
					this.headerPaddingTop, this.headerView.getPaddingRight(),
					this.headerView.getPaddingBottom());
		}
	}

	private void resetHeader() {
		// Does nothing when already idle, so repeated calls from onScroll don't keep resetting the
		// views.
		if (this.refreshState != 1) {
			this.refreshState = 1;
			resetHeaderPadding();
			if (this.statusText != null) {
				this.statusText.setText(R.string.refresh_tap_label);
			}
			if (this.arrowImage != null) {
				this.arrowImage.setImageResource(R.drawable.refresh_arrow);
				this.arrowImage.clearAnimation();
				this.arrowImage.setVisibility(View.GONE);
			}
			if (this.progressBar != null)
				this.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets the last-updated text refresh once per touch; cleared after the first update and set
	 * again on ACTION_UP.
	 */
	private boolean needsTimeUpdate = true;

	public final Date getLastUpdated() {
		return lastUpdated;
	}

	public final void setLastUpdated(Date date) {
		this.lastUpdated = date;
	}

	public final void setRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	public final void setPullChangeListener(
			OnPullChangeListener listener) {
		this.pullChangeListener = listener;
	}

	public final void beginRefresh() {
		setFocusable(false);
		requestFocusFromTouch();
		// setSelection(0) brings the header row into view before it switches to the refreshing
		// look.
		setSelection(0);
		setFocusable(true);
		if (this.lastUpdated != null) {
			String elapsed = DateFormatter.format(this.lastUpdated);
			if (this.lastUpdatedText != null) {
				this.lastUpdatedText.setText("\u4e0a\u6b21\u66f4\u65b0\uff1a" + elapsed);
			}
		}
		showRefreshing();
		notifyRefresh();
	}

	public final void showRefreshing() {
		resetHeaderPadding();
		if (this.arrowImage != null) {
			this.arrowImage.setVisibility(View.GONE);
			this.arrowImage.setImageDrawable(null);
		}
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
		if (this.statusText != null) {
			this.statusText.setText(R.string.refresh_refreshing_label);
		}
		// REFRESHING blocks pull handling in onScroll and onTouchEvent until onRefreshComplete resets
		// it.
		this.refreshState = REFRESHING;
	}

	public final void notifyRefresh() {
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh();
		}
	}

	public final void onRefreshComplete() {
		resetHeader();
		// The header is scrolled away with setSelection(1) only when it still reaches into view.
		if ((this.headerView != null) && (this.headerView.getBottom() > 0)) {
			invalidateViews();
			setSelection(1);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The list starts with the header hidden.
		setSelection(1);
	}

	/**
	 * Starts at 1 to match the hidden-header position; the listener hears old and new values only
	 * when they differ.
	 */
	int firstVisibleItem = 1;

	@Override
	public void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalCount) {
		if (this.firstVisibleItem != firstVisible) {
			if (this.pullChangeListener != null) {
				this.pullChangeListener.onFirstVisibleItemChanged(this.firstVisibleItem, firstVisible);
			}
			this.firstVisibleItem = firstVisible;
		}
		// Pull feedback runs only during touch scrolling and never while refreshing.
		if ((this.scrollState == SCROLL_STATE_TOUCH_SCROLL) && (this.refreshState != REFRESHING)) {
			if (firstVisible == 0) {
				if (this.needsTimeUpdate) {
					String elapsed;
					if (lastUpdated != null) {
						elapsed = DateFormatter.format(lastUpdated);
						// A blank result from the formatter falls back to a fixed label.
						if (!elapsed.equals("")) {
							if (lastUpdatedText != null) {
								lastUpdatedText.setText("\u4e0a\u6b21\u66f4\u65b0\uff1a" + elapsed);
							}
						} else if (lastUpdatedText != null) {
							lastUpdatedText.setText("\u4e0a\u6b21\u66f4\u65b0\uff1a1\u79d2\u524d");
						}
					}
					needsTimeUpdate = false;
				}
				arrowImage.setVisibility(View.VISIBLE);
				// Example with headerHeight 80: bottom 60 and top -20 counts as a pull, while
				// bottom 70 or more means release. State 3 also enters this branch, so while still
				// in release nothing is redone and the flip animation isn't restarted on every
				// scroll callback.
				if (((headerView.getBottom() < headerHeight - 10) && (headerView
						.getTop() < 0)) || (refreshState == 3)) {
					if ((headerView.getBottom() < headerHeight - 10)
							&& (refreshState != 2)) {
						if (statusText != null) {
							statusText.setText(R.string.refresh_pull_label);
						}
						// The arrow flips back only when leaving release, not when a pull starts.
						if ((refreshState != 1) && (arrowImage != null)) {
							arrowImage.clearAnimation();
							arrowImage.startAnimation(reverseFlipAnimation);
						}
						refreshState = 2;
					}
				} else {
					refreshState = 3;
					if (statusText != null) {
						statusText.setText(R.string.refresh_release_label);
					}
					if (arrowImage != null) {
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipAnimation);
					}
				}
			} else {
				// Once the header scrolls out of view, any pull is dropped.
				if (arrowImage != null) {
					arrowImage.setVisibility(View.GONE);
				}
				resetHeader();
			}
		} else if ((scrollState == SCROLL_STATE_FLING)
				&& (firstVisible == 0) && (refreshState != REFRESHING)) {
			// A fling never leaves the header showing; it is pushed back out of view.
			setSelection(1);
		}
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisible, visibleCount,
					totalCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int state) {
		// Remembered so that onScroll can tell touch scrolling from flings.
		this.scrollState = state;
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(view,
					state);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			// Releasing at the top refreshes only from the release state and with a network
			// connection; otherwise the header is reset and hidden.
			if ((getFirstVisiblePosition() == 0)
					&& (refreshState != REFRESHING)) {
				boolean network = NetworkUtil
						.isNetworkAvailable(getContext());
				if ((refreshState == 3) && network) {
					setSelection(0);
					refreshState = REFRESHING;
					showRefreshing();
					notifyRefresh();
				} else {
					resetHeader();
					setSelection(1);
				}
			}
			needsTimeUpdate = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int historySize = event.getHistorySize();
			int pointerCount = 1;
			try {
				// getPointerCount is looked up by reflection; when it is absent, the count stays
				// 1.
				Method method = MotionEvent.class.getMethod("getPointerCount");
				pointerCount = ((Integer) method.invoke(event)).intValue();
			} catch (NoSuchMethodException e) {
				pointerCount = 1;
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IllegalAccessException e) {
				System.err.println("unexpected " + e);
			} catch (InvocationTargetException e) {
				System.err.println("unexpected " + e);
			}

			for (int h = 0; h < historySize; h++) {
				for (int p = 0; p < pointerCount; p++) {
					// Padding follows the finger only in the release state. The scrollbar is
					// disabled during the stretch when vertical fading edges are on, and ACTION_UP
					// turns it back on.
					if (refreshState == 3) {
						if (isVerticalFadingEdgeEnabled()) {
							setVerticalScrollBarEnabled(false);
						}
						int historicalY = 0;
						try {
							// The two-argument form reads each pointer's sample; without it, the
							// single-pointer getHistoricalY is used.
							Method getHistoricalY = MotionEvent.class
									.getMethod("getHistoricalY", int.class,
											int.class);
							historicalY = ((Float) getHistoricalY.invoke(
									event, p, h)).intValue();
						} catch (NoSuchMethodException ex1) {
							historicalY = (int) event.getHistoricalY(h);
						} catch (IllegalArgumentException e) {
							throw e;
						} catch (IllegalAccessException e) {
							System.err.println("unexpected " + e);
						} catch (InvocationTargetException e) {
							System.err.println("unexpected " + e);
						}
						// The top padding grows at 1/1.7 of the finger's travel beyond the header
						// height, e.g. startY 100, sample 400 and headerHeight 80 give
						// (400-100-80)/1.7 = 129. The last sample processed sets the final
						// padding.
						int topPadding = (int) ((historicalY - startY - headerHeight) / 1.7);
						if (headerView != null) {
							headerView.setPadding(headerView.getPaddingLeft(),
									topPadding, headerView.getPaddingRight(),
									headerView.getPaddingBottom());
						}
					}
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * @see android.widget.ListView#setAdapter(android.widget.ListAdapter)
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter starts with the header hidden.
		setSelection(1);
	}

	/**
	 * @see android.widget.ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)
	 */
	@Override
	public void setOnScrollListener(
			AbsListView.OnScrollListener listener) {
		// Outside listeners are only stored, because this view must remain the list's installed
		// listener.
		scrollListener = listener;
	}
}
