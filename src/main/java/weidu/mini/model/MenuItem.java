/*
 * A serializable menu entry: a title defaulting to "" and an icon id defaulting to 0.
 */
package weidu.mini.model;

import java.io.Serializable;

/**
 * 添加书籍菜单的一项：标题与图标。
 */
public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = "";
	private int icon;

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public int getIcon(){
		return icon;
	}

	public void setIcon(int icon){
		this.icon = icon;
	}
}
