/*
 * Mutable bean for one reading theme: colors, a background image name and flags.
 * PageBuilder.setTheme copies its id, back, fore and font colors and bgImage into the page
 * parameters, and bgImage is then looked up by name as a drawable resource.
 */
package weidu.mini.pojo;

/**
 * 阅读主题
 */
public class Theme {
	private int id;
	private int bgIcon;
	private String bgImage;
	/**
	 * PageBuilder fills the page with this color when no background drawable is found; the text is
	 * drawn in fontColor.
	 */
	private int foreColor;
	private int backColor;
	private int fontColor;
	private boolean sun;
	private boolean selected;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBgIcon() {
		return bgIcon;
	}
	public void setBgIcon(int bgIcon) {
		this.bgIcon = bgIcon;
	}
	public String getBgImage() {
		return bgImage;
	}
	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}
	public int getForeColor() {
		return foreColor;
	}
	public void setForeColor(int foreColor) {
		this.foreColor = foreColor;
	}
	public int getBackColor() {
		return backColor;
	}
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}
	public int getFontColor() {
		return fontColor;
	}
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
	public boolean isSun() {
		return sun;
	}
	public void setSun(boolean sun) {
		this.sun = sun;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
