/*
 * Shows whether a stored record exists for each of two device types, "LEV01" and "FITBANDC", and
 * routes a tap on either status label either to the detail screen or to a QR scan. onCreate reads
 * the first-run flag and then runs initView, initData and initListener in that order, because the
 * status text and the click bindings need the views found first. initData runs again in onResume,
 * so the labels pick up records added while another screen was on top. A successful scan opens the
 * detail screen in calibration mode.
 */
package com.f4c.base.framework.lenoveUI.productL1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.productL1.capture.MipcaActivityCapture;
import com.f4c.base.framework.lenoveUI.productL1.detail.DetailActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

/**
 * 功能：产品页面
 */
public class ProductActivityL1 extends Activity {

    /**
     * Intent extra key for the first-run flag. When the extra is absent it defaults to true, which
     * keeps the skip row and hides the back button.
     */
    public static final String KEY_IS_FIRST="KEY_IS_FIRST";

    Handler handler = new Handler();
    private boolean isfirst;

    private boolean banded;
    private final int SCANNIN_GREQUEST_CODE = 1;
    private TextView mTextView_State,mTextView_State2,mTextView_skip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_l1);
        isfirst=getIntent().getBooleanExtra(KEY_IS_FIRST,true);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        // When this is not the first run, the skip row is hidden and the back button is shown
        // instead. The back button just finishes this screen.
        if(!isfirst){
            findViewById(R.id.rl_skip).setVisibility(View.GONE);
            findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            RxView.clicks(findViewById(R.id.ib_back)).subscribe((o)->finish());
        }
        mTextView_State = (TextView) findViewById(R.id.tv_state);
        mTextView_State2 = (TextView) findViewById(R.id.tv_state_band);
        mTextView_skip = (TextView) findViewById(R.id.tv_goto_main);
    }

    private void initData() {
        banded = false;
        // A non-null result means a record of this type is stored, so the label shows the bound
        // text. Otherwise it shows the unbound text.
        BtDev dev= DBDeviceApi.getDeviceByType(this, "LEV01");
        if(dev!=null){
            mTextView_State.setText(getString(R.string.product_band));
        }else{
            mTextView_State.setText(getString(R.string.product_unband));
        }

        if(DBDeviceApi.getDeviceByType(this, "FITBANDC")!=null){
            mTextView_State2.setText(getString(R.string.product_band));
        }else{
            mTextView_State2.setText(getString(R.string.product_unband));
        }
    }


    private void initListener() {
        RxView.clicks(mTextView_State).subscribe((o)->gotoDetail("LEV01"));
        RxView.clicks(mTextView_State2).subscribe((o)->gotoDetail("FITBANDC"));
        // The skip listener is bound only on first run, since the row is hidden otherwise. The
        // handler opens MainActivity and finishes this screen, so pressing back there does not
        // return here.
        if(isfirst)
        RxView.clicks(findViewById(R.id.rl_skip)).subscribe((o)-> {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        });
    }





    /**
     * If a record of this type exists, DetailActivity opens without the calibration extra, so it
     * starts on DetailFragment1. If not, the scanner opens with the type under "productname" and
     * request code 1, and its result arrives in onActivityResult.
     */
    private void gotoDetail(String productor){
        BtDev dev= DBDeviceApi.getDeviceByType(this, productor);
        if(dev!=null){
            Intent intent=new Intent(this, DetailActivity.class);
            startActivity(intent);
        }else{
            //创建二维码扫描
            Intent intent=new Intent();
            intent.setClass(ProductActivityL1.this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("productname",productor);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
        }

    }

    /**
     * Sets TAG_CALIBRATION to true, so DetailActivity starts on CalibrationFragment1 instead of
     * DetailFragment1.
     */
    private void gotoClibration(){
        Intent intent=new Intent(this, DetailActivity.class);
        intent.putExtra(DetailActivity.TAG_CALIBRATION,true);
        startActivity(intent);
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("get mac address ... :"+data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Only RESULT_OK is handled. The scanned text is read from the "result" extra,
                // logged and shown as a toast, and then the calibration flow opens.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    LogUtil.i("get mac address ... :" + scanResult);
                    ToastUtil.shortShow(this, scanResult);
                    gotoClibration();
                }
                break;
        }
    }

}
