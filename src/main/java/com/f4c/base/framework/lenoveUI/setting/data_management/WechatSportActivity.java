/*
 * Shows a QR code for the WeChat link of the main device, cached as a JPEG named after its MAC.
 * onCreate resolves the main device and, when one exists, builds the cache path. An image already
 * at that path is shown at once. Otherwise the MAC is posted to the server, and the returned
 * string is encoded as a 600x600 QR image on a worker thread, written to the path and shown on the
 * UI thread. strSavePath is the state shared by onCreate, the worker thread and the save button.
 */
package com.f4c.base.framework.lenoveUI.setting.data_management;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitMac;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.SdCardUtil;
import com.f4c.base.framework.utils.loadfile.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 类:微信对接
 */

public class WechatSportActivity extends BaseActivity {

    private Context mContext;
    private ImageView ivQrCode;
    private BaseTextView tvTip;
    private Button btSave;
    private LinearLayout layoutQrScan, layoutQrShow;
    /**
     * Set only in onCreate when a main device exists, so it stays null without one. The save
     * handler, the worker thread and the bitmap decoding all read it.
     */
    private String strSavePath;
    /**
     * The main device from the database; when it is null, no QR code is loaded or requested.
     */
    private BtDev device;

    @Override
    public void setView() {
        super.setContentView(R.layout.mz_activity_wechat_sport);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        device = DBDeviceApi.getMainDevice(this);
        initView();
        setListener();

        if (device != null) {
            final String mac = device.getMac();
            LogUtil.i("qrcode mac = " + mac);
            final String path = getDataPath();
            LogUtil.i("qrcode path1 = " + path);
            File file = new File(path);
            // The result of mkdirs is not checked; if the folder cannot be made, the later
            // FileOutputStream throws, createQRImage returns false and nothing is shown.
            if (!file.exists()) {
                LogUtil.i("qrcode path3 = " + path);
                file.mkdirs();
            }
            LogUtil.i("qrcode path2 = " + path);
            // In the files-directory case path already ends in "/", so a MAC "AA:BB" gives
            // ".../aaaa/f4c//AA:BB.jpg". Each device gets its own cached file.
            strSavePath = path + File.separator +mac  + ".jpg";
            LogUtil.i("qrcode strSavePath = " + strSavePath);
            File qrFile = new File(strSavePath);
            // A cached image is reused, so no network request is made for a MAC that already has a
            // file.
            if (qrFile.exists()) {
                tvTip.setVisibility(View.GONE);
                ivQrCode.setVisibility(View.VISIBLE);
                btSave.setEnabled(true);
                ivQrCode.setImageBitmap(BitmapFactory.decodeFile(strSavePath));
            } else {
                getQrText(mac);
            }
        }
    }

    /**
     * Uses the SD card folder when the card is ready, otherwise a folder under the app's files
     * directory.
     */
    public String getDataPath() {
        String path = "";
        // Both roots get the same relative folder, so the cache layout does not depend on which
        // branch is taken.
        if (Util.isSDCardReady()) {
            path = SdCardUtil.getSdCardPath("/aaaa/f4c/");
        } else {
            path = getFilesDir().getAbsolutePath() + "/aaaa/f4c/";
        }
        return path;
    }

    /**
     * 获取二维码文字
     */
    private void getQrText(final String mac) {
        // Returns at once; the QR image appears later, through getWechatCode, parseSetJson and
        // CreateQrCode.
        getWechatCode(mac);

    }

    /**
     * 生成二维码并保存到strSavePath
     *
     * @param strContent 文字内容
     * @param mac        设备MAC
     */
    private void CreateQrCode(final String strContent, final String mac) {
        // Encoding 600x600 pixels and writing the JPEG happen off the main thread; the view
        // updates are posted back with runOnUiThread, because views may only be touched on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bSave = createQRImage(strContent, 600, 600, null, strSavePath);
                // On failure (empty content, encoding error or I/O error) the screen is left
                // unchanged and no message is shown.
                if (bSave) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTip.setVisibility(View.GONE);
                            ivQrCode.setVisibility(View.VISIBLE);
                            btSave.setEnabled(true);
                            ivQrCode.setImageBitmap(BitmapFactory.decodeFile(strSavePath));
                        }
                    });
                }
            }
        }).start();
    }

    private void initView() {
        ivQrCode = (ImageView) findViewById(R.id.ivQRcode);
        tvTip = (BaseTextView) findViewById(R.id.tvTip);
        btSave = (Button) findViewById(R.id.btn_save);
        layoutQrScan = (LinearLayout) findViewById(R.id.layoutQrScan);
        layoutQrShow = (LinearLayout) findViewById(R.id.layoutQrShow);
        // Initial state: the QR layout is visible and the scan layout is hidden; saveQRImage swaps
        // the two.
        layoutQrShow.setVisibility(View.VISIBLE);
        layoutQrScan.setVisibility(View.GONE);
    }

    private void setListener() {
        // These click streams have no throttle, so every tap fires its handler.
        RxView.clicks(findViewById(R.id.btn_save)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                saveQRImage();
            }
        });

        RxView.clicks(findViewById(R.id.btn_back)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });

        RxView.clicks(findViewById(R.id.btn_wechat)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                jumpToWechat();
            }
        });

        RxView.clicks(findViewById(R.id.tvTip)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                jumpToBind();
            }
        });
    }

    private void jumpToBind() {

    }

    /**
     * 保存二维码
     */
    private void saveQRImage() {
        // The file is already on disk, either from an earlier run or from CreateQrCode. This step
        // shows the path, switches the layouts and broadcasts a media-scan request so the media
        // store indexes that file.
        Toast.makeText(mContext, "已保存到" + strSavePath, Toast.LENGTH_SHORT).show();
        layoutQrShow.setVisibility(View.GONE);
        layoutQrScan.setVisibility(View.VISIBLE);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(strSavePath));
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    /**
     * 跳转微信
     */
    private void jumpToWechat() {
        try {
            // If no installed app handles the weixin scheme, startActivity throws
            // ActivityNotFoundException, and the catch turns that into a toast.
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {// 无法跳转，可能没安装微信
            Toast.makeText(mContext, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 生成二维码
     *
     * @param content      字符串内容
     * @param widthPix     图片宽度
     * @param heightPix    图片高度
     * @param logoBm       Logo图标（未使用，可以为null）
     * @param filePath     用于存储二维码图片的文件路径
     * @return 生成二维码及保存文件是否成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            // Null or empty content returns false before any encoding or file work.
            if (content == null || "".equals(content)) {
                return false;
            }

            //配置参数
            Map<EncodeHintType, Object> hst = new HashMap<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // UTF-8 keeps non-ASCII content intact, and level H is the highest QR error-correction
            // level, which recovers roughly 30% damage.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hst);

            //设置图像的转换颜色
            int[] pixels = new int[widthPix * heightPix];
            // Pixels are stored row by row at index y*widthPix + x; with a width of 600, module
            // (5, 2) goes to index 1205. Set modules become opaque black and all others opaque
            // white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图像
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // A stride of widthPix matches the row layout of the pixel array filled above.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            //保存为JPEG文件
            if (bitmap != null) {
                // The result of compress is returned as the method's result. A missing folder
                // makes FileOutputStream throw FileNotFoundException, an IOException, which is
                // caught below so the method returns false.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath));
            }

        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求获取微信二维码
     */
    public void getWechatCode(final String mac) {
        // The logged-in user's id is sent together with the MAC in the CommitMac request.
        final User user = DBUserApi.getLoginUser(WechatSportActivity.this);
        LogUtil.i("parseSetJson url = " + mac);
        // Building the request inside concatMap defers the network call until subscribe is called
        // at the end of this chain.
        Observable.just(true).concatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {
                // Each string the server returns is handed to parseSetJson, which starts QR
                // generation.
                return NetWorkApi1.commitMacWechat(WechatSportActivity.this, new CommitMac(user.getId(), mac)).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        parseSetJson(url, mac);
                    }
                });
            }
        }).doOnError(new Action1<Throwable>() {
            // Errors are logged and their message is shown as a toast; no QR image is created in
            // that case.
            @Override
            public void call(Throwable throwable) {
                LogUtil.i("getWechatCode:" + throwable.getMessage());
                ToastUtil.shortShow(WechatSportActivity.this, throwable.getMessage());
            }
        }).subscribe(new SubscriberErrorCatch<String>());
    }
    /**
     * No JSON is parsed here: the whole server string becomes the QR content as it is.
     */
    private void parseSetJson(String url, String mac) {
        LogUtil.i("parseSetJson url = " + url);
        CreateQrCode(url,mac);
    }
}
