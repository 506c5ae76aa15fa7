/*
 * A link row that inflates booklinkitem into itself and exposes name, download button text, size
 * and a loading spinner as public fields. Each cast must match the layout's view type or
 * construction throws.
 */
package weidu.mini.convertView4shupeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weidu.mini.com.R;

public class LinkItemView extends RelativeLayout {

	public TextView name;
	public TextView downbtn;
	public TextView size;
	public ProgressBar loading;
	
	public LinkItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.booklinkitem, this);
		this.name = (TextView) this.findViewById(R.id.name);
		this.downbtn = (TextView) this.findViewById(R.id.downbtn);
		this.size = (TextView) this.findViewById(R.id.size);
		this.loading = (ProgressBar) this.findViewById(R.id.loading);
	}
}
