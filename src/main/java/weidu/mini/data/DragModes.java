/*
 * Builds the two page-turn choices with ids 1 and 2. getList marks the one whose ID matches and
 * clears the other, then returns the shared list.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.IconText;

public class DragModes {

private List<IconText> iconTextList;
	
	public DragModes(){
		iconTextList = new ArrayList<IconText>();

		IconText menu = new IconText();
		menu.setId(1);
		menu.setIcon(R.drawable.ic_drag);
		menu.setText("纸张模式");
		iconTextList.add(menu);
		
		IconText menu1 = new IconText();
		menu1.setId(2);
		menu1.setIcon(R.drawable.ic_pan);
		menu1.setText("滑动模式");
		iconTextList.add(menu1);
	}
	
	public List<IconText> getList(int id){
		for(IconText t:iconTextList){
			// Selection is by id, not position. An id other than 1 or 2 leaves both entries
			// unselected.
			if(t.getId()==id){
				t.setSelected(true);
			}else{
				t.setSelected(false);
			}
		}
		return iconTextList;
	}
}
