/*
 * Adds the shown user's record to the saved recommended-users string, then opens the compose
 * screen prefilled with text that mentions that user.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

import weidu.mini.model.User;
import weidu.mini.storage.PageStorage;

/**
 * 推荐这个用户：记入推荐用户列表("shareUsers"/"users"，记录以 $ 分隔，
 * 字段 id#昵称#头像#个性域名，没有域名时用 id)，再写一条推荐他的新微博
 */
class ShareClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	ShareClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		User user = activity.user;
		PageStorage store = new PageStorage(activity);
		String users = store.readString("shareUsers", "users");
		String record = user.getId() + "#" + user.getScreenName() + "#" + user.getProfileImageUrl() + "#"
				+ (user.getDomain().equals("") ? user.getId() + "" : user.getDomain());
		// Wrapping both sides in $ lets the "$id#" test also match the first and last records. For
		// example, "5#a#u#d" becomes "$5#a#u#d$", which contains "$5#", so user 5 is not added
		// twice.
		if (!("$" + users + "$").contains("$" + user.getId() + "#")) {
			// An empty store gets the bare record, so the string never starts with $.
			store.saveObject("shareUsers", "users", users.equals("") ? record : users + "$" + record);
		}
		Intent intent = new Intent(activity, WriteViewActivity.class);
		intent.putExtra("status", "推荐用户 @" + user.getScreenName() + " ");
		activity.startActivity(intent);
	}
}
