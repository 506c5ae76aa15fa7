/*
 * Long-pressing a recommended user removes them from the in-memory list, refreshes the adapter,
 * and rewrites the saved $-separated string without that user's record.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.User;

/**
 * 长按把用户移出推荐列表，并从保存的记录("shareUsers"/"users")里删去
 */
class ShareUserLongClickListener implements AdapterView.OnItemLongClickListener {
	private ShareUserListActivity activity;

	ShareUserLongClickListener(ShareUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		User user = (User) parent.getItemAtPosition(position);
		activity.users.remove(user);
		activity.userAdapter.notifyDataSetChanged();
		StringBuilder kept = new StringBuilder();
		// Records that start with the id followed by # are dropped. For example, removing id 5
		// from "5#a#u#d$7#b#v#e" leaves "7#b#v#e"; $ goes only before kept records after the
		// first.
		for (String record : activity.cacheStore.readString("shareUsers", "users").split("\\$")) {
			if (!record.startsWith(user.getId() + "#")) {
				kept.append(kept.length() > 0 ? "$" : "").append(record);
			}
		}
		activity.cacheStore.saveObject("shareUsers", "users", kept.toString());
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
