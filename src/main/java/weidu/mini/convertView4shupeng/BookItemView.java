/*
 * A book list row that inflates the shupengbookitem layout into itself and exposes the child views
 * as public fields, so an adapter can set name, description, text, icon and loading spinner
 * directly.
 */
package weidu.mini.convertView4shupeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weidu.mini.com.R;

public class BookItemView extends RelativeLayout {

	public TextView name;
	public TextView desc;
	public TextView text;
	public ImageView icon;
	public ProgressBar loading;
    public RelativeLayout rightlayout;
	
	public BookItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout's children to this RelativeLayout. That is why
		// the findViewById calls below find them at once. Each cast must match the view type in
		// the layout, or it throws ClassCastException.
		inflater.inflate(R.layout.shupengbookitem, this);
		this.name = (TextView) this.findViewById(R.id.name);
		this.text = (TextView) this.findViewById(R.id.text);
		this.desc = (TextView) this.findViewById(R.id.desc);
		this.icon = (ImageView) this.findViewById(R.id.icon);
		this.loading = (ProgressBar) this.findViewById(R.id.loading);
		this.rightlayout = (RelativeLayout) this.findViewById(R.id.rightlayout);
	}
}
