/*
 * Shows a sleep summary list whose rows are chosen by each SleepListDate's typesleep: 0 gives a
 * blank spacer row, and 1 gives a row with a sleep-stage label, a zero-padded minutes value and an
 * hours value. The label depends on position, so entries at positions 1, 2 and 3 are labelled from
 * the sleep_day_deep, sleep_day_light and sleep_day_sober strings.
 */
package com.welsara.base.framework.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welsara.base.framework.R;
import com.welsara.base.framework.ui.SleepListDate;
import com.welsara.base.framework.ui.widget.BaseTextView;

import java.util.List;

public class SleepNewAdapter extends BaseAdapter {
    private Context mcontext;
    private List<SleepListDate> sleeplist;

    public SleepNewAdapter(Context mcontext, List<SleepListDate> sleeplist) {
        // Calls size() on the list, so a null list throws NullPointerException here.
        Log.i("SleepNewAdapter", sleeplist.size() + "");
        this.mcontext = mcontext;
        this.sleeplist = sleeplist;
    }

    @Override
    public int getCount() {
        return sleeplist.size();
    }

    @Override
    public Object getItem(int position) {
        return sleeplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class Holder {
        BaseTextView sleetype;
        BaseTextView deepSleepMin;
        BaseTextView deepSleepHour;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view = convertView;
        Holder holder = null;
        // typesleep drives both this branch and getItemViewType, so a recycled view handed in for
        // type 1 already has a Holder tag.
        int type = sleeplist.get(position).typesleep;
        if (type == 0) {
            view = View.inflate(mcontext, R.layout.main_item_view_2_null, null);
            if (sleeplist.size() == 1)
                view.findViewById(R.id.null_line).setVisibility(View.GONE);
        } else if (type == 1) {
            if (view == null) {
                view = View.inflate(mcontext, R.layout.main_item_view_sleep_lenovo, null);
                holder = new Holder();
                holder.sleetype = (BaseTextView) view.findViewById(R.id.sleetype);
                holder.deepSleepMin = (BaseTextView) view.findViewById(R.id.deepSleepMin);
                holder.deepSleepHour = (BaseTextView) view.findViewById(R.id.deepSleepHour);
                view.setTag(holder);
            }
            // Reading the tag after the null check serves both a freshly created view and a
            // recycled one.
            holder = (Holder) view.getTag();
            SleepListDate deepSleepMinHour = sleeplist.get(position);
            // Any position other than 1 to 3 leaves the label text the view already had.
            if (position == 1) {
                holder.sleetype.setText(mcontext.getString(R.string.sleep_day_deep));
            } else if (position == 2) {
                holder.sleetype.setText(mcontext.getString(R.string.sleep_day_light));
            } else if (position == 3) {
                holder.sleetype.setText(mcontext.getString(R.string.sleep_day_sober));
            }
            // Pads single digits to two places: 7 becomes "07", while 25 stays "25".
            if (deepSleepMinHour.getOnetime() < 10) {
                holder.deepSleepMin.setText("0" + deepSleepMinHour.getOnetime());
            } else {
                holder.deepSleepMin.setText(deepSleepMinHour.getOnetime() + "");
            }
            holder.deepSleepHour.setText(deepSleepMinHour.getTwotime() + "");
            Log.i("SleepNewAdapter", getCount() + "getCount()");
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        int type = sleeplist.get(position).typesleep;
        // Must be 0 or 1, since getViewTypeCount reports two types and ListView requires each type
        // to be below that count.
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

}
