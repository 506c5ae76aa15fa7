/*
 * Fills channel cells in category_item with the category's drawable resource as icon and its name
 * as label. No more row is added, so every position is a category.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.Category;

/**
 * 广场频道格子：图标和名称
 */
public class CategoryAdapter extends RowAdapter {

	public CategoryAdapter(List<Category> items, Context context) {
		super(items, context, false, R.layout.category_item);
	}

	@Override
	void bindRow(View row, Object item) {
		// Rows are only ever category_item views here, so both lookups are expected to find their
		// views.
		Category c = (Category) item;
		((ImageView) row.findViewById(R.id.icon)).setImageResource(c.getIcon());
		((TextView) row.findViewById(R.id.name)).setText(c.getName());
	}
}
