/*
 * One callback type serves four screens: each constructor sets exactly one activity field, and
 * each loaded overload acts on whichever field is set. A null list or status means the fetch
 * failed.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/**
 * 刷新的结果，按所在页面处理：评论列表下拉刷新、微博详细页重取计数、
 * 图片频道第一次加载、文字频道下拉刷新。失败时结果为 null。
 */
class RefreshCallback implements WeiboService.CommentListCallback, WeiboService.StatusesCallback, WeiboService.StatusCallback {
	/**
	 * Exactly one of these four fields is non-null in any instance.
	 */
	private CommentListActivity commentList;
	private StatusViewActivity statusView;
	private PicListActivity picList;
	private TxtListActivity txtList;

	RefreshCallback(CommentListActivity activity) {
		this.commentList = activity;
	}

	RefreshCallback(StatusViewActivity activity) {
		this.statusView = activity;
	}

	RefreshCallback(PicListActivity activity) {
		this.picList = activity;
	}

	RefreshCallback(TxtListActivity activity) {
		this.txtList = activity;
	}

	//评论或微博列表
	public void loaded(List list) {
		// Checks commentList, picList and txtList in turn; an instance built for
		// StatusViewActivity does nothing here.
		if (commentList != null) {
			commentList.listView.onRefreshComplete();
			if (list != null) {
				commentList.comments = list;
				CommentListActivity.bindAdapter(commentList);
				commentList.listView.setLastUpdated(new Date());
			}
		} else if (picList != null) {
			picList.loadingLayout.setVisibility(View.GONE);
			if (list == null) {
				//再试一次，次数用完后显示保存的第一页
				picList.refresh();
			} else {
				// items is a class-level field; requestCache is called before the adapter is
				// rebound.
				PicListActivity.items = list;
				picList.listView.setLastUpdated(new Date());
				picList.requestCache();
				picList.bindAdapter(false);
			}
		} else if (txtList != null) {
			txtList.listView.onRefreshComplete();
			if (list == null) {
				txtList.showToast("刷新失败，请稍后再试");
			} else {
				TxtListActivity.items = list;
				txtList.refreshing = true;
				txtList.listView.setLastUpdated(new Date());
				txtList.bindAdapter(false);
			}
		}
	}

	//重取的微博：更新评论、转发数
	public void loaded(Status status) {
		// Used by the status page; on null the old counts stay. The fold label repeats the comment
		// count, so 12 gives 查看评论(12).
		if (status != null) {
			statusView.status = status;
			statusView.commentCount.setText(status.getCommentsCount() + "");
			statusView.repostCount.setText(status.getRepostsCount() + "");
			statusView.foldText.setText("查看评论" + "(" + status.getCommentsCount() + ")");
		}
	}
}
