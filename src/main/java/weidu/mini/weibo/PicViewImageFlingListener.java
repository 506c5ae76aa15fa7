/*
 * Turns vertical flings on the image scroll area into next or previous navigation, but only when
 * the scroll view is already at the matching edge; horizontal flings are ignored.
 */
package weidu.mini.weibo;

import weidu.mini.ui.FlingListener;
import weidu.mini.ui.MyScrollView;

/**
 * 图片滚动区上下快滑：已在底部再向上是下一条，已在顶部再向下是上一条
 */
class PicViewImageFlingListener implements FlingListener {
	private PicViewActivity activity;
	private MyScrollView scrollView;

	PicViewImageFlingListener(PicViewActivity activity, MyScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	public void onFling(int velocity, boolean horizontal, boolean leftPageShown) {
		if (horizontal) {
			return;
		}
		// A negative velocity beyond -MIN_VELOCITY is an upward fling; the threshold is shared
		// with PicViewFlingListener.
		if (velocity < -PicViewFlingListener.MIN_VELOCITY && scrollView.isAtBottom()) {
			activity.showNext();
		} else if (velocity > PicViewFlingListener.MIN_VELOCITY && scrollView.isAtTop()) {
			activity.showPrevious();
		}
	}
}
