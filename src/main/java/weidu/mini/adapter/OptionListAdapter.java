/*
 * Shows plain strings as menu_item rows with no icon and no check mark.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import weidu.mini.com.R;

/**
 * 文字选项
 */
public class OptionListAdapter extends RowAdapter {

	public OptionListAdapter(List<String> options, Context context) {
		super(options, context, false, R.layout.menu_item);
	}

	@Override
	void bindRow(View row, Object item) {
		bindText(row, 0, (String) item, false);
	}
}
