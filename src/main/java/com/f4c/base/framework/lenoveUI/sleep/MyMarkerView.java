/*
 * Shows a popup over a heart-rate chart with the time and bpm of the touched point. refreshContent
 * reads the HeartRate attached to the entry, fills the two labels, picks a left- or right-pointing
 * background by which half of pointCount the x-index falls in, and stores that index. getXOffset
 * reads the stored index to put the marker right or left of the point. getYOffset centres it
 * vertically.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import android.content.Context;
import android.widget.LinearLayout;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import dolphin.tools.util.LogUtil;

public class MyMarkerView extends MarkerView {
	private BaseTextView tv_time;
	private BaseTextView tv_heartRate;
	private LinearLayout ll_bg;
	/**
	 * X-index of the last entry that carried data; written by refreshContent and read by
	 * getXOffset.
	 */
	private int currentBar = 0;
	private int pointCount = 0;
	private Context context;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
	}

	/**
	 * Only this constructor binds the labels and background and sets pointCount, which the
	 * half-split below divides.
	 */
	public MyMarkerView(Context context, int layoutResource, int pointCount) {
		super(context, layoutResource);
		this.context = context;
		this.pointCount = pointCount;
		tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
		tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		HeartRate hr = (HeartRate) e.getData();

		if (hr != null) {
			currentBar = e.getXIndex();
			// Example: pointCount 24 splits at 12, so index 5 gets the left background and index
			// 20 the right one.
			if (currentBar <= pointCount / 2) {
				ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
			} else {
				ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);
			}
			LogUtil.i("点击的item为" + e.getXIndex() + ",pointCount:" + pointCount);

			tv_time.setText(SystemContant.timeFormat0.format(hr.getTime()));
			// Example: a value of 72 shows as "72bpm".
			tv_heartRate.setText(hr.getValue() + "bpm");

		}

	}

	@Override
	public int getXOffset(float xpos) {

		// left half: marker to the right of the point, right half: to the left
		if (currentBar < pointCount / 2) {
			return 0;
		} else {
			// Moving the marker left by its full width makes it end at the point.
			return -(getWidth()); // set this to - value to the left
		}

	}

	@Override
	public int getYOffset(float ypos) {
		// Shifting up by half its height centres the marker on the point.
		return -(getHeight() / 2);

	}

}
