package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import weidu.mini.com.R;
import weidu.mini.emotion.EmojiMap;
import weidu.mini.util.DateFormatter;
import weidu.mini.util.NetworkUtil;
import weidu.mini.image.ImageLoader;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.User;

public class CommentViewActivity extends Activity {
	CommentInfo comment;
	User user;
	/**
	 * Comment returned by the writing screen; when non-null, finishWithResult passes it back to
	 * the caller.
	 */
	private CommentInfo resultComment;
	/**
	 * Holds the avatar only when loadDrawable returned it at once, so that onDestroy can recycle
	 * its bitmap.
	 */
	Drawable avatar = null;
	private ImageLoader imageLoader;
	private WeiboService dataService;
	/**
	 * Scans for "[" ... "]" runs and looks up each whole run, brackets included, in EmojiMap. For
	 * "hi[smile]!" the run is "[smile]" with start 2 and end 8. A second "[" inside an open run is
	 * just appended, so "[a[b]" is looked up as one key, and a "[" never closed gets no span. The
	 * text itself is unchanged; only spans are added.
	 */
	private SpannableStringBuilder buildSpannableText(String input) {
		EmojiMap emojiMap = new EmojiMap();
		SpannableStringBuilder spannable = new SpannableStringBuilder(input);

		final char[] chars = input.toCharArray();

		String buffer = "";
		int imageI_start = -1;
		int imageI_end = -1;

		for (int i = 0; i < chars.length; i++) {

			// A "[" opens a run only when none is open yet.
			if (chars[i] == '[' && imageI_start == -1) {
				buffer = new StringBuilder(String.valueOf(chars[i])).toString();
				imageI_start = i;
			} else if (chars[i] == ']' && imageI_start != -1) {
				buffer = new StringBuilder(String.valueOf(buffer)).append(
						chars[i]).toString();
				imageI_end = i;
			} else if (imageI_start != -1) {
				buffer = new StringBuilder(String.valueOf(buffer)).append(
						chars[i]).toString();
			}

			if (imageI_end != -1) {
				int r_id = emojiMap.getDrawableId(buffer);
				if (r_id != -1) {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							r_id);
					ImageSpan span = new ImageSpan(bitmap);
					// The span end is exclusive, so end + 1 covers the closing "]"; in the example
					// above that is 2 to 9.
					spannable.setSpan(span, imageI_start, imageI_end + 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				}
				// The run is reset whether or not it matched, so an unknown code stays as plain
				// text.
				imageI_start = imageI_end = -1;
				buffer = "";
			}
		}
		return spannable;
	}
	/**
	 * Same contract as the list screen's version, but it also carries the new comment under "ct"
	 * so the caller can insert it without reloading.
	 */
	final void finishWithResult() {
		if (resultComment != null) {
			Intent resultIntent = new Intent();
			Bundle conData = new Bundle();
			conData.putString("result", "ok");
			conData.putSerializable("ct", resultComment);
			resultIntent.putExtras(conData);

			setResult(RESULT_OK, resultIntent); 
		}
		finish();
	}
	private static void linkify(TextView textView, String userId) {
			// linkify
			Linkify.addLinks(textView, Pattern.compile("@([A-Za-z0-9\u4e00-\u9fa5_-]+)", Pattern.CASE_INSENSITIVE), "weidu://UserInfoActivity/?id=");
			// When a name is given, it is compiled as a pattern itself, so its occurrences link to
			// the user screen as well.
			if (!userId.equals("")) {
				Linkify.addLinks(textView, Pattern.compile(userId, Pattern.CASE_INSENSITIVE), "weidu://UserInfoActivity/?id=");
			}
			Linkify.addLinks(textView, Pattern.compile("#([A-Za-z0-9\u4e00-\u9fa5_-]+)#", Pattern.CASE_INSENSITIVE), "weidu://StatusTagActivity/?id=");
			Linkify.addLinks(textView, Pattern.compile("http://[A-Za-z0-9\\./\\?\\=\\-]*", Pattern.MULTILINE | Pattern.DOTALL), "weidu://WebBrowserActivity/?id=");
			if (textView != null) {
				// The cast holds because callers set the text with BufferType.SPANNABLE.
				NetworkUtil.processLinks((Spannable) textView.getText());
			}
	}

	/**
	 * Images wider than 290 px are scaled to width 290 while keeping their ratio, with integer
	 * division. For example, 580x400 becomes 290x200 and 300x101 becomes 290x97. Narrower images
	 * keep their current layout params. A null drawable or view leaves everything untouched.
	 */
	static void fitImageWidth(ImageView imageView, Drawable bmp) {
		if (bmp != null) {
			if (imageView != null) {

				int w = bmp.getIntrinsicWidth();
				int h = bmp.getIntrinsicHeight();

				if (w > 290) {
					int th = (290 * h/w); // 算出缩放后的高度
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = 290;
					params.height = th;
					imageView.setLayoutParams(params);

				}
				imageView.setImageDrawable(bmp);
			}
		}
	}
	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) {  
    	int action = event.getAction();
    	int keyCode = event.getKeyCode();
    	// Back finishes on ACTION_DOWN and is consumed on both down and up.
    	switch (keyCode) {  
    	case KeyEvent.KEYCODE_BACK:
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
		// The loop body runs exactly once, and break only leaves the switch.
		do {
			switch (requestCode) {
			case 2:
				if (data != null) {
					Bundle extras = data.getExtras();
					
					if (extras != null 
							&& extras.containsKey("result")
							&& extras.getString("result").equals("ok") 
							&& extras.containsKey("ct")) {
						
						resultComment = (CommentInfo)extras.getSerializable("ct");
					}
				}
				break;
			}
		} while (false);
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentview);
		
		Button backBt = (Button) findViewById(R.id.backbtn);
		backBt.setOnClickListener(new CommentViewBackListener(this));
		
		RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.userlayout);
		userLayout.setOnClickListener(new UserLayoutListener(this));
		
		imageLoader = new ImageLoader(this.getApplicationContext());
		dataService = WeiboService.getInstance();
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			
			if (extras != null) {
				if (extras.containsKey("key")) {
					// Without this extra, or with a null value, all content views keep their
					// layout defaults; only the buttons get listeners.
					this.comment = (CommentInfo) extras.getSerializable("key");
					
					if (this.comment != null) {
						user = comment.getUser();
						
						// 用户名
						TextView textView_un = (TextView) findViewById(R.id.name);
						textView_un.setText(user.getScreenName());
						// 用户头像
						ImageView imageView_pimage = (ImageView) findViewById(R.id.icon);
						
						ImageView vipImageView = (ImageView) findViewById(R.id.vip);
						if (user.isVerified()) {
							vipImageView.setVisibility(View.VISIBLE);
						} else {
							vipImageView.setVisibility(View.GONE);
						}
						
						// A default icon matching the gender ("f" or anything else) shows until
						// the real avatar is set.
						if (user.getGender().equals("f")) {
							imageView_pimage.setImageResource(R.drawable.default_icon_f);
							
						} else {
							imageView_pimage.setImageResource(R.drawable.default_icon_m);
						}
						
						// A non-null result is shown at once and kept for recycling; otherwise
						// only the listener is passed along.
						Drawable drawable = this.imageLoader.loadDrawable(user.getProfileImageUrl(), imageView_pimage, true, new AvatarLoadListener(this));
						if (drawable != null) {
							avatar = drawable;
							imageView_pimage.setImageDrawable(drawable);
						}
						
						// 时间
						TextView textView_time = (TextView) findViewById(R.id.time);
						// Formats the time as month, day, hour and minute, with the Chinese month
						// and day markers.
						textView_time.setText(DateFormatter.format(comment.getCreatedAt(), "MM月dd日 HH:mm"));
						//评论数
						findViewById(R.id.plsl);
						//转发数
						findViewById(R.id.zfsl);
						
						// 内容
						TextView textView_text = (TextView) findViewById(R.id.text);
						textView_text.setText(buildSpannableText(comment.getText()), TextView.BufferType.SPANNABLE);
						//内容 linkify
						linkify(textView_text, "");
						
						// 被评论的微博
						Status retweeted = comment.getStatus();
						if (retweeted != null) {
							TextView textView_rtext = (TextView) findViewById(R.id.rtext);
							ImageView imageView_rimage = (ImageView) findViewById(R.id.rimage);
							((LinearLayout) findViewById(R.id.rtlayout)).setVisibility(View.VISIBLE);
							String screenName = retweeted.getUser().getScreenName();
							// The status text is prefixed with "name:", and the same name is then
							// linked by passing it to linkify.
							textView_rtext.setText(buildSpannableText(screenName + ":" + retweeted.getText()),
									TextView.BufferType.SPANNABLE);
							linkify(textView_rtext, screenName);
							// A non-empty thumbnail URL decides whether a picture exists, but the
							// full image URL is what gets loaded.
							if (!retweeted.getThumbnailUrl().equals("")) {
								Drawable rdrawable = this.imageLoader.loadDrawable(retweeted.getImageUrl(), imageView_rimage, true, new RetweetImageLoadListener(this));
								if (rdrawable != null) {
									fitImageWidth(imageView_rimage, rdrawable);
									imageView_rimage.setVisibility(View.VISIBLE);
								}
								// The click listener is set even when the picture was not returned
								// at once.
								imageView_rimage.setOnClickListener(new RetweetImageClickListener(this, retweeted));
							}
						}
					}
					
				}
			}
		}
		// Wired whether or not a comment was passed in.
		LinearLayout pllayout = (LinearLayout)this.findViewById(R.id.plbtn);
		pllayout.setOnClickListener(new CommentButtonListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.avatar != null) {
			// The cast assumes the avatar is a BitmapDrawable; a bitmap that is already recycled
			// is skipped.
			Bitmap bmp = ((BitmapDrawable)this.avatar).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			
		}
	}
	
}
