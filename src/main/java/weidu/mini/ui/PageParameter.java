/*
 * Serializable bundle of page look settings: theme id, base and current font size, line spacing,
 * margins, colours and a background image name, each with a getter and setter. CurlPageView loads
 * it from AppSetting into the PageBuilder, and saves the builder's copy back with its own back
 * colour.
 */
package weidu.mini.ui;

import java.io.Serializable;

/**
 * 阅读页面的外观参数，保存在设置中
 */
public class PageParameter implements Serializable {
	/**
	 * Fixed version id: Java serialization refuses stored data whose id differs from this one.
	 */
	private static final long serialVersionUID = 1L;
	private int themeId;
	private int fontInitSize;
	private int fontSize;
	private int lineSpacing;
	private int marginHeight;
	private int marginWidth;
	/**
	 * Also read by CurlPageView as the curled page's back colour.
	 */
	private int backColor;
	private String backImage;
	private int fontColor;
	private int foreColor;

	public int getThemeId() {
		return themeId;
	}
	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}
	public int getFontInitSize() {
		return fontInitSize;
	}
	public void setFontInitSize(int fontInitSize) {
		this.fontInitSize = fontInitSize;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getLineSpacing() {
		return lineSpacing;
	}
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	public int getMarginHeight() {
		return marginHeight;
	}
	public void setMarginHeight(int marginHeight) {
		this.marginHeight = marginHeight;
	}
	public int getMarginWidth() {
		return marginWidth;
	}
	public void setMarginWidth(int marginWidth) {
		this.marginWidth = marginWidth;
	}
	public int getBackColor() {
		return backColor;
	}
	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}
	public String getBackImage() {
		return backImage;
	}
	public void setBackImage(String backImage) {
		this.backImage = backImage;
	}
	public int getFontColor() {
		return fontColor;
	}
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
	public int getForeColor() {
		return foreColor;
	}
	public void setForeColor(int foreColor) {
		this.foreColor = foreColor;
	}
}
