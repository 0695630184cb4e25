/*
 * Screen that runs a wristband correction over BLE. A tap on the start button opens a modal dialog
 * with an animation, asks BleServer for a correction with 10000 as its argument, and switches the
 * dialog to a success or error state from the Boolean result. showDialog fills the dialog view
 * fields that correctionSuccess and correctionError later read, so it must run first. The doOnNext
 * before concatMap guarantees that order for each tap.
 */
package com.f4c.base.framework.lenoveUI.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.DensityUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class CorrectionActivity extends BaseActivity {

    private Button startCorrectionBTN;
    private ImageView animationIV;
    private RelativeLayout contentRL;
    private TextView titleTV;
    private TextView contentTV;
    private TextView doneTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_wristband_correction);
    }


    /**
     * 初始化view控件
     */
    private void initView() {
        startCorrectionBTN = (Button) findViewById(R.id.start_correction);
    }

    /**
     * 给各个控件设置监听
     */
    private void setListener() {
        // throttleFirst keeps the first tap and drops any further taps for 2000 ms, so one tap
        // cannot start several corrections.
        RxView.clicks(startCorrectionBTN)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .doOnNext(v -> showDialog())
                .concatMap(v -> BleServer.getBleInstance(this).getCorrection(10000)
                        .onErrorReturn(t -> false))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        boolean temp = true;
                        if (aBoolean) {
                            temp = true;
                        } else {
                            correctionError();
                            temp = false;
                        }
                        return temp;
                    }
                })
                .doOnError(t -> {
                    correctionError();
                })
                .doOnNext(success -> {
                    correctionSuccess();
                }).subscribe();
        // The back button is throttled the same way, so quick repeat taps call finish only once.
        RxView.clicks(findViewById(R.id.btn_back))
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .doOnNext(v -> finish())
                .subscribe();
    }


    /**
     * A new dialog is created on every call, so isShowing is always false here and the block
     * always runs. The view fields are replaced with this dialog's views each time.
     */
    private void showDialog() {
        Dialog alert = new AlertDialog.Builder(this).create();
        // A touch outside the dialog does not close it; the done text, once enabled, dismisses it.
        alert.setCanceledOnTouchOutside(false);
        if (!alert.isShowing()) {
            alert.show();
            View view = LayoutInflater.from(this).inflate(R.layout.correction_dialog, null);
            alert.getWindow().setContentView(view);
            // Fixes the dialog at 320 by 240 dp, converted to pixels for this screen.
            alert.getWindow().setLayout(DensityUtil.dip2px(this, 320), DensityUtil.dip2px(this, 240));
            animationIV = (ImageView) view.findViewById(R.id.correction_dialog_image);
            contentRL = (RelativeLayout) view.findViewById(R.id.correction_dialog_content_rl);
            titleTV = (TextView) view.findViewById(R.id.correction_dialog_title);
            contentTV = (TextView) view.findViewById(R.id.correction_dialog_content);
            doneTV = (TextView) view.findViewById(R.id.correction_dialog_done);
            animationIV.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
            // The linear interpolator gives the waiting animation a constant speed instead of
            // easing in and out.
            animation.setInterpolator(new LinearInterpolator());
            animationIV.startAnimation(animation);
            // Done stays disabled until success or error enables it, so the dialog cannot be
            // closed while the correction is running.
            doneTV.setEnabled(false);
            doneTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
        }
    }

    /**
     * Stops and hides the animation, shows the result area with the success strings, and enables
     * done.
     */
    private void correctionSuccess() {
        animationIV.clearAnimation();
        animationIV.setVisibility(View.GONE);
        contentRL.setVisibility(View.VISIBLE);
        titleTV.setText(getString(R.string.correction_dialog_title_success));
        contentTV.setText(getString(R.string.correction_dialog_content_success));
        doneTV.setText(getString(R.string.correction_dialog_done));
        doneTV.setTextColor(getResources().getColor(R.color.white_30));
        doneTV.setEnabled(true);
    }

    /**
     * Same steps as correctionSuccess, but with the error strings. The filter calls it for a false
     * result, and doOnError calls it for an error reaching that point.
     */
    private void correctionError() {
        animationIV.clearAnimation();
        contentRL.setVisibility(View.VISIBLE);
        animationIV.setVisibility(View.GONE);
        titleTV.setText(getString(R.string.correction_dialog_title_error));
        contentTV.setText(getString(R.string.correction_dialog_content_error));
        doneTV.setText(getString(R.string.correction_dialog_done));
        doneTV.setTextColor(getResources().getColor(R.color.white_30));
        doneTV.setEnabled(true);
    }

}
