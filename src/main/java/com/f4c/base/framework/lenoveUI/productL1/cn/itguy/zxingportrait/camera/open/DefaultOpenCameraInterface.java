/*
 * Opens the first back-facing camera through Camera.open(), with no camera id.
 */
package com.f4c.base.framework.lenoveUI.productL1.cn.itguy.zxingportrait.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
	public Camera open() {
		return Camera.open();
	}
}
