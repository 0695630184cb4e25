/*
 * Abstracts how a Camera is obtained, so its implementations can be swapped.
 */
package com.f4c.base.framework.lenoveUI.productL1.cn.itguy.zxingportrait.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {
	Camera open();
}
