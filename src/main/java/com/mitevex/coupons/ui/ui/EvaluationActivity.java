/*
 * Lets a user rate a shop on four RatingBars, write comment text and attach pictures, then submits
 * everything as one comment. Each picture, whether taken with the camera and cropped or picked
 * from a file list, is added to the grid and uploaded at once on a background thread. On success
 * the Handler, which runs on the main thread, appends the returned picture id to pics. On send,
 * addComment builds a GET request from the ratings, the encoded text, the local IP and, when
 * present, the collected picture ids, and reports back through the same Handler. The manager field
 * holds the latest HttpManager so that cancelling the loading dialog can close its connection.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.AddImageAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.ChangeImgDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyImageLoader;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class EvaluationActivity extends Activity implements View.OnClickListener{
	private EvaluationActivity mContext;
	
	/**
	 * Overwritten by whichever worker thread started last; the dialog's cancel listener closes it
	 * and resets it to null.
	 */
	private HttpManager manager;

	private LoadDialog loadDialog;
	
	private ImageView left_back ;
	private TextView tv_title,send,couponName;
	
	private RatingBar ratingBar_total,ratingBar_service,ratingBar_pop,ratingBar_price;
	private EditText content;
	
	/**
	 * access and user are the tokens sent with every request; strUrl is the local image path the
	 * next upload reads; head_shopid identifies the shop being rated.
	 */
	private String user,access,strUrl,tid,tname,head_shopid;
	
	private ImageView add_pic;
	private GridView gridview_pic;
	/**
	 * Local image paths shown in the grid; its size also gates the add-picture button and the grid
	 * height.
	 */
	private List<String> lists;
	private AddImageAdapter addImageAdapter;
	
	/**
	 * Message.what codes that the worker threads post and that handler dispatches.
	 */
	private static final int GET_OK = 0;
	private static final int GET_ERR = 1;
	private static final int RECEIVER_SUBMIT_OK = 2;
	private static final int RECEIVER_ERR = 3;
	private static final int ADD_COMMENT_OK = 4;
	private static final int ADD_COMMENT_ERR = 5;
	
	/**
	 * Comma-terminated ids of uploaded pictures, e.g. "12,15,", built in upload completion order
	 * and sent as picids.
	 */
	private StringBuffer pics;//拼接图片
	
	/**
	 * The camera and the cropper both write to the TEMP path, so each capture replaces the last
	 * one; SEND is the re-compressed JPEG that is actually uploaded.
	 */
	private String SD_CARD_TEMP_DIR;
	private String SD_CARD_SEND_DIR;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_evaluation);
		
		initview();
		initdata();
		Util.clearCacheImg();//清除缓存图片
	}

	private void initview() {
		mContext = this;
		left_back = (ImageView) findViewById(R.id.my_vip_head_left);
		tv_title = (TextView) findViewById(R.id.my_vip_title);
		send = (TextView) findViewById(R.id.my_vip_add);
		couponName = (TextView) findViewById(R.id.tv_coupon_name);
		ratingBar_total = (RatingBar) findViewById(R.id.ratingBar_total);
		ratingBar_service = (RatingBar) findViewById(R.id.ratingBar_service);
		ratingBar_pop = (RatingBar) findViewById(R.id.ratingBar_pop);
		ratingBar_price = (RatingBar) findViewById(R.id.ratingBar_price);
		content =(EditText) findViewById(R.id.content);
		add_pic =(ImageView) findViewById(R.id.add_pic);
		gridview_pic = (GridView) findViewById(R.id.gridview_pic);
		loadDialog = new LoadDialog(this, R.style.menudialog, "加载中");
		// Cancelling the dialog closes the connection of the request in flight instead of leaving
		// it to finish.
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	private void initdata() {
		left_back.setOnClickListener(mContext);
		tv_title.setText(R.string.write_evaluation);
		send.setText(R.string.send);
		send.setOnClickListener(mContext);
		add_pic.setOnClickListener(mContext);

		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		// Depends on a login response already cached under "loginres" to obtain the user token.
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,LoginBean.class);
		user = loginBean.getData().getUser_token();

		head_shopid = getIntent().getStringExtra("head_shopid");
		tname = getIntent().getStringExtra("tname");
		couponName.setText(tname);
		
		lists = new ArrayList<String>();
		addImageAdapter = new AddImageAdapter(mContext, lists);
		gridview_pic.setAdapter(addImageAdapter);
		
		SD_CARD_TEMP_DIR = Util.getDefaultFilePath(mContext, "sampleImg.jpg");
		pics = new StringBuffer();
	}

	// 图片上传
	public void submitImg(final String access_token, final String user_token) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					Bundle params = new Bundle();
					boolean resp = false;
					MultipartEntity mpEntity = new MultipartEntity();
					// Decodes the image at strUrl with 800 and 480 passed as size bounds, then
					// re-encodes it to the SEND file.
					Bitmap bitmap = MyImageLoader.getInstance().getBitmap(strUrl, 800, 480);

					try {
						SD_CARD_SEND_DIR = Util.getDefaultFilePath(
								mContext, "sample.jpg");
						File file = new File(SD_CARD_SEND_DIR);
						if (!file.exists()) {
							file.createNewFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						OutputStream outputStream = new FileOutputStream(
								SD_CARD_SEND_DIR);
						// JPEG at quality 75; resp stays false if creating or writing the file
						// fails, and then no photo part is added to the request.
						resp = bitmap.compress(Bitmap.CompressFormat.JPEG, 75,
								outputStream);
						outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (resp) {
						Properties mimeTypes = new Properties();
						mimeTypes.put("jpeg", "image/jpeg");
						mimeTypes.put("jpg", "image/jpeg");
						mimeTypes.put("png", "image/png");
						mimeTypes.put("gif", "image/gif");

						File file = new File(SD_CARD_SEND_DIR);
						// The MIME type comes from the extension after the last dot: "sample.jpg"
						// gives "jpg", which maps to "image/jpeg".
						String fileType = SD_CARD_SEND_DIR
								.substring(SD_CARD_SEND_DIR.lastIndexOf(".") + 1);
						FileBody cbFile = new FileBody(file, mimeTypes.get(
								fileType).toString());
						mpEntity.addPart("photo", cbFile);
					}

					String url = "https://open.api-host.example/v2/usercomment/add_pic?access_token="+ access_token + "&user_token=" + user_token;

					String res = m.requestFotPost(url, mpEntity);
					ChangeBankBean model = BaseApplication.gson.fromJson(res, ChangeBankBean.class);

					// errcode 0 is success; the whole model is posted so the handler can read the
					// picture id from getData().
					if (model != null && model.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(RECEIVER_SUBMIT_OK, model));
					} else {
						handler.sendMessage(handler.obtainMessage(
								RECEIVER_ERR, model.getMsg()));
					}
				} catch (SocketException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();

				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Closes this thread's own connection whatever the outcome, even if manager
					// already points at a newer request.
					m.closeConnection();
				}
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there; this keeps every
	 * change to pics and the dialog on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_SUBMIT_OK:
				ChangeBankBean changeBankBean = (ChangeBankBean) msg.obj;
				if (changeBankBean != null) {
					String pic =  changeBankBean.getData();
					pics.append(pic+",");
				}
				break;
			case RECEIVER_ERR:
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			// Shows the server's data text, then closes the screen and clears the cached images.
			case ADD_COMMENT_OK:
				closeDialog();
				ChangeBankBean bean = (ChangeBankBean) msg.obj;
				if (bean != null) {
					Toast.makeText(mContext, bean.getData(), Toast.LENGTH_LONG).show();
					finish();
					Util.clearCacheImg();
				}
				break;
			case ADD_COMMENT_ERR:
				closeDialog();
				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			}
		};
	};

	// ---------------------------------------------------------------------------------------------
	// 相关图片处理
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes returned to onActivityResult: camera capture, file picker and crop.
	 */
	private static final int PHOTORESOULT = 1008;

	private final int CAMERARETURN = 1002;
	private final int IMGFILERETURN = 1003;
	private int degree;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns early, before either call to super.onActivityResult.
		if (resultCode == RESULT_CANCELED) { // 取消图片的选择
			return;
		}
		switch (requestCode) {
		case CAMERARETURN: // 拍照
			if (resultCode == RESULT_OK) {
				super.onActivityResult(requestCode, resultCode, data);
				try {
					// The orientation is read from the capture before cropping. The crop then uses
					// the same file as input and output, and its result arrives as PHOTORESOULT.
					degree = Util.getImageOrientation(SD_CARD_TEMP_DIR);
					Uri uri = Uri.fromFile(new File(SD_CARD_TEMP_DIR));
					startPhotoZoom(uri);
				} catch (Exception e) {
				}
			}
			break;
		case IMGFILERETURN: // 选择图片
			if (resultCode == RESULT_OK) {
				if (data!=null) {
					try {
						String path = data.getStringExtra("path");
						// The picker returns one or more paths joined by commas in the "path"
						// extra, and each one becomes a grid item.
						String[] paths = path.split(",");
						
						for (String str : paths) {
							lists.add(str);
						}
						
						ViewGroup.LayoutParams params = gridview_pic.getLayoutParams();
						if (lists.size() >= 3) {
							// From three items up, the grid is sized for two rows: a 1080px-wide
							// screen at density 3 gives (1080 - 90) / 3 = 330 per cell and (330 +
							// 15) * 2 = 690px of height.
							int width = (int) ((getWindowManager().getDefaultDisplay().getWidth() - 30 * BaseApplication.phone_density) / 3);
							params.height = (int) (width + 5 * BaseApplication.phone_density) * 2;
						} else {
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						}
						addImageAdapter.notifyDataSetChanged();
						
						// The upload reads the whole "path" extra, not each split entry.
						strUrl = path;
						submitImg(access, user);
							
					} catch (Exception e) {
						
					}
					
				}
			}
			break;
		case PHOTORESOULT:
			if (data != null) {
				// Only the Intent being non-null is checked here; cancelled results never reach
				// this point.
				addBitmap();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system cropper to write the result back to the given file ("output") instead of
	 * returning bitmap data in the Intent.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra("output", uri);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Adds the cropped temp file to the grid, resizes the grid with the same rule as the picker
	 * branch, and uploads it.
	 */
	private void addBitmap() {
		lists.add(SD_CARD_TEMP_DIR);

		ViewGroup.LayoutParams params = gridview_pic.getLayoutParams();
		if (lists.size() >= 3) {
			int width = (int) ((getWindowManager().getDefaultDisplay().getWidth() - 30 * BaseApplication.phone_density) / 3);
			params.height = (int) (width + 5 * BaseApplication.phone_density) * 2;
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		addImageAdapter.notifyDataSetChanged();

		strUrl = SD_CARD_TEMP_DIR;
		submitImg(access, user);
	}

	// -----------------------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_vip_head_left:
			finish();
			break;
		case R.id.my_vip_add:
			// Ratings become float strings, e.g. four and a half stars gives "4.5".
			String point1 = ratingBar_total.getRating() + "";
			String point2 = ratingBar_service.getRating() + "";
			String point3 = ratingBar_pop.getRating() + "";
			String point4 =ratingBar_price.getRating() + "";
			String commentContent = content.getText().toString().trim();
			
			// Text that is only whitespace counts as empty, and then no request is sent and no
			// dialog opens.
			if (commentContent.equals("")) {
				Toast.makeText(mContext, "请填写您评价的内容", Toast.LENGTH_LONG).show();
			}else{
				addComment(point1, point2, point3, point4, access, user, commentContent, head_shopid);
				openDialog();
			}
			break;
		case R.id.add_pic:
			// The picture dialog opens only while fewer than five paths are in the list.
			if (lists.size()<5) {
				new ChangeImgDialog(mContext, R.style.menudialog,1,SD_CARD_TEMP_DIR).show();
			}else{
				Toast.makeText(mContext, "最多只能上传4张图片", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	//打分评论
	private void addComment(final String point1, final String point2, final String point3, final String point4, 
			final String access_token, final String user_token, final String content, final String head_shopId) {
		// Runs off the main thread. It never touches views directly and posts ADD_COMMENT_OK or
		// ADD_COMMENT_ERR so the handler can close the dialog.
		new Thread() {
			@Override
			public void run() {
				HttpManager m = new HttpManager();
				try {
					manager = m;
					
					String ip = Constant.getLocalIpAddress();
					// Only the comment text is URL-encoded as UTF-8; the tokens, ratings, IP and
					// pics are concatenated as they are.
					String encodedContent = URLEncoder.encode(content, "UTF-8");
					String url ="";
					if (pics.equals("") && pics.length() == 0) {
						url = "https://open.api-host.example/v2/usercomment/add?access_token=" + access_token	+ "&user_token=" + user_token+ 
								"&head_shopid=" + head_shopId+ "&content=" + encodedContent + "&point1=" + point1 +"&point2=" + point2 +
								"&point3=" + point3 + "&point4=" + point4 + "&ip=" + ip;
					}else{
						// pics is appended as built, with its trailing comma, e.g.
						// "&picids=12,15,".
						url = "https://open.api-host.example/v2/usercomment/add?access_token=" + access_token	+ "&user_token=" + user_token+ 
								"&head_shopid=" + head_shopId+ "&content=" + encodedContent + "&point1=" + point1 +"&point2=" + point2 +
								"&point3=" + point3 + "&point4=" + point4 + "&ip=" + ip + "&picids=" + pics;
					}
					
					String res = m.requestForGet(url);
					ChangeBankBean bean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);

					// There are three outcomes: success passes the bean, a server error passes its
					// message, and an unparseable null response passes the connection error text.
					if (bean != null && bean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(ADD_COMMENT_OK, bean));
					} else if(bean != null){
						handler.sendMessage(handler.obtainMessage(ADD_COMMENT_ERR,bean.getMsg()));
					}else{
						handler.sendMessage(handler.obtainMessage(ADD_COMMENT_ERR,getResources().getString(R.string.connection_ex)));
					}
				} catch (JsonSyntaxException e) {
					handler.sendMessage(handler.obtainMessage(ADD_COMMENT_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendMessage(handler.obtainMessage(ADD_COMMENT_ERR,getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(ADD_COMMENT_ERR,getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					m.closeConnection();
				}
			}
		}.start();
	}
	
	private void openDialog(){
		if (loadDialog != null) {
			loadDialog.show();
		}
	}
	
	private void closeDialog(){
		// The isShowing check makes repeated calls harmless when several results arrive.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

}
