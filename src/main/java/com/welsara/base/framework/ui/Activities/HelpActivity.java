/*
 * Shows help text as an expandable list of seven group titles, each opening to its own list of
 * answer strings. The inner adapter reads all of these from string resources when it is built and
 * serves them by index from two parallel arrays. Group and child rows are inflated fresh on every
 * request.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;

/**
 * 扩张列表Activity
 * 
 */
public class HelpActivity extends BaseActivity {

	private ExpandableListView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mView = (ExpandableListView) findViewById(R.id.ep_list);
		// The default expand arrow and the list dividers are removed. Group rows draw their own
		// divider view.
		mView.setGroupIndicator(null);
		mView.setDividerHeight(0);
		findViewById(R.id.ex_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MyAdapter m = new MyAdapter();
		if (m != null) {
			mView.setAdapter(m);
		}
	}

	@Override
	protected void onPause() {
		super .onPause();
	}

	@Override
	protected void onDestroy() {
		super .onDestroy();
	}

	class MyAdapter extends BaseExpandableListAdapter {

		/**
		 * Each index here must match the row of the same index in generals. Child counts per group
		 * are 5, 5, 2, 4, 1, 4 and 1. If a title is added without a matching row, getChildrenCount
		 * goes out of bounds.
		 */
		private String[] generalsTypes = new String[]{
				getString(R.string.lenovo_help_1),
				getString(R.string.lenovo_help_2),
				getString(R.string.lenovo_help_3),
				getString(R.string.lenovo_help_4),
				getString(R.string.lenovo_help_5),
				getString(R.string.lenovo_help_6),
				getString(R.string.lenovo_help_7)
		};
		/**
		 * The strings are loaded through the activity's getString as field initializers, so the
		 * adapter can only be built once the activity has its resources, as it is in onCreate.
		 */
		private String[][] generals = new String[][] {
				{
						getString(R.string.lenovo_help_1_0),
						getString(R.string.lenovo_help_1_1),
						getString(R.string.lenovo_help_1_2),
						getString(R.string.lenovo_help_1_3),
						getString(R.string.lenovo_help_1_4)
				},
				{
						getString(R.string.lenovo_help_2_1),
						getString(R.string.lenovo_help_2_2),
						getString(R.string.lenovo_help_2_3),
						getString(R.string.lenovo_help_2_4),
						getString(R.string.lenovo_help_2_5)
				},
				{
						getString(R.string.lenovo_help_3_1),
						getString(R.string.lenovo_help_3_2)
				},
				{
						getString(R.string.lenovo_help_4_1),
						getString(R.string.lenovo_help_4_2),
						getString(R.string.lenovo_help_4_3),
						getString(R.string.lenovo_help_4_4)
				},
				{
						getString(R.string.lenovo_help_5_1)
				},
				{
						getString(R.string.lenovo_help_6_0),
						getString(R.string.lenovo_help_6_1),
						getString(R.string.lenovo_help_6_2),
						getString(R.string.lenovo_help_6_3)
				},
				{
						getString(R.string.lenovo_help_7_1)
				}
		};

		@Override
		public int getGroupCount() {
			return generalsTypes.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return generals[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return generalsTypes[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return generals[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is the position inside the group only.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row.
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.ep_listview_group, null);
			View diver = ll.findViewById(R.id.ep_list_group_diver);
			// The group's divider is hidden while the group is open and shown while it is closed.
			if (isExpanded) {
				diver.setVisibility(View.INVISIBLE);
			} else {
				diver.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView) ll.findViewById(R.id.ep_list_group_text);
			tv.setText(getGroup(groupPosition).toString());
			return ll;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Child rows are also inflated anew each time. The text comes from generals by group
			// and child index.
			LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.ep_listview_child, null);
			TextView tv = (TextView) ll.findViewById(R.id.ep_list_child_text);
			tv.setText(getChild(groupPosition, childPosition).toString());

			return ll;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every answer row reports itself as selectable.
			return true;
		}
	}
}
