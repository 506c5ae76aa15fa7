/*
 * Looks up a tapped channel's name as a user through the API. It then builds a Book with that
 * user's id plus the current session's token, secret and user id, and opens it as a picture or
 * text list.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Book;
import weidu.mini.model.Category;
import weidu.mini.model.User;
import weidu.mini.oauth.ApiRequest;

/**
 * 点频道：频道是同名的微博帐号，先按昵称取到它的 uid，再用当前帐号的令牌打开——
 * 前四个(图片)是图片列表，后两个(小说、笑话)是文字列表
 */
class SquareCategoryClickListener implements AdapterView.OnItemClickListener {
	private SquareActivity activity;

	SquareCategoryClickListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final String name = ((Category) parent.getItemAtPosition(position)).getName();
		// The overlay is shown before the request and hidden first thing in the callback, whatever
		// the result; a null owner stops there.
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.api.fetchUserByName(name, new WeiboService.UserCallback() {
			public void loaded(User owner) {
				activity.loadingLayout.setVisibility(View.GONE);
				if (owner == null) {
					return;
				}
				ApiRequest session = WeiboService.getSession();
				Book book = new Book();
				book.setId(owner.getId());
				book.setName(name);
				book.setToken(session.getToken());
				book.setTokenSecret(session.getTokenSecret());
				book.setUid(session.getUserId() + "");
				book.setOwnerId(owner.getId() + "");
				// Grid positions 0 to 3 open the picture list, and every later position opens the
				// text list.
				if (position < 4) {
					SquareActivity.openPicList(activity, book);
				} else {
					SquareActivity.openTxtList(activity, book);
				}
			}
		});
	}
}
