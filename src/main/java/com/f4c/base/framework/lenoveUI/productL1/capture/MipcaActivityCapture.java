/*
 * Opens the camera once the preview surface exists and then requests preview frames one at a time.
 * Each frame goes to the static decode. A failed frame re-arms the one-shot callback, and a
 * success hands the text to handleDecode, which sets the result and finishes. The decoded flag
 * stops a late frame from being handled a second time. releaseCamera is the shared teardown,
 * called when the surface goes away or when opening the camera fails.
 */
package com.f4c.base.framework.lenoveUI.productL1.capture;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描: shows the camera preview and decodes its frames with zxing until a QR code is read;
 * the text is returned as "result" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set only by handleDecode and never cleared, so once a code is read every later frame is
     * ignored.
     */
    private boolean decoded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // Set before any frame arrives, so leaving without a decode reports a cancel; handleDecode
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers only the next frame, so decoding paces itself:
            // onPreviewFrame asks for another frame only after a failed one.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a half-opened camera, for example when open succeeds but setPreviewDisplay
            // throws, so the device is not held.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // A frame can still arrive after a success; the flag keeps handleDecode from running
        // twice.
        if (decoded || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            handleDecode(text);
        } else {
            // Re-arms for the next frame; without it scanning would stop after the first frame
            // that held no code.
            cam.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Decodes a QR code from a preview frame (NV21: the luminance plane comes first), null if none.
     */
    static String decode(byte[] data, int width, int height) {
        try {
            // The crop is the whole frame, and only the first width*height bytes are read as
            // luminance; a 640x480 frame, for example, reads 307200 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 扫描成功, 返回结果
     */
    public void handleDecode(String text) {
        decoded = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is detached before stopping, so no frame reaches onPreviewFrame after
            // the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
