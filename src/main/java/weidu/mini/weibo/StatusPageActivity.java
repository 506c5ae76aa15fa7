/*
 * Shows one of four status lists, chosen by listType. "new" is the public timeline, "tag" is a
 * topic search, "fav" is favorites and "use" is one user's timeline. A data URI always selects
 * "tag", with the topic taken from between the first pair of '#'. Otherwise listType comes from
 * the "key" extra. onCreate starts the first load through a per-type Load callback, and refresh
 * and loadMore send the matching Refresh and More requests. Favorites page by the page counter,
 * while the user timeline pages by max id. An empty or unknown listType sends no request.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import weidu.mini.adapter.AtAdapter;
import weidu.mini.util.NetworkUtil;
import weidu.mini.model.Status;
import weidu.mini.com.R;
import weidu.mini.ui.PullToRefreshListView;

public class StatusPageActivity extends Activity {

	
	private TextView titleView;
	
	List statuses;
	AtAdapter adapter;
	WeiboService api;
	int pageSize = 30;
	LinearLayout loadingLayout;
	PullToRefreshListView listView;
	String currentUid = null;
	/**
	 * Differs from the "WB_0" used by the friends list and forms part of the adapter key.
	 */
	String statusKind = "WB_1";
	/**
	 * Starts empty, which matches no branch, so no request is made until the intent sets it.
	 */
	String listType = "";
	String tag = "";//话题
	/**
	 * Taken from the "ouid" extra and only used by the "use" list.
	 */
	long userId;//微博查询id
	/**
	 * Only favorites use this: refresh resets it to 1, and each load-more increments it before
	 * requesting.
	 */
	int page = 1;

	
	static void refresh(StatusPageActivity activity){
		if(NetworkUtil.isConnected(activity)){
			// The public refresh asks for pageSize (30) statuses, while the first load asks for
			// 60.
			if(activity.listType.equals("new")){
				activity.api.getPublicTimeline(activity.pageSize, new StatusPagePublicRefreshCallback(activity));
			}else if(activity.listType.equals("tag")){
				activity.api.queryStatuses(activity.tag, new StatusPageTopicRefreshCallback(activity));
			}else if(activity.listType.equals("fav")){
				activity.page = 1;
				activity.api.getFavorites(activity.page, new StatusPageFavoriteRefreshCallback(activity));
			}else if(activity.listType.equals("use")){
				activity.api.getUserTimeline(String.valueOf(activity.userId), new PageParams().setCount(activity.pageSize),
						new StatusPageUserRefreshCallback(activity));
			}
		}
	}
	
	static void loadMore(StatusPageActivity activity, Long maxId, View view){
		if(NetworkUtil.isConnected(activity)){
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if(moreText != null){
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if(moreLoading != null){
				moreLoading.setVisibility(View.VISIBLE);
			}
			// The page is incremented before the request is sent, so it advances even if that
			// request fails.
			if(activity.listType.equals("fav")){
				activity.page++;
				activity.api.getFavorites(activity.page, new StatusPageFavoriteMoreCallback(activity, moreText, moreLoading));
			}else if(activity.listType.equals("use")){
				activity.api.getUserTimeline(String.valueOf(activity.userId), new PageParams(activity.pageSize, maxId.longValue()),
						new StatusPageUserMoreCallback(activity, moreText, moreLoading));
			}
		}
	}
	
	static void setupAdapter(StatusPageActivity activity){
		if(activity.statuses != null){
			// The public and topic lists pass an extra byte 0 to AtAdapter; the other lists use
			// the plain constructor.
			if(activity.listType.equals("new") || activity.listType.equals("tag")){
				activity.adapter = new AtAdapter(activity.statuses, activity, activity.currentUid + activity.statusKind, (byte) 0);
			}else{
				activity.adapter = new AtAdapter(activity.statuses, activity, activity.currentUid + activity.statusKind);
			}
			activity.listView.setAdapter(activity.adapter);
			activity.listView.setOnItemClickListener(new StatusPageItemClickListener(activity));
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){    
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){//删除
			if(data == null){
				return;
			}
			
			Bundle bundle = data.getExtras();
			if(bundle.containsKey("id")){
				long id = bundle.getLong("id");
				Status item = null;
				// Unlike the friends list, this checks statuses, each item and the adapter for
				// null, because no list exists until the first load returns.
				if(statuses != null) {
					Iterator iter =statuses.iterator();
					while(iter.hasNext()){
						item = (Status) iter.next();
						if(item != null && item.getId() == id) {
							item.markDeleted();
							break;
						}
					}
				}
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}else if(requestCode == 2 && data != null){//发布微博
			Bundle bundle = data.getExtras();
			if(bundle != null){
				
				if(bundle.containsKey("result")){
					if(bundle.getString("result").equals("ok")){
						
						// 首页未到时还没有适配器：不加入，刷新列表时取回
						if(bundle.containsKey("st") && adapter != null){
							Status st = (Status) bundle.getSerializable("st");
							List item = new ArrayList();
							item.add(st);
							adapter.addStatuses(item, false);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
	}
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.statuspage);
        api = WeiboService.getInstance();
        currentUid = api.getSession().getUid().toString();
        
        titleView = (TextView) findViewById(R.id.label);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setOnClickListener( new StatusPageBackListener(this));
        
		//传递查询参数
        Intent data = getIntent();
		// A data URI always means a topic. Characters after the first '#' are collected until the
		// next '#'. For example, "x#abc#y" gives "abc", a URI without a closing '#' keeps
		// everything after the first one, and a URI with no '#' gives "".
		if(data != null){
			Uri uri = data.getData();
			if(uri != null){
				listType = "tag";
				String content = uri.toString();
				char[] chars = content.toCharArray();
				String words = "";
				int start = 0;
				for(int i = 0; i< chars.length; i++ ){
					if(start == 0 && chars[i] == '#'){
						start = 1;
						continue;
					}
					if(start != 0 && chars[i] != '#'){
						words += chars[i];
						continue;
					}
					if(start != 0 && chars[i] == '#'){
						break;
					}
				}
				tag = words;
				titleView.setText("#" + tag + "#");
			}else{
				Bundle bundle = data.getExtras();
				if(bundle != null){
					if(bundle.containsKey("key")){
						listType = bundle.getString("key");
						// Each known type sets its own title; only "tag" and "use" also read a
						// second extra.
						if(listType.equals("new")){
							titleView.setText("最新微博");
						}else if(listType.equals("tag")){
							tag = bundle.getString("tag");
							titleView.setText("#" + tag + "#");
						}else if(listType.equals("fav")){
							titleView.setText("我的收藏");
						}else if(listType.equals("use")){
							userId = bundle.getLong("ouid");
							titleView.setText("微博列表"); 
						}
					}
				}
			}
		}
        
        
		 listView = (PullToRefreshListView) findViewById(R.id.list);
		// Set a listener to be invoked when the list should be refreshed.
		 listView.setRefreshListener( new StatusPageRefreshListener(this));
		//滚动到最底部
		 listView.setOnScrollListener(new StatusPageScrollListener(this));
		//Setup header view
		 listView.setPullChangeListener( new StatusPagePullChangeListener(this));
		
		
		 // The first load runs only when online and shows the loading overlay for whichever type
		 // matched.
		 if(NetworkUtil.isConnected(StatusPageActivity.this)){//有网络,从网络获取
				if(listType.equals("new")){
					loadingLayout.setVisibility(View.VISIBLE);
					api.getPublicTimeline( 60, new StatusPagePublicLoadCallback(this));
				}else if(listType.equals("tag")){//某个标签
					loadingLayout.setVisibility(View.VISIBLE);
					api.queryStatuses(tag, new StatusPageTopicLoadCallback(this));
				}else if(listType.equals("fav")){//收藏列表
					loadingLayout.setVisibility(View.VISIBLE);
					api.getFavorites(page, new StatusPageFavoriteLoadCallback(this));
				}else if(listType.equals("use")){//个人微博
					loadingLayout.setVisibility(View.VISIBLE);
					api.getUserTimeline(String.valueOf(userId), new PageParams().setCount(pageSize), new StatusPageUserLoadCallback(this));
					//发微博
					if(currentUid.equals(String.valueOf(userId))){//查询的是当前用户的微博
						Button writebBtn = (Button) findViewById(R.id.writebtn);
						writebBtn.setVisibility(View.VISIBLE);
				        writebBtn.setOnClickListener( new StatusPageWriteListener(this));
					}
				}
				
				
			}
    }
}
