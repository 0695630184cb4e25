/*
 * Profile screen that adds a round portrait and a logout button to the inherited profile form.
 * onCreate shows the stored portrait, and a tap on it opens the system image picker.
 * onActivityResult reads the picked image twice, once for its size and once to decode it, then
 * puts the resized JPEG as Base64 text on the inherited user. Saving is left to the parent form,
 * which calls onSaved here. Logout overwrites the stored login, broadcasts "logout" locally and
 * restarts the task at the login screen.
 */
package com.f4c.base.framework.lenoveUI.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.login_regist.LoginActivity;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.utils.BitmapUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 个人资料 (from Settings): the profile fields of RegistInfoActivity plus the portrait, picked from
 * the gallery and kept as Base64 text; saving returns to Settings. Log out forgets the login,
 * closes the main screen ("logout") and opens the login screen.
 */
public class InfoActivity extends RegistInfoActivity {

    private static final int REQUEST_PHOTO = 1;
    /**
     * Side, in pixels, of the square portrait that is stored and shown.
     */
    private static final int PHOTO_SIZE = 200;
    private ImageView iv_photo;

    @Override
    public void setView() {
        setContentView(R.layout.activity_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        // A user with no portrait, or one whose text does not decode, keeps the layout's default
        // image.
        if (user != null && !StringUtil.isBlank(user.getPortrait())) {
            Bitmap bitmap = BitmapUtil.dncodeBase64(user.getPortrait());
            if (bitmap != null) {
                iv_photo.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
            }
        }
        RxView.clicks(iv_photo).subscribe(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The answer comes back to onActivityResult under REQUEST_PHOTO.
            startActivityForResult(intent, REQUEST_PHOTO);
        });
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.btn_logout)).subscribe(v -> logout());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing user leaves the portrait unchanged.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null
                || user == null) {
            return;
        }
        // The URI is opened twice because the bounds probe consumes its stream; the second stream
        // is the one decoded.
        try (InputStream probe = getContentResolver().openInputStream(data.getData());
             InputStream in = getContentResolver().openInputStream(data.getData())) {
            // The photo is read at the largest halving that keeps both sides at PHOTO_SIZE or more,
            // so a large photo is never decoded whole.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(probe, null, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Example: a 1000 by 800 photo passes at 2 (500 by 400) and at 4 (250 by 200), but not
            // at 8 (125 wide), so it is read at 4. A 4 by 4 image keeps 1.
            while (options.outWidth / (options.inSampleSize * 2) >= PHOTO_SIZE
                    && options.outHeight / (options.inSampleSize * 2) >= PHOTO_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return;
            }
            // The sampled image is stretched to a PHOTO_SIZE square whatever its shape, so a 250
            // by 200 read becomes 200 by 200.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, PHOTO_SIZE, PHOTO_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the in-memory user changes here; nothing in this method writes it out.
            user.setPortrait(new String(Base64.encodeBase64(out.toByteArray()), "UTF-8"));
            iv_photo.setImageBitmap(BitmapUtil.toRoundBitmap(scaled));
        } catch (Exception e) {
            // A failure before setPortrait leaves both the shown image and the user as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaved() {
        // Called once the inherited form has saved; finishing returns to the screen below,
        // Settings.
        ToastUtil.shortShow(this, getString(R.string.info_saved));
        finish();
    }

    /**
     * 退出登录
     */
    private void logout() {
        new LoginInfoServer(this).saveLoginInfo("", "");
        // Receivers registered with LocalBroadcastManager for "logout" react here; the main screen
        // finishes on it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("logout"));
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every screen in the task, so pressing back from
        // login cannot return to Settings or the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
