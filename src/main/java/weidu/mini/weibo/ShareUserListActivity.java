/*
 * Lists the recommended users saved as one string in PageStorage. Records are separated by '$',
 * and fields by '#' in the order id, name, icon URL, domain. Parsed users feed a UserAdapter, and
 * listener classes handle back, scroll, click and long-click.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.adapter.UserAdapter;
import weidu.mini.model.User;
import weidu.mini.storage.PageStorage;

public class ShareUserListActivity extends Activity {
	PageStorage cacheStore;
	List users;
	UserAdapter userAdapter;
	private ListView userListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userselectlist);

		users = new ArrayList();
		cacheStore = new PageStorage(this);
		String cacheStr = cacheStore.readString("shareUsers", "users");
		if (!cacheStr.equals("")) {
			String[] userStr = cacheStr.split("\\$");
			for (int i = 0; i < userStr.length; i++) {
				String[] u = userStr[i].split("\\#");
				// Only records with exactly four fields become users. "12#n#i#d" passes, while a
				// record with a missing field is skipped. A non-numeric id throws
				// NumberFormatException from parseLong.
				if (u.length == 4) {
					User user = new User();
					user.setId(Long.parseLong(u[0]));
					user.setName(u[1]);
					user.setIconUrl(u[2]);
					user.setDomain(u[3]);
					user.init();
					users.add(user);
				}
			}

		}

		userListView = ((ListView) findViewById(R.id.list));
		((TextView) findViewById(R.id.label)).setText("用户推荐");
		((Button) findViewById(R.id.backbtn))
				.setOnClickListener(new ShareUserBackClickListener(this));
		// 列表响应
		userListView.setOnScrollListener(new ShareUserScrollListener(this));
		userAdapter = new UserAdapter(users, this);
		userListView.setAdapter(userAdapter);
		userListView.setOnItemClickListener(new ShareUserItemClickListener(this));
		userListView.setOnItemLongClickListener(new ShareUserLongClickListener(this));

	}
}
