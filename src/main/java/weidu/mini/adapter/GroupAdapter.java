package weidu.mini.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import weidu.mini.convertView4shupeng.GroupItemView;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.BookGroup;

/**
 * Shows BookGroup entries as GroupItemView rows with a name, count, description and icon. There is
 * one view type, TYPE_1, so every recycled view is cast back to GroupItemView. The three switches
 * pick creation, reuse and binding for that type. The bound group is stored as the row's tag.
 */
public class GroupAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private Activity activity;
	private List<BookGroup> list;

	public GroupAdapter(List<BookGroup> groupList, Activity activity) {
		this.activity = activity;
		this.list = groupList;

	}

	/**
	 * getViewTypeCount returns this as 1, and getItemViewType always returns TYPE_1 (0), which
	 * must stay below it.
	 */
	final int VIEW_TYPE = 1;
	final int TYPE_1 = 0;

	@Override
	public int getItemViewType(int position) {

		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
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
		GroupItemView bookItemView = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				bookItemView = new GroupItemView(activity);
				convertView = bookItemView;
				break;
			default:
				break;

			}
		} else {
			switch (type) {
			case TYPE_1:
				bookItemView = (GroupItemView) convertView;
				break;
			default:
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			BookGroup bdi = list.get(position);
			if (bdi != null) {
				convertView.setTag(bdi);
				bookItemView.name.setText(bdi.getName());
				// A group with count 3 shows 数量：3部.
				bookItemView.num.setText("数量：" + bdi.getCount() + "部");
				bookItemView.desc.setText(bdi.getDesc());
				// AndroidHelper turns the group's icon value into a resource id under this
				// activity before the icon is shown.
				int rsid = AndroidHelper.getResourceId(activity, bdi.getIcon());
				bookItemView.icon.setImageResource(rsid);

			}
			break;
		default:
			break;
		}

		return convertView;
	}

}
