/*
 * Builds the six text-encoding choices, with auto-detect first and the only one selected at start,
 * then GBK, GB2312, UTF8, UTF-16LE and UTF-16BE. setSelected and getList both mark exactly the
 * entry whose label matches and clear the rest, changing the shared list in place.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.IconText;

public class CharsetNames {
	private List<IconText> iconTextList;
	
	public CharsetNames(){
		iconTextList = new ArrayList<IconText>();
		IconText charset = new IconText();
		charset.setText("自动识别");
		charset.setIcon(R.drawable.ic_charset);
		charset.setSelected(true);
		iconTextList.add(charset);
		
		IconText charset1 = new IconText();
		charset1.setText("GBK");
		charset1.setIcon(R.drawable.ic_charset);
		charset1.setSelected(false);
		iconTextList.add(charset1);
		
		IconText charset2 = new IconText();
		charset2.setText("GB2312");
		charset2.setIcon(R.drawable.ic_charset);
		charset2.setSelected(false);
		iconTextList.add(charset2);
		
		IconText charset3 = new IconText();
		charset3.setText("UTF8");
		charset3.setIcon(R.drawable.ic_charset);
		charset3.setSelected(false);
		iconTextList.add(charset3);
		
		IconText charset4 = new IconText();
		charset4.setText("UTF-16LE");
		charset4.setIcon(R.drawable.ic_charset);
		charset4.setSelected(false);
		iconTextList.add(charset4);
		
		IconText charset5 = new IconText();
		charset5.setText("UTF-16BE");
		charset5.setIcon(R.drawable.ic_charset);
		charset5.setSelected(false);
		iconTextList.add(charset5);
	}
	
	public void setSelected(String name){
		for(IconText t:iconTextList){
			// The match is exact and case-sensitive. A name that matches no label, such as "utf8",
			// leaves every entry unselected, including auto-detect.
			if(t.getText().equals(name)){
				t.setSelected(true);
			}else{
				t.setSelected(false);
			}
		}
	}
	
	/**
	 * Same marking as setSelected, then returns the list itself. For example, getList("GBK")
	 * leaves only GBK selected and clears auto-detect for any later holder of this list.
	 */
	public List<IconText> getList(String name){
		for(IconText t:iconTextList){
			if(t.getText().equals(name)){
				t.setSelected(true);
			}else{
				t.setSelected(false);
			}
		}
		return iconTextList;
	}
}
