/*
 * Feeds IconText bookmarks into a list view. Each row shows an icon, a name and a delete button
 * that is visible only for selected items. Rows keep their holder under R.id.tag_1 and the bound
 * item as their plain tag. Touching a delete button records that bookmark's id in touchId for
 * whoever handles the press.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.holder.IconTextBtnHolder;
import weidu.mini.pojo.IconText;

public class BookMarkAdapter extends BaseAdapter {
	private Context context;
	private List<IconText> list;

	public BookMarkAdapter(List<IconText> list, Context context) {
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
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries an item tag. A row whose item was null has
		// none, so it is inflated again.
		boolean createNew = true;
		if (convertView != null) {
			if (convertView.getTag() != null) {
				createNew = false;
			}
		}
		IconTextBtnHolder bh = null;
		if (createNew) {
			LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
			convertView = inflater.inflate(R.layout.icontxtitem, null);
			bh = new IconTextBtnHolder();
			bh.icon = (ImageView) convertView.findViewById(R.id.icon);
			//对按钮的处理	
			bh.btn = (TextView) convertView.findViewById(R.id.delbtn);			
			bh.text = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(R.id.tag_1, bh);
		} else {
			bh = (IconTextBtnHolder) convertView.getTag(R.id.tag_1);
		}
		IconText bt = list.get(position);
		if (bt != null) {
			convertView.setTag(bt);
			bh.icon.setImageResource(bt.getIcon());
			bh.text.setText(bt.getText());
			// Visibility is set in both branches because a recycled row keeps the previous item's
			// state.
			if(bt.getSelected())
			{
				bh.btn.setVisibility(View.VISIBLE);
			}else{
				bh.btn.setVisibility(View.GONE);
			}
			//绑定标签 让点击事件找到。
			bh.btn.setTag(bt.getId());
			// Returning false leaves the touch unconsumed, so click handling still runs after
			// touchId is set.
			bh.btn.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Object ci=v.getTag();
					if(ci!=null)
					{		
						touchId=(Integer) ci;
					}						
					return false;
				}				
			});			
		}
		
		return convertView;
	}
	//获取当前touch的书签的Id。。
	public int touchId=0;
}
