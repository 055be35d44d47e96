/*
 * Scans for a QR code through CameraManager, asking for one preview frame at a time. onResume
 * starts the preview and asks for a frame. onPreviewFrame turns the frame into a binary bitmap for
 * the ZXing reader and asks for another frame after each miss, so frames are handled one after
 * another. The first decoded code opens PC_login with its text and finishes; onPause stops the
 * preview.
 */
package com.example.qr_code;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.example.jczp.PC_login;
import com.example.jczp.R;
import com.example.qr_code.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the camera: each preview frame is decoded until one holds a code, whose
 * text goes to PC_login as "QR_code".
 */
public class CaptureActivity extends Activity implements View.OnClickListener, CameraManager.PreviewCallback {
	private Button back_button;
	private ImageView capture_preview;
	private CameraManager camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_interface);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		back_button = (Button) findViewById(R.id.back_button);
		capture_preview = (ImageView) findViewById(R.id.capture_preview);
		back_button.setOnClickListener(this);
		camera = new CameraManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera.startPreview(capture_preview);
		// One frame per request; onPreviewFrame asks again after each miss.
		camera.requestPreviewFrame(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		camera.stopPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		try {
			// The crop starts at 0,0 and covers the full width and height, unmirrored, so the
			// whole frame is searched using only its luminance bytes.
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
			// decode throws a ReaderException subclass when no code is found or it cannot be read.
			Result result = reader.decode(bitmap);
			Intent intent = new Intent(CaptureActivity.this, PC_login.class);
			intent.putExtra("QR_code", result.getText());
			startActivity(intent);
			finish();
		} catch (ReaderException e) {
			// No code in this frame: try the next one.
			camera.requestPreviewFrame(this);
		} finally {
			// Runs after success or failure, so the reader carries no state into the next frame.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			onBackPressed();
		}
	}
}
