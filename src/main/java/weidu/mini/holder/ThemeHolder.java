/*
 * Holds a theme entry's icon, selection icon and second icon views.
 */
package weidu.mini.holder;

import android.widget.ImageView;

public class ThemeHolder {
	public ImageView icon, selectIcon, icon2;
}
