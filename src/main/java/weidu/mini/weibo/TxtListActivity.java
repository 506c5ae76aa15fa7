/*
 * Shows one account's status timeline as a pull-to-refresh list, fetching pages through the shared
 * WeiboService and falling back to page snapshots kept in PageStorage. onCreate reads the Account
 * from the "book" extra, points the service at its token, reads the per-account cache switch and
 * calls reload. Listener classes in the package call back into refresh, loadMore, savePage and
 * showPage. The loaded statuses sit in the static items list with the static currentIndex cursor,
 * so nextItem and previousItem step through the same list. Snapshots are stored under the account
 * id with keys "page_N" (online) and read also from "page_d_N" (offline), and savePage writes only
 * after a refresh has set the refreshing flag.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import weidu.mini.adapter.MenuOptionAdapter;
import weidu.mini.adapter.StatusAdapter;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.com.R;
import weidu.mini.config.AppConfig;
import weidu.mini.model.Account;
import weidu.mini.model.AtCache;
import weidu.mini.model.MenuOption;
import weidu.mini.model.Status;
import weidu.mini.config.SettingsManager;
import weidu.mini.storage.PageStorage;
import weidu.mini.ui.PullToRefreshListView;
import weidu.mini.util.NetworkUtil;

public class TxtListActivity extends Activity {

	/**
	 * Statuses currently shown. It is static so that indexOfStatus, nextItem and previousItem work
	 * without an instance, and it stays null until a page has been loaded.
	 */
	static List items;
	/**
	 * Cursor for nextItem/previousItem; -1 means "before the first item", so the first nextItem
	 * call returns index 0.
	 */
	static int currentIndex = -1;
	PullToRefreshListView listView;
	WeiboService weiboService;
	StatusAdapter adapter;
	LinearLayout loadingLayout;
	long ownerId;
	private TextView labelView;
	ImageView arrowView;
	Dialog optionsDialog;
	SettingsManager settingsStore;
	Account topic;

	TextView titleView;

	PageStorage pageStorage;
	Dialog downloadDialog;
	/**
	 * Number of statuses requested per fetch.
	 */
	int pageSize = 30;
	private String currentUserId = null;
	String keyword = "";
	/**
	 * Current 1-based page; showPage steps it back by one when a later page has no snapshot.
	 */
	int page = 1;
	/**
	 * Per-account switch, stored in SettingsManager under the account id as text; true when
	 * nothing has been stored yet.
	 */
	boolean cacheEnabled = true;
	/**
	 * savePage writes only while refreshing is true and then clears it, so one refresh gives at
	 * most one save. offlineMode makes showPage skip the online cache and loadMore skip the
	 * network.
	 */
	boolean refreshing = false, downloading = false,
			offlineMode = false;

	/**
	 * Counts the network attempts made by reload; from the third call on, reload only shows cached
	 * page 1.
	 */
	private int retryCount = 0;
	/**
	 * Pages 1 to 3 are saved: for page 3 the test 3 < 4 holds, for page 4 it fails.
	 */
	int cachePageLimit = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.statuspage);

		pageStorage = new PageStorage(this);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		labelView = (TextView) findViewById(R.id.label);
		labelView.setOnClickListener(new LabelClickListener(this));
		arrowView = (ImageView) findViewById(R.id.arrow);

		arrowView.setVisibility(View.VISIBLE);

		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setBackgroundResource(R.drawable.cha_s);
		backBtn.setOnClickListener(new BackClickListener2(this));
		Button writeBtn = (Button) findViewById(R.id.writebtn);
		writeBtn.setVisibility(View.VISIBLE);
		writeBtn.setBackgroundResource(R.drawable.refresh_s);
		writeBtn.setOnClickListener(new WriteClickListener(this));
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("book")) {
				topic = (Account) bundle.getSerializable("book");

				if (topic != null) {
					labelView.setText(topic.getName());

					// Long.parseLong throws NumberFormatException if the uid is not numeric, and
					// this happens before anything is loaded.
					ApiRequest request = new ApiRequest(topic.getToken(),
							topic.getTokenSecret(), Long
									.parseLong(topic.getUid()));
					// The shared service is given this account's request before reload issues its
					// first fetch through the same instance.
					WeiboService.getInstance()
							.setRequest(request);
					weiboService = WeiboService.getInstance();
					currentUserId = WeiboService.getSession()
							.getUserId().toString();
					ownerId = Long.parseLong(topic.getOwnerId());
					settingsStore = SettingsManager.getInstance(this);

					// An empty value means no setting has been stored yet, so "true" is written
					// and the default is kept. Otherwise Boolean.parseBoolean gives true only for
					// "true" in any case: "TRUE" yields true, "yes" yields false.
					String setting = settingsStore
							.get(topic.getId() + "");
					if ("".equals(setting))
						settingsStore.put(topic.getId()
								+ "", "true");
					else
						cacheEnabled = Boolean.parseBoolean(setting);
					reload();

				}
			}
		}

		// These listeners are attached even when no account was passed in the intent.
		listView.setRefreshListener(new RefreshListener2(this));
		listView.setOnScrollListener(new ScrollListener2(this));

		/** Banner广告 */

		if (!AppConfig.isAdFree()) {
			// The banner is added only when the app is not ad-free.
			LinearLayout adlayout = (LinearLayout) findViewById(R.id.adlayout);
			DomobAdView mAdview320x50 = new DomobAdView(this);
			String publisherId = "YOUR_DOMOB_PUBLISHER_ID";
			cn.domob.android.ads.k.a(publisherId);
			mAdview320x50.b();
			adlayout.addView(mAdview320x50, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	// Position of the status with the given id, looking through retweets.
	static int indexOfStatus(long id) {
		// When a status has a retweet, the retweet's id is compared instead of the wrapper's,
		// matching what nextItem/previousItem return; the index returned is the wrapper's. Returns
		// -1 when items is null or nothing matches.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Status status = (Status) items.get(i);
				if (status.getRetweetedStatus() != null) {
					status = status.getRetweetedStatus();
				}
				if (status.getId() == id) {
					return i;
				}
			}
		}
		return -1;
	}

	private AtCache loadPage(String cacheKey, int pageNumber) {

		// Key is "<cacheKey>_<page>", e.g. loadPage("page", 2) reads "page_2" under the account
		// id. It returns null both when nothing is stored and when the stored statuses are null,
		// so callers never see an empty snapshot.
		Object obj = pageStorage.read("" + topic.getId(), cacheKey
				+ "_" + pageNumber);
		if (obj != null) {
			AtCache item = (AtCache) obj;
			if (item.statuses != null) {
				return item;
			}
		}
		return null;

	}

	void showToast(String msg) {
		Toast t = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 30);
		t.show();
	}

	final void savePage(String cacheKey, int pageNumber, List data) {
		if (!refreshing || !cacheEnabled)
			return;
		refreshing = false;
		if (pageNumber < cachePageLimit + 1) {
			try {
				// The timestamp uses the same "yyyy-MM-dd kk:mm:ss" pattern that showPage parses
				// back. It stays empty when the list was never refreshed.
				String lastUpdatedText = "";
				if (listView.getLastUpdated() != null)
					lastUpdatedText = DateFormat.format(
							"yyyy-MM-dd kk:mm:ss",
							listView.getLastUpdated()).toString();
				AtCache pageData = new AtCache(data, lastUpdatedText);
				pageStorage.save("" + topic.getId(),
						cacheKey + "_" + pageNumber, pageData);

			} catch (Exception e) {
				// Failures are only printed, so a failed save does not break onPause or
				// onSaveInstanceState.
				e.printStackTrace();
			}
		}
	}

	void showMenu(View view) {
		ListView menuList = (ListView) view.findViewById(R.id.mlist);
		List list = new ArrayList();
		MenuOption cacheOption = new MenuOption();
		// The first option's label toggles between "cancel cache" and "set cache" depending on the
		// current switch. The order of the five options is the order of positions the click
		// listener receives.
		if (cacheEnabled) {
			cacheOption.setName("取消缓存");
		} else {
			cacheOption.setName("设置缓存");
		}
		cacheOption.setChecked(false);
		list.add(cacheOption);
		MenuOption refreshOption = new MenuOption();
		refreshOption.setName("刷新列表");
		refreshOption.setChecked(false);
		list.add(refreshOption);
		MenuOption browseOption = new MenuOption();
		browseOption.setName("浏览离线内容");
		browseOption.setChecked(false);
		list.add(browseOption);
		MenuOption downloadOption = new MenuOption();
		downloadOption.setName("下载离线内容");
		downloadOption.setChecked(false);
		list.add(downloadOption);
		MenuOption deleteOption = new MenuOption();
		deleteOption.setName("删除离线内容");
		deleteOption.setChecked(false);
		list.add(deleteOption);
		menuList.setAdapter(new MenuOptionAdapter(list, this));
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}

	void loadMore(View view, boolean scroll) {
		// Online and not offline: the "more" label is swapped for a spinner, and both views go to
		// LoadMoreCallback to be restored. Otherwise the page is shown from snapshots, scrolled
		// unless it is page 1.
		if (NetworkUtil.isNetworkAvailable(this) && !offlineMode) {
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if (moreText != null) {
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view
					.findViewById(R.id.moreloading);
			if (moreLoading != null) {
				moreLoading.setVisibility(View.VISIBLE);
			}
			offlineMode = false;
			// Requests the current page number as it stands; this method does not advance it.
			PageParams params = new PageParams(page, pageSize);
			weiboService.fetchStatuses(String.valueOf(ownerId), 0, params,
					new LoadMoreCallback(this, scroll, moreText, moreLoading));
		} else {
			showPage(page, page != 1);
		}
	}

	void setTitleText(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	void bindAdapter(boolean scroll) {

		if (items != null) {
			// A new adapter is built over the whole items list each time; nothing happens while
			// items is null.
			adapter = new StatusAdapter(items, TxtListActivity.this,
					scroll);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new StatusItemClickListener(this));
		}
	}

	private boolean showPage(final int page, boolean scroll) {
		AtCache pageData;

		// Offline pages first; the online cache only when not in offline mode.
		pageData = loadPage("page_d", page);
		// Offline snapshots take priority; in offline mode a missing offline page is not replaced
		// by an online snapshot.
		if (pageData == null && !offlineMode) {
			pageData = loadPage("page", page);
		}

		Date lastUpdatedDate = null;

		boolean success = false;
		if (pageData != null) {
			items = pageData.statuses;
			// An empty time means the snapshot was saved without a last-updated date, so the
			// list's date is set to null.
			if (!pageData.updateTime.equals("")) {
				try {
					SimpleDateFormat f = new SimpleDateFormat(
							"yyyy-MM-dd kk:mm:ss");
					synchronized (f) {
						lastUpdatedDate = f.parse(pageData.updateTime);
					}
				} catch (ParseException e) {
					// An unparsable time is only printed and leaves the last-updated date null.
					e.printStackTrace();
				}
			}
			if (items != null) {
				listView.setLastUpdated(lastUpdatedDate);
				bindAdapter(scroll);
			}
			success = true;
		}
		// Example: asking for page 3 with no snapshot sets the field page to 2 and shows the
		// "already the last page" toast. A missing page 1 only returns false.
		if (!success && page > 1) {
			this.page--;
			showToast("已经是最后一页了！");
		}
		return success;
	}

	public static Status nextItem() {
		Status status = null;
		int nextIndex = currentIndex + 1;

		// Throws if items is null. At the last index (e.g. 29 of 30) nextIndex is 30, so null is
		// returned and the cursor stays put.
		if (nextIndex < items.size() && nextIndex >= 0) {

			status = (Status) items.get(nextIndex);
			currentIndex = nextIndex;
			// Returns the retweeted status when there is one, matching indexOfStatus.
			if (status.getRetweetedStatus() != null) {

				status = status.getRetweetedStatus();
			}

		}

		return status;
	}

	public static Status previousItem() {
		Status status = null;
		int previousIndex = currentIndex - 1;

		// At index 0 previousIndex is -1, so null is returned and the cursor is unchanged.
		if (previousIndex < items.size() && previousIndex >= 0) {

			status = (Status) items.get(previousIndex);
			currentIndex = previousIndex;
			if (status.getRetweetedStatus() != null) {

				status = status.getRetweetedStatus();
			}

		}
		return status;
	}

	void close() {
		finish();
		System.gc();
	}

	final void reload() {
		boolean success = false;
		// Offline: show offline page 1, or leave offline mode with a "no offline content" toast if
		// there is none.
		if (offlineMode) {
			success = showPage(1, false);
			if (!success) {
				offlineMode = false;
				showToast("没有离线内容可以浏览");
			} else
				page = 1;
		} else {
			offlineMode = false;
			// Online: try the network at most twice; with no network or no tries left, fall back
			// to cached page 1.
			if (retryCount < 2) {
				retryCount++;
				if (NetworkUtil.checkNetwork(this)) {
					loadingLayout.setVisibility(View.VISIBLE);
					// FirstLoadCallback receives the result while the loading layout is showing.
					weiboService.fetchStatuses(
							String.valueOf(ownerId),
							0,
							new PageParams().setCount(pageSize),
							new FirstLoadCallback(this));

				} else {

					showPage(1, false);
				}
			} else
				showPage(1, false);
		}
	}

	void refresh() {
		// Does nothing without a network; otherwise page is reset to 1 before RefreshCallback gets
		// the first page.
		if (NetworkUtil.checkNetwork(this)) {
			page = 1;
			weiboService.fetchStatuses(String.valueOf(ownerId), 0,
					new PageParams().setCount(pageSize),
					new RefreshCallback(this));
		}
	}

	void confirmStopDownload() {
		// The confirm dialog appears only while a download is running.
		if (downloading) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_menu_help)
					.setTitle("您是否确认要终止下载？")
					.setPositiveButton("确定",
							new StopDownloadConfirmListener(this))
					.setNegativeButton("取消",
							new StopDownloadCancelListener(this)).create()
					.show();
		}
	}

	/**
	 * Registered in onResume only while downloading, and unregistered in onPause.
	 */
	protected BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	protected final void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		this.registerReceiver(connectivityReceiver, filter, null, null);
	}

	public final void startTask(final TaskListener listener) {
		// The listener is wrapped in a TaskCallback and run on a new thread.
		TaskCallback callback = new TaskCallback(this, listener);
		new TaskThread(this, callback).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back finishes on key down only, and the event still goes on to the superclass.
			if (action == KeyEvent.ACTION_DOWN) {
				this.finish();
				System.gc();
			}
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Persists the current page only if a refresh has set the refreshing flag since the last
		// save.
		savePage("page", page, items);
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (downloading)
			registerNetworkReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same conditional save as in onPause.
		savePage("page", page, items);

	}
}
