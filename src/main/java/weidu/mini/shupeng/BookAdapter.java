/*
 * Binds BookBase records to BookItemView rows and loads their covers in two stages. getView fills
 * the name and author line and draws a cover only if it is already cached. Otherwise the row is
 * left pending, with its icon tag at 0 and a loading indicator shown. The scroll handler reports
 * the first visible position and the visible count. onStopScroll then walks the attached rows and
 * fetches the pending covers from the network.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.convertView4shupeng.BookItemView;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.http.AsyncImageLoader;
import weidu.mini.pojo4shupeng.BookBase;

public class BookAdapter extends BaseAdapter {
	private int lastfirstVisibleItem = -1;
	private int lastvisibleItemCount = -1;
	private int firstVisibleItem = -1;
	private int visibleItemCount = -1;
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Null until the first setFirstVisibleItem call, so no network load can start before then.
	 */
	private AbsListView view;
	final int VIEW_TYPE = 1;
	final int TYPE_1 = 0;
	
	private List<BookBase> list;

	private Activity activity;

	LayoutInflater inflater;

	public BookAdapter(List<BookBase> bookList, Activity activity) {
		
		this.activity = activity;
		this.asyncImageLoader = new AsyncImageLoader(activity.getApplicationContext());
		this.list = bookList;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
	}
	
	
	/**
	 * Only the first call stores the view and runs onStopScroll, so the first screen gets its
	 * covers without waiting for a scroll to stop.
	 */
	public void setFirstVisibleItem(AbsListView view,int firstVisibleItem){
		this.firstVisibleItem = firstVisibleItem;
		if (this.view == null)
		{
			this.view = view;
			this.onStopScroll();
		}
	}
	
	// Loads covers from the network for visible rows whose icon is still marked as not loaded (tag 0)
	public void onStopScroll(){
		if ((lastfirstVisibleItem!= firstVisibleItem  || lastvisibleItemCount!=visibleItemCount)&& AndroidHelper.haveNetWork(activity) && view!=null) {
			// Only attached children are walked, so off-screen rows never start a download.
			int n = view.getChildCount();
			for (int i=0;i<n;i++) { 
				View v = view.getChildAt(i); 
				Object rowTag = v.getTag();
				final BookItemView row = (BookItemView)v;
				if(rowTag!=null)
				{
					final BookBase bk = (BookBase)rowTag;
					String imgUrl = "http://a.cdn123.net/img/m/"+bk.getThumb();
					Object tag = row.icon.getTag();
					// Tag 1 means getView already set a cached cover or the placeholder, or an
					// earlier load finished.
					if (tag.equals(0))
					{
						asyncImageLoader.loadFromNet(imgUrl,-1,row.icon,true,new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								// The row was recycled for another book while this cover loaded
								if (row.getTag() != bk)
									return;
								imageView.setImageDrawable(imageDrawable);
								// Marking the icon loaded makes a later onStopScroll skip this
								// row.
								imageView.setTag(1);
								imageView.setVisibility(View.VISIBLE);
								row.loading.setVisibility(View.GONE);
							}
						});
					}
				}
			}
		}
	}
	
	public void setVisibleItemCount(int visibleItemCount){
		this.visibleItemCount = visibleItemCount;
	}
	

	@Override
	public int getItemViewType(int position) {
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookItemView bookItemView = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			
			case TYPE_1:
				bookItemView = new BookItemView(activity);
				convertView = bookItemView;
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				bookItemView = (BookItemView) convertView;
				break;
			}
		}

		switch (type) {

		case TYPE_1:
			BookBase book = list.get(position);
			if (book != null) {
				// The row's tag names its book, which lets onStopScroll and the load callback tell
				// what a recycled row now shows.
				convertView.setTag(book);
				bookItemView.name.setText(book.getName());
				bookItemView.text.setText("作者："+book.getAuthor());
				// Each bind resets the row to pending, because a recycled row may still hold
				// another book's cover.
				bookItemView.icon.setTag(0);
				bookItemView.icon.setVisibility(View.GONE);
				bookItemView.loading.setVisibility(View.VISIBLE);
				if (!book.getThumb().equals(""))
				{
					String imgUrl = "http://a.cdn123.net/img/m/"+book.getThumb();
					
					
					// On a cache miss the row stays pending for onStopScroll to fetch.
					Drawable dr = asyncImageLoader.loadFromCache(imgUrl);
					if (dr != null)
					{
							bookItemView.icon.setImageDrawable(dr);
							bookItemView.icon.setTag(1);
							bookItemView.icon.setVisibility(View.VISIBLE);
							bookItemView.loading.setVisibility(View.GONE);
					}
				}
				else
				{
					// An empty thumb name means there is no cover, so the placeholder and tag 1
					// stop onStopScroll from fetching.
					bookItemView.icon.setImageResource(R.drawable.no_cover);
					bookItemView.icon.setTag(1);
					bookItemView.icon.setVisibility(View.VISIBLE);
					bookItemView.loading.setVisibility(View.GONE);
				}
			}
			break;

		}

		return convertView;
	}

}
