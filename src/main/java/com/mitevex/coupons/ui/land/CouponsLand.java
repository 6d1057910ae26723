/*
 * Runs the login screen: the user types an 11-digit phone number and a password, and if the app is
 * online, a login task goes to CouponsService while a progress dialog is shown. The result comes
 * back through refresh, which saves the credentials and account data with ShareData, adds the
 * phone to the stored number list, opens Main when the screen was reached at startup, and closes.
 * A dropdown popup lists the stored numbers; its adapter posts CLICKLIST and DELETELIST messages
 * to Landhandler, which fill the phone field or delete and re-save the number. The ifStartUp extra
 * decides whether the back button shows and whether Back asks to quit.
 */
package com.mitevex.coupons.ui.land;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.ulpos.model.LoginModel;
import com.mitevex.ulpos.model.UserInfoModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponsLand extends Activity implements CouponsActivity{
	/**
	 * Stored phone numbers shown in the dropdown. They are loaded from ShareData as a JSON string
	 * list and written back after each delete or successful login.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Message codes that the list adapter sends to Landhandler; arg1 carries the row's index in
	 * list.
	 */
	public final static int CLICKLIST = 1001;
	public final static int DELETELIST = 1002;
	private Button btnshow,btnLand;
	private Button right,back,issueButton;
	private EditText txtPhone,txtPwd;
	/**
	 * Intent extra key for ifStartUp, passed on to each screen opened from here.
	 */
	public final static String LAND = "ifStartUp";
	private boolean ifStartUp = true,ifshowpwd = false;
	private LandListAdapter listadapter;
	private ListView listview;
	private CheckBox checkauto;
	private PopupWindow pop;
	private View view;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private LinearLayout empty_linear;
	/**
	 * Holds the mobile and userpass of the last submitted login. refresh reads them back, so they
	 * must not change before the result arrives.
	 */
	private Map map = new HashMap();
	private GsonBuilder builder = new GsonBuilder();    
	private Gson gson = builder.create();  
	private ImageView showlist;
	private TextView forgetpass;
	/**
	 * Opens CouponsForgetPwd with the same ifStartUp value and closes this screen. It is attached
	 * to the forget-password text.
	 */
	private OnClickListener right_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(CouponsLand.this,CouponsForgetPwd.class);
			it.putExtra(CouponsLand.LAND, ifStartUp);
			startActivity(it);
			finish();
		}
	};
	
	private OnClickListener back_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private Handler Landhandler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				// Message 1 opens Main and closes the login screen.
				case 1:
					Intent it = new Intent(CouponsLand.this, Main.class);
					startActivity(it);
					finish();
					break;
				case CLICKLIST:
					try
					{
						// arg1 is the tapped row. An index out of range throws, and the catch
						// leaves the field and the popup unchanged.
						txtPhone.setText(list.get(message.arg1));
						pop.dismiss();
						showlist.setImageResource(R.drawable.downsign);
					}catch(Exception e){}
					break;
				
				case DELETELIST:
					try
					{
						// Removes by index, then saves the whole list again as JSON so the
						// deletion survives a restart.
						list.remove(message.arg1);
						ShareData account = new ShareData(getApplicationContext());
						
						Type usertype = new TypeToken<List<String>>(){}.getType();   
						account.setAutoLandList(app.gson.toJson(list,usertype));
						account.close();
						listadapter.notifyDataSetChanged();
						// When the last number goes, the popup is closed here. The other close
						// paths only act while the list is non-empty, so they could no longer
						// dismiss it.
						if (list.size() == 0)
						{
							pop.dismiss();
							showlist.setImageResource(R.drawable.downsign);
						}
					}catch(Exception e){}
					break;
			}
		}
	};
	
	
	private void printmsg(String msg)
	{
		Toast.makeText(CouponsLand.this,msg,Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Builds the dropdown and loads the stored numbers. A null or empty string, or a parse
	 * failure, leaves the list empty. It uses app.gson, so app must be set before this runs.
	 */
	private void initPopupWindow()
	{   
        // 获得布局文件
		view = getLayoutInflater().inflate(R.layout.uilandlist, null);
        // 弹出popupWindow
        pop = new PopupWindow(view,
        				android.view.ViewGroup.LayoutParams.FILL_PARENT,
        				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets a touch outside the popup dismiss it.
        pop.setOutsideTouchable(true);

        listview = (ListView)view.findViewById(R.id.listview);
        
		ShareData share = new ShareData(CouponsLand.this);
		String model = share.getAutoLandList();
        // Clearing first keeps a reload from adding the same numbers twice.
        list.clear();
		if (model != null)
		{
			try
			{
				if (!model.equals(""))
				{
					Type usertype = new TypeToken<List<String>>(){}.getType();   
					// Entries are copied into the existing list object, so the adapter built below
					// and both handlers share this one list.
					List<String> list1 = (List<String>) app.gson.fromJson(model, usertype);
					for (int i = 0; i < list1.size(); i++)
						list.add(list1.get(i));
				}
			}catch(Exception ee){}
		}
		share.close();
        
        listadapter = new LandListAdapter(this, list, Landhandler);
        listview.setAdapter(listadapter); 
        listview.setOnItemClickListener(new OnItemClickListener() {  
        	  @Override  
        	  public void onItemClick(AdapterView<?> parent, View v, int position,  
        	    long id) {  
        	  }   
        });
	}
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to true when the extra is missing, so a launch with no extra acts as startup.
        ifStartUp = getIntent().getBooleanExtra(CouponsLand.LAND, true);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.uiland);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.threeviewtitle); 
        
        back = (Button)findViewById(R.id.title_left);
        back.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v)
    		{
    			finish();
    		}});
        
        // At startup there is no screen behind this one, so the back button is hidden.
        if (ifStartUp)
        	back.setVisibility(View.GONE);
        else
        	back.setVisibility(View.VISIBLE);
        
        // The right title button, labelled register, opens CouponsLogin and closes this screen.
        right = (Button)findViewById(R.id.title_right);
        right.setText(R.string.register);
        right.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v)
    		{
    			Intent it = new Intent(CouponsLand.this,CouponsLogin.class);
    			it.putExtra(CouponsLand.LAND, ifStartUp);
    			startActivity(it);
    			finish();
    		}
    	});
        
    	TextView title = (TextView)findViewById(R.id.title);
    	title.setText(R.string.land);
    	title.requestFocus();
    	
    	ScrollView view = (ScrollView)findViewById(R.id.ScrollView01);
    	
    	empty_linear = (LinearLayout)findViewById(R.id.empty_linear);
    	// A tap on the empty area closes an open popup and resets the arrow icon.
    	empty_linear.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v)
    		{
    			if (list.size() > 0)
    			{
		    		if (pop.isShowing())
		    		{
		    			pop.dismiss();
						showlist.setImageResource(R.drawable.downsign);
		    		}
    			}
    		}
    	});
    	
    	txtPhone = (EditText)findViewById(R.id.txtNumber);
    	txtPwd = (EditText)findViewById(R.id.txtPwd);
    	
    	// app must be set before initPopupWindow and before any login tap, since both use it.
    	app = (CouponsAplication)CouponsLand.this.getApplication();
		pd = new CouponsDialog(this,R.style.CouponsDialog);
		// Cancelling the progress dialog also closes the HTTP request in progress.
		pd.setOnCancelListener(new  DialogInterface.OnCancelListener(){
			
			@Override
			public void onCancel(DialogInterface dialog) {
				try
				{
					app.closeCurrentHttp();
				}catch(Exception e){e.printStackTrace();}
			}});
		
		btnLand = (Button)findViewById(R.id.landButton);
		btnLand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String phone = txtPhone.getText().toString();
				String pass = txtPwd.getText().toString();
				// The phone must be exactly 11 characters and the password non-empty. For example,
				// a 10-digit number shows the error toast and sends no task.
				if (phone.length() != 11 || pass.equals(""))
				{
					printmsg(getResources().getString(R.string.phoneorpwderror));
				}
				else
				{
					if (app.getifOnLine())
					{
						pd.setMessage(R.string.landing);
						pd.show();
						
						// The shared map is cleared and refilled, so a second tap before the
						// result arrives replaces the values that refresh will save.
						map.clear();
						map.put("mobile", phone);
						map.put("userpass", pass);
						
						// task type 1: login
						CouponsTask task = new CouponsTask(CouponsTask.TASK_LANDING,map);
				    	// The result comes back through refresh with what set to TASK_LANDING.
				    	CouponsService.newTask(task);
					}
					else
						printmsg(getResources().getString(R.string.nonet));
				}
			}
    	});

		issueButton = (Button)findViewById(R.id.issueButton);
		issueButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent it = new Intent(CouponsLand.this,FeedBack.class);
				it.putExtra(CouponsLand.LAND, ifStartUp);
				startActivity(it);
			}			
		});
		
		// The flag starts false. Each tap flips it and changePwdShow applies the new state.
		ifshowpwd = false;
		btnshow = (Button)findViewById(R.id.showButton);;
		btnshow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				ifshowpwd = !ifshowpwd;
				changePwdShow();
			}
		});
		
		forgetpass = (TextView)findViewById(R.id.forgetpass);
		forgetpass.setOnClickListener(right_click);
		
		checkauto = (CheckBox)findViewById(R.id.checkauto); 
		// Restores the saved auto-login choice. The listener is attached only after setChecked, so
		// restoring it does not write the value back.
		ShareData sharedate = new ShareData(this);
		checkauto.setChecked(sharedate.getAutoLand());
		sharedate.close();
		checkauto.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				ShareData sharedate = new ShareData(CouponsLand.this);
				sharedate.setAutoLand(isChecked);
				sharedate.close();
			}});
		
		// Runs before showlist is assigned. This is fine because showlist is only used later, in
		// click handlers and messages.
		initPopupWindow();  
		showlist = (ImageView)findViewById(R.id.showlist);
		showlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{   
				// With no stored numbers, the arrow does nothing.
				if (list.size() > 0)
				{
					if (!pop.isShowing())
					{
						showlist.setImageResource(R.drawable.upsign);
						// Opens the list under the phone field and flips the arrow icon to point
						// up.
						pop.showAsDropDown(txtPhone);
					}
					else
					{
						pop.dismiss();
						showlist.setImageResource(R.drawable.downsign);
					}
				}
			}   
		});

        // Registered here and removed again in onDestroy.
        CouponsService.allActivity.add(this);
    }
    
    /**
     * Switches the password field between plain and masked text. It then puts the cursor at the
     * end of the text, or at 0 when the field is empty, so typing goes on after the existing
     * characters.
     */
    private void changePwdShow()
    {
    	if (ifshowpwd)
		{
    		btnshow.setText(R.string.hide);
			txtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			if (txtPwd.getText().toString().length() > 0)
				txtPwd.setSelection(txtPwd.getText().toString().length());
			else
				txtPwd.setSelection(0);
		}
    	else
    	{
    		btnshow.setText(R.string.show);
    		txtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		if (txtPwd.getText().toString().length() > 0)
    			txtPwd.setSelection(txtPwd.getText().toString().length());
    		else
    			txtPwd.setSelection(0);
    	}
    }

	@Override
	public void init() {
	}

	/**
	 * Closes the progress dialog first, whatever the result.
	 */
	@Override
	public void refresh(Message msg) {
		try
		{
			if (pd.isShowing())
				pd.cancel(); 
		}catch (Exception e){e.printStackTrace();}
		switch (msg.what)
		{
			// login task result; arg1: 1001 success, 1002 server failure, 1003 no network
			case CouponsTask.TASK_LANDING:
				switch (msg.arg1)
				{
					case CouponsTask.TASK_RETURN_SUCCESS:
					{
						LoginModel user = (LoginModel)msg.obj;  
						if (user != null)
						{
							// A ret of 0 means the login was accepted. Any other value shows the
							// server's message, and the screen stays open.
							if (user.getRet() == 0)
							{
								ShareData account = new ShareData(this);
								account.setIfLanded(true);//设置已经登录
								// Saves the phone and password that were sent, taken from map
								// rather than from the fields, which may have been edited since.
								account.saveAccount(map.get("mobile").toString(), map.get("userpass").toString());
								account.setPassword(user.getData().getOpenpass());
								account.setUserID(user.getData().getOpenid());
								// The downs, follow, integral and totalintegral figures come from
								// the first userinfo entry.
								account.setLandData(user.getData().getUserinfo().get(0).getDowns(), user.getData().getOpencards(),user.getData().getUserinfo().get(0).getFollow(),user.getData().getUserinfo().get(0).getIntegral(),user.getData().getUserinfo().get(0).getTotalintegral(),true,true);
								
								// A phone is added only if it is not already in the list. For
								// example, with [A] stored, logging in as A leaves [A], while B
								// gives [A, B].
								int num = -1;
								for (int i = 0; i < list.size(); i++)
								{
									if (list.get(i).equals(map.get("mobile").toString()))
									{
										num = i;
										break;
									}
								}
								if (num == -1)
									list.add(map.get("mobile").toString());
								
								Type usertype = new TypeToken<List<String>>(){}.getType();   
								account.setAutoLandList(app.gson.toJson(list,usertype));
								account.close();
							
								// Only at startup does login go on to Main. Otherwise finish
								// returns to the screen that opened this one.
								if (ifStartUp)
								{
										Intent it = new Intent(this, Main.class);
										startActivity(it);
								}
								printmsg("登录成功！");
								finish();
							}
							else
								printmsg(user.getMsg());
						}
						else
							printmsg(getResources().getString(R.string.langfailserver));
					}
						
						break;
					case CouponsTask.TASK_RETURN_FAIL:
						printmsg(getResources().getString(R.string.serverwrong));
						break;
					case CouponsTask.TASK_NET_FAIL:
						printmsg(getResources().getString(R.string.checknet));
						break;
				}
			break;
		}
	}

	@Override
	public void refreshobj(Object... prems) {
	}   
	
	/**
	 * Confirming stops the background service and closes this screen. The neutral button only
	 * dismisses the dialog.
	 */
	private void showexitdialog()
	{
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.app_name))
		.setMessage(getResources().getString(R.string.askquit))
		.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				stopService();
				finish();
			}
		})
		.setNeutralButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		}).create();
		dialog.show();
	}
	
    //重写onKeyDown当按下Back键时   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// While the popup is open, the first Back press only closes it and is consumed.
		if (list.size() > 0)
		{
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
	        {
	            if (pop.isShowing())
				{
					pop.dismiss();// 关闭 
					showlist.setImageResource(R.drawable.downsign);
					return true;
				}
	        }
		}
		
        // At startup, a first Back press (repeat count 0) opens the exit dialog and is consumed.
        // Other keys and repeats go to the default handling.
        if (ifStartUp)
        {
        	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
    		{  
        		showexitdialog();
    		}   
    		else
    		{
    			return super.onKeyDown(keyCode, event);  
    		}
        }
        else
        	return super.onKeyDown(keyCode, event);
        return true;
    } 
    
    /**
     * Stops CouponsService with an explicit intent that names the service class.
     */
    public void stopService()
	{
		Intent it = new Intent("com.mitevex.coupons.server.CouponsService").setClass(this, CouponsService.class);
		stopService(it);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Removes this screen from the service's list of open activities.
    	CouponsService.allActivity.remove(this);
    	Log.v("zzy", " onDestroy");
    }
}
