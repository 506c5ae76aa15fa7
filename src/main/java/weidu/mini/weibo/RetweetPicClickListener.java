package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

import weidu.mini.model.Status;

/**
 * 点转发原文的图片：看原图，GIF 用网页方式显示
 */
class RetweetPicClickListener implements View.OnClickListener {
	private StatusViewActivity activity;
	private Status status;

	RetweetPicClickListener(StatusViewActivity activity, Status status) {
		this.activity = activity;
		this.status = status;
	}

	public void onClick(View v) {
		String url = status.getImageUrl();
		Intent intent = new Intent(activity, url.toLowerCase().endsWith(".gif") ? ImageWebViewActivity.class : ImageViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
