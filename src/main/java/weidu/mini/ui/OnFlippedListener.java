/*
 * Callback interface reporting a flip with an int position.
 */
package weidu.mini.ui;

public interface OnFlippedListener {
	
	void onFlipped(int position);
	
}
