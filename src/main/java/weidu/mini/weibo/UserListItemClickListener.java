/*
 * Tapping a user row opens that user's profile under "key".
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.User;

/**
 * 点用户打开他的资料；点"更多"行取下一页(游标为 0 时已没有下一页)
 */
class UserListItemClickListener implements AdapterView.OnItemClickListener {
	private UserListActivity activity;

	UserListItemClickListener(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof User) {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			intent.putExtra("key", (User) item);
			activity.startActivity(intent);
		} else if (view.findViewById(weidu.mini.com.R.id.moretxt) != null && activity.cursor != 0) {
			UserListActivity.loadMore(activity, view);
		}
	}
}
