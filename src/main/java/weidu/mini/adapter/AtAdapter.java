/*
 * Shows statuses in the shared status_item rows. The first constructor adds a trailing more row,
 * and the one taking a byte leaves it out.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 微博列表(首页、提到我的、微博列表页)，末尾有"更多"行。key 为页面的缓存名(uid + 类别)。
 */
public class AtAdapter extends RowAdapter {

	public AtAdapter(List statuses, Context context, String key) {
		super(statuses, context, true);
	}

	//不分页的列表(最新微博)：没有"更多"行
	public AtAdapter(List statuses, Context context, String key, byte b) {
		super(statuses, context, false);
	}

	//append 为 false 时加在最前(新发的微博)
	public void addStatuses(List statuses, boolean append) {
		// The adapter holds the page's own list, so the added statuses also go into that list.
		addItems(statuses, append);
	}
}
