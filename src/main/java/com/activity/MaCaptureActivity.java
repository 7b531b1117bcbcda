/*
 * Holds the camera only between onResume and onPause, shows its preview on a plain SurfaceView and
 * hands every preview frame to a zxing QR reader. The first frame that decodes sets the result and
 * finishes the screen. The isFinishing check drops frames that still arrive after that.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code with the camera. The first code found ends the screen with RESULT_OK and its
 * text in the extra WlId.
 */
public class MaCaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera m_camera;
	private final QRCodeReader m_reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera cannot be connected; the
			// screen then closes without a result, which the caller gets as RESULT_CANCELED.
			m_camera = Camera.open();
		} catch (RuntimeException e) {
			finish();
			return;
		}
		m_camera.setPreviewCallback(this);
		m_camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (m_camera != null) {
			// Clearing the callback first keeps frames from reaching onPreviewFrame once the
			// camera is released.
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (m_camera != null) {
				m_camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Decodes the luminance plane of an NV21 preview frame.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame, uncropped and unmirrored: the luminance plane is the first width
		// times height bytes of the NV21 data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String strText = m_reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			Intent intent = new Intent();
			intent.putExtra("WlId", strText);
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		}
	}
}
