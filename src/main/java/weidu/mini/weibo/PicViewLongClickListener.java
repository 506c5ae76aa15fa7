/*
 * A long press on the picture starts the save flow through the folder picker, unless the current
 * item's type is "txt".
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 长按图片：保存图片(文字微博没有图片，不处理)
 */
class PicViewLongClickListener implements View.OnLongClickListener {
	private PicViewActivity activity;

	PicViewLongClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public boolean onLongClick(View v) {
		if (activity.type.equals("txt")) {
			// Returning false leaves the long press unconsumed for text items.
			return false;
		}
		PicViewSaveClickListener.chooseFolder(activity);
		return true;
	}
}
