/*
 * Shows the user's profile and lets each field be edited and then sent to the server. The profile
 * (name, head image, sex, area, address) comes from a JSON "model" intent extra. Each row opens a
 * child activity with startActivityForResult, and onActivityResult copies the reply into the
 * matching view. Nothing is sent until pictureUpload. It either saves the current image and queues
 * an image-update task, or builds multipart text fields and queues a profile-update task, both
 * through CouponsService.newTask. Results come back through refresh(Message), which copies
 * accepted values into CouponsMore.usermodel; the activity is in CouponsService.allActivity from
 * onCreate until onDestroy.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.cell.YongNetWork;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.UpdateUserModel;
import com.mitevex.ulpos.model.UserInfoModel;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class CouponsMyInformation extends Activity implements
		CouponsActivity {
	/**
	 * MIME type given to the gallery pick intent, so any image type can be chosen.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code for the crop activity. It and the 1001–1007 codes below must all differ, since
	 * onActivityResult switches on requestCode alone to tell the replies apart.
	 */
	private static final int PHOTORESOULT = 1008;
	ListView m_ListView;
	AlertDialog dlg = null;
	AlertDialog dlgtime = null;
	AlertDialog serverdlg = null;
	String serveraddress = null;
	EditText edittext = null;
	Dialog defaultdialog = null;
	private MainDb m_MyDataBaseAdapter = null;
	private RelativeLayout setimg_linear = null;
	private RelativeLayout name_linear = null;
	private RelativeLayout sex_linear = null;
	private int sexvalue = 0;
	private RelativeLayout area_linear = null;
	private RelativeLayout address_linear = null;
	private RelativeLayout exit_linear = null;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private Button buttonclean = null;
	private ImageView setimg = null;
	private TextView nametext = null;
	private TextView sextext = null;
	private TextView areatext = null;
	private TextView addresstext = null;
	/**
	 * Request codes for the child activities started from the profile rows and from the AddPhoto
	 * choices; each pairs with one case in onActivityResult.
	 */
	private final int MYPHOTOCHOOSE = 1001;
	private final int CAMERARETURN = 1002;
	private final int IMGFILERETURN = 1003;
	private final int CHANGENAME = 1004;
	private final int CHANGSEX = 1005;
	private final int CHANGAREA = 1006;
	private final int CHANGADDRESS = 1007;
	/**
	 * File paths set in onCreate from getDefaultFilePath. TEMP is where the camera writes its
	 * capture; SEND is where sendImgEntity saves the bitmap before attaching it.
	 */
	private String SD_CARD_TEMP_DIR = null;
	private String SD_CARD_SEND_DIR = null;
	/**
	 * Profile parsed from the "model" extra in onCreate; it stays null if parsing fails.
	 */
	private UserInfoModel returnModel = null;
	/**
	 * Province and city names last written to the area text by either getCityName overload.
	 * sendEntity sends them as the province and city parts, so they stay null until a lookup has
	 * succeeded.
	 */
	private String provincestr = null;
	private String citystr = null;
	/**
	 * EXIF orientation read when a photo is taken or picked. It is applied by rotate when the
	 * cropped bitmap arrives under PHOTORESOULT, so it must be set before startPhotoZoom is
	 * called.
	 */
	private int degree = 0;
	private ImageView setimgbg;
	private Button right;
	private Button button;
	/**
	 * Shared by the hidden title button and the in-page button; both open the upload choice in
	 * pictureUpload.
	 */
	private View.OnClickListener right_click = new View.OnClickListener() {
		public void onClick(View v) {
			pictureUpload();
		}
	};

	/**
	 * Reads the stored province and city indexes from ShareData and resolves them to names. Both
	 * indexes are 1-based: province 5 picks PROVINCE[4], and city 2 picks the second entry that
	 * searchCity put in citylist. An index of 0 or past the end throws; during onCreate, the
	 * surrounding try absorbs that.
	 */
	private void getCityName() {
		List<CouponsCountyModel> citylist = new ArrayList<CouponsCountyModel>();
		ShareData account = new ShareData(this);
		int pro = account.getPerPro();
		int city = account.getPerCity();
		account.close();
		SearchDb searchdb = new SearchDb(this);
		searchdb.searchCity(pro, citylist, 1);
		provincestr = CouponsSearchStatic.PROVINCE[pro - 1];
		citystr = citylist.get(city - 1).getName();
		areatext.setText(provincestr+"-"+citystr);
	}
	
	/**
	 * Same 1-based lookup, but with the indexes returned by ChangeArea. They are only shown and
	 * kept in provincestr/citystr, not saved to ShareData.
	 */
	private void getCityName(int province, int city) {
		List<CouponsCountyModel> citylist = new ArrayList<CouponsCountyModel>();
		SearchDb searchdb = new SearchDb(this);
		searchdb.searchCity(province, citylist, 1);
		provincestr = CouponsSearchStatic.PROVINCE[province - 1];
		citystr = citylist.get(city - 1).getName();
		areatext.setText(provincestr+"-"+citystr);
	}
	
	/**
	 * Turns province and city names into ids through searchCityID and stores them, so the
	 * following getCityName() call can show them. When the lookup reports -1 in the first slot, it
	 * stores 5 and 2 instead; these are the same defaults the CHANGAREA result uses.
	 */
	private void getCityIDFromString(String pro, String city) {
		SearchDb searchdb = new SearchDb(this);
		int[] id = searchdb.searchCityID(pro, city);
		if (id[0] == -1) {
			id[0] = 5;
			id[1] = 2;
		}
		ShareData account = new ShareData(this);
		account.savePerProAndCity(id[0], id[1]);
		account.close();
	}

	private View.OnClickListener back_click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Records the values as sent by sendEntity. On a ret of 0, refresh copies these into
	 * CouponsMore.usermodel, so edits made after sending are not included.
	 */
	private UserInfoModel changemodel = new UserInfoModel();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the MainDb opened in getimg, when getimg ran during onCreate.
		if (m_MyDataBaseAdapter != null) {
			m_MyDataBaseAdapter.close();
		}
		CouponsService.allActivity.remove(this);
		Log.v("zzy", "CouponsMore onDestroy");
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. The custom title layout is then
		// set with setFeatureInt after the content is in place.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.myinformation);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.myinformation);
		right = (Button) findViewById(R.id.title_right);
		right.setOnClickListener(right_click);
		right.setText(R.string.clickput);
		// The upload is reached through the in-page button instead.
		right.setVisibility(View.GONE);
		Log.v("zzy", " onCreate");
		app = (CouponsAplication) getApplication();
		pd = new CouponsDialog(CouponsMyInformation.this,
				R.style.CouponsDialog);
		// Cancelling the dialog closes the application's current HTTP request; any exception from
		// that is only printed.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Both paths are resolved first, and the temp file is created up front so the camera has a
		// target for EXTRA_OUTPUT.
		SD_CARD_TEMP_DIR = CouponsConstant.getDefaultFilePath("default", "jpg", this);
		SD_CARD_SEND_DIR = CouponsConstant.getDefaultFilePath("send", "jpg", this);
		try {
			CouponsConstant.creatFile(SD_CARD_TEMP_DIR,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(right_click);
		setimg_linear = (RelativeLayout) findViewById(R.id.setimg_linear);
		name_linear = (RelativeLayout) findViewById(R.id.name_linear);
		nametext = (TextView) findViewById(R.id.name);
		sex_linear = (RelativeLayout) findViewById(R.id.sex_linear);
		sextext = (TextView) findViewById(R.id.sex);
		area_linear = (RelativeLayout) findViewById(R.id.area_linear);
		areatext = (TextView) findViewById(R.id.area);
		address_linear = (RelativeLayout) findViewById(R.id.address_linear);
		addresstext = (TextView) findViewById(R.id.address);
		setimg = (ImageView) findViewById(R.id.setimg);
		exit_linear = (RelativeLayout) findViewById(R.id.exit_linear);
		setimgbg = (ImageView) findViewById(R.id.setimgbg);
		// The background height h comes from idResizeToDrawable for the screen width, and the view
		// is then laid out full width at that height.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int h = CouponsConstant.idResizeToDrawable(this,
				R.drawable.myinformation_bg, width);
		setimgbg.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h));
		setimgbg.setBackgroundResource(R.drawable.myinformation_bg);

		// Any failure while filling the views is swallowed, and the remaining views keep their
		// layout text. This covers a missing extra (Gson returns null, so getUsername throws) and
		// a bad stored city index.
		try {
			// 获取传来的参数
			String model = getIntent().getStringExtra("model");
			Type usertype = new TypeToken<UserInfoModel>() {
			}.getType();
			returnModel = app.gson.fromJson(model, usertype);
			nametext.setText(returnModel.getUsername());
			getimg(returnModel.getHeadbig());
			
			// The names from the server are converted and saved only when both are non-empty;
			// otherwise getCityName shows whichever ids ShareData already holds.
			if(returnModel.getProvince() != null && !returnModel.getProvince().equals("")
					&& returnModel.getCity() != null && !returnModel.getCity().equals("")) {
				getCityIDFromString(returnModel.getProvince(), returnModel.getCity());
			}
			getCityName();
			if(returnModel.getCompanyaddress() != null && !returnModel.getCompanyaddress().equals("")) {
				addresstext.setText(returnModel.getCompanyaddress());
			} else {
				addresstext.setText(R.string.secret);
			}
			
			if(returnModel.getSex() != null && !returnModel.getSex().equals("")) {
				sextext.setText(returnModel.getSex());
			} else {
				sextext.setText(R.string.secret);
			}
		} catch (Exception e) {
		}

		// Each row starts its editor under its own request code. The name and address editors also
		// receive the current text.
		setimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMyInformation.this,
						AddPhoto.class);
				startActivityForResult(it, MYPHOTOCHOOSE);
			}
		});
		name_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMyInformation.this,
						ChangeName.class);
				it.putExtra("name", nametext.getText().toString());
				startActivityForResult(it, CHANGENAME);
			}
		});
		sex_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMyInformation.this,
						ChangeSex.class);
				startActivityForResult(it, CHANGSEX);
			}
		});
		area_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMyInformation.this,
						ChangeArea.class);
				startActivityForResult(it, CHANGAREA);
			}
		});
		address_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMyInformation.this,
						ChangeAddress.class);
				it.putExtra("address", addresstext.getText().toString());
				startActivityForResult(it, CHANGADDRESS);
			}
		});
		// Logging out: the positive button clears the landed flag and the stored password in
		// ShareData, then finishes; the neutral button only closes the dialog.
		exit_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(
						CouponsMyInformation.this)
						.setTitle(
								getResources().getString(
										R.string.app_name))
						.setMessage(
								getResources().getString(
										R.string.asklandquit))
						.setPositiveButton(
								getResources().getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										ShareData account = new ShareData(CouponsMyInformation.this);
										account.setIfLanded(false);
										account.setPassword("");
										account.close();
										finish();
									}
								})
						.setNeutralButton(
								getResources().getString(R.string.back),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				dialog.show();
			}
		});
		// Added here and removed in onDestroy, so the service's list holds this activity only
		// while it exists.
		CouponsService.allActivity.add(this);
	}

	/**
	 * Loads the head image at url into setimg through the shared image cache, passing the screen
	 * width, the online flag and a MainDb. defaultpeople is used for both fallback drawables. The
	 * MainDb is kept in a field so onDestroy can close it.
	 */
	private void getimg(String url) {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		m_MyDataBaseAdapter = new MainDb(this);
		CouponsConstant.getBitmapFromUrl(CouponsConstant.CouponsimageCache,
				url, setimg, this, width, app.getifOnLine(),
				m_MyDataBaseAdapter, 0, R.drawable.defaultpeople,
				R.drawable.defaultpeople);
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add(getResources().getString(R.string.city_stup));
		data.add(getResources().getString(R.string.version_update));
		data.add(getResources().getString(R.string.suggest));
		data.add(getResources().getString(R.string.about_us));
		return data;
	}

	@Override
	public void init() {

	}

	/**
	 * Builds the multipart profile body: username, province, city, companyaddress, sex and appid.
	 * Each value is also mirrored into changemodel. The body goes into the task map under "msg" as
	 * TASK_UPDATE_USERINFO, and the dialog shown here is dismissed by refresh.
	 */
	private void sendEntity(boolean ifimg) {
		pd.setMessage(this.getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map = new HashMap();
		MultipartEntity mpEntity = new MultipartEntity();
		ShareData account = new ShareData(this);
		account.getPassword();
		account.getUserID();
		account.close();
		Resources rec = this.getResources();
		ContentBody username = null;
		ContentBody province = null;
		ContentBody city = null;
		ContentBody address = null;
		ContentBody sex = null;
		ContentBody appid = null;
		try {
			
			// Text parts are encoded as UTF-8 so non-ASCII names and addresses reach the server
			// intact.
			username = new StringBody(nametext.getText().toString(), StandardCharsets.UTF_8);
			changemodel.setUsername(nametext.getText().toString());
			province = new StringBody(provincestr, StandardCharsets.UTF_8);
			changemodel.setProvince(provincestr);
			city = new StringBody(citystr, StandardCharsets.UTF_8);
			changemodel.setCity(citystr);
			// An empty address or sex is sent, and recorded, as the R.string.secret text instead
			// of an empty part.
			if(addresstext.getText().toString() != null
					&& !addresstext.getText().toString().equals("")) {
				address = new StringBody(addresstext.getText().toString(), StandardCharsets.UTF_8);
				changemodel.setCompanyaddress(addresstext.getText().toString());
			} else {
				address = new StringBody(getResources().getString(R.string.secret), StandardCharsets.UTF_8);
				changemodel.setCompanyaddress(getResources().getString(R.string.secret));
			}
			if(sextext.getText().toString() != null
					&& !sextext.getText().toString().equals("")) {
				sex = new StringBody(sextext.getText().toString(), StandardCharsets.UTF_8);
				changemodel.setSex(sextext.getText().toString());
			} else {
				sex = new StringBody(getResources().getString(R.string.secret), StandardCharsets.UTF_8);
				changemodel.setSex(getResources().getString(R.string.secret));
			}
			appid = new StringBody(rec.getString(R.string.appid));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mpEntity.addPart("username", username);
		mpEntity.addPart("province", province);
		mpEntity.addPart("city", city);
		mpEntity.addPart("companyaddress", address);
		mpEntity.addPart("sex", sex);
		mpEntity.addPart("appid", appid);
		
		// With ifimg set, the ImageView's bitmap is compressed by bitmap2bytes at quality 100 and
		// attached as "imgfile". This needs the drawable to be a BitmapDrawable.
		if(ifimg) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) setimg.getDrawable();
			Bitmap bitmap = bitmapDrawable.getBitmap();
			byte[] bytes = CouponsConstant.bitmap2bytes(bitmap, 100);
			
			InputStreamBody isb = new InputStreamBody(new ByteArrayInputStream(bytes), "uploadedFile.jpg");
			mpEntity.addPart("imgfile", isb);
		}
		
		map.put("msg", mpEntity);
		CouponsService.newTask(new CouponsTask(CouponsTask.TASK_UPDATE_USERINFO, map));
	}
	
	/**
	 * Saves the ImageView's bitmap to SD_CARD_SEND_DIR and queues TASK_UPDATE_USERIMGINFO with
	 * that file as "upfile". If the save returns false, nothing is queued and the dialog is
	 * dismissed here, because no refresh will follow.
	 */
	private void sendImgEntity() {
		pd.setMessage(this.getResources().getString(R.string.getcouponsinfo));
		pd.show();
		Map map = new HashMap();
		MultipartEntity mpEntity = new MultipartEntity();
		ShareData account = new ShareData(this);
		account.getPassword();
		account.getUserID();
		account.close();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) setimg.getDrawable();
		Bitmap bitmap = bitmapDrawable.getBitmap();
		try {
			CouponsConstant.creatFile(SD_CARD_SEND_DIR,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean rt = CouponsConstant.saveBitmap2file(bitmap, SD_CARD_SEND_DIR,this);
		if (rt) {
			Properties mimeTypes = new Properties();
			mimeTypes.put("jpeg", "image/jpeg");
			mimeTypes.put("jpg", "image/jpeg");
			mimeTypes.put("png", "image/png");
			mimeTypes.put("gif", "image/gif");
			File file = new File(SD_CARD_SEND_DIR);
			// The MIME type comes from the text after the last dot: a path ending "send.jpg" gives
			// "jpg", which maps to image/jpeg. The extension has to be one of the four keys for
			// get to return a value.
			String fileType = SD_CARD_SEND_DIR.substring(SD_CARD_SEND_DIR.lastIndexOf(".") + 1);
			FileBody cbFile = new FileBody(file, mimeTypes.get(fileType)
					.toString());
			mpEntity.addPart("upfile", cbFile);
			map.put("msg", mpEntity);
			CouponsTask task = new CouponsTask(CouponsTask.TASK_UPDATE_USERIMGINFO, map);
			CouponsService.newTask(task);
		} else if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	private String getPickedPath(Uri uri) {
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Requires a non-empty name, otherwise it shows the userwrong toast. The dialog offers three
	 * choices: positive sends only the image, neutral sends only the text fields, and negative
	 * does nothing.
	 */
	private void pictureUpload() {
		String name = nametext.getText().toString();
		if(name != null && !name.equals("")) {
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.app_name))
			.setMessage("是否更新用户信息？")
			.setPositiveButton("更新头像",
						new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					sendImgEntity();
				}
			})
			.setNeutralButton("更新资料", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					sendEntity(false);
				}
			})
			.setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			
			dialog.show();
		} else {
			printmsg(this.getResources().getString(
					R.string.userwrong));
		}
	}

	/**
	 * Receives task results: what holds the task type and arg1 its outcome. The dialog is
	 * dismissed first for every outcome. On success, obj is an UpdateUserModel; ret 0 means
	 * accepted, and any other value shows the server's msg.
	 */
	@Override
	public void refresh(Message msg) {
		try {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (msg.what) {
		case CouponsTask.TASK_UPDATE_USERIMGINFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(
						R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				// When the current network type is "wap", a specific toast says uploading does not
				// work through that proxy; any other type gets the checknet message.
				if(YongNetWork.getCurNetType(this).equals("wap")) {
					printmsg("wap代理无法上传数据，请使用net方式！");
				} else {
					printmsg(this.getResources().getString(
							R.string.checknet));
				}
				break;
			case CouponsTask.TASK_RETURN_SUCCESS:
				UpdateUserModel returnModel = (UpdateUserModel) msg.obj;
				if (returnModel != null) {
					if (returnModel.getRet() == 0) {
						// On image success, the head URLs are taken from the server's reply data,
						// not from the local bitmap.
						CouponsMore.usermodel.setHeadbig(returnModel.getData().getHeadbig());
						CouponsMore.usermodel.setHeadmid(returnModel.getData().getHeadmid());
						CouponsMore.usermodel.setHeadsml(returnModel.getData().getHeadsml());
						printmsg("头像修改成功！");
					} else {
						printmsg(returnModel.getMsg());
					}
				} else {
					printmsg(this.getResources().getString(
							R.string.serverwrong));
				}
				break;
			}
			break;
		case CouponsTask.TASK_UPDATE_USERINFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_FAIL:
				printmsg(this.getResources().getString(
						R.string.serverwrong));
				break;
			case CouponsTask.TASK_NET_FAIL:
				if(YongNetWork.getCurNetType(this).equals("wap")) {
					printmsg("wap代理无法上传数据，请使用net方式！");
				} else {
					printmsg(this.getResources().getString(
							R.string.checknet));
				}
				break;
			case CouponsTask.TASK_RETURN_SUCCESS:
				UpdateUserModel returnModel = (UpdateUserModel) msg.obj;
				if (returnModel != null) {
					if (returnModel.getRet() == 0) {
						// On profile success, the values come from changemodel, the copy made at
						// send time, rather than from the reply.
						CouponsMore.usermodel.setUsername(changemodel.getUsername());
						CouponsMore.usermodel.setProvince(changemodel.getProvince());
						CouponsMore.usermodel.setCity(changemodel.getCity());
						CouponsMore.usermodel.setCompanyaddress(changemodel.getCompanyaddress());
						CouponsMore.usermodel.setSex(changemodel.getSex());
						printmsg("资料修改成功！");
					} else {
						printmsg(returnModel.getMsg());
					}
				} else {
					printmsg(this.getResources().getString(
							R.string.serverwrong));
				}
				break;
			}
			break;
		}
	}

	@Override
	public void refreshobj(Object... arg) {
	}

	/**
	 * Starts the crop action on the image at uri. The cropped bitmap comes back inline in the
	 * result ("return-data") under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Picture flow: MYPHOTOCHOOSE goes to the camera or the gallery, both then go to crop, and
	 * crop goes to display. The text editors only update their views. Nothing is uploaded from
	 * here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MYPHOTOCHOOSE:
			if (resultCode == RESULT_OK) {
				try {
					// AddPhoto's choice: 1 resets to the default picture, 2 opens the camera
					// writing to SD_CARD_TEMP_DIR, 3 opens the gallery.
					int id = data.getExtras().getInt(AddPhoto.CUR_SELECTED);
					switch (id) {
					case 1:
						setimg.setImageResource(R.drawable.defaultpeople);
						break;
					case 2:
						Intent intent = new Intent();
						intent.setAction("android.media.action.IMAGE_CAPTURE");
						// 指定开启系统相机的Action
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
						// 设置摄像头拍摄图片的保存路径
						startActivityForResult(intent, CAMERARETURN);
						break;
					case 3:
						Intent it = new Intent(Intent.ACTION_PICK,
								null);
						// 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、
						// image/png等的类型
						it.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(it, IMGFILERETURN);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CAMERARETURN:
			if (resultCode == RESULT_OK) {
				// The camera wrote its image to the EXTRA_OUTPUT file, so orientation and cropping
				// both use SD_CARD_TEMP_DIR rather than data.
				super.onActivityResult(requestCode, resultCode, data);
				try {
					degree = CouponsConstant.getExifOrientation(SD_CARD_TEMP_DIR);
					Uri uri = Uri.fromFile(new File(SD_CARD_TEMP_DIR));
					startPhotoZoom(uri);
				} catch (Exception e1) {
				}
			}
			break;
		case IMGFILERETURN:
			// data is checked as well because the picked image's Uri is read from it.
			if (resultCode == RESULT_OK && data != null) {
				try {
					Uri uri = data.getData();
					// Same orientation step for a picked image, using the file path behind the
					// returned Uri.
					degree = CouponsConstant.getExifOrientation(getPickedPath(uri));
					startPhotoZoom(uri);
					Log.e("uri", uri.toString());
				} catch (Exception e) {
				}
			}
			break;
		case CHANGENAME:
			if (resultCode == RESULT_OK) {
				try {
					String rtname = data.getExtras().getString(
							ChangeName.NAME_SELECT);
					nametext.setText(rtname);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CHANGSEX:
			// ChangeSex returns 0 for man and 1 for women; any other value leaves the text and
			// sexvalue unchanged.
			if (resultCode == RESULT_OK) {
				try {
					int nameid = data.getExtras()
							.getInt(ChangeSex.SEX);
					switch (nameid) {
					case 0:
						sexvalue = 0;
						sextext.setText(R.string.man);
						break;
					case 1:
						sexvalue = 1;
						sextext.setText(R.string.women);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CHANGAREA:
			if (resultCode == RESULT_OK) {
				try {
					// Missing extras fall back to province 5 and city 2, the same pair
					// getCityIDFromString stores when a lookup fails.
					int province = data.getExtras()
							.getInt("province", 5);
					int city = data.getExtras()
							.getInt("city", 2);
					getCityName(province,city);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CHANGADDRESS:
			if (resultCode == RESULT_OK) {
				try {
					String rtaddress = data.getExtras().getString(
							ChangeAddress.ADDRESS);
					addresstext.setText(rtaddress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PHOTORESOULT:
			// The crop result is read without checking resultCode. The inline bitmap is rotated by
			// the stored degree before being shown, and this shown bitmap is what sendImgEntity
			// later saves and uploads.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					setimg.setImageBitmap(CouponsConstant.rotate(photo, degree));
				}
				break;
			}
		}
	}
}
