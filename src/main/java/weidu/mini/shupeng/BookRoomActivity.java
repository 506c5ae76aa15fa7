/*
 * Shows the downloaded books stored in the database as a list, one page of 60 rows at a time, with
 * buttons for the previous page, the next page and a reload of the first page. Long-pressing a row
 * asks for confirmation. It then deletes the book from the list on screen, from the SD card and
 * from the database. A header button toggles a popup menu that closes this screen or moves to
 * other screens. The shared popDialog field holds whichever popup was opened last, either that
 * menu or the add-book dialog, so the menu handlers dismiss that one.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weidu.mini.adapter.MenuIconAdapter;
import weidu.mini.adapter.UserMenuAdapter;
import weidu.mini.com.R;
import weidu.mini.config.AppVers;
import weidu.mini.data.AddMenus;
import weidu.mini.explorer.ExplorerActivity;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookDownInfo;
import weidu.mini.pojo.IconText;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

public class BookRoomActivity extends Activity {

	private RelativeLayout prelayout;
	private RelativeLayout relayout;
	private RelativeLayout nextlayout;
	private ListView list;
	private WeiduDbHelper db;

	/**
	 * Zero-based number of the page on screen; it changes only when loadBookList succeeds with
	 * isPaging true, or when the reload button sets it to 0.
	 */
	private int pageIndex = 0;
	/**
	 * Number of rows requested per page from GetBookDownList.
	 */
	private int psize = 60;
	/**
	 * Passed to every BookDownAdapter created here; an "isAdd" intent extra can override the
	 * default of true.
	 */
	private boolean isAdd = true;
	/**
	 * Name of the launching screen, read from the "from" extra; the menu handler compares it
	 * against two names, and an empty value matches neither branch.
	 */
	private String from = "";
	Dialog popDialog;
	/**
	 * True while the channel popup is open; only the popup's dismiss listener sets it back to
	 * false.
	 */
	Boolean showChannelSelect = false;
	private List<BookDownInfo> bookList;
	private BookDownAdapter adapater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookdownlist);

		Intent i = getIntent();
		Bundle b;
		if (i != null) {
			b = i.getExtras();
			if (b != null) {
				if (b.containsKey("isAdd"))
					isAdd = b.getBoolean("isAdd");
				if (b.containsKey("from"))
					from = b.getString("from");
			}
		}

		db = WeiduDbHelper.INSTANCE;

		final ImageView arrowIcon = (ImageView) this
				.findViewById(R.id.arrowIcon);

		LinearLayout channelButton = (LinearLayout) findViewById(R.id.channelButton);
		channelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A second tap only dismisses; the arrow icon and the flag are reset by the
				// dismiss listener registered below.
				if (showChannelSelect) {
					popDialog.dismiss();
				} else {
					showChannelSelect = true;
					arrowIcon.setImageResource(R.drawable.arrow_down);
					View diaView = View.inflate(BookRoomActivity.this,
							R.layout.group_dialog, null);
					loadListMenu(diaView);
					popDialog = new Dialog(BookRoomActivity.this,
							R.style.group);
					popDialog.setContentView(diaView);
					WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
					Point p = AndroidHelper
							.ScreenSize(BookRoomActivity.this);
					// The window is offset from the screen centre, so this moves the top of a
					// dialog assumed to be 190dp tall to 50dp below the top edge; e.g. 800px
					// height at 1px/dp gives 50 - (400 - 95) = -255, and 305 - 255 = 50.
					int offsetY = AndroidHelper.dip2px(BookRoomActivity.this, 50)
							- (int) ((p.y / 2.0) - (AndroidHelper.dip2px(
									BookRoomActivity.this, 190) / 2.0));
					lp.y = offsetY;
					// Shifts the popup 92dp left of centre.
					lp.x = AndroidHelper.dip2px(BookRoomActivity.this, -92);
					lp.alpha = (float) 0.7;
					popDialog.getWindow().setAttributes(lp);
					popDialog.setCanceledOnTouchOutside(true);
					popDialog.show();
					popDialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface arg0) {
									showChannelSelect = false;
									arrowIcon
											.setImageResource(R.drawable.arrow_up);
								}
							});
				}
			}
		});

		RelativeLayout returnbtn = (RelativeLayout) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BookRoomActivity.this.finish();
			}
		});

		prelayout = (RelativeLayout) findViewById(R.id.prelayout);
		prelayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back one page; loadList refuses a page below 0.
				loadList(-1, true);
			}
		});
		relayout = (RelativeLayout) findViewById(R.id.relayout);
		relayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isPaging is false here, so pageIndex must be reset by hand or a later previous
				// or next step would start from the old page.
				pageIndex = 0;
				loadBookList(pageIndex, false);
			}
		});
		nextlayout = (RelativeLayout) findViewById(R.id.nextlayout);
		nextlayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadList(1, true);
			}
		});

		list = (ListView) findViewById(R.id.list);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag is cast directly, so every row view must carry its BookDownInfo as
				// the tag.
				Object tag = view.getTag();
				final BookDownInfo bk = (BookDownInfo) tag;

				View diaView = View
						.inflate(BookRoomActivity.this, R.layout.ask_dialog, null);
				TextView mess = (TextView) diaView
						.findViewById(R.id.dialogMessage);
				mess.setText("确定删除这本书?");
				diaView.setMinimumWidth(AndroidHelper.dip2px(
						BookRoomActivity.this, 270));
				diaView.setMinimumHeight(AndroidHelper.dip2px(
						BookRoomActivity.this, 140));
				final Dialog askDialog = new Dialog(BookRoomActivity.this,
						R.style.dialog);
				askDialog.setContentView(diaView);
				askDialog.setCanceledOnTouchOutside(true);
				WindowManager.LayoutParams lp = askDialog.getWindow().getAttributes();
				lp.alpha = (float) 0.9;
				askDialog.getWindow().setAttributes(lp);
				Button confirmBtn = (Button) diaView
						.findViewById(R.id.confirmBtn);
				confirmBtn.setText("确 定");
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The row leaves the on-screen list first; the file is then removed by its
						// relative path "book/<name>.<format>", and the database entries are
						// removed by URL, by id and by the absolute path SDCard.path plus that
						// relative path.
						delBook(bk);
						askDialog.dismiss();
						String path = "book" + File.separator + bk.getBookName() + "." + bk.getBookFormat();
						SDCard.delFile(path);

						WeiduDbHelper db = WeiduDbHelper.INSTANCE;
						db.DeleteBookDown(BookRoomActivity.this, bk.getBookURL());
						db.DeleteDownIcon(BookRoomActivity.this, bk.getId());
						int deleted = db.DelBookByPath(BookRoomActivity.this,SDCard.path +path);
						// Only a positive count from DelBookByPath leads to the AppVers call.
						if(deleted>0) {
							Book bb = new Book();
							AppVers.DelBook(bb);
						}
					}
				});
				Button cancelBtn = (Button) diaView
						.findViewById(R.id.cancelBtn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						askDialog.dismiss();
					}
				});
				askDialog.show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		loadBookList(pageIndex, false);
	}

	/**
	 * Moves relative to pageIndex, e.g. pageIndex 0 with offset -1 gives page -1 and only shows
	 * the first-page message; there is no upper bound here, since loadBookList detects the end
	 * from an empty result.
	 */
	private void loadList(int offsetPage, Boolean isPaging) {
		int page = pageIndex + offsetPage; // 加上偏移量
		if (page >= 0) {
			loadBookList(page, isPaging);
		} else {
			this.showMsg("已经是第一页了！");
		}
	}

	/**
	 * Replaces the whole adapter with a fresh one for the page; on a null or empty result the
	 * previous page stays on screen and pageIndex is unchanged, e.g. at page 2 an empty page 3
	 * leaves pageIndex at 2.
	 */
	private void loadBookList(int page, Boolean isPaging) {
		bookList = db.GetBookDownList(this, 1, psize, page, false);
		if (bookList != null) {
			if (bookList.size() > 0) {
				adapater = new BookDownAdapter(bookList, this, isAdd);
				list.setAdapter(adapater);

				if (isPaging)
					pageIndex = page;
			} else {
				this.showMsg("已经是最后一页了！");
			}
		} else {
			this.showMsg("已经是最后一页了！");
		}
	}

	/**
	 * Removes the first entry whose id matches the given book; the adapter is told to refresh even
	 * when no entry matched.
	 */
	private void delBook(BookDownInfo book) {
		if (bookList == null || adapater == null)
			return;
		int delIndex = -1;
		for (int i = 0; i < bookList.size(); i++) {
			BookDownInfo b = bookList.get(i);
			if (b.getId() == book.getId()) {
				delIndex = i;
				break;
			}
		}
		if (delIndex != -1) {
			bookList.remove(delIndex);
		}
		adapater.notifyDataSetChanged();
	}

	private void showMsg(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		// Centred, shifted 30px down.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	/**
	 * Fills the channel popup with four fixed labels; the click handler matches the clicked row's
	 * tag text against these exact strings, so renaming one here breaks its branch.
	 */
	private void loadListMenu(View view) {
		ListView mlist = (ListView) view.findViewById(R.id.itemlist);
		List<IconText> sorce = new ArrayList<IconText>();
		IconText menu1 = new IconText();
		menu1.setText("我的书架");
		menu1.setSelected(false);
		sorce.add(menu1);
		IconText me1 = new IconText();
		me1.setText("在线找书");
		me1.setSelected(false);
		sorce.add(me1);

		IconText me2 = new IconText();
		me2.setText("已下载书籍");
		me2.setSelected(false);
		sorce.add(me2);

		IconText me3 = new IconText();
		me3.setText("添加书籍");
		me3.setSelected(false);
		sorce.add(me3);

		UserMenuAdapter adaper = new UserMenuAdapter(sorce, this);
		mlist.setAdapter(adaper);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View v,
					int index, long id) {
				// Dismissing first also runs the dismiss listener, which resets showChannelSelect
				// and the arrow icon.
				popDialog.dismiss();
				Object obj = v.getTag();
				// toString is called on the tag without a null check, so every menu row needs a
				// tag.
				if (obj.toString().equals("我的书架")) {
					if (from.equals("SearchHomeActivity")) {
						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putString("op", "close");
						i.putExtras(b);
						// Result code 10000 with op "close" is set before finish so that it
						// reaches the activity that started this one.
						setResult(10000, i);
						finish(); // 在线找书时，关了在线找书界面直接退出
					} else if (from.equals("WeiduActivity")) {
						finish();
					}
				} else { 
					if (obj.toString().equals("在线找书")) {
						if (from.equals("SearchHomeActivity")) {
							finish(); // 已在在线找书时，再击在线找书
						} else if (from.equals("WeiduActivity")) {
							finish();
							Intent intent = new Intent(BookRoomActivity.this,
									SearchHomeActivity.class);
							Bundle b = new Bundle();
							b.putString("from", "BookRoomActivity");
							intent.putExtras(b);
							// From WeiduActivity this screen finishes and opens the search screen,
							// telling it through the "from" extra that it was started from here.
							startActivityForResult(intent, 100);
						}
					} else if (obj.toString().equals("添加书籍")) {
						askAddBook();
					}
				}
			}
		});
	}

	/**
	 * Builds the add-book dialog and stores it in popDialog, so the handlers in loadAddMenu
	 * dismiss this dialog rather than the channel menu.
	 */
	private void askAddBook() {
		View diaView = View.inflate(BookRoomActivity.this,
				R.layout.onerow_dialog, null);
		diaView.setMinimumWidth(AndroidHelper.dip2px(BookRoomActivity.this,
				220));
		diaView.setMinimumHeight(AndroidHelper.dip2px(BookRoomActivity.this,
				90));
		TextView title = (TextView) diaView
				.findViewById(R.id.dialogTitle);
		title.setText("添加书籍");
		popDialog = new Dialog(BookRoomActivity.this,
				R.style.dialog);
		popDialog.setContentView(diaView);
		WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
		lp.alpha = (float) 0.9;
		popDialog.getWindow().setAttributes(lp);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
		loadAddMenu(diaView);
	}

	/**
	 * Grid entries come from AddMenus; clicks on rows without a tag are ignored, and only the
	 * local-files and downloaded-books labels are handled.
	 */
	protected void loadAddMenu(View view) {
		GridView menuList = (GridView) view.findViewById(R.id.menuList);
		AddMenus diaM = new AddMenus();
		List<IconText> iconTextList = diaM.getList();
		menuList.setAdapter(new MenuIconAdapter(iconTextList,
				this));
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View v,
					int index, long id) {
				Object obj = v.getTag();
				if (obj != null) {
					String str = obj.toString();
					if (str.equals("本机书籍")) {
						popDialog.dismiss();
						finish();
						Intent intent = new Intent(BookRoomActivity.this,
								ExplorerActivity.class);
						Bundle b = new Bundle();
						b.putString("from", "BookRoomActivity");
						intent.putExtras(b);
						startActivityForResult(intent, 100);
					} else if (str.equals("已下载书籍")) {
						popDialog.dismiss();
						finish();
						// The new instance gets "from" set to BookRoomActivity, so in its channel
						// menu the bookshelf and online-search entries match neither from check.
						Intent intent = new Intent(BookRoomActivity.this,
								BookRoomActivity.class);
						Bundle b = new Bundle();
						b.putString("from", "BookRoomActivity");
						intent.putExtras(b);
						startActivityForResult(intent, 100);
					}
				}
			}
		});
	}

}
