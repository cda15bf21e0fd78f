/*
 * Builds a help page holding two expandable lists on one inflated layout, switched by two tab
 * labels: one list of band topics and one of scale topics. Each list has an inner adapter that
 * reads fixed string resources through the outer context. The constructor stores the context
 * before calling initView, and that order matters because the adapters' field initializers call
 * mContext.getString as soon as they are created. A tap on the first band group opens
 * HelpOtaActivity, with an argument chosen by system language, instead of expanding. Callers take
 * the finished page from getView.
 */
package com.welsara.base.framework.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.SystemLanguageUtil;
import com.welsara.base.framework.ui.Activities.HelpOtaActivity;

public class HelpOne extends HelpFather  {
	private Context mContext;
	/**
	 * Root of the inflated page; the getView of each adapter also returns this same view.
	 */
	private View inflate;

	private ExpandableListView band_ep_list;
	private ExpandableListView scale_ep_list;
	private TextView help_tab_band;
	private TextView help_tab_scale;
	public View getView(){
		return inflate;
	}
	public HelpOne(Context mContext){
		this.mContext=mContext;
		
		initView();
	}
	

	private void initView() {
		// Inflated with a null parent, so the page is not attached to anything here; the caller
		// adds getView() to its own container.
		inflate = View.inflate(mContext, R.layout.helpone, null);
		band_ep_list = (ExpandableListView) inflate.findViewById(R.id.band_ep_list);
		scale_ep_list = (ExpandableListView) inflate.findViewById(R.id.scale_ep_list);
		
		// With the default indicator and dividers removed, only the arrow and divider views inside
		// each group row show whether a group is expanded.
		band_ep_list.setGroupIndicator(null);
		scale_ep_list.setGroupIndicator(null);
		band_ep_list.setDividerHeight(0);
		scale_ep_list.setDividerHeight(0);
		
		// Creating the adapter runs its field initializers, which read every band string resource
		// at this point.
		MyBandAdapter mMyBandAdapter = new MyBandAdapter();
		if (mMyBandAdapter!=null) {
			band_ep_list.setAdapter(mMyBandAdapter);
		}
		
		MyScaleAdapter mMyScaleAdapter = new MyScaleAdapter();
		if (mMyScaleAdapter!=null) {
			scale_ep_list.setAdapter(mMyScaleAdapter);
		}
		
		// Only the band list gets a group click handler; scale groups keep the default expand and
		// collapse behaviour.
		band_ep_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Log.i("getGroupView ", "groupPosition = "+groupPosition+" isExpanded = "+id);
				// The first group opens the OTA help page instead of expanding
				if(groupPosition==0){
					if (SystemLanguageUtil.isCn(mContext)) {
						// The argument is 0 when SystemLanguageUtil reports Chinese and 1
						// otherwise.
						HelpOtaActivity.toHelpthis(mContext, 0);
					}else {
						HelpOtaActivity.toHelpthis(mContext, 1);
					}
					
					// Returning true consumes the click, so the list does not expand group 0; any
					// other group returns false and expands or collapses as usual.
					return true;
				}
				return false;
			}
		});
		
		
		help_tab_band = (TextView) inflate.findViewById(R.id.help_tab_band);
		help_tab_scale = (TextView) inflate.findViewById(R.id.help_tab_scale);
		// The starting state matches the band tab's click handler: band list shown, band tab
		// focused with white text, scale tab unfocused with black text.
		band_ep_list.setVisibility(View.VISIBLE);
		scale_ep_list.setVisibility(View.GONE);
		help_tab_band.setBackground(mContext.getResources().getDrawable(R.drawable.help_focus_tab));
		help_tab_scale.setBackground(mContext.getResources().getDrawable(R.drawable.help_unfocus_tab));
		help_tab_band.setTextColor(Color.parseColor("#FFFFFF"));
		help_tab_scale.setTextColor(Color.parseColor("#000000"));
		help_tab_band.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab handler sets all six properties (two visibilities, two backgrounds, two
				// text colours), so the page ends in a consistent state whichever tab was shown
				// before.
				band_ep_list.setVisibility(View.VISIBLE);
				scale_ep_list.setVisibility(View.GONE);
				help_tab_band.setBackground(mContext.getResources().getDrawable(R.drawable.help_focus_tab));
				help_tab_scale.setBackground(mContext.getResources().getDrawable(R.drawable.help_unfocus_tab));
				help_tab_band.setTextColor(Color.parseColor("#FFFFFF"));
				help_tab_scale.setTextColor(Color.parseColor("#000000"));
			}
		});
		help_tab_scale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the band handler, with every value swapped.
				band_ep_list.setVisibility(View.GONE);
				scale_ep_list.setVisibility(View.VISIBLE);
				help_tab_band.setBackground(mContext.getResources().getDrawable(R.drawable.help_unfocus_tab));
				help_tab_scale.setBackground(mContext.getResources().getDrawable(R.drawable.help_focus_tab));
				help_tab_band.setTextColor(Color.parseColor("#000000"));
				help_tab_scale.setTextColor(Color.parseColor("#FFFFFF"));
			}
		});
	}
	
	/**
	 * Adapter over two parallel fixed arrays: the group titles, and for each group at the same
	 * index its child lines. Both arrays must keep the same length and order, because
	 * getChildrenCount and getChild index the second array by group position.
	 */
	class MyBandAdapter extends BaseExpandableListAdapter{

		/**
		 * Thirteen group titles; entry 0 is the row whose tap is redirected to HelpOtaActivity.
		 */
		private String[] bandGeneralsTypes = {mContext.getString(R.string.lenovo_help_13),
				mContext.getString(R.string.lenovo_help_1),
				mContext.getString(R.string.lenovo_help_2),
				mContext.getString(R.string.lenovo_help_3),
				mContext.getString(R.string.lenovo_help_4),
				mContext.getString(R.string.lenovo_help_5),
				mContext.getString(R.string.lenovo_help_6),
				mContext.getString(R.string.lenovo_help_7),
				mContext.getString(R.string.lenovo_help_8),
				mContext.getString(R.string.lenovo_help_9),
				mContext.getString(R.string.lenovo_help_10),
				mContext.getString(R.string.lenovo_help_11),
				mContext.getString(R.string.lenovo_help_12)};

		/**
		 * Row 0 holds two empty strings as placeholders for the first group, whose tap is consumed
		 * before it can expand. The other rows hold from one to eight lines; for example, row 4
		 * has a single entry, so group 4 expands to one child.
		 */
		private String[][] bandGenerals = {
				{"",""},
				{mContext.getString(R.string.lenovo_help_1_0),
					mContext.getString(R.string.lenovo_help_1_1),
					mContext.getString(R.string.lenovo_help_1_2),
					mContext.getString(R.string.lenovo_help_1_3),
					mContext.getString(R.string.lenovo_help_1_4),
					mContext.getString(R.string.lenovo_help_1_5),
					mContext.getString(R.string.lenovo_help_1_6),
					mContext.getString(R.string.lenovo_help_1_7)},

				{mContext.getString(R.string.lenovo_help_2_0),
					mContext.getString(R.string.lenovo_help_2_0_0),
					mContext.getString(R.string.lenovo_help_2_1),
					mContext.getString(R.string.lenovo_help_2_2),
					mContext.getString(R.string.lenovo_help_2_3),
					mContext.getString(R.string.lenovo_help_2_4),
					mContext.getString(R.string.lenovo_help_2_5),
					mContext.getString(R.string.lenovo_help_2_6)},
					
				{mContext.getString(R.string.lenovo_help_3_1),
					mContext.getString(R.string.lenovo_help_3_2),
					mContext.getString(R.string.lenovo_help_3_3)},
					
				{
					mContext.getString(R.string.lenovo_help_4_0)},
					
				{mContext.getString(R.string.lenovo_help_5_1),
					mContext.getString(R.string.lenovo_help_5_2),
					mContext.getString(R.string.lenovo_help_5_3),
					mContext.getString(R.string.lenovo_help_5_4)},
					
				{mContext.getString(R.string.lenovo_help_6_0),
					mContext.getString(R.string.lenovo_help_6_1),
					mContext.getString(R.string.lenovo_help_6_2)},
					
				{mContext.getString(R.string.lenovo_help_7_1),
					mContext.getString(R.string.lenovo_help_7_2)},
					
				{mContext.getString(R.string.lenovo_help_8_0),
					mContext.getString(R.string.lenovo_help_8_1),
					mContext.getString(R.string.lenovo_help_8_2),
					mContext.getString(R.string.lenovo_help_8_3)},

				{mContext.getString(R.string.lenovo_help_9_0)},

				{mContext.getString(R.string.lenovo_help_10_1),
					mContext.getString(R.string.lenovo_help_10_2)},
				
				{mContext.getString(R.string.lenovo_help_11_1),
					mContext.getString(R.string.lenovo_help_11_2),
					mContext.getString(R.string.lenovo_help_11_3)},
					
				{mContext.getString(R.string.lenovo_help_12_0),
					mContext.getString(R.string.lenovo_help_12_1),
					mContext.getString(R.string.lenovo_help_12_2),
					mContext.getString(R.string.lenovo_help_12_3)}};
				

		/**
		 * Returns the enclosing page's root view, not a row view.
		 */
		public View getView() {
			return inflate;
		}

		@Override
		public int getGroupCount() {
			return bandGeneralsTypes.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The length of that group's row, for example 8 for group 1; a position past the end
			// of the array throws ArrayIndexOutOfBoundsException.
			return bandGenerals[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return bandGeneralsTypes[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return bandGenerals[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids; they stay stable because the arrays are fixed once the
			// adapter is built.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			// Recycled rows are reused as they come, so every property below is set on each call
			// and no state carries over from a previously shown group.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.ep_listview_group, null);
			}
			
			View diver = (View) convertView.findViewById(
					R.id.ep_list_group_diver);
			ImageView iv_fxjt = (ImageView) convertView.findViewById(
					R.id.iv_fxjt);
			// An expanded group hides its divider (INVISIBLE keeps the space it takes) and shows
			// the close arrow; a collapsed group shows the divider and the open arrow.
			if (isExpanded) {
				diver.setVisibility(View.INVISIBLE);
				iv_fxjt.setBackgroundResource(R.drawable.arrow_close);
			} else {
				diver.setVisibility(View.VISIBLE);
				iv_fxjt.setBackgroundResource(R.drawable.arrow_open);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.ep_list_group_text);
			textView
					.setText( getGroup(groupPosition).toString());
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.ep_listview_child, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.ep_list_child_text);
			// The child string comes from the same parallel array that getChildrenCount measures,
			// so positions passed in by the list always fall in range.
			String s = getChild(groupPosition, childPosition).toString();
			textView.setText(s);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Same structure as MyBandAdapter, but each of the 15 groups has exactly one child line, and
	 * no click handler overrides expansion.
	 */
	class MyScaleAdapter extends BaseExpandableListAdapter{

		private String[] scaleGeneralsTypes = {
				mContext.getString(R.string.lenovo_help_14),
				mContext.getString(R.string.lenovo_help_15),
				mContext.getString(R.string.lenovo_help_16),
				mContext.getString(R.string.lenovo_help_17),
				mContext.getString(R.string.lenovo_help_18),
				mContext.getString(R.string.lenovo_help_19),
				mContext.getString(R.string.lenovo_help_20),
				mContext.getString(R.string.lenovo_help_21),
				mContext.getString(R.string.lenovo_help_22),
				mContext.getString(R.string.lenovo_help_23),
				mContext.getString(R.string.lenovo_help_24),
				mContext.getString(R.string.lenovo_help_25),
				mContext.getString(R.string.lenovo_help_26),
				mContext.getString(R.string.lenovo_help_27),
				mContext.getString(R.string.lenovo_help_28)};

		/**
		 * One single-entry row per title, in the same order as scaleGeneralsTypes.
		 */
		private String[][] scaleGenerals = {
				{mContext.getString(R.string.lenovo_help_14_1)},
				{mContext.getString(R.string.lenovo_help_15_1)},
				{mContext.getString(R.string.lenovo_help_16_1)},
				{mContext.getString(R.string.lenovo_help_17_1)},
				{mContext.getString(R.string.lenovo_help_18_1)},
				{mContext.getString(R.string.lenovo_help_19_1)},
				{mContext.getString(R.string.lenovo_help_20_1)},
				{mContext.getString(R.string.lenovo_help_21_1)},
				{mContext.getString(R.string.lenovo_help_22_1)},
				{mContext.getString(R.string.lenovo_help_23_1)},
				{mContext.getString(R.string.lenovo_help_24_1)},
				{mContext.getString(R.string.lenovo_help_25_1)},
				{mContext.getString(R.string.lenovo_help_26_1)},
				{mContext.getString(R.string.lenovo_help_27_1)},
				{mContext.getString(R.string.lenovo_help_28_1)}
		};

		public View getView() {
			return inflate;
		}

		@Override
		public int getGroupCount() {
			return scaleGeneralsTypes.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return scaleGenerals[groupPosition].length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return scaleGeneralsTypes[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return scaleGenerals[groupPosition][childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Same recycling and expand-state handling as the band adapter's group view.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.ep_listview_group, null);
			}
			
			View diver = (View) convertView.findViewById(
					R.id.ep_list_group_diver);
			ImageView iv_fxjt = (ImageView) convertView.findViewById(
					R.id.iv_fxjt);
			if (isExpanded) {
				diver.setVisibility(View.INVISIBLE);
				iv_fxjt.setBackgroundResource(R.drawable.arrow_close);
			} else {
				diver.setVisibility(View.VISIBLE);
				iv_fxjt.setBackgroundResource(R.drawable.arrow_open);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.ep_list_group_text);
			textView
					.setText( getGroup(groupPosition).toString());
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.ep_listview_child, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.ep_list_child_text);
			String s = getChild(groupPosition, childPosition).toString();
			textView.setText(s);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
