/*
 * Gives all list adapters one row model: data positions come from the page's list, and an optional
 * extra position is the more row. getView inflates or reuses a row and then calls bindRow, which
 * subclasses override for menu-style layouts. The default binding picks the status, comment or
 * user layout by the item's runtime type. Pictures load asynchronously through a lazily created
 * ImageLoader and are matched to reused rows by view tag. Text goes through withFaces, which
 * replaces known bracketed face names with inline images.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weidu.mini.com.R;
import weidu.mini.emotion.EmojiMap;
import weidu.mini.image.ImageLoader;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.User;
import weidu.mini.util.DateFormatter;

/**
 * 微博各列表适配器的共同部分。行数据就是页面传入的 List(同一个对象，页面改它后 notify 即可)。
 * showMore 时末尾多一行"更多"(more_row：moretxt / moreloading)，这一行的 getItem 为 null。
 * 默认行(status_item)按数据类型显示微博、评论或用户。
 */
public abstract class RowAdapter extends BaseAdapter {
	/**
	 * Matches '[' then one or more non-bracket characters then ']'. In "hi[哈哈][x]" it finds "[哈哈]"
	 * and "[x]", and in "[[a]]" only "[a]".
	 */
	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

	/**
	 * The list is the page's own object and is never copied, so page edits followed by
	 * notifyDataSetChanged show up directly.
	 */
	protected List list;
	protected Context context;
	private boolean showMore;
	private int layout;
	/**
	 * Created on the first non-empty image URL and then reused for every row of this adapter.
	 */
	private ImageLoader imageLoader;

	RowAdapter(List list, Context context, boolean showMore, int layout) {
		this.list = list;
		this.context = context;
		this.showMore = showMore;
		this.layout = layout;
	}

	RowAdapter(List list, Context context, boolean showMore) {
		// Rows default to status_item, the layout the type-based bindRow expects.
		this(list, context, showMore, R.layout.status_item);
	}

	@Override
	public int getCount() {
		// Example: 20 items with showMore gives 21, and position 20 is the more row.
		return list.size() + (showMore ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The more row returns null, so click handlers must check for null before casting.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across inserts at the front.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a data row and type 1 is the more row. ListView then only passes a convertView
		// of the matching type, which lets getView reuse it without checking its layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < list.size() ? 0 : 1;
	}

	//加入一批：append 时加在末尾，否则加在最前
	public void addItems(List items, boolean append) {
		// Appending fits loading older pages. Inserting at index 0 keeps new items in their given
		// order ahead of the existing ones.
		if (append) {
			list.addAll(items);
		} else {
			list.addAll(0, items);
		}
		// Without this notify the ListView keeps its old count and can index past the list.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= list.size()) {
			// The more row is returned unbound, so its moretxt or moreloading state is left to the
			// page.
			return convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.more_row, parent, false);
		}
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		bindRow(row, list.get(position));
		return row;
	}

	/**
	 * Each branch sets text, picture and retweet box every time, because a reused row would
	 * otherwise keep the previous item's content. Items of any other type leave the row as it was.
	 */
	void bindRow(View row, Object item) {
		if (item instanceof Status) {
			bindStatus(row, (Status) item);
		} else if (item instanceof CommentInfo) {
			CommentInfo comment = (CommentInfo) item;
			bindUser(row, comment.getUser());
			bindTime(row, comment.getCreatedAt());
			((TextView) row.findViewById(R.id.text)).setText(withFaces(comment.getText()));
			row.findViewById(R.id.pic).setVisibility(View.GONE);
			row.findViewById(R.id.rtlayout).setVisibility(View.GONE);
		} else if (item instanceof User) {
			User user = (User) item;
			bindUser(row, user);
			// Users have no time, so passing null clears any time left from a reused status row.
			bindTime(row, null);
			((TextView) row.findViewById(R.id.text)).setText(user.getDescription());
			row.findViewById(R.id.pic).setVisibility(View.GONE);
			row.findViewById(R.id.rtlayout).setVisibility(View.GONE);
		}
	}

	private void bindStatus(View row, Status status) {
		bindUser(row, status.getUser());
		bindTime(row, status.getCreatedAt());
		TextView text = (TextView) row.findViewById(R.id.text);
		ImageView pic = (ImageView) row.findViewById(R.id.pic);
		View rtLayout = row.findViewById(R.id.rtlayout);
		// A deleted status shows only the fixed notice, and its picture and retweet box are hidden
		// before the early return.
		if (status.isDeleted()) {
			text.setText("此微博已删除");
			pic.setVisibility(View.GONE);
			rtLayout.setVisibility(View.GONE);
			return;
		}
		text.setText(withFaces(status.getText()));
		loadPicture(pic, status.getThumbnailUrl());
		Status rt = status.getRetweetedStatus();
		if (rt != null) {
			rtLayout.setVisibility(View.VISIBLE);
			// If the retweet has no user the name is empty. Text "abc" then becomes "@:abc".
			String name = rt.getUser() != null ? rt.getUser().getScreenName() : "";
			((TextView) row.findViewById(R.id.rtext)).setText(withFaces("@" + name + ":" + rt.getText()));
			loadPicture((ImageView) row.findViewById(R.id.rimage), rt.getThumbnailUrl());
		} else {
			rtLayout.setVisibility(View.GONE);
		}
	}

	private void bindUser(View row, User user) {
		TextView name = (TextView) row.findViewById(R.id.name);
		View vip = row.findViewById(R.id.vip);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// A null user gets a blank name, no verified badge and the male default icon.
		if (user == null) {
			name.setText("");
			vip.setVisibility(View.GONE);
			loadImage(icon, null, R.drawable.default_icon_m);
			return;
		}
		name.setText(user.getScreenName());
		vip.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
		// Only gender "f" picks the female default icon. Every other value gets the male one.
		loadImage(icon, user.getProfileImageUrl(), user.getGender().equals("f") ? R.drawable.default_icon_f : R.drawable.default_icon_m);
	}

	private void bindTime(View row, Date date) {
		((TextView) row.findViewById(R.id.time)).setText(date == null ? "" : DateFormatter.format(date));
	}

	private void loadPicture(ImageView view, String url) {
		// An empty URL hides the view. loadImage with 0 then clears it and returns before any
		// request.
		view.setVisibility(url.equals("") ? View.GONE : View.VISIBLE);
		loadImage(view, url, 0);
	}

	/**
	 * 先放默认图，再异步加载。行会被复用，所以回调时按 tag 确认视图还在显示这个地址。
	 */
	void loadImage(ImageView view, String url, int defaultRes) {
		// The tag is set before anything else, so a callback for this view's earlier URL already
		// fails the tag check.
		view.setTag(url);
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		} else {
			// With no default, the image is cleared so a reused row does not show the previous
			// picture while loading.
			view.setImageDrawable(null);
		}
		if (url == null || url.equals("")) {
			return;
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context.getApplicationContext());
		}
		// A non-null return is an image that is already available, and it is set at once.
		// Otherwise the callback sets it later.
		Drawable d = imageLoader.loadDrawable(url, view, true, new ImageLoader.ImageCallback() {
			public void imageLoaded(Drawable drawable, View v, String u) {
				// The callback compares the URL it loaded with the view's current tag. A row
				// scrolled to another item has a new tag and is left alone.
				if (drawable != null && u.equals(v.getTag())) {
					((ImageView) v).setImageDrawable(drawable);
				}
			}
		});
		if (d != null) {
			view.setImageDrawable(d);
		}
	}

	//文字中认识的 "[表情]" 换成图片
	CharSequence withFaces(String text) {
		SpannableString s = new SpannableString(text);
		// Creating one per call is cheap because the face table is a static map built once.
		EmojiMap map = new EmojiMap();
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			int id = map.getDrawableId(m.group());
			// Unknown names get -1 and stay as plain text. Known ones are covered by an image span
			// over exactly the bracketed range, and the characters stay in the string.
			if (id != -1) {
				s.setSpan(new ImageSpan(context, id), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}

	//菜单一类的行(menu_item)：图标(0 不显示)、文字、是否打勾
	static void bindText(View row, int icon, String text, boolean checked) {
		ImageView iconView = (ImageView) row.findViewById(R.id.icon);
		// An icon of 0 means no icon and hides the view.
		iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
		if (icon != 0) {
			iconView.setImageResource(icon);
		}
		((TextView) row.findViewById(R.id.name)).setText(text);
		row.findViewById(R.id.check).setVisibility(checked ? View.VISIBLE : View.GONE);
	}
}
