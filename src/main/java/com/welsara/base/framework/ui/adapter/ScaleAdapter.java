/*
 * Shows scale measurement rows, each built from a ScaleListItem with an icon, a name, a value and
 * a state label whose background drawable comes from the item. Unlike the other adapters here, it
 * has no placeholder row. Every position, including 0, uses the same layout and a single view
 * type, so any recycled view already carries a Holder. notifyHeartRateDataSetChanged replaces the
 * list reference and redraws.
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
import com.welsara.base.framework.ui.MainActivity;

import java.util.List;

public class ScaleAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference; a null list gives a count of 0.
     */
    List<MainActivity.ScaleListItem> mList;
    private LayoutInflater inflater;
    private Context context;

    public ScaleAdapter(MainActivity context,List<MainActivity.ScaleListItem> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void notifyHeartRateDataSetChanged(List<MainActivity.ScaleListItem> list){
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

            // Inflates and looks up children only for new views; a recycled view's tag already
            // holds its Holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_item_view_scale, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            MainActivity.ScaleListItem record = mList.get(position);
            // The line is shown only on the first row, and INVISIBLE elsewhere keeps its space.
            // Both branches are needed because a recycled view may carry the other state.
            if (position == 0) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.INVISIBLE);
            }
            // image and stateDrawable hold resource ids, so they go to setImageResource and
            // setBackgroundResource rather than being decoded here.
            holder.ivPic.setImageResource(record.image);
            holder.tvName.setText(record.name);
            holder.tvData.setText(record.data);
            holder.tvState.setText(record.strState);
            holder.tvState.setBackgroundResource(record.stateDrawable);

        return convertView;
    }

    class Holder {
        ImageView ivPic;
        TextView tvName ;
        TextView tvData;
        TextView tvState ;
        View line ;
        Holder(View view) {
            ivPic = (ImageView) view.findViewById(R.id.pic);
            tvName = (TextView) view.findViewById(R.id.name);
            tvData = (TextView) view.findViewById(R.id.data);
            tvState = (TextView) view.findViewById(R.id.state);
            line = (View) view.findViewById(R.id.line);
        }
    }

}
