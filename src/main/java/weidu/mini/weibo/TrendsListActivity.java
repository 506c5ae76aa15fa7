/*
 * Lists trending topics, either the weekly ones or those of the user whose id comes in the "ouid"
 * extra. The "key" extra picks the mode and title; any other value, or no extra, loads nothing.
 * onCreate makes the first request, and refreshTrends repeats it for the same mode through a
 * separate callback. showTrends binds whatever list sits in the trends field to the
 * pull-to-refresh list.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.adapter.TrendsAdapter;
import weidu.mini.com.R;
import weidu.mini.ui.PullToRefreshListView;
import weidu.mini.util.NetworkUtil;

/**
 * 
 * 热门话题页面
 */
public class TrendsListActivity extends Activity
{

	LinearLayout loadingLayout;
	PullToRefreshListView pullListView;
	List trends;
	TrendsAdapter adapter;
	WeiboService client;
	private String category = "TR_0";
	private String type = "";
	private String uid = null;
	/**
	 * Used as the page for the first user-topics request; refreshTrends always asks for page 1.
	 */
	private int page = 1;// 页数
	private int pageSize = 30;// 显示数量
	private long userId;

	// 刷新话题（用户的话题重取该用户的）
	static void refreshTrends(TrendsListActivity activity)
	{
		if (NetworkUtil.checkNetwork(activity))
		{
			// The "use" mode reloads the first page for the same user; any other mode, including
			// "week", reloads the weekly topics.
			if (activity.type.equals("use"))
			{
				activity.client.getUserTrends(activity.userId, 1, activity.pageSize, new TrendsRefreshCallback(activity));
			} else
			{
				activity.client.getWeeklyTrends(new TrendsRefreshCallback(activity));
			}
		}
	}

	// 显示话题列表
	static void showTrends(TrendsListActivity activity)
	{
		// Does nothing while trends is null; each call builds a new adapter over the current list.
		if (activity.trends != null)
		{
			activity.adapter = new TrendsAdapter(activity.trends, activity);
			activity.pullListView.setAdapter(activity.adapter);
			activity.pullListView.setOnItemClickListener(new TrendsItemClickListener(activity));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trendslist);
		client = WeiboService.getInstance();
		uid = client.getCurrentAccount().getUserId().toString();
		pullListView = (PullToRefreshListView) findViewById(R.id.list);
		TextView label = (TextView) findViewById(R.id.label);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new TrendsBackClickListener(this));
		// 获得从哪传递来的参数
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				// 获得话题类型
				if (bundle.containsKey("key"))
				{
					type = bundle.getString("key");
					if (type.equals("week"))
					{
						label.setText("热门话题");
					} else if (type.equals("use"))
					{
						userId = bundle.getLong("ouid");
						label.setText("话题列表");
					}

				}
			}
		}
		// The refresh listener is set before any data arrives, so a pull can start a reload even
		// while the first request is still running.
		pullListView.setRefreshListener(new RefreshListener(this));

		if (NetworkUtil.checkNetwork(this))
		{
			if (type.equals("week"))
			{
				loadingLayout.setVisibility(LinearLayout.VISIBLE);
				client.getWeeklyTrends(new WeekTrendsCallback(this));
			} else if (type.equals("use"))
			{
				loadingLayout.setVisibility(LinearLayout.VISIBLE);
				client.getUserTrends(userId, page, pageSize, new UseTrendsCallback(this));
			}
		}
	}

}
