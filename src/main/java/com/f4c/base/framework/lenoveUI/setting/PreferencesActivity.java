/*
 * Lets the user choose metric or imperial units for length and weight, using two pairs of
 * checkboxes that behave like radio groups. initData reads the current units through UnitUtil,
 * then checks and disables the active box of each pair. When the user checks the other box, its
 * listener swaps the pair, records "0" for metric or "1" for imperial, writes the code to the
 * database and sets needChange. A length change also sends a band unit command over BLE at once.
 * Leaving through the back key or the ib_back view runs save, which writes both units and, only
 * when needChange is set, uploads settings, resends the band length unit and broadcasts
 * ACTION_UNIT before finishing.
 */
package com.f4c.base.framework.lenoveUI.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class PreferencesActivity extends BaseActivity {
    /**
     * Intent action that save broadcasts after any unit change.
     */
    public static final String ACTION_UNIT = "ACTION_UNIT";
    CheckBox checkbox_Metric_length, checkbox_inch_length;
    private CheckBox checkbox_Metric_weight, checkbox_inch_weight;
    /**
     * Length unit code: "0" means metric and "1" means imperial. initData sets it first, and the
     * length listeners update it.
     */
    String begin_length_unit="0";
    private String begin_weight_unit="0";
    /**
     * Set by any checkbox listener; save uses it to decide whether to push the change beyond the
     * database.
     */
    boolean needChange;
    private boolean timeTw;
    @Override
    public void setView() {
        setContentView(R.layout.activity_preferences);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run first because initData and setListener use the checkbox fields.
        // initData also runs before setListener, so its setChecked calls fire no listener and
        // needChange stays false.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkbox_Metric_length=(CheckBox)findViewById(R.id.checkbox_Metric_length);
        checkbox_inch_length=(CheckBox)findViewById(R.id.checkbox_inch_length);
        checkbox_Metric_weight=(CheckBox)findViewById(R.id.checkbox_Metric_weight);
        checkbox_inch_weight=(CheckBox)findViewById(R.id.checkbox_inch_weight);
    }
    private void initData(){
        UnitUtil.getUnit(this);
        needChange = false;
        if (UnitUtil.unit_length_Metric) {
            // Disabling the checked box stops the user from unchecking it, so one box of each pair
            // always stays checked. The only way to switch is to check the other box.
            checkbox_Metric_length.setEnabled(false);
            checkbox_Metric_length.setChecked(true);
            checkbox_inch_length.setChecked(false);
            begin_length_unit = "0";
        } else {
            checkbox_inch_length.setEnabled(false);
            checkbox_Metric_length.setChecked(false);
            checkbox_inch_length.setChecked(true);
            begin_length_unit = "1";
        }
        if (UnitUtil.unit_weight_Metric) {
            checkbox_Metric_weight.setEnabled(false);
            checkbox_Metric_weight.setChecked(true);
            checkbox_inch_weight.setChecked(false);
            begin_weight_unit = "0";
        } else {
            checkbox_inch_weight.setEnabled(false);
            checkbox_Metric_weight.setChecked(false);
            checkbox_inch_weight.setChecked(true);
            begin_weight_unit = "1";
        }
    }

    public boolean getTimeRule() {
        return timeTw;
    }
    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> save());
        checkbox_Metric_length.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition does anything. The setChecked(false) call on the
                // partner box fires the partner's listener with false, and that call is ignored.
                if (isChecked) {
                    // Sends band unit 1 for metric length, while the inch listener sends 0. This
                    // matches the unit_length_Metric ? 1 : 0 mapping in save.
                    Observable.just(Boolean.TRUE)
                            .concatMap(aBoolean -> BleServer.getBleInstance(PreferencesActivity.this).setBandUnit(1))
                            .subscribe(new SubscriberErrorCatch());
                    checkbox_Metric_length.setEnabled(false);
                    checkbox_inch_length.setEnabled(true);
                    checkbox_inch_length.setChecked(false);
                    begin_length_unit = "0";
                    needChange = true;
                    DBUserApi.setOtherInfo(PreferencesActivity.this, Other.Type.unit_length, begin_length_unit);//保存到数据库
                }
            }
        });
        checkbox_inch_length.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Observable.just(Boolean.TRUE)
                            .concatMap(aBoolean -> BleServer.getBleInstance(PreferencesActivity.this).setBandUnit(0))
                            .subscribe(new SubscriberErrorCatch());
                    checkbox_inch_length.setEnabled(false);
                    checkbox_Metric_length.setEnabled(true);
                    checkbox_Metric_length.setChecked(false);
                    begin_length_unit = "1";
                    needChange = true;
                    DBUserApi.setOtherInfo(PreferencesActivity.this, Other.Type.unit_length,begin_length_unit);
                }
            }
        });
        // Weight changes are stored, but unlike length changes they send no BLE command here.
        checkbox_Metric_weight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_Metric_weight.setEnabled(false);
                    checkbox_inch_weight.setEnabled(true);
                    checkbox_inch_weight.setChecked(false);
                    begin_weight_unit = "0";
                    needChange = true;
                    DBUserApi.setOtherInfo(PreferencesActivity.this, Other.Type.unit_weight,begin_weight_unit);//保存到数据库
                }
            }
        });
        checkbox_inch_weight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox_inch_weight.setEnabled(false);
                    checkbox_Metric_weight.setEnabled(true);
                    checkbox_Metric_weight.setChecked(false);
                    begin_weight_unit = "1";
                    needChange = true;
                    DBUserApi.setOtherInfo(PreferencesActivity.this, Other.Type.unit_weight,begin_weight_unit);//保存到数据库
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Consumes the back key so that save controls when the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            save();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    private void save(){
        // Writes both units unconditionally, so the database holds the current begin_* codes even
        // if no listener fired.
        DBUserApi.setOtherInfo(PreferencesActivity.this, Other.Type.unit_length, begin_length_unit);//保存到数据库
        DBUserApi.setOtherInfo(PreferencesActivity.this, Other.Type.unit_weight,begin_weight_unit);//保存到数据库
        if(needChange){
            // Repeats the UnitUtil.getUnit call that initData makes before it reads the flags, so
            // unit_length_Metric is read below after the new values are written.
            UnitUtil.getUnit(this);
            ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch());
            Observable.just(Boolean.TRUE)
                    .concatMap(aBoolean -> BleServer.getBleInstance(this).setBandUnit(UnitUtil.unit_length_Metric ? 1: 0))
                    .subscribe(new SubscriberErrorCatch());
            Intent intent=new Intent(ACTION_UNIT);
            sendBroadcast(intent);
        }
        // Finishes whether or not anything changed.
        finish();
    }
}
