/*
 * Shows a screen whose download row opens a dialog for choosing either all data or a custom month
 * range; each bound of the range is picked in a second dialog with year and month wheels. The
 * range dialog stores its views in the activity fields, so onCheckedChanged and the wheel dialog
 * act on the most recently opened dialog. Months appear on the buttons as "yyyy / m" and are
 * turned into "yyyymm" digits by getDigetFromString before they are compared, mapped to wheel
 * positions or widened to whole days. A valid confirm passes the bounds to goDownLoadData,
 * dismisses the dialog and finishes the activity half a second later.
 */
package com.f4c.base.framework.lenoveUI.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.wheel.widget.WheelView;
import com.f4c.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.NetworkUtil;
import dolphin.tools.util.ToastUtil;

import java.util.Calendar;
import java.util.regex.Pattern;

public class DownLoadActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds the activity itself, set in initView; the inner listener uses it as the Context for
	 * the network check, the toast and the wheel dialog.
	 */
	private Context act;
	/**
	 * Set when the start month is later than the end month on confirm, and reset at the end of
	 * every confirm click so one bad range does not block the next attempt.
	 */
	boolean timeErrow = false;  
	/**
	 * Set by the range dialog just before showTimeDialog, which reads it to decide whether to
	 * retitle the wheel dialog for the end bound.
	 */
	boolean isEndTime = false;
	
	/**
	 * These stay null until showDownloadDialog inflates its layout; onCheckedChanged dereferences
	 * them, but it is registered only on that dialog's radio buttons.
	 */
	Button tv_start_time = null;
	Button tv_end_time = null;
	RadioButton radio_bt_all = null;
	RadioButton radio_bt_custom = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

		
		initView();
        setListener();
        
    }

    private void initView() {
    	act = this;

    }
	
	private void setListener(){
        // Each click builds and shows a new range dialog.
        RxView.clicks(findViewById(R.id.rl_download)).subscribe(aVoid -> showDownloadDialog());
	}
    /**
     * 同步数据
     */
    private void showDownloadDialog() {
        try {
            // A freshly created dialog is never showing yet, so this branch runs on every call.
            final AlertDialog ad = new AlertDialog.Builder(this).create();
            if (!ad.isShowing()) {
                ad.show();
                LayoutInflater inflater = LayoutInflater.from(this);
                View layout = inflater.inflate(R.layout.dialog_load_data, null);
                // AlertDialog installs its own layout when it is first shown, so the custom layout
                // is set on the window only after show().
                ad.getWindow().setContentView(layout);
                Button btn_update = (Button) layout.findViewById(R.id.btn1);
                Button btn_wait = (Button) layout.findViewById(R.id.btn2);
                tv_start_time = (Button)layout.findViewById(R.id.tv_start_time);
                tv_end_time = (Button)layout.findViewById(R.id.tv_end_time);
                radio_bt_all = (RadioButton)layout.findViewById(R.id.radio_bt_all);
                radio_bt_custom = (RadioButton)layout.findViewById(R.id.radio_bt_custom);
                radio_bt_all.setOnCheckedChangeListener(this);
                radio_bt_custom.setOnCheckedChangeListener(this);
        		Calendar calendar=Calendar.getInstance();
        		int currentYear=calendar.get(Calendar.YEAR);
        		// Calendar.MONTH is zero-based, so it gets +1 for display; March reads as 2 and is
        		// shown as "2015 / 3".
        		int currentMonth=calendar.get(Calendar.MONTH);

                
                // Both bounds start at the current month, so an untouched custom range covers
                // exactly that month.
                tv_end_time.setText(""+currentYear + " / " + (currentMonth + 1));
    	        tv_start_time.setText(""+currentYear + " / " + (currentMonth + 1));

    	        
    	        View.OnClickListener clicklistener = new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.tv_start_time:
							isEndTime = false;
     						showTimeDialog(act,tv_start_time);

							break;
						case R.id.tv_end_time:
							isEndTime = true;
							showTimeDialog(act,tv_end_time);
							break;
						case R.id.btn2:
		                    ad.dismiss();

							break;
						case R.id.btn1:
				        	// When offline, a toast is shown and the switch is left, so the dialog
				        	// stays open and the range is not checked.
				        	if(!NetworkUtil.isConnected(act)){
								ToastUtil.shortShow(getApplicationContext(),
										getString(R.string.tips_5));
								break;
				        	}
				        	// "All" passes null for both bounds.
				        	if(radio_bt_all.isChecked()){
				        		goDownLoadData(null,null);
				        	}else{
				        		String startTime =tv_start_time.getText().toString().trim();
				        		String endTime = tv_end_time.getText().toString().trim();
				        		// Months are compared as yyyymm integers: "2015 / 3" gives
				        		// "201503", then 201503, so the year decides before the month.
				        		int startDate = Integer.parseInt(getDigetFromString(startTime));
				        		int endDate = Integer.parseInt(getDigetFromString(endTime));
				        		// A reversed range downloads nothing and keeps the dialog open;
				        		// the error toast follows below.
				        		if(startDate > endDate){
				        			timeErrow = true;
				        		}else {
				        			startTime = getDigetFromString(startTime)+"01";
				        			// For example, "201503" plus its month length of 31 gives "20150331".
				        			// The start always gets day "01".
				        			Calendar endCal = Calendar.getInstance();
				        			// clear() removes the current time fields, so getActualMaximum
				        			// depends only on the year and month set next. For example,
				        			// 201602 gives year 2016 and zero-based month 1, whose maximum
				        			// is 29.
				        			endCal.clear();
				        			endCal.set(endDate / 100, endDate % 100 - 1, 1);
				        			endTime = getDigetFromString(endTime)+endCal.getActualMaximum(Calendar.DAY_OF_MONTH);
				                    goDownLoadData(startTime,endTime);
								}
				        	}
				        	// Reached by both the "all" and the custom paths.
				        	if(timeErrow){
				        		ToastUtil.shortShow(act, getString(R.string.menu_date_wrong));
				        	}else {
								ad.dismiss();

								// The Handler is created on the UI thread, so finish() runs there
								// 500 ms after the dialog is dismissed.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
							}
				        	timeErrow = false;

							break;
				    	}
					}
    	        	
    	        };
    	        	
    	        btn_update.setOnClickListener(clicklistener);
    	        btn_wait.setOnClickListener(clicklistener);
    	        tv_start_time.setOnClickListener(clicklistener);
    	        tv_end_time.setOnClickListener(clicklistener);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Opens a dialog with a year wheel covering the current year and the two before it, plus a
     * month wheel. Both are preset from textView's "yyyy / m" text, and the chosen value is
     * written back on confirm; cancel leaves the text unchanged.
     */
    private void showTimeDialog(Context context,final TextView textView) {
        try {
            final AlertDialog ad = new AlertDialog.Builder(context).create();
            if (!ad.isShowing()) {
                ad.show();
                LayoutInflater inflater = LayoutInflater.from(context);
                View layout = inflater.inflate(R.layout.dialog_alarm_set, null);
                ad.getWindow().setContentView(layout);
                if(isEndTime){
                	 TextView title_long_sit = (TextView)layout.findViewById(R.id.title_alarm);
                	 title_long_sit.setText(R.string.RemaindEndTimeLablel);
                }
        		Calendar calendar=Calendar.getInstance();
        		int currentYear=calendar.get(Calendar.YEAR);

        		calendar.get(Calendar.MONTH);
        		
        		WheelView year = (WheelView)layout.findViewById(R.id.hour);
        		WheelView month = (WheelView)layout.findViewById(R.id.mins);
        		
        		// The year items are currentYear-2 to currentYear, so the index is 2 -
        		// (currentYear - year); with a current year of 2016, text showing 2015 selects
        		// index 1.
        		NumericWheelAdapter year_adapter = new NumericWheelAdapter(context, currentYear-2, currentYear, null, "") ;
        		year.setViewAdapter(year_adapter);
        		NumericWheelAdapter month_adapter = new NumericWheelAdapter(context, 1, 12, "%02d", "");
        		month.setViewAdapter(month_adapter);

        		
        		// The digits give the year from the first four characters and a two-digit month
        		// from the next two.
        		String time = getDigetFromString(textView.getText().toString());
        		LogUtil.i("time=="+time);
        		int textViewYear = Integer.parseInt(time.substring(0,4));
        		int textViewMonth = Integer.parseInt(time.substring(4,6));
        		year.setCurrentItem(2- (currentYear-textViewYear) );
        		LogUtil.i("textViewYear=="+textViewYear);
        		LogUtil.i("currentYear=="+currentYear);
        		LogUtil.i("year.setCurrentItem=="+ (2- (currentYear-textViewYear)) );

        		// The month items run from 1 to 12, so the index is the month minus 1.
        		month.setCurrentItem(textViewMonth-1);
        		LogUtil.i("month.setCurrentItem=="+(textViewMonth-1));

                Button dialog_sure = (Button)layout.findViewById(R.id.dialog_sure);
                Button dialog_cancle = (Button)layout.findViewById(R.id.dialog_cancle);
                
                View.OnClickListener clicklistener = new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.dialog_cancle:
		            		ad.dismiss();
		            		break;
		            	case R.id.dialog_sure:
		            		ad.dismiss();
		                	// This reverses the preset mapping: index 1 in 2016 gives 2015.
		                	int choiceYear = currentYear - (2 - year.getCurrentItem());
		                	int choiceMonth = month.getCurrentItem() + 1;
		            		// Writes the same "yyyy / m" form with a trailing space;
		            		// getDigetFromString and the trim on confirm both ignore the spaces.
		            		textView.setText(choiceYear+" / "+choiceMonth + " ");
		            		break;
						}
					}
    	        	
    	        };
    	        	
    	        dialog_sure.setOnClickListener(clicklistener);
    	        dialog_cancle.setOnClickListener(clicklistener);
            }
        } catch (Exception e) {
        }
    }
    
	private void goDownLoadData(String StartDate,String endDate){
	}
	
	/**
	 * Strips every non-digit, takes the first four digits as the year and the rest as the month,
	 * padding a one-digit month: "2015 / 3 " becomes "20153", then "201503". Fewer than four
	 * digits makes substring throw StringIndexOutOfBoundsException.
	 */
	private String getDigetFromString(String string){
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        String string2 = p.matcher(string).replaceAll("").trim();
        String year = string2.substring(0, 4);
        String month = string2.substring(4,string2.length());
        if(month.length() == 1){
        	month = "0"+month;
        }
        return year+month;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button is handled; choosing "all" disables both month buttons so
		// the custom bounds cannot be edited.
		if(isChecked){
			switch(buttonView.getId()){
			case R.id.radio_bt_all:
				tv_start_time.setEnabled(false);
				tv_end_time.setEnabled(false);
				break;
			case R.id.radio_bt_custom:
				tv_start_time.setEnabled(true);
				tv_end_time.setEnabled(true);
				break;
			}
		
		}
	}
    
}
