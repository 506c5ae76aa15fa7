/*
 * Returns "@" plus the tapped user's screen name under "sel" with RESULT_OK, then closes the list.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.User;

/**
 * 选中一个人：把 "@昵称" 作为 "sel" 交回写微博页
 */
class UserSelectItemClickListener implements AdapterView.OnItemClickListener {
	private UserSelectListActivity activity;

	UserSelectItemClickListener(UserSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = (User) parent.getItemAtPosition(position);
		// For example, a screen name of Tom yields "@Tom".
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("sel", "@" + user.getScreenName()));
		activity.finish();
	}
}
