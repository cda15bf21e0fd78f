/*
 * Lists PAI entries from MainActivity, with position 0 as a placeholder row. Type 1 entries show a
 * layout with no bound data. Type 6 entries show the week, date, earned score and total score of a
 * PaiListItem. Both kinds share view type 1, so a recycled view can come from either layout, and
 * the type-6 branch checks the tag before reusing one. notifyHeartRateDataSetChanged swaps the
 * list reference and refreshes the ListView.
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

import java.util.List;

public class NewPaiAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference; getCount treats null as empty.
     */
    List<MainActivity.ListItem> mList;
    private LayoutInflater inflater;
    private Context context;

    public NewPaiAdapter(MainActivity context, List<MainActivity.ListItem> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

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
        // Position 0 is inflated fresh on every call; a list of size 1 also hides its divider
        // line.
        if (position == 0) {
                convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            if (mList.size() == 1) {
                convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
        } else {
            MainActivity.ListItem data=mList.get(position);
            // Chooses the layout from the entry's own type field, not from the adapter's view
            // type.
            if(data.type == 1){
                // Type 1 rows are inflated anew on every call and get no tag, so the type-6 branch
                // never reuses them.
                convertView = inflater.inflate(R.layout.main_item_view_3, null);
            } else if(data.type == 6) {
                // a recycled type-1 row carries no Holder and must be inflated anew
                if (convertView == null || !(convertView.getTag() instanceof Holder)) {
                    convertView = inflater.inflate(R.layout.main_item_view_pai, null);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }

                // Fallback texts, shown only when the entry is null.
                String week = "Friday";
                String time = "mar 13.2017";
                String earn_score = "0";
                String total_score = "0";

                // Type 6 entries must be PaiListItem instances, or the cast throws
                // ClassCastException.
                MainActivity.PaiListItem record = (MainActivity.PaiListItem) data;
                if (record != null){
                    // timeFormat18 and timeFormat19 render the same PaiTime as the week label and
                    // the date label.
                    week = SystemContant.timeFormat18.format(record.PaiTime);
                    time = SystemContant.timeFormat19.format(record.PaiTime);
                    // Scores are turned into strings by concatenation, because setText with a bare
                    // int would be read as a resource id.
                    earn_score = record.earned_score + "";
                    total_score = record.gran_score + "";
                }
                holder.pai_list_week.setText(week);
                holder.pai_list_time.setText(time);
                holder.pai_list_earn_score.setText(earn_score);
                holder.pai_list_total_score.setText(total_score);
            }

        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 and every entry after it is type 1, whatever its type field holds.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class Holder {
        TextView pai_list_week;
        TextView pai_list_time ;
        TextView pai_list_earn_score;
        TextView pai_list_total_score;
        Holder(View view) {
            pai_list_week = (TextView) view.findViewById(R.id.pai_list_week);
            pai_list_time = (TextView) view.findViewById(R.id.pai_list_time);
            pai_list_earn_score = (TextView) view.findViewById(R.id.pai_list_earn_score);
            pai_list_total_score = (TextView) view.findViewById(R.id.pai_list_total_score);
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
