/*
 * Runs the bookshelf home screen: it shows a loading view, waits about a second on a background
 * thread, then builds pages of book tiles in a TouchFlipScreen from the book list that
 * WeiduDbHelper returns. Tiles open a book, show a long-press menu (bookmarks, read, delete), or
 * end with an "add book" tile that offers local or downloaded sources. The popDialog field holds
 * whichever popup was shown last, so every menu handler dismisses that one. The last page and
 * selected book id are saved under the "cookie" store when the user confirms exit and are read
 * back on the next start. onResume reads the static AppVers fields to decide between a full reload
 * and a progress-only update.
 */
package weidu.mini.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

import weidu.mini.adapter.MenuIconAdapter;
import weidu.mini.adapter.UserMenuAdapter;
import weidu.mini.config.AppSetting;
import weidu.mini.config.AppVers;
import weidu.mini.data.AddMenus;
import weidu.mini.data.BookMenus;
import weidu.mini.data.Icons;
import weidu.mini.explorer.ExplorerActivity;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.helper.AutoUpdateHelper;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookLayoutInfo;
import weidu.mini.pojo.IconText;
import weidu.mini.shupeng.BookRoomActivity;
import weidu.mini.shupeng.DownService;
import weidu.mini.shupeng.SearchHomeActivity;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.Native;
import weidu.mini.ui.OnFlippedListener;
import weidu.mini.ui.OnLoadListener;
import weidu.mini.ui.TouchFlipScreen;

public class WeiduActivity extends Activity implements PointsChangeNotify{
	
	/**
	 * Paging container that holds one RelativeLayout per page of tiles; it stays null until
	 * loadDeskTop runs on the UI thread.
	 */
	TouchFlipScreen work;
	AppSetting setting;
	/**
	 * Screen size in pixels, set in loadDeskTop and used by showBooks to spread the tiles over the
	 * width and height.
	 */
	Point wh;
	/**
	 * Holds whichever popup was shown last (channel list, book menu or add menu); the item
	 * handlers call dismiss on this field, not on a local reference.
	 */
	Dialog popDialog;
	WeiduDbHelper db=null;
	List<Book> books;
	/**
	 * True while the channel dropdown is open; the dialog's dismiss listener sets it back to
	 * false, so a second click on the button closes the dropdown instead of opening another.
	 */
	Boolean showChannelSelect=false;
	/**
	 * Id of the last book opened or picked, or -1 for none; saveIndex stores it as "bookIndex".
	 */
	private long selectId=-1;
	public static java.io.Serializable currentBook=null;//添加书籍(AddBookActivity)或导入(ImportBookActivity)交来的帐号或书
	
	
	/**
	 * The defaults of 2 rows and 3 columns are replaced in loadDeskTop from the screen size before
	 * any page is built.
	 */
	int rowCount=2;//总行数
	int colCount=3;//总列数
	int viewChildCount=rowCount*colCount;//一页放的总图书数目	
	/**
	 * Pixel space reserved at the top and bottom; it is passed to TouchFlipScreen and also
	 * subtracted from the height in showBooks, so the two must stay in step.
	 */
	int topOffset=40;
	int bottomOffset=15;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // A placeholder view is shown first; loadDeskTop later swaps it out with
        // setContentView(work).
        View loadingView = View.inflate(this, R.layout.loadingview, null);
        setContentView(loadingView);
        
		setting=AppSetting.getInstance(this);		
			
		// The desktop is built on a delay, so the ad and offer calls below run before any shelf
		// exists.
		initDeskTop();
		
		
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        
        // 启动应用
		OffersManager.getInstance(this).onAppLaunch();
		//注册积分变化通知
		PointsManager.getInstance(this).registerNotify(this);
		
	}
	
	/**
	 *初始化桌面，因为放虚拟栈需要时间，所以推迟时间加载
	 */
	public void initDeskTop(){
		// The Handler is created on the UI thread, so handleMessage and loadDeskTop run there,
		// even though the message comes from the worker thread below.
		final Handler handler = new Handler()
		{
		    public void handleMessage(Message msg)
		    {
		        loadDeskTop();
		    }
		};
		new Thread()
		{
		    public void run()
		    {
		        try
		        {
		            Thread.sleep(1000);//延迟加载
		        }
		        catch (InterruptedException e)
		        {
		            e.printStackTrace();
		        }
		        finally
		        {
		        	// In finally so the database is bound and the desktop is loaded even if the
		        	// sleep is interrupted; loadInit runs before the message is sent, so db is set
		        	// when loadDeskTop uses it.
		        	loadInit();
		            Message msg = handler.obtainMessage(0, null);
		            handler.sendMessage(msg);
		        }
		    }
		}.start();
	}
	/**
	 * 加载桌面：计算布局、创建翻页视图并显示书籍
	 */
	private void loadDeskTop(){
		AndroidHelper.density(this);		
		wh=AndroidHelper.ScreenSize(this);
		// Rows come from the screen height: above 960 px gives 5, 801 to 960 gives 4, 321 to 800
		// gives 3, else 2. Columns are 4 only above 584 px wide. For example, 720x1280 gives 5x4,
		// so 20 tiles per page.
		if(wh.y>960){
			rowCount=5;
		}else if(wh.y>800){
			rowCount=4;
		}else if(wh.y>320){
			rowCount=3;
		}else{
			rowCount=2;
		}
		if(wh.x>584){
			colCount=4;
		}else{
			colCount=3;
		}
		viewChildCount=rowCount*colCount;//一页放的总图书数目
				
				
		LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View topView=null;//顶部
		View bottomView=null;//底部
		
		
		//主屏幕上方view		
		topView= inflater.inflate(R.layout.main_top, null,false);
		
		RelativeLayout  queryLayout=(RelativeLayout) topView.findViewById(R.id.queryLayout);
		queryLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WeiduActivity.this,SearchHomeActivity.class);
				Bundle b=new Bundle();
				b.putString("from", "WeiduActivity");
				intent.putExtras(b);
				startActivityForResult(intent,12);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}			
		});
		
		RelativeLayout setLayout=(RelativeLayout) topView.findViewById(R.id.setLayout);
		setLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WeiduActivity.this,MenuActivity.class);
				Bundle b=new Bundle();
				b.putString("from", "WeiduActivity");
				intent.putExtras(b);
				startActivityForResult(intent,100);
				overridePendingTransition(R.anim.down_in, R.anim.down_out);
			}			
		});
		
		//点击改变图标的箭头
		final ImageView arrowIcon=(ImageView)topView.findViewById(R.id.arrowIcon);
		LinearLayout channelButton=(LinearLayout) topView.findViewById(R.id.channelButton);
		channelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(showChannelSelect)
				{
					popDialog.dismiss();
				}else
				{
					showChannelSelect=true;
					arrowIcon.setImageResource(R.drawable.arrow_down);
					
					View diaView= View.inflate(WeiduActivity.this, R.layout.group_dialog, null);
					loadListMenu(diaView);
					popDialog=new Dialog(WeiduActivity.this,R.style.group);
					popDialog.setContentView(diaView);
					WindowManager.LayoutParams lp=popDialog.getWindow().getAttributes();
					Point p=AndroidHelper.ScreenSize(WeiduActivity.this);
					//弹出位置的修正 因为那个按钮距底边有一定距离
					int hh=AndroidHelper.dip2px(WeiduActivity.this, 50)-(int)((p.y/2.0)-(AndroidHelper.dip2px(WeiduActivity.this, 190)/2.0));
					lp.y=hh;
					lp.x=AndroidHelper.dip2px(WeiduActivity.this, -92);
					lp.alpha = 0.7f;
					popDialog.getWindow().setAttributes(lp);
					popDialog.setCanceledOnTouchOutside(true);
					popDialog.show();
					// Resets the toggle and arrow however the dialog closes, whether by the
					// button, an outside touch or a menu item.
					popDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							showChannelSelect=false;	
							arrowIcon.setImageResource(R.drawable.arrow_up);
						}		        
						});
				}
				
			}			
		});
		
		
		// bottomView is still null here, so only the top bar is passed as chrome around the pages.
		work =new TouchFlipScreen(this,
				R.drawable.dot_normal,R.drawable.dot_press,topOffset,bottomOffset,topView, bottomView);
		work.setBackgroundResource(R.drawable.bg_color);
		work.setOnLoadListener(new OnLoadListener(){
			@Override
			public void onLoad() {
				
			}		
		});
		work.setOnFlippedListener(new OnFlippedListener(){
			@Override
			public void onFlipped(int index) {
			}	
		});
		work.setTouchSlop(32); 
		setContentView(work);
		
		//取出索引
		Map<String, String> indexs=getIndex();
		if(indexs.containsKey("bookIndex"))
		{
			String biv = indexs.get("bookIndex");
			// The saved selectId is restored from storage; -1 is stored when nothing was selected.
			if(!biv.equals("")) selectId=Integer.parseInt(biv);
		}
		//等待一切都完成后再进行打开的操作
		Intent i = this.getIntent();
		Uri uri = i.getData();
		long selectOpenId=-1;
		// A data URI means another app asked to open a file. The last path segment, lowercased,
		// becomes the name, the type is forced to "txt", and AddBook returns the new row id that
		// is used to find the page and open the book.
		if(uri!=null){
			String path=uri.getPath();
			String[] ps=path.split("\\/");
			String name=ps[ps.length-1].toLowerCase();			
			Book book=new Book();
			book.setBookName(name);
			book.setBookPath(path);
			book.setBookType("txt");
			//设置icon
			Icons icons=new Icons();
			int rsid=icons.getIconId(name);
			Resources r = this.getResources();
			Drawable d=r.getDrawable(rsid);
			if(d!=null) book.setBookIcon(d);
			selectOpenId=db.AddBook(this, book);
		}
		// The list is read after any insert above, so the book passed in from outside is part of
		// the pages that are built next.
		books=db.GetBookList(this);
		int index=loadBooks(selectOpenId);
		
		// A page that holds the book opened from outside has priority over the saved page
		// position.
		if(index!=-1)
		{
			work.setCurrentScreen(index);
		    
		}else if(indexs.containsKey("pageIndex")){
		    //返回上次退出的位置
			String piv = indexs.get("pageIndex");
			if(!piv.equals("")){
				int pageIndex=Integer.parseInt(piv);
				int count=work.getScreenCount();
				// The saved page is reset to the first page if the shelf now has fewer pages, for
				// example after books were deleted.
				if(pageIndex>=count) pageIndex=0;//如果超出了页数则返回到首页
				if(pageIndex!=0) work.setCurrentScreen(pageIndex);	
			}	
		}
		
		
		//如果是外部传入要打开的书籍则直接打开，此时不检查更新
		if(selectOpenId!=-1)
		{
			for(Book b: books)
			{
				if(b.getId()==selectOpenId)
				{
					openBook(b);
					break;
				}
			}
		}else{
			new AutoUpdateHelper(this,null).checkUpdate();
		}
		//启动后台下载服务
		startService(new Intent(this, DownService.class));
	}	
	
	
	/**
	 *一些初始化工作
	 *初始化配置时 先加载数据库
	 */
	private void loadInit(){
		// Runs on the worker thread before the UI message is sent; every later db call relies on
		// this assignment.
		db=WeiduDbHelper.INSTANCE;
	}
	

	/**
	 *加载图书 初始化图书虚拟栈 注意，最后放的是"添加图书"
	 * @param bookId
	 * @return 找到Id所在的屏数
	 */
	private int loadBooks(long bookId)
	{ 
		int index=-1;
		// Clears the existing pages so this method can also be used to rebuild after a delete or
		// in onResume.
		work.rest();
		
		LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//计算出共需要多少屏来展示
		int bookCount=books.size();
		// One slot is added for the "add book" tile. For example, 7 books with 6 slots per page
		// gives ceil(8/6) = 2 pages; 6 books also gives 2 pages, with the add tile alone on the
		// second one.
		double num=(bookCount+1)*1.0/viewChildCount;// +1就是加了添加那个
		int viewCount=(int)(Math.ceil(num));	
	
		for(int i=0;i<viewCount;i++)
		{		
			List<Book> pageBooks=new ArrayList<Book>();
			RelativeLayout bodyView=(RelativeLayout) inflater.inflate(R.layout.main_body, null,false);
			int s=i*viewChildCount;
			int n=s+viewChildCount;
			// The last page takes only the books that remain. With 7 books and 6 slots, page 1
			// covers indexes 6 to 6.
			if(books.size()<n) n=bookCount;
			for(int j=s;j<n;j++)
			{			
				Book b=books.get(j);
				pageBooks.add(b);
			}
			//加载这一屏的图书 同时检查看看是否是指定id存在的那一屏
			if(showBooks(bodyView,i,pageBooks,bookId))  index=i;
			work.addScreen(bodyView);
		}
		return index;
	}
	
	
	
	/**
	 * 显示这一页的图书
	 * @param layout
	 * @param pageIndex
	 * @param books
	 * @param bookId
	 * @return 这一页是否包含指定id的图书
	 */
	private boolean showBooks(RelativeLayout layout,int pageIndex
			,List<Book> books,long bookId)
	{
		int l,t,b=5,r;
		
		int mw=wh.x;
		int mh=wh.y;
		
		int w=AndroidHelper.dip2px(this, 90);
		int h=AndroidHelper.dip2px(this, 134);
		
		//各个的间距都根据宽高算出来
		double ox=(mw-colCount*w)/colCount/2.0;//x空隙
		// Half of the free height per row after the top and bottom offsets, minus 5 px. Each row's
		// top is i*oy + i*h.
		double oy=((mh-topOffset-bottomOffset)-rowCount*h)/rowCount/2.0-5;//y空隙
		boolean have=false;
		int bookNum=books.size();
		for(int i=0;i<rowCount;i++)//遍历全部行
		{
			t=(int)(i*oy+h*i);
			for(int j=1;j<=colCount;j++)
			{
				 r=(int)(ox*(j-1)*2+ox+(j-1)*w);
				 l=r;
				 //确定该如何排列和大小
				 RelativeLayout.LayoutParams margin=new RelativeLayout.LayoutParams(w,h);				 				 
				 margin.setMargins(l, t, r, b);	
				 
				 // Slot number on this page, 1-based: (row, column) (0,1) is 1 and (1,1) is
				 // colCount+1. Slots up to the page's book count hold books, the next slot holds
				 // the add tile, and the rest stay empty.
				 int index=j+i*colCount;
				 //显示图书
				 if(index<bookNum+1)
				 {
					 Book book=books.get(index-1);
					 if(book.getId()==bookId) have=true;
					 
					 RelativeLayout convertView=(RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.book_item, null);
					 RelativeLayout perLayout=(RelativeLayout)convertView.findViewById(R.id.perLayout);
					 // A null percent hides the progress badge. Otherwise values under 1 keep one
					 // decimal (0.45 shows as "0.5%") and larger values are cut to an int (37.8
					 // shows as "37%").
					 if(book.getBookPercent()==null)
					 {
						 perLayout.setVisibility(View.GONE);
					 }else{
						 Float per=Float.valueOf(book.getBookPercent());
						 String bfb="";
						 if(per<1)
						 {
							 DecimalFormat f=new DecimalFormat("0.0");
							 bfb=f.format(per)+"%";
						 }else{
							 int temp=per.intValue();
							 bfb =temp+"%";
						 }
						 TextView perText=(TextView)convertView.findViewById(R.id.perText);
						 perText.setText(bfb);
						 perLayout.setVisibility(View.VISIBLE);
					 }	
					 TextView txt=(TextView)convertView.findViewById(R.id.txt);
					 // Only the exact ".txt" and ".TXT" suffixes are removed from the shown title.
					 String str=book.getBookName().replace(".txt", "").replace(".TXT", "");
				     txt.setText(str);
						
					 ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
					 if(book.getBookIcon()!=null){						
						 icon.setImageDrawable(book.getBookIcon());
						 
					 }else{
						 setIcon(icon,book.getBookName());
					 }
					 // The drawable is dropped from the Book once it is on screen, so the Book
					 // kept as the tile's tag no longer carries it.
					 book.setBookIcon(null);
					 // The Book tag is how the click handlers and getBookView later find which
					 // book a tile shows.
					 convertView.setTag(book);
					 convertView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Object obj=v.getTag();
								if(obj!=null){
									Book book=(Book)obj;
									openBook(book);
								}
							}		
							
					 });

					 //用户长按鼠标弹出菜单
					 convertView.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v) {
							// The menu is built per long press and stored in popDialog, so
							// loadMenu's handlers close this exact dialog.
							Book bk=(Book)v.getTag();								
							View diaView= View.inflate(WeiduActivity.this, R.layout.onerow_dialog, null);
							diaView.setMinimumWidth(AndroidHelper.dip2px(WeiduActivity.this, 270));
							diaView.setMinimumHeight(AndroidHelper.dip2px(WeiduActivity.this, 90));
							TextView dialogTitle=(TextView)diaView.findViewById(R.id.dialogTitle);
							dialogTitle.setText(bk.getBookName());
							popDialog=new Dialog(WeiduActivity.this,R.style.dialog); 
							popDialog.setContentView(diaView);
							WindowManager.LayoutParams lp=popDialog.getWindow().getAttributes();							
							lp.alpha = 0.9f;
							popDialog.getWindow().setAttributes(lp);								
							popDialog.setCanceledOnTouchOutside(true);
							popDialog.show();	
							loadMenu(diaView,bk);
							
							// Returning true consumes the long press, so the normal click (open
							// book) does not also fire.
							return true;								
						}							
					 });
					
					 layout.addView(convertView, margin);						
					 
					 				 
				 }else if(index==bookNum+1){
					 																
					 RelativeLayout convertView=(RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.book_item, null);
					 ImageView icon=(ImageView)convertView.findViewById(R.id.icon);
					 icon.setImageResource(R.drawable.bs_grid_cover_add);
					 RelativeLayout perLayout=(RelativeLayout)convertView.findViewById(R.id.perLayout);
					 perLayout.setVisibility(View.GONE);
					 TextView txt=(TextView)convertView.findViewById(R.id.txt);
					 txt.setText("添加书籍");
					 convertView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								askAddBook();
							}				
						});
				     layout.addView(convertView, margin);
					
				 }		
			}
		}
		return have;		
	}
	
	/**
	 *设置图标   根据书名的不同设置图标
	 * @param icon 通过布局向取得的IMAGE对象
	 * @param name Book对象的书名
	 */
	private void setIcon(ImageView icon,String name){
		// The icon is chosen from the book name through Icons, the same lookup loadDeskTop uses
		// for books opened from outside.
		Icons icons=new Icons();
		icon.setImageResource(icons.getIconId(name));
	}

	
	/**
	 * 装载顶部选择菜单	 
	 * @param view
	 */
	private void loadListMenu(View view){
		ListView mlist= (ListView)view.findViewById(R.id.itemlist);
		List<IconText> sorce=new ArrayList<IconText>();
		
		// This IconText is created but never added to the list.
		IconText icon=new IconText();
		
		IconText menu=new IconText();
		menu.setText("我的书架");
		menu.setSelected(false);
		sorce.add(menu);
		
		menu=new IconText();
		menu.setText("在线找书");
		menu.setSelected(false);
		sorce.add(menu);		
		menu=new IconText();
		menu.setText("已下载书籍");
		menu.setSelected(false);
		sorce.add(menu);		
		menu=new IconText();
		menu.setText("添加书籍");
		menu.setSelected(false);
		sorce.add(menu);
		UserMenuAdapter adaper=new UserMenuAdapter(sorce,this);					
		mlist.setAdapter(adaper);
		
		// Items are told apart by the text in the clicked view's tag, so the labels here must
		// match what UserMenuAdapter puts in the tag. "我的书架" matches no case and only closes the
		// dropdown.
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) 
			{
				popDialog.dismiss();
				Object obj=v.getTag();
				if(obj.toString().equals("在线找书"))
				{
					Intent intent=new Intent(WeiduActivity.this,SearchHomeActivity.class);
					Bundle b=new Bundle();
					b.putString("from", "WeiduActivity");
					intent.putExtras(b);
					startActivityForResult(intent,12);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else if(obj.toString().equals("已下载书籍"))
				{
					Intent intent=new Intent(WeiduActivity.this,BookRoomActivity.class);
					Bundle b=new Bundle();
					b.putString("from", "WeiduActivity");
					intent.putExtras(b);
					startActivityForResult(intent,100);
				}else if(obj.toString().equals("添加书籍"))
				{
					askAddBook();
				}
			}
		});		
	}

	/**
	 * 装载弹出窗口里图标菜单界面
	 * @param view
	 * @param bk
	 */
	protected void loadMenu(View view,Book bk) { 
		GridView menuList=(GridView)view.findViewById(R.id.menuList);//找出VIEW	 
		// Copied into a final local so the anonymous click handler can reach the pressed book.
		final Book bb=bk; 
		BookMenus  diaM=new BookMenus();//默认主菜单
		List<IconText> iconTextList=diaM.getList();		
	    menuList.setNumColumns(3);
		menuList.setAdapter(new MenuIconAdapter(iconTextList,this));
		    
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3)
    			{ 					
	    			Object obj=v.getTag();
	    			if(obj!=null){
	    				String str=obj.toString();
	    				// Menu items are matched by label text, including the inner space, so
	    				// these strings must equal those from BookMenus.
	    				if(str.equals("书 签")){ 
							popDialog.dismiss();
			    			Intent intent=new Intent(WeiduActivity.this,BookMarkActivity.class);
							Bundle b=new Bundle();
							b.putSerializable("book", bb);
							b.putString("from", "WeiduActivity");
							intent.putExtras(b);			
							startActivityForResult(intent,100);
							overridePendingTransition(R.anim.up_in, R.anim.hold);
							// The book is remembered so that saveIndex stores it if the user exits
							// later.
							selectId=bb.getId();//设置上次选中的是哪一本书
	    				}else if(str.equals("阅 读")){ 
							popDialog.dismiss();
			    			openBook(bb);
			    		}else if(str.equals("删 除")){ 
		    				popDialog.dismiss();
		    				// delBook reloads the list from the database; loadBooks(-1) then
		    				// rebuilds every page without jumping to any book.
		    				delBook(bb.getId());
		    				loadBooks(-1);//删除 以后就是刷新加载								 			    						    						    	
			    		}
		    		}
	    		}
    		});   		
	}
	
	/**
	 * 装载弹出窗口里的加载菜单界面
	 * @param view
	 */
	protected void loadAddMenu(View view) { 
		GridView menuList=(GridView)view.findViewById(R.id.menuList);//找出VIEW	 
		AddMenus  diaM=new AddMenus();//默认主菜单
		List<IconText> iconTextList=diaM.getList();	
		menuList.setAdapter(new MenuIconAdapter(iconTextList,this));	    
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3)
    			{ 					
	    			Object obj=v.getTag();
	    			if(obj!=null){
	    				String str=obj.toString();
	    				// Labels must match those returned by AddMenus; both choices start an
	    				// activity for result code 100, and the shelf is refreshed later in
	    				// onResume.
	    				if(str.equals("本机书籍")){//加载本地的书
	    					popDialog.dismiss();
				    		Intent intent=new Intent(WeiduActivity.this,ExplorerActivity.class);
							Bundle b=new Bundle();
							b.putString("from", "WeiduActivity");
							intent.putExtras(b);
							startActivityForResult(intent,100);
		    			}else if(str.equals("已下载书籍")){
				    		popDialog.dismiss();
			    			Intent intent=new Intent(WeiduActivity.this,BookRoomActivity.class);
							Bundle b=new Bundle();
							b.putString("from", "WeiduActivity");
							intent.putExtras(b);
							startActivityForResult(intent,100);
		    			}
	    			}
	    		}
		}); 						
	}

	/**
	 *添加书籍 先询问方式 然后跳转到相应的界面
	 */
	private void askAddBook()
	{
		
		View diaView= View.inflate(WeiduActivity.this, R.layout.onerow_dialog, null);
		diaView.setMinimumWidth(AndroidHelper.dip2px(this, 220));
		diaView.setMinimumHeight(AndroidHelper.dip2px(this, 90));
		TextView dialogTitle=(TextView)diaView.findViewById(R.id.dialogTitle);
		dialogTitle.setText("添加书籍");
		// Replaces popDialog, so loadAddMenu's handlers dismiss this add dialog and not an earlier
		// popup.
		popDialog=new Dialog(this,R.style.dialog); 
		popDialog.setContentView(diaView);
		WindowManager.LayoutParams lp=popDialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		popDialog.getWindow().setAttributes(lp);	
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
		
		loadAddMenu(diaView);
		
	}
	
	
	
	
	/**
	 * 打开书籍
	 */
	private void openBook(Book book){
		// The id is stored under "cookie"/"currentbook" before the reader starts.
		saveCurrentBook(book.getId());
		//记录下该书，用于返回时上次选择的图书
		selectId=book.getId();
		//取出上次的阅读位置 如果存在
		int bookPos=db.GetBookPos(this, book.getId());
		// A saved position of 0 or less leaves the Book's own position as it is.
		if(bookPos>0)
		{
			book.setBookPos(bookPos);
		}
		
		BookReaderApi readApi=new BookReaderApi();
		readApi.openBook(setting,book,this);
	}
	
	/**
	 * 保存当前的书籍是哪个
	 * @param bookid
	 */
	private void saveCurrentBook(long bookid){
		Native nat=new Native(this);
		nat.save("cookie", "currentbook", String.valueOf(bookid));
	}
	
	
	/**
	 * 返回时执行的方法，
	 * 有书籍增删则刷新全部书籍，否则只更新刚阅读的书的进度
	 */
	@Override
	protected void onResume() {
		// The AppVers fields are static and are set by other screens. With no adds or deletes,
		// only the progress badge of the last read book changes; otherwise all pages are rebuilt.
		if(AppVers.addBooks==null&&AppVers.delBooks==null)//如果有增加或者减少则刷新所有书籍
		{
			if(AppVers.readBook!=null)//仅仅更新一下进度显示
			{
				Book bk=AppVers.readBook;
				// getBookView returns null while work is null, as on the first resume before the
				// delayed desktop load, so nothing is updated then.
				BookLayoutInfo bli=getBookView(bk);
				if(bli!=null)
				{
					RelativeLayout layout=bli.getBookLayout();
					if(layout!=null)
					{
						RelativeLayout perLayout=(RelativeLayout) layout.findViewById(R.id.perLayout);
						if(bk.getBookPercent()==null)
						{
							perLayout.setVisibility(View.GONE);
						}else{
							Float per=Float.valueOf(bk.getBookPercent());
							String bfb="";
							if(per<1)
							{
								DecimalFormat f=new DecimalFormat("0.0");
								bfb=f.format(per)+"%";
							}else{
								int temp=per.intValue();
								bfb =temp+"%";
							}
							TextView perText=(TextView)layout.findViewById(R.id.perText);
							perText.setText(bfb);
							perLayout.setVisibility(View.VISIBLE);
						}
					}
				}	
				// Cleared so the next resume does not apply the same progress again.
				AppVers.readBook=null;
			}
		}else{
			books=db.GetBookList(this);
			loadBooks(-1);
			
			if(AppVers.addBooks!=null)//新增的那一个添加后显示出来
			{
				// Only the last added book decides the page that is shown.
				Book book=AppVers.addBooks.get(AppVers.addBooks.size()-1);
				BookLayoutInfo bli=getBookView(book);
				if(bli!=null)
				{
					work.setCurrentScreen(bli.getPageIndex());
				}
			}
			// Both lists are cleared so the next resume does not trigger a full rebuild again.
			AppVers.addBooks=null;
			AppVers.delBooks=null;
		}
		
		super.onResume();
	}
	
	
	@Override
	public void onDestroy() {
		//移除后台下载
		stopService(new Intent(this, DownService.class));
		// 结束广告
		OffersManager.getInstance(this).onAppExit();
		// 注销
		PointsManager.getInstance(this).unRegisterNotify(this);
		super.onDestroy();
	}
		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only delegates; refreshing after child screens close is done in onResume through the
		// AppVers flags.
		super.onActivityResult(requestCode, resultCode, data);					
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();	
        int code=event.getKeyCode();
        
        // The Menu key opens the settings screen on key-down only, and returns false instead of
        // passing the event on.
        if (code==KeyEvent.KEYCODE_MENU&&action==KeyEvent.ACTION_DOWN){
        	Intent intent=new Intent(WeiduActivity.this,MenuActivity.class);
        	Bundle b=new Bundle();
			b.putString("from", "WeiduActivity");
			intent.putExtras(b);
			startActivityForResult(intent,11);
			return false;
		}else
		if(code==KeyEvent.KEYCODE_BACK){
			// The dialog is shown on key-down, but true is returned for both down and up, so Back
			// never closes the activity by itself; only the confirm button calls saveIndex and
			// finish.
			if (action ==KeyEvent.ACTION_DOWN) {				
				Dialog dialog = new AlertDialog.Builder(WeiduActivity.this).setIcon(
						android.R.drawable.ic_menu_help)
						.setTitle("您是否确认要退出微读？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveIndex();
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
				dialog.show();
			}
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
		
	}
	
	

	//删除图书
	private void delBook(long did)
	{
		// The selected id is cleared if that book is deleted, so saveIndex does not store a
		// removed id.
		if(selectId==did) selectId=-1;
		db.DelBook(this, String.valueOf(did));
		books=db.GetBookList(WeiduActivity.this);
	}
	
	/**
	 * 保存首页状态信息
	 */
	private void saveIndex()
	{
		// Nothing is saved if the desktop was never built.
		if(work!=null)
		{
			Native nat=new Native(this);
			int index=work.getDisplayedChild();
			Map<String,String> keyVals=new HashMap<String,String>();
			keyVals.put("pageIndex", String.valueOf(index));
			keyVals.put("bookIndex",  String.valueOf(selectId));
			nat.save("cookie", keyVals);	
		}
		
	}
	
	/**
	 * Returns what Native holds for "pageIndex" and "bookIndex"; loadDeskTop checks containsKey
	 * and empty strings before parsing.
	 */
	private Map<String,String> getIndex()
	{
		Native nat=new Native(this);
		List<String> keys=new ArrayList<String>();
		keys.add("pageIndex");
		keys.add("bookIndex");
		Map<String,String> index=nat.get("cookie",keys);		
		return index;
	}
	/**
	 * 根据书的ID来查看当前书所在的图书view的位置
	 * @param book
	 * @return
	 */
	private BookLayoutInfo getBookView(Book book)
	{
		BookLayoutInfo bli=null;
		int pageIndex=-1;
		RelativeLayout layout=null;
		if(work!=null)
		{
			// Each page's children are scanned for a Book tag with a matching id; the add tile has
			// no tag and is skipped. The break ends only the child loop, so later pages are still
			// scanned.
			List<View> views=work.getViews();
			if(views!=null)
			{
				for(int i=0;i<views.size();i++)
				{
					RelativeLayout bodyView=(RelativeLayout)views.get(i);
					for(int j=0;j<bodyView.getChildCount();j++)
					{
						 View v=bodyView.getChildAt(j);
						 Object tag=v.getTag();
						 if(tag!=null)
						 {	
							 boolean isBook=tag instanceof Book;
							 if(isBook)
							 {
								 Book b=(Book)tag;
								 if(b.getId()== book.getId())
								 {
									 pageIndex=i;
									 layout=(RelativeLayout)v;
									 break;
								 }
							 }	
						 }								
					}
				}
			}
		}	
		// Returns null when no tile matched, which callers test before use.
		if(layout!=null)
		{
			bli=new BookLayoutInfo();
			bli.setPageIndex(pageIndex);
			bli.setBookLayout(layout);
		}	
		return bli;
	}

	@Override
	public void onPointBalanceChange(int pointsBalance) {
		// The new points balance from the offers SDK is stored in the app settings.
		setting.setOffer(pointsBalance);
	}
	
}
