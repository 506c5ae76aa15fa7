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
import weidu.mini.holder.FileItemHolder;
import weidu.mini.pojo.FileItem;

/**
 * Binds FileItem entries to file browser rows showing a name, an icon and an arrow that appears
 * only for folders. Each inflated row stores its FileItemHolder under R.id.tag_1 so later reuse
 * skips the view lookups. It also stores the bound FileItem as its plain tag for click handling.
 */
public class ExplorerItemAdapter extends BaseAdapter {
	private Context context;
	private List<FileItem> fileItemList;

	public ExplorerItemAdapter(List<FileItem> fileItemList, Context context) {
		this.context = context;
		this.fileItemList = fileItemList;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (fileItemList != null) {
			size = fileItemList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return fileItemList != null ? fileItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0, so positions, not ids, identify entries.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse requires the plain tag, which is set only once a non-null item was bound;
		// otherwise a new row is inflated.
		boolean createNew = true;
		if (convertView != null) {
			if (convertView.getTag() != null) {
				createNew = false;
			}
		}
		FileItemHolder bh = null;
		if (createNew) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			convertView = inflater.inflate(R.layout.fileitem, null);
			bh = new FileItemHolder();
			bh.name = (TextView) convertView.findViewById(R.id.name);
			bh.icon = (ImageView) convertView.findViewById(R.id.icon);
			bh.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(R.id.tag_1, bh);
		} else {
			bh = (FileItemHolder) convertView.getTag(R.id.tag_1);
		}
		FileItem bt = fileItemList.get(position);
		if (bt != null) {
			convertView.setTag(bt);
			bh.name.setText(bt.getName());
			bh.icon.setImageResource(bt.getIcon());
			// The arrow is shown or hidden in both branches because a recycled row may still carry
			// a folder's arrow.
			if (bt.isFolder()) {
				bh.arrow.setVisibility(View.VISIBLE);
			} else {
				bh.arrow.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
