/*
 * Displays push-message history as an expandable list in which each Push becomes one group row
 * (title, short date, expand icon) with exactly one child row (message body plus an optional
 * link). The constructor flattens the pushes into four parallel lists indexed by group position,
 * and every getter and view method reads them by that same index, so the lists must stay equal in
 * length and order. Group rows change their icon, underline and title line limit with the expanded
 * state. Child rows turn the stored URL into a tappable link that opens it with an ACTION_VIEW
 * intent.
 */
package org.pritenia.demo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.pritenia.R;
import org.pritenia.demo.Domain.Push;
import org.pritenia.demo.General.Log;

/**
 * Backs the expandable list. Group ids and child ids are plain positions, and hasStableIds reports
 * true, so ids are only stable while the push list is not reordered.
 */
public class AlertHistoryAdapter extends BaseExpandableListAdapter {

	Context mContext = null;
	private List<Push> pushList = null;
	/**
	 * Holds the shortened registration date of each push, at the same index as its title in
	 * groupList.
	 */
	private ArrayList<String> groupListDate = new ArrayList<String>();
	private ArrayList<String> groupList = new ArrayList<String>();
	private ArrayList<String> childList = new ArrayList<String>();
	/**
	 * May hold null entries. A null URL hides the link in the child row.
	 */
	private ArrayList<String> childUrlList = new ArrayList<String>();

	private LayoutInflater inflater = null;
	/**
	 * One holder field shared by group and child binding. It is overwritten on every getGroupView
	 * and getChildView call, so it is only meaningful inside the current call.
	 */
	private ViewHolder viewHolder = null;
	Push push;

	public AlertHistoryAdapter(Context c, int textViewResourceId,
			List<Push> objects) {
		super();
		this.mContext = c;
		this.inflater = LayoutInflater.from(c);
		this.pushList = objects;

		for (Push push : objects) {
			groupList.add(push.getData_title());
			childList.add(push.getData_msg());
			// Needs reg_date to have at least 10 characters; a shorter value throws
			// StringIndexOutOfBoundsException. For a value shaped like "YYYY-MM-DD hh:mm", dashes
			// become dots, the first 10 characters give "YYYY.MM.DD", and characters 2 to 9 leave
			// "YY.MM.DD".
			groupListDate.add(push.getReg_date().replaceAll("-", ".").substring(0, 10).substring(2, 10));
			childUrlList.add(push.getData_url_src());
		}
	}

	@Override
	public String getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {


		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Group and child rows inflate the same layout, but each holder fills only its own
			// subset of views. Because of this, a holder taken from a recycled view's tag has only
			// the fields set by the method that created it.
			convertView = inflater.inflate(R.layout.list_row, parent, false);

			viewHolder.under_line = (ImageView) convertView.findViewById(R.id.under_line);
			viewHolder.tv_groupNameDate = (TextView) convertView
					.findViewById(R.id.tv_group_date);
			viewHolder.tv_groupName = (TextView) convertView
					.findViewById(R.id.tv_group);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// When expanded, the row shows the collapse icon, hides the underline and lets the title
		// wrap to 20 lines. When collapsed, the title is cut to a single line.
		if (isExpanded) {
			viewHolder.iv_image.setImageResource(R.drawable.less);
			viewHolder.under_line.setVisibility(View.INVISIBLE);
			viewHolder.tv_groupName.setMaxLines(20);
		} else {
			viewHolder.iv_image.setImageResource(R.drawable.more_2);
			viewHolder.under_line.setVisibility(View.VISIBLE);
			viewHolder.tv_groupName.setMaxLines(1);

		}

		viewHolder.tv_groupNameDate.setText(groupListDate.get(groupPosition));

		viewHolder.tv_groupName.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each group has a single child (getChildrenCount is
		// fixed at 1). The message comes from the group's own index.
		return childList.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, which is why getChild and getChildView index every list by groupPosition.
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, unlike the group row, so the layout parameters from the
			// row's root are not applied against the list.
			convertView = inflater.inflate(R.layout.list_row, null);
			viewHolder.tv_childName = (TextView) convertView
					.findViewById(R.id.tv_child);
			viewHolder.tv_childUrl = (TextView) convertView.findViewById(R.id.tv_childUrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_childName.setText(getChild(groupPosition, childPosition));


		// A null URL makes the link INVISIBLE, which keeps its space in the layout. In the other
		// two branches the link is shown with the same HTML anchor text wrapped around the group's
		// URL.
		if (childUrlList.get(groupPosition) == null){
			Log.e("size2", "그룹이");
			viewHolder.tv_childUrl.setVisibility(View.INVISIBLE);

		}else if (childUrlList.get(childPosition) == null){
			Log.e("size2", "찰드");
			viewHolder.tv_childUrl.setVisibility(View.VISIBLE);
			viewHolder.tv_childUrl.setText(Html.fromHtml("<a href=\""+childUrlList.get(groupPosition)+"\">>바로가기</a>"));

		}else{
			viewHolder.tv_childUrl.setVisibility(View.VISIBLE);
			Log.e("size2", String.valueOf(childUrlList.get(groupPosition).length()));
			Log.e("size3", childUrlList.get(groupPosition));
			viewHolder.tv_childUrl.setText(Html.fromHtml("<a href=\""+childUrlList.get(groupPosition)+"\">>바로가기</a>"));

		}


		// A new listener replaces the old one on every bind and captures this group's position. It
		// parses the stored URL at tap time and starts a view activity. Any exception, including
		// ActivityNotFoundException when nothing can handle the URI, is printed instead of being
		// thrown.
		viewHolder.tv_childUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(childUrlList.get(groupPosition)));
					mContext.startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the list to deliver child click events.
		return true;
	}

	/**
	 * Holds the views for both row kinds. Group binding fills the date, title, underline and icon,
	 * and child binding fills the message and link views.
	 */
	class ViewHolder {
		public TextView tv_groupNameDate;
		public TextView tv_groupName;
		public ImageView under_line;
		public ImageView iv_image;
		public TextView tv_childName;
		public TextView tv_childUrl;
	}
}
