/*
 * Shows topics as menu_item rows with no icon or check mark.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.Trend;

/**
 * 话题列表，每行 "#话题#"
 */
public class TrendsAdapter extends RowAdapter {

	public TrendsAdapter(List trends, Context context) {
		super(trends, context, false, R.layout.menu_item);
	}

	@Override
	void bindRow(View row, Object item) {
		// Example: a trend named "abc" is shown as "#abc#".
		bindText(row, 0, "#" + ((Trend) item).getName() + "#", false);
	}
}
