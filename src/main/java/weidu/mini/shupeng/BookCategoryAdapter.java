/*
 * Adapts a list of OneCategory to an expandable list. Each group row shows a category name with an
 * icon for its expanded state, and each child row shows a subcategory name and its book count.
 * Every call indexes the held list and each category's Desc list directly by position, so the
 * positions passed in must be in range for the list as it stands.
 */
package weidu.mini.shupeng;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo4shupeng.Desc;
import weidu.mini.pojo4shupeng.OneCategory;

/**
 * Expandable list of categories. Each group is one OneCategory and its children are its
 * subcategories; a child row carries the category id under tag_1 and its Desc as the plain tag.
 */
public class BookCategoryAdapter extends BaseExpandableListAdapter {

  private Context mContext = null;
  private List<OneCategory> list;

  public BookCategoryAdapter(List<OneCategory> list, Context context) {
    mContext = context;
    this.list = list;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return list.get(groupPosition).getDescs().get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are plain positions, unique only within a group; hasStableIds returning false tells the
    // list not to rely on them across changes.
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Inflated without a parent; a recycled row skips this and is fully rebound below, so no
      // text or tag from an earlier child stays on it.
      convertView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.bookcategoryitem_child, null);
    }
    TextView childname = (TextView) convertView.findViewById(R.id.childname);
    TextView childnum = (TextView) convertView.findViewById(R.id.childnum);

    OneCategory oc = list.get(groupPosition);
    Desc desc = oc.getDescs().get(childPosition);
    // The row carries its cid and Desc, so a click handler can read both from the clicked view
    // without going back to positions.
    convertView.setTag(R.id.tag_1, oc.getCid());
    convertView.setTag(desc);
    childname.setText(desc.getName());
    // Example: a count of "12" shows as "12部".
    childnum.setText(desc.getCount() + "部");
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return list.get(groupPosition).getDescs().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return list.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return list.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.bookcategoryitem, null);
    }
    TextView name = (TextView) convertView.findViewById(R.id.name);
    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
    name.setText(list.get(groupPosition).getName());
    // Set on every bind because a recycled row may come from a group in the other state.
    if (!isExpanded) {
      icon.setBackgroundResource(R.drawable.group_unexpand);
    } else {
      icon.setBackgroundResource(R.drawable.group_expand);
    }
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

}
