/*
 * Hosts four tab screens as child activities embedded in one ActivityGroup: StatusListActivity,
 * SelfActivity, UserInfoActivity and SquareActivity. switchTab hides the other tabs' views and
 * shows the chosen one. On first use it starts the tab's activity through the LocalActivityManager
 * and adds its decor view to the framelayout container. onCreate stores the Account from the
 * "book" extra in a static field and installs an ApiRequest built from it in WeiboService. It then
 * shows tab 0 and hooks up the circular menu. The back key finishes the whole group, and the menu
 * key toggles the menu.
 */
package weidu.mini.weibo;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import weidu.mini.com.R;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.model.Account;
import weidu.mini.ui.CircleMenuView;

public class HomeActivity extends ActivityGroup {

	/**
	 * The four tab views stay null until their tab is first shown; each is then reused by
	 * visibility alone.
	 */
	private View statusView;
	private View selfView;
	private View userView;
	private View squareView;
	/**
	 * Static handle to the running group, set in onCreate.
	 */
	public static HomeActivity instance;
	private CircleMenuView menuView;
	/**
	 * Account of the signed-in user, kept static after onCreate reads it.
	 */
	public static Account account;
	/**
	 * Only read by onCreate, so the first tab shown is always tab 0.
	 */
	private int currentTab = 0;

	/**
	 * Valid tabs are 0 to 3; any other value changes nothing.
	 */
	public final void switchTab(int tab, boolean init) {
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.framelayout);

		if (tab == 0) {

			if (selfView != null) {
				selfView.setVisibility(View.GONE);
			}
			if (userView != null) {
				userView.setVisibility(View.GONE);
			}
			if (squareView != null) {
				squareView.setVisibility(View.GONE);
			}

			// With init, the status list is started again with extra do=refresh, whether or not it
			// was shown before, and the returned decor view is added to the layout.
			if (init) {
				Intent intent = new Intent(this, StatusListActivity.class);
				Bundle conData = new Bundle();
				conData.putString("do", "refresh");
				intent.putExtras(conData);

				// Under FLAG_ACTIVITY_CLEAR_TOP, the LocalActivityManager recreates an activity
				// already running under the same id.
				statusView = this.getLocalActivityManager()
						.startActivity("statusListActivity",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(statusView, params);

			} else if (statusView != null) {
				statusView.setVisibility(View.VISIBLE);

			} else {
				Intent intent = new Intent(this, StatusListActivity.class);
				statusView = this.getLocalActivityManager()
						.startActivity("statusListActivity",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(statusView, params);
			}
		} else if (tab == 1) {

			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
			if (userView != null) {
				userView.setVisibility(View.GONE);
			}
			if (squareView != null) {
				squareView.setVisibility(View.GONE);
			}
			if (selfView != null) {
				selfView.setVisibility(View.VISIBLE);

			} else {
				// First visit to tab 1 starts SelfActivity; later visits only toggle visibility.
				Intent intent = new Intent(this, SelfActivity.class);
				selfView = this.getLocalActivityManager()
						.startActivity("selfActivity",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(selfView, params);
			}

		} else if (tab == 2) {
			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
			if (selfView != null) {
				selfView.setVisibility(View.GONE);
			}
			if (squareView != null) {
				squareView.setVisibility(View.GONE);
			}
			if (userView != null) {
				userView.setVisibility(View.VISIBLE);

			} else {
				// First visit to tab 2 starts UserInfoActivity.
				Intent intent = new Intent(this, UserInfoActivity.class);
				userView = this.getLocalActivityManager()
						.startActivity("userInfoActivity",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(userView, params);
			}

		} else if (tab == 3) {
			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
			if (selfView != null) {
				selfView.setVisibility(View.GONE);
			}
			if (userView != null) {
				userView.setVisibility(View.GONE);
			}
			if (squareView != null) {
				squareView.setVisibility(View.VISIBLE);

			} else {
				// First visit to tab 3 starts SquareActivity.
				Intent intent = new Intent(this, SquareActivity.class);
				squareView = this.getLocalActivityManager()
						.startActivity("squareActivity",
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
						.getDecorView();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.addView(squareView, params);
			}

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		boolean rtn = false;
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {

				this.finish();
			}
			rtn = true;
			break;
		case KeyEvent.KEYCODE_MENU:

			// The menu toggles on key release. false is returned without calling super, so the key
			// is reported as unhandled and embedded activities do not see it.
			if (action == KeyEvent.ACTION_UP) {
				menuView.toggle();

			}
			rtn = false;

			break;

		default:
			rtn = super.dispatchKeyEvent(event);
			break;
		}
		return rtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibohome);

		instance = this;

		Intent intent = getIntent();
		if (!intent.equals(null)) {
			Bundle data = intent.getExtras();

			if (data != null) {

				if (data.containsKey("book")) {
					HomeActivity.account = (Account) data
							.getSerializable("book");

					if (HomeActivity.account != null) {

						// getUid() must hold a decimal number, or Long.parseLong throws
						// NumberFormatException.
						ApiRequest request = new ApiRequest(
								HomeActivity.account.getToken(),
								HomeActivity.account.getTokenSecret(),
								Long.valueOf(Long.parseLong(HomeActivity.account
										.getUid())));

						WeiboService.getInstance();
						// Installs the request that later screens read through
						// WeiboService.getRequest(), for example the user id in
						// CommentListActivity.
						WeiboService.setRequest(request);
					}
				}

			}
		}

		// The first tab is shown without init, so the status list gets no "do" extra.
		this.switchTab(currentTab, false);
		// menuView is set only here, so the menu key relies on onCreate having completed.
		menuView = (CircleMenuView) this.findViewById(R.id.menu);
		menuView.setListener(new MenuListener(this));

	}

}
