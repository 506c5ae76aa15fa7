/*
 * Lists the folders and txt, epub, fb2 and umd files of one directory, taken from the "path"
 * extra, and lets the user add a book to the shelf. Tapping a folder opens a nested instance of
 * this activity with request code 8. Tapping an epub, fb2 or umd file shows a loading dialog and
 * converts it in the background to a .txt file under the book folder. The converted file is then
 * added, while a plain file is added directly. When the user confirms, the book goes back as the
 * result, and each parent instance forwards it upward in onActivityResult until the whole stack
 * has closed.
 */
package weidu.mini.explorer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import weidu.mini.adapter.ExplorerItemAdapter;
import weidu.mini.com.R;
import weidu.mini.config.AppVers;
import weidu.mini.data.Icons;
import weidu.mini.epub.Epub2TxtAsync;
import weidu.mini.epub.EpubBook;
import weidu.mini.fb2.FB22TxtAsync;
import weidu.mini.fb2.FB2Book;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.FileItem;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;
import weidu.mini.umd.UMD2TxtAsync;
import weidu.mini.umd.UMDBook;

public class ExplorerActivity extends Activity {
	/**
	 * Loading dialog of the current conversion; the conversion callback dismisses whatever dialog
	 * this field holds when it fires.
	 */
	Dialog popDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer);
		
		// Stays null when the intent has no "path" extra, and is passed as is to getFileItems.
		String path = null;
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b != null){
			if(b.containsKey("path")){
				path = b.getString("path");
			}
		}
		
		Button returnbtn = (Button) findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 finish();
			}
		});
		
		ExplorerFiles expe = new ExplorerFiles();
		// A null result leaves the list without an adapter or click listener, so nothing can be
		// tapped.
		final List<FileItem> fileItemList = expe.getFileItems(path, new String[] {"txt","epub","fb2","umd"});
		if(fileItemList != null){
			ExplorerItemAdapter adapter = new ExplorerItemAdapter(fileItemList, this);
			ListView list = (ListView) findViewById(R.id.list);
			list.setAdapter(adapter);
		
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2,
						long arg3) {
					// The row's tag is cast to FileItem; rows with no tag ignore the tap.
					Object obj = view.getTag();
					if(obj != null){
						FileItem file = (FileItem)obj;
						if(file.isFolder()){
							Intent intent = new Intent(ExplorerActivity.this, ExplorerActivity.class);
							Bundle b = new Bundle();
							b.putString("path", file.getPath());
							intent.putExtras(b);
							// Request code 8 is the one onActivityResult checks before forwarding
							// a chosen book.
							startActivityForResult(intent, 8);
						}else{
							// Suffixes come lowercased from ExplorerFiles, so "BOOK.EPUB" also
							// takes this branch.
							if(file.getSuffix().equals("epub")){
								View diaView = View.inflate(ExplorerActivity.this, R.layout.loading_dialog, null);
								diaView.setMinimumWidth(AndroidHelper.dip2px(
										ExplorerActivity.this, 270));
								diaView.setMinimumHeight(AndroidHelper.dip2px(
										ExplorerActivity.this, 90));
								
								TextView dialogTitle = (TextView) diaView.findViewById(R.id.dialogTitle);
								dialogTitle.setText("正在读取");
								
								popDialog = new Dialog(ExplorerActivity.this, R.style.dialog);
								popDialog.setContentView(diaView);
								WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
									lp.alpha = 0.9f;
								popDialog.getWindow().setAttributes(lp);
								popDialog.show();
								
								Epub2TxtAsync epub2Txt = new Epub2TxtAsync();
								String epubFile = file.getPath();
								// Fallback title for when the converted book's title is empty,
								// e.g. "story.epub" gives "story".
								final String name = file.getName().replace(".epub", "");
								// The full file name is kept, so story.epub becomes story.epub.txt
								// in the book folder; SDCard.path is joined straight to "book"
								// with no separator added.
								final String txtPath = SDCard.path +  "book" + File.separator  + file.getName()  + ".txt";
								epub2Txt.toTxt(epubFile, txtPath, new Epub2TxtAsync.Epub2TxtCallback(){
									// A null book means the conversion failed; the dialog still
									// closes, nothing is added and no message is shown.
									public void Loaded(EpubBook book){
										popDialog.dismiss();
										if(book != null){
											String bkmame = name;
											if(!book.getTitle().equals("")){
												bkmame = book.getTitle();
											}
											// The path reported by the converted book is stored,
											// not txtPath itself.
											addBook2DB(book.getPath(),bkmame);
										}
										
									}
								});
							}else if(file.getSuffix().equals("fb2")){
								View diaView = View.inflate(ExplorerActivity.this, R.layout.loading_dialog, null);
								diaView.setMinimumWidth(AndroidHelper.dip2px(
										ExplorerActivity.this, 270));
								diaView.setMinimumHeight(AndroidHelper.dip2px(
										ExplorerActivity.this, 90));
								
								TextView dialogTitle = (TextView) diaView.findViewById(R.id.dialogTitle);
								dialogTitle.setText("正在读取");
								
								popDialog = new Dialog(ExplorerActivity.this, R.style.dialog);
								popDialog.setContentView(diaView);
								WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
									lp.alpha = 0.9f;
								popDialog.getWindow().setAttributes(lp);
								popDialog.show();
								
								FB22TxtAsync fb22Txt = new FB22TxtAsync();
								String fb2File = file.getPath();
								final String name = file.getName().replace(".fb2", "");
								final String txtPath = SDCard.path +  "book" + File.separator  + file.getName()  + ".txt";
								fb22Txt.toTxt(fb2File, txtPath, new FB22TxtAsync.FB22TxtCallback(){
									public void Loaded(FB2Book book){
										
										popDialog.dismiss();
										if(book != null){
											String bkmame = name;
											if(!book.getTitle().equals("")){
												bkmame = book.getTitle();
											}
											addBook2DB(book.getPath(),bkmame);
										}
									}
								});
							}else if(file.getSuffix().equals("umd")){
								View diaView = View.inflate(ExplorerActivity.this, R.layout.loading_dialog, null);
								diaView.setMinimumWidth(AndroidHelper.dip2px(
										ExplorerActivity.this, 270));
								diaView.setMinimumHeight(AndroidHelper.dip2px(
										ExplorerActivity.this, 90));
								
								TextView dialogTitle = (TextView) diaView.findViewById(R.id.dialogTitle);
								dialogTitle.setText("正在读取");
								
								popDialog = new Dialog(ExplorerActivity.this, R.style.dialog);
								popDialog.setContentView(diaView);
								WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
									lp.alpha = 0.9f;
								popDialog.getWindow().setAttributes(lp);
								popDialog.show();
								
								UMD2TxtAsync umd2Txt = new UMD2TxtAsync();
								String umdFile = file.getPath();
								final String name = file.getName().replace(".umd", "");
								final String txtPath = SDCard.path +  "book" + File.separator  + file.getName()  + ".txt";
								umd2Txt.toTxt(umdFile, txtPath, new UMD2TxtAsync.UMD2TxtCallback(){
									public void Loaded(UMDBook book){
										
										popDialog.dismiss();
										if(book != null){
											String bkmame = name;
											if(!book.getTitle().equals("")){
												bkmame = book.getTitle();
											}
											addBook2DB(book.getPath(),bkmame);
										}
									}
								});
							}else{
								// Any other listed file, normally a .txt, is added without
								// conversion.
								String path = file.getPath();
								String name = file.getName();
								addBook2DB(path,name);
							}
						}
					}
				}
			});
		}

	}
	
	/**
	 * Checks the database for this path first, so a file already on the shelf is not inserted
	 * twice; such a file gets the "already on your shelf" prompt instead.
	 */
	private void addBook2DB(String path,String name){
		WeiduDbHelper db = WeiduDbHelper.INSTANCE;
		Book book = db.HaveBook(this, path);
		if(book != null){
			showAskDia("书本已经在您的书架中！", 2, book);
		}else{
			Book book1 = new Book();
			// Every ".txt" is removed from the name, e.g. "story.txt" becomes "story"; converted
			// books pass a title without it.
			String s = name.replace(".txt", "");
			book1.setBookName(s);
			book1.setBookPath(path);

			Icons icons = new Icons();
			// Icons maps the stripped name to a drawable resource id, which is then loaded as the
			// book icon.
			int rsid = icons.getIconId(s);
			Resources r = getResources();
			Drawable d = r.getDrawable(rsid);
			if(d != null){
				book1.setBookIcon(d);
			}

			// Converted books are typed txt too, because their text file is what gets stored.
			book1.setBookType("txt");
			// AddBook's return is stored as the book id, and only a positive id counts as a
			// successful insert.
			book1.setId(db.AddBook(this, book1));
			if(book1.getId() > 0){
				// The new book is registered with AppVers before the success prompt is shown.
				AppVers.AddBook(book1);
				showAskDia("书本成功添加到您的书架！", 1, book1);
			}else{
				showMsg("添加《"+ s +"》失败!");
			}
		}
	}
	
	private void showAskDia(String info,final int type,final Book book){
		View diaView = View.inflate(this, R.layout.ask_dialog, null);

		TextView dialogMessage = (TextView) diaView.findViewById(R.id.dialogMessage);
		dialogMessage.setText(info);
		
		diaView.setMinimumWidth(AndroidHelper.dip2px(this, 270));
		diaView.setMinimumHeight(AndroidHelper.dip2px(this, 150));
		
		// Shared by both outcomes; touching outside the dialog closes it, just like the continue
		// button.
		final Dialog askDialog = new Dialog(this, R.style.dialog);
		askDialog.setContentView(diaView);
		askDialog.setCanceledOnTouchOutside(true);
 
		WindowManager.LayoutParams lp = askDialog.getWindow().getAttributes();
			lp.alpha = 0.9f;
		askDialog.getWindow().setAttributes(lp);
		
		Button confirmBtn = (Button) diaView.findViewById(R.id.confirmBtn);
		confirmBtn.setText("返回书架");
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				askDialog.dismiss();
				Intent i = new Intent();
				Bundle b = new Bundle(); 
				b.putInt("type", 1);
				// A Drawable is not Serializable, so the icon is cleared before the book goes into
				// the Bundle. For a newly added book this is the same object given to
				// AppVers.AddBook, which loses its icon as well.
				book.setBookIcon(null);
				b.putSerializable("book", book);
				i.putExtras(b);
				// Result code 100 carries the book back; a parent instance of this activity
				// forwards it in onActivityResult.
				setResult(100,i);
				ExplorerActivity.this.finish();
			}
		});
		
		Button cancelBtn = (Button) diaView.findViewById(R.id.cancelBtn);
		cancelBtn.setText("继续添加");
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				askDialog.dismiss();
			}
		});
		
		askDialog.show();
	}

	/**
	 * Ignores the result code and acts only when a "book" extra is present. It re-wraps just that
	 * book, dropping the "type" extra, and finishes with RESULT_OK, so a book picked several
	 * folders deep unwinds through every level.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8){
				if (data != null) {
					Bundle b = data.getExtras();
					if(b != null){
						if (b.containsKey("book")) {
							Intent i = new Intent();
							Bundle be = new Bundle(); 
							be.putSerializable("book", b.getSerializable("book"));
							i.putExtras(be);
							setResult(RESULT_OK,i);
							finish();
						}
					}
				}
		}
	}
	
	  private void showMsg(String msg) {
		  Toast toast = Toast.makeText(getApplicationContext(), msg,
			        Toast.LENGTH_SHORT);
		  // Centred on screen and shifted 30 pixels down.
		  toast.setGravity(Gravity.CENTER, 0, 30);
		  toast.show();
		  }
}
