/*
 * Loads the logged-in user, fills the form from it, records the text the height and weight fields
 * showed, and then waits for the finish button. A click must pass checkInputValue, so only a
 * complete form reaches save. save copies the fields back into the user and converts height and
 * weight to metric only when the user changed them. It then commits the profile and the step goal
 * to the server in sequence. On success it broadcasts ACTION_AIM and calls onSaved, which is
 * protected and can be overridden.
 */
package com.f4c.base.framework.lenoveUI.userinfo;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelUserManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Locale;

/**
 * 完善资料: nickname, sex, birthday (yyyy-MM-dd), height, weight (in the user's units) and daily
 * step goal; saved to the server and the database, then the main screen opens.
 */
public class RegistInfoActivity extends BaseActivity {

    /**
     * The logged-in user, loaded once in onCreate. It may be null, which showUser and
     * checkInputValue both handle. save edits this same object in place.
     */
    protected User user;
    private EditText edt_nickname, edt_height, edt_weight, edt_aim;
    private RadioButton rb_male, rb_female;
    private TextView tv_birthday;
    // The height and weight as shown (rounded, in the user's units): a field left unchanged keeps the stored metric value.
    private String shownHeight, shownWeight;

    @Override
    public void setView() {
        setContentView(R.layout.activity_regist_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = DBUserApi.getLoginUser(this);
        // Called before the unit labels, showUser and save read UnitUtil's unit_length_Metric and
        // unit_weight_Metric flags.
        UnitUtil.getUnit(this);
        edt_nickname = (EditText) findViewById(R.id.edt_nickname);
        edt_height = (EditText) findViewById(R.id.edt_height);
        edt_weight = (EditText) findViewById(R.id.edt_weight);
        edt_aim = (EditText) findViewById(R.id.edt_aim);
        rb_male = (RadioButton) findViewById(R.id.rb_male);
        rb_female = (RadioButton) findViewById(R.id.rb_female);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ((TextView) findViewById(R.id.tv_height_unit)).setText(UnitUtil.unit_length_Metric ? "cm" : "in");
        ((TextView) findViewById(R.id.tv_weight_unit)).setText(UnitUtil.unit_weight_Metric ? "kg" : "lb");
        showUser();
        // Captured right after showUser and before any typing, so save can tell an edited field
        // from an untouched one. A blank field captures "".
        shownHeight = edt_height.getText().toString();
        shownWeight = edt_weight.getText().toString();
        RxView.clicks(tv_birthday).subscribe(v -> chooseBirthday());
        // The filter drops clicks on an incomplete form, so save only runs when every numeric
        // field parses as a positive int.
        RxView.clicks(findViewById(R.id.btn_finish))
                .filter(v -> checkInputValue())
                .subscribe(v -> save());
    }

    private void showUser() {
        // With no user the form stays blank, and checkInputValue closes the screen on the first
        // finish click.
        if (user == null) {
            return;
        }
        edt_nickname.setText(user.getNickname());
        // Any sex other than female, null included, is shown as male.
        if (user.getSex() == User.Sex.female) {
            rb_female.setChecked(true);
        } else {
            rb_male.setChecked(true);
        }
        tv_birthday.setText(user.getBirthday());
        if (user.getHeight() != null) {
            edt_height.setText(String.valueOf(UnitUtil.getMeter(user.getHeight())));
        }
        if (user.getWeight() != null) {
            // Math.round yields a whole number: if getKilogram gives 70.6, the field shows 71.
            // Because save compares against this text, leaving 71 untouched keeps the stored 70.6
            // instead of overwriting it with 71.
            edt_weight.setText(String.valueOf(Math.round(UnitUtil.getKilogram(user.getWeight()))));
        }
        // The step goal is read through DBUserApi rather than from the user object.
        edt_aim.setText(DBUserApi.getSportAim(this));
    }

    private void chooseBirthday() {
        Calendar c = Calendar.getInstance();
        // The picker defaults to 1990-01-01 when the birthday is blank or malformed; Calendar
        // months are zero-based, so 0 is January.
        c.set(1990, 0, 1);
        String birthday = tv_birthday.getText().toString();
        // Only text shaped like yyyy-M-d is parsed, and its month is reduced by one. For example,
        // "1985-7-4" opens the picker on 4 July 1985; any other text keeps the default.
        if (birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] parts = birthday.split("-");
            c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        // The picker's month is zero-based, hence month + 1. Locale.US keeps the digits ASCII on
        // any device locale, so 1985, 6, 4 becomes "1985-07-04".
        new DatePickerDialog(this, (view, year, month, day) ->
                tv_birthday.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private boolean checkInputValue() {
        // Finishing here still returns false, so the filter drops the click and save never runs
        // with a null user.
        if (user == null) {
            finish();
            return false;
        }
        // The nickname must be non-blank after trimming. Height, weight and goal must be positive
        // whole numbers: "175" passes, while "0", "-3", "17.5" and "" fail.
        if (TextUtils.isEmpty(edt_nickname.getText().toString().trim())
                || StringUtil.isBlank(tv_birthday.getText().toString())
                || !isPositive(edt_height) || !isPositive(edt_weight) || !isPositive(edt_aim)) {
            ToastUtil.shortShow(this, getString(R.string.info_incomplete));
            return false;
        }
        return true;
    }

    /**
     * Any text that is not a base-10 int, including a value that overflows int, counts as not
     * positive.
     */
    private boolean isPositive(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void save() {
        // These parses cannot throw, because the click filter already checked each field with
        // isPositive.
        int height = Integer.parseInt(edt_height.getText().toString().trim());
        int weight = Integer.parseInt(edt_weight.getText().toString().trim());
        final String aim = edt_aim.getText().toString().trim();
        user.setNickname(edt_nickname.getText().toString().trim());
        user.setSex(rb_female.isChecked() ? User.Sex.female : User.Sex.male);
        user.setBirthday(tv_birthday.getText().toString());
        // Parsing normalises the text. If "175" was shown and the user typed "0175", height is 175
        // and matches, so nothing is written. An edited value in inches goes through inchToCm.
        if (!String.valueOf(height).equals(shownHeight)) {
            user.setHeight(UnitUtil.unit_length_Metric ? height : UnitUtil.inchToCm(height));
        }
        if (!String.valueOf(weight).equals(shownWeight)) {
            // Same rule for weight: an edited value in pounds goes through poundToKg and is cast
            // to float.
            user.setWeight(UnitUtil.unit_weight_Metric ? weight : (float) UnitUtil.poundToKg(weight));
        }
        // concatMap posts the goal only after commitUserInfo emits, so a failed profile commit
        // skips the goal. observeOn moves the broadcast, navigation and error toast onto the main
        // thread.
        ModelUserManager.commitUserInfo(this, user)
                .concatMap(ok -> ModelUserManager.commitSportAim(this, user.getId(), aim))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ok -> {
                    // Sent before onSaved, which may finish the screen.
                    sendBroadcast(new Intent("ACTION_AIM"));
                    onSaved();
                })
                .doOnError(e -> ToastUtil.shortShow(this, getString(R.string.toast_network_error)))
                .subscribe(new SubscriberErrorCatch<Boolean>());
    }

    /**
     * 保存成功后进入首页
     */
    protected void onSaved() {
        // Finishing removes this form, so Back from the main screen does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
