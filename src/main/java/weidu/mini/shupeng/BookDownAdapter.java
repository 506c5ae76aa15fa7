/*
 * Lists downloaded books as DownItemView2 rows, each with a button that puts the book on the
 * reader's shelf. A click first looks for a shelf entry at the book's txt path inside
 * DownService.path. Txt downloads are added at once. Zip and rar archives are extracted
 * asynchronously, and an extracted epub, fb2 or umd file goes through toTxt before it is added.
 * Each successful add writes the database, updates AppVers and opens showAskDia, which can hand
 * the book back to the calling activity. Failures end in a toast from showMsg. While extraction or
 * conversion runs, the row swaps its button for a loading indicator and restores it in the
 * callback.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.config.AppVers;
import weidu.mini.convertView4shupeng.DownItemView2;
import weidu.mini.epub.Epub2TxtAsync;
import weidu.mini.epub.EpubBook;
import weidu.mini.fb2.FB22TxtAsync;
import weidu.mini.fb2.FB2Book;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.helper.StringHelper;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookDownInfo;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.umd.UMD2TxtAsync;
import weidu.mini.umd.UMDBook;
import weidu.mini.util.ZipRarUtil4Txt;

public class BookDownAdapter extends BaseAdapter {
	final int VIEW_TYPE = 1;
	final int TYPE_1 = 0;
	private List<BookDownInfo> list;
	/**
	 * Only the button label depends on this, because the click handler accepts either label and
	 * runs the same add flow.
	 */
	private boolean isAdd = false;
	
	private Activity activity;

	LayoutInflater inflater;
	
	public BookDownAdapter(List<BookDownInfo> downList, Activity activity, boolean isAdd) {
		
		this.activity = activity;
		this.list = downList;
		this.isAdd = isAdd;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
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
		DownItemView2 downtemView = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				downtemView = new DownItemView2(activity);
				convertView = downtemView;
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				downtemView = (DownItemView2) convertView;
				break;
			}
		}

		switch (type) {

		case TYPE_1:
			final BookDownInfo bdi = list.get(position);
			if (bdi != null) {
				convertView.setTag(bdi);
				downtemView.name.setText(bdi.getBookName());
				String txt = bdi.getBookShowSize();
				// A positive byte count replaces the stored display text with a size in k; zero or
				// less keeps getBookShowSize.
				if (bdi.getBookSize()>0) 
					txt = String.valueOf(StringHelper.byteToK(bdi.getBookSize())) + "k";
				downtemView.size.setText(txt);
				downtemView.format.setText(bdi.getBookFormat());
				
				// The button carries its row under R.id.tag_1 and the BookDownInfo as its plain
				// tag, so the listener reads both from the view it is handed.
				downtemView.opbtn.setTag(R.id.tag_1, downtemView);
				downtemView.opbtn.setTag(bdi);
				if (this.isAdd)
					downtemView.opbtn.setText("点击添加");
				else
					downtemView.opbtn.setText("点击阅读");
				downtemView.opbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						
						TextView tv = (TextView)v;
						if (tag!=null)
						{
							BookDownInfo b = (BookDownInfo)tag;

							String txt = tv.getText().toString();

							// Only the two idle labels start work; any other button text is
							// ignored.
							if(txt.equals("点击阅读") || txt.equals("点击添加")){
								WeiduDbHelper db = WeiduDbHelper.INSTANCE;
								
								String path = DownService.path;
								// A trailing separator lets names join the folder: "/books" and
								// "A" give "/books/A.txt".
								if (!path.endsWith(File.separator))
									path+=File.separator;
								String txtpath = path+b.getBookName()+".txt";

								// If an entry already exists for this txt path, nothing is added
								// and the dialog opens with that entry.
								Book book = db.HaveBook(activity,txtpath);
								if (book!=null)
								{
									showAskDia("书本已经在您的书架中！",2,book);
								}
								else
								{
									if (b.getBookFormat().equals("txt"))
									{
										Book book1 = db.AddBook(activity, b.getBookName(),"txt", txtpath, b.getId());
										// A non-positive id from AddBook counts as not added, so
										// AppVers is left alone and no dialog opens.
										if (book1.getId()>0)
										{
											AppVers.AddBook(book1);
											showAskDia("书本成功添加到您的书架！",1,book1);
										}
									}
									else if (b.getBookFormat().equals("zip"))
									{
										final long bid = b.getId();
										Object tag1 = v.getTag(R.id.tag_1);
										final DownItemView2 downitem = (DownItemView2)tag1;
										
										// Every path through the callback, including toTxt, shows
										// the button again.
										downitem.opbtn.setVisibility(View.GONE);
										downitem.loading.setVisibility(View.VISIBLE);
										
										// The archive is expected beside the txt path under the
										// book name, and it extracts into the same folder.
										String unRarFileName 	= 	path+b.getBookName()+".zip";
										String unRarPath		=	path;
										String fileName			=	b.getBookName()+".txt";
										ZipRarUtil4Txt.unzipAsyn(unRarFileName,unRarPath,fileName,new ZipRarUtil4Txt.UnZipRarCallback(){
											@Override
											public void Finish(String name,String error) {
												boolean notTxt = false;
												boolean ok = false;
												// A null or empty name means nothing was extracted;
												// both flags stay false and the failure toast
												// follows.
												if (name != null && !name.equals("")){
													if (name.endsWith(".txt"))
													{
														// The shelf title is the text after the last slash
														// minus ".txt", so "/b/A.txt" gives "A"; with no
														// slash, lastIndexOf returns -1 and the whole name
														// is used.
														int startIndex = name.lastIndexOf("/");
														String fname = name.substring(startIndex+1).replace(".txt", "");
														Book book = db.AddBook(activity, fname,"txt", name, bid);

														if (book.getId()>0)
														{
															AppVers.AddBook(book);
															showAskDia("书本成功添加到您的书架！",1,book);
														}
														ok = true;
													}else{
														notTxt = true;
													}
												}
												if (notTxt)
												{
													// Extracted file is another book format; convert it to txt
													toTxt(name,downitem,bid);
												}
												else
												{
													downitem.opbtn.setVisibility(View.VISIBLE);
													downitem.loading.setVisibility(View.GONE);
													if (!ok){
														String str = "文件解压缩失败，本书籍不能阅读！";
														// A full-storage error is recognised by its message
														// text and gets its own toast; other errors keep the
														// generic failure text.
														if (!error.equals("") && error.contains("No space left on device"))
															str = "存储空间已满，请先删除一些不要的文件！";
														showMsg(str);
													}
												}
											}
										});
									}
									else if (b.getBookFormat().equals("rar"))
									{
										final long bid = b.getId();
										Object tag1 = v.getTag(R.id.tag_1);
										final DownItemView2 downitem = (DownItemView2)tag1;
										
										downitem.opbtn.setVisibility(View.GONE);
										downitem.loading.setVisibility(View.VISIBLE);
										
										String unRarFileName 	= 	path+b.getBookName()+".rar";
										String unRarPath		=	path;
										String fileName			=	b.getBookName()+".txt";
										// Follows the zip branch step for step, but also passes
										// the format string to the extractor.
										ZipRarUtil4Txt.unziprarAsyn(b.getBookFormat(),unRarFileName,unRarPath,fileName,new ZipRarUtil4Txt.UnZipRarCallback(){
											@Override
											public void Finish(String name,String error) {
												boolean notTxt = false;
												boolean ok = false;
												if (name != null && !name.equals("")){
													if (name.endsWith(".txt"))
													{
														int startIndex = name.lastIndexOf("/");
														String fname = name.substring(startIndex+1).replace(".txt", "");
														Book book = db.AddBook(activity, fname,"txt", name, bid);

														if (book.getId()>0)
														{
															AppVers.AddBook(book);
															showAskDia("书本成功添加到您的书架！",1,book);
														}
														ok = true;
													}else{
														notTxt = true;
													}
												}
												if (notTxt)
												{
													toTxt(name,downitem,bid);
												}
												else
												{
													downitem.opbtn.setVisibility(View.VISIBLE);
													downitem.loading.setVisibility(View.GONE);
													if (!ok){
														String str = "文件解压缩失败，本书籍不能阅读！";
														if (!error.equals("") && error.contains("No space left on device"))
															str = "存储空间已满，请先删除一些不要的文件！";
														showMsg(str);
													}
												}
											}
										});
									}
								}
							}
							
						}
					}
				});
			}
			break;

		}

		return convertView;
	}

	/**
	 * Both buttons dismiss the dialog. Confirm also sets result code 100 with type 1 and the book
	 * as a Serializable extra, then finishes the activity.
	 */
	private void showAskDia(String info,int type,final Book book){
		View diaView = View.inflate(activity, R.layout.ask_dialog, null);
		TextView dialogMessage = (TextView) diaView.findViewById(R.id.dialogMessage);
		dialogMessage.setText(info);
		// The minimum size of 270 by 150 dp is converted to this device's pixels.
		diaView.setMinimumWidth(AndroidHelper.dip2px(activity, 270));
		diaView.setMinimumHeight(AndroidHelper.dip2px(activity, 150));
		final Dialog askDialog = new Dialog(activity, R.style.dialog);
		askDialog.setContentView(diaView);
		askDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = askDialog.getWindow().getAttributes();
		// A window alpha of 0.9 makes the whole dialog slightly see-through.
		lp.alpha = 0.9f;
		askDialog.getWindow().setAttributes(lp);
		Button confirmBtn = (Button) diaView.findViewById(R.id.confirmBtn);
		confirmBtn.setText("返回书架");
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				askDialog.dismiss();
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putInt("type",1);
				// Clearing the icon keeps it out of the serialized extra.
				book.setBookIcon(null);
				b.putSerializable("book", book);
				i.putExtras(b);
				
				activity.setResult(100, i);
				activity.finish();
			}
		});
		Button cancelBtn = (Button) diaView.findViewById(R.id.cancelBtn);
		cancelBtn.setText("继续添加");
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				askDialog.dismiss();
			}
		});
		askDialog.show();
	}
	
	/**
	 * Converts an extracted epub, fb2 or umd file to a txt file beside it, for example "/b/A.epub"
	 * becomes "/b/A.txt". The shelf entry is named after the book title, and an empty title adds
	 * nothing. Any other extension starts no conversion and shows the failure message.
	 */
	private void toTxt(String fileName,final DownItemView2 view,final long did){

		if (fileName.endsWith(".epub"))
		{
			Epub2TxtAsync epub2Txt = new Epub2TxtAsync();
			String txtPath = fileName.replace(".epub", ".txt");
			epub2Txt.toTxt(fileName, txtPath, new Epub2TxtAsync.Epub2TxtCallback(){
				@Override
				public void Loaded(EpubBook book) {
					// The row is restored before the result is checked, so it comes back whether
					// or not conversion worked.
					view.opbtn.setVisibility(View.VISIBLE);
					view.loading.setVisibility(View.GONE);
					if (book != null)
					{
						String bookName = book.getTitle();
						if (!bookName.equals(""))
						{
							WeiduDbHelper db = WeiduDbHelper.INSTANCE;
							// The shelf path comes from the converted book's getPath, not from
							// txtPath.
							Book b = db.AddBook(activity, bookName, "txt",book.getPath(), did);
							if (b.getId()>0)
							{
								AppVers.AddBook(b);
								showAskDia("书本成功添加到您的书架！",1,b);
							}
						}
					}
					else
					{
						String str = "文件解压缩失败，本书籍不能阅读！";
						showMsg(str);
					}
				}
				
			});
		}
		else if(fileName.endsWith(".fb2"))
		{
			// Same steps as the epub branch, using the fb2 converter.
			FB22TxtAsync fb22Txt = new FB22TxtAsync();
			String txtPath = fileName.replace(".fb2", ".txt");
			fb22Txt.toTxt(fileName, txtPath, new FB22TxtAsync.FB22TxtCallback(){
				@Override
				public void Loaded(FB2Book book) {
					view.opbtn.setVisibility(View.VISIBLE);
					view.loading.setVisibility(View.GONE);
					if (book != null)
					{
						String bookName = book.getTitle();
						if (!bookName.equals(""))
						{
							WeiduDbHelper db = WeiduDbHelper.INSTANCE;
							Book b = db.AddBook(activity, bookName, "txt",book.getPath(), did);
							if (b.getId()>0)
							{
								AppVers.AddBook(b);
								showAskDia("书本成功添加到您的书架！",1,b);
							}
						}
					}
					else
					{
						String str = "文件解压缩失败，本书籍不能阅读！";
						showMsg(str);
					}
				}
				
			});
		}
		else if(fileName.endsWith(".umd"))
		{
			// Same steps as the epub branch, using the umd converter.
			UMD2TxtAsync umd2Txt = new UMD2TxtAsync();
			String txtPath = fileName.replace(".umd", ".txt");
			umd2Txt.toTxt(fileName, txtPath, new UMD2TxtAsync.UMD2TxtCallback(){
				@Override
				public void Loaded(UMDBook book) {
					view.opbtn.setVisibility(View.VISIBLE);
					view.loading.setVisibility(View.GONE);
					if (book != null)
					{
						String bookName = book.getTitle();
						if (!bookName.equals(""))
						{
							WeiduDbHelper db = WeiduDbHelper.INSTANCE;
							Book b = db.AddBook(activity, bookName, "txt",book.getPath(), did);
							if (b.getId()>0)
							{
								AppVers.AddBook(b);
								showAskDia("书本成功添加到您的书架！",1,b);
							}
						}
					}
					else
					{
						String str = "文件解压缩失败，本书籍不能阅读！";
						showMsg(str);
					}
				}
				
			});
		}
		else
		{
			// Any other extension: no conversion, so the button comes back with the failure
			view.opbtn.setVisibility(View.VISIBLE);
			view.loading.setVisibility(View.GONE);
			showMsg("文件解压缩失败，本书籍不能阅读！");
		}
	}
	
	private void showMsg(String msg){
		// The toast is centred and shifted 30 pixels down.
		Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}
	
	/**
	 * Packs url, name and op into a broadcast on DownService.taskbroadCastString; the receiver
	 * reads them under these keys.
	 */
	private void sendDownload(String url,String name,String op)
	{
		Intent intent = new Intent();
		intent.setAction(DownService.taskbroadCastString);
		Bundle b = new Bundle();
		b.putString("url",url);
		b.putString("name",name);
		b.putString("op",op);
		intent.putExtras(b);
		activity.sendBroadcast(intent);
	}
}
