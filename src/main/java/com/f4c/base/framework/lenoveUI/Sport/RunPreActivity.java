package com.f4c.base.framework.lenoveUI.Sport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.utils.LocaleUtil;

/**
 * 跑步倒计时: counts 3, 2, 1 a second apart, then opens the run screen and closes: on a Baidu map in Chinese, as the
 * run record chooses its map, else the plain run screen (whose map mode is Google's).
 */
public class RunPreActivity extends BaseActivity {

    private static final int COUNT = 3;
    private TextView tv_count;
    /**
     * The count starts at COUNT and is shown by onCreate before the first tick.
     */
    private int count = COUNT;
    private Handler handler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before the check: 3 is shown at the start, 2 after 1 s and 1 after 2
            // s, and at 3 s the run screen opens.
            count--;
            if (count > 0) {
                tv_count.setText(String.valueOf(count));
                handler.postDelayed(this, 1000);
            } else {
                startActivity(new Intent(RunPreActivity.this, LocaleUtil.isChinese(RunPreActivity.this)
                        ? RunInBdMapActivity.class : RunDetailActivity.class));
                // Closed so that back from the run screen does not return to the countdown.
                finish();
            }
        }
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_run_pre);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText(String.valueOf(count));
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending tick, so a countdown left while it runs never opens the run screen
        // later.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
