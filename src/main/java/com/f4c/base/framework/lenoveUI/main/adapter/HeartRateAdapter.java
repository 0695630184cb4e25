/*
 * Feeds a list view with heart-rate readings from a list of MainActivity items. Position 0 is
 * always a spacer row from main_item_view_2_null. Every later position is cast to MainActivity.H
 * and bound through a Holder cached in the row's tag. Each bind reads the "config" shared
 * preferences to pick the start-time format, then labels the reading slow, normal or fast from its
 * numeric value. The list is stored by reference, so the caller owns it, and its contents drive
 * getCount and getView.
 */
package com.f4c.base.framework.lenoveUI.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.main.MainActivity;

import java.util.Calendar;
import java.util.List;

public class HeartRateAdapter  extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
    List<MainActivity.ListItem> mList ;

    /**
     * Keeps the caller's list itself rather than a copy. A null list gives zero rows, but getItem
     * and getView assume it is non-null.
     */
    public HeartRateAdapter(MainActivity context, List<MainActivity.ListItem> mList) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    class Holder{
        TextView mTextView_title1;
        TextView mTextView_title2;
        TextView heart_rate;
        Holder(View convertView){
            mTextView_title1 = (TextView) convertView.findViewById(R.id.tv1);
            mTextView_title2 = (TextView) convertView.findViewById(R.id.tv2);
            heart_rate=(TextView) convertView.findViewById(R.id.heart_rate);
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
            // The spacer row is inflated anew on every call and ignores convertView.
            convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            // When the list holds only the spacer, its divider line is hidden.
            if(mList.size()==1){
                convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
        } else {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_item_view_heart, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MainActivity.H h = (MainActivity.H) mList.get(position);
            SharedPreferences sharedPreferences=context.getSharedPreferences("config", Activity.MODE_PRIVATE);
            // An unset key counts as false here. True selects timeFormat3; otherwise the start
            // time goes through timeFormat3s.
            boolean timeTw=sharedPreferences.getBoolean("checkbox_inch_time", false);
            if(timeTw){
                holder.mTextView_title1.setText( SystemContant.timeFormat3.format(h.startTime));
            }else {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(h.startTime.getTime());
                int aa=mCalendar.get(Calendar.AM_PM);
                if(aa==Calendar.AM){
                    holder.mTextView_title1.setText( SystemContant.timeFormat3s.format(h.startTime));
                }else{
                    holder.mTextView_title1.setText( SystemContant.timeFormat3s.format(h.startTime));
                }
            }
            holder.heart_rate.setText(h.rate);
            // h.rate is text, so a non-numeric value makes parseInt throw NumberFormatException.
            // At the boundaries, 59 is slow, 60 and 100 are normal, and 101 is fast.
            int rate=Integer.parseInt(h.rate);
            if(rate<60){
                holder.mTextView_title2.setText(R.string.heart_slow);
            }else if(rate<=100){
                holder.mTextView_title2.setText(R.string.heart_normal);
            }else{
                holder.mTextView_title2.setText(R.string.heart_fast);
            }
        }
        return convertView;
    }
}
