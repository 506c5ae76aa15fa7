/*
 * Shows the friends timeline in a pull-to-refresh list and prefers a per-user cache. onCreate
 * loads the AtCache stored under uid and statusKind unless the launching intent carries
 * do=refresh. If no usable cache exists, it fetches the first page with StatusListLoadCallback. A
 * cached list is shown at once and, on Wi-Fi, re-queried by id in batches of 20. The dirty flag
 * records that the list changed after loading. saveCache writes the list and its last-updated time
 * back on onPause and onSaveInstanceState. onActivityResult applies deletions (request 1) and
 * newly posted statuses (request 2) to the in-memory list.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import weidu.mini.adapter.AtAdapter;
import weidu.mini.adapter.MenuAdapter;
import weidu.mini.data.MenuItems;
import weidu.mini.util.NetworkUtil;
import weidu.mini.model.AtCache;
import weidu.mini.model.Status;
import weidu.mini.storage.PageStorage;
import weidu.mini.com.R;
import weidu.mini.ui.PullToRefreshListView;

public class StatusListActivity extends Activity {

	PullToRefreshListView listView;
	ImageView arrow;
	private TextView titleView;
	
	List statuses;//当前展示页面的数据源[包括数据库和网络的数据]
	AtAdapter adapter;
	WeiboService api;
	/**
	 * Count sent with every timeline request, both the first page and load-more.
	 */
	int pageSize = 30;
	LinearLayout loadingLayout;
	String uid = null;
	boolean dirty = false;//表示读取缓存之后,网络有一条新的微博到来[所以要同步缓存]
	Dialog dialog;
	
	PageStorage cache = null;
	/**
	 * Joined with uid, this forms the cache key and the adapter's key string.
	 */
	String statusKind = "WB_0";
	private String action = "";
	
	/**
	 * Does nothing while statuses is null. Otherwise it builds a fresh AtAdapter that replaces any
	 * earlier one, keyed by uid+statusKind; for example, uid "123" gives "123WB_0".
	 */
	final void setupAdapter(){
		if(statuses != null){
			adapter = new AtAdapter(statuses, this, uid+statusKind);
			listView.setAdapter(adapter); //Prepare listview
			//listview触发事件
			listView.setOnItemClickListener( new StatusListItemClickListener(this));
			
		}
	}
	
	/**
	 * The view must be an inflated menu layout that contains mlist, and the menu rows come from
	 * MenuItems.
	 */
	static void setupMenuList(StatusListActivity activity, View view){
		ListView menuList = (ListView) view.findViewById(R.id.mlist);
		List items = new MenuItems().getItems();
		menuList.setAdapter(new MenuAdapter(items, activity));
		menuList.setOnItemClickListener(new StatusListMenuItemClickListener(activity));
	}
	
	/**
	 * maxId must be non-null because it is unboxed. The footer's label and spinner are handed to
	 * the callback after being swapped.
	 */
	static void loadMore(StatusListActivity activity, Long maxId, View view){
		if(NetworkUtil.isConnected(activity)){
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if(moreText != null){
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if(moreLoading != null){
				moreLoading.setVisibility(View.VISIBLE);
			}
			activity.api.getFriendsTimeline(new PageParams(activity.pageSize, maxId.longValue()),
					new StatusListMoreCallback(activity, moreText, moreLoading));
		}
	}
	
	/**
	 * The flag is cleared before writing, so a failed save is not retried until something marks
	 * the list dirty again.
	 */
	private void saveCache(){
		if(dirty){//数据需要同步
			dirty = false;
			//读取缓存之后,有网络更新了[存缓存]
			try{
				// An empty date means no refresh time; onCreate skips parsing when it finds "".
				String date = "";
				if (listView.getLastUpdated() != null) {
					date = DateFormat.format("yyyy-MM-dd kk:mm:ss", listView.getLastUpdated()).toString();
				}
				AtCache data = new AtCache(statuses, date);
				cache.save(uid, statusKind, data);	
			}catch(Exception e){
				// Save failures are only printed, and the activity carries on.
				e.printStackTrace();
			}
		}
	}
	
	static void close(StatusListActivity activity){
		activity.finish();
		System.gc();
	}
	
	/**
	 * Runs only on Wi-Fi. It joins status ids with commas, 20 per string, and sends one
	 * queryStatuses request per string. For example, 45 statuses give strings of 20, 20 and 5 ids
	 * (flushes at i=19 and i=39, then the remainder); an empty list sends nothing.
	 */
	private void fetchInBatches(){
		if(NetworkUtil.isWifi(this)){
			//将数据源拆分未只有id记录的列表[批量获取微博的字符串，用‘,’分隔]
			List<String> items = new ArrayList();
			int count = statuses.size();
			int indx = 0;
			StringBuilder curr = new StringBuilder();
			Status status;
			for (int i = 0; i < count; i++) {
				indx = i + 1;
				status = (Status) statuses.get(i);
				curr.append(status.getId()).append(',');
				if( indx % 20 == 0){
					// Drops the trailing comma before the chunk is stored.
					curr.deleteCharAt(curr.length() - 1);
					items.add(curr.toString());
					curr = new StringBuilder();
				}
				
			}
			// Flushes the last partial chunk; when the count is a multiple of 20, curr was just
			// reset, so this is skipped.
			if(curr.length() > 0){
				curr.deleteCharAt(curr.length() - 1);
				items.add(curr.toString());
			}
			
			for(String item : items){
				api.queryStatuses(item.toString(), new StatusListBatchCallback(this));
			}
			
		}
	}
	
	static void refresh(StatusListActivity activity){
		if(NetworkUtil.isConnected(activity)){
			// Asks for the newest page with no max id; the refresh callback handles the reply.
			activity.api.getFriendsTimeline(new PageParams().setCount(activity.pageSize), new StatusListRefreshCallback(activity));
		}
	}
	
	static void markDirty(StatusListActivity activity){
		activity.dirty = true;
	}

	
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int action = event.getAction();//监听功能键
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {
				finish();
				System.gc();
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){    
		super.onActivityResult(requestCode, resultCode, data);
		// Deletion marks the first status with a matching id rather than removing it, and the
		// adapter is then told to redraw.
		if(requestCode == 1){//删除
			if(data == null){
				return;
			}
			
			Bundle bundle = data.getExtras();
			if(bundle.containsKey("id")){
				long id = bundle.getLong("id");
				Iterator iter = statuses.iterator(); 
				while (iter.hasNext()) {
					Status item = (Status) iter.next();
					if(item.getId() == id) {
						item.markDeleted();
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}else if(requestCode == 2 && data != null){//发布微博
			Bundle bundle = data.getExtras();
			if(bundle != null){
				
				if(bundle.containsKey("result")){
					// Only a "result" of "ok" that also carries a non-null "st" status is added to
					// the list.
					if(bundle.getString("result").equals("ok")){
						
						if(bundle.containsKey("st")){
							Status st = (Status) bundle.getSerializable("st");
							if(st != null) {
								List item = new ArrayList();
								item.add(st);
								// The new status goes into the adapter's list, and dirty then
								// ensures the next pause writes it to the cache.
								adapter.addStatuses(item, false);
								adapter.notifyDataSetChanged();
								//有新的微博到来，更新缓存
								dirty = true;
								//设置刷新时间
								Date lastUpdated = new Date();
								listView.setLastUpdated(lastUpdated);
							}						
						}
					}
				}
			}
		}
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.status);
        Intent data = getIntent();
        if(data != null){
        	Bundle bundle = data.getExtras();
        	if(bundle != null){
        		// The optional "do" extra; the value "refresh" skips the cache below.
        		if(bundle.containsKey("do")){
            		action = bundle.getString("do");
            	}
        	}
        }
        cache = new PageStorage(this);
        api = WeiboService.getInstance();
        // The session uid is part of the cache key and the adapter key, so each account keeps its
        // own cache.
        uid = api.getSession().getUid().toString();
       
        
        
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        arrow = (ImageView) findViewById(R.id.arrow);
        //切换接口
        titleView = (TextView) findViewById(R.id.label);
        // The title shows the account name only when HomeActivity.account is set.
        if(HomeActivity.account != null ) titleView.setText(HomeActivity.account.getName());
        titleView.setOnClickListener( new StatusListTitleClickListener(this));
		
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setOnClickListener( new StatusListBackListener(this));
		
		 Button writebBtn = (Button) findViewById(R.id.writebtn);
		 writebBtn.setOnClickListener( new StatusListWriteListener(this));
 		
        listView = (PullToRefreshListView) findViewById(R.id.list);	
 		// Set a listener to be invoked when the list should be refreshed.
 		listView.setRefreshListener( new StatusListRefreshListener(this));
 		//滚动到最底部
 		listView.setOnScrollListener(new StatusListScrollListener(this));
 		//Setup header view
 		listView.setPullChangeListener( new StatusListPullChangeListener(this));
 		
 		if(null == statuses){
 			try{
 				boolean fetchInTime = true;
 				// With do=refresh, fetchInTime stays true and the cache is never read.
 				if(!action.equals("refresh")){
 					//1.从缓存中读取数据
 		            AtCache storage = null;
 	 				Object obj = cache.load(uid, statusKind);
 	 				if(obj != null){
 	 					storage = (AtCache) obj;
 	 					// A cache entry whose list is null is treated as if no cache existed.
 	 					if(storage.statuses == null){
 	 						storage = null;
 	 					}
 	 				}
 			            
 		            if(storage != null){
 		            	statuses = storage.statuses;
 		            	//装换时间格式
 		            	Date lastUpdated = null;
 						// The pattern matches the one saveCache writes. A parse failure is only
 						// printed and leaves lastUpdated null.
 						if(!storage.updateTime.equals("")){
 							try {
 								SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
 								synchronized(formate){
 									lastUpdated = formate.parse( storage.updateTime ); //返回时间
 								}
 							} catch (ParseException pe) {
 								pe.printStackTrace();
 							}
 						}
 						// A usable cache turns off the network load, starts the Wi-Fi batch
 						// re-query, then binds the adapter at once.
 						if(null != statuses){
 							fetchInTime = false;
 							listView.setLastUpdated(lastUpdated);
 							fetchInBatches();
 							setupAdapter();							
 						}
 		            }
 		            
 				}
 				
 				// The network is used only when no cache was shown; offline with no cache, the
 				// list stays empty.
 				if(fetchInTime && NetworkUtil.isConnected(this)){ //有网络,从网络获取
 					//2.没有缓存，从网络中拿数据
					loadingLayout.setVisibility(View.VISIBLE);
 					api.getFriendsTimeline(new PageParams().setCount( pageSize), new StatusListLoadCallback(this));
 					
 				}
 				
 			}catch(Exception e){
 				// Any failure while loading is printed, which leaves the screen without data.
 				e.printStackTrace();
 			}
		}
 
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Persists pending changes whenever the screen leaves the foreground.
		saveCache();
	}
    
    @Override
	public void onResume(){
    	Log.e("StatusListActivity", "onResume");
    	super.onResume();
	}

	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        // Because saveCache clears dirty, a second call right after onPause writes nothing.
        saveCache();
    }
    
}
