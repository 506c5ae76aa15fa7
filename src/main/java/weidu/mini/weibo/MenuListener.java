package weidu.mini.weibo;

import weidu.mini.ui.CircleMenuListener;

/** 圆形菜单的第 index 项打开对应的标签页：0 首页，1 我的，2 资料，3 广场 */
class MenuListener implements CircleMenuListener {
	private HomeActivity activity;

	MenuListener(HomeActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(int index) {
		activity.switchTab(index, false);
	}
}
