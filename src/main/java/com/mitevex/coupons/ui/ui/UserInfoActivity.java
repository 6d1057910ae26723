/*
 * Shows the signed-in user's profile screen and handles nickname, phone and password changes,
 * account binding, avatar upload, image-cache clearing and logout. At startup it fills the views
 * from the profile JSON cached under "indexres". Background threads size the cache, upload the
 * avatar, refresh the profile and log out, and each one posts its result to the single handler,
 * which updates views and cached values on the main thread. An avatar change goes from camera or
 * file results through onActivityResult to a crop intent, then to submitImg, and on success to
 * getUserInfo. The shared manager field lets the loading dialog's cancel close the connection of
 * whichever upload or refresh thread ran last.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.CodeBean;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.bean.UserDetail;
import com.mitevex.coupons.ui.dialog.ChangeImgDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyImageView;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 个人信息界面
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	private ImageView left_back;
	private TextView tv_title;
	private RelativeLayout rl_user_info_name, rl_user_phone, rl_change_password, rl_other_bind;
	private TextView clear_user_info_cache;
	private Button login_out;
	private TextView user_info_name, user_info_phone, user_info_city,
			user_info_cache;
	private MyImageView user_head;
	/**
	 * Set to this in initview; anonymous listeners and threads use it as their context and click
	 * listener.
	 */
	private UserInfoActivity mContext;
	/**
	 * Written from worker threads by submitImg and getUserInfo; out keeps its own local
	 * HttpManager, so cancelling the dialog does not reach the logout request.
	 */
	private HttpManager manager;
	/**
	 * Byte total built up by calDataSize, which adds to it without resetting; initdata runs it
	 * once.
	 */
	private long size;
	private LoadDialog loadDialog;
	/**
	 * Full unmasked mobile number, kept so the phone-change screen gets the real value rather than
	 * the masked text.
	 */
	private String phone;
	/**
	 * Raw profile JSON from the latest getUserInfo; the RECEIVER_INFO_OK branch writes it to the
	 * cache, while initdata uses a local of the same name.
	 */
	private String indexres;
	/**
	 * Handler message codes 0, 1, 2–5 and 1168 share one switch, so they must stay distinct;
	 * request codes 100, 200, 1002, 1003 and 1008 are a separate set.
	 */
	private static final int OUT_OK = 0;
	private static final int OUT_ERR = 1;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int PHOTORESOULT = 1008;// 结果
	/**
	 * Orientation read from the source image before cropping, later applied to the cropped bitmap.
	 */
	private int degree;
	/**
	 * Set when a crop result arrives and cleared after a successful upload; submitImg adds a photo
	 * part only while it is true.
	 */
	private boolean isChangeImg;// 用户是否更改头像
	private final int CAMERARETURN = 1002;
	private final int IMGFILERETURN = 1003;
	/**
	 * Capture path handed to ChangeImgDialog and read back in the CAMERARETURN branch.
	 */
	private String SD_CARD_TEMP_DIR;// 临时路径
	/**
	 * File that submitImg writes the current avatar bitmap into before uploading it.
	 */
	private String SD_CARD_SEND_DIR;// 发送路径
	private final int RECEIVER_SUBMIT_OK = 2;
	private final int RECEIVER_ERR = 3;
	private final int RECEIVER_INFO_OK = 4;
	private final int RECEIVER_INFO_ERR = 5;
	private final int CAL_DATA_OK = 1168;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must bind every view before initdata sets text and listeners on them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		initview();
		initdata();
	}

	// 初始化组件
	private void initview() {
		// Assigned first because later lines and the dialog use it as their context.
		mContext = this;
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		rl_user_info_name = (RelativeLayout) findViewById(R.id.rl_user_info_name);
		rl_user_phone = (RelativeLayout) findViewById(R.id.rl_user_phone);
		rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
		rl_other_bind = (RelativeLayout) findViewById(R.id.rl_other_bind);
		clear_user_info_cache = (TextView) findViewById(R.id.clear_user_info_cache);
		login_out = (Button) findViewById(R.id.login_out);
		user_info_name = (TextView) findViewById(R.id.user_info_name);
		user_info_phone = (TextView) findViewById(R.id.user_info_phone);
		user_info_city = (TextView) findViewById(R.id.user_info_city);
		user_info_cache = (TextView) findViewById(R.id.user_info_cache);
		user_head = (MyImageView) findViewById(R.id.user_head);
		// 图像存储地址
		SD_CARD_TEMP_DIR = Util.getDefaultFilePath(mContext, "sampleImg.jpg");
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		// 取消加载框时，关闭当前的连接
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			// Closes only the connection currently stored in manager; the worker's finally still
			// closes its own reference.
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	// 初始化数据
	private void initdata() {
		tv_title.setText("个人信息");
		// Sizing runs off the main thread, and the label is filled later by CAL_DATA_OK.
		calDataSize();
		left_back.setOnClickListener(mContext);
		rl_user_info_name.setOnClickListener(mContext);
		rl_user_phone.setOnClickListener(mContext);
		rl_change_password.setOnClickListener(mContext);
		rl_other_bind.setOnClickListener(mContext);
		clear_user_info_cache.setOnClickListener(mContext);
		login_out.setOnClickListener(mContext);
		user_head.setOnClickListener(mContext);
		// 获取本地上保存的个人信息
		String indexres = CacheUtils.getString(mContext, "indexres", null);
		// With no cached profile, the name, phone, city and avatar views keep their layout
		// defaults.
		if (indexres != null) {
			UserDetail userDetail = BaseApplication.gson.fromJson(indexres,
					UserDetail.class);
			phone = userDetail.getData().getMobile();
			user_info_name.setText(userDetail.getData().getNickname());
			// Masks the number as the first three characters, five asterisks and the last three,
			// e.g. 13812345678 becomes 138*****678; the number needs at least three characters.
			user_info_phone.setText(userDetail.getData().getMobile()
					.subSequence(0, 3)
					+ "*****"
					+ userDetail.getData().getMobile()
							.substring(
									userDetail.getData().getMobile().length() - 3));
			user_info_city.setText(BaseApplication.location);
			user_head.setTag(1);
			Bitmap bmp = BaseApplication.imageLoader.loadImageForCircleView(
					userDetail.getData().getHeadbig(), user_head, 1, true);
			// When the loader returns null, the bundled user drawable is shown instead.
			if (bmp != null) {
				user_head.setBmp(bmp);
			} else {
				BitmapDrawable bd=(BitmapDrawable) getResources().getDrawable(R.drawable.user);
				user_head.setBmp(bd.getBitmap());
			}
		}
	}

	// 提交头像
	public void submitImg(final String access_token, final String user_token) {
		// Precondition: both tokens come from the cache. The thread posts RECEIVER_SUBMIT_OK with
		// the parsed bean or RECEIVER_ERR with a message string.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					// submitImg and getUserInfo each use their own connection; manager only lets
					// the dialog's cancel close it. The finally block closes it whatever the outcome.
					manager = m;
					Bundle params = new Bundle();
					MultipartEntity mpEntity = new MultipartEntity();
					// Without a new avatar the multipart body has no parts, and it is still
					// posted.
					if (isChangeImg) {
						// 获取当前显示的头像
						Bitmap bitmap = user_head.getBmp();
						try {
							SD_CARD_SEND_DIR = Util.getDefaultFilePath(
									mContext, "sample.jpg");
							File file = new File(SD_CARD_SEND_DIR);
							if (!file.exists())
								file.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
						OutputStream stream = null;
						boolean resp = false;
						try {
							stream = new FileOutputStream(SD_CARD_SEND_DIR);
							// 把位图输出到指定的文件中
							resp = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									stream);
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resp) {
							// 设置上传文件
							Properties mimeTypes = new Properties();
							// Extension-to-MIME map. fileType is the text after the last dot, e.g.
							// a path ending "sample.jpg" gives "jpg" and then "image/jpeg"; an
							// extension missing from the map leads to the generic Exception
							// branch.
							mimeTypes.put("jpeg", "image/jpeg");
							mimeTypes.put("jpg", "image/jpeg");
							mimeTypes.put("png", "image/png");
							mimeTypes.put("gif", "image/gif");

							File file = new File(SD_CARD_SEND_DIR);
							String fileType = SD_CARD_SEND_DIR
									.substring(SD_CARD_SEND_DIR
											.lastIndexOf(".") + 1);

							FileBody cbFile = new FileBody(file, mimeTypes.get(
									fileType).toString());

							mpEntity.addPart("photo", cbFile);
						}
					}
					// 拼装执行提交的URL
					String url = "https://api.sample-service.example/v2/user/edit_head"
							+ "?access_token=" + access_token + "&user_token="
							+ user_token;
					// 提交头像
					String res = m.requestFotPost(url, mpEntity);
					Util.printMsg("returnImg", res);
					ChangeBankBean model = BaseApplication.gson.fromJson(res,
							ChangeBankBean.class);
					// An errcode of 0 means success; a null parse result ends in the generic
					// Exception branch.
					if (model != null && model.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(
								RECEIVER_SUBMIT_OK, model));
					} else {
						handler.sendMessage(handler.obtainMessage(
								RECEIVER_ERR, model.getMsg()));
					}
				} catch (SocketException SocketEx) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.connection_ex)));
					SocketEx.printStackTrace();
					return;
				} catch (ConnectTimeoutException CoE) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.connection_ex)));
					CoE.printStackTrace();
					return;
				} catch (Exception ex) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.exception_ex)));
					ex.printStackTrace();
					return;
				} finally {
					// Runs on every path, including the early returns in the catch blocks.
					m.closeConnection();
				}
			}
		}).start();
	}

	// 返回触发的事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the name screen (100/20) and phone screen (200/11) are applied before the
		// cancel check below.
		if (requestCode == 100 && resultCode == 20) {
			if (data.getStringExtra("NickName") != null) {
				user_info_name.setText(data.getStringExtra("NickName"));
			}
		} else if (requestCode == 200 && resultCode == 11) {
			if (data.getStringExtra("number") != null) {
				user_info_phone.setText(data.getStringExtra("number")
						.substring(0, 3)
						+ "*****"
						+ data.getStringExtra("number").substring(
								data.getStringExtra("number").length() - 3));
				phone = data.getStringExtra("number");
			}
		}
		// A cancelled camera, picker or crop leaves the avatar unchanged.
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		Uri uri = null;
		switch (requestCode) {
		case CAMERARETURN:
			if (resultCode == Activity.RESULT_OK) {
				super.onActivityResult(requestCode, resultCode, data);
				try {
					// Re-reads the capture path, takes its orientation, then starts cropping; any
					// failure is swallowed and nothing changes.
					SD_CARD_TEMP_DIR = Util.getDefaultFilePath(
							getApplicationContext(), "sampleImg.jpg");
					degree = Util.getImageOrientation(SD_CARD_TEMP_DIR);
					uri = Uri.fromFile(new File(SD_CARD_TEMP_DIR));
					startPhotoZoom(uri);
				} catch (Exception e) {

				}
			}
			break;
		case IMGFILERETURN:
			if (resultCode == Activity.RESULT_OK) {
				// 此时存储路径为用户选择图片的路径
				if (data != null) {
					try {
						// The picked image's path comes from the "path" extra, not from the
						// result's data URI.
						String path = data.getStringExtra("path");
						uri = Uri.fromFile(new File(path));
						degree = Util.getImageOrientation(uri.getPath());
						startPhotoZoom(uri);
					} catch (Exception e) {

					}
				}
			}
			break;
		case PHOTORESOULT:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop returns its bitmap under "data" because startPhotoZoom asks for
					// return-data.
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					// Rotates the cropped bitmap by the degree recorded when the source image was
					// chosen.
					user_head.setBmp(Util.getRotateImg(photo, degree));
					isChangeImg = true;
					String loginres = CacheUtils.getString(mContext,
							"loginres", null);
					String access = CacheUtils.getString(mContext,
							"access_taken", null);
					// Uploads and shows the loading dialog only when both the login JSON and the
					// token are cached; the handler closes the dialog later.
					if (loginres != null && access != null) {
						LoginBean bean = BaseApplication.gson.fromJson(
								loginres, LoginBean.class);
						String user_token = bean.getData().getUser_token();
						submitImg(access, user_token);
					openDialog();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 截取裁剪缩放
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity for a 1:1 area scaled to 180 by 180, returned as a bitmap in the
		// result extras for the PHOTORESOULT branch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onDestroy() {
		// Releases the avatar view's state before the activity is torn down.
		user_head.reset();
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		case R.id.rl_user_info_name:
			// Request codes 100 and 200 here must match the checks in onActivityResult.
			Intent itname = new Intent(mContext, ChangeUserNameActivity.class);
			String name = user_info_name.getText().toString().trim();
			itname.putExtra("name", name);
			mContext.startActivityForResult(itname, 100);
			break;
		case R.id.rl_user_phone:
			Intent itphone = new Intent(mContext, ChangeUserPhoneActivity.class);
			itphone.putExtra("phone", phone);
			mContext.startActivityForResult(itphone, 200);
			break;
		case R.id.rl_change_password:
			Intent itpwd = new Intent(mContext, ChangeUserPwdActivity.class);
			mContext.startActivity(itpwd);
			break;
		case R.id.rl_other_bind:
			Intent itbind = new Intent(mContext, AccountBindActivity.class);
			mContext.startActivity(itbind);
			break;
		case R.id.user_head:
			// Gets the temp path so a capture lands where the CAMERARETURN branch reads it.
			new ChangeImgDialog(mContext, R.style.menudialog, 1,
					SD_CARD_TEMP_DIR).show();
			break;
		case R.id.clear_user_info_cache:
			new AlertDialog.Builder(mContext).setTitle("确定要删除缓存吗?")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								// Runs on the main thread. It deletes top-level files and hands
								// subdirectories to deleteFile; the cache root stays, and the
								// label resets only if the root exists.
								File imgFile = new File(Constant.IMAGE_CACHE);
								if (imgFile.exists()) {
									File[] fileList = imgFile.listFiles();
									for (File file : fileList) {
										if (file.isFile()) {
											file.delete();
										}else{
											deleteFile(file);
										}
									}
									user_info_cache.setText("0M");
								}
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		case R.id.login_out:
			// Logout is sent only when the cached login JSON and token both exist; otherwise
			// confirming does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("您确定要退出登录吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String loginres = CacheUtils.getString(mContext,
									"loginres", null);
							String access = CacheUtils.getString(mContext,
									"access_taken", null);
							if (loginres != null && access != null) {
								LoginBean bean = BaseApplication.gson.fromJson(
										loginres, LoginBean.class);
								String user_token = bean.getData()
										.getUser_token();
								out(access, user_token);
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread at field initialisation, so every worker result is handled there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clears the login flag and cached JSON, opens MainActivity with type 0, then
			// finishes.
			case OUT_OK:
				Toast.makeText(mContext, "退出登录成功", Toast.LENGTH_LONG).show();
				CacheUtils.putBoolean(mContext, "isLogined", false);
				CacheUtils.putString(mContext, "loginres", null);
				CacheUtils.putString(mContext, "indexres", null);
				Intent it = new Intent(mContext, MainActivity.class);
				it.putExtra("type", 0);
				mContext.startActivity(it);
				finish();
				break;
			// A failed logout also clears local login state, but it goes to LoginActivity; nothing
			// happens when the message is null.
			case OUT_ERR:
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
					CacheUtils.putBoolean(mContext, "isLogined", false);
					CacheUtils.putString(mContext, "loginres", null);
					CacheUtils.putString(mContext, "indexres", null);
					finish();
					Intent i = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(i);
				}
				break;
			case CAL_DATA_OK:
				if (msg.obj != null) {
					user_info_cache.setText(msg.obj.toString());

				}
				break;
			// Leaves the loading dialog open; the getUserInfo result below closes it.
			case RECEIVER_SUBMIT_OK:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				String loginres = CacheUtils.getString(mContext, "loginres",
						null);
				LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
						LoginBean.class);
				getUserInfo(loginBean.getData().getUser_token());
				isChangeImg = false;
				break;
			case RECEIVER_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case RECEIVER_INFO_OK:
				closeDialog();
				// Stores the indexres field that the worker set before posting, then parses it
				// back from the cache to reload the avatar.
				UserDetail userDetail = (UserDetail) msg.obj;
				if (userDetail != null) {
					// 保存下用户信息到本地
					CacheUtils.putString(mContext, "indexres", indexres);
					String res = CacheUtils.getString(mContext, "indexres",
							null);
					UserDetail detail = BaseApplication.gson.fromJson(res,
							UserDetail.class);
				
					user_head.setTag(1);
					Bitmap bmp = BaseApplication.imageLoader
							.loadImageForCircleView(detail.getData().getHeadbig(),
									user_head, 1, true);
					if (bmp != null) {
						user_head.setBmp(bmp);
					} else {
						BitmapDrawable bd=(BitmapDrawable) getResources().getDrawable(R.drawable.user);
						user_head.setBmp(bd.getBitmap());
					}
				}
				break;
			case RECEIVER_INFO_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts RECEIVER_INFO_OK with the parsed profile or RECEIVER_INFO_ERR with a message; when no
	 * access token is cached it posts nothing.
	 */
	private void getUserInfo(final String user_token) {
		new Thread() {
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					String access = CacheUtils.getString(mContext,
							"access_taken", null);
					if (access != null) {
						String url = "https://api.sample-service.example/v2/user/index"
								+ "?access_token="
								+ access
								+ "&user_token="
								+ user_token
								+ "&user_fields=ademuvwABCDbcfg";
						// Written on the worker thread before the message is sent, so the handler
						// reads the matching response.
						indexres = m.requestForGet(url);
						// 只输出地址，不输出令牌
						System.out.println("indexurl=" + url.substring(0, url.indexOf("?")));
						UserDetail userDetail = BaseApplication.gson.fromJson(
								indexres, UserDetail.class);
						if (userDetail != null && userDetail.getErrcode() == 0) {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_INFO_OK, userDetail));
						} else if (userDetail != null) {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_INFO_ERR, userDetail.getMsg()));
						} else {
							handler.sendMessage(handler.obtainMessage(
									RECEIVER_INFO_ERR, UserInfoActivity.this
											.getResources().getString(
													R.string.connection_ex)));
						}
					}

				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_INFO_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
					return;
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_INFO_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
					return;
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_INFO_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
					return;
				} finally {
					m.closeConnection();
				}
			};
		}.start();
	}

	// 退出登录
	private void out(final String access_token, final String user_token) {
		// Maps errcode 0 to OUT_OK and everything else, including parse and network failures, to
		// OUT_ERR with a message.
		new Thread() {
			public void run() {
				try {
					HttpManager manager = new HttpManager();
					String url = "https://api.sample-service.example/v2/"
							+ "user/logout?access_token=" + access_token
							+ "&user_token=" + user_token;
					String res = manager.requestForGet(url);
					CodeBean codeBean = BaseApplication.gson.fromJson(res,
							CodeBean.class);
					if (codeBean != null && codeBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(OUT_OK,
								codeBean));
					} else if (codeBean != null) {
						handler.sendMessage(handler.obtainMessage(OUT_ERR,
								codeBean.getMsg()));
					} else {
						handler.sendMessage(handler.obtainMessage(
								OUT_ERR,
								UserInfoActivity.this.getResources().getString(
										R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(
							OUT_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(
							OUT_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(
							OUT_ERR,
							UserInfoActivity.this.getResources().getString(
									R.string.exception_ex)));
					e.printStackTrace();
				}
			};
		}.start();
	}

	// 计算缓存大小
	private void calDataSize() {
		// Adds file and folder sizes to size and reports megabytes, e.g. 3670016 bytes / 1048576
		// gives "3.50M"; a missing cache directory makes listFiles return null, and the exception
		// leaves the label unchanged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					File file = new File(Constant.IMAGE_CACHE);
					File[] fileList = file.listFiles();

					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isDirectory()) {
							size = size + getFolderSize(fileList[i]);

						} else {
							size = size + fileList[i].length();

						}
					}
					handler.sendMessage(handler.obtainMessage(CAL_DATA_OK,
							String.format("%.2fM", (size / (1024.0 * 1024)))));
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * 删除指定目录下文件及目录
	 * @param file
	 */
	private void deleteFile(File file) {
		// Acts only on directories; it empties them depth-first before deleting, because
		// File.delete fails on a non-empty directory.
		if (file.isDirectory()) {// 处理目录

			File files[] = file.listFiles();
			for (File f:files) {
				if (f.isFile()) {// 如果是文件则删除
					f.delete();
				} else {// 目录
					deleteFile(f);
				}
			}
			file.delete();
		}
	}
	/**
	 * Recursive byte sum of a directory tree; on any exception it prints it and returns the sum so
	 * far.
	 */
	public long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) // 遍历文件目录下所有文件
			{
				if (fileList[i].isDirectory()) { // 判断是否是文件目录，如果是递归调用此方法获得文件目录下文件大小
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length(); // 如果是文件则直接累加
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Shown after the upload thread starts; closeDialog below checks isShowing, so repeated closes
	 * are harmless.
	 */
	private void openDialog() {
		if (loadDialog != null) {
			loadDialog.show();
		}
	}

	private void closeDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
