/*
 * Reads a QR code from a picture returned by another app and checks its text with the server.
 * onCreate and the pick button both launch the image request. onActivityResult turns the reply
 * into a Bitmap through picture, decodes it with decode, shows the text and posts it as "code" to
 * the verify URL kept in verifyUrl. initVerify then shows the server's answer.
 */
package com.galnovik.wireless.eastlake.module.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.eastlake.R;
import com.galnovik.wireless.eastlake.UrlSource;
import com.galnovik.wireless.eastlake.module.base.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * QR scan: asks the camera (or gallery) app for a picture, decodes the QR code in it, checks the
 * text with the server (getVerifyResult) and shows the answer.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private static final int PICK = 1;
	private String verifyUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_capture);
		mQ.id(R.id.Navigateleft).clicked(this);
		mQ.id(R.id.NavigateTitle).text(getString(R.string.start_capture_title));
		mQ.id(R.id.start_btn_pick).clicked(this);
		pick();
	}

	private void pick() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Navigateleft)
			finish();
		else if (v.getId() == R.id.start_btn_pick)
			pick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick or an empty reply leave the screen as it was.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null)
			return;
		String text = decode(picture(data));
		// The previous verification result is cleared before each new decode.
		mQ.id(R.id.start_tv_result).text("");
		if (text == null) {
			mQ.id(R.id.start_tv_code).text(getString(R.string.start_capture_none));
			return;
		}
		mQ.id(R.id.start_tv_code).text(text);
		verifyUrl = UrlSource.getVerifyResult();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", text);
		sendRequestWithDialog(verifyUrl, params, "initVerify");
	}

	/** The picture the camera or gallery app returned: a content/file Uri, or the "data" thumbnail. */
	private Bitmap picture(Intent data) {
		Uri uri = data.getData();
		// Without a Uri, the only picture is the bitmap in the "data" extra, or null when there
		// are no extras.
		if (uri == null)
			return data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
		try {
			// file Uris are opened as plain paths and all others through the ContentResolver; any
			// failure to open or read gives null.
			InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
					: getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of the QR code in the picture, or null. */
	static String decode(Bitmap bm) {
		if (bm == null)
			return null;
		int w = bm.getWidth(), h = bm.getHeight();
		// One ARGB int per pixel, so a 640 × 480 picture gives 307,200 entries.
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		// TRY_HARDER makes ZXing spend more time looking for a code in the picture.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// Any decoding exception, such as no code being found, gives null.
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
					hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	public void initVerify(String url, JSONObject result, AjaxStatus status) {
		// Replies for any other URL are ignored.
		if (!url.equals(verifyUrl))
			return;
		// No reply shows the network error. Result 1 shows ReturnValue. Any other result shows the
		// failure text joined to ReturnValue.
		if (result == null)
			mQ.id(R.id.start_tv_result).text(getString(R.string.network_error));
		else if (result.optInt("Result") == 1)
			mQ.id(R.id.start_tv_result).text(result.optString("ReturnValue"));
		else
			mQ.id(R.id.start_tv_result).text(getString(R.string.start_verify_fail) + ": " + result.optString("ReturnValue"));
	}
}
