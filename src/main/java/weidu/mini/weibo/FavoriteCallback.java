/*
 * Handles the result of a favourite request, where a null status means failure.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.com.R;
import weidu.mini.model.Status;

/**
 * 收藏的结果：成功时按钮变为"删除收藏"
 */
class FavoriteCallback implements WeiboService.StatusCallback {
	private StatusViewActivity activity;
	private View button;

	FavoriteCallback(StatusViewActivity activity, View button) {
		this.activity = activity;
		this.button = button;
	}

	public void loaded(Status status) {
		// The button is re-enabled on both outcomes, so it can be tapped again after a failure.
		button.setEnabled(true);
		if (status == null) {
			StatusViewActivity.showToast(activity, "收藏失败");
			return;
		}
		// Setting isFavorite makes FavDeleteClickListener offer removal on the next tap.
		activity.isFavorite = true;
		button.setBackgroundResource(R.drawable.fav_del);
		StatusViewActivity.showToast(activity, "收藏成功");
	}
}
