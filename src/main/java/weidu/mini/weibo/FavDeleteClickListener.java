/*
 * Toggles the favourite state. When isFavorite is set, it asks for confirmation before removing;
 * otherwise it adds the favourite as FavClickListener does.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 从收藏进来时：已收藏的确认后删除收藏，否则收藏
 */
class FavDeleteClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	FavDeleteClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.isFavorite) {
			StatusViewActivity.showDeleteFavoriteDialog(activity, v);
		} else {
			StatusViewActivity.addFavorite(activity, v);
		}
	}
}
