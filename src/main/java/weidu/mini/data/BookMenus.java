/*
 * Builds a fixed three-entry icon-and-label menu in the order bookmark, read, delete, so positions
 * 0, 1 and 2 follow that order. getList returns the same list object each time.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.IconText;

public class BookMenus{
	private List<IconText> iconTextList;
	
	public BookMenus(){
		iconTextList = new ArrayList<IconText>();

		IconText menu = new IconText();
		menu.setIcon(R.drawable.ic_mark);
		menu.setText("书 签");
		iconTextList.add(menu);
		
		IconText menu1 = new IconText();
		menu1.setIcon(R.drawable.ic_open);
		menu1.setText("阅 读");
		iconTextList.add(menu1);
		
		IconText menu2 = new IconText();
		menu2.setIcon(R.drawable.ic_delete);
		menu2.setText("删 除");
		iconTextList.add(menu2);
	}
	
	public List<IconText> getList(){
		return iconTextList;
	}
}
