/*
 * Lists the signed-in user's friends, 60 per page, so one can be picked. onCreate takes the user
 * id from the status service and requests the first page with the cursor at -1. loadMore asks for
 * the next page from the current cursor. Both hand this activity to their callbacks, which share
 * the cursor and users fields with it. Item clicks and the back button go to listeners that also
 * hold this activity.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import weidu.mini.adapter.UserAdapter;
import weidu.mini.com.R;
import weidu.mini.util.NetworkUtil;

public class UserSelectListActivity extends Activity {

    //Data
    WeiboService manager;

    long uid;
    long cursor = -1;
    /**
     * Twice the page size used by the user list activity.
     */
    int pageSize = 60;

    /**
     * Filled by the load callbacks rather than by this class.
     */
    List users;

    UserAdapter adapter;

    //Views
    ListView listView;
    LinearLayout loadingLayout;

    // Loads the next page from the current cursor
    static void loadMore(UserSelectListActivity activity, View moreView) {
        // Same footer switch as in the user list: the label is hidden, the spinner shown, and both
        // are passed to the callback. Without a network nothing changes at all.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            TextView moreText = (TextView)moreView.findViewById(R.id.moretxt);
            if (moreText != null) {
                moreText.setVisibility(View.GONE);
            }
            LinearLayout moreLoading = (LinearLayout)moreView.findViewById(R.id.moreloading);
            if (moreLoading != null) {
                moreLoading.setVisibility(View.VISIBLE);
            }
            activity.manager.loadFriends(activity.uid, activity.cursor, activity.pageSize, new UserSelectMoreCallback(activity, moreText, moreLoading));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.userselectlist);

        manager = WeiboService.getInstance();
        // Friends are always loaded for the signed-in account, never for another user.
        uid = manager.getStatusService().getUserId();

        listView = (ListView)findViewById(R.id.list);
        findViewById(R.id.label);
        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);

        Button backBtn = (Button)findViewById(R.id.backbtn);
        backBtn.setOnClickListener(new UserSelectBackClickListener(this));

        listView.setOnScrollListener(new UserSelectScrollListener(this));
        listView.setOnItemClickListener(new UserSelectItemClickListener(this));

        // Offline, the loading layout stays hidden and no first page is requested.
        if (NetworkUtil.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            manager.loadFriends(uid, cursor, pageSize, new UserSelectLoadCallback(this));
        }

    }

}
