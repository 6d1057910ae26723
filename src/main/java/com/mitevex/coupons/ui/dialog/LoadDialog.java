/*
 * Progress dialog showing a spinner with one line of text. Its views are bound in the constructor,
 * so its text can be changed before the first show. It keeps a default text that setText()
 * restores and setTextInit() replaces.
 */
package com.mitevex.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;

/**
 * 
 * 用户自定义对话框
 * 
 * 
 */
public class LoadDialog extends Dialog {

	/**
	 * 显示的文字
	 */
	private String content;

	/**
	 * 显示textview
	 */
	private TextView contentView;

	/**
	 * 进度
	 */
	private ProgressBar progressBar;

	public LoadDialog(Context context, int theme, String text) {
		super(context, theme);
		content = text;
		// The content view is set in the constructor rather than in onCreate, so setText works on
		// a dialog that has never been shown.
		setContentView(R.layout.load_dialog);

		contentView = (TextView) findViewById(R.id.textView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		contentView.setText(content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void requestProgressBarFocus(){
		if(progressBar != null){
			progressBar.requestFocus();
		}
	}
	
	/**
	 * 设置显示的文字内容
	 * 
	 * @param text
	 *            文字内容
	 */
	public void setText(String text) {
		contentView.setText(text);
	}
	
	/**
	 * 设置显示的默认文字内容
	 */
	public void setText() {
		// Restores the stored default, undoing any earlier setText(String).
		contentView.setText(content);
	}
	
	/**
	 * 初始化显示的默认文字内容
	 * 
	 * @param text
	 *            文字内容
	 */
	public void setTextInit(String text) {
		// Changes only the stored default; the visible text stays the same until setText() is
		// called.
		content = text;
	}
}
