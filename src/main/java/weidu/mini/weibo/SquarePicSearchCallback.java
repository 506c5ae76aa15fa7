/*
 * Shows the first page of a user search: it hides the loading overlay, then on success keeps the
 * list in items and sets a new UserAdapter on the result list.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.adapter.UserAdapter;
import weidu.mini.model.User;

/**
 * 搜到的用户：列出来
 */
class SquarePicSearchCallback implements WeiboService.UsersCallback {
	private SquareActivity activity;

	SquarePicSearchCallback(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (users != null) {
			activity.items = users;
			activity.userAdapter = new UserAdapter(users, activity);
			activity.listView.setAdapter(activity.userAdapter);
		}
	}
}
