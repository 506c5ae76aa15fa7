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
 * Binds IconText items to drag-mode rows that show an icon, a name and a checkmark image
 * reflecting each item's selected flag. Inflated rows keep their IconTextHolder under R.id.tag_1
 * and the current item as their plain tag, so click handlers can read the item back from the view.
 */
public class DragModeAdapter extends BaseAdapter {
	private Context context;
	private List<IconText> list;

	public DragModeAdapter(List<IconText> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse hinges on the plain tag, which is set only when an item was bound. A view left
		// over from a null item is therefore inflated afresh.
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
			convertView = inflater.inflate(R.layout.dragitem, null);
			bh = new IconTextHolder();
			bh.icon = (ImageView) convertView.findViewById(R.id.icon);
			bh.selectIcon = (ImageView) convertView
					.findViewById(R.id.selectIcon);
			bh.text = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(R.id.tag_1, bh);
		} else {
			bh = (IconTextHolder) convertView.getTag(R.id.tag_1);
		}
		IconText bt = list.get(position);
		if (bt != null) {
			convertView.setTag(bt);
			bh.icon.setImageResource(bt.getIcon());
			bh.text.setText(bt.getText());
			// Both images are set explicitly so a recycled row never keeps the previous item's
			// checkmark.
			if (bt.getSelected()) {
				bh.selectIcon.setImageResource(R.drawable.select);
			} else {
				bh.selectIcon.setImageResource(R.drawable.no_select);
			}
		}

		return convertView;
	}

}
