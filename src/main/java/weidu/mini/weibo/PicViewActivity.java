/*
 * Shows one status on a two-page view: the left page holds its picture or text with a bar of
 * navigation buttons, and the right page holds a pull-to-refresh list of its comments. onCreate
 * reads the status, type, cache flag and nav flag from the intent extras and wires listener
 * objects that call back into the package-private methods here. It then loads the image and, on
 * Wi-Fi, the first comments. Every displayed image passes through showImage, which keeps it in
 * currentDrawable, so recycling and saving later work on that same bitmap. The comment list holds
 * the status itself at index 0, so new comments are inserted at index 1.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.adapter.PicAdapter;
import weidu.mini.image.ImageLoader;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.User;
import weidu.mini.ui.HorizontalTwoView;
import weidu.mini.ui.MyScrollView;
import weidu.mini.ui.PullToRefreshListView;
import weidu.mini.util.DateFormatter;
import weidu.mini.util.NetworkUtil;

public class PicViewActivity extends Activity {
	/**
	 * Status being shown, taken from the "key" extra; onCreate, showUserInfo, buildCurrentInfo and
	 * the comment requests all dereference it.
	 */
	Status picItem;

	HorizontalTwoView twoLayoutView;
	private ImageView picView;
	private Point screenSize;

	private ImageLoader imageLoader;
	LinearLayout loadingLayout;
	Button topCommentBtn, bottomCommentBtn;
	LinearLayout barLayout;

	private RelativeLayout txtLayout, iconLayout;
	private TextView contentText, userName, timeText;
	private ImageView userIcon;
	private LinearLayout spaceLayout;

	int pageSize = 30;
	/**
	 * Last drawable passed to showImage; recycleBitmap and the save branch of onActivityResult
	 * cast it to BitmapDrawable to reach its bitmap.
	 */
	Drawable currentDrawable = null;
	/**
	 * When "txt", the user info is always shown, the buttons are relabelled, the save button is
	 * hidden, and previous/next come from TxtListActivity instead of PicListActivity.
	 */
	String type = "";
	/**
	 * Passed to the image loader and forwarded unchanged to the activity opened by showPrevious or
	 * showNext.
	 */
	boolean useCache = true;
	/**
	 * Last path segment of the requested image URL, used as the saved file name; while it is
	 * empty, onActivityResult starts no save.
	 */
	private String fileName = "";
	/**
	 * From the "nav" extra; when false, onCreate attaches no gesture listeners and no button bar
	 * handlers.
	 */
	private boolean navEnabled = true;
	int timeoutMs = 500;
	boolean commentsLoaded = false;
	WeiboService dataManager;

	/**
	 * Shows the loading bar and lets the loader fetch over the network only on Wi-Fi; otherwise it
	 * asks only for a cached copy. If the loader returns a drawable at once it is shown here, and
	 * otherwise the callback shows it later.
	 */
	private void loadImage(String url) {
		// For "a/b/abc.jpg" the split gives ["a", "b", "abc.jpg"], so fileName becomes "abc.jpg".
		String[] img = url.split("/");
		fileName = img[img.length - 1];
		if (NetworkUtil.isWifi(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			Drawable image = imageLoader.loadDrawable(url, picView, useCache,
					new PicViewImageCallback(this));
			if (image != null) {
				showImage(picView, image);
				loadingLayout.setVisibility(View.GONE);
			}
		} else {
			imageLoader.loadCachedDrawable(url, picView,
					new PicViewCachedImageCallback(this));
		}
	}

	/**
	 * Ignores null input. An image wider than the screen is shrunk to screen width with its aspect
	 * ratio kept, and the resulting height decides whether the user info fits below it.
	 */
	final void showImage(ImageView imgView, Drawable d) {

		if (d != null && imgView != null) {
			spaceLayout.setVisibility(View.GONE);
			currentDrawable = d;
			int screenWidth = screenSize.x;
			int dWidth = d.getIntrinsicWidth();
			int dHeight = d.getIntrinsicHeight();
			// 过宽的图片缩小到屏幕宽度
			if (dWidth > screenWidth) {
				// Example: screen width 480 and image 960×1200 give 1200·480·1.0/960 = 600, so the
				// view becomes 480×600. The 1.0 makes the division floating before truncation.
				int newHeight = (int) (dHeight * screenWidth * 1.0 / dWidth);
				ViewGroup.LayoutParams lp = imgView.getLayoutParams();
				lp.width = screenWidth;
				lp.height = newHeight;
				imgView.setLayoutParams(lp);
				dHeight = newHeight;
			}

			imgView.setImageDrawable(d);
			if (!type.equals("txt")) {
				// User info is shown only when the picture leaves at least 60 px of screen height.
				// In text mode onCreate has already called showUserInfo, so this branch is
				// skipped.
				if (dHeight <= screenSize.y - 60) {
					showUserInfo();
				}
			}
		}
	}

	/**
	 * Back is consumed completely: key down closes the activity, and key up returns true without
	 * reaching the default handling. Every other key goes to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean handled = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				closeActivity();
			}
			break;
		default:
			handled = super.dispatchKeyEvent(event);
			break;
		}
		return handled;
	}

	/**
	 * Fills the text, name and formatted date from picItem. It then sets a gender-based
	 * placeholder icon, which the loaded user icon replaces either at once or later through
	 * PicViewIconCallback.
	 */
	private void showUserInfo() {
		User user = picItem.getUser();
		txtLayout.setVisibility(View.VISIBLE);
		iconLayout.setVisibility(View.VISIBLE);
		contentText.setText(picItem.getText());
		userName.setText(user.getName());
		String date = DateFormatter.format(picItem.getCreatedAt(), "MM月dd日 HH:mm");
		timeText.setText(date);

		// Only "f" selects the female placeholder; any other gender value gets the male one.
		if (user.getGender().equals("f")) {
			userIcon.setImageResource(R.drawable.default_icon_f);
		} else {
			userIcon.setImageResource(R.drawable.default_icon_m);
		}

		Drawable iconImage = imageLoader.loadDrawable(user.getIconUrl(), userIcon, true,
				new PicViewIconCallback(this));
		if (iconImage != null) {
			userIcon.setImageDrawable(iconImage);
		}
	}

	final void showToast(String text) {
		Toast toast = Toast.makeText(getApplicationContext(), text,
				Toast.LENGTH_SHORT);
		// Centred, shifted 30 px down from the middle.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	/**
	 * The image view is hidden and dropped before its bitmap is recycled, so it does not draw from
	 * a recycled bitmap.
	 */
	final void closeActivity() {
		finish();
		if (picView != null) {
			picView.setVisibility(View.INVISIBLE);
			picView = null;
		}
		recycleBitmap();
	}

	/**
	 * Runs from closeActivity and again from onDestroy. Clearing currentDrawable and checking
	 * isRecycled make the second call do nothing.
	 */
	private void recycleBitmap() {
		if (currentDrawable != null) {
			Bitmap bp = ((BitmapDrawable) currentDrawable).getBitmap();
			if (bp != null && !bp.isRecycled()) {
				bp.recycle();
				currentDrawable = null;
				System.gc();
				Log.e("ImgRecycle", "-------------------");
			}
		}
	}

	// 加载指定微博的评论
	void refreshComments(long statusId) {
		// Without a network it does nothing. Otherwise it shows the loading bar and requests the
		// first pageSize comments for the given id, which PicViewCommentsCallback handles.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadingLayout.setVisibility(View.VISIBLE);
			dataManager.fetchCommentPage(String.valueOf(statusId),
					new PageParams().setCount(pageSize),
					new PicViewCommentsCallback(this));
		}
	}

	// 加载更多评论
	void loadMoreComments(Long maxId, View footer) {
		// Replaces the footer's "more" text with its spinner, then requests a pageSize page
		// bounded by maxId. Both footer views go to the callback so it can restore them. maxId
		// must not be null, because it is unboxed.
		if (NetworkUtil.isNetworkAvailable(this)) {
			TextView moreText = (TextView) footer.findViewById(R.id.moretxt);
			if (moreText != null) {
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) footer
					.findViewById(R.id.moreloading);
			if (moreLoading != null) {
				moreLoading.setVisibility(View.VISIBLE);
			}
			dataManager.fetchCommentPage(String.valueOf(picItem.getId()),
					new PageParams(pageSize, maxId.longValue()),
					new PicViewMoreCommentsCallback(this, moreText, moreLoading));
		}
	}

	// 上一条
	void showPrevious() {
		// Takes the neighbouring item from the list activity that matches type. It opens a new
		// PicViewActivity carrying the same cache and type flags and finishes this one, so the
		// back stack does not grow. "nav" is not forwarded, so the new instance uses its default.
		// A null item means the first item on the page is reached and only a toast is shown.
		Status item;
		if (type.equals("txt")) {
			item = TxtListActivity.previousItem();
		} else {
			item = PicListActivity.previousItem();
		}
		if (item != null) {
			Intent intent = new Intent(this, PicViewActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("key", item);
			bd.putBoolean("cache", useCache);
			if (!type.equals("")) {
				bd.putString("type", type);
			}
			intent.putExtras(bd);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.down_in, R.anim.down_out);
		} else {
			showToast("已经是本页第一张，请返回翻上一页！");
		}
	}

	// 下一条
	void showNext() {
		// Mirror of showPrevious using nextItem and the upward animation; a null item means the
		// last item on the page is reached.
		Status item;
		if (type.equals("txt")) {
			item = TxtListActivity.nextItem();
		} else {
			item = PicListActivity.nextItem();
		}
		if (item != null) {
			Intent intent = new Intent(this, PicViewActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("key", item);
			bd.putBoolean("cache", useCache);
			if (!type.equals("")) {
				bd.putString("type", type);
			}
			intent.putExtras(bd);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.up_in, R.anim.up_out);
		} else {
			showToast("已经是本页最后一张，请返回翻下一页！");
		}
	}

	// 重新加载当前微博的评论
	void reloadComments() {
		// Re-fetches the first 30 comments of the current status without showing the loading bar;
		// PicViewReloadCommentsCallback handles the result.
		if (NetworkUtil.isNetworkAvailable(this)) {
			dataManager.fetchCommentPage(String.valueOf(picItem.getId()),
					new PageParams().setCount(30),
					new PicViewReloadCommentsCallback(this));
		}
	}

	void setCommentsLoaded() {
		commentsLoaded = true;
	}

	/**
	 * Task started by the save branch of onActivityResult.
	 */
	SaveImageTask saveTask;

	@Override
	protected void onDestroy() {
		// 释放资源
		super.onDestroy();
		recycleBitmap();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 returns from writing a comment. On "ok" with a "ct" comment, it inserts the
		// comment at index 1, directly below the status row at index 0.
		if (requestCode == 2) {
			// 评论 返回处理
			if (data != null) {
				Bundle bd = data.getExtras();
				if (bd != null && bd.containsKey("result")) {
					String result = bd.getString("result");
					if (result.equals("ok")) {
						// 返回评论
						if (bd.containsKey("ct")) {
							CommentInfo comment = (CommentInfo) bd
									.getSerializable("ct");
							commentList.add(1, comment);
							commentAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} else if (requestCode == 100) {
			if (data != null) {
				Bundle bd = data.getExtras();
				if (bd != null && bd.containsKey("path")) {
					String path = bd.getString("path");
					if (path != null && currentDrawable != null) {
						Bitmap bitmap = ((BitmapDrawable) currentDrawable)
								.getBitmap();
						if (bitmap != null && !fileName.equals("")) {
							saveTask = new SaveImageTask(this);

							// An empty path falls back to the external storage root. Example: path
							// "/sdcard/pics" and fileName "abc.jpg" give "/sdcard/pics/abc.jpg".
							if (path.equals("")) {
								path = Environment.getExternalStorageDirectory()
										.toString();
							}

							String oriFile = path + File.separator + fileName;

							saveTask.execute(oriFile, "bb", "cc");

						}

					}
				}
			}
		}
	}

	/**
	 * Wraps the status as a CommentInfo so the comment adapter can render it as the first row; it
	 * shares the same User object as the status.
	 */
	final CommentInfo buildCurrentInfo() {
		CommentInfo comment = new CommentInfo();
		comment.setId(picItem.getId());
		comment.setCreatedAt(picItem.getCreatedAt());
		comment.setText(picItem.getText());
		comment.setUser(picItem.getUser());
		return comment;
	}

	/**
	 * Raw list whose index 0 is the status itself, with comments after it.
	 */
	List commentList;
	PicAdapter commentAdapter;
	PullToRefreshListView commentListView;
	Boolean pendingFlag = false;
	ProgressDialog progressDialog = null;
	Boolean busyFlag = false;

	/**
	 * The extras are read before any views are wired, because type and navEnabled decide which
	 * listeners, labels and buttons are applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picview);
		dataManager = WeiboService.getInstance();

		imageLoader = new ImageLoader(getApplicationContext());
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		// Screen size drives both the URL choice below and the scaling in showImage.
		screenSize = NetworkUtil.getScreenSize(this);

		// Wi-Fi state is sampled once here and handed to the page listener.
		boolean hasWifi = NetworkUtil.isWifi(this);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bd = intent.getExtras();
			if (bd != null) {
				if (bd.containsKey("type")) {
					type = bd.getString("type");
				}
				if (bd.containsKey("cache")) {
					useCache = bd.getBoolean("cache");
				}
				if (bd.containsKey("key")) {
					picItem = (Status) bd.getSerializable("key");
				}

				if (bd.containsKey("nav")) {
					navEnabled = bd.getBoolean("nav");
				}
			}
		}

		twoLayoutView = (HorizontalTwoView) findViewById(R.id.twolayout);
		twoLayoutView.setPageListener(new PicViewPageListener(this, hasWifi));
		if (navEnabled) {
			twoLayoutView.setFlingListener(new PicViewFlingListener(this));
			twoLayoutView.setOnLongClickListener(new PicViewLongClickListener(this));
			twoLayoutView.setOnTouchListener(new PicViewTouchListener(this));
		}
		RelativeLayout layout = twoLayoutView.getLeftPage();
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.imageview, null);
		layout.addView(v);

		picView = (ImageView) v.findViewById(R.id.iv);

		if (navEnabled) {
			barLayout = (LinearLayout) v.findViewById(R.id.barLayout);
			// 操作
			Button prevBtn = (Button) v.findViewById(R.id.prebtn);
			prevBtn.setOnClickListener(new PicViewPrevClickListener(this));
			Button nextBtn = (Button) v.findViewById(R.id.nextbtn);
			nextBtn.setOnClickListener(new PicViewNextClickListener(this));

			Button saveBtn = (Button) v.findViewById(R.id.savebtn);
			saveBtn.setOnClickListener(new PicViewSaveClickListener(this));

			if (type.equals("txt")) {
				prevBtn.setText("上一条");
				saveBtn.setVisibility(View.GONE);
				nextBtn.setText("下一条");
			}
			MyScrollView scrollView = (MyScrollView) v.findViewById(R.id.imgscr);
			scrollView.setOnLongClickListener(new PicViewImageLongClickListener(this));

			scrollView.setOnTouchListener(new PicViewImageTouchListener(this));

			scrollView.setFlingListener(new PicViewImageFlingListener(this, scrollView));
		}

		txtLayout = (RelativeLayout) v.findViewById(R.id.txtlayout);
		iconLayout = (RelativeLayout) v.findViewById(R.id.iconlayout);
		contentText = (TextView) v.findViewById(R.id.text);
		userName = (TextView) v.findViewById(R.id.name);
		timeText = (TextView) v.findViewById(R.id.time);
		userIcon = (ImageView) v.findViewById(R.id.icon);
		spaceLayout = (LinearLayout) v.findViewById(R.id.spacelayout);

		Button topBackBtn = (Button) v.findViewById(R.id.backbtn);
		topBackBtn.setOnClickListener(new PicViewBackClickListener(this));
		topCommentBtn = (Button) v.findViewById(R.id.commentbtn);
		// Example: a commentCount of 5 shows " 6 >>" here and "+ 6" on the comment page.
		topCommentBtn.setText(" " + (picItem.getCommentCount() + 1L) + " >>");

		topCommentBtn.setOnClickListener(new PicViewCommentClickListener(this));

		// 第二页
		RelativeLayout layout2 = twoLayoutView.getRightPage();
		View v2 = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.imagecommentview, null);
		layout2.addView(v2);

		Button bottomBackBtn = (Button) v2.findViewById(R.id.backbtn);
		bottomBackBtn.setOnClickListener(new PicViewCommentBackClickListener(this));
		bottomCommentBtn = (Button) v2.findViewById(R.id.commentbtn);
		bottomCommentBtn.setText("+ " + (picItem.getCommentCount() + 1L));
		bottomCommentBtn.setOnClickListener(new PicViewAddCommentClickListener(this));

		// The first comments are fetched automatically only on Wi-Fi; on other connections the
		// list starts with just the status row.
		if (NetworkUtil.isWifi(this)) {
			dataManager.fetchComments(String.valueOf(picItem.getId()),
					new PicViewFirstCommentsCallback(this));
		}

		commentListView = (PullToRefreshListView) v2.findViewById(R.id.pl_list);
		commentListView.setRefreshListener(new PicViewRefreshListener(this));
		commentListView.setOnScrollListener(new PicViewScrollListener(this));

		if (picItem != null) {
			if (picItem.getThumbnailUrl() != null && !"".equals(picItem.getThumbnailUrl())) {
				// Screens wider than 320 px get the middle-size image and others get the
				// thumbnail. A status without a thumbnail URL has no picture, so the spacer is
				// shown instead.
				if (screenSize.x > 320) {
					loadImage(picItem.getMiddleUrl());
				} else {
					loadImage(picItem.getThumbnailUrl());
				}

			} else {
				spaceLayout.setVisibility(View.VISIBLE);
			}

			if (type.equals("txt")) {
				showUserInfo();
			}
		}

		// The list is seeded with the status as row 0 before the adapter is attached.
		commentList = new ArrayList();
		commentList.add(buildCurrentInfo());
		if (commentList != null) {
			commentAdapter = new PicAdapter(commentList,
					PicViewActivity.this);
			commentListView.setAdapter(commentAdapter);
			commentListView.setOnItemClickListener(new PicViewItemClickListener(this));
		}
	}
}
