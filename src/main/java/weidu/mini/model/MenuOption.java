/*
 * A serializable menu option with a name, "" by default, and a flag that starts unchecked.
 */
package weidu.mini.model;

import java.io.Serializable;

/**
 * 选项菜单的一项。
 */
public class MenuOption implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private boolean checked;

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public boolean isChecked(){
		return checked;
	}

	public void setChecked(boolean checked){
		this.checked = checked;
	}
}
