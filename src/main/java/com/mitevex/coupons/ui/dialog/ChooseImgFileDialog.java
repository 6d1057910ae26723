/*
 * Lists image folders in a ListView built in code and reports the picked row to the caller's
 * Handler as message 4504, with the position in arg1, then closes.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitevex.coupons.ui.adapter.ImgFileAdapter;
import com.mitevex.coupons.ui.view.ImageFloder;

import java.util.List;

/**
 * 选择图片文件夹：选中后向handler发送what为4504、arg1为文件夹位置的消息
 */
public class ChooseImgFileDialog extends Dialog {
	/**
	 * This is private, so a receiving handler has to match the literal 4504.
	 */
	private static final int CHOOSE_FLODER = 4504;
	private Context mContext;
	private int currPosition;
	private List<ImageFloder> floders;
	private Handler mHandler;

	public ChooseImgFileDialog(Context context, int theme, int currPosition, List<ImageFloder> floders,
			Handler handler) {
		super(context, theme);
		this.mContext = context;
		this.currPosition = currPosition;
		this.floders = floders;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(mContext);
		listView.setAdapter(new ImgFileAdapter(mContext, floders, currPosition));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The message goes through the handler's queue, so the caller reacts after the
				// click returns, not during it; arg2 is always 0.
				mHandler.sendMessage(mHandler.obtainMessage(CHOOSE_FLODER, position, 0));
				dismiss();
			}
		});
		setContentView(listView);
	}
}
