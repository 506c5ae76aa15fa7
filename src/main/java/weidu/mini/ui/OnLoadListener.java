/*
 * Callback interface with a single no-argument onLoad method.
 */
package weidu.mini.ui;

public interface OnLoadListener {
	
	void onLoad();
	
}
