/*
 * Runs a feedback form in which the user types a message, capped at 140 characters by a text
 * watcher, plus an optional contact field, and submits both to CouponsService as a TASK_FEED_BACK
 * task. While the request runs a progress dialog is shown, and cancelling it closes the current
 * HTTP request. refresh(Message) closes the dialog and, when the server answers with ret 0, clears
 * both fields and shows the server's message. A MainDb is opened in onCreate and closed in
 * onDestroy, and the screen is added to and removed from CouponsService.allActivity at the same
 * points.
 */
package com.mitevex.coupons.ui.land;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.Model;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class FeedBack extends Activity implements CouponsActivity {
	
	private EditText suggestUsEditText =null;
	private EditText suggest_us_edit_adress =null;
	private Button suggest_call_us_button =null;
	private Button suggest_us_submit_button =null;
	private CouponsAplication app=null;
	private CouponsDialog pd =null;
	
	/**
	 * Opened in onCreate and closed in onDestroy, so onDestroy relies on onCreate having run.
	 */
	private MainDb m_MyDataBaseAdapter = null;  //数据库操作类
	
	/**
	 * Set back to true when the progress dialog is cancelled.
	 */
	private boolean ifstarted=true;
	
	private GsonBuilder builder = new GsonBuilder();
	private Gson gson = builder.create();
	

	@Override
	protected void onDestroy() {
		// Closes the database and removes the screen from allActivity before the default teardown.
		m_MyDataBaseAdapter.close();
		CouponsService.allActivity.remove(FeedBack.this);
		
		super.onDestroy();
	}

	/**
	 * 显示信息
	 * @param msg
	 */
	private void printmsg(String msg) {
		Toast.makeText(FeedBack.this, msg, Toast.LENGTH_LONG).show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom-title feature is requested before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.suggest_us);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Button title_right = (Button) findViewById(R.id.title_right);
		title_right.setText(R.string.land);
		// This screen uses only the left title button, which finishes it.
		title_right.setVisibility(View.GONE);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.issuecoupons);
		title.requestFocus();
		
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(FeedBack.this, R.style.CouponsDialog);
		m_MyDataBaseAdapter=new MainDb(FeedBack.this);
		
		//所有的控件
		suggestUsEditText = (EditText) findViewById(R.id.suggest_us_edit_text);
		suggest_us_edit_adress = (EditText) findViewById(R.id.suggest_us_edit_adress);
		suggest_call_us_button = (Button) findViewById(R.id.button_call_us);
		suggest_us_submit_button = (Button) findViewById(R.id.button_suggest_us_submit);
		
		// Only the message field is length-limited; the contact field has no watcher.
		suggestUsEditText.addTextChangedListener(mTextWatcher);
		
		// Cancelling the dialog aborts the in-flight HTTP request and resets ifstarted.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {   //人为的停止后台线程。
			public void onCancel(DialogInterface arg0) {
				
				try{
					app.closeCurrentHttp();
					ifstarted=true;
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});
		
		suggest_us_submit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				String msg = suggestUsEditText.getText().toString();

				// An empty message shows a toast and sends nothing.
				if (msg == null || msg.equals("")) {
					printmsg("\u5185\u5bb9\u4e3a\u7a7a\uff0c\u8bf7\u8f93\u5165\uff01");
				} else {
					// 发回 服务器...
					pd.setMessage(R.string.getcouponsinfo);
					pd.show();
					
					String tel = suggest_us_edit_adress.getText().toString();
					// A new map is built for each submit; "tel" may be an empty string when the
					// contact field is blank.
					Map map = new HashMap();
					map.put("msg",msg);
					map.put("tel",tel);
					map.put("activity","FeedBack");
					CouponsTask task = new CouponsTask(CouponsTask.TASK_FEED_BACK, map);
					CouponsService.newTask(task);
				}
			}
		});
		
		CouponsService.allActivity.add(FeedBack.this);
	}
	
	/**
	 * Keeps the message at most curcount (140) characters by removing input once the text recorded
	 * in beforeTextChanged goes past that limit.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private final int curcount=140;
        private CharSequence temp;//监听前的文本  
        private int editStart;//光标开始位置  
        private int editEnd;//光标结束位置  
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {  
            temp = s;  
        }  
        
        public void onTextChanged(CharSequence s, int arg1, int arg2,  
                int arg3) {  
        }  
        
        public void afterTextChanged(Editable s) { 	
        	// The caret positions are read after the edit, so editStart sits just past the
        	// character that was typed.
        	editStart = suggestUsEditText.getSelectionStart();
        	editEnd = suggestUsEditText.getSelectionEnd();
        	
			// Over the limit, the character just before the caret is removed: with the caret at
			// 141 and no selection, delete(140, 141) removes the character typed last. The text is
			// then set again and the caret is placed back at editStart.
			if (temp.length() > curcount) {
				printmsg("\u4f60\u8f93\u5165\u7684\u5b57\u6570\u5df2\u7ecf\u8d85\u8fc7\u4e86\u9650\u5236\uff01");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				suggestUsEditText.setText(s);
				suggestUsEditText.setSelection(tempSelection);
            }	
		}
	};

	/**
	 * Only the default behaviour of onStart.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Only the default behaviour of onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Part of CouponsActivity and not used by this screen.
	 */
	@Override
	public void refreshobj(Object... args) {
		
	}
	/**
	 * Closes the progress dialog if it is showing, then branches on the task type in msg.what and
	 * the outcome in msg.arg1.
	 */
	@Override
	public void refresh(Message msg) {
		try {
			if (pd.isShowing())
				pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		switch(msg.what){
		case CouponsTask.TASK_FEED_BACK: // 意见反馈结果
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				Model returnModel = (Model) msg.obj;
				if (returnModel != null) {
					
					// On ret 0 both fields are cleared so the same feedback is not sent again, and
					// the server's message is shown; any other ret shows the message alone.
					if (returnModel.getRet() == 0) {
						
						suggestUsEditText.getText().clear();
						suggest_us_edit_adress.getText().clear();
						
						printmsg(returnModel.getMsg());
						
					} else {
						this.printmsg(returnModel.getMsg());
					}
				} else {
					this.printmsg(getResources().getString(R.string.serverwrong));
				}
				break;
			// The server answered but the task reported failure.
			case CouponsTask.TASK_RETURN_FAIL:
				this.printmsg(getResources().getString(R.string.serverwrong));
				break;
			// The request could not reach the server.
			case CouponsTask.TASK_NET_FAIL:
				this.printmsg(getResources().getString(R.string.checknet));
				break;
			}
			break;
		}
		
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what=msg.what;
		}
	};

	/**
	 * Part of CouponsActivity; this screen needs no extra setup here.
	 */
	@Override
	public void init() {
		
	}
	
	
}
