/*
 * Switches between the status body and the comment list, and updates the arrow and the button text
 * to match.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weidu.mini.com.R;
import weidu.mini.model.Status;

/**
 * 折叠栏：展开时列出评论(第一次展开时加载)，收起时回到微博内容
 */
class FoldLayoutClickListener implements View.OnClickListener {
	private StatusViewActivity activity;
	private ImageView foldImage;
	private TextView foldButton;

	FoldLayoutClickListener(StatusViewActivity activity, ImageView foldImage, Status status, TextView foldButton) {
		this.activity = activity;
		this.foldImage = foldImage;
		this.foldButton = foldButton;
	}

	public void onClick(View v) {
		// Opening is derived from the list's current visibility, so each click flips the state:
		// GONE or INVISIBLE opens it, and VISIBLE closes it.
		boolean open = activity.listLayout.getVisibility() != View.VISIBLE;
		activity.listLayout.setVisibility(open ? View.VISIBLE : View.GONE);
		activity.viewLayout.setVisibility(open ? View.GONE : View.VISIBLE);
		foldImage.setImageResource(open ? R.drawable.arrow_up : R.drawable.arrow_down);
		foldButton.setText(open ? "收起" : "展开");
		// Comments load only when opening while statusStore is still null, so once it is set,
		// opening again does not request them.
		if (open && activity.statusStore == null) {
			StatusViewActivity.loadComments(activity);
		}
	}
}
