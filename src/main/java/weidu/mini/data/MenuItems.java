/*
 * Builds the four title-menu categories in a fixed order, with only the first one checked. Each
 * instance has its own list and its own Category objects.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.model.Category;

/**
 * 首页标题的切换菜单。按加入顺序：0 我的首页(当前，打勾)，1 最新微博，2 热门话题，3 我的收藏。
 */
public class MenuItems {
	private List<Category> items;

	public MenuItems(){
		items = new ArrayList<Category>();
		String[] names = { "我的首页", "最新微博", "热门话题", "我的收藏" };
		for (int i = 0; i < names.length; i++){
			Category item = new Category();
			item.setName(names[i]);
			// Only index 0 is TRUE and the others are FALSE, never null. MenuAdapter draws its
			// check mark from this value.
			item.setChecked(Boolean.valueOf(i == 0));
			items.add(item);
		}
	}

	public List<Category> getItems(){
		return items;
	}
}
