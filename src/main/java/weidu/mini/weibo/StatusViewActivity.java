/*
 * Shows one status in detail: its author, time, counts, text with emotion images and links, an
 * attached picture, and any reposted status with its own picture. onCreate reads the status from
 * the launching Intent and fills the views, then hands this activity to listener and callback
 * objects that reach its package-private fields. The static helpers take the activity as an
 * argument and open dialogs, mark a favorite, or load comments through the shared WeiboService.
 * The picture drawables shown are remembered so that recycleAndFinish can free their bitmaps when
 * the Back key is pressed.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Pattern;

import weidu.mini.adapter.StatusStore;
import weidu.mini.com.R;
import weidu.mini.emotion.EmojiMap;
import weidu.mini.image.ImageLoader;
import weidu.mini.model.Status;
import weidu.mini.model.User;
import weidu.mini.util.DateFormatter;
import weidu.mini.util.NetworkUtil;

/**
 * 
 * 微博详细页面
 */
public class StatusViewActivity extends Activity
{
	ListView listView;
	LinearLayout loadingLayout,viewLayout;
	RelativeLayout listLayout;
	List statuses;
	StatusStore statusStore;
	private Button clearButton;
	/**
	 * Starts from the status's own favorited flag and picks the fav or fav_del background when the
	 * page is opened from favorites.
	 */
	boolean isFavorite=false;
	/**
	 * Set when the extra "other" equals "fav", meaning the page was opened from the favorites
	 * list.
	 */
	private boolean fromFavorites = false;

	WeiboService client;
	/**
	 * True when the logged-in account wrote the status, which turns the top-right button into a
	 * delete button.
	 */
	private boolean isOwner = false;
	Status status;
	User user;
	private ImageLoader imageLoader;//图片加载
	/**
	 * Drawables last passed to showImage, kept so recycleAndFinish can recycle their bitmaps.
	 */
	private Drawable picDrawable = null,retweetPicDrawable=null;
	ProgressBar picLoading=null,retweetPicLoading=null;
	TextView repostCount,commentCount,foldText;//转发、评论
	private ImageView picView=null,retweetPicView=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statusview);

		listLayout = (RelativeLayout) findViewById(R.id.listlayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new BackClickListener(this));
		// 删除按钮
		clearButton = (Button) findViewById(R.id.clearbtn);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnScrollListener(new ScrollListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		viewLayout = (LinearLayout) findViewById(R.id.viewlayout);
		// 用户昵称
		RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.userlayout);
		userLayout.setOnClickListener(new UserClickListener(this));
		// 图片处理
		imageLoader = new ImageLoader(getApplicationContext());
		// 服务
		client = WeiboService.getInstance();
		// 获得从哪传递来的参数
		Intent intent = getIntent();
		if (intent != null)
		{
			// Without extras, or without a "key" status, only the comment and repost buttons at
			// the end are wired and the page stays empty.
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				// 如果从个人收藏页点进去的，那在有删除按钮的基础上加入收藏按钮
				if (bundle.containsKey("other"))
				{
					String fromOther = bundle.getString("other");
					if (fromOther.equals("fav"))
					{
						fromFavorites = true;
					}
				}
				// 获得微博信息
				if (bundle.containsKey("key"))
				{
					status = (Status) bundle.getSerializable("key");
					if (status != null)
					{
						// 初始化数据
						isFavorite = status.isFavorited();
						user = status.getUser();

						// 更新删除按钮
						if (client.getCurrentAccount().getUserId().equals(user.getId()))
						{
							isOwner = true;
							// 本用户就更新删除按钮
							clearButton.setBackgroundResource(R.drawable.clear);
							clearButton.setVisibility(Button.VISIBLE);
							clearButton.setOnClickListener(new ClearClickListener(this));
						} else
						{
							if (fromFavorites)
							{
								// 从收藏发布过来的话，显示删除按钮
								if (isFavorite)
								{
									clearButton.setBackgroundResource(R.drawable.fav_del);
								} else
								{
									clearButton.setBackgroundResource(R.drawable.fav);
								}
								clearButton.setVisibility(Button.VISIBLE);
								clearButton.setOnClickListener(new FavDeleteClickListener(this));
							} else
							{
								// 除了本人外，删除按钮显示收藏
								clearButton.setBackgroundResource(R.drawable.fav);
								clearButton.setVisibility(Button.VISIBLE);
								clearButton.setOnClickListener(new FavClickListener(this));
							}

						}
						// 用户昵称
						TextView userLabel = (TextView) findViewById(R.id.name);
						userLabel.setText(user.getScreenName());
						// 用户小头像
						ImageView userIcon = (ImageView) findViewById(R.id.icon);
						ImageView vipIcon = (ImageView) findViewById(R.id.vip);
						if (user.isVerified())
						{
							vipIcon.setVisibility(View.VISIBLE);
						} else
						{
							vipIcon.setVisibility(View.GONE);
						}
						// Only a gender of "f" picks the female default icon; any other value gets
						// the male one.
						if (user.getGender().equals("f"))
						{
							userIcon.setImageResource(R.drawable.default_icon_f);
						} else
						{
							userIcon.setImageResource(R.drawable.default_icon_m);
						}
						// A non-null return is a cached drawable shown at once; on null the
						// default icon set above stays in place and IconLoadCallback is handed the
						// work.
						Drawable cachedImage = imageLoader.loadDrawable(user.getProfileImageUrl(), userIcon, true, new IconLoadCallback(this));
						if (cachedImage != null)
						{
							userIcon.setImageDrawable(cachedImage);
						}

						// 发布时间
						TextView timeLabel = (TextView) findViewById(R.id.time);
						// Formats as month and day plus 24-hour time, for example a status made on
						// 5 March at 14:07 reads "03月05日 14:07".
						timeLabel.setText(DateFormatter.format(status.getCreatedAt(), "MM月dd日 HH:mm"));
						// 转发评论数
						commentCount = (TextView) findViewById(R.id.plsl);
						repostCount = (TextView) findViewById(R.id.zfsl);
						commentCount.setText(status.getCommentsCount() + "");
						repostCount.setText(status.getRepostsCount() + "");

						// 发布内容
						TextView textLabel = (TextView) findViewById(R.id.text);
						textLabel.setText(parseEmotions(status.getText()), TextView.BufferType.SPANNABLE);
						// An empty author means only @names, #topics# and http addresses become
						// links.
						addLinks(textLabel, "");

						// 图片
						if (!status.getPictureUrl().equals(""))
						{
							picView = (ImageView) findViewById(R.id.pic);
							picView.setVisibility(ImageView.VISIBLE);
							picLoading = (ProgressBar) findViewById(R.id.imgloading);
							picLoading.setVisibility(ProgressBar.VISIBLE);
							Drawable cachedPic = imageLoader.loadDrawable(status.getPictureUrl(), picView, true, new PicLoadCallback(this));
							if (cachedPic != null)
							{
								// A cached picture skips the spinner; isRetweet false records it
								// in picDrawable for later recycling.
								showImage(picView, cachedPic, false);
								picLoading.setVisibility(ProgressBar.GONE);
							}
							picView.setOnClickListener(new PicClickListener(this, status));
						}

						// 转发
						Status rt = status.getRetweetedStatus();
						if (rt != null)
						{
							TextView rTextLabel = (TextView) findViewById(R.id.rtext);
							retweetPicView = (ImageView) findViewById(R.id.rimage);

							// 显示，并解析转发
							LinearLayout rtLayout = (LinearLayout) findViewById(R.id.rtlayout);
							rtLayout.setVisibility(LinearLayout.VISIBLE);
							String ruser = rt.getUser().getScreenName();
							// The reposted author's name is put in front of the text, so passing
							// it to addLinks links the name too.
							rTextLabel.setText(parseEmotions(ruser + ":" + rt.getText()), TextView.BufferType.SPANNABLE);
							addLinks(rTextLabel, ruser);
							// 插入图片
							if (!rt.getThumbnailUrl().equals(""))
							{
								retweetPicView.setVisibility(ImageView.VISIBLE);
								retweetPicLoading = (ProgressBar) findViewById(R.id.rimgloading);
								retweetPicLoading.setVisibility(ProgressBar.VISIBLE);
								Drawable cachedRetweetPic = imageLoader.loadDrawable(rt.getPictureUrl(), retweetPicView, true, new RetweetPicLoadCallback(this));
								if (cachedRetweetPic != null)
								{
									showImage(retweetPicView, cachedRetweetPic, true);
									retweetPicView.setVisibility(ImageView.VISIBLE);
									retweetPicLoading.setVisibility(ProgressBar.GONE);
								}
								retweetPicView.setOnClickListener(new RetweetPicClickListener(this, rt));// 点击图片事件
							}
						}
						final ImageView foldImage = (ImageView) findViewById(R.id.fold);
						foldText = (TextView) findViewById(R.id.foldtxt);
						final TextView foldBtn = (TextView) findViewById(R.id.foldbtn);// 查看评论
						foldBtn.setOnClickListener(new FoldClickListener(this));
						// The label shows the comment count, for example "查看评论(12)" for 12
						// comments.
						foldText.setText("查看评论" + "(" + status.getCommentsCount() + ")");// 查看评论(xx)
						RelativeLayout foldLayout = (RelativeLayout) findViewById(R.id.foldlayout);
						foldLayout.setOnClickListener(new FoldLayoutClickListener(this, foldImage, status, foldBtn));

					}
				}
			}
		}

		LinearLayout plBtn = (LinearLayout) findViewById(R.id.plbtn);
		plBtn.setOnClickListener(new CommentClickListener(this));
		LinearLayout zfBtn = (LinearLayout) findViewById(R.id.zfbtn);
		zfBtn.setOnClickListener(new RepostClickListener(this));
	}

	/**
	 * 该方法用于解析表情符号
	 * 
	 * @param src
	 * @return 带表情图片的文本
	 */
	private SpannableStringBuilder parseEmotions(String src)
	{
		EmojiMap emap = new EmojiMap();
		// The builder holds the same characters as src, so indexes found in chars map straight to
		// span positions.
		SpannableStringBuilder builder = new SpannableStringBuilder(src);

		int start = -1;
		int end = -1;
		String emotion = "";
		char[] chars = src.toCharArray();
		// Scans once, collecting text from '[' to the next ']'; a second '[' inside an open
		// bracket is collected as an ordinary character.
		for (int i = 0; i < chars.length; i++)
		{
			if (chars[i] == '[' && start == -1)
			{
				emotion = emotion + chars[i];
				start = i;
			} else if (chars[i] == ']' && start != -1)
			{
				emotion = emotion + chars[i];
				end = i;
			} else if (start != -1)
			{
				emotion = emotion + chars[i];
			}

			// For "hi[smile]!" the bracket opens at 2 and closes at 8, so "[smile]" is looked up
			// and, if known, an ImageSpan covers 2 to 9 (end exclusive).
			if (end != -1)
			{
				int id = emap.getDrawableId(emotion);// 返回表情图片id

				// A name EmojiMap does not know (-1) leaves the bracketed text as plain text; the
				// state still resets for the next bracket.
				if (id != -1)
				{

					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
					ImageSpan span = new ImageSpan(bitmap);
					builder.setSpan(span, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				start = -1;
				end = -1;
				emotion = "";
			}

		}

		// A '[' with no closing ']' before the end of the text gets no span.
		return builder;
	}

	/**
	 * Frees the bitmaps behind the shown pictures, then finishes the activity and asks for garbage
	 * collection.
	 */
	final void recycleAndFinish()
	{
		if (picDrawable != null)
		{
			if (picView != null)
			{
				picView.setVisibility(ImageView.INVISIBLE);
				picView = null;
			}
			// The cast requires the recorded drawable to be a BitmapDrawable; the isRecycled check
			// stops a second recycle of the same bitmap.
			Bitmap bm = ((BitmapDrawable) picDrawable).getBitmap();
			// free the old bitmap
			if (bm != null && !bm.isRecycled())
			{
				bm.recycle();
			}
		}
		if (retweetPicDrawable != null)
		{
			if (retweetPicView != null)
			{
				retweetPicView.setVisibility(ImageView.INVISIBLE);
				retweetPicView = null;
			}
			Bitmap bm = ((BitmapDrawable) retweetPicDrawable).getBitmap();
			// free the old bitmap
			if (bm != null && !bm.isRecycled())
			{
				bm.recycle();
			}
		}

		// Each view field reaching this point still holds its view and has its image and
		// background cleared.
		if (picView != null)
		{
			picView.setImageDrawable(null);
			picView.setBackgroundDrawable(null);
		}
		if (retweetPicView != null)
		{
			retweetPicView.setImageDrawable(null);
			retweetPicView.setBackgroundDrawable(null);
		}

		picDrawable = null;
		retweetPicDrawable = null;
		// Both drawable fields are cleared before finish so nothing here keeps the recycled
		// bitmaps reachable.
		this.finish();
		System.gc();
	}

	final void showImage(ImageView image, Drawable drawable, boolean isRetweet)
	{
		// A null drawable or null view changes nothing, including the recorded drawable fields.
		if (drawable != null)
		{
			if (image == null)
				return;
			if (isRetweet)
			{
				retweetPicDrawable = drawable;
			} else
			{
				picDrawable = drawable;
			}
			int drawableH = drawable.getIntrinsicHeight();
			int drawableW = drawable.getIntrinsicWidth();

			// 宽度超过290时按比例缩小
			int maxWidth = 290;
			// Pictures 290 wide or narrower keep their layout size; wider ones are scaled keeping
			// the aspect ratio.
			if (drawableW > maxWidth)
			{
				// Multiplying before dividing keeps integer precision: 580x400 becomes 290 wide
				// and 290*400/580 = 200 high.
				int maxHeight = maxWidth * drawableH / drawableW;
				android.view.ViewGroup.LayoutParams imagep = image.getLayoutParams();
				imagep.width = maxWidth;
				imagep.height = maxHeight;
				image.setLayoutParams(imagep);
			}
			image.setImageDrawable(drawable);
		}
	}

	private static void addLinks(TextView text, String author)
	{

		// 识别@链接
		String weiboat = "@([A-Za-z0-9一-龥_-]+)";
		Pattern atPattern = Pattern.compile(weiboat, Pattern.CASE_INSENSITIVE);
		String userScheme = "weidu://UserInfoActivity/?id=";
		Linkify.addLinks(text, atPattern, userScheme);
		// 识别@原作者
		if (!author.equals(""))
		{
			// The author name is compiled as a regular expression, and its matches link to the
			// same user scheme.
			Pattern authorPattern = Pattern.compile(author, Pattern.CASE_INSENSITIVE);
			Linkify.addLinks(text, authorPattern, userScheme);
		}
		// 识别话题
		String weibotag = "#([A-Za-z0-9一-龥_-]+)#";
		Pattern tagPattern = Pattern.compile(weibotag, Pattern.CASE_INSENSITIVE);
		String tagScheme = "weidu://StatusTagActivity/?id=";
		Linkify.addLinks(text, tagPattern, tagScheme);

		// 识别网址链接，传递的是参数
		String spanContent = "http://[A-Za-z0-9\\./\\?\\=\\-]*";
		Pattern urlPattern = Pattern.compile(spanContent, Pattern.DOTALL | Pattern.MULTILINE);
		// 自定义规则
		String browserScheme = "weidu://WebBrowserActivity/?id=";
		Linkify.addLinks(text, urlPattern, browserScheme);

		// 处理已生成的链接
		if (text != null)
		{
			// The TextView was set with BufferType.SPANNABLE, so its text can be cast to Spannable
			// here.
			Spannable spanText = (Spannable) text.getText();
			NetworkUtil.processLinks(spanText);
		}
	}

	// 删除微博确认对话框
	static void showDeleteStatusDialog(StatusViewActivity activity, View view)
	{
		View dialogView = View.inflate(activity, R.layout.ask_dialog, null);
		TextView message = (TextView) dialogView.findViewById(R.id.dialogMessage);
		message.setText("确定删除本条微博？");
		// The dialog is at least 270 by 150 dp, turned into pixels for this device, and drawn at
		// 90 percent opacity.
		dialogView.setMinimumWidth(NetworkUtil.dipToPx(activity, 270.0F));
		dialogView.setMinimumHeight(NetworkUtil.dipToPx(activity, 150.0F));
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9F;
		dialog.getWindow().setAttributes(lp);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.confirmBtn);
		// The confirm listener gets the dialog and the clicked view as well as the activity.
		confirmBtn.setOnClickListener(new DeleteStatusConfirmListener(activity, dialog, view));
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new DeleteStatusCancelListener(activity, dialog));
		dialog.show();
	}

	// 加载更多评论
	static void loadMoreComments(StatusViewActivity activity, Long maxId, View view)
	{
		if (NetworkUtil.checkNetwork(activity))
		{
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if (moreText != null)
			{
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if (moreLoading != null)
			{
				moreLoading.setVisibility(View.VISIBLE);
			}
			// Requests 30 comments starting at maxId; maxId is unboxed here, so it must not be
			// null.
			activity.client.getComments(String.valueOf(activity.status.getId()), new PageParams(30, maxId.longValue()), new MoreCommentsCallback(activity));
		}
	}

	/**
	 * Shows a short toast centered on screen and moved 30 pixels down.
	 */
	static void showToast(StatusViewActivity activity, String msg)
	{
		Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	// 收藏
	static void addFavorite(StatusViewActivity activity, View view)
	{
		// Disabling the view blocks repeated taps while the request runs; FavoriteCallback
		// receives the view along with the activity.
		view.setEnabled(false);
		activity.client.addFavorite(activity.status.getId(), new FavoriteCallback(activity, view));
	}

	// 删除收藏确认对话框
	static void showDeleteFavoriteDialog(StatusViewActivity activity, View view)
	{
		View dialogView = View.inflate(activity, R.layout.ask_dialog, null);
		TextView message = (TextView) dialogView.findViewById(R.id.dialogMessage);
		message.setText("确定删除本条收藏？");
		// Same dialog layout and sizing as the delete-status dialog, with a favorite-removal
		// message and listeners.
		dialogView.setMinimumWidth(NetworkUtil.dipToPx(activity, 270.0F));
		dialogView.setMinimumHeight(NetworkUtil.dipToPx(activity, 150.0F));
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9F;
		dialog.getWindow().setAttributes(lp);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new DeleteFavoriteConfirmListener(activity, dialog, view));
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new DeleteFavoriteCancelListener(activity, dialog));
		dialog.show();
	}

	// 加载评论
	static void loadComments(StatusViewActivity activity)
	{
		if (NetworkUtil.checkNetwork(activity))
		{
			// The loading layout is shown only when the network check passes; with no network
			// nothing is requested.
			activity.loadingLayout.setVisibility(View.VISIBLE);
			// Asks for the first 30 comments of this status, with no max id.
			activity.client.getComments(String.valueOf(activity.status.getId()), new PageParams().setCount(30), new CommentsCallback(activity));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Only the down press runs the cleanup; the event still goes on to super, so the
			// default Back handling also runs.
			if (action == KeyEvent.ACTION_DOWN)
			{
				// 结束activity以及资源回收
				recycleAndFinish();
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Only request code 2 returning a "result" of "ok" is handled; it reloads this status from
		// the server when the network is available.
		case 2:
			if (data != null)
			{
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					if (bundle.containsKey("result"))
					{
						if (bundle.getString("result").equals("ok"))
						{
							if (NetworkUtil.isNetworkAvailable(this))
							{
								client.showStatus(status.getId()+"",new RefreshCallback(this));
							}
						}
					}
				}
			}

			break;
		}
	}
}
