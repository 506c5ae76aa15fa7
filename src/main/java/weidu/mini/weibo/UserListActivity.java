/*
 * Shows one of four user lists, chosen by the "key" extra. "pop" and "sug" are fetched in a single
 * request, while "fri" and "fan" fetch pages for the user in "ouid" using a cursor and a page
 * size. onCreate reads the extras, wires the pull-to-refresh list's listeners and starts the first
 * load. refreshList and loadMore are static helpers that reissue the same WeiboService calls, and
 * bindAdapter builds an adapter from whatever list is stored in users. Every callback and listener
 * receives the activity itself, so the type, cursor, users and adapter fields are the state they
 * share with these helpers.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.adapter.UserListAdapter;
import weidu.mini.com.R;
import weidu.mini.ui.PullToRefreshListView;
import weidu.mini.util.NetworkUtil;

public class UserListActivity extends Activity {

    //Data
    WeiboService manager;
    /**
     * Default cache suffix, replaced by the list type whenever the intent carries "key". Combined
     * with baseKey it forms the adapter's key: for example, type "fri" for user 42 gives "42fri".
     */
    String listSuffix = "US_" + "0";
    /**
     * Stays empty when the intent has no "key". Then no branch in onCreate, refreshList or
     * loadMore matches, and nothing is ever requested.
     */
    String listType = "";

    /**
     * Current user's id as text, set in onCreate from the status service. Because bindAdapter
     * prefixes the adapter key with it, the same list type gets a different key per account.
     */
    String baseKey = null;

    long ouid;
    /**
     * -1 asks for the first page. refreshList resets it to -1 before reloading friends or
     * followers, while loadMore sends whatever value the field holds at that moment.
     */
    long cursor = -1;
    int pageSize = 30;

    /**
     * Filled by the load callbacks; bindAdapter does nothing while it is null.
     */
    List users;

    UserListAdapter adapter;

    //Views
    PullToRefreshListView listView;
    LinearLayout loadingLayout;

    // Reloads the list from the start
    static void refreshList(UserListActivity activity) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // pop and sug are fetched without a cursor, so their refresh has nothing to reset.
            if (activity.listType.equals("pop")) {
                activity.manager.loadPopularUsers(new PopUsersRefreshCallback(activity));
            } else if (activity.listType.equals("sug")) {
                activity.manager.loadSuggestedUsers(new SugUsersRefreshCallback(activity));
            } else if (activity.listType.equals("fri")) {
                activity.cursor = -1;
                activity.manager.loadFriends(activity.ouid, activity.cursor, activity.pageSize, new FriUsersRefreshCallback(activity));
            } else if (activity.listType.equals("fan")) {
                activity.cursor = -1;
                activity.manager.loadFollowers(activity.ouid, activity.cursor, activity.pageSize, new FanUsersRefreshCallback(activity));
            }
        }
    }

    // Loads the next page from the current cursor
    static void loadMore(UserListActivity activity, View moreView) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Hides the "more" label and shows the footer spinner before the request starts. Both
            // views go to the callback, which receives null for either view the footer lacks.
            TextView moreText = (TextView)moreView.findViewById(R.id.moretxt);
            if (moreText != null) {
                moreText.setVisibility(View.GONE);
            }
            LinearLayout moreLoading = (LinearLayout)moreView.findViewById(R.id.moreloading);
            if (moreLoading != null) {
                moreLoading.setVisibility(View.VISIBLE);
            }
            // Only the friend and follower lists page. For pop or sug this just toggles the footer
            // views and sends no request.
            if (activity.listType.equals("fri")) {
                activity.manager.loadFriends(activity.ouid, activity.cursor, activity.pageSize, new FriUsersMoreCallback(activity, moreText, moreLoading));
            } else if (activity.listType.equals("fan")) {
                activity.manager.loadFollowers(activity.ouid, activity.cursor, activity.pageSize, new FanUsersMoreCallback(activity, moreText, moreLoading));
            }
        }
    }

    static void bindAdapter(UserListActivity activity) {
        if (activity.users != null) {
            // The last adapter argument is true only for the paged types fri and fan.
            if (!activity.listType.equals("fri") && !activity.listType.equals("fan")) {
                activity.adapter = new UserListAdapter(activity.users, activity, activity.baseKey + activity.listSuffix, false);
            } else {
                activity.adapter = new UserListAdapter(activity.users, activity, activity.baseKey + activity.listSuffix, true);
            }
            activity.listView.setAdapter(activity.adapter);
            // The click listener is reattached with every new adapter.
            activity.listView.setOnItemClickListener(new UserListItemClickListener(activity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.userlist);

        manager = WeiboService.getInstance();
        baseKey = manager.getStatusService().getUserId().toString();

        listView = (PullToRefreshListView)findViewById(R.id.list);
        TextView label = (TextView)findViewById(R.id.label);
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);

        Button backBtn = (Button)findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new UserListBackClickListener(this));

        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("key")) {
                    this.listType = bundle.getString("key");
                    if (this.listType.equals("pop")) {
                        label.setText("人气用户");
                    } else if (this.listType.equals("sug")) {
                        label.setText("感兴趣的人");
                    } else if (this.listType.equals("fri")) {
                        // ouid is read only for the two paged types; for pop and sug it keeps its
                        // default of 0.
                        this.ouid = bundle.getLong("ouid");
                        label.setText("关注的人");
                    } else if (this.listType.equals("fan")) {
                        this.ouid = bundle.getLong("ouid");
                        label.setText("粉丝");
                    }
                    // The suffix becomes the raw type string even when it matches none of the four
                    // known types.
                    this.listSuffix = this.listType;
                }
            }
        }

        listView.setRefreshListener(new UserListRefreshListener(this));
        listView.setOnScrollListener(new UserListScrollListener(this));
        listView.setPullChangeListener(new UserListLoadMoreListener(this));

        // With no network, the loading layout stays hidden and no request is sent, so the list
        // stays empty until a later refresh succeeds.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (listType.equals("pop")) {
                loadingLayout.setVisibility(View.VISIBLE);
                manager.loadPopularUsers(new PopUsersCallback(this));
            } else if (listType.equals("sug")) {
                loadingLayout.setVisibility(View.VISIBLE);
                manager.loadSuggestedUsers(new SugUsersCallback(this));
            } else if (listType.equals("fri")) {
                loadingLayout.setVisibility(View.VISIBLE);
                manager.loadFriends(ouid, cursor, pageSize, new FriUsersCallback(this));
            } else if (listType.equals("fan")) {
                loadingLayout.setVisibility(View.VISIBLE);
                manager.loadFollowers(ouid, cursor, pageSize, new FanUsersCallback(this));
            }
        }

    }

}
