/*
 * Handles the first page of followed users: it hides the loading view and, on success, replaces
 * the activity's users, cursor and adapter.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.adapter.UserAdapter;
import weidu.mini.model.User;

/**
 * 关注的人第一页：记下游标，列出来
 */
class UserSelectLoadCallback implements WeiboService.UsersCallback {
	private UserSelectListActivity activity;

	UserSelectLoadCallback(UserSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		activity.loadingLayout.setVisibility(View.GONE);
		// On failure the list stays without an adapter and the cursor keeps its previous value.
		if (users != null) {
			activity.users = users;
			activity.cursor = nextCursor;
			activity.adapter = new UserAdapter(users, activity);
			activity.listView.setAdapter(activity.adapter);
		}
	}
}
