/*
 * Opens the compose screen with the text prefilled as "@" plus the viewed user's screen name.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * @他/她：写一条以 "@昵称 " 开头的新微博
 */
class AtClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	AtClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WriteViewActivity.class);
		// The trailing space separates the mention from whatever is typed next.
		intent.putExtra("status", "@" + activity.user.getScreenName() + " ");
		activity.startActivity(intent);
	}
}
