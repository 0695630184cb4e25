/*
 * Empty activity: it declares no members and only inherits Activity's default behavior.
 */
package com.f4c.base.framework.lenoveUI.sleep_noheart;

import android.app.Activity;

public class SleepHistoryNoHeartActivity extends Activity {
}
