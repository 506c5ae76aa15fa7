/*
 * A row view that inflates bookgroupitem into itself and exposes its four child views as public
 * fields. An adapter can then fill name, count, description and icon directly without repeating
 * the lookups on every bind.
 */
package weidu.mini.convertView4shupeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weidu.mini.com.R;

/**
 * A featured-collection row from bookgroupitem: name, number of books, description and icon.
 */
public class GroupItemView extends RelativeLayout {

	public TextView name;
	public TextView num;
	public TextView desc;
	public ImageView icon;

	public GroupItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Using this as the root attaches the layout's views under this RelativeLayout, which is
		// why the lookups below run on this.
		inflater.inflate(R.layout.bookgroupitem, this);
		this.name = (TextView) this.findViewById(R.id.name);
		this.num = (TextView) this.findViewById(R.id.num);
		this.desc = (TextView) this.findViewById(R.id.desc);
		this.icon = (ImageView) this.findViewById(R.id.icon);
	}
}
