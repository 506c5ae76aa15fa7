/*
 * Builds the twelve-entry reading menu of icons and labels. getList swaps the night-mode entry
 * between its night and day label and icon in place, then returns the list.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.IconText;

public class DialogMenus {
	private List<IconText> iconTextList; 
	
	public DialogMenus(){
		iconTextList = new ArrayList<IconText>();
		IconText menu = new IconText();
		menu.setIcon(R.drawable.ic_theme);  
		menu.setText("主题背景");
		iconTextList.add(menu); 
		
		IconText menu1 = new IconText();
		menu1.setIcon(R.drawable.ic_light);
		menu1.setText("亮度调节");
		iconTextList.add(menu1);
		
		IconText menu2 = new IconText();
		menu2.setIcon(R.drawable.ic_font);
		menu2.setText("字体设置");
		iconTextList.add(menu2);
		
		IconText menu3 = new IconText();
		menu3.setIcon(R.drawable.ic_drag);
		menu3.setText("翻页方式");
		iconTextList.add(menu3);
		
		IconText menu4 = new IconText();
		menu4.setIcon(R.drawable.ic_addmark);
		menu4.setText("添加书签");
		iconTextList.add(menu4);
		
		IconText menu5 = new IconText();
		menu5.setIcon(R.drawable.ic_mark);
		menu5.setText("我的书签");
		iconTextList.add(menu5);
		
		IconText menu6 = new IconText();
		menu6.setIcon(R.drawable.ic_seek);
		menu6.setText("跳转页面");
		iconTextList.add(menu6);
		
		IconText menu7 = new IconText();
		menu7.setIcon(R.drawable.ic_charset);
		menu7.setText("文字编码");
		iconTextList.add(menu7);
		
		IconText menu8 = new IconText();
		menu8.setIcon(R.drawable.ic_delete);
		menu8.setText("删除");
		iconTextList.add(menu8);
		
		// Added before menu9 and menu10, so positions follow the order of these calls and not the
		// variable names. Feedback is at position 9, voice reading at 10 and the night/day toggle
		// at 11.
		IconText menu11 = new IconText();
		menu11.setIcon(R.drawable.ic_feedback);
		menu11.setText("意见反馈");
		iconTextList.add(menu11);
		

		IconText menu9 = new IconText();
		menu9.setIcon(R.drawable.ic_sound);
		menu9.setText("语音阅读");
		iconTextList.add(menu9);
		
		IconText menu10 = new IconText();
		menu10.setIcon(R.drawable.night_mode);
		menu10.setText("夜晚模式");
		iconTextList.add(menu10);
	}
	
	/**
	 * Matching is by current label text, so each call only flips the entry when it shows the
	 * opposite mode. getList(true) turns the night label into the day label with the sun icon, and
	 * a second getList(true) changes nothing. The change stays in this instance's list for later
	 * callers.
	 */
	public List<IconText> getList(boolean isSun){
		for(IconText i : iconTextList){
			if(isSun){
				if(i.getText().equals("夜晚模式")){
					i.setText("白天模式");
					i.setIcon(R.drawable.sun_mode);
				}
			}else{
				if(i.getText().equals("白天模式")){
					i.setText("夜晚模式");
					i.setIcon(R.drawable.night_mode);
				}
			}
		}
		return iconTextList;
	}
}
