package com.f4c.base.framework.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.f4c.base.framework.R;

/**
 * Runtime permission request and the dialog shown when it was denied.
 */
public class PermissionUtils {

    /**
     * Asks for the permission; the answer comes to the activity's onRequestPermissionsResult.
     * finishActivity is kept for the denied dialog that the activity shows afterwards.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId, String permission,
                                         boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    /**
     * The arrays run in parallel and the first entry naming the permission decides. A permission
     * absent from the list, or empty arrays from an interrupted request, gives false.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Says that the permission is missing; closes the activity on dismissal when asked to.
     */
    public static class PermissionDeniedDialog extends DialogFragment {
        /**
         * The flag travels in the arguments so it survives the fragment being recreated, for
         * example on rotation. Create the dialog with newInstance, not the constructor.
         */
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";
        private boolean mFinishActivity = false;

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read here rather than in newInstance, because a recreated fragment only gets its
            // arguments back.
            mFinishActivity = getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_tip)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The fragment can already be detached from its activity when the dialog is dismissed.
            if (mFinishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
