/*
 * Builds a fixed two-entry icon-and-label menu for adding books, with local books first and
 * downloaded books second. getList returns the same list object each time.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.IconText;

public class AddMenus {
	private List<IconText> iconTextList;
	
	public AddMenus(){
		iconTextList = new ArrayList<IconText>();
  
		IconText menu = new IconText();
		menu.setIcon(R.drawable.icon_sdcard);
		menu.setText("本机书籍");
		iconTextList.add(menu);
		
		IconText menu1 = new IconText();
		menu1.setIcon(R.drawable.icon_start);
		menu1.setText("已下载书籍");
		iconTextList.add(menu1);
		
		
		
	}
	
	public List<IconText> getList(){
		return iconTextList;
	}
}
