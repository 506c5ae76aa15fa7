/*
 * A serializable name, icon id and checked flag.
 */
package weidu.mini.model;

import java.io.Serializable;

/**
 * 广场频道格子或菜单项：名称、图标、是否选中。
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private int icon;
	/**
	 * Boxed Boolean: starts as FALSE, but setChecked(null) makes getChecked return null.
	 */
	private Boolean checked = Boolean.FALSE;

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public int getIcon(){
		return icon;
	}

	public void setIcon(int icon){
		this.icon = icon;
	}

	public Boolean getChecked(){
		return checked;
	}

	public void setChecked(Boolean checked){
		this.checked = checked;
	}
}
