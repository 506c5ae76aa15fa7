/*
 * Holds the name label, icon and arrow views of one file row.
 */
package weidu.mini.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class FileItemHolder {
	public TextView name;
	public ImageView icon;
	public ImageView arrow;
}
