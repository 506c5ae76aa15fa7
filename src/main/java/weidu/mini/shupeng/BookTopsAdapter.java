/*
 * Adapts a list of OneTop rankings to an expandable list: each ranking is a group and its books
 * are the children. Group rows show the ranking name with an expanded or collapsed icon. Child
 * rows reuse BookItemView and show the book's name, author and 1-based position in its ranking.
 * Each child row also shows a cover, either loaded asynchronously or the no_cover placeholder.
 * Group and child ids are only positions, and hasStableIds reports false.
 */
package weidu.mini.shupeng;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.convertView4shupeng.BookItemView;
import weidu.mini.http.AsyncImageLoader;
import weidu.mini.pojo4shupeng.Book;
import weidu.mini.pojo4shupeng.OneTop;

public class BookTopsAdapter extends BaseExpandableListAdapter {
  
  private Context mContext = null;
  private List<OneTop> list;
  /**
   * One loader per adapter, built from the constructor's context.
   */
  private AsyncImageLoader asyncImageLoader;

  
  public BookTopsAdapter(List<OneTop> list, Context context) {
	mContext = context;
    this.list = list;
    this.asyncImageLoader = new AsyncImageLoader(this.mContext);
  }
  
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return list.get(groupPosition).getBooks().get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
	  BookItemView bookItemView;
	  // A recycled row is reused as is, so every field it displays must be set again below.
	  if (convertView == null) {
	    bookItemView = new BookItemView(mContext);
	    convertView = bookItemView;
	  } else {
	    bookItemView = (BookItemView) convertView;
	  }
      
      OneTop oneTop = list.get(groupPosition);
      Book book = oneTop.getBooks().get(childPosition);
	  // When the book entry is null the row keeps whatever a recycled view last showed.
	  if(book != null){
	 	 convertView.setTag(book);
	 	 
		 bookItemView.name.setText(book.getName());
		 bookItemView.text.setText("作者：" + book.getAuthor());
		 // Rank text uses childPosition + 1, so the third child reads as position 3.
		 bookItemView.desc.setText(oneTop.getName()+"：第"+(childPosition+1)+"位");
		 bookItemView.desc.setVisibility(View.VISIBLE);
		 bookItemView.icon.setVisibility(View.GONE);
		 // The cover stays hidden behind the spinner until a drawable is available.
		 bookItemView.loading.setVisibility(View.VISIBLE);
		 
		 if(!book.getThumb().equals("")){
			 String imgUrl = "http://a.cdn123.net/img/m/"+book.getThumb();
			 final ProgressBar loading = bookItemView.loading;
			 // A non-null return value is shown at once below; otherwise the callback sets the
			 // image later, and only when the drawable is non-null, so a failed load leaves the
			 // spinner showing.
			 Drawable dr = asyncImageLoader.loadDrawable(imgUrl, -1,
					      bookItemView.icon,true,new AsyncImageLoader.ImageCallback() {
					          public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
					              if(imageDrawable != null){
					            	  imageView.setImageDrawable(imageDrawable);
					            	  imageView.setVisibility(View.VISIBLE);  
					            	  loading.setVisibility(View.GONE);
					              }
					          } 
					      });
			 if(dr != null){
				 bookItemView.icon.setImageDrawable(dr);
				 bookItemView.icon.setVisibility(View.VISIBLE);
				 bookItemView.loading.setVisibility(View.GONE);
			 } 
		 } else {
			 // Books without a thumbnail name get the placeholder cover, and the spinner is hidden
			 // at once.
			 bookItemView.icon.setImageResource(R.drawable.no_cover);
			 bookItemView.icon.setTag(1);
			 bookItemView.icon.setVisibility(View.VISIBLE);
			 bookItemView.loading.setVisibility(View.GONE);
		 }
	  }
	  
	return convertView;
  }
  
  @Override
  public int getChildrenCount(int groupPosition) {
    return list.get(groupPosition).getBooks().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return list.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return list.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    if (convertView == null) {
      // Group rows are inflated through the application context of mContext.
      convertView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.bookcategoryitem, null);
    }

    TextView name = (TextView) convertView.findViewById(R.id.name);
    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
    
	OneTop oneTop = list.get(groupPosition);
    if (oneTop != null) {
    	name.setText(oneTop.getName());
    }

    // The arrow background follows isExpanded on every call, so recycled group rows always show
    // the current state.
    if (!isExpanded) {
      icon.setBackgroundResource(R.drawable.group_unexpand);
    } else {
      icon.setBackgroundResource(R.drawable.group_expand);
    }
    
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}
