/*
 * Shows emoticon cells by mapping each bracketed face name through EmojiMap to a drawable. It
 * reuses the category_item layout with its label hidden, and adds no more row.
 */
package weidu.mini.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.emotion.EmojiMap;

/**
 * 表情格子。getItem 为 "[名字]"。
 */
public class FaceAdapter extends RowAdapter {
	private EmojiMap map = new EmojiMap();

	public FaceAdapter(List<String> faces, Context context) {
		super(faces, context, false, R.layout.category_item);
	}

	@Override
	void bindRow(View row, Object item) {
		((ImageView) row.findViewById(R.id.icon)).setImageResource(map.getDrawableId((String) item));
		// The label is hidden on every bind, so the cell shows only the picture.
		row.findViewById(R.id.name).setVisibility(View.GONE);
	}
}
