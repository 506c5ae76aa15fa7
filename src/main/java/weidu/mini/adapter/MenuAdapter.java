package weidu.mini.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.Category;

/**
 * 标题下拉菜单：名称，选中的打勾
 */
public class MenuAdapter extends RowAdapter {

	public MenuAdapter(List items, Context context) {
		super(items, context, false, R.layout.menu_item);
	}

	@Override
	void bindRow(View row, Object item) {
		Category c = (Category) item;
		bindText(row, 0, c.getName(), Boolean.TRUE.equals(c.getChecked()));
	}
}
