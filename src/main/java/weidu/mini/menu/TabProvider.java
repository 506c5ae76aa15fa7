/*
 * Builds a fresh list of unchecked menu options each call; any set other than 0 gets the
 * three-item list.
 */
package weidu.mini.menu;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.model.MenuOption;

/**
 * 个人资料页标题的下拉菜单。按加入顺序：
 * 0 自己：刷新资料、我的收藏、热门话题、人气用户、感兴趣的人；
 * 1 别人：刷新资料、热门话题、人气用户。
 */
public class TabProvider {

	public List<MenuOption> getItems(int set){
		String[] names = set == 0
				? new String[] { "刷新资料", "我的收藏", "热门话题", "人气用户", "感兴趣的人" }
				: new String[] { "刷新资料", "热门话题", "人气用户" };
		List<MenuOption> list = new ArrayList<MenuOption>();
		for (String name : names){
			MenuOption option = new MenuOption();
			option.setName(name);
			option.setChecked(false);
			list.add(option);
		}
		return list;
	}
}
