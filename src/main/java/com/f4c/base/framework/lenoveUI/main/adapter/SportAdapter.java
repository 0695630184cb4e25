/*
 * Feeds the main list view with activity entries, choosing each row's layout from the item's type
 * and, for type 2, from its mode. Position 0 is a spacer row, and types 0, 1, 5 and 6 inflate
 * static or tip layouts. Type 2 binds a MainActivity.S through a Holder cached in the view tag, in
 * three forms: a step summary with distance and calories computed from the logged-in user's height
 * and weight, a heart-rate summary, or a sport-mode summary with distance and speed. Time text
 * uses the shared timeFormat0 or timeFormat0s formatters and the "config" preference key
 * checkbox_inch_time.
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
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SportAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
    List<MainActivity.ListItem> mList ;

    /**
     * Accepts any Context, unlike the other two adapters, and keeps the caller's list by
     * reference.
     */
    public SportAdapter(Context context, List<MainActivity.ListItem> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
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
        TextView mTextView_tv1;
        TextView mTextView_tv2;
        TextView mTextView_tv3;
        TextView tv_km;
        Holder(View convertView){
            mTextView_title1 = (TextView) convertView.findViewById(R.id.title1);
            mTextView_title2 = (TextView) convertView.findViewById(R.id.title2);
            mTextView_tv1 = (TextView) convertView.findViewById(R.id.tv1);
            mTextView_tv2 = (TextView) convertView.findViewById(R.id.tv2);
            mTextView_tv3 = (TextView) convertView.findViewById(R.id.tv3);
            tv_km=(TextView) convertView.findViewById(R.id.tv_km);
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
        return mList.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is always the spacer, whatever its item's type says.
        if(position==0){
            convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            if(mList.size()==1){
                View nullView = convertView.findViewById(R.id.null_line);
                nullView.setVisibility(View.GONE);
            }
        }else {
            MainActivity.ListItem mListItem = mList.get(position);
            int type = mListItem.type;
            int mode = mListItem.mode;
            SystemContant contant=new SystemContant();
            SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
            // Sets the default time zone on the static timeFormat0 before any formatting, which
            // changes it for every other user of that formatter as well.
            timeFormat0.setTimeZone(TimeZone.getDefault());

            // Types 0, 1, 5 and 6 inflate a fresh layout on each call and never read convertView.
            if(type==0){
                convertView = inflater.inflate(R.layout.main_item_view_1, null);
                // Only mode 1 fills the welcome layout: it sets the welcome icon and the welcome
                // tip text and hides the second tip. Other modes keep the layout as inflated.
                if(mList.get(position).mode==1){
                    Holder1 holder1 = new Holder1(convertView);
                    holder1.mImageView_icon.setImageResource(R.drawable.welcome);
                    holder1.mTextView_tips1.setText(context.getString(R.string.main_welcome_tips));
                    holder1.mTextView_tips2.setVisibility(View.GONE);
                }
            }else if(type==1){
                convertView = inflater.inflate(R.layout.main_item_view_3, null);
            }else if(type==5){
                convertView = inflater.inflate(R.layout.item_band_tip_1, null);
            }else if(type==6){
                convertView = inflater.inflate(R.layout.item_band_tip, null);
            }else if(type==2){
                // Mode 0 is the step summary: a time range, the duration, the step count, and a
                // distance and calorie figure derived from the step count.
                if(mode==0){
                    Holder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.main_item_view_2_no_heart, null);
                        holder = new Holder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    MainActivity.S s = (MainActivity.S) mListItem;

                    // The static metric flag picks the distance label: the dis string when metric,
                    // otherwise mi.
                    if(UnitUtil.unit_length_Metric){
                        holder.tv_km.setText(context.getString(R.string.dis));
                    }else {
                        holder.tv_km.setText(R.string.mi);
                    }
                    SharedPreferences sharedPreferences=context.getSharedPreferences("config", Activity.MODE_PRIVATE);
                    // An unset key counts as true here, so the timeFormat0 range is the default;
                    // when the key is false, the range uses timeFormat0s.
                    boolean timeTw=sharedPreferences.getBoolean("checkbox_inch_time", true);
                    if(timeTw){
                        holder.mTextView_title1.setText(timeFormat0.format(s.startTime) + "-" + timeFormat0.format(s.endTime));
                    }else{
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.setTimeInMillis(s.startTime.getTime());
                        int aa=mCalendar.get(Calendar.AM_PM);
                        if(aa==Calendar.AM){
                            holder.mTextView_title1.setText(SystemContant.timeFormat0s.format(s.startTime) + "-" + SystemContant.timeFormat0s.format(s.endTime));
                        }else{
                            holder.mTextView_title1.setText(SystemContant.timeFormat0s.format(s.startTime) + "-" + SystemContant.timeFormat0s.format(s.endTime));
                        }
                    }

                    // s.step is text and must parse as an int. Distance comes from the step count
                    // and the user's height. Calories come from the user's weight, taken as an
                    // int, and that same distance, so the calorie figure always matches the
                    // distance shown in tv2.
                    int step=Integer.parseInt(s.step);
                    float dis=DBSportApi.getDistanceByStep(step, DBUserApi.getLoginUser(context).getHeight());
                    holder.mTextView_title2.setText(s.duration);
                    holder.mTextView_tv1.setText(s.step);
                    holder.mTextView_tv2.setText(StringFormatUtil.formatDistanceToString(context, dis));
                    holder.mTextView_tv3.setText(StringFormatUtil.formatCalorieToString(context, DBSportApi.getCalorie(DBUserApi.getLoginUser(context).getWeight().intValue(), dis)));
                }else if(mode==1){
                    Holder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.main_item_view_2_heart, null);
                        holder = new Holder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    MainActivity.S s = (MainActivity.S) mListItem;
                    // Mode 1 shows only the start time and copies duration, steps, heart rate and
                    // heat straight from the item's strings, with no parsing.
                    holder.mTextView_title1.setText(timeFormat0.format(s.startTime));
                    holder.mTextView_title2.setText(s.duration);
                    holder.mTextView_tv1.setText(s.step);
                    holder.mTextView_tv2.setText(s.heartrate);
                    holder.mTextView_tv3.setText(s.heat);
                }else if(mode==2){
                    Holder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.main_item_view_2_sport_mode, null);
                        holder = new Holder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    MainActivity.S s = (MainActivity.S)mList.get(position);
                    holder.mTextView_title1.setText(timeFormat0.format(s.startTime));
                    holder.mTextView_title2.setText(s.duration);
                    // Mode 2 shows the stored distance, speed and heat strings as they are, with
                    // no unit label or conversion in this adapter.
                    holder.mTextView_tv1.setText(s.dis);
                    holder.mTextView_tv2.setText(s.speed);
                    holder.mTextView_tv3.setText(s.heat);
                }
            }
        }
        // A type not handled above, or type 2 with a mode outside 0 to 2, returns convertView
        // unchanged.
        return convertView;
    }
}
