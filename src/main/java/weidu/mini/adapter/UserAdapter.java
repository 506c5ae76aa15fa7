/*
 * Shows users in status_item rows with no more row.
 */
package weidu.mini.adapter;

import android.content.Context;

import java.util.List;

/**
 * 用户列表：头像、昵称、简介
 */
public class UserAdapter extends RowAdapter {

	public UserAdapter(List users, Context context) {
		super(users, context, false);
	}
}
