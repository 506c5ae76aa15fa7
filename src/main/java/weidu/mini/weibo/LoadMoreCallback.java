/*
 * Handles load-more results for three lists. The constructor used decides which activity field is
 * set, and loaded tests comment, then picture, then text. The more row is restored first in every
 * case.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/**
 * "更多"的结果。评论列表把下一批评论加在末尾；图片、文字频道按页翻，新的一页替换列表，
 * 取不到时页码退回。最后把"更多"行还原。
 */
class LoadMoreCallback extends MoreRowCallback implements WeiboService.CommentListCallback, WeiboService.StatusesCallback {
	private CommentListActivity commentList;
	private PicListActivity picList;
	private TxtListActivity txtList;
	private boolean scroll;

	LoadMoreCallback(CommentListActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.commentList = activity;
	}

	LoadMoreCallback(PicListActivity activity, boolean scroll, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.picList = activity;
		this.scroll = scroll;
	}

	LoadMoreCallback(TxtListActivity activity, boolean scroll, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.txtList = activity;
		this.scroll = scroll;
	}

	public void loaded(List list) {
		restoreMoreRow();
		if (commentList != null) {
			if (list != null && commentList.adapter != null) {
				// Comments are appended only when the adapter already exists; otherwise the batch
				// is not shown.
				commentList.adapter.addComments(list, true);
			}
		} else if (picList != null) {
			if (list == null || list.isEmpty()) {
				// Undoes the page++ done before the request, so the page number matches the list
				// on screen; for example, an empty page 3 returns the number to 2.
				picList.page--;
				picList.showToast(list == null ? "加载失败，请稍后再试" : "已经是最后一页了！");
			} else {
				PicListActivity.items = list;
				picList.listView.setLastUpdated(new Date());
				// requestCache is called only after a non-empty picture page has arrived.
				picList.requestCache();
				picList.bindAdapter(scroll);
			}
		} else if (txtList != null) {
			if (list == null || list.isEmpty()) {
				txtList.page--;
				txtList.showToast(list == null ? "加载失败，请稍后再试" : "已经是最后一页了！");
			} else {
				TxtListActivity.items = list;
				// refreshing is set here, as in FirstLoadCallback, before the list is rebound.
				txtList.refreshing = true;
				txtList.listView.setLastUpdated(new Date());
				// scroll comes from whoever created the callback and is passed to bindAdapter
				// unchanged.
				txtList.bindAdapter(scroll);
			}
		}
	}
}
