/*
 * Shows the signed-in user's mentions and the comments addressed to them in two pull-to-refresh
 * lists, switched by tab buttons. Each list is filled first from a per-user cache in PageStorage,
 * keyed by userId plus "AT_0" or "PL_0". The first page is fetched over the network only when that
 * cache is empty. Listener and callback classes call back into these package-private methods and
 * mark a list dirty when its data changes. saveCache writes only the dirty lists back, on pause
 * and when instance state is saved. The mentions list is the one shown at creation.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.adapter.AtAdapter;
import weidu.mini.adapter.CommentAdapter;
import weidu.mini.adapter.OptionListAdapter;
import weidu.mini.model.AtCache;
import weidu.mini.model.CommentCache;
import weidu.mini.model.CommentInfo;
import weidu.mini.storage.PageStorage;
import weidu.mini.ui.PullToRefreshListView;
import weidu.mini.util.NetworkUtil;

public class SelfActivity extends Activity {
	Dialog dialog;
	PullToRefreshListView atListView, commentListView;
	Button atButton, commentButton, filterButton;
	List atList;
	List commentList;

	AtAdapter atAdapter;
	CommentAdapter commentAdapter;
	/**
	 * Number of items requested per page for both lists.
	 */
	int pageSize = 30;

	WeiboService dataManager;
	String userId = null;
	PageStorage cacheStore = null;
	/**
	 * Set through markAtDirty and cleared by saveCache; only while it is true are mentions written
	 * back to the cache.
	 */
	boolean atDirty = false;
	String atCacheKey = "AT_0";

	boolean commentDirty = false;

	String commentCacheKey = "PL_0";

	LinearLayout unreadLayout, loadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self);

		cacheStore = new PageStorage(this);
		dataManager = WeiboService.getInstance();
		// The session uid namespaces every cache read and write, so each account has its own
		// cached lists.
		userId = WeiboService.getSession().getUid().toString();

		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		Button backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new SelfBackClickListener(this));
		atListView = (PullToRefreshListView) findViewById(R.id.at_list);
		commentListView = (PullToRefreshListView) findViewById(R.id.pl_list);
		unreadLayout = (LinearLayout) findViewById(R.id.unread);

		atButton = (Button) findViewById(R.id.atbtn);
		commentButton = (Button) findViewById(R.id.plbtn);
		filterButton = (Button) findViewById(R.id.sxbtn);

		atButton.setOnClickListener(new SelfAtTabClickListener(this));

		commentButton.setOnClickListener(new SelfCommentTabClickListener(this));
		filterButton.setOnClickListener(new SelfFilterTabClickListener(this));

		// 刷新 响应

		atListView.setRefreshListener(new SelfAtRefreshListener(this));

		// 滚动
		atListView.setOnScrollListener(new SelfAtScrollListener(this));
		// 拉动刷新
		atListView.setPullChangeListener(new SelfAtPullListener(this));

		// 评论列表

		commentListView.setRefreshListener(new SelfCommentRefreshListener(this));
		// 滚动
		commentListView.setOnScrollListener(new SelfCommentScrollListener(this));
		// 拉动刷新
		commentListView.setPullChangeListener(new SelfCommentPullListener(this));

		// 默认 at 事件
		if (atList == null) {
			// The mentions tab is shown and the comment list and unread panel are hidden before
			// mentions are loaded.
			atListView.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.GONE);
			unreadLayout.setVisibility(View.GONE);
			// 刷新 或填充 adapter
			loadAtList();
		}

	}

	@Override
	protected void onPause() { // 保存缓存
		// Persists any changed lists whenever the activity leaves the foreground.
		super.onPause();
		saveCache();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A second save right after onPause costs little, because saveCache clears each dirty flag
		// as it writes.
		saveCache();
	}

	/**
	 * Builds a new adapter over the current commentList, passing the userId-plus-key cache id; it
	 * does nothing while the list is null.
	 */
	final void refreshCommentList() {
		if (commentList != null) {
			String cacheId = userId + commentCacheKey;
			commentAdapter = new CommentAdapter(commentList, this, cacheId);
			commentListView.setAdapter(commentAdapter);
			commentListView.setOnItemClickListener(new SelfCommentItemClickListener(this));

		}
	}

	// 评论操作选项
	void showCommentOptions(View view, CommentInfo comment) {
		// Fills the dialog list with three fixed options in order: reply to the comment, view the
		// author's profile, view the original status. The listener receives the chosen position
		// together with the comment.
		ListView optionList = (ListView) view.findViewById(R.id.list);
		List options = new ArrayList(3);
		options.add("回复该评论");
		options.add("查看个人资料");
		options.add("查看原微博");
		optionList.setAdapter(new OptionListAdapter(options, this));
		optionList.setOnItemClickListener(new SelfCommentOptionClickListener(this, comment));
	}

	/**
	 * The cache is used only when it holds a non-empty list. Its updateTime text is parsed back
	 * into the list's last-updated date, and a parse failure leaves that date null. With no usable
	 * cache and a network available, the loading bar is shown and the first pageSize mentions are
	 * requested from SelfAtLoadCallback; without a network the list stays empty.
	 */
	final void loadAtList() {
		// 先cache
		AtCache browse = null;
		// The stored object is cast to AtCache, so an object of another type under this key would
		// throw ClassCastException.
		Object obj = cacheStore.readObject(userId, atCacheKey);// 缓存读取
		if (obj != null && ((AtCache) obj).list != null) {
			browse = (AtCache) obj;
		}
		boolean cache = true;
		if (browse == null || browse.list.size() <= 0) {
			cache = false;
		} else {
			atList = browse.list;
			Date date = null;
			// An empty updateTime is what saveCache writes when the list had no update date, so
			// parsing is skipped for it.
			if (!browse.updateTime.equals("")) {
				try {
					SimpleDateFormat ft = new SimpleDateFormat(
							"yyyy-MM-dd kk:mm:ss");
					synchronized (ft) {
						date = ft.parse(browse.updateTime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (atList != null) {
				atListView.setLastUpdated(date);
				// at adapter
				setupAtAdapter();
			} else {
				cache = false;
			}
		}

		if (cache == false) {// 没有缓存 或 数据为空
			// 是否有网络
			if (NetworkUtil.isNetworkAvailable(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				// 请求数据
				dataManager.fetchMentions(new PageParams().setCount(pageSize),
						new SelfAtLoadCallback(this));
			}
		}
	}

	/**
	 * Creates a fresh AtAdapter with the userId-plus-key cache id and its click listener; it does
	 * nothing while atList is null.
	 */
	final void setupAtAdapter() {
		if (atList != null) {
			String cacheId = userId + atCacheKey;
			atAdapter = new AtAdapter(atList, this, cacheId);
			atListView.setAdapter(atAdapter);
			// at
			atListView.setOnItemClickListener(new SelfAtItemClickListener(this));
		}
	}

	/**
	 * Same cache-first flow as loadAtList, for comments addressed to the user, with
	 * SelfCommentLoadCallback handling a network load.
	 */
	final void loadCommentList() {
		// 先cache
		CommentCache browse = null;
		Object obj = cacheStore.readObject(userId, commentCacheKey);// 缓存读取
		if (obj != null && ((CommentCache) obj).list != null) {
			browse = (CommentCache) obj;
		}
		boolean cache = true;
		if (browse == null || browse.list.size() <= 0) {
			cache = false;
		} else {
			commentList = browse.list;
			Date date = null;
			if (!browse.updateTime.equals("")) {
				try {
					SimpleDateFormat ft = new SimpleDateFormat(
							"yyyy-MM-dd kk:mm:ss");
					synchronized (ft) {
						date = ft.parse(browse.updateTime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (commentList != null) {
				commentListView.setLastUpdated(date);
				refreshCommentList();
			} else {
				cache = false;
			}
		}

		if (cache == false) {// 没有缓存 或 数据为空
			if (NetworkUtil.isNetworkAvailable(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				dataManager.fetchCommentsToMe(new PageParams().setCount(pageSize),
						new SelfCommentLoadCallback(this));
			}
		}
	}

	/**
	 * Swaps the footer text for its spinner and requests a pageSize page of mentions bounded by
	 * maxId, which must not be null. The callback gets both footer views to restore them.
	 */
	final void loadMoreAtList(Long maxId, View footer) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			TextView moreText = (TextView) footer.findViewById(R.id.moretxt);
			if (moreText != null) {
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) footer
					.findViewById(R.id.moreloading);
			if (moreLoading != null) {
				moreLoading.setVisibility(View.VISIBLE);
			}
			dataManager.fetchMentions(new PageParams(pageSize, maxId.longValue()),
					new SelfMoreAtCallback(this, moreText, moreLoading));
		}
	}

	/**
	 * Comment counterpart of loadMoreAtList, with the same footer handling and the same non-null
	 * requirement on maxId.
	 */
	final void loadMoreCommentList(Long maxId, View footer) {
		// 评论
		if (NetworkUtil.isNetworkAvailable(this)) {
			TextView moreText = (TextView) footer.findViewById(R.id.moretxt);
			if (moreText != null) {
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) footer
					.findViewById(R.id.moreloading);
			if (moreLoading != null) {
				moreLoading.setVisibility(View.VISIBLE);
			}
			dataManager.fetchCommentsToMe(new PageParams(pageSize, maxId.longValue()),
					new SelfMoreCommentsCallback(this, moreText, moreLoading));
		}

	}

	// 推荐用户数及分享入口
	void showShareInfo() {
		// The stored users are '$'-separated records, so "a$b$c" shows 3. An empty string leaves
		// the counter text as it was.
		TextView countText = (TextView) findViewById(R.id.tjsl);
		String users = new PageStorage(this).readString("shareUsers", "users");
		if (!users.equals("")) {
			String[] userStr = users.split("\\$");
			countText.setText(String.valueOf(userStr.length));
		}
		((LinearLayout) findViewById(R.id.sharelayout))
				.setOnClickListener(new SelfShareClickListener(this));
		// After wiring the share entry, the user's own info is fetched when a network is
		// available, with the loading bar shown.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			dataManager.fetchSelfInfo(new SelfShareInfoCallback(this));
		}
	}

	/**
	 * Re-fetches the first pageSize mentions without showing the loading bar; SelfAtReloadCallback
	 * handles the result.
	 */
	void reloadAtList() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			dataManager.fetchMentions(new PageParams().setCount(pageSize),
					new SelfAtReloadCallback(this));
		}
	}

	void reloadCommentList() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			dataManager.fetchCommentsToMe(new PageParams().setCount(pageSize),
					new SelfCommentReloadCallback(this));
		}
	}

	void markCommentDirty() {
		commentDirty = true;
	}

	void markAtDirty() {
		atDirty = true;
	}

	/**
	 * Each flag is cleared before its write, so a save that throws is not retried until the list
	 * is marked dirty again. The last-updated date is stored in the same pattern loadAtList
	 * parses, or as "" when the list has none.
	 */
	private void saveCache() {
		// 保存 at,comment缓存
		if (atDirty) {
			atDirty = false;
			try {
				String disTime;
				Date t = atListView.getLastUpdated();
				if (null != t) {
					disTime = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", t).toString();
				} else {
					disTime = "";
				}
				AtCache browse = new AtCache(atList, disTime);
				cacheStore.saveObject(userId, atCacheKey, browse);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (commentDirty) {
			commentDirty = false;
			try {
				String disTime;
				Date t = commentListView.getLastUpdated();
				if (null != t) {
					disTime = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss", t).toString();
				} else {
					disTime = "";
				}
				CommentCache browse = new CommentCache(commentList, disTime);
				cacheStore.saveObject(userId, commentCacheKey, browse);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
