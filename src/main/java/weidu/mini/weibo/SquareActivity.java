/*
 * Builds a search screen where a six-entry category grid sits above one shared result list, and
 * the static helpers read the keyword box and call WeiboService.search with the activity's page
 * and pageSize. Each search passes a callback object bound to this activity. The first-page
 * searches show the full-screen loadingLayout, while the load-more helpers swap the footer row's
 * moretxt label for its moreloading spinner. The userMode flag decides whether the list carries
 * the Pic or Text listeners, and bindListListeners swaps both listeners together. Tapping a result
 * opens PicListActivity or TxtListActivity with the Book serialized under "book" and request code
 * 10.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.adapter.CategoryAdapter;
import weidu.mini.adapter.StatusSearchAdapter;
import weidu.mini.adapter.UserAdapter;
import weidu.mini.model.Book;
import weidu.mini.model.Category;
import weidu.mini.util.NetworkUtil;
import weidu.mini.com.R;

/**
 * Search screen. A category grid sits above one result list, and userMode picks which set of
 * list listeners is active.
 */
public class SquareActivity extends Activity {

	List spare;
	/**
	 * The category list built in onCreate is a local variable of the same name, not this field.
	 */
	List items;
	
	WeiboService api;
	EditText keyword;
	UserAdapter userAdapter;
	GridView gridView;
	ListView listView;
	
	StatusSearchAdapter statusAdapter;
	LinearLayout loadingLayout;
	/**
	 * Starts true, and bindListListeners reads it to choose between the Pic and Text listener
	 * pairs.
	 */
	boolean userMode = true;
	/**
	 * Only the first-page searches send this value; the load-more helpers get their page number as
	 * an argument.
	 */
	int page = 1;
	/**
	 * Every search call in this class asks for 60 results per page.
	 */
	int pageSize = 60;
	
	/**
	 * Does nothing when offline. The view is the list footer row, and both child lookups are
	 * null-checked, so a row without moretxt or moreloading still triggers the request.
	 */
	static void loadMoreUsers(SquareActivity activity, int page, View view){
		if(NetworkUtil.isConnected(activity)){
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if(moreText != null){
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if(moreLoading != null){
				moreLoading.setVisibility(View.VISIBLE);
			}
			String key = activity.keyword.getText().toString();
			// The keyword is read again on each call, so editing the box between pages changes the
			// query partway through paging.
			activity.api.search(key, page, activity.pageSize, new SquarePicMoreCallback(activity));
		}
	}
	
	/**
	 * Request code 10 is also used by openTxtList, so a result handler cannot tell the two screens
	 * apart by code alone.
	 */
	static void openPicList(SquareActivity activity, Book book){
		Intent intent = new Intent(activity, PicListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("book", book);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 10);
		// The slide-in and slide-out animation applies only because this runs right after
		// startActivityForResult.
		activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	/**
	 * Same steps as loadMoreUsers, but the results go to the Text more-callback.
	 */
	static void loadMoreStatuses(SquareActivity activity, int page, View view){
		if(NetworkUtil.isConnected(activity)){
			TextView moreText = (TextView) view.findViewById(R.id.moretxt);
			if(moreText != null){
				moreText.setVisibility(View.GONE);
			}
			LinearLayout moreLoading = (LinearLayout) view.findViewById(R.id.moreloading);
			if(moreLoading != null){
				moreLoading.setVisibility(View.VISIBLE);
			}
			String key = activity.keyword.getText().toString();
			activity.api.search(key, page, activity.pageSize, new SquareTextMoreCallback(activity));
		}
	}
	
	static void openTxtList(SquareActivity activity, Book book){
		Intent intent = new Intent(activity, TxtListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("book", book);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 10);
		activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	//根据当前模式给列表设置滚动和点击事件
	static void bindListListeners(SquareActivity activity){
		// Scroll and click listeners are always replaced together, so paging and taps follow the
		// same mode. Call this again after flipping userMode.
		if(activity.userMode){
			activity.listView.setOnScrollListener(new SquarePicScrollListener(activity));
			activity.listView.setOnItemClickListener(new SquarePicItemClickListener(activity));
		}else{
			activity.listView.setOnScrollListener(new SquareTextScrollListener(activity));
			activity.listView.setOnItemClickListener(new SquareTextItemClickListener(activity));
		}
	}
	
	/**
	 * Unlike the load-more helpers, this uses the page field and shows the full loading overlay;
	 * when offline it shows nothing and sends nothing.
	 */
	static void searchUsers(SquareActivity activity){
		if(NetworkUtil.isConnected(activity)){
			activity.loadingLayout.setVisibility(View.VISIBLE);
			String key = activity.keyword.getText().toString();
			activity.api.search(key, activity.page, activity.pageSize, new SquarePicSearchCallback(activity));
		}
	}
	
	/**
	 * The text counterpart of searchUsers, with the same page, size and overlay handling.
	 */
	static void searchStatuses(SquareActivity activity){
		if(NetworkUtil.isConnected(activity)){
			activity.loadingLayout.setVisibility(View.VISIBLE);
			String key = activity.keyword.getText().toString();
			activity.api.search(key, activity.page, activity.pageSize, new SquareTextSearchCallback(activity));
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.square);
        
        
        api = WeiboService.getInstance();
      
        keyword = (EditText) findViewById(R.id.keyinput);
    	listView = (ListView) findViewById(R.id.list);
    	gridView = (GridView) findViewById(R.id.grid);
    	loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        
    	Button backBtn = (Button) findViewById(R.id.backbtn);
    	backBtn.setOnClickListener(new SquareBackListener(this));
        
    	
    	Button userBtn = (Button) findViewById(R.id.userbtn);
    	Button statusBtn = (Button) findViewById(R.id.statusbtn);
    	// Each tab listener receives both buttons, so either one can change the state of the pair.
    	userBtn.setOnClickListener(new SquareUserTabListener(this, userBtn, statusBtn));
    	statusBtn.setOnClickListener(new SquareStatusTabListener(this, userBtn, statusBtn));
 
    	Button queryBtn = (Button) findViewById(R.id.querybtn);
    	queryBtn.setOnClickListener(new SquareQueryListener(this));
    	
    	
    	// Six categories are added, so the list grows past its initial capacity of 4.
    	List items = new ArrayList(4);
        
        Category item1 = new Category();
        item1.setName("微美图");
        item1.setIcon(R.drawable.meit1);
        items.add(item1);
        
        Category item2 = new Category();
        item2.setName("微美女");
        item2.setIcon(R.drawable.mein4);
        items.add(item2);
        
        Category item3 = new Category();
        item3.setName("微漫画");
        item3.setIcon(R.drawable.manh1);
        items.add(item3);
        
        Category item4 = new Category();
        item4.setName("亮点图");
        item4.setIcon(R.drawable.neih1);
        items.add(item4);
        
        Category item5 = new Category();
        item5.setName("微小说");
        item5.setIcon(R.drawable.xshuo1);
        items.add(item5);
        
        Category item6 = new Category();
        item6.setName("微笑话");
        item6.setIcon(R.drawable.xhua1);
        items.add(item6);
        
       
    	
        // Tapping a grid cell goes to SquareCategoryClickListener, which is given this activity.
        CategoryAdapter adapter = new CategoryAdapter(items, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new SquareCategoryClickListener(this));
        
        
    }
   
}
