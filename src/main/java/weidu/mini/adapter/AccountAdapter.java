/*
 * Lists accounts in single-line menu_item rows, showing each account's name with no icon and no
 * check mark, and adds no trailing more row.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.Account;

/**
 * 账号列表：账号名
 */
public class AccountAdapter extends RowAdapter {

	public AccountAdapter(List accounts, Context context) {
		super(accounts, context, false, R.layout.menu_item);
	}

	@Override
	void bindRow(View row, Object item) {
		bindText(row, 0, ((Account) item).getName(), false);
	}
}
