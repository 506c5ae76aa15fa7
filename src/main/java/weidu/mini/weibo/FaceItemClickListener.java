/*
 * Inserts the tapped emoticon's text into the compose field through WriteViewActivity.insertText.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点表情：在光标处插入 "[名字]"
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener {
	private WriteViewActivity activity;

	FaceItemClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is cast to String, so the face grid's adapter must hold strings; 99 is passed
		// to insertText unchanged.
		WriteViewActivity.insertText(activity.editText, (String) parent.getItemAtPosition(position), 99);
	}
}
