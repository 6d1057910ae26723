/*
 * Full-screen dialog that offers two ways to pick an image and hands each off to an activity
 * started for a result on the owning Activity. The camera option writes the photo to the file path
 * given at construction. The gallery option opens an in-app picker limited to the given count.
 * Either button dismisses the dialog right after launching, so the result arrives in the
 * Activity's onActivityResult, not here.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.view.FileImageActivity;

import java.io.File;

public class ChangeImgDialog extends Dialog {

	private Button takePhotoButton;
	private Button choosePhotoButton;
	private int canChooseNum;
	private String temp_dir;
	private Activity context;
	/**
	 * The host Activity must match these request codes in onActivityResult to tell a camera result
	 * from a gallery result.
	 */
	private final int CAMERARETURN = 1002;
	private final int IMGFILERETURN = 1003;
	private String SD_CARD_TEMP_DIR;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public ChangeImgDialog(Context context, int theme, int canChooseNum,
			String temp_dir) {
		super(context, theme);
		// The context must be an Activity, since results are requested through it; any other
		// Context fails here with a ClassCastException.
		this.context = (Activity) context;
		this.canChooseNum = canChooseNum;
		this.temp_dir = temp_dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_img);
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().setAttributes(layoutParams);
		takePhotoButton = (Button) findViewById(R.id.takePhotoButton);
		choosePhotoButton = (Button) findViewById(R.id.choosePhotoButton);
		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves the full image to this path rather than returning a thumbnail
				// in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(temp_dir)));
				context.startActivityForResult(intent, CAMERARETURN);
				ChangeImgDialog.this.dismiss();
			}
		});

		choosePhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(context, FileImageActivity.class);
				// Passes the maximum number of images the picker may return under the key num.
				it.putExtra("num", canChooseNum);
				context.startActivityForResult(it, IMGFILERETURN);
				ChangeImgDialog.this.dismiss();
			}
		});
	}

}
