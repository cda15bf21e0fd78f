/*
 * Feeds a ListView of heart-rate readings from MainActivity list items, with position 0 as a
 * separate placeholder row. Every later position shows a reading's start time, its rate, and a
 * slow, normal or fast label derived from the rate. getItemViewType keeps the placeholder and
 * reading rows in separate recycling pools, so a reused reading view always carries its Holder.
 * notifyHeartRateDataSetChanged replaces the list reference and refreshes the ListView.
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
import com.welsara.base.framework.ui.MainActivity;

import java.util.Calendar;
import java.util.List;

public class HeartRateAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference; getCount returns 0 for null, so no rows are requested
     * then.
     */
    List<MainActivity.ListItem> mList;
    private LayoutInflater inflater;
    private Context context;

    public HeartRateAdapter(MainActivity context,List<MainActivity.ListItem> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws, so all visible rows rebind to the new data.
     */
    public void notifyHeartRateDataSetChanged(List<MainActivity.ListItem> list){
        mList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Position 0 is inflated fresh on every call and never gets a Holder.
        if (position == 0) {
                convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            // When the list holds only the placeholder entry, its divider line is hidden.
            if (mList.size() == 1) {
                convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
        } else {
            // Only reading rows reach this branch, because view type 1 is never given position 0.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_item_view_heart, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            MainActivity.ListItem data=mList.get(position);
            // Entries from position 1 on must be MainActivity.H instances, or the cast throws
            // ClassCastException.
            MainActivity.H record = (MainActivity.H) data;
            if(IxdeviaTimeUtil.isTWhours(context)){
                //24小时
                holder.mTextView_title1.setText(SystemContant.timeFormat3.format(record.startTime));
            }else{
                //12 小时
                Calendar mCalendar=Calendar.getInstance();
                mCalendar.setTimeInMillis(record.startTime.getTime());
                holder.mTextView_title1.setText(SystemContant.timeFormat3s.format(record.startTime));
            }
            holder.heart_rate.setText(record.rate);

            // rate must be a decimal integer string; anything else makes Integer.parseInt throw
            // NumberFormatException out of getView.
            int heart_rate = Integer.parseInt(record.rate);
            // Bounds: below 60 is slow and above 100 is fast, so 60 to 100 inclusive is normal;
            // for example "58" is slow, "100" is normal and "101" is fast.
            if (heart_rate < 60){
                holder.mTextView_title2.setText(R.string.heart_slow);
            }else if(heart_rate >100){
                holder.mTextView_title2.setText(R.string.heart_fast);
            }else{
                holder.mTextView_title2.setText(R.string.heart_normal);
            }

        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and all others are type 1, matching getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class Holder {
        TextView mTextView_title1;
        TextView mTextView_title2;
        TextView heart_rate ;

        Holder(View view) {
            mTextView_title1 = (TextView) view.findViewById(R.id.tv1);
            mTextView_title2 = (TextView) view.findViewById(R.id.tv2);
            heart_rate = (TextView) view.findViewById(R.id.heart_rate);
        }
    }

    class Holder1 {
        TextView mTextView_tips1;
        TextView mTextView_tips2;
        ImageView mImageView_icon;

        Holder1(View view) {
            mTextView_tips2 = (TextView) view.findViewById(R.id.tv1);
            mImageView_icon = (ImageView) view.findViewById(R.id.iv);
        }
    }
}
