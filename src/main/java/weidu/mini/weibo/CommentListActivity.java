/*
 * Lists the comments on one status in a pull-to-refresh list. onCreate reads the status id from
 * the "key" extra and takes the shared WeiboService and the current user id. It wires the buttons
 * and list listeners. When the network is up, it shows the loading layout and asks for the first
 * page with a FirstPageCallback. The static helpers take the activity as an argument and read or
 * write its package-private fields: commentService, statusId, pageSize, comments and adapter. A
 * comment written from here comes back through onActivityResult, and the back key then reports a
 * result to the caller.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.adapter.CommentAdapter;
import weidu.mini.com.R;
import weidu.mini.util.NetworkUtil;
import weidu.mini.model.CommentInfo;
import weidu.mini.ui.PullToRefreshListView;

public class CommentListActivity extends Activity {
	//主api服务类
	WeiboService commentService;
	//加载图标
	LinearLayout loadingLayout;
	//下拉刷新组件
	PullToRefreshListView listView;
	//列表单元的绑定显示 适配类
	CommentAdapter adapter;
	
	/**
	 * Id of the status whose comments are listed, taken from the "key" extra; it stays 0 when the
	 * extra is absent.
	 */
	long statusId;
	/**
	 * Raw list of loaded comments; bindAdapter does nothing while it is null.
	 */
	List comments;
	
	//两次加载的页大小
	int pageSize = 30;
	
	//用户id
	String userId = null;
	//pl_1关键字
	String listKeyPrefix = "PL_1";
	
	
	/**
	 * Set once onActivityResult has received a new comment, and read by finishWithResult.
	 */
	private boolean resultChanged = false;
	
	/**
	 * Sets RESULT_OK with "result"="ok" only after a comment was added; otherwise setResult is not
	 * called and the caller gets the default result. Either way the activity finishes.
	 */
	final void finishWithResult() {
		if (resultChanged) {
			Intent resultIntent = new Intent();
			Bundle conData = new Bundle();
			conData.putString("result", "ok");
			resultIntent.putExtras(conData);

			setResult(RESULT_OK, resultIntent); 
		}
		finish();
	}

	//加载更多：隐藏"更多"文字，显示加载图标，从 maxId 开始取下一页
	static void loadMore(CommentListActivity activity, Long maxId, View view) {
		// Without a network nothing happens and the footer keeps its "more" text. maxId must not
		// be null, because longValue() is called on it.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Both footer views are looked up inside the passed view and may be missing; a null is
			// then passed on to LoadMoreCallback as is.
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if (moreText != null) {
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if (moreLoading != null) {
				moreLoading.setVisibility(View.VISIBLE);
			}
			// Requests pageSize (30) comments from maxId on, so the next page follows the ones
			// already shown.
			activity.commentService.getComments(String.valueOf(activity.statusId),
					new PageParams(activity.pageSize, maxId.longValue()),
					new LoadMoreCallback(activity, moreText, moreLoading));
		}
	}

	//刷新第一页
	static void refreshComments(CommentListActivity activity) {
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// The count here is a fixed 30, not pageSize, so changing pageSize does not change the
			// refresh size.
			activity.commentService.getComments(String.valueOf(activity.statusId),
					new PageParams().setCount(30), new RefreshCallback(activity));
		}
	}

	//用已加载的评论绑定列表适配器
	static void bindAdapter(CommentListActivity activity) {
		if (activity.comments != null) {
			// The adapter key joins the user id and the prefix, e.g. user id "123" gives
			// "123PL_1".
			activity.adapter = new CommentAdapter(activity.comments, activity,
					activity.userId + activity.listKeyPrefix);
			activity.listView.setAdapter(activity.adapter);
			// The click listener is set again on each call, together with a new adapter.
			activity.listView.setOnItemClickListener(new CommentItemClickListener(activity));
		}
	}

	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) {  
    	int action = event.getAction();
    	int keyCode = event.getKeyCode();
    	switch (keyCode) {  
    	case KeyEvent.KEYCODE_BACK:
    		// Finishes on ACTION_DOWN only, but returns true for both down and up, so the
    		// platform's own back handling never runs.
    		if (action == KeyEvent.ACTION_DOWN) {
    			finishWithResult();
    		}
    		return true;
    	default:
    		return super.dispatchKeyEvent(event);
    	}
    }
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 is handled, and resultCode is ignored; the extras alone decide
		// whether a new comment arrived.
		switch (requestCode) {
		case 2:
			if (data != null) {
				Bundle extras = data.getExtras();
				
				if (extras != null 
						&& extras.containsKey("result")
						&& extras.getString("result").equals("ok") 
						&& extras.containsKey("ct")) {
					
					CommentInfo info = (CommentInfo)extras.getSerializable("ct");
					
					List ct = new ArrayList();
					ct.add(info);
					// 首页未到时还没有适配器：不加入，刷新列表时取回
					if (adapter != null) {
						adapter.addComments(ct, false);
						adapter.notifyDataSetChanged();
					}
					
					// Set even when the adapter was missing, so the caller still learns that
					// something changed.
					resultChanged = true;
				}
			}
			break;
		}
	}
	/** Called when the activity is first created. */
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			
			if (extras != null) {
				if (extras.containsKey("key")) {
					this.statusId = extras.getLong("key");
				}
			}
		}
		
		commentService = WeiboService.getInstance();
		// Relies on a request already being installed in WeiboService, as HomeActivity.onCreate
		// does through WeiboService.setRequest.
		userId = WeiboService.getRequest().getUserId().toString();
		
		//试图初始化
		listView = (PullToRefreshListView) findViewById(R.id.pl_list);// 得到pl列表
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		
		//按钮的初始化
		Button backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new BackListener(this));
		Button writeButton = (Button) findViewById(R.id.writebtn);
		writeButton.setOnClickListener(new WriteListener(this));
		
		//设置试图的事件监听
		listView.setRefreshListener(new RefreshListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		listView.setPullChangeListener(new PullChangeListener(this));
		
		//初始化列表数据
		long id = this.statusId;
		
		// The loading layout is shown only when a request is sent; without a network the list
		// stays empty.
		if (NetworkUtil.isNetworkAvailable(this)) {
			this.loadingLayout.setVisibility(View.VISIBLE);
			commentService.getComments(String.valueOf(id), (new PageParams().setCount(pageSize)),
					new FirstPageCallback(this));
		}
	}

}
