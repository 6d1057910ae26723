package com.mitevex.coupons.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Bar-code scanner. The camera and decoder are the Scanner's: the decoded text goes back to the
 * caller as the extra "value" with RESULT_OK; with no code in view the result is RESULT_CANCELED.
 */
public class BarCode extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String value = Scanner.scan();
		if (value != null) {
			Intent it = new Intent();
			it.putExtra("value", value);
			setResult(RESULT_OK, it);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
