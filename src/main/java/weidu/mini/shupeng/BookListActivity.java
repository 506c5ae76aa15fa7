/*
 * Shows a list of books fetched through the ShuPeng singleton: either recommendations for one book
 * (extra "id") or one page of a category (extras "cid" and "scid"). onCreate reads the extras,
 * starts the first load and wires the buttons. loadBookList sends the asynchronous request, and
 * its callback replaces bookList and rebuilds the adapter through setList. The previous and next
 * buttons share the current page p through loadList, and p changes only after a paged load returns
 * a list. Tapping a row opens BookViewActivity with that row's book, and scroll events go to the
 * adapter.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo4shupeng.BookBase;
import weidu.mini.pojo4shupeng.CategoryBooks;
import weidu.mini.pojo4shupeng.RecBooks;

public class BookListActivity extends Activity{
	/**
	 * -1 means no book id was passed; any other value switches loading to recommendations for that
	 * book, and the page number is then ignored.
	 */
	private int bookId = -1;
	private int cid = -1;
	private int scid = -1;
	/**
	 * Current 1-based category page; only a successful paged load or the reload button (which
	 * resets it to 1) changes it.
	 */
	private int p = 1;
	private int psize = 30;
	private String from = "";
	private ShuPeng shupeng;
	private List<BookBase> bookList;
	private BookAdapter adapater;
	private RelativeLayout bottomlayout, relayout, nextlayout, prelayout;
	private ListView list;
	private LinearLayout loadingLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.booklist);
		shupeng = ShuPeng.getInstance();
		loadingLayout = (LinearLayout)this.findViewById(R.id.loadingLayout);
		bottomlayout = (RelativeLayout)this.findViewById(R.id.bottomlayout);
		list = (ListView)this.findViewById(R.id.list);
		Intent i  = this.getIntent();
		Bundle b;
		if(i!=null){
			b = i.getExtras();
			if(b!=null){
				if(b.containsKey("cid")){
					cid = b.getInt("cid");
				}
				if(b.containsKey("scid")){
					scid = b.getInt("scid");
				}
				if(b.containsKey("id")){
					bookId = b.getInt("id");
					// Recommendations are not paged, so the previous/next/reload bar is hidden.
					bottomlayout.setVisibility(View.GONE);
				}
				// A category needs both ids; with only one of them nothing is loaded and the list
				// stays empty.
				if(cid!=-1&&scid!=-1 || bookId!=-1)
					loadBookList(p,false);
				if (b.containsKey("from")) {
					from = b.getString("from");	
				}
			}
		}
		RelativeLayout returnbtn = (RelativeLayout)this.findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		prelayout = (RelativeLayout)this.findViewById(R.id.prelayout);
		prelayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadList(-1,true);
			}
		});
		relayout = (RelativeLayout)this.findViewById(R.id.relayout);
		relayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reload resets to page 1 before loading; isPaging is false, so the callback
				// leaves p alone.
				p=1;
				loadBookList(p,false);
			}
		});
		nextlayout = (RelativeLayout)this.findViewById(R.id.nextlayout);
		nextlayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadList(1,true);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows carry their book as the view tag; a row without one opens nothing.
				Object obj = view.getTag();
				if(obj!=null){
					BookBase book = (BookBase)obj;
					Intent intent = new Intent(BookListActivity.this, BookViewActivity.class);
					Bundle pbundle = new Bundle();
					pbundle.putSerializable("key", book );
					pbundle.putString("from", "BookListActivity");
					intent.putExtras(pbundle);
					
					BookListActivity.this.startActivity(intent);
				}
			}
		});
		// Both scroll callbacks check adapater for null because it only exists once the first load
		// has returned a list.
		list.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && adapater!=null)
					adapater.onStopScroll();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
					if(adapater!=null){
						adapater.setVisibleItemCount(visibleItemCount);
						adapater.setFirstVisibleItem(view,firstVisibleItem);
					}
				}
		});
	}
	
	/**
	 * The target page is relative to p: for example, p=1 with offset -1 gives 0, which is rejected
	 * with a toast instead of loading.
	 */
	private void loadList(int offsetP, Boolean isPaging){
		int page = p+offsetP;
		if(page>0){
			loadBookList(page,isPaging);
		}else{
			showMsg("已经是第一页了！");
		}
	}
	private void loadBookList(int page,Boolean isPaging){
		// Either callback hides the overlay again, whatever the result.
		loadingLayout.setVisibility(View.VISIBLE);
		if(bookId!=-1){
			// Recommendations ignore page and always ask for 30 books; an empty result keeps the
			// old list and shows a toast.
			shupeng.bookRec(bookId, 30, new ShuPeng.RecBooksCallback(){
				@Override
				public void Loaded(RecBooks data) {
					if(data!=null){
						List<BookBase> books = data.getSimplebooks();
						if(books!=null){
							if(books.size()>0){
								bookList = books;
								setList();
							}else{
								showMsg("已经没有了！");
							}
						}else{
							// A null result only shows the toast when something is already listed,
							// so a failed first load stays silent.
							if(bookList!=null)
								showMsg("已经没有了！");
						}
					}else{
						if(bookList!=null)
							showMsg("已经没有了！");
					}
					loadingLayout.setVisibility(View.GONE);
				}
			});
		}else{
			shupeng.categoryBooks(page, psize, cid, scid, new ShuPeng.CategoryBooksCallback(){
				@Override
				public void Loaded(CategoryBooks data) {
					if(data!=null){
						List<BookBase> books = data.getSimplebooks();
						if(books!=null){
							// Unlike the recommendation branch, an empty category page still
							// replaces the list and leaves it blank.
							bookList = books;
							setList();
							// p moves to the requested page only after a page came back, so a
							// failed next or previous leaves p unchanged; for example, p=2 and
							// next returns null, so p stays 2.
							if(isPaging){
								p = page;
							}
						}else{
							if(bookList!=null)
								showMsg("已经没有了！");
						}
					}else{
						if(bookList!=null)
							showMsg("已经没有了！");
					}
					loadingLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void setList(){
		if(bookList!=null){
			// Each result gets a new adapter, so the scroll listener then feeds the new instance.
			adapater = new BookAdapter(bookList, this);
			list.setAdapter(adapater);
		}
	}
	private void showMsg(String msg){
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}
}
