/*
 * Keeps one account list per type in PageStorage, under group "accounts" with the type as key; add
 * reads the whole list, changes it and saves it back.
 */
package weidu.mini.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.model.Account;

/**
 * 已登录的帐号，按类型（如 "sina"）保存
 */
public class AccountStore {
	private PageStorage store;

	public AccountStore(Context context){
		store = new PageStorage(context);
	}

	@SuppressWarnings("unchecked")
	public List<Account> getAccounts(String type){
		Object list = store.readObject("accounts", type);
		// Nothing stored gives a new empty list; the cast is unchecked.
		return list == null ? new ArrayList<Account>() : (List<Account>) list;
	}

	//同类型同 uid 的帐号被替换（重新授权时更新令牌），否则加在最后
	public void add(Account account){
		List<Account> list = getAccounts(account.getType());
		int i = 0;
		while (i < list.size() && !list.get(i).getUid().equals(account.getUid())) i++;
		if (i < list.size()){
			account.setId(list.get(i).getId());
			list.set(i, account);
		} else {
			// An id of 0 counts as unset and gets the current time in milliseconds.
			if (account.getId() == 0) account.setId(System.currentTimeMillis());
			list.add(account);
		}
		store.saveObject("accounts", account.getType(), list);
	}
}
