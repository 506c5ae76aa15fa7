/*
 * Adapts a list of LinkInfo download links to LinkItemView rows of a single view type. Each row
 * shows a label built from the link's format and its 1-based position, plus a size text converted
 * to kilobytes when it is a plain number.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import weidu.mini.convertView4shupeng.LinkItemView;
import weidu.mini.helper.StringHelper;
import weidu.mini.pojo4shupeng.LinkInfo;

public class LinkAdapter extends BaseAdapter {
	
	/**
	 * Only TYPE_1 exists, so getViewTypeCount reports one type.
	 */
	final int VIEW_TYPE = 1;
	final int TYPE_1 = 0; //适配器单元

	LayoutInflater inflater;
	private List<LinkInfo> list;
	private Activity activity;
	
	public LinkAdapter(List<LinkInfo> list,Activity act) {
		super();
		this.activity=act;
		this.list = list;
		this.inflater=LayoutInflater.from(act.getApplicationContext());
	}
	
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
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null != list ? list.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		LinkItemView linkItemView = null;
		// A recycled row is reused by cast; otherwise a new LinkItemView is made.
		if(convertView == null) {
			switch (type) {
			case TYPE_1:
				linkItemView = new LinkItemView(activity);
				convertView = linkItemView;
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				linkItemView = (LinkItemView) convertView;
				break;
			}
		}
		
		switch (type) {
		case TYPE_1:
			
			LinkInfo link = list.get(position);
			if(null != link){
				// The row's tag holds its LinkInfo.
				convertView.setTag(link);
				// Label example: position 0 with format epub gives "epub格式 下载1". txt, zip and rar
				// follow the same pattern.
				if(link.getFormat().equals("txt")){
					linkItemView.name.setText("txt格式 下载"+(position+1));
				}else if(link.getFormat().equals("zip")){
					linkItemView.name.setText("zip格式 下载"+(position+1));
				}else if(link.getFormat().equals("rar")){
					linkItemView.name.setText("rar格式 下载"+(position+1));
				}else{
					linkItemView.name.setText(link.getFormat()+"格式 下载"+(position+1));
				}
				String size=link.getSize();
				// Size example: "2048" becomes 2048/1024.0 = 2.0 and shows "2.0k". Null, empty,
				// 未知, already-k and non-numeric values are shown unchanged.
				if(size!=null&&!"".equals(size)&&!"未知".equals(size)&&!size.endsWith("k")&&StringHelper.isNumeric(size)){
					String myString = String.format("%.1f",(Integer.parseInt(size)/1024.0));
					size=myString+"k";
				}
				linkItemView.size.setText(size);
			}
			
			break;
		}
		return convertView;
	}
	
}
