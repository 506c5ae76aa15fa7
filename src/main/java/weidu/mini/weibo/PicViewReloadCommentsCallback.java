/*
 * Pull-to-refresh form of PicViewCommentsCallback: it collapses the refresh header, then lets the
 * parent apply the comments.
 */
package weidu.mini.weibo;

import java.util.List;

import weidu.mini.model.CommentInfo;

/**
 * 下拉刷新评论的结果：换掉评论，收起刷新头
 */
class PicViewReloadCommentsCallback extends PicViewCommentsCallback {
	PicViewReloadCommentsCallback(PicViewActivity activity) {
		super(activity);
	}

	@Override
	public void loaded(List<CommentInfo> comments) {
		// This is called before the parent handles the list, whatever value the list has.
		activity.commentListView.onRefreshComplete();
		super.loaded(comments);
	}
}
