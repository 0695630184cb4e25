/*
 * Camera preview on a SurfaceView. The camera given by cameraId is opened when the surface is
 * created and released when it is destroyed, so it is held only while a surface exists.
 * switchCameraById releases the current camera and opens the new one at once if the surface
 * exists, or on the next surfaceCreated. tackPicture allows one capture at a time. Its callback
 * saves the JPEG bytes to a timestamped file, broadcasts a media scan and restarts the preview,
 * which the camera stops after a capture.
 */
package com.f4c.base.framework.lenoveUI.product521.photo;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 遥控拍照的预览: shows the preview of the chosen camera; tackPicture takes a photo and saves it
 * as a JPEG under DCIM/Camera, then asks the media scanner to add it to the gallery.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraId;
    /**
     * Tracks whether a surface exists, so a camera switch does not open a camera with nowhere to
     * show its preview.
     */
    private boolean surfaceReady = false;
    /**
     * Set while a capture is pending, so repeated calls do not start a second takePicture.
     */
    private boolean taking = false;

    public MySurfaceView(Context context, int cameraId) {
        super(context);
        this.cameraId = cameraId;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure while opening, a partly opened camera is released and camera is left
            // null, so tackPicture then does nothing.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCameraById(int cameraId) {
        this.cameraId = cameraId;
        releaseCamera();
        if (surfaceReady) {
            openCamera();
        }
    }

    public void tackPicture() {
        // Ignored while no camera is open or a capture is still pending.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Cleared before saving, so the next request is accepted even if the save fails.
                taking = false;
                savePicture(data);
                cam.startPreview();
            }
        });
    }

    private void savePicture(byte[] data) {
        if (data == null) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // The file goes to the public DCIM/Camera folder, named IMG_ followed by the current
        // milliseconds and .jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write skips the media scan.
            return;
        }
        // The scan broadcast asks the media scanner to add the new file, so it appears in the
        // gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        getContext().sendBroadcast(intent);
    }
}
