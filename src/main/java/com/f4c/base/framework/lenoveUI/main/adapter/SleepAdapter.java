/*
 * Feeds a list view with sleep periods. Position 0 is a spacer row from main_item_view_2_null, and
 * each later position is cast to MainActivity.P and shown as a start~end time range plus its
 * duration. Row views past the spacer are reused through a Holder stored as the view's tag.
 */
package com.f4c.base.framework.lenoveUI.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.List;

public class SleepAdapter  extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
    List<MainActivity.ListItem> mList ;

    /**
     * Stores the caller's list by reference. getCount tolerates a null list, but the other methods
     * do not.
     */
    public SleepAdapter(MainActivity context, List<MainActivity.ListItem> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(this.context);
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

    class Holder{
        TextView mTextView_title1;
        TextView mTextView_title2;
        Holder(View convertView){
            mTextView_title1 = (TextView) convertView.findViewById(R.id.tv1);
            mTextView_title2 = (TextView) convertView.findViewById(R.id.tv2);
        }
    }

    class Holder1{
        TextView mTextView_tips1;
        TextView mTextView_tips2;
        ImageView mImageView_icon;
        Holder1(View convertView){
            mTextView_tips1= (TextView) convertView.findViewById(R.id.tv);
            mTextView_tips2= (TextView) convertView.findViewById(R.id.tv1 );
            mImageView_icon= (ImageView) convertView.findViewById(R.id.iv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 0;
        }
        if(position!=0){
            return 1;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            // The divider in the spacer is hidden when the list holds nothing but the spacer.
            if(mList.size()==1){
                convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
        } else {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_item_view_sleep, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SystemContant contant=new SystemContant();
            // timeFormat0 is a static formatter that SportAdapter also uses. Its current settings,
            // such as the time zone SportAdapter sets on it, apply here too.
            SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;

            MainActivity.P p = (MainActivity.P) mList.get(position);
            // Both ends of the period use the same formatter and are joined by a tilde, so the row
            // reads start~end.
            holder.mTextView_title1.setText(timeFormat0.format(p.startTime)+"~"+timeFormat0.format(p.endTime));
            holder.mTextView_title2.setText(p.duration);
        }
        return convertView;
    }
}
