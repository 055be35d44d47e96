package com.example.qr_code.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's camera, a device that is not rebuilt here. Its picture is the image
 * file that the system property {@code standin.camera.image} names: the preview shows it, and each
 * requested preview frame hands its luminance (Y) plane to the callback on the main thread, a
 * frame interval later, as a camera's preview callback does. With no image set there are no frames.
 */
public class CameraManager {

	/** Receives one preview frame: width * height luminance bytes, row by row. */
	public interface PreviewCallback {
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private static final long FRAME_INTERVAL_MS = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap picture;

	public void startPreview(ImageView preview) {
		String path = System.getProperty("standin.camera.image");
		picture = null;
		if (path != null) {
			try (FileInputStream in = new FileInputStream(path)) {
				picture = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// no such image: no frames
			}
		}
		if (picture != null) {
			preview.setImageBitmap(picture);
		}
	}

	public void requestPreviewFrame(final PreviewCallback callback) {
		if (picture == null) {
			return;
		}
		final Bitmap frame = picture;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int width = frame.getWidth(), height = frame.getHeight();
				int[] pixels = new int[width * height];
				frame.getPixels(pixels, 0, width, 0, 0, width, height);
				byte[] luminance = new byte[pixels.length];
				for (int i = 0; i < pixels.length; i++) {
					int p = pixels[i];
					luminance[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
				}
				callback.onPreviewFrame(luminance, width, height);
			}
		}, FRAME_INTERVAL_MS);
	}

	public void stopPreview() {
		handler.removeCallbacksAndMessages(null);
		picture = null;
	}
}
