/*
 * Public hook the host implements to react to a circle menu tap, given the item's position.
 */
package weidu.mini.ui;

/**
 * 圆形菜单项点击，index 为菜单项序号
 */
public interface CircleMenuListener {
	public void onItemClick(int index);
}
