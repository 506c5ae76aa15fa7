/*
 * Shows a user's profile card with counts and follow, mention and share actions, choosing the user
 * from the launch intent. A URI "id" query parameter or an "at" extra is looked up by name, and a
 * "key" extra carries a ready User. When none of these is given, the signed-in user is shown and
 * reloaded by id. Lookups go through WeiboService with callbacks that return here, and showUser
 * fills the views. For anyone but the session user, showUser also reveals the follow and mention
 * rows and requests the relationship.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.adapter.MenuOptionAdapter;
import weidu.mini.com.R;
import weidu.mini.image.ImageLoader;
import weidu.mini.menu.TabProvider;
import weidu.mini.model.User;
import weidu.mini.util.DateFormatter;
import weidu.mini.util.NetworkUtil;

public class UserInfoActivity extends Activity {

	Dialog menuDialog;
	User user;
	long userId;
	TextView nameView;
	WeiboService weiboService;
	private ImageLoader imageLoader;
	Button followButton;
	TextView followText;
	RelativeLayout followLayout, atLayout, shareLayout;

	ImageView arrowView;

	private TextView labelView;
	/**
	 * Starts true and is only ever set to false, by showUser. It picks which menu items showMenu
	 * lists.
	 */
	boolean isSelf = true;
	LinearLayout loadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		weiboService = WeiboService.getInstance();
		imageLoader = new ImageLoader(getApplicationContext());
		nameView = (TextView) findViewById(R.id.name);
		followLayout = (RelativeLayout) findViewById(R.id.jgzlayout);
		atLayout = (RelativeLayout) findViewById(R.id.atlayout);
		shareLayout = (RelativeLayout) findViewById(R.id.sharelayout);
		followButton = (Button) findViewById(R.id.jgzicon);
		followText = (TextView) findViewById(R.id.jgztxt);
		arrowView = (ImageView) findViewById(R.id.arrow);
		labelView = (TextView) findViewById(R.id.label);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		// True when the intent names no user. It decides both the self-load below and the back
		// button's behaviour.
		boolean self = false;
		Intent intent = this.getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				// The query parameter carries a screen name, which is looked up like an "@name"
				// mention.
				String userName = uri.getQueryParameter("id");
				loadUserByName(userName);
			} else {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("key")) {
						user = (User) bundle.getSerializable("key");
						showUser(user);
					} else if (bundle.containsKey("at")) {
						String at = bundle.getString("at");
						loadUserByName(at);
					} else
						self = true;
				} else
					self = true;
			}
		} else
			self = true;
		if (self) {
			// When an account is stored, a placeholder with only id and name is shown at once, and
			// loadUser then fetches the full profile.
			if (HomeActivity.account != null) {
				user = new User();
				user.setId(weiboService.getSession().getUserId());
				user.setScreenName(HomeActivity.account.getName());
				showUser(user);
			}
			loadUser(weiboService.getSession().getUserId());
		}
		Button backBtn = (Button) findViewById(R.id.backbtn);
		if (self) {
			backBtn.setOnClickListener(new UserBackClickListener(this));
		} else {
			backBtn.setBackgroundResource(R.drawable.back_btn_s);
			backBtn.setOnClickListener(new UserBackToHomeClickListener(this));
		}

		shareLayout.setOnClickListener(new ShareClickListener(this));
		atLayout.setOnClickListener(new AtClickListener(this));
		followLayout.setOnClickListener(new FollowClickListener(this));
		labelView.setOnClickListener(new UserLabelClickListener(this));
		LinearLayout gzlayout = (LinearLayout) findViewById(R.id.gzlayout);
		gzlayout.setOnClickListener(new FollowersClickListener(this));
		LinearLayout fslayout = (LinearLayout) findViewById(R.id.fslayout);
		fslayout.setOnClickListener(new FansClickListener(this));
		LinearLayout wblayout = (LinearLayout) findViewById(R.id.wblayout);
		wblayout.setOnClickListener(new WeiboClickListener(this));
		LinearLayout tlayout = (LinearLayout) findViewById(R.id.htlayout);
		tlayout.setOnClickListener(new TopicClickListener(this));
	}

	void loadUser(long id) {
		// The spinner is shown and the fetch made only when the network check passes.
		if (NetworkUtil.checkNetwork(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			weiboService.fetchUserById(id, new UserIdLoadCallback(this));
		}
	}

	private void loadUserByName(String nickName) {
		boolean canLoad = true;
		// Only one leading "@" is removed: "@abc" becomes "abc". A bare "@" becomes empty, so no
		// name is set and nothing is fetched.
		if (nickName.startsWith("@")) {
			nickName = nickName.substring(1);
		}
		if (nickName.equals("")) {
			canLoad = false;
		} else {
			// The name is shown before the fetch so the screen has a title while loading.
			nameView.setText(nickName);
		}
		if (canLoad) {
			if (NetworkUtil.checkNetwork(this)) {
				loadingLayout.setVisibility(View.VISIBLE);
				weiboService.fetchUserByName(nickName, new UserNameLoadCallback(this));
			}
		}

	}

	void showMenu(View view) {
		ListView menuList = (ListView) view.findViewById(R.id.mlist);
		TabProvider provider = new TabProvider();
		// Item set 0 is for the user's own profile, set 1 for anyone else.
		List list = isSelf ? provider.getItems(0) : provider.getItems(1);
		menuList.setAdapter(new MenuOptionAdapter(list, this));
		menuList.setOnItemClickListener(new UserMenuItemClickListener(this));
	}

	void showToast(String msg) {
		Toast t = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 30);
		t.show();
	}

	void showUser(User user) {
		// The owner check uses the user this screen was opened with.
		if (this.user.getId() != weiboService.getSession().getUserId())
			isSelf = false;
		// For others the follow and mention rows appear, the topic label is renamed "topic" with
		// its count hidden, and the relationship is fetched with each call.
		if (!isSelf) {
			followLayout.setVisibility(View.VISIBLE);
			atLayout.setVisibility(View.VISIBLE);
			TextView httxt = (TextView) findViewById(R.id.httxt);
			httxt.setText("话题");
			TextView htnum = (TextView) findViewById(R.id.htnum);
			htnum.setVisibility(View.GONE);
			this.weiboService.fetchRelation(this.user.getId() + "", new UserLoadCallback(
					this));
		}
		// Unlike the owner check, the id and name come from the argument.
		userId = user.getId();
		nameView.setText(user.getScreenName());
		// Details are filled only when there is an avatar URL; the placeholder from onCreate has
		// none, so only its name is shown.
		if (user.getProfileImageUrl() != null) {
			ImageView iconView = (ImageView) findViewById(R.id.icon);
			ImageView sexView = (ImageView) findViewById(R.id.sex);
			ImageView vipView = (ImageView) findViewById(R.id.vip);
			TextView addrView = (TextView) findViewById(R.id.addr);
			TextView timeView = (TextView) findViewById(R.id.time);
			TextView yjhView = (TextView) findViewById(R.id.yjh);
			// An empty description leaves the motto view with the visibility the layout gave it.
			if (!user.getDescription().equals("")) {
				yjhView.setText(user.getDescription());
				yjhView.setVisibility(View.VISIBLE);
			}
			TextView attxt = (TextView) findViewById(R.id.attxt);
			// Any gender value other than "f" gets the male icon, symbol and pronoun.
			if (user.getGender().equals("f")) {
				iconView.setImageResource(R.drawable.default_icon_f);
				sexView.setImageResource(R.drawable.female);
				attxt.setText("她");
			} else {
				iconView.setImageResource(R.drawable.default_icon_m);
				sexView.setImageResource(R.drawable.male);
				attxt.setText("他");
			}
			if (user.isVerified())
				vipView.setVisibility(View.VISIBLE);
			else
				vipView.setVisibility(View.GONE);
			addrView.setText(user.getLocation());
			if (user.getCreatedAt() != null) {
				timeView.setText(DateFormatter.format(user.getCreatedAt(),
						"yyyy年MM月dd日"));
			}

			// A drawable that is ready at once is set here; otherwise the default icon set above
			// stays until AvatarLoadCallback handles the load.
			Drawable iconDrawable = imageLoader.loadDrawable(user.getProfileImageUrl(),
					iconView, true, new AvatarLoadCallback(this));
			if (iconDrawable != null)
				iconView.setImageDrawable(iconDrawable);
			TextView gznumView = (TextView) findViewById(R.id.gznum);
			TextView fsnumView = (TextView) findViewById(R.id.fsnum);
			TextView wbnumView = (TextView) findViewById(R.id.wbnum);
			TextView htnumView = (TextView) findViewById(R.id.htnum);
			// Counts are turned into text by concatenation with "".
			gznumView.setText(user.getFriendsCount() + "");
			fsnumView.setText(user.getFollowersCount() + "");
			wbnumView.setText(user.getStatusesCount() + "");
			htnumView.setText(user.getTopicsCount() + "");
		}
	}
}
