/*
 * Lists the jpg files of a folder and relays a path chosen in a nested screen back to its caller.
 * onCreate takes the folder from the "path" extra, fills a FileListAdapter through FileScanner,
 * and wires the return, ok and cancel buttons and item clicks to listener classes. A request-8
 * result carrying "path" becomes this activity's own RESULT_OK result.
 */
package weidu.mini.explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;

public class FileSaveActivity extends Activity{
	private TextView titleView;
     /**
      * Empty until the "path" extra sets it; a non-empty value replaces the "/sdcard" title and is
      * the folder given to the scanner.
      */
     String currentPath="";
    
    
    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     	super.onActivityResult(requestCode, resultCode, data);
     	if(requestCode==8){
     		if(data!=null){
     			Bundle bundle=data.getExtras();
     			if(bundle!=null&&bundle.containsKey("path")){
     				Intent intent=new Intent();
     				Bundle pbundle=new Bundle();
     				pbundle.putString("path", bundle.getString("path"));
     				intent.putExtras(pbundle);
     				this.setResult(Activity.RESULT_OK,intent);
     				this.finish();
     			}
     		}
     	}
     }
	 @Override
		public void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			
			setContentView(R.layout.saveexplorer);
			titleView=(TextView) this.findViewById(R.id.title);
			titleView.setText("/sdcard");
		    Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			if(bundle!=null&&bundle.containsKey("path")){
	    		currentPath=bundle.getString("path");
	    	}
	    	if(currentPath!=null&&!currentPath.equals("")){
	    		titleView.setText(currentPath);
	    	}
			Button returnbtn=(Button) this.findViewById(R.id.returnbtn);
			Button okbtn=(Button) this.findViewById(R.id.okbtn);
			Button cancelbtn=(Button) this.findViewById(R.id.cancelbtn);
			returnbtn.setOnClickListener(new ReturnClickListener(this));
			okbtn.setOnClickListener(new OkClickListener(this));
			cancelbtn.setOnClickListener(new CancelClickListener(this));
			
		    // Only the jpg extension is requested, and when no path extra arrived the scanner
		    // receives the empty string. A null list leaves the ListView without an adapter or
		    // click listener.
		    String[] extendsions={"jpg"};
		    FileScanner fileScanner=new FileScanner();
		   
		    List files=fileScanner.listFiles(currentPath, extendsions);
		    if(files!=null){
		    	FileListAdapter adapter=new FileListAdapter(files,FileSaveActivity.this);
		    	 ListView listView=(ListView) this.findViewById(R.id.list);
				    listView.setAdapter(adapter);
				     listView.setOnItemClickListener(new FileItemClickListener(this));
		    }
		    
		}
}
