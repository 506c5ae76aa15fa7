/*
 * Implemented by the host to follow scrolling by old and new first visible positions.
 */
package weidu.mini.ui;

/**
 * 列表首个可见项变化时调用
 */
public interface OnPullChangeListener {
	public void onFirstVisibleItemChanged(int oldFirst, int newFirst);
}
