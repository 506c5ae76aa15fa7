/*
 * Callback reporting a scroll change, with a flag for the end.
 */
package weidu.mini.ui;

public interface OnScrollChangedListener {
	
	void onScrollChanged(boolean isEnd);
	
}
