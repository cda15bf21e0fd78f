/*
 * Builds a list of sport entries: position 0 is a blank header row, and each later ListItem is
 * rendered by its type field, with type 2 further split by mode into three record layouts that
 * show times, duration and three stat columns taken from an S record. Type 0 can show a welcome
 * card and type 1 a fixed layout; both are inflated fresh each time. Record rows reuse convertView
 * only when its Holder tag records the same mode, so mixed modes within type 2 never share a
 * layout built for another mode.
 */
package com.welsara.base.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.IxdeviaTimeUtil;
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.MainActivity.ListItem;
import com.welsara.base.framework.ui.MainActivity.S;

import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SportAdapter extends BaseAdapter {
	List<ListItem> mList;
	private Context context;
	private LayoutInflater inflater;

	public SportAdapter(Context context, List<ListItem> list) {

		this.context = context;
		mList = list;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (position == 0) {
			// The header is inflated anew on each call; its divider is hidden when the list holds
			// only this header.
			convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
			if (mList.size()==1) convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
		} else {
			ListItem listitem = mList.get(position);
			int item_type = listitem.type;
			int item_mode = listitem.mode;
			SystemContant scontant = new SystemContant();
			SimpleDateFormat simpledataformat = scontant.timeFormat0;
			// Pins the formatter to the device's default time zone before the start and end times
			// below are formatted.
			simpledataformat.setTimeZone(TimeZone.getDefault());

			if (item_type == 0) {
				convertView = inflater.inflate(R.layout.main_item_view_1, null);
				// Only mode 1 fills the welcome card: it sets the icon and tips text and hides
				// tips2; other modes show the layout as inflated.
				if (mList.get(position).mode == 1) {
					Holder1 holder1 = new Holder1(convertView);
					holder1.mImageView_icon.setImageResource(R.drawable.welcome);
					holder1.mTextView_tips1.setText(context.getString(R.string.main_welcome_tips));
					holder1.mTextView_tips2.setVisibility(View.GONE);
				}
			} else if (item_type == 1) {
					convertView = inflater.inflate(R.layout.main_item_view_3, null);
			} else if (item_type == 2) {
				if (item_mode == 0) {
					Holder holder;
					// A recycled view is reused only if its Holder was built for mode 0; one built
					// for mode 1 or 2 came from a different layout and is replaced.
					if (convertView == null || ((Holder) convertView.getTag()).mode != 0) {
						convertView = inflater.inflate(R.layout.main_item_view_2_no_heart, null);
						holder = new Holder(convertView);
						holder.mode = 0;
						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}
					S sitem = (S) listitem;
					// The distance unit label follows UnitUtil's global metric flag: the dis
					// string when metric, mi otherwise.
					if (UnitUtil.unit_length_Metric){
						holder.tv_km.setText(context.getString(R.string.dis));
					}else {
						holder.tv_km.setText(R.string.mi);
					}
					// When IxdeviaTimeUtil.isTWhours is true, the range uses this adapter's
					// formatter. Otherwise it uses the static SystemContant.timeFormat0s.
					if (IxdeviaTimeUtil.isTWhours(context)) {
						holder.mTextView_title1.setText(simpledataformat.format(sitem.startTime) + "-" + simpledataformat.format(sitem.endTime));
					} else {
						Calendar mCalendar = Calendar.getInstance();
						mCalendar.setTimeInMillis(sitem.startTime.getTime());
						int point = mCalendar.get(Calendar.AM_PM);
						holder.mTextView_title1.setText(SystemContant.timeFormat0s.format(sitem.startTime) + "-" + SystemContant.timeFormat0s.format(sitem.endTime));
					}
					// Mode 0 fills the three columns with steps, distance and heat.
					holder.mTextView_title2.setText(sitem.duration);
					holder.mTextView_tv1.setText(sitem.step);
					holder.mTextView_tv2.setText(sitem.dis);
					holder.mTextView_tv3.setText(sitem.heat);
				} else if (item_mode == 1) {
					Holder holder;
					if (convertView == null || ((Holder) convertView.getTag()).mode != 1) {
						convertView = inflater.inflate(R.layout.main_item_view_2_heart, null);
						holder = new Holder(convertView);
						holder.mode = 1;
						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}
					S sitem = (S) listitem;
					// Mode 1 shows only the start time, and its second column holds heart rate
					// instead of distance.
					holder.mTextView_title1.setText(simpledataformat.format(sitem.startTime));
					holder.mTextView_title2.setText(sitem.duration);
					holder.mTextView_tv1.setText(sitem.step);
					holder.mTextView_tv2.setText(sitem.heartrate);
					holder.mTextView_tv3.setText(sitem.heat);
				} else if (item_mode == 2){
					Holder holder;
					if (convertView == null || ((Holder) convertView.getTag()).mode != 2) {
						convertView = inflater.inflate(R.layout.main_item_view_2_sport_mode, null);
						holder = new Holder(convertView);
						holder.mode = 2;
						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}
					S sitem = (S) mList.get(position);
					// Mode 2 shows only the start time; its columns hold distance, speed and heat.
					holder.mTextView_title1.setText(simpledataformat.format(sitem.startTime));
					holder.mTextView_title2.setText(sitem.duration);
					holder.mTextView_tv1.setText(sitem.dis);
					holder.mTextView_tv2.setText(sitem.speed);
					holder.mTextView_tv3.setText(sitem.heat);
				}
			}
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Must be 0, 1 or 2 to stay below getViewTypeCount; type 2 rows of every mode share one
		// recycle pool, which is why Holder.mode is checked in getView.
		int type = mList.get(position).type;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	class Holder{
		TextView mTextView_title1;
		TextView mTextView_title2;
		TextView mTextView_tv1,mTextView_tv2,mTextView_tv3,tv_km;
		/**
		 * Stays -1 until a getView branch sets it to the mode whose layout this holder was built
		 * from.
		 */
		int mode = -1;

		Holder(View v){
			mTextView_title1 = (TextView) v.findViewById(R.id.title1);
			mTextView_title2 = (TextView) v.findViewById(R.id.title2);
			mTextView_tv1 = (TextView) v.findViewById(R.id.tv1);
			mTextView_tv2 = (TextView) v.findViewById(R.id.tv2);
			mTextView_tv3 = (TextView) v.findViewById(R.id.tv3);
			tv_km = (TextView)v.findViewById(R.id.tv_km);
		}
	}

	class Holder1{
		TextView mTextView_tips1;
		TextView mTextView_tips2;
		ImageView mImageView_icon;

		Holder1(View v){
			// Holder1 expects ids tv, tv1 and iv in main_item_view_1.
			mTextView_tips1 = (TextView) v.findViewById(R.id.tv);
			mTextView_tips2 = (TextView) v.findViewById(R.id.tv1);
			mImageView_icon = (ImageView) v.findViewById(R.id.iv);
		}
	}
}
