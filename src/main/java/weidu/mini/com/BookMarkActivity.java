/*
 * Lists the bookmarks saved for one Book, read from WeiduDbHelper, and lets the user delete a
 * bookmark or jump to it. The book and the caller's name come from the intent extras; loadMarkList
 * turns each BookMark into an IconText row and installs the click handling. A tapped row either
 * deletes its bookmark, when the adapter's touchId is set, or copies the bookmark's position onto
 * the book and then opens a reader or returns the book to the caller, depending on which screen
 * started this one.
 */
package weidu.mini.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.adapter.BookMarkAdapter;
import weidu.mini.config.AppSetting;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookMark;
import weidu.mini.pojo.IconText;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

public class BookMarkActivity extends Activity {

	/**
	 * Name of the launching screen; only "WeiduActivity" makes a tap start a reader, any other
	 * value returns the book through setResult.
	 */
	private String from = "";

	private Book book;

	/**
	 * marks holds the database records and sorce the matching display rows; the two are linked by
	 * id through getBookMark.
	 */
	List<BookMark> marks;
	List<IconText> sorce;
	BookMarkAdapter adaper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark);

		TextView bookname = (TextView) findViewById(R.id.bookname);

		final ListView marklist = (ListView) findViewById(R.id.marklist);

		Button returnbtn = (Button) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookMarkActivity.this.finish();
				overridePendingTransition(R.anim.hold, R.anim.down_in);
			}
		});

		Button editbtn = (Button) findViewById(R.id.editbtn);
		editbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Button btn = (Button) v;
				// The button label is the only record of edit mode: "编 辑" marks every row selected
				// and switches the label to "完 成", while any other label clears the selection and
				// switches back.
				if (btn.getText().toString().equals("编 辑")) {
					btn.setText("完 成");
					for (IconText s : sorce) {
						s.setSelected(true);
					}
				} else {
					btn.setText("编 辑");
					for (IconText s : sorce) {
						s.setSelected(false);
					}
				}
				adaper.notifyDataSetChanged();
			}
		});

		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			if (b.containsKey("book")) {
				book = (Book) b.getSerializable("book");
			}
			if (b.containsKey("from")) {
				from = b.getString("from");
			}
		}

		if (book != null) {
			// Example: a book named "Novel.TXT" is shown as "novel".
			bookname.setText(book.getBookName().toLowerCase().replace(".txt", "")); // 取文件名显示

			loadMarkList(marklist);
		}
	}

	private void loadMarkList(ListView marklist) {
		WeiduDbHelper db = WeiduDbHelper.INSTANCE;
		// Bookmarks are looked up by the book's id.
		marks = db.GetBookMarkList(this,book.getId());

		sorce = new ArrayList<IconText>();
		for (BookMark mark : marks) {
			IconText icon = new IconText();
			icon.setIcon(R.drawable.ic_mark);
			// The row id carries the bookmark id narrowed to int, and getBookMark later compares
			// it back against each record.
			icon.setId((int) mark.getId());
			// Row text example: percent 42 and text "Chapter one" give "(42%)Chapter one".
			icon.setText("(" + mark.getBookPercent() + "%)" + mark.getBookTxt());
			icon.setSelected(false);
			sorce.add(icon);
		}
		if (sorce != null) {
			adaper = new BookMarkAdapter(sorce, this);
			marklist.setAdapter(adaper);
			marklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

					Object obj = v.getTag();
					if (obj != null) {
						IconText it = (IconText) obj;
						BookMark mk = getBookMark(it.getId());
						if (mk != null) {
							// A non-zero touchId set by the adapter marks this tap as a delete
							// rather than an open.
							if (adaper.touchId != 0) {
								WeiduDbHelper db = WeiduDbHelper.INSTANCE;
								int delId = db.DelBookMark(BookMarkActivity.this,String.valueOf(it.getId()));
								if (delId > 0) {
									sorce.remove(it);
									adaper.notifyDataSetChanged();
									String msg = "删除成功!";
									Toast toast = Toast.makeText(
											BookMarkActivity.this, msg,
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								// Cleared whether or not the delete succeeded, so the next tap
								// opens a bookmark again.
								adaper.touchId = 0;
							} else {
								Bundle b = new Bundle();
								// The book leaves this screen carrying the bookmark's percent and
								// position, so the reader or caller resumes there.
								book.setBookPercent(mk.getBookPercent());
								book.setBookPos(mk.getBookPos());
								b.putSerializable("book", book);
								// Opened from the shelf: start a reader directly; otherwise hand the
								// book back to the caller through setResult.
								if (from.equals("WeiduActivity")) {
									int sdMsg = SDCard.haveFile(book
											.getBookPath());
									// haveFile returns 1 when the file is present; 2 selects the
									// storage-card message and any other value the missing-book
									// message.
									if (sdMsg == 1) {
										Intent intent = null;
										// Drag mode 1 picks the curl-page reader, and any other
										// value the touch-page reader.
										if (AppSetting
												.getInstance(BookMarkActivity.this)
												.getDragMode() == 1) {
											intent = new Intent(
													BookMarkActivity.this,
													ReadBookByCurlPageActivity.class);
										} else {
											intent = new Intent(
													BookMarkActivity.this,
													ReadBookByTouchPageActivity.class);
										}
										intent.putExtras(b);
										startActivity(intent);
										BookMarkActivity.this.finish();
									} else {
										String msg = "阅读的书籍不存在!";
										if (sdMsg == 2) {
											msg = "存储卡不可用!";
										}
										Toast toast = Toast
												.makeText(
														BookMarkActivity.this,
														msg, Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								} else {
									Intent intent = new Intent();
									intent.putExtras(b);
									setResult(RESULT_OK, intent);
									BookMarkActivity.this.finish();
								}
								// Runs after either branch, including when a toast was shown and
								// the screen stays open.
								overridePendingTransition(R.anim.hold,
										R.anim.down_in);
							}
						}
					}
				}
			});
		}

	}

	private BookMark getBookMark(int id) {
		// Linear scan that returns the first bookmark with a matching id, or null when marks is
		// unset or nothing matches.
		BookMark mk = null;
		if (marks != null) {
			for (BookMark mark : marks) {
				if (mark.getId() == id) {
					mk = mark;
					break;
				}
			}
		}
		return mk;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Back is consumed on both press and release so the system never handles it, but the
		// screen finishes only on the press, with the same slide-down animation as the return
		// button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (action == KeyEvent.ACTION_DOWN) {
				this.finish();
				overridePendingTransition(R.anim.hold, R.anim.down_in);
			}
			result = true;
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}
}
