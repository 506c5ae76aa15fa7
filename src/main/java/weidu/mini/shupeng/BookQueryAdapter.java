/*
 * Adapts a list of Match search results to BookItemView rows that show a name, an author and a
 * cover. getView fills each row: it tags the row with its Match and tags the icon with 0 (cover
 * pending) or 1 (cover shown), using the image cache or a no-cover drawable where it can. The
 * owning list's scroll listener feeds setVisibleItemCount and setFirstVisibleItem. onStopScroll
 * then walks the on-screen children and starts network loads for icons still tagged 0. The first
 * setFirstVisibleItem call stores the list view, which onStopScroll needs before it does anything.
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
import weidu.mini.pojo4shupeng.Match;

public class BookQueryAdapter extends BaseAdapter {

	/**
	 * onStopScroll compares these with the current values; nothing in this class assigns them, so
	 * they stay -1 and any first visible item other than -1 passes that check.
	 */
	private int lastfirstVisibleItem = -1;
	private int lastvisibleItemCount = -1;
    private int firstVisibleItem = -1;
    private int visibleItemCount = -1;
	private List<Match> list;
	LayoutInflater inflater;
	private Activity activity;
	private AsyncImageLoader asyncImageLoader;
	private AbsListView view;
	/**
	 * There is one row layout: getViewTypeCount returns VIEW_TYPE (1), and every position reports
	 * TYPE_1 (0).
	 */
	final int VIEW_TYPE = 1, TYPE_1 = 0;
	public BookQueryAdapter(List<Match> bookList,Activity activity){
		this.activity=activity;
		asyncImageLoader = new AsyncImageLoader(activity.getApplicationContext());
		this.list = bookList;
		inflater = LayoutInflater.from(activity.getApplicationContext());
	}
	public void setFirstVisibleItem( AbsListView view, int firstVisibleItem){
		this.firstVisibleItem = firstVisibleItem;
		// The first call stores the list view and loads covers for rows already on screen, so they
		// appear without waiting for a scroll to stop.
		if(this.view==null){
			this.view = view;
			onStopScroll();
		}
	}
	public void onStopScroll(){
	    // All network work is skipped when there is no network, or before the list view has been
	    // stored.
	    if((lastfirstVisibleItem != firstVisibleItem || lastvisibleItemCount != visibleItemCount)&&AndroidHelper.haveNetWork(activity)&&view!=null){
	    	int n = view.getChildCount();
	    	for(int i=0;i<n;i++){
	    		View v = view.getChildAt(i);
	    		Object rowTag = v.getTag();
				// Every child is cast to BookItemView, so the list must hold only rows made by
				// getView.
				final BookItemView row = (BookItemView)v;
	    		if(rowTag!=null){
	    			final Match bk = (Match)rowTag;
					final String imgUrl = "http://a.cdn123.net/img/m/"+bk.getThumb();
					// icon tag 0: cover not loaded yet
					Object tag = row.icon.getTag();
					// Icons tagged 1 already show a cover from the cache, the no-cover drawable or
					// an earlier load, so only pending ones are fetched.
					if(tag.equals(0)){
						asyncImageLoader.loadFromNet(imgUrl, -1, row.icon, true, new AsyncImageLoader.ImageCallback(){
							@Override
							public void imageLoaded(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								// The row was recycled for another book while this cover loaded
								if(row.getTag()!=bk){
									return;
								}
								imageView.setImageDrawable(imageDrawable);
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
	public void setVisibleItemCount( int visibleItemCount){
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
		// Unlike getItem, this does no null check, so the constructor needs a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list!=null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        BookItemView bookItemView = null;
        // A new row is created only when there is none to recycle; a recycled row keeps its old
        // cover until the reset below.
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
            	bookItemView = (BookItemView)convertView;
            	break;
            }
        } 
        switch (type) {
        case TYPE_1:
			Match book = list.get(position);
			if(book!=null){
				convertView.setTag(book);
				bookItemView.name.setText(book.getName());
				
				bookItemView.text.setText("作者："+book.getAuthor());
				bookItemView.rightlayout.setVisibility(View.GONE);
				
				// The icon is reset to pending and the loading indicator shown, because a recycled
				// row may still hold another book's cover.
				bookItemView.icon.setTag(0);
				bookItemView.icon.setVisibility(View.GONE);
				bookItemView.loading.setVisibility(View.VISIBLE);
				// An empty thumb means there is no cover: the placeholder is shown and tagged 1,
				// so onStopScroll never requests it.
				if(book.getThumb().equals("")){
					bookItemView.icon.setImageResource(R.drawable.no_cover);
					bookItemView.icon.setTag(1);
					bookItemView.icon.setVisibility(View.VISIBLE);
					bookItemView.loading.setVisibility(View.GONE);
				}else{
					final String imgUrl = "http://a.cdn123.net/img/m/"+book.getThumb();
					// Only the cache is consulted here; on a miss the icon stays tagged 0 and the
					// network load waits for onStopScroll.
					Drawable dr = asyncImageLoader.loadFromCache(imgUrl);
					if(dr!=null){
						bookItemView.icon.setImageDrawable(dr);
						bookItemView.icon.setTag(1);
						bookItemView.icon.setVisibility(View.VISIBLE);
						bookItemView.loading.setVisibility(View.GONE);
					}
				}
			}
            break;
        }
		return convertView;
	}
}
