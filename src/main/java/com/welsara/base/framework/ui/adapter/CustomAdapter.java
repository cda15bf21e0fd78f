/*
 * Supplies the month-grouped history rows of an XListView and drives its pinned section header.
 * Each row shows one entry's time, duration, distance and calories, plus either pace or heart
 * rate. An inline month header appears when needTitle finds the entry's month differs from the
 * previous one. While scrolling, onScroll passes the first visible position to the XListView,
 * which asks getPinnedHeaderState whether the header is shown or pushed by the next month;
 * configurePinnedHeader then fills it with that entry's month and month distance.
 */
package com.welsara.base.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.Activities.HistoryActivity;
import com.welsara.base.framework.ui.widget.XListView;

import ixdevia.desaypatterns.patterns.dsUtils.UnitUtil;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener, XListView.PinnedHeaderAdapter {
	private final static String TAG = CustomAdapter.class.getSimpleName();

	private Context mContext;
	/**
	 * Grouping compares neighbours only, so each month's entries must be adjacent; a month split
	 * by another month gets two headers.
	 */
	private List<HistoryActivity.ItemEntity> mData;
	private LayoutInflater mLayoutInflater;

	public CustomAdapter(Context pContext, List<HistoryActivity.ItemEntity> pData) {
		mContext = pContext;
		mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder0  viewHolder;
		// Looks up every child once per inflated view; later calls reuse the ViewHolder0 stored in
		// the tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.history_list_item_layout, null);
            viewHolder = new ViewHolder0();
			viewHolder.title = (LinearLayout) convertView.findViewById(R.id.title);

			viewHolder.head_time = (TextView) convertView.findViewById(R.id.header_time);
			viewHolder.head_dis = (TextView) convertView.findViewById(R.id.header_dis);

			viewHolder.item_time = (TextView) convertView.findViewById(R.id.title1);
            viewHolder.item_day_dur = (TextView) convertView.findViewById(R.id.title2);
			viewHolder.item_dis = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.item_speed= (TextView) convertView.findViewById(R.id.tv2);
			viewHolder.item_speed_unit = (TextView) convertView.findViewById(R.id.tv2_unit);
			viewHolder.item_speed_img = (ImageView) convertView.findViewById(R.id.tvtvtv1);
			viewHolder.item_kacl = (TextView) convertView.findViewById(R.id.tv3);
			viewHolder.kmkm = (TextView) convertView.findViewById(R.id.kmkm);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder0) convertView.getTag();
			}

			HistoryActivity.ItemEntity entity = (HistoryActivity.ItemEntity) this.getItem(position);
			viewHolder.item_dis.setText(entity.day_dis);
			viewHolder.item_day_dur.setText(entity.day_dur);
			viewHolder.item_time.setText(entity.time);
			viewHolder.item_kacl.setText(entity.kcal);
			// Only the non-metric case changes the unit label, setting it to the mi string;
			// otherwise the label's text is left as it is.
			if(!UnitUtil.unit_length_Metric){
				viewHolder.kmkm.setText(R.string.mi);
			}
			// Type 0 entries show pace with the min/km unit and the speed icon; any other type
			// shows heart rate in bpm with the heart icon.
			if(entity.type == 0){
				viewHolder.item_speed.setText(entity.speed);
				viewHolder.item_speed_unit.setText(mContext.getString(R.string.minperkm));
				viewHolder.item_speed_img.setBackgroundResource(R.drawable.speed);
			}else{
				viewHolder.item_speed.setText(entity.heart_rate);
				viewHolder.item_speed_unit.setText("bpm");
				viewHolder.item_speed_img.setBackgroundResource(R.drawable.heart_rate);
			}

			// Both branches set visibility because a recycled view may still show a header from
			// the position it held before.
			if (needTitle(position)) {
				viewHolder.head_time.setText(entity.month);
				viewHolder.head_dis.setText(entity.month_dis);
			       	viewHolder.title.setVisibility(View.VISIBLE);
			} else {
				viewHolder.title.setVisibility(View.GONE);
			}

		return convertView;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Positions at or past the end yield null instead of throwing, which lets isMove probe the
		// row after the last one.
		return mData != null && position < getCount() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    private class ViewHolder0 {
        LinearLayout title;
		TextView head_time;
		TextView head_dis;
		TextView item_time;
        TextView item_day_dur;
		TextView item_dis;
		TextView item_speed;
		TextView item_speed_unit;
		ImageView item_speed_img;
		TextView item_kacl;
		TextView kmkm;
    }

	/**
	 * 滑动时悬停的view所需要的,系统回调
	 */
	@Override
	public void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
		// Only an XListView can move the pinned header; other list views are ignored.
		if (pView instanceof XListView) {
			((XListView) pView).controlPinnedHeader(pFirstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView pView, int pScrollState) {
	}

	// 0: header hidden, 1: header shown, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int pPosition) {
		// With no data or a negative position the header is hidden (state 0).
		if (getCount() == 0 || pPosition < 0) {
			return 0;
		}
		// Example: months A, A, B at positions 0 to 2; at position 1 isMove is true, so the state
		// is 2, while at position 0 it is 1.
		if (isMove(pPosition)) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View pHeader, int pPosition, int pAlpha) {
		String header_time = null;
		String header_dis = null;
		// The header takes the month of the given entry, so pPosition must be in range; out of
		// range, getItem returns null and reading month throws.
		HistoryActivity.ItemEntity entity = (HistoryActivity.ItemEntity) this.getItem(pPosition);
		header_time = entity.month;
		header_dis = entity.month_dis;

		TextView textView_time = (TextView) pHeader.findViewById(R.id.header_time);
		TextView textView_dis = (TextView) pHeader.findViewById(R.id.header_dis);
		textView_time.setText(header_time);
		textView_dis.setText(header_dis);
	}

	/**
	 * 当前位置的itemView的title是否显示
	 */
	private boolean needTitle(int pPosition) {
		// Position 0 always opens a section, so the first row always shows its header.
		if (pPosition == 0) {
			return true;
		}
		if (pPosition < 0) {
			return false;
		}
		HistoryActivity.ItemEntity currentEntity = (HistoryActivity.ItemEntity) this.getItem(pPosition);
		HistoryActivity.ItemEntity preEntity = (HistoryActivity.ItemEntity) this.getItem(pPosition - 1);
		// A null entry on either side shows no header.
		if (null == currentEntity || null == preEntity) {
			return false;
		}
		String currentTime = currentEntity.month;
		String preTime = preEntity.month;
		// Example: months A, A, B give false at position 1 and true at position 2.
		if (currentTime.equals(preTime)) {
			return false;
		}
		return true;
	}

	/**
	 * 判断当前的位置应该处于什么状态
	 */
	private boolean isMove(int pPosition) {
		// For the last row there is no next entry, so getItem returns null and the header is not
		// pushed.
		HistoryActivity.ItemEntity currentEntity = (HistoryActivity.ItemEntity) this.getItem(pPosition);
		HistoryActivity.ItemEntity nextEntity = (HistoryActivity.ItemEntity) this.getItem(pPosition + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}
		String currentTime = currentEntity.month;
		String nextTime = nextEntity.month;
		// A null month on either side is treated as the same section.
		if (null == currentTime || null == nextTime) {
			return false;
		}

		// A different month in the next row yields true, which getPinnedHeaderState turns into
		// state 2.
		if (!currentTime.equals(nextTime)) {
			return true;
		}
		return false;
	}

}
