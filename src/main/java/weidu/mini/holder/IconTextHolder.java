/*
 * Holds a row's icon, selection icon and text label views.
 */
package weidu.mini.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class IconTextHolder {
	public ImageView icon, selectIcon;
	public TextView text;
}
