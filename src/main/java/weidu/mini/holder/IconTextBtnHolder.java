/*
 * Holds the icon, button label and text views of one row.
 */
package weidu.mini.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class IconTextBtnHolder {
	public ImageView icon;
	public TextView btn;
	public TextView text;
}
