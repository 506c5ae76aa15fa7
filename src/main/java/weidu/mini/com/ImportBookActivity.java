/*
 * Receives a file URI from the launching intent and turns it into a txt Account set as
 * WeiduActivity.currentBook, then finishes at once without showing anything.
 */
package weidu.mini.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import weidu.mini.model.Account;

public class ImportBookActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=this.getIntent();
		Uri uri=intent.getData();
		if(uri!=null){
			String path=uri.getPath();
			String[] strings=path.split("\\/");
			// The last path segment, lowercased, becomes the name; for example
			// "/sdcard/Books/A.TXT" gives "a.txt".
			String name=strings[strings.length-1].toLowerCase();
			Account account=new Account();
			account.setName(name);
			account.setPath(path);
			account.setType("txt");
			WeiduActivity.currentBook=account;
		}
		finish();
		
	}
       
}
