package weidu.mini.weibo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.model.User;

/**
 * 关注的人下一页：加在末尾，记下新游标
 */
class UserSelectMoreCallback implements WeiboService.UsersCallback {
	private UserSelectListActivity activity;
	private TextView moreText;
	private LinearLayout moreLoading;

	UserSelectMoreCallback(UserSelectListActivity activity, TextView moreText, LinearLayout moreLoading) {
		this.activity = activity;
		this.moreText = moreText;
		this.moreLoading = moreLoading;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
		}
		if (moreLoading != null) {
			moreLoading.setVisibility(View.GONE);
		}
		if (users != null) {
			activity.cursor = nextCursor;
			activity.adapter.addItems(users, true);
		}
	}
}
