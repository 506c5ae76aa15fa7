/*
 * Implemented by the host to start loading when the list asks for a refresh.
 */
package weidu.mini.ui;

/**
 * 下拉刷新时调用
 */
public interface OnRefreshListener {
	public void onRefresh();
}
