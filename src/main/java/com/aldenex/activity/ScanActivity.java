/*
 * Picks an image from the gallery, loads it from its content URI as a bitmap and runs it through
 * the zxing QR reader. decodeFrame is the single path from a bitmap to a result. It returns the
 * decoded text to the caller and finishes, or shows a toast and stays open. The static decode
 * holds the zxing work and needs no activity.
 */
package com.aldenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cc.annotation.Click;
import com.cc.annotation.LayoutId;
import com.cc.annotation.ViewId;
import com.cc.util.StreamUtil;
import com.aldenex.base.MyBaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：取一帧图像（相册选图，或 decodeFrame 收到的帧），用 zxing 识别，
 * 把文字以 "result" 返回给调用方（RESULT_OK）后关闭。
 */
@LayoutId(value = R.layout.activity_scan)
public class ScanActivity extends MyBaseActivity {
	/**
	 * Request code that lets onActivityResult match the gallery reply to the pick started in
	 * onClickView.
	 */
	private static final int REQUEST_PICK_IMAGE = 12;
	@ViewId
	TextView title_name;

	@Override
	protected void initView() {
		title_name.setText("扫一扫");
	}

	@Click(ids = { R.id.back, R.id.scan_pickImage })
	void onClickView(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.scan_pickImage:
			// startActivityForResult throws when no app handles the pick intent; the catch turns
			// that into a toast.
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
			} catch (Exception e) {
				showToast("打开相册失败");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick comes back without RESULT_OK, and a picker may return no data or no
		// URI; each of these ends here without a message.
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = loadBitmap(data.getData());
			if (bitmap == null) {
				showToast("读取图片失败");
			} else {
				decodeFrame(bitmap);
			}
		}
	}

	/**
	 * Returns null instead of throwing when the URI can't be opened or the bytes are not an image,
	 * since BitmapFactory.decodeStream gives null then. The finally block closes the stream
	 * whichever way the method leaves.
	 */
	private Bitmap loadBitmap(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			StreamUtil.closeQuietly(in);
		}
	}

	/**
	 * Decodes one frame. On success the text goes back under "result" and this screen closes;
	 * otherwise it stays open for another frame.
	 */
	public void decodeFrame(Bitmap frame) {
		String text = decode(frame);
		if (text == null) {
			showToast("未识别到二维码");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The QR text in the bitmap, or null when none is found.
	 */
	public static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// getPixels writes one ARGB int per pixel, row by row with stride width; a 1000×800 image
		// needs 800000 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// TRY_HARDER trades speed for a more thorough search, and CHARACTER_SET makes byte content
		// read as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
