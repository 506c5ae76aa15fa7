/*
 * Returns a small fixed catalogue of books for a featured group. Each call builds a new list, and
 * any group id other than 1, 2 or 3 gives an empty list.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.pojo4shupeng.BookBase;

/**
 * 精品集合里的书(书城中的书号、书名、作者与封面)：1 玄幻，2 军事，3 穿越
 */
public class Books {

	/**
	 * The caller receives its own list and may change it freely.
	 */
	public List<BookBase> getBooks(int groupId) {
		List<BookBase> list = new ArrayList<BookBase>();
		if (groupId == 1) {
			add(list, "1001", "九霄剑帝", "墨云生");
			add(list, "1002", "星河武神", "秋水寒");
			add(list, "1003", "万古龙魂", "青衫客");
			add(list, "1005", "焚天诀", "火羽");
			add(list, "1033", "魔法学徒的日常", "蓝星");
			add(list, "1034", "龙骑士之歌", "西风");
		} else if (groupId == 2) {
			add(list, "2001", "铁血雄师", "金戈");
			add(list, "2002", "钢铁洪流", "装甲兵");
			add(list, "2003", "苍狼突击队", "狼牙");
			add(list, "2005", "烽火太行", "老兵");
			add(list, "2006", "雪原狙击手", "冷枪");
		} else if (groupId == 3) {
			add(list, "3001", "回到大唐做县令", "长安客");
			add(list, "3002", "清宫梦回", "紫禁");
			add(list, "3003", "宋时明月", "汴京");
			add(list, "3004", "大秦匠人", "咸阳");
			add(list, "3005", "穿越之农家女", "田园");
		}
		return list;
	}

	/**
	 * The thumb name is derived from the book id, so each id needs a matching image file.
	 */
	private void add(List<BookBase> list, String id, String name, String author) {
		BookBase book = new BookBase();
		book.setBookid(id);
		book.setName(name);
		book.setAuthor(author);
		// Example: book id "2003" gets the thumb "2003.jpg".
		book.setThumb(id + ".jpg");
		list.add(book);
	}
}
