/*
 * Package-private callback that runs a circle menu item action for a given index.
 */
package weidu.mini.ui;

interface ItemClickCallback {
	public void onItemClick(int index);
}
