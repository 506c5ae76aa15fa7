/*
 * Shows users in status_item rows, and the caller decides whether a more row is added.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 用户列表，showMore 时末尾有"更多"行(关注、粉丝按游标分页)
 */
public class UserListAdapter extends RowAdapter {

	public UserListAdapter(List users, Context context, String key, boolean showMore) {
		super(users, context, showMore);
	}
}
