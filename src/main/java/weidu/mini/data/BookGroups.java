/*
 * Builds three fixed book collections, each with an ID, icon name, title, price and description.
 * Each count is the size of the list that Books.getBooks returns for that collection's ID. They
 * are added in the ID order 1, 3, 2, so a collection's list position is not its ID.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.pojo.BookGroup;

public class BookGroups {

	private List<BookGroup> groupList;
	
	public BookGroups(){
		groupList = new ArrayList<BookGroup>();
		Books bks=new Books();
		BookGroup bg = new BookGroup();
		bg.setId(1);
		bg.setIcon("m1");
		bg.setName("玄幻小说精品集合");
		bg.setPrice(100);
		// A new Books is created once per constructor and queried for each ID. Counts reflect its
		// contents at construction time and are not updated afterward.
		bg.setCount(bks.getBooks(1).size());
		bg.setDesc("这里是最最精品的玄幻大集合，把所有的经典都一网打尽，决对值得阅读保证不后悔，有了这个别无所求。");
		groupList.add(bg);
		
		BookGroup bg3 = new BookGroup();
		bg3.setId(3);
		bg3.setIcon("m2");
		bg3.setPrice(150);
		bg3.setCount(bks.getBooks(3).size());
		bg3.setName("穿越小说精品集合");
		bg3.setDesc("清穿、宋穿、唐穿、秦穿各种穿，这里是穿越的大集合,部部是经典，有了这些在也不需要其它穿了，此生足矣！");
		groupList.add(bg3);
		
		BookGroup bg2 = new BookGroup();
		bg2.setId(2);
		bg2.setIcon("m3");
		bg2.setCount(bks.getBooks(2).size());
		bg2.setName("军事小说精品集合");
		bg2.setDesc("一句话，男人最爱的小说经典大集，戎马铁血，只为豪情！");
		bg2.setPrice(100);
		groupList.add(bg2);
	}
	
	public List<BookGroup> getGroupList(){
		return groupList;
	}
	
}
