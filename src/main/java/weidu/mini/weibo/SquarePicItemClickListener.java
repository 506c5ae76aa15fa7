/*
 * Opens the profile of a user tapped in the square's user search results, passing the adapter's
 * User under "key".
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.User;

/**
 * 点搜到的用户打开他的资料
 */
class SquarePicItemClickListener implements AdapterView.OnItemClickListener {
	private SquareActivity activity;

	SquarePicItemClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, UserInfoActivity.class);
		// This is the same "key" extra that the recommended-users list uses for UserInfoActivity.
		intent.putExtra("key", (User) parent.getItemAtPosition(position));
		activity.startActivity(intent);
	}
}
