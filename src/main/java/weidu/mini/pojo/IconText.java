/*
 * Mutable bean for a menu entry: int id, int icon, text and a selected flag; the flag's getter is
 * named getSelected, not isSelected.
 */
package weidu.mini.pojo;

/**
 * 图标加文字的菜单项
 */
public class IconText {
	private int id;
	private int icon;
	private String text;
	private boolean selected;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean getSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
