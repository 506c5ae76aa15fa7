package weidu.mini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.IconText;

/**
 * Builds user menu rows from IconText entries, showing only the text. Each call inflates a fresh
 * row and ignores convertView, so nothing is recycled.
 */
public class UserMenuAdapter extends BaseAdapter {
	private Context context;
	private List<IconText> iconTextList;
	
	public UserMenuAdapter(List<IconText> iconTextList, Context context) {
		this.context = context;
		this.iconTextList = iconTextList;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (iconTextList != null) {
			size = iconTextList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return iconTextList != null ? iconTextList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the real id travels in the row's tag instead.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//create and initialize the view
        View newView;
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        newView = inflater.inflate(R.layout.groupitem,null);  
        TextView text=(TextView)newView.findViewById(R.id.text);
        IconText bt = iconTextList.get(position);
		// A null entry yields an empty row with no tags.
		if (bt != null) {
			// The plain tag carries the text and R.id.tag_1 carries the item id, so click handlers
			// can read either from the row without the list.
			newView.setTag(bt.getText());
			newView.setTag(R.id.tag_1, bt.getId());
			text.setText(bt.getText());

		}
        return newView; 
	}
}
