/*
 * Feeds a ListView of blood readings taken from MainActivity list items. Position 0 is a separate
 * placeholder row, and every later position shows one reading's start time and rate.
 * getItemViewType splits the two kinds, so the ListView recycles reading rows only among
 * themselves, which keeps the Holder tag on a reused view valid. notifyBloodDataSetChanged
 * replaces the list that getView reads by reference, so callers swap data through that method.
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

public class BloodAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference; getCount reports 0 when it is null, so the ListView then
     * asks for no rows.
     */
    List<MainActivity.ListItem> mList;
    private LayoutInflater inflater;
    private Context context;

    public BloodAdapter(MainActivity context,List<MainActivity.ListItem> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the new list reference and asks the ListView to redraw, so every visible row is
     * rebuilt from it.
     */
    public void notifyBloodDataSetChanged(List<MainActivity.ListItem> list){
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
        // Position 0 ignores convertView and inflates the placeholder layout on every call, so
        // that view never carries a Holder.
        if (position == 0) {
                convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            // A list of size 1 holds only the placeholder entry, so its divider line is hidden;
            // with more entries it stays visible.
            if (mList.size() == 1) {
                convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
        } else {
            // Reading rows reuse convertView with its Holder tag; view type 1 means any recycled
            // view passed here was built by this branch.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_item_view_blood, null);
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

            holder.blood.setText(record.rate);

        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 (placeholder) and every other position is type 1, matching the two
        // types counted in getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class Holder {
        TextView mTextView_title1;
        TextView blood ;
        Holder(View view){
            mTextView_title1= (TextView) view.findViewById(R.id.tv1);
            blood= (TextView) view.findViewById(R.id.blood);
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
