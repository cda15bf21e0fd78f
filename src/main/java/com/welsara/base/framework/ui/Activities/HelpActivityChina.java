/*
 * Shows a help screen as an expandable list of topics. Each topic opens to show its answer lines.
 * Topic titles and answers are string resources, held in two parallel arrays inside the adapter.
 * Group index i in one array matches row i in the other. Tapping the first topic does not expand
 * it; it opens a separate OTA help screen instead. The back button closes the activity.
 */
package com.welsara.base.framework.ui.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.framework.R;

/**
 * Activity holding the expandable help list; all list content comes from the inner adapter, which
 * is created once in onCreate.
 */
public class HelpActivityChina extends BaseActivity {

    private ExpandableListView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_activity_china);
        mView = (ExpandableListView) findViewById(R.id.ep_list);
        // The default group arrow is removed because each group row draws its own arrow image and
        // divider view, which getGroupView switches by expanded state.
        mView.setGroupIndicator(null);
        mView.setDividerHeight(0);
        // The back button only finishes this activity; nothing is saved or returned to the caller.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyAdapter mMyAdapter = new MyAdapter();
        if (mMyAdapter != null) {
            mView.setAdapter(mMyAdapter);
        }
        // 点击第一个父项（groupPosition=0）时打开 OTA 帮助页，return true 表示不展开该项。
        mView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                Log.i("getGroupView ", "groupPosition = " + groupPosition
                        + " isExpanded = " + id);
                if (groupPosition == 0) {
                    HelpOtaActivity.toHelpthis(HelpActivityChina.this, 0);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 当调用该方法的时候说明此Activity失去了焦点
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inner (non-static) adapter, so it can call getString and use the activity as a context; it
     * must be created after the activity's resources are available, which is why it is built
     * inside onCreate.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        /**
         * Group titles, 17 entries; the order sets the on-screen order, and entry i must line up
         * with row i of generals.
         */
        private String generalsTypes[] = {
                getString(R.string.lenovo_help_13),
                getString(R.string.lenovo_help_1),
                getString(R.string.lenovo_help_2),
                getString(R.string.lenovo_help_3),
                getString(R.string.lenovo_help_4),
                getString(R.string.lenovo_help_5),
                getString(R.string.lenovo_help_6),
                getString(R.string.lenovo_help_7),
                getString(R.string.lenovo_help_8),
                getString(R.string.lenovo_help_9),
                getString(R.string.lenovo_help_10),
                getString(R.string.lenovo_help_11),
                getString(R.string.lenovo_help_12),
                getString(R.string.lenovo_help_14),
                getString(R.string.lenovo_help_15),
                getString(R.string.lenovo_help_16),
                getString(R.string.lenovo_help_17)
        };

        /**
         * Child lines per group, 17 rows to match generalsTypes; row 0 holds one empty placeholder
         * because group 0 is taken over by the click listener and never expands.
         */
        private String generals[][] = {
                {""},
                {getString(R.string.lenovo_help_1_0),
                        getString(R.string.lenovo_help_1_1),
                        getString(R.string.lenovo_help_1_2),
                        getString(R.string.lenovo_help_1_3),
                        getString(R.string.lenovo_help_1_4),
                        getString(R.string.lenovo_help_1_5),
                        getString(R.string.lenovo_help_1_6)
                },
                {getString(R.string.lenovo_help_2_0),
                        getString(R.string.lenovo_help_2_1),
                        getString(R.string.lenovo_help_2_2),
                        getString(R.string.lenovo_help_2_3),
                        getString(R.string.lenovo_help_2_4),
                        getString(R.string.lenovo_help_2_5),
                        getString(R.string.lenovo_help_2_6),
                        getString(R.string.lenovo_help_2_7),
                },
                {getString(R.string.lenovo_help_3_1),
                        getString(R.string.lenovo_help_3_2),
                        getString(R.string.lenovo_help_3_3)
                },
                {getString(R.string.lenovo_help_4_0)
                },
                {getString(R.string.lenovo_help_5_1),
                        getString(R.string.lenovo_help_5_2),
                        getString(R.string.lenovo_help_5_3),
                        getString(R.string.lenovo_help_5_4),
                },
                {getString(R.string.lenovo_help_6_0),
                        getString(R.string.lenovo_help_6_1),
                        getString(R.string.lenovo_help_6_2),
                },
                {getString(R.string.lenovo_help_7_1),
                        getString(R.string.lenovo_help_7_2)
                },
                {getString(R.string.lenovo_help_8_0),
                        getString(R.string.lenovo_help_8_1),
                        getString(R.string.lenovo_help_8_2),
                        getString(R.string.lenovo_help_8_3),
                        getString(R.string.lenovo_help_8_4)
                },
                {getString(R.string.lenovo_help_9_0)
                },
                {getString(R.string.lenovo_help_10_1),
                        getString(R.string.lenovo_help_10_2)},
                {getString(R.string.lenovo_help_11_1),
                        getString(R.string.lenovo_help_11_2),
                        getString(R.string.lenovo_help_11_3)
                },
                {getString(R.string.lenovo_help_12_0)
                },
                {getString(R.string.lenovo_help_14_1)
                },
                {getString(R.string.lenovo_help_15_1)
                },
                {getString(R.string.lenovo_help_16_1)
                },
                {getString(R.string.lenovo_help_17_1)
                },
        };

        /**
         * Builds a full-width TextView 100 pixels high, vertically centered, with 18sp text and no
         * padding.
         */
        TextView getGroupTextView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 100);
            TextView textView = new TextView(HelpActivityChina.this);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 0, 0);
            textView.setTextSize(18);
            return textView;
        }

        /**
         * Same as the group builder, but the width wraps its content, there is a 5-pixel left
         * padding, and the text is 15sp.
         */
        TextView getChildTextView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100);
            TextView textView = new TextView(HelpActivityChina.this);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(5, 0, 0, 0);
            textView.setTextSize(15);
            return textView;
        }

        @Override
        public int getGroupCount() { // 取得组的个数
            return generalsTypes.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the length of the matching generals row, for example 7 for group
            // 1 and 1 for group 4; a group index past the row count throws
            // ArrayIndexOutOfBoundsException.
            return generals[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) { // 返回组对应的对象
            return generalsTypes[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return generals[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) { // 返回组id
            // The ids are just positions; this is consistent with hasStableIds because both arrays
            // are fixed when the adapter is built.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() { // 组和子选项是否持有稳定的ID,即底层数据的改变不会影响到它们
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) { // 获取显示指定组的视图对象
            // A recycled row is reused when one is given, so every field that differs between
            // groups (divider, arrow and title) must be set below on each call.
            if (convertView == null) {
                convertView = View.inflate(HelpActivityChina.this, R.layout.ep_listview_group, null);
            }
            View diver = convertView.findViewById(R.id.ep_list_group_diver);
            ImageView iv_fxjt = (ImageView) convertView.findViewById(R.id.iv_fxjt);
            // An expanded group hides its bottom divider and shows the close arrow; a collapsed
            // group shows the divider and the open arrow.
            if (isExpanded) {
                diver.setVisibility(View.INVISIBLE);
                iv_fxjt.setBackgroundResource(R.drawable.arrow_close);
            } else {
                diver.setVisibility(View.VISIBLE);
                iv_fxjt.setBackgroundResource(R.drawable.arrow_open);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.ep_list_group_text);
            textView.setText(getGroup(groupPosition).toString());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {// 获取一个视图对象，显示指定组中的指定子元素数据。
            // Inflates a new child row on every call instead of reusing convertView, then fills
            // its single text view from generals.
            LinearLayout child = (LinearLayout) getLayoutInflater().inflate(R.layout.ep_listview_child, null);
            TextView textView = (TextView) child.findViewById(R.id.ep_list_child_text);
            textView.setText(getChild(groupPosition, childPosition).toString());
            return child;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
