package weidu.mini.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.MenuOption;

/**
 * 选项菜单：名称，选中的打勾
 */
public class MenuOptionAdapter extends RowAdapter {

	public MenuOptionAdapter(List<MenuOption> options, Context context) {
		super(options, context, false, R.layout.menu_item);
	}

	@Override
	void bindRow(View row, Object item) {
		MenuOption o = (MenuOption) item;
		bindText(row, 0, o.getName(), o.isChecked());
	}
}
