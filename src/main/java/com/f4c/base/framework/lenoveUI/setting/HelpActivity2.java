/*
 * Help screen that shows string resources as an expandable list of topics and their entries.
 * onCreate turns off the list's default indicator and dividers and attaches MyAdapter. MyAdapter
 * holds parallel arrays of seven group titles and, for each group, its entry strings. Its ids are
 * the array positions. Each group row uses a divider view from its own layout, hidden while the
 * group is expanded.
 */
package com.f4c.base.framework.lenoveUI.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;

/**
 * 帮助文档Activity
 *
 */
public class HelpActivity2 extends BaseActivity {

    private ExpandableListView mView;

    @Override
    public void setView() {
        super.setContentView(R.layout.expand_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mView = (ExpandableListView) findViewById(R.id.ep_list);
        // Without the built-in expand arrow and zero-height dividers, the only separators are the
        // divider views inside the group layout.
        mView.setGroupIndicator(null);
        mView.setDividerHeight(0);

        //设置返回按钮点击监听事件
        findViewById(R.id.ex_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Creating the adapter reads every help string right away, because both arrays are field
        // initializers that call the activity's getString.
        MyAdapter mMyAdapter = new MyAdapter();
        if (mMyAdapter != null)
            mView.setAdapter(mMyAdapter);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses generalsTypes[i] as the title of group i and generals[i] as its entries. The two arrays
     * must have the same number of rows, or a group position has no entry row.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        private String generalsTypes[] = {getString(R.string.lenovo_help_1), getString(R.string.lenovo_help_2), getString(R.string.lenovo_help_3), getString(R.string.lenovo_help_4), getString(R.string.lenovo_help_5), getString(R.string.lenovo_help_6), getString(R.string.lenovo_help_7)};

        /**
         * Row lengths are 5, 5, 2, 4, 1, 4 and 1, one row for each title in generalsTypes order.
         * The first and sixth rows start from their _0 string.
         */
        private String generals[][] = {{getString(R.string.lenovo_help_1_0), getString(R.string.lenovo_help_1_1), getString(R.string.lenovo_help_1_2), getString(R.string.lenovo_help_1_3), getString(R.string.lenovo_help_1_4)}, {getString(R.string.lenovo_help_2_1), getString(R.string.lenovo_help_2_2), getString(R.string.lenovo_help_2_3), getString(R.string.lenovo_help_2_4), getString(R.string.lenovo_help_2_5)}, {getString(R.string.lenovo_help_3_1), getString(R.string.lenovo_help_3_2)}, {getString(R.string.lenovo_help_4_1), getString(R.string.lenovo_help_4_2), getString(R.string.lenovo_help_4_3), getString(R.string.lenovo_help_4_4)},
                {getString(R.string.lenovo_help_5_1)}, {getString(R.string.lenovo_help_6_0), getString(R.string.lenovo_help_6_1), getString(R.string.lenovo_help_6_2), getString(R.string.lenovo_help_6_3)}, {getString(R.string.lenovo_help_7_1)}};

        TextView getGroupTextView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 100);
            TextView textView = new TextView(HelpActivity2.this);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, 0, 0);
            textView.setTextSize(18);
            return textView;
        }

        TextView getChildTextView() {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 100);
            TextView textView = new TextView(HelpActivity2.this);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(5, 0, 0, 0);
            textView.setTextSize(15);
            return textView;
        }

        @Override
        public int getGroupCount() {
            return generalsTypes.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return generals[groupPosition].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return generalsTypes[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return generals[groupPosition][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            LinearLayout group = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.ep_listview_group, null);
            View g = group.findViewById(R.id.ep_list_group_diver);
            if (isExpanded) {
                g.setVisibility(View.INVISIBLE);
            } else {
                g.setVisibility(View.VISIBLE);
            }
            TextView textView = (TextView) group
                    .findViewById(R.id.ep_list_group_text);
            textView.setText(getGroup(groupPosition).toString());
            return group;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            LinearLayout child = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.ep_listview_child, null);
            TextView textView = (TextView) child
                    .findViewById(R.id.ep_list_child_text);
            textView.setText(getChild(groupPosition, childPosition).toString());
            return child;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }
}
