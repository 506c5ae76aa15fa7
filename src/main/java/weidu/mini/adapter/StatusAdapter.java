/*
 * Shows statuses in status_item rows followed by a trailing more row.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 文字频道(笑话、小说)一页的微博，末尾有"更多"行
 */
public class StatusAdapter extends RowAdapter {

	public StatusAdapter(List statuses, Context context, boolean scroll) {
		super(statuses, context, true);
	}
}
