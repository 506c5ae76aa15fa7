/*
 * Maps bracketed face names to drawable ids through one static table built when the class loads.
 * Every instance reads the same table.
 */
package weidu.mini.emotion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import weidu.mini.com.R;

/**
 * 表情："[名字]" 对应的图片，以及表情分组
 */
public class EmojiMap {

	/**
	 * A LinkedHashMap keeps insertion order, so getFaces lists the faces in the order of the names
	 * array.
	 */
	private static final Map<String, Integer> faces = new LinkedHashMap<String, Integer>();
	static {
		String[] names = { "呵呵", "嘻嘻", "哈哈", "爱你", "晕", "泪", "馋嘴", "抓狂", "哼", "可爱", "怒", "汗", "害羞", "睡觉", "钱", "偷笑" };
		int[] ids = { R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4, R.drawable.face_5, R.drawable.face_6,
				R.drawable.face_7, R.drawable.face_8, R.drawable.face_9, R.drawable.face_10, R.drawable.face_11, R.drawable.face_12,
				R.drawable.face_13, R.drawable.face_14, R.drawable.face_15, R.drawable.face_16 };
		// Names and drawable ids are paired by index, so the two arrays must keep the same length
		// and order.
		for (int i = 0; i < names.length; i++){
			// Keys include the brackets, so lookups must pass text such as "[哈哈]" and not the bare
			// name.
			faces.put("[" + names[i] + "]", ids[i]);
		}
	}

	public EmojiMap(){
	}

	//"[名字]" 的图片 id，不认识的为 -1
	public int getDrawableId(String name){
		Integer id = faces.get(name);
		// Example: "[哈哈]" gives its drawable id, while "哈哈" without brackets gives -1.
		return id == null ? -1 : id;
	}

	//一组表情的 "[名字]" 列表；只有 "默认" 一组
	public List<String> getFaces(String group){
		List<String> list = new ArrayList<String>();
		// Any other group name, including one that differs only in spacing, gives an empty list.
		if (group.equals("默认")){
			list.addAll(faces.keySet());
		}
		return list;
	}
}
