/*
 * Shows one book's cover, name, author, intro and download links, and lets the user queue a link
 * for download. The book comes in through the launching Intent in one of two forms. A BookBase
 * under "key" has its intro and links fetched from ShuPeng in the background. A Match under "skey"
 * already carries them. Either way the shared links field is filled and passed to setLinkList,
 * which rebuilds the list adapter. Tapping a link row resolves the file through FileDownloader,
 * records it in WeiduDbHelper when its real URL is new, broadcasts an add-task request to
 * DownService and stores the cover icon against the new record.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.convertView4shupeng.LinkItemView;
import weidu.mini.download.DownlaodFileInfo;
import weidu.mini.download.FileDownloader;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.http.AsyncImageLoader;
import weidu.mini.pojo.BookDownIcon;
import weidu.mini.pojo.BookDownInfo;
import weidu.mini.pojo.WeiduError;
import weidu.mini.pojo4shupeng.BookBase;
import weidu.mini.pojo4shupeng.BookDetail;
import weidu.mini.pojo4shupeng.LinkInfo;
import weidu.mini.pojo4shupeng.Match;
import weidu.mini.sqlite.WeiduDbHelper;

public class BookViewActivity  extends Activity {
	/**
	 * onCreate sets at most one of book and searchbook, depending on which extra the Intent held;
	 * the rec click handler reads whichever one is non-null.
	 */
	private BookBase book;
	private Match searchbook;
	private ShuPeng shupeng;
	private LinearLayout loadingLayout;
	private ImageView icon;
	private ProgressBar loading;
	private TextView name;
	private TextView text;
	private TextView rec;
	private TextView desc;
	private ListView list;
	/**
	 * Holds the current book's thumb name, which the download handler appends to the image host
	 * prefix to build the icon record; it starts empty until viewBook runs.
	 */
	private String iconUrl="";
	private LinkAdapter linkAdapter;
	/**
	 * Download links gathered in this order: txt first, then zip, then rar.
	 */
	private List<LinkInfo> links;
	private Button descbtn;
	private AsyncImageLoader asyncImageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.bookview);
		shupeng=ShuPeng.getInstance();
		loadingLayout=(LinearLayout) findViewById(R.id.loadingLayout);
		icon=(ImageView) findViewById(R.id.icon);
		loading=(ProgressBar) findViewById(R.id.loading);
		name=(TextView) findViewById(R.id.name);
		text=(TextView) findViewById(R.id.text);
		ImageButton closebtn=(ImageButton) findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		rec=(TextView) findViewById(R.id.rec);
		rec.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				// Opens BookListActivity with the current book's id parsed to an int; if neither
				// book field is set, the bundle goes out without an id.
				Intent intent = new Intent(BookViewActivity.this,BookListActivity.class);
				Bundle b=new Bundle();
				if(book!=null)
					b.putInt("id", Integer.valueOf(book.getBookid()));
				else if(searchbook!=null)
					b.putInt("id", Integer.valueOf(searchbook.getId()));
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		
		desc=(TextView) findViewById(R.id.desc);
		list=(ListView) findViewById(R.id.list);
		descbtn=(Button) findViewById(R.id.descbtn);
		descbtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				showHideDesc();			
			}
		});
	    // showHideDesc flips the current state, so calling it once here starts screens narrower
	    // than 320 px with the intro hidden.
	    Point p=AndroidHelper.ScreenSize(this);
	    if(p.x<320){
	       showHideDesc();
	    }
		asyncImageLoader=new AsyncImageLoader(getApplicationContext()); 
		AndroidHelper.haveNetWork(this);
		Intent i = getIntent();
		if(i!=null){
			Bundle b=i.getExtras();
			if(b!=null){
				if(b.containsKey("key")){
					book=(BookBase) b.getSerializable("key");
					viewBook(book);	
				}
				else if(b.containsKey("skey")){
					searchbook=(Match) b.getSerializable("skey");
				     viewBook(searchbook);
				}
			}
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only a row whose tag is a LinkInfo and whose download button is visible starts a
				// request; swapping the button for the spinner blocks repeat taps until the
				// callback restores the row.
				Object tag=view.getTag();
				final LinkItemView linkView=(LinkItemView) view;
				if(tag!=null&&linkView.downbtn.getVisibility()==View.VISIBLE){
					
					linkView.downbtn.setVisibility(View.GONE);
					linkView.loading.setVisibility(View.VISIBLE);
				     final LinkInfo link=(LinkInfo) tag;
				     String url=link.getUrl();
				     String title=name.getText().toString();
				     String suffix=link.getFormat();
				     WeiduError error=new WeiduError();
				     final FileDownloader loader = new FileDownloader(BookViewActivity.this);
				     loader.getAsynFileInfo(url,title,suffix, error,new FileDownloader.DownlaodFileInfoCallback(){
						@Override
						public void Loaded(DownlaodFileInfo data,WeiduError error) {
							if(data!=null){
								int count=0;
								WeiduDbHelper db=WeiduDbHelper.INSTANCE;
								// Duplicates are detected by the resolved real URL, not by the
								// link URL that was tapped.
								if(!db.HaveBookDown(BookViewActivity.this, data.getRealUrl())){
									String bookName=name.getText().toString();
									// Colons become underscores, and the cleaned name is the key
									// used to count earlier downloads of the same title.
									bookName=bookName.replaceAll("\\:", "_");
									String key=bookName;
									count=db.HaveBookDownKey(BookViewActivity.this, key);
									BookDownInfo bd=new BookDownInfo();
								    bd.setBookComplate(0);
								    // The suffix reported for the resolved file is preferred; the
								    // link's declared format is used only when that suffix is
								    // empty.
								    if(!data.getSuffix().equals(""))
								       bd.setBookFormat(data.getSuffix());
								    else
								       bd.setBookFormat(link.getFormat());
								    // Gives each extra copy a numbered copy suffix: for "A:B" with
								    // one earlier record, the key is "A_B", count is 1, and both
								    // names become "A_B副本2".
								    if(count>0)
								    	bookName=bookName+"副本"+(count+1);
								    bd.setBookName(bookName);
								    String fileName=data.getName();
								    fileName=fileName.replaceAll("\\:", "_");
								    if(count>0)
								    	fileName=fileName+"副本"+(count+1);
								    bd.setFileName(fileName);
								    bd.setBookPath("");
								    bd.setBookPwd(link.getPwd());
								    bd.setBookSize(data.getSize());
								    bd.setBookShowSize(link.getSize());
								    bd.setBookState(0);
								    bd.setBookURL(data.getRealUrl());
								    bd.setUpdateTime(new Date());
								    bd.setBookKey(key);
								    // The broadcast to DownService is sent whatever id is
								    // returned, but the success toast and the icon record depend
								    // on id being positive.
								    long id=db.AddBookDown(BookViewActivity.this, bd);
								    Intent intent = new Intent();
				     				intent.setAction(DownService.taskbroadCastString);
				     				Bundle b=new Bundle();
				     				b.putString("url", bd.getBookURL());
				     				b.putString("name", bd.getFileName()+"."+bd.getBookFormat());
				     				b.putInt("op", DownService.AddTask);
				     				intent.putExtras(b);
				     				sendBroadcast(intent);
				     				if(id>0){
				     					showMsg("添加本书到下载列表中！");
				     					// The cached cover is used when present; otherwise it is
				     					// fetched from the network and saved only if a drawable
				     					// comes back.
				     					final String imgUrl="http://a.cdn123.net/img/b/"+iconUrl;
				     					final BookDownIcon bicon=new BookDownIcon();
				     					bicon.setBookDownId(id);
				     					bicon.setBookIconName(imgUrl);
									    Drawable drawable=asyncImageLoader.loadFromCache(imgUrl);
									    if(drawable!=null){
									    	bicon.setBookIcon(drawable);
									    	db.AddBookDownIcon(BookViewActivity.this, bicon);
									    }
									    else{
									    	asyncImageLoader.loadFromNet(imgUrl, new AsyncImageLoader.ImageCallback4(){
												@Override
												public void imageLoaded(Drawable imageDrawable,String imageUrl) {
													if(imageDrawable!=null){
														bicon.setBookIcon(imageDrawable);
														WeiduDbHelper db=WeiduDbHelper.INSTANCE;
												    	db.AddBookDownIcon(BookViewActivity.this, bicon);
													}
												}   
						                	});
									    }
										
									}
								}
								else{
									showMsg("添加失败，本书已经在下载列表中！");
								}
							}
							else{
								// Known error codes map to specific messages asking the user to
								// try another download address; any other code gets the generic
								// retry message.
								String str="下载失败，请重试！";
								if(error.getCode().equals("503"))
									str="下载服务器出错，请更换其它下载地址！error:503";
								else if(error.getCode().equals("999"))
									str="下载服务器超时，请更换其它下载地址！error:999";
								else if(error.getCode().equals("404"))
									str="文件已经被删除，请更换其它下载地址！error:404";
								else if(error.getCode().equals("400"))
									str="服务器无法理解此请求，请更换其它下载地址！error:400";
								showMsg(str);
							}
							// Runs on both success and failure, so the row is always usable again
							// after one attempt.
							linkView.downbtn.setVisibility(View.VISIBLE);
							linkView.loading.setVisibility(View.GONE);
						}
				     });
				}
			}
		});
	}
	
	/**
	 * Toggles the intro and the button label between "show intro" and "hide intro".
	 */
	private void showHideDesc(){
		if(desc.getVisibility()==View.VISIBLE){
			desc.setVisibility(View.GONE);
			descbtn.setText("显示简介");
		}
		else{
			desc.setVisibility(View.VISIBLE);
			descbtn.setText("隐藏简介");
		}
	}
	
	/**
	 * Fills the screen from a search Match alone, with no network call; the intro has all spaces
	 * and newlines removed, then gets an eight-space indent.
	 */
	private void viewBook(Match bk){
		iconUrl=bk.getThumb();
		name.setText(bk.getName());
		text.setText(bk.getAuthor());
		String intro=bk.getIntro().replace(" ", "");
		intro=intro.replace("\n", "");
		desc.setText("        "+intro);
		links=bk.getTxts();
		List<LinkInfo> temp=bk.getZips();
		// If txt links were null, the first non-null zip or rar list becomes links; later lists
		// are appended to it.
		if(temp!=null){
			if(links==null)
				links=bk.getZips();
			else
				links.addAll(temp);
		}		    
		temp=bk.getRars();
		if(temp!=null){
			if(links==null)
				links=bk.getRars();
			else
				links.addAll(temp);
		}
		
		setLinkList();
		// An empty thumb shows the no_cover placeholder instead of loading an image.
		if(!bk.getThumb().equals("")){
			String imgUrl="http://a.cdn123.net/img/b/"+bk.getThumb();
			loadImg(imgUrl);
		}else{
			icon.setImageResource(R.drawable.no_cover);
		}
	}
	
	/**
	 * Name and author show at once; the loading layout stays visible until bookDetail calls back,
	 * and the cover loads meanwhile.
	 */
	private void viewBook(BookBase bk){
		iconUrl=bk.getThumb();
		name.setText(bk.getName());
		text.setText(bk.getAuthor());		
		loadingLayout.setVisibility(View.VISIBLE);
		shupeng.bookDetail(Integer.valueOf(bk.getBookid()), new ShuPeng.BookDetailCallback(){
			@Override
			public void Loaded(BookDetail data) {
				if(data!=null){
					// The intro from the detail is shown as is, without the whitespace stripping
					// used for a Match.
					desc.setText("        "+data.getIntro());
					links=data.getTxtInfos();
					List<LinkInfo> temp=data.getZips();
					if(temp!=null){
						if(links==null)
							links=data.getZips();
						else
							links.addAll(temp);
					}		    
					temp=data.getRars();
					if(temp!=null){
						if(links==null)
							links=data.getRars();
						else
							links.addAll(temp);
					}
					setLinkList();
				}
				// Hidden even when the detail is null, so a failed fetch does not leave the
				// spinner showing.
				loadingLayout.setVisibility(View.GONE);
			}
		});
		if(!bk.getThumb().equals("")){
			String imgUrl="http://a.cdn123.net/img/b/"+bk.getThumb();
			loadImg(imgUrl);
		}else{
			icon.setImageResource(R.drawable.no_cover);
		}
	}
	
	private void setLinkList(){		
		// When links is null the list keeps its previous adapter, or none at all.
		if(links!=null){
			linkAdapter=new LinkAdapter(links,this);
			list.setAdapter(linkAdapter);
		}
	}
	
	//加载封面图片，无网络时只读缓存
	private void loadImg(String imageUrl){
		// The online path shows the spinner and asks the loader for the drawable. A drawable
		// returned at once is applied immediately; otherwise the callback applies it later.
		boolean isOk=AndroidHelper.haveNetWork(this);
		if(isOk){
			loading.setVisibility(View.VISIBLE);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl ,-1, icon,true,
	        new AsyncImageLoader.ImageCallback() {
	        public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
	          if (imageDrawable!=null) {
	              imageView.setImageDrawable(imageDrawable);
	              loading.setVisibility(View.GONE);
	          }
	        }
		});
		
		if (cachedImage != null) {
         icon.setImageDrawable(cachedImage);
         loading.setVisibility(View.GONE);
		}
		}else{
			// The offline path reads only the cache, and the spinner is cleared only when a cached
			// drawable is found.
			asyncImageLoader.loadFromCache(imageUrl, icon,new AsyncImageLoader.ImageCallback(){
				 public void imageLoaded(Drawable imageDrawable,ImageView imageView, String imageUrl) {
			          if (imageDrawable!=null) {
			              imageView.setImageDrawable(imageDrawable);
			              loading.setVisibility(View.GONE);
			          }
			     }
            });
		}
	}
	
	private void showMsg(String msg){
		Toast toast = Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT);
		// Centers the toast, shifted 30 px down.
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}
}
