/*
 * Loads the logged-in user's blood pressure readings once, at construction, covering the start of
 * today up to that moment. It feeds them to a list as one header row followed by one row per
 * reading. Every position-based method shifts by one, so row n shows reading n-1. Two view types
 * keep header and reading layouts from being recycled into each other. Each reading row reads the
 * time-format preference when it is bound, so a changed setting shows on the next redraw.
 */
package com.f4c.base.framework.lenoveUI.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.TimeUtil1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List adapter for today's blood pressure readings, loaded here. Position 0 is a header row, the
 * others show a reading's time and systolic/diastolic values.
 */
public class BloodPressureAdapter extends BaseAdapter {

    /**
     * Kept so getView can open the "config" SharedPreferences on every bind.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so the adapter still shows the header row when no user is logged in or the
     * query throws; a successful query replaces the whole list.
     */
    private List<BloodPressure> mList = new ArrayList<>();

    public BloodPressureAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        User user = DBUserApi.getLoginUser(context);
        if (user != null) {
            try {
                Date now = new Date();
                // The window ends at construction time, so readings stored later appear only in a
                // newly built adapter.
                mList = new BloodPressureServer().find(context, user, TimeUtil1.getDateStart(now), now);
            } catch (Exception e) {
                // A failed query leaves mList as it was, normally the empty list, so only the
                // header is shown.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        // One extra row for the header: 3 readings give 4 rows, and no readings still give 1.
        return mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item; any other position maps to mList index position-1.
        return position == 0 ? null : mList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three TextViews of a reading row; it is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    class Holder {
        TextView mTextView_title1;
        TextView mTextView_title2;
        TextView value;

        Holder(View convertView) {
            mTextView_title1 = (TextView) convertView.findViewById(R.id.tv1);
            mTextView_title2 = (TextView) convertView.findViewById(R.id.tv2);
            value = (TextView) convertView.findViewById(R.id.heart_rate);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Together with getViewTypeCount returning 2, this lets the list hand getView only a
        // recycled view of the same type, which the tag cast below depends on.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The header is inflated fresh each time and ignores convertView, so it never carries
            // a Holder tag.
            convertView = inflater.inflate(R.layout.main_item_view_2_null, null);
            if (mList.isEmpty()) {
                // With no readings, the divider line under the header is hidden.
                convertView.findViewById(R.id.null_line).setVisibility(View.GONE);
            }
            return convertView;
        }
        Holder holder;
        // A Holder is built and attached only for a newly inflated row; a recycled reading row
        // already carries one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_item_view_heart, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BloodPressure bp = mList.get(position - 1);
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Activity.MODE_PRIVATE);
        // When true the time uses timeFormat0, otherwise (the default) timeFormat0s.
        boolean timeTw = sharedPreferences.getBoolean("checkbox_inch_time", false);
        holder.mTextView_title1.setText(timeTw ? SystemContant.timeFormat0.format(bp.getTime())
                : SystemContant.timeFormat0s.format(bp.getTime()));
        holder.mTextView_title2.setText(R.string.title_bloodPressure);
        // Shown as systolic/diastolic, e.g. 120 and 80 give "120/80".
        holder.value.setText(bp.getSystolic() + "/" + bp.getDiastolic());
        return convertView;
    }
}
