/*
 * Shows menu entries as menu_item rows that each carry an icon resource and a title, with no check
 * mark and no more row.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.MenuItem;

/**
 * 图标加标题的菜单
 */
public class MenuAdapter2 extends RowAdapter {

	public MenuAdapter2(List<MenuItem> items, Context context) {
		super(items, context, false, R.layout.menu_item);
	}

	@Override
	void bindRow(View row, Object item) {
		MenuItem m = (MenuItem) item;
		// An icon of 0 hides the icon view. Any other value is set as the image resource.
		bindText(row, m.getIcon(), m.getTitle(), false);
	}
}
