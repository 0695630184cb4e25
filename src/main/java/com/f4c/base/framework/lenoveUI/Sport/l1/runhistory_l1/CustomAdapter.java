/*
 * Adapts a list of run-history rows to a list layout and also drives the pinned month header of
 * XListView. getView binds each row and shows an inline month header only where the row's month
 * text differs from the row above. As a scroll listener, the adapter passes the first visible
 * position to XListView.controlPinnedHeader. XListView then calls getPinnedHeaderState and
 * configurePinnedHeader, which fill the floating header with that row's month and monthly
 * distance. The list is only read, never modified, and a null list counts as empty.
 */
package com.f4c.base.framework.lenoveUI.Sport.l1.runhistory_l1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener, XListView.PinnedHeaderAdapter {

    private static final String TAG = CustomAdapter.class.getSimpleName();

    /**
     * Rows in display order; the month headers compare only neighbouring rows, so rows of one
     * month must be adjacent.
     */
    private List<HistoryActivity.ItemEntity> mData;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public CustomAdapter(Context pContext, List<HistoryActivity.ItemEntity> pData) {
        this.mContext = pContext;
        this.mData = pData;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Returns the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its ViewHolder0 in the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        ViewHolder0 viewHolder0 = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.history_list_item_layout, null);
            viewHolder0 = new ViewHolder0();
            viewHolder0.title = (LinearLayout) convertView.findViewById(R.id.title);
            viewHolder0.head_time = (TextView) convertView.findViewById(R.id.header_time);
            viewHolder0.head_dis = (TextView) convertView.findViewById(R.id.header_dis);
            viewHolder0.item_time = (TextView) convertView.findViewById(R.id.title1);
            viewHolder0.item_day_dur = (TextView) convertView.findViewById(R.id.title2);
            viewHolder0.item_dis = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder0.item_speed = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder0.item_speed_unit = (TextView) convertView.findViewById(R.id.tv2_unit);
            viewHolder0.item_speed_img = (ImageView) convertView.findViewById(R.id.tvtvtv1);
            viewHolder0.item_kacl = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(viewHolder0);
        } else {
            viewHolder0 = (ViewHolder0) convertView.getTag();
        }
        HistoryActivity.ItemEntity entity = (HistoryActivity.ItemEntity) getItem(position);
        viewHolder0.item_dis.setText(entity.day_dis);

        viewHolder0.item_day_dur.setText(entity.day_dur);
        viewHolder0.item_time.setText(entity.time);
        viewHolder0.item_kacl.setText(entity.kcal);
        // Both branches set the text, the unit and the icon, so a recycled view never keeps values
        // from the row it showed before.
        if (entity.type == 0) {//type0 需要展示pace
            viewHolder0.item_speed.setText(entity.speed);//速度
            viewHolder0.item_speed_unit.setText(mContext.getString(R.string.minperkm));
            viewHolder0.item_speed_img.setBackgroundResource(R.drawable.speed);
        } else {//type1 需要展示心率
            viewHolder0.item_speed.setText(entity.heart_rate);
            viewHolder0.item_speed_unit.setText("bpm");
            viewHolder0.item_speed_img.setBackgroundResource(R.drawable.heart);
        }

        // Visibility is set in both branches for the same reason: a recycled row that once showed
        // a header must hide it again.
        if (needTitle(position)) {
            viewHolder0.head_time.setText(entity.month);
            viewHolder0.head_dis.setText(entity.month_dis);
            viewHolder0.title.setVisibility(View.VISIBLE);
        } else {
            viewHolder0.title.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked, and a position past the end yields null, so callers
        // test for negative positions themselves, as needTitle and getPinnedHeaderState do.
        return (mData != null && position < getCount()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // Only an XListView can pin a header; other list types are ignored.
        if (view instanceof XListView) {
            //锁定头部
            ((XListView) view).controlPinnedHeader(first);
        }
    }

    /**
     * 相应Scroll状态改变事件
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollstate) {
    }

    // 0: no data, 2: next item starts another month, 1: otherwise
    @Override
    public int getPinnedHeaderState(int position) {
        // Example: with rows March, March, April, position 1 gives 2 because row 2 starts April,
        // and position 0 gives 1.
        if (getCount() == 0 || position < 0)
            return 0;
        return isMove(position) ? 2 : 1;
    }

    @Override
    public void configurePinnedHeader(View view, int position, int alpaha) {
        // Fills the header with the month label and monthly total of the row at position; getItem
        // gives null past the end, so position must be a valid row.
        HistoryActivity.ItemEntity entity = (HistoryActivity.ItemEntity) getItem(position);
        String showMonth = entity.month;
        String dis = entity.month_dis;
        final TextView header_time = (TextView) view.findViewById(R.id.header_time);
        final TextView header_dis = (TextView) view.findViewById(R.id.header_dis);
        header_time.setText(showMonth);
        header_dis.setText(dis);
    }

    /**
     * Caches a row's child views after inflation; title, head_time and head_dis belong to the
     * inline month header.
     */
    private class ViewHolder0 {
        LinearLayout title;
        TextView head_time;
        TextView head_dis;
        TextView item_time;
        TextView item_day_dur;
        TextView item_dis;
        TextView item_speed;
        ImageView item_speed_img;
        TextView item_speed_unit;
        TextView item_kacl;
    }

    /**
     * True when the row at pos starts a new month: row 0 always shows a header, and later rows
     * show one when their month string differs from the row above. For example, rows March, March,
     * April get headers at 0 and 2.
     */
    private boolean needTitle(int pos) {
        if (pos == 0) {
            return true;
        }
        if (pos < 0) {
            return false;
        }
        HistoryActivity.ItemEntity sweepRecord = (HistoryActivity.ItemEntity) getItem(pos);
        HistoryActivity.ItemEntity preNum = (HistoryActivity.ItemEntity) getItem(pos - 1);
        if (sweepRecord == null || preNum == null) {
            return false;
        }
        String title = sweepRecord.month;
        String preTitle = preNum.month;
        if (title.equals(preTitle)) {
            return false;
        }
        return true;
    }
    /**
     * True when the row after pos belongs to another month, which getPinnedHeaderState reports as
     * 2; the last row, a missing row or a null month on either side gives false.
     */
    private boolean isMove(int pos) {
        HistoryActivity.ItemEntity sweepRecord = (HistoryActivity.ItemEntity) getItem(pos);
        HistoryActivity.ItemEntity postNum = (HistoryActivity.ItemEntity) getItem(pos+1);
        if (sweepRecord == null || postNum == null) {
            return false;
        }
        String title = sweepRecord.month;
        String postTitle = postNum.month;
        if(title == null || postTitle == null){
            return false;
        } else if(title.equals(postTitle)){
            return false;
        }
        return true;
    }
}
