/*
 * Callback reporting a page change, with a flag for the next page.
 */
package weidu.mini.ui;

public interface OnPageChangedListener {
	
	void onChanged(boolean isNext);
	
}
