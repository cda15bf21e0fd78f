/*
 * Binds a list of sleep records to list rows: position 0 is always a blank header row, and each
 * later position is cast to a P record and shown as its start-to-end time range plus its duration
 * text. Two view types keep recycled header views apart from record rows, so a reused record row
 * always carries its Holder tag.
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
import com.welsara.base.framework.dsUtils.SystemContant;
import com.welsara.base.framework.ui.MainActivity;
import com.welsara.base.framework.ui.MainActivity.ListItem;
import com.welsara.base.framework.ui.MainActivity.P;

import java.text.SimpleDateFormat;
import java.util.List;

public class SleepAdapter extends BaseAdapter{
	List<ListItem> mList;
	private Context context;
	private LayoutInflater inflater;

	public SleepAdapter(MainActivity context, List<ListItem> list) {

		this.context = context;
		mList = list;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than throwing.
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
		// The header is inflated fresh on every call and never reused; its null_line divider is
		// hidden when the header is the only entry, e.g. a list of size 1.
		if (position == 0) {
			convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
			if (mList.size()==1) convertView.findViewById(R.id.null_line).setVisibility(View.GONE);

		} else {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_item_view_sleep, null);
					holder = new Holder(convertView);
					convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			SystemContant scontant = new SystemContant();
			SimpleDateFormat simpledataformat=scontant.timeFormat0;

			// Every entry past position 0 must be a P, otherwise this cast throws
			// ClassCastException.
			P pitem = (P) mList.get(position);
			holder.mTextView_title1.setText(simpledataformat.format(pitem.startTime) + "~"+ simpledataformat.format(pitem.endTime));
			holder.mTextView_title2.setText(pitem.duration);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match getViewTypeCount: the header is type 0 and every record is type 1.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class Holder{
		TextView mTextView_title1;
		TextView mTextView_title2;

		Holder(View v){
			mTextView_title1 = (TextView) v.findViewById(R.id.tv1);
			mTextView_title2 = (TextView) v.findViewById(R.id.tv2);
		}
	}

	class Holder1{
		TextView mTextView_tips1;
		TextView mTextView_tips2;
		ImageView mImageView_icon;

		Holder1(View v){
			mTextView_tips2 = (TextView) v.findViewById(R.id.tv1);
			mImageView_icon = (ImageView) v.findViewById(R.id.iv);
		}
	}

}
