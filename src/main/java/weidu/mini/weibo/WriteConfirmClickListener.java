/*
 * Sends the compose text as a repost, a comment, a reply to a comment or a new post, with or
 * without image bytes. The choice comes from the activity's action, commentId and imageBytes
 * fields. The listener is also the status and comment callback, so every answer reaches done. A
 * null status and null comment together count as failure: done clears pending, hides the loading
 * layout and toasts, so the user can send again. Otherwise it reports success and finishes the
 * activity with the result.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.CheckBox;

import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;

/**
 * 发送：按 action 发新微博(可带图片)、转发、评论或回复评论；勾选行决定是否同时评论/转发。
 * 成功后把结果交回，失败时提示，可再发。
 */
class WriteConfirmClickListener implements View.OnClickListener, WeiboService.StatusCallback, WeiboService.CommentCallback {
	private WriteViewActivity activity;

	WriteConfirmClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Blocks a second send while one is in flight; only a failed answer clears pending.
		if (activity.pending) {
			return;
		}
		String text = activity.editText.getText().toString().trim();
		// A repost may go out with empty text; every other action needs some.
		if (text.equals("") && !activity.action.equals("repost")) {
			WriteViewActivity.showToast(activity, "请输入内容");
			return;
		}
		activity.pending = true;
		activity.loadingLayout.setVisibility(View.VISIBLE);
		boolean also = ((CheckBox) activity.findViewById(R.id.sel1)).isChecked();
		if (activity.action.equals("repost")) {
			activity.manager.repost(activity.statusId, text, also, this);
		} else if (activity.action.equals("comment")) {
			if (activity.commentId != -1) {
				activity.manager.reply(activity.statusId, activity.commentId, text, this);
			} else {
				activity.manager.comment(activity.statusId, text, also, this);
			}
		} else if (activity.imageBytes != null) {
			activity.manager.postStatus(text, activity.imageBytes, this);
		} else {
			activity.manager.postStatus(text, this);
		}
	}

	public void loaded(Status status) {
		done(status, null);
	}

	public void loaded(CommentInfo comment) {
		done(null, comment);
	}

	private void done(Status status, CommentInfo comment) {
		if (status == null && comment == null) {
			activity.pending = false;
			activity.loadingLayout.setVisibility(View.GONE);
			WriteViewActivity.showToast(activity, "发送失败，请稍后再试");
			return;
		}
		WriteViewActivity.showToast(activity, "发送成功");
		activity.finishWithResult(true, status, comment);
	}
}
