package weidu.mini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.holder.ThemeHolder;
import weidu.mini.pojo.Theme;

/**
 * Lists Theme entries as swatch rows. Each row shows a background image when the theme has one,
 * otherwise a color block, plus a marker shown only for the selected theme. Inflated rows keep a
 * ThemeHolder under R.id.tag_1 and the bound Theme as their plain tag.
 */
public class ThemeAdapter extends BaseAdapter {
	private Context context;
	private List<Theme> themeList;
	
	public ThemeAdapter(List<Theme> themeList, Context context) {
		this.context = context;
		this.themeList = themeList;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (themeList != null) {
			size = themeList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return themeList != null ? themeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only views with a plain tag are reused, since that tag is set only after a non-null
		// theme was bound.
		boolean createNew = true;
		if (convertView != null) {
			if (convertView.getTag() != null) {
				createNew = false;
			}
		}
		ThemeHolder bh = null;
		if (createNew) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			convertView = inflater.inflate(R.layout.themeitem, null);
			bh = new ThemeHolder();
			bh.icon = (ImageView) convertView.findViewById(R.id.icon);
			bh.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
			bh.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
			
			convertView.setTag(R.id.tag_1, bh);
		} else {
			bh = (ThemeHolder) convertView.getTag(R.id.tag_1);
		}
		Theme bt = themeList.get(position);
		if (bt != null) {
			convertView.setTag(bt);
			
			// A background icon of 0 is treated as no image, so icon2 shows getForeColor as a
			// solid block instead.
			if(bt.getBgIcon() != 0){
				bh.icon.setImageResource(bt.getBgIcon());
				bh.icon2.setVisibility(View.GONE);
			}else{
				bh.icon2.setVisibility(View.VISIBLE); // a recycled icon row hid it
				bh.icon2.setBackgroundColor(bt.getForeColor());
			}
			
			// Set both ways so a recycled row drops the previous theme's selection marker.
			if(bt.isSelected()){
				bh.selectIcon.setVisibility(View.VISIBLE);
			}else{
				bh.selectIcon.setVisibility(View.GONE);
			}
			
		}

		return convertView;
	}

}
