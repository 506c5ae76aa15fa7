package weidu.mini.weibo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Status;

/** 更早的提到我的接在末尾，"更多"行复原 */
class SelfMoreAtCallback implements WeiboService.StatusesCallback {
	private SelfActivity activity;
	private TextView moreText;
	private LinearLayout moreLoading;

	SelfMoreAtCallback(SelfActivity activity, TextView moreText, LinearLayout moreLoading) {
		this.activity = activity;
		this.moreText = moreText;
		this.moreLoading = moreLoading;
	}

	public void loaded(List<Status> list) {
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
		}
		if (moreLoading != null) {
			moreLoading.setVisibility(View.GONE);
		}
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.atAdapter.addStatuses(list, true);
		activity.markAtDirty();
	}
}
