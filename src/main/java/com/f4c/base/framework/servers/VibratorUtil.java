/*
 * Vibrates the phone once for the given milliseconds, through the vibrator system service; when
 * that service is unavailable it does nothing.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.os.Vibrator;

//手机震动
public class VibratorUtil {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
