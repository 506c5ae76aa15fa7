package weidu.mini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.holder.IconTextHolder;
import weidu.mini.pojo.IconText;

/**
 * Binds IconText entries to menu cells with a text and an icon, reusing inflated cells through an
 * IconTextHolder kept under R.id.tag_1. Unlike the other IconText adapters, the plain tag holds
 * the item's text rather than the item. A click handler therefore tells entries apart by their
 * label.
 */
public class MenuIconAdapter extends BaseAdapter {
	private Context context;
	private List<IconText> iconTextList;

	public MenuIconAdapter(List<IconText> iconTextList, Context context) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is reused only if its plain tag is set, which happens only after a non-null item
		// was bound.
		boolean createNew = true;
		if (convertView != null) {
			if (convertView.getTag() != null) {
				createNew = false;
			}
		}
		IconTextHolder bh = null;
		if (createNew) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			convertView = inflater.inflate(R.layout.menuitem, null);
			bh = new IconTextHolder();
			bh.text = (TextView) convertView.findViewById(R.id.text);
			bh.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(R.id.tag_1, bh);
		} else {
			bh = (IconTextHolder) convertView.getTag(R.id.tag_1);
		}
		IconText bt = iconTextList.get(position);
		if (bt != null) {
			// Two entries with the same text yield the same tag and cannot be told apart by it.
			convertView.setTag(bt.getText());
			bh.text.setText(bt.getText());
			bh.icon.setImageResource(bt.getIcon());

		}
		return convertView;
	}

}
