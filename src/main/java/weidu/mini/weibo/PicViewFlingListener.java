/*
 * Turns vertical flings on the picture page into moves to the next or previous item.
 */
package weidu.mini.weibo;

import weidu.mini.ui.FlingListener;

/**
 * 图片页上下快滑：向上下一条，向下上一条
 */
class PicViewFlingListener implements FlingListener {
	static final int MIN_VELOCITY = 500;
	private PicViewActivity activity;

	PicViewFlingListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onFling(int velocity, boolean horizontal, boolean leftPageShown) {
		// Horizontal flings, and any fling while the left page isn't shown, are ignored.
		if (horizontal || !leftPageShown) {
			return;
		}
		// Speeds within plus or minus 500 do nothing; for example, -800 moves to the next item and
		// 800 to the previous one.
		if (velocity < -MIN_VELOCITY) {
			activity.showNext();
		} else if (velocity > MIN_VELOCITY) {
			activity.showPrevious();
		}
	}
}
