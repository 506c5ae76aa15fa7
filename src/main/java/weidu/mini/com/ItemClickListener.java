/*
 * Handles taps on the add-book menu. Positions 0 to 3 open their screen directly. Any other
 * position needs a signed-in sina account: its credentials are installed in WeiboService, the
 * channel account is looked up by the tapped title, and its list opens only when the lookup
 * callback succeeds.
 */
package weidu.mini.com;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import weidu.mini.explorer.ExplorerActivity;
import weidu.mini.model.Account;
import weidu.mini.model.User;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.shupeng.BookRoomActivity;
import weidu.mini.shupeng.SearchHomeActivity;
import weidu.mini.storage.AccountStore;
import weidu.mini.weibo.PicListActivity;
import weidu.mini.weibo.TxtListActivity;
import weidu.mini.weibo.WebViewActivity;
import weidu.mini.weibo.WeiboService;

/**
 * 添加书籍菜单，按加入的顺序：0 本机书籍，1 已下载的书籍，2 在线找书，3 新浪微博(登录)，
 * 4-7 图片频道，8-9 笑话、小说频道。都以请求 100 打开，交回的帐号或书由 onActivityResult 接收。
 * 频道是同名的微博帐号：用已登录的新浪帐号的令牌，按昵称取到它的 uid，建成一本"书"放进
 * pendingBook，再打开它的列表。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private AddBookActivity activity;

	ItemClickListener(AddBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Positions 0 to 3 map to fixed screens. Any later position gives null and takes the
		// channel path below.
		Class<?> screen = position == 0 ? ExplorerActivity.class : position == 1 ? BookRoomActivity.class
				: position == 2 ? SearchHomeActivity.class : position == 3 ? WebViewActivity.class : null;
		if (screen != null) {
			Intent intent = new Intent(activity, screen);
			intent.putExtra("from", "WeiduActivity");
			activity.startActivityForResult(intent, 100);
			return;
		}
		// Only the first stored sina account is used to authorise channel lookups.
		List<Account> accounts = new AccountStore(activity).getAccounts("sina");
		if (accounts.isEmpty()) {
			AddBookActivity.showToast(activity, "请先登录新浪微博");
			return;
		}
		final Account sina = accounts.get(0);
		// The title of the tapped menu entry is the screen name that is looked up.
		final String name = ((weidu.mini.model.MenuItem) parent.getItemAtPosition(position)).getTitle();
		// The request must be set before getInstance is used, so that the lookup runs with this
		// account's token.
		WeiboService.setRequest(new ApiRequest(sina.getToken(), sina.getTokenSecret(), Long.valueOf(sina.getUid())));
		WeiboService.getInstance().fetchUserByName(name, new WeiboService.UserCallback() {
			public void loaded(User owner) {
				// A null owner means the lookup failed, and no book is built.
				if (owner == null) {
					AddBookActivity.showToast(activity, "频道加载失败");
					return;
				}
				Account book = new Account();
				book.setId(owner.getId());
				book.setName(name);
				book.setToken(sina.getToken());
				book.setTokenSecret(sina.getTokenSecret());
				book.setUid(sina.getUid());
				// id and ownerId identify the channel account, while uid and the tokens stay the
				// signed-in user's, so later reads of the channel use the user's credentials.
				book.setOwnerId(owner.getId() + "");
				// The book is kept in this static field as well as sent in the intent.
				AddBookActivity.pendingBook = book;
				// Example: position 6 opens PicListActivity and position 9 opens TxtListActivity.
				Intent intent = new Intent(activity, position < 8 ? PicListActivity.class : TxtListActivity.class);
				intent.putExtra("book", book);
				activity.startActivityForResult(intent, 100);
			}
		});
	}
}
