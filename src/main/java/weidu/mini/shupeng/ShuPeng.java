/*
 * A lazily created singleton that wraps ShuPengApi requests for categories, rankings,
 * recommendations, hot books, search and book details. Each method builds a Handler on the calling
 * thread, runs the blocking API call on a new thread, and hands the result back on the caller's
 * thread through its own callback interface. An HttpException is printed and turns into a null
 * result, so every callback must accept null. The no-argument Handler binds to the current
 * thread's Looper, so these methods need a calling thread that has one, such as the main thread.
 */
package weidu.mini.shupeng;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import weidu.mini.http.HttpException;
import weidu.mini.pojo4shupeng.BookDetail;
import weidu.mini.pojo4shupeng.CategoryBooks;
import weidu.mini.pojo4shupeng.HotBooks;
import weidu.mini.pojo4shupeng.OneCategories;
import weidu.mini.pojo4shupeng.OneTop;
import weidu.mini.pojo4shupeng.RecBooks;
import weidu.mini.pojo4shupeng.SearchResult;
import weidu.mini.pojo4shupeng.Tops;

public class ShuPeng {
		
	/**
	 * instance and api are static and live for the process; getInstance is synchronized, so
	 * concurrent first calls still create one ShuPeng.
	 */
	private static ShuPeng instance=null;
	private static ShuPengApi api=null;
	private ShuPeng(){
	}
	
	public static synchronized ShuPeng getInstance(){
		if(instance==null){
			instance=new ShuPeng();
		}
		return instance;
	}
	
	/**
	 * Creates the ShuPengApi on first use; every request method reaches the API through here from
	 * its worker thread.
	 */
	public ShuPengApi getApi(){
		if(api==null){
			api=new ShuPengApi();
		}
		return api;
	}

	/* 获取小类下的书籍列表
	 */
	
	public void categoryBooks(int p,int psize,int cid,int scid,final CategoryBooksCallback categoryBooksCallback){
		// Runs on the caller's thread. message.obj is the CategoryBooks, or null after a failure,
		// and Loaded is called either way.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
		        	categoryBooksCallback.Loaded((CategoryBooks)message.obj);
	        	}else{
	        		categoryBooksCallback.Loaded(null);
	        	}  
            }  
        };  
        
        new Thread(){  
            public void run() {  
            	CategoryBooks bs=null;
				try {
					// p, psize, cid and scid are passed through unchanged.
					bs = getApi().categoryBooks(p, psize, cid, scid);
				} catch (HttpException e) {
					// A failure leaves bs null, which the handler forwards as null.
					e.printStackTrace();
				}  
            	// what is 0; the handler reads only obj.
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start();  
	}
	
	/**
	 * Loaded runs on the thread that called categoryBooks.
	 */
	public interface CategoryBooksCallback{
		public void Loaded(CategoryBooks bs);
	}
	
	/* 获取推荐书籍
	 */
	public void bookRec(int bookid,int length,final RecBooksCallback recBooksCallback){
		// Same pattern as categoryBooks: RecBooks for bookid and length, or null on failure.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
            		recBooksCallback.Loaded((RecBooks)message.obj);
	        	}else{
	        		recBooksCallback.Loaded(null);
	        	}  
            }  
        };  
        
        new Thread(){  
            public void run() {  
            	RecBooks bs=null;
				try {
					bs = getApi().bookRec(bookid, length);
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start();  
	}
	public interface RecBooksCallback{
		public void Loaded(RecBooks bs);
	}
	
	/* 获取所有排行榜
	 */
	public void tops(final TopsCallback topsCallback){
		// All rankings as Tops; the API call takes no arguments.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
            		topsCallback.Loaded((Tops)message.obj);
	        	}else{
	        		topsCallback.Loaded(null);
	        	}  
            }  
        };  
        
        new Thread(){  
            public void run() {  
            	Tops bs=null;
				try {
					bs = getApi().tops();
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start();   
	}
	public interface TopsCallback{
		public void Loaded(Tops bs);
	}
	
	/* 取某个排行榜
	 */
	public void oneTop(int topid,final OneTopCallback oneTopCallback){
		// One ranking for topid, delivered as OneTop or null.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
            		oneTopCallback.Loaded((OneTop)message.obj);
	        	}else{
	        		oneTopCallback.Loaded(null);
	        	}  
            }  
        };  
        
        new Thread(){  
            public void run() {  
            	OneTop bs=null;
				try {
					bs = getApi().oneTop(topid);
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start(); 
	}
	public interface OneTopCallback{
		public void Loaded(OneTop bs);
	}
	
	/* 取多个排行榜
	 */
	public void oneTops(List<Integer> topids,final OneTopsCallback oneTopsCallback){
		// All topids go to a single API call, and the whole list comes back at once, or null on
		// failure; there is no per-id result.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
            		oneTopsCallback.Loaded((List<OneTop>)message.obj);
	        	}else{
	        		oneTopsCallback.Loaded(null);
	        	}  
            }  
        };  
        
        new Thread(){  
            public void run() {  
            	List<OneTop> bs=null;
				try {
					bs = getApi().oneTops(topids);
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start(); 
	}
	public interface OneTopsCallback{
		public void Loaded(List<OneTop> bs);
	}
	
	/* 获取所有分类
	 */
	public void oneCategorys(final OneCategoriesCallback oneCategoriesCallback){
		// All categories as OneCategories, or null.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
            		oneCategoriesCallback.Loaded((OneCategories)message.obj);
	        	}else{
	        		oneCategoriesCallback.Loaded(null);
	        	}  
            }  
        };  
        
        new Thread(){  
            public void run() {  
            	OneCategories bs=null;
				try {
					bs = getApi().oneCategorys();
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start(); 
	}
	public interface OneCategoriesCallback{
		public void Loaded(OneCategories bs);
	}
	
	/* 热门推荐
	 */
	public void hotBooks(int p,int psize,final HotBooksCallback hotBooksCallback){
		// Hot books for p and psize as HotBooks, or null.
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
        			hotBooksCallback.Loaded((HotBooks)message.obj);
	        	}else{
	        		hotBooksCallback.Loaded(null);
	        	}  
            }  
        };        
        new Thread(){  
            public void run() {  
            	HotBooks bs=null;
				try {
					bs = getApi().hotBooks(p, psize);
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start();
	}
	public interface HotBooksCallback{
		public void Loaded(HotBooks bs);
	}
	
		
	/**
	 * q, p, psize and format are passed to the API search; the result arrives as SearchResult, or
	 * null.
	 */
	public void search(String q,int p,int psize,String format,final SearchResultCallback searchResultCallback){
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
        			searchResultCallback.Loaded((SearchResult)message.obj);
	        	}else{
	        		searchResultCallback.Loaded(null);
	        	}  
            }  
        };        
        new Thread(){  
            public void run() {  
            	SearchResult bs=null;
				try {
					bs = getApi().search(q,p, psize, format);
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start();
	}
	public interface SearchResultCallback{
		public void Loaded(SearchResult bs);
	}
	
	
	/**
	 * Details for one book id as BookDetail, or null on failure.
	 */
	public void bookDetail(int id,final BookDetailCallback bookDetailCallback){
		Handler handler =  new Handler(){  
            @Override  
            public void handleMessage(Message message) {  
            	if(message.obj!=null){
        			bookDetailCallback.Loaded((BookDetail)message.obj);
	        	}else{
	        		bookDetailCallback.Loaded(null);
	        	}  
            }  
        };        
        new Thread(){  
            public void run() {  
            	BookDetail bs=null;
				try {
					bs = getApi().bookDetail(id);
				} catch (HttpException e) {
					e.printStackTrace();
				}  
            	Message message =  handler.obtainMessage(0,bs);  
            	handler.sendMessage(message);  
            }  
        }.start();
	}
	/**
	 * Loaded runs on the thread that called bookDetail.
	 */
	public interface BookDetailCallback{
		public void Loaded(BookDetail bs);
	}
	
	
}
