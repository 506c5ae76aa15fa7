package weidu.mini.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.Feedback;

/**
 * Shows Feedback entries as rows with the question, the reply and the time. Unlike the
 * holder-based adapters, it reuses any recycled view and looks up its three text views on every
 * bind.
 */
public class FeedbackAdapter extends BaseAdapter {
	private Context context;
	private List<Feedback> list;

	public FeedbackAdapter(List<Feedback> list, Context context) {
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
		// Any non-null convertView is taken as a feedback row; no tag is checked.
		boolean createNew = true;
		if (convertView != null) {

			createNew = false;
		}
		if (createNew) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			convertView = inflater.inflate(R.layout.feedbackitem, null);
		}
		Feedback bt = list.get(position);
		// When the entry is null, the reused view keeps the texts of whatever entry it showed
		// before.
		if (bt != null) {
			TextView asktxt = (TextView) convertView.findViewById(R.id.asktxt);
			asktxt.setText(bt.getMsg() + "？");
			TextView answertxt = (TextView) convertView
					.findViewById(R.id.answertxt);
			answertxt.setText(bt.getReplay());
			TextView timetxt = (TextView) convertView
					.findViewById(R.id.timetxt);
			timetxt.setText(bt.getTime());
		}

		return convertView;
	}
}
