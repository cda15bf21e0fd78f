/*
 * Shows each string of the array as a TextView row built in code, with the row's position as its
 * id.
 */
package com.welsara.base.framework.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per choice of a list dialog, e.g. camera or album for the head photo.
 */
public class DialogAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mItems;

    public DialogAdapter(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, while getItem and getView index it directly.
        return mItems != null ? mItems.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        // A recycled row keeps its 14 dp padding and 16 sp text size and only gets new text. The
        // sizes are set once, when a row is first created.
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setText(mItems[position]);
        return textView;
    }
}
