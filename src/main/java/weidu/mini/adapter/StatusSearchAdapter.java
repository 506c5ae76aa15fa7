/*
 * Shows search results in status_item rows with a trailing more row.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 广场搜索到的微博，末尾有"更多"行
 */
public class StatusSearchAdapter extends RowAdapter {

	public StatusSearchAdapter(List statuses, Context context) {
		super(statuses, context, true);
	}
}
