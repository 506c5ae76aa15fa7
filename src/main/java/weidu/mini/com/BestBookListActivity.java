/*
 * Shows the books of one BookGroup, passed in the launching intent, in a list, and opens a tapped
 * book in BookViewActivity. onCreate wires the header buttons and the list listeners, then asks
 * for the first list. loadList turns a page offset into a page number, and loadBookList fetches
 * the group's books and swaps in a new BookAdapter. Scroll events are forwarded to the current
 * adapter so it can react once scrolling stops.
 */
package weidu.mini.com;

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

import weidu.mini.data.Books;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.BookGroup;
import weidu.mini.pojo4shupeng.BookBase;
import weidu.mini.shupeng.BookAdapter;
import weidu.mini.shupeng.BookViewActivity;
import weidu.mini.shupeng.ShuPeng;

public class BestBookListActivity extends Activity {

	Books books;
	private List<BookBase> bookList;

	private BookGroup group;

	private LinearLayout loadingLayout;
	private RelativeLayout prelayout;
	private RelativeLayout relayout;
	private RelativeLayout nextlayout;
	private RelativeLayout bottomlayout;

	private BookAdapter adapater;

	private ListView list;

	private int bookId = -1;
	private int cid = -1;
	private int scid = -1;
	/**
	 * Current page number, starting at 1; the refresh button resets it to 1 and loadList adds its
	 * offset to it.
	 */
	private int p = 1;
	private int psize = 30;

	private String from = "";
	private ShuPeng shupeng;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist);
		Intent i = getIntent();
		if (i != null) {
			Bundle b = i.getExtras();
			if (b != null) {
				if (b.containsKey("key")) {
					// Stays null when the extras lack "key"; loadBookList reads group.getId(), so
					// the launching intent must carry the group.
					group = (BookGroup) b.getSerializable("key");
				}
			}
		}

		books = new Books();
		shupeng = ShuPeng.getInstance();
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		bottomlayout.setVisibility(View.GONE);

		list = (ListView) findViewById(R.id.list);

		RelativeLayout returnbtn = (RelativeLayout) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BestBookListActivity.this.finish();

			}
		});

		prelayout = (RelativeLayout) findViewById(R.id.prelayout);
		prelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadList(-1, true);
			}
		});
		relayout = (RelativeLayout) findViewById(R.id.relayout);
		relayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh calls loadBookList directly, so it bypasses the first-page check in
				// loadList.
				p = 1;
				loadBookList(p, false);
			}
		});
		nextlayout = (RelativeLayout) findViewById(R.id.nextlayout);
		nextlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadList(1, true);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's tag is expected to hold its BookBase; a row without a tag does
				// nothing when tapped.
				Object obj = view.getTag();
				if (obj != null) {
					BookBase book = (BookBase) obj;

					Intent intent = new Intent(BestBookListActivity.this,
							BookViewActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("key", book);
					b.putString("from", "BookListActivity");
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state is passed on, which tells the adapter that scrolling has
				// ended.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (adapater != null) {
						adapater.onStopScroll();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// adapater is null until the first successful load, so scroll events before then
				// are dropped.
				if (adapater != null) {
					adapater.setVisibleItemCount(visibleItemCount);
					adapater.setFirstVisibleItem(view, firstVisibleItem);
				}
			}
		});

		loadList(1, false);
	}

	private void loadList(int offsetP, Boolean isPaging) {
		// Example: with p at 1, the previous button gives page 0 and shows the first-page toast,
		// while next gives 2.
		int page = p + offsetP;
		if (page > 0) {
			loadBookList(page, isPaging);
		} else {
			showMsg("已经是第一页了！");
		}
	}

	private void loadBookList(int page, Boolean isPaging) {
		// Without network nothing changes and the loading layout stays visible.
		boolean isOk = AndroidHelper.checkNetWork(this);
		if (isOk) {
			List<BookBase> datas = books.getBooks(group.getId());
			// A non-empty result replaces bookList and gets a fresh adapter; an empty one keeps
			// the old list and only warns when a list was already shown.
			if (datas.size() > 0) {
				if (datas != null) {
					bookList = datas;
					adapater = new BookAdapter(bookList, this);
					list.setAdapter(adapater);
				} else {
					if (bookList != null) {
						showMsg("已经没有了！");
					}
				}
			} else {
				if (bookList != null) {
					showMsg("已经没有了！");
				}
			}
			// Hidden after any attempt made with network, even when no books came back.
			loadingLayout.setVisibility(View.GONE);
		}
	}

	private void setList() {
		// Rebuilds the adapter from the list already held, without fetching; does nothing before
		// the first load.
		if (bookList != null) {
			adapater = new BookAdapter(bookList, this);
			list.setAdapter(adapater);
		}
	}

	private void showMsg(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		// Centres the short toast, nudged 30 pixels down.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}
}
