/*
 * Starts image saving by launching FileSaveActivity to pick a folder, using request code 100.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import weidu.mini.explorer.FileSaveActivity;

/**
 * 保存图片：先选保存的文件夹(返回 "path"，请求码 100)
 */
class PicViewSaveClickListener implements View.OnClickListener {
	private PicViewActivity activity;

	PicViewSaveClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		chooseFolder(activity);
	}

	/**
	 * Static, so PicViewLongClickListener can share it; the result goes to whichever activity is
	 * passed in.
	 */
	static void chooseFolder(Activity activity) {
		activity.startActivityForResult(new Intent(activity, FileSaveActivity.class), 100);
	}
}
