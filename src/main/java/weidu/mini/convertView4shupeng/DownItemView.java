/*
 * A download row that inflates the downitem layout into itself and exposes its child views as
 * public fields. It holds two progress bars: loading for an indefinite wait and downBar for
 * download progress, plus a name, an operation button text and a size label.
 */
package weidu.mini.convertView4shupeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weidu.mini.com.R;

public class DownItemView  extends RelativeLayout{

	public TextView name;
	public TextView opbtn;
	public TextView size;
	public ProgressBar loading;
	public ProgressBar downBar;
    public RelativeLayout playout;
	
	public DownItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each ID lookup after this line depends on the inflated layout containing a view of the
		// cast type. A mismatch throws ClassCastException when the row is built.
		inflater.inflate(R.layout.downitem, this);
		this.name = (TextView) this.findViewById(R.id.name);
		this.opbtn = (TextView) this.findViewById(R.id.opbtn);
		this.size = (TextView) this.findViewById(R.id.size);
		this.downBar = (ProgressBar) this.findViewById(R.id.downBar);
		this.loading = (ProgressBar) this.findViewById(R.id.loading);
		this.playout = (RelativeLayout) this.findViewById(R.id.playout);
	}
}
