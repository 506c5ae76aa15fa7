/*
 * Shows a paged, pull-to-refresh list of picture statuses for the account passed in the launching
 * intent, loading pages through WeiboService and falling back to pages kept in PageStorage.
 * onCreate configures the service from the account's tokens, reads the per-account cache flag and
 * calls refresh. Callback and listener objects built with this activity feed results back into
 * bindAdapter, showPage, loadMore and cachePage. Stored pages are named "page_N" for the normal
 * cache and "page_d_N" for downloaded offline content, and the downloaded name is tried first. The
 * static items list and currentIndex let nextItem and previousItem step through whatever page is
 * currently shown.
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

import weidu.mini.adapter.MenuAdapter;
import weidu.mini.adapter.PicAdapter;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.com.R;
import weidu.mini.config.AppConfig;
import weidu.mini.model.Account;
import weidu.mini.model.AtCache;
import weidu.mini.model.Category;
import weidu.mini.model.Status;
import weidu.mini.util.NetworkUtil;
import weidu.mini.config.SettingsManager;
import weidu.mini.storage.PageStorage;
import weidu.mini.ui.PullToRefreshListView;

public class PicListActivity extends Activity {
	/**
	 * Static so nextItem, previousItem and indexOf work without an instance; holds the Status
	 * objects of the page on screen and is replaced whole by showPage.
	 */
	static List items;
	/**
	 * Position last handed out by nextItem or previousItem; -1 means none yet, so the first
	 * nextItem returns item 0.
	 */
	static int currentIndex=-1;
	Dialog progressDialog;PicAdapter adapter;PullToRefreshListView listView;LinearLayout loadingLayout;
	/**
	 * 当前分类
	 */
	private TextView label;
	/**
	 * 当前分类指示箭头
	 */
	ImageView arrow;
	SettingsManager prefs;
	PageStorage cache;
	Dialog optionsDialog;
	/**
	 * 标题
	 */
	TextView titleView;
	/**
	 * 每页多少条
	 */
	int pageSize=20;
	/**
	 * sessionKey
	 */
	private String sessionKey=null;
	String filter="";
	/**
	 * 当前请求的页码
	 */
	int page=1;
	/**
	 * 是否启用缓存
	 */
	boolean cacheEnabled=true;
	/**
	 * 缓存页面控制
	 */
	boolean pendingCache=false;
	/**
	 * 是否下载中
	 */
	boolean downloading=false;
	/**
	 * 是否是离线模式
	 */
	boolean offlineMode=false;
	/**
	 * 当前分类id
	 */
	long bookId;
	/**
	 * 当前分类
	 */
	Account book;
	/**
	 * 自动重试次数
	 */
	private int retryCount=0;
	/**
	 * 每个账号的默认缓存前N页
	 */
	int maxCachedPage=3;
	/**
	 * Assigned only in onCreate when a "book" extra is present; loadMore, refresh and
	 * reloadFirstPage all call it.
	 */
	WeiboService requestManager;
	/**
	 * 网络变换监听.
	 */
	protected BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	/**
	 * 查找指定id在列表中的位置，转发的内容按原内容比较
	 */
	static int indexOf(long id) {
		// A retweet is matched by its original's id, so if item 3 retweets status 42, indexOf(42)
		// returns 3; an absent id or a null list gives -1.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Status status = (Status) items.get(i);
				if (status.getRetweeted() != null) {
					status = status.getRetweeted();
				}
				if (status.getId() == id) {
					return i;
				}
			}
		}
		return -1;
	}
	private AtCache loadPage(String prex , int page) {
		AtCache cache = null;
		// Entries are grouped under the account id, with names such as "page_2" or "page_d_2".
		Object data = this.cache.read(book.getId()+"", prex + "_" + page);
		if (data != null) {
			cache = (AtCache)data;
		}
		// An entry whose items are null counts as absent.
		if (cache != null && cache.items != null) {
			return cache;
		} else {
			return null;
		}
	}
	/**
	 * 弹出提示
	 * @param msg
	 */
	void showToast(String msg){
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);  
		toast.setGravity(Gravity.CENTER, 0, 30);  
		toast.show(); 
	}
	/**
	 * 缓存当前页内容
	 */
	final void cachePage(String prex, int page, List items) {
		// pendingCache is one-shot: requestCache arms it and this clears it, so each request
		// yields at most one write, and none while caching is disabled.
		if (pendingCache && cacheEnabled) {
			pendingCache = false;
			// With maxCachedPage 3, pages 1 to 3 are stored and page 4 is skipped.
			if (page < maxCachedPage+1) {
				try {
					String time = "";
					// Uses the same pattern showPage parses back; with no last-update time an
					// empty string is stored, which showPage turns into a null date.
					if (listView.getLastUpdated() != null) {
						time = DateFormat.format("yyyy-MM-dd kk:mm:ss",
								listView.getLastUpdated()).toString();
					}
					AtCache cache = new AtCache(items, time);
					this.cache.write(book.getId()+"", prex + "_" + page, cache);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * 初始化选项菜单
	 */
	void initMenu(View view) {
		ListView menuList = (ListView) view.findViewById(R.id.mlist);
		List list = new ArrayList();
		Category cacheItem = new Category();
		// The first entry's label reflects the current cacheEnabled state.
		if (cacheEnabled) {
			cacheItem.setName("取消缓存");
			cacheItem.setChecked(Boolean.valueOf(false));
			list.add(cacheItem);
		} else {
			cacheItem.setName("设置缓存");
			cacheItem.setChecked(Boolean.valueOf(false));
			list.add(cacheItem);
		}
		Category refreshItem = new Category();
		refreshItem.setName("刷新列表");
		refreshItem.setChecked(Boolean.valueOf(false));
		list.add(refreshItem);
		Category browseItem = new Category();
		browseItem.setName("浏览离线内容");
		browseItem.setChecked(Boolean.valueOf(false));
		list.add(browseItem);
		Category downloadItem = new Category();
		downloadItem.setName("下载离线内容");
		downloadItem.setChecked(Boolean.valueOf(false));
		list.add(downloadItem);
		Category deleteItem = new Category();
		deleteItem.setName("删除离线内容");
		deleteItem.setChecked(Boolean.valueOf(false));
		list.add(deleteItem);
		menuList.setAdapter(new MenuAdapter(list, this));
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
	}
	/**
	 * 加载更多：有网络时请求下一页，否则显示缓存页
	 */
	void loadMore(View view, boolean forward) {
		// Offline mode forces the cached path even when a connection exists.
		if (NetworkUtil.isConnected(this) && !offlineMode) {
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if (moreText != null) {
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if (moreLoading != null) {
				moreLoading.setVisibility(View.VISIBLE);
			}
			offlineMode = false;
			// Requests the page number as it stands, so the caller must advance page before
			// calling.
			PageParams params = new PageParams(page, pageSize);
			requestManager.loadStatuses(String.valueOf(bookId), 2, params, new LoadMoreCallback(this, forward, moreText, moreLoading));
		} else {
			// Page 1 replaces the list; any later page is shown with append set.
			showPage(page, page != 1);
		}
	}
	void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	void bindAdapter(boolean append) {
		if (items!=null) {
			// A new adapter is built over the static list on every call; nothing is bound while
			// items is null.
			adapter = new PicAdapter(items, this,append);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new StatusItemClickListener(this));
		}
	}
	private boolean showPage(int newPage, boolean append) {
		boolean loadRst = false;
		// Downloaded content wins over the regular cache, and the regular cache is read only
		// outside offline mode, so offline browsing shows downloaded pages alone.
		AtCache cache = loadPage("page_d", newPage);
		if (cache == null && !offlineMode) {
			cache = loadPage("page", newPage);
		}
		if (cache != null) {
			items = cache.items;
			Date date=null;
			// An empty or unparsable cacheTime leaves the date null.
			if (!cache.cacheTime.equals("")) {
				try {
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd kk:mm:ss");
					synchronized (formater) {// DateFormat非线程安全事先
						date = formater.parse(cache.cacheTime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (items != null) {
				listView.setLastUpdated(date);
				bindAdapter(append);
			}
			loadRst = true;
		}
		// Undoes the caller's advance: if page 5 is missing, page drops to 4 and a toast appears;
		// a missing page 1 only returns false, so refresh can report it.
		if (!loadRst && newPage > 1) {
			page--;
			showToast("已经是最后一页了！");
		}
		return loadRst;
	}
	public static Status nextItem(){
		int newindex=currentIndex+1;
		// Returns null at either end without moving currentIndex.
		if (newindex>=items.size()||newindex<0) {
			return null;
		}else{
			Status status= (Status) items.get(newindex);
			currentIndex=newindex;
			// Hands out the original of a retweet, matching how indexOf compares ids.
			if (status.getRetweeted()!=null) {
				return status.getRetweeted();
			}
			return status;
		}
	}
	public static Status previousItem(){
		int newindex=currentIndex-1;
		if (newindex>=items.size()||newindex<0) {
			return null;
		}else{
			Status status= (Status) items.get(newindex);
			currentIndex=newindex;
			if (status.getRetweeted()!=null) {
				return status.getRetweeted();
			}
			return status;
		}
	}
	void close() {
		finish();
		System.gc();
	}
	final void refresh() {
		// In offline mode, page 1 comes from storage; if nothing is stored, offline mode is
		// dropped.
		if (offlineMode) {
			if (!showPage(1, false)) {
				offlineMode = false;
				showToast("没有离线内容可以浏览");
			} else {
				this.page = 1;
			}
		} else {
			offlineMode = false;
			// retryCount is private and only incremented here, so each activity instance makes at
			// most two network refreshes through this method; after that page 1 comes from
			// storage.
			int maxRetry=2;
			if (retryCount<maxRetry) {
				retryCount++;
				boolean canLoad = NetworkUtil.isNetworkAvailable(PicListActivity.this);
				if (canLoad) {
					loadingLayout.setVisibility(View.VISIBLE);
					requestManager.loadStatuses(bookId+"",2, new PageParams().setCount(pageSize), new RefreshCallback(this));
				}else {
					//目前网络状态不可用
					showPage(1, false);
				}
			}else {
				showPage(1, false);
			}
		}
	}
	/**
	 * 重新请求第一页
	 */
	void reloadFirstPage() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			page = 1;
			// page is reset before the request so later loadMore calls continue from the first
			// page.
			requestManager.loadStatuses(String.valueOf(bookId), 2, new PageParams().setCount(pageSize), new ReloadCallback(this));
		}
	}
	void requestCache() {
		// Arms the next cachePage call.
		pendingCache = true;
	}
	/**
	 * 下载中时询问是否终止下载
	 */
	void confirmStopDownload() {
		// Does nothing when no download is running.
		if (downloading) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_help)
					.setTitle("您是否确认要终止下载？")
					.setPositiveButton("确定", new StopDownloadListener(this))
					.setNegativeButton("取消", new CancelStopListener(this)).create().show();
		}
	}
	/**
	 * 注册监听网络变化.
	 */
	protected final void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Timezone changes reach the same receiver as connectivity changes.
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		registerReceiver(networkReceiver, filter, null, null);
	}
	public final void startDownload(DownloadProgressListener progressListener) {
		// The download runs on its own thread, with the task holding this activity and the
		// progress listener.
		DownloadTask dw = new DownloadTask(this, progressListener);
		new DownloadThread(this, dw).start();
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes on key down, but the event is still passed to the superclass.
			if (action == KeyEvent.ACTION_DOWN) {
				finish();
				System.gc();
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statuspage);
		this.cache=new PageStorage(this);
		AppConfig.init(this);
		if (!AppConfig.isWifi()) {
			showToast("图片较多，请尽量使用wifi网络");
		}
		listView = (PullToRefreshListView) findViewById(R.id.list);
		label = (TextView) findViewById(R.id.label);
		label.setOnClickListener(new LabelClickListener(this));
		arrow=(ImageView)findViewById(R.id.arrow);
		arrow.setVisibility(View.VISIBLE);
		loadingLayout  = (LinearLayout) findViewById(R.id.loadingLayout);
		Button backbtn=(Button)findViewById(R.id.backbtn);
		backbtn.setBackgroundResource(R.drawable.cha_s);
		backbtn.setOnClickListener(new BackClickListener(this));
		Button writebtn=(Button)findViewById(R.id.writebtn);
		writebtn.setVisibility(View.VISIBLE);
		writebtn.setBackgroundResource(R.drawable.refresh_s);
		writebtn.setOnClickListener(new RefreshClickListener(this));
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("book")) {
				book = (Account) bundle.getSerializable("book");
				if (book != null) {
					label.setText(book.getName());
					// The uid must be numeric; otherwise Long.parseLong throws
					// NumberFormatException.
					ApiRequest rq=new ApiRequest(book.getToken(),book.getTokenSecret(),Long.valueOf(Long.parseLong(book.getUid())));
					WeiboService.getInstance();
					// The singleton is given this account's request before the instance is stored,
					// so later loads use these tokens.
					WeiboService.setApiRequest(rq);
					requestManager=WeiboService.getInstance();
					sessionKey = WeiboService.getClient().getToken().toString();
					bookId = Long.parseLong(book.getBookId());
					this.prefs = SettingsManager.getInstance(this);
					String cacheStore=prefs.get(book.getId()+"");
					// An empty stored value means a first visit: "true" is saved and cacheEnabled
					// keeps its default of true; otherwise the stored flag is parsed.
					if("".equals(cacheStore)){
						prefs.put(book.getId()+"", true+"");
					}else{
						cacheEnabled =Boolean.parseBoolean(cacheStore);
					}
					// Runs only when an account arrived; without one no request is made and
					// requestManager stays null.
					refresh();
				}
			}
		}
		listView.setRefreshListener(new PullRefreshListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		//广告显示
		if (!AppConfig.isVip()) {
			LinearLayout adlayout = (LinearLayout) this.findViewById(R.id.adlayout);	
			DomobAdView banner = new DomobAdView(this);				
			cn.domob.android.ads.k.a("YOUR_DOMOB_PUBLISHER_ID");
			banner.b();
			adlayout.addView(banner,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	protected void onPause() {
		super.onPause();
		// Writes the current page only if requestCache armed caching beforehand.
		cachePage("page", page, items);
		try {
			// The receiver is registered only while a download runs (when it starts and on resume),
			// so unregistering may throw IllegalArgumentException, which is ignored.
			unregisterReceiver(networkReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	protected void onResume() {
		super.onResume();
		if (downloading) {
			registerNetworkReceiver();
		}
	}
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Same one-shot write as in onPause, so whichever runs first after requestCache does the
		// saving.
		cachePage("page", page, items);
	}
}
