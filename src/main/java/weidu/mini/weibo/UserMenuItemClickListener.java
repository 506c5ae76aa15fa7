/*
 * Closes the menu dialog, then acts on the tapped item by its displayed name: "刷新资料" reloads this
 * profile, and the other names open a list activity with a "key" extra.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.MenuOption;

/**
 * 资料页下拉菜单(TabProvider)：刷新资料、我的收藏、热门话题、人气用户、感兴趣的人
 */
class UserMenuItemClickListener implements AdapterView.OnItemClickListener {
	private UserInfoActivity activity;

	UserMenuItemClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.menuDialog.dismiss();
		String name = ((MenuOption) parent.getItemAtPosition(position)).getName();
		Intent intent = null;
		// Matching uses the displayed names, so a menu entry whose text differs from these strings
		// does nothing.
		if (name.equals("刷新资料")) {
			activity.loadUser(activity.userId);
		} else if (name.equals("我的收藏")) {
			intent = new Intent(activity, StatusPageActivity.class).putExtra("key", "fav");
		} else if (name.equals("热门话题")) {
			intent = new Intent(activity, TrendsListActivity.class).putExtra("key", "week");
		} else if (name.equals("人气用户")) {
			intent = new Intent(activity, UserListActivity.class).putExtra("key", "pop");
		} else if (name.equals("感兴趣的人")) {
			intent = new Intent(activity, UserListActivity.class).putExtra("key", "sug");
		}
		// Refresh leaves intent null, so no activity is started for it.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
