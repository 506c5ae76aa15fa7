/*
 * Lets the user pick a book source from a menu and hands the chosen book to WeiduActivity.
 * onCreate builds ten titled, iconed MenuItem entries and gives them to MenuAdapter2, with clicks
 * going to ItemClickListener. A result with request code 100 arrives in onActivityResult. That
 * method takes the book from the static pendingBook or from a "book" extra, stores it in
 * WeiduActivity.currentBook and closes the screen with the hold/down_in transition.
 */
package weidu.mini.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.adapter.MenuAdapter2;
import weidu.mini.model.Account;
import weidu.mini.model.MenuItem;

public class AddBookActivity extends Activity {
	ImageView placeholderImage;
	LinearLayout listLayout;
	/**
	 * Static hand-off slot that onActivityResult reads and then clears; a non-null value here
	 * takes precedence over any "book" extra in the returned intent.
	 */
	public static Account pendingBook=null;

	//在屏幕中央显示提示信息
	static void showToast(AddBookActivity activity, String text) {
		Toast toast=Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 30);
		toast.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		int action = event.getAction();
		switch (event.getKeyCode()) {
		   case KeyEvent.KEYCODE_BACK:
			  if (action == KeyEvent.ACTION_DOWN) {
				   this.finish();
				   overridePendingTransition(R.anim.hold, R.anim.down_in);
			   }
			   consumed = true;
		   break;
		   default:
			   consumed = super.dispatchKeyEvent(event);
		   break;
		}
		return consumed;
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	if(requestCode==100){
	    		if(listLayout!=null){
					listLayout.setVisibility(View.GONE);
				}
		    	 if(placeholderImage!=null){
		    		placeholderImage.setVisibility(View.VISIBLE);
		    	}
	    		if(pendingBook!=null){
	    			WeiduActivity.currentBook=pendingBook;
	    			pendingBook=null;
	    			this.finish();
	 	        	overridePendingTransition(R.anim.hold, R.anim.down_in);
	    		}else if(data!=null){
		    		Bundle bundle=data.getExtras();
		    		if(bundle!=null&&bundle.containsKey("book")){
		    			// 帐号(model.Account)或本机、下载的书(pojo.Book)
		    			java.io.Serializable b=bundle.getSerializable("book");
		    			WeiduActivity.currentBook=b;
		    			this.finish();
		 	        	overridePendingTransition(R.anim.hold, R.anim.down_in);
		    		}
	    		}
	    	}
	    }
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.addbook);
		Button returnBtn=(Button) this.findViewById(R.id.returnbtn);
		returnBtn.setOnClickListener(new BackClickListener(this));
		// Ten items are added in list order, grouped as the section comments below mark; that
		// order fixes each entry's position in the ListView.
		List<MenuItem> items=new ArrayList<MenuItem>();
		MenuItem item=new MenuItem();
		item.setTitle("本机书籍");
		item.setIcon(R.drawable.booklogo);
		items.add(item);
		
		item=new MenuItem();
		item.setTitle("已下载的书籍");
		item.setIcon(R.drawable.bookdownlogo);
		items.add(item);
		
		item=new MenuItem();
		item.setTitle("在线找书");
		item.setIcon(R.drawable.bookqueryicon);
		items.add(item);
		
		item=new MenuItem();
		item.setTitle("新浪微博");
		item.setIcon(R.drawable.sinalogo);
		items.add(item);
		
		
		//以下为图片资源区
		item=new MenuItem();
		item.setTitle("微漫画");
		item.setIcon(R.drawable.manhicon);
		items.add(item);
		
		item=new MenuItem();
		item.setTitle("微美女");
		item.setIcon(R.drawable.meinicon);
		items.add(item);
		
		item=new MenuItem();
		item.setTitle("微美图");
		item.setIcon(R.drawable.xiaoqxicon);
		items.add(item);
		
		item=new MenuItem();
		item.setTitle("亮点图");
		item.setIcon(R.drawable.neihicon);
		items.add(item);
		
		
		//以下为笑话资源区
		item=new MenuItem();
		item.setTitle("微笑话");
		item.setIcon(R.drawable.xiaohicon);
		items.add(item);
		
		
		//以下为小说资源区
		item=new MenuItem();
		item.setTitle("微小说");
		item.setIcon(R.drawable.xiaosicon);
		items.add(item);
		MenuAdapter2 adapter=new MenuAdapter2(items,this);
		ListView listView=(ListView) this.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

}
