/*
 * Picks another stored account to send the post with. The request in use before the first switch
 * is kept in the activity's draft field so it can be put back later, and the chosen account's
 * token, secret and uid become the WeiboService request.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Account;
import weidu.mini.oauth.ApiRequest;

/**
 * 换一个帐号发送；原帐号记在 draft，关闭时恢复
 */
class AtAccountItemClickListener implements AdapterView.OnItemClickListener {
	private WriteViewActivity activity;

	AtAccountItemClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Account account = (Account) parent.getItemAtPosition(position);
		// Saved only on the first switch, so after several switches draft still holds the original
		// request.
		if (activity.draft == null) {
			activity.draft = WeiboService.getRequest();
		}
		// Long.valueOf throws NumberFormatException if the stored uid is not numeric.
		WeiboService.setRequest(new ApiRequest(account.getToken(), account.getTokenSecret(), Long.valueOf(account.getUid())));
		activity.dialog.dismiss();
		WriteViewActivity.showToast(activity, "用 " + account.getName() + " 发送");
	}
}
