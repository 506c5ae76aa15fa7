/*
 * Favourites the shown status through StatusViewActivity.addFavorite and passes the tapped button
 * along.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 收藏本条微博
 */
class FavClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	FavClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		StatusViewActivity.addFavorite(activity, v);
	}
}
