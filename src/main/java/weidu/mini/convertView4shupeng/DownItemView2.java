/*
 * A second download row that inflates downitem2 into itself and exposes name, operation button,
 * size, format and container views as public fields for an adapter to fill. Here loading is a
 * LinearLayout, not a ProgressBar.
 */
package weidu.mini.convertView4shupeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weidu.mini.com.R;

public class DownItemView2 extends RelativeLayout{

	public TextView name;
	public TextView opbtn;
	public TextView size;
	public TextView format;
	public LinearLayout loading;
    public RelativeLayout playout;
	
	public DownItemView2(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.downitem2, this);
		this.name = (TextView) this.findViewById(R.id.name);
		this.opbtn = (TextView) this.findViewById(R.id.opbtn);
		this.size = (TextView) this.findViewById(R.id.size);
		this.format = (TextView) this.findViewById(R.id.format);
		// The cast must match the layout's type for R.id.loading. This class expects a
		// LinearLayout, while DownItemView expects a ProgressBar under the same ID in its own
		// layout.
		this.loading = (LinearLayout) this.findViewById(R.id.loading);
		this.playout = (RelativeLayout) this.findViewById(R.id.playout);
	}
}
