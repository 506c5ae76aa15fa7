/*
 * Callback interface with a single no-argument onClick method.
 */
package weidu.mini.ui;

public interface OnPageLongClickListenger {
	
	void onClick();
	
}
