/*
 * Lets the user pick up to a caller-given number of JPEG/PNG images from the device media store,
 * browsed one folder at a time. Startup loads a cached path-to-thumbnail map from shared
 * preferences, opens a loading dialog and scans the media store on a worker thread. The scan
 * builds one folder entry per distinct parent directory and picks the folder with the most images.
 * The worker posts SCAN_IMG_OK to mHandler, which fills AllImgList on the main thread and binds
 * the grid; a folder chosen in ChooseImgFileDialog arrives as message 4504 and rebuilds the list
 * through selected. Selection lives in an ordered path list plus a path-to-flag map shared with
 * the adapter, and the "done" view returns the comma-joined paths as RESULT_OK.
 */
package com.mitevex.coupons.ui.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.adapter.ShowMulImgAdapter;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ImageFloderData;
import com.mitevex.coupons.ui.dialog.ChooseImgFileDialog;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 多图片
 * 
 */
public class FileImageActivity extends Activity implements View.OnClickListener
{

	private FileImageActivity mContext;
	private GridView mGridView;
	private Button leftButton, rightButton, rightButton2;
	private TextView directTxtView, readTxtView, numTextView, titleView;
	private List<Uri> dataList;
	
	private FrameLayout imgLayout;

	public static final String[] picFormat = { ".jpg", ".jpeg", ".png", ".bmp" };
	public static final String[] videoFormat = { ".avi", ".flv", ".mkv", ".mp4", ".3gp", ".mov", ".mpg", ".mpeg", ".ts", ".tp", ".rm", ".wmv" };

	/**
	 * Folder shown first: the scanned folder with the most matching files, with mPicsSize holding
	 * that count; stays null when storage is absent or no image was found.
	 */
	private File mImgDir;
	private int mPicsSize;

	/**
	 * Deduplicates parent directories during the scan; set to null once the scan ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private List<ImageFloderData> AllImgList;
	/**
	 * Full image path to thumbnail file path; an empty string marks a path whose lookup found no
	 * thumbnail, so later scans skip the lookup.
	 */
	private HashMap<String, String> mThumnailBmp = new HashMap<String, String>();
	/**
	 * Map size before the scan, compared afterwards to decide whether the map is written back.
	 */
	private int mThumnailSize;

	private ShowMulImgAdapter mAdapter;
	/**
	 * Upper bound on selected images, from the "num" extra; with the default 0 no image can be
	 * selected.
	 */
	private int canChooseNum = 0;

	private final int SCAN_IMG_OK = 1;
	private final int SCAN_VIDEO_OK = 2;
	private final int CAMERARETURN = 1002;

	private String fileFormat[] = null;
	private int resPosition;
	private String SD_CARD_TEMP_DIR;

	/**
	 * Selected full paths in tap order, which is the order of the returned "path" string.
	 */
	private List<String> isSelectPosition;
	/**
	 * Selection flag per full path; entries survive folder switches, so picks made in one folder
	 * stay selected after another is shown.
	 */
	private Map<String, Boolean> isSelectImg;

	private LoadDialog loadDialog;

	/**
	 * Index of the folder last chosen through the dialog, -1 until then; handed back to the dialog
	 * when it reopens.
	 */
	private int currPosition;

	/**
	 * Per-path value from getBitmapForSize, kept only when nonzero so a zero result is retried on
	 * the next tap.
	 */
	private Map<String, Integer> sizeMap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_choose_img_video);
		initView();
		initData();
	}

	private void initView()
	{
		mContext = this;
		mGridView = (GridView) findViewById(R.id.mGridView);
		titleView = (TextView) findViewById(R.id.titleView);
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		directTxtView = (TextView) findViewById(R.id.directTxtView);
		numTextView = (TextView) findViewById(R.id.numTxtView);
		readTxtView = (TextView) findViewById(R.id.readTxtView);
		imgLayout = (FrameLayout) findViewById(R.id.imgLayout);
		
		dataList = new ArrayList<Uri>();
		mGridView.setOnItemClickListener(itemClickListener);
		mGridView.setOnScrollListener(scrolStateListener);
		leftButton.setOnClickListener(this);
		directTxtView.setOnClickListener(this);
		readTxtView.setOnClickListener(this);

		readTxtView.setVisibility(View.GONE);
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
	}

	@SuppressWarnings("unchecked")
	private void initData()
	{
		Intent intent = getIntent();
		intent.getIntExtra("fileType", 0);
		canChooseNum = intent.getIntExtra("num", 0);
		resPosition = intent.getIntExtra("position", 0);
		
		SharedPreferences mySharedPreferences = getSharedPreferences("com.mitevex.coupons.ui", Activity.MODE_PRIVATE);
		String jsonString = mySharedPreferences.getString("cacheImgItem", "");
		// When nothing was stored the parse yields null and the fresh empty map is kept.
		CacheImgData cache = BaseApplication.gson.fromJson(jsonString, CacheImgData.class);
		if (cache != null) {
			mThumnailBmp = cache.getCache();
		}
		
		mThumnailSize = mThumnailBmp.size();
		currPosition = -1;
		// The scan's message is handled on the main thread only after onCreate returns, so the
		// dialog opened below and the selection maps created below already exist when SCAN_IMG_OK
		// is processed, even on the no-storage path that posts it at once.
		getImages();
		fileFormat = picFormat;
		openDialog("加载中");
		imgLayout.setVisibility(View.VISIBLE);
		titleView.setText("相册");
		isSelectImg = new HashMap<String, Boolean>();
		isSelectPosition = new ArrayList<String>();
		
		initRightButton();

		sizeMap = new HashMap<String, Integer>();

		// Default result, so leaving through the back key or leftButton reports a cancel to the
		// caller.
		setResult(RESULT_CANCELED);
	}

	/**
	 * Swaps the layout's rightButton for a "完成" text view on the right of the top bar.
	 */
	private void initRightButton() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.topLayout);
		rl.setPadding(0, 0, 0, 0);
		TextView newRightButton = new TextView(mContext);
		newRightButton.setText("完成");
		newRightButton.setTextColor(getResources().getColor(R.color.title_test_bg));
		// getTextSize gives pixels while setTextSize(float) takes scaled units, so dividing by
		// density keeps the text the same size as leftButton's.
		newRightButton.setTextSize(leftButton.getTextSize()/BaseApplication.phone_density);
		newRightButton.setGravity(Gravity.CENTER);
		newRightButton.setPadding((int)(15 * BaseApplication.phone_density), 0, (int)(15 * BaseApplication.phone_density), 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rl.removeView(rightButton);
		rl.addView(newRightButton, params);

		newRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the selected paths with commas, e.g. "/a/1.jpg" and "/a/2.jpg" become
				// "/a/1.jpg,/a/2.jpg", and returns them with the caller's position; with nothing
				// selected a toast is shown and the activity stays open.
				if (isSelectPosition.size() != 0)
				{
					StringBuffer buffer = new StringBuffer("");
					for (int i = 0; i < isSelectPosition.size(); i++)
					{
						buffer.append(isSelectPosition.get(i));
						if (i != (isSelectPosition.size() - 1))
						{
							buffer.append(",");
						}
					}

					Intent intent = new Intent();
					intent.putExtra("path", buffer.toString());
					intent.putExtra("position", resPosition);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.directTxtView:
			ChooseImgFileDialog chooseDialog = new ChooseImgFileDialog(this, R.style.menudialog, currPosition, mImageFloders, mHandler);
			chooseDialog.show();
			break;
		// Opens ShowImageActivity with the same comma-joined selection used as the result, without
		// finishing this screen.
		case R.id.readTxtView:
			if (isSelectPosition.size() == 0)
			{
				Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < isSelectPosition.size(); i++)
			{
				buffer.append(isSelectPosition.get(i));
				if (i != (isSelectPosition.size() - 1))
				{
					buffer.append(",");
				}
			}
			Intent mImageIntent = new Intent(mContext, ShowImageActivity.class);
			mImageIntent.putExtra("path", buffer.toString());
			startActivity(mImageIntent);
			break;
		case R.id.leftButton:
			finish();
			break;
		// Starts camera capture writing to a file path resolved once and reused, with request code
		// CAMERARETURN.
		case R.id.rightButton:
			if (SD_CARD_TEMP_DIR == null) {
				SD_CARD_TEMP_DIR = Util.getDefaultFilePath(mContext, "sampleImg.jpg");
			}

			Intent mIntent = new Intent();
			mIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			mContext.startActivityForResult(mIntent, CAMERARETURN);

			break;

		}
	}

	private void getImages()
	{
		// With no mounted storage no scan starts; SCAN_IMG_OK is still sent so the loading dialog closes.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(SCAN_IMG_OK);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				String[] thumanilProtyppe=new String[]{MediaStore.Images.Thumbnails.DATA,MediaStore.Images.Thumbnails.IMAGE_ID};

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = mContext.getContentResolver();

				// Rows come sorted by DATE_MODIFIED ascending; the loop below walks them
				// backwards, so the newest images are handled first.
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				if (mCursor == null) {
					mHandler.sendEmptyMessage(SCAN_IMG_OK);
					return;
				}

				for (int i = mCursor.getCount() - 1; i >= 0; i--) {

					mCursor.moveToPosition(i);

					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// 获取缩略图文件的地址
					if (mThumnailBmp.get(path) == null) {
						// 这里这个文件地址可以直接加载到Imageview中
						String thumnailBitmap = Util.getThumnailBitmapFile(mContext, thumanilProtyppe, mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID)));
						if (thumnailBitmap != null) {
							mThumnailBmp.put(path, thumnailBitmap);
						} else {
							mThumnailBmp.put(path, "");
						}
					}

					Log.e("TAG", path);

					if (firstImage == null) {
						firstImage = path;
					}
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}

					String dirPath = parentFile.getAbsolutePath();
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
					}
					ImageFloder imageFloder = new ImageFloder();
					imageFloder.setDir(dirPath);
					imageFloder.setFirstImagePath(path);

					// Counts files by name suffix, case-sensitively, so a folder's count can
					// differ from the number of media store rows it holds.
					String[] imageNames = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
								return true;
							}
							return false;
						}
					});
					int picSize = 0;
					if (imageNames != null) {
						picSize = imageNames.length;
					}

					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);

					// Strictly greater, so on a tie the folder reached first, the one with the
					// newer image, is kept.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				mCursor.close();
				mDirPaths = null;

				SharedPreferences mySharedPreferences = getSharedPreferences("com.mitevex.coupons.ui", Activity.MODE_PRIVATE);
				// Rewrites the cache only when new paths were added; commit writes synchronously,
				// which here happens on the worker thread.
				if (mThumnailSize != mThumnailBmp.size()) {
					CacheImgData item = new CacheImgData();
					item.setCache(mThumnailBmp);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString("cacheImgItem", BaseApplication.gson.toJson(item));
					editor.commit();
				}

				mHandler.sendEmptyMessage(SCAN_IMG_OK);

			}
		}).start();

	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SCAN_IMG_OK:
				AllImgList = new ArrayList<ImageFloderData>();
				// No folder was found: the list stays empty, no adapter is bound and only the
				// dialog is closed.
				if (mImgDir == null) {
					closeDialog();
					break;
				}

				String[] AllFiles = mImgDir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
							return true;
						}
						return false;
					}
				});

				// Files are added from the end of the listing back to the start.
				for (int i = AllFiles.length - 1; i >= 0; i--) {
					ImageFloderData imageFloderData = new ImageFloderData();
					imageFloderData.setBigPath(AllFiles[i]);

					if (mThumnailBmp.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]) != null) {
						imageFloderData.setThumnailPath(mThumnailBmp.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]));
					}

					AllImgList.add(imageFloderData);

					// New paths start unselected; paths already in the map keep their flag.
					if (isSelectImg.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]) == null) {
						isSelectImg.put(mImgDir.getAbsolutePath() + "/" + AllFiles[i], false);
					}

				}
				numTextView.setText(String.valueOf(AllFiles.length) + "张");
				// Keeps the text after the last slash, e.g. "/sdcard/DCIM/Camera" gives "Camera".
				String name = mImgDir.getAbsolutePath().substring(mImgDir.getAbsolutePath().lastIndexOf("/")).replace("/", "");
				directTxtView.setText(name);

				mAdapter = new ShowMulImgAdapter(mContext, AllImgList, mImgDir.getAbsolutePath(), isSelectImg);
				mGridView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				closeDialog();
				break;
			case SCAN_VIDEO_OK:

				break;
			// Posted by ChooseImgFileDialog with arg1 as the index into mImageFloders.
			case 4504:
				currPosition = msg.arg1;
				selected(mImageFloders.get(msg.arg1));
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 图片
			if (isSelectImg.get(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath())) {
				isSelectPosition.remove(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath());
				isSelectImg.put(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath(), !isSelectImg.get(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath()));
				mAdapter.notifyDataSetChanged();
			} else {

				if (isSelectPosition.size() < canChooseNum) {
					isSelectPosition.add(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath());
					isSelectImg.put(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath(), !isSelectImg.get(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath()));
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "亲，超过" + canChooseNum + "张图片啦", Toast.LENGTH_SHORT).show();
				}
			}

			// 显示图片大小
			String path = mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath();
			// Looked up for the tapped image whether it was just selected or deselected, so its
			// value is cached either way.
			if (!sizeMap.containsKey(path)) {
				int size = MyImageLoader.getInstance().getBitmapForSize(mImgDir.getAbsolutePath() + "/" + AllImgList.get(position).getBigPath(), 480, 320);
				if (size != 0) {
					sizeMap.put(path, size);
				}
			}

			// Sums cached values of the selected paths only, e.g. 2048 and 1024 give 3072, shown
			// as "3.00K"; when the sum is zero the image count is shown instead.
			int totalSize = 0;
			for (String mPath : isSelectPosition) {
				if (sizeMap.containsKey(mPath)) {
					totalSize = totalSize + sizeMap.get(mPath);
				}
			}
			if (totalSize != 0) {
				numTextView.setText(String.format("%.2fK", totalSize / 1024.0));
			} else {
				numTextView.setText(String.valueOf(AllImgList.size()) + "张");
			}
		}
	};

	/**
	 * Clears and refills the same AllImgList object from the chosen folder's files, then binds a
	 * new adapter over it.
	 */
	public void selected(ImageFloder floder) {
		AllImgList.clear();

		mImgDir = new File(floder.getDir());
		String[] AllFiles = mImgDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg")|| filename.endsWith(".png") || filename.endsWith(".jpeg")) {
					return true;
				}
				return false;
			}
		});

		for (int i = AllFiles.length - 1; i >= 0; i--) {
			ImageFloderData imageFloderData = new ImageFloderData();
			imageFloderData.setBigPath(AllFiles[i]);

			// Unlike the initial fill, an empty cached entry is skipped here, so no empty
			// thumbnail path is set.
			if (mThumnailBmp.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]) != null&& mThumnailBmp.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]).length() > 0) {
				imageFloderData.setThumnailPath(mThumnailBmp.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]));
			}

			AllImgList.add(imageFloderData);

			if (isSelectImg.get(mImgDir.getAbsolutePath() + "/" + AllFiles[i]) == null) {
				isSelectImg.put(mImgDir.getAbsolutePath() + "/" + AllFiles[i], false);
			}

		}
		// Shows the count recorded during the scan rather than the number of files listed now.
		numTextView.setText(String.valueOf(floder.getCount()) + "张");
		String name = mImgDir.getAbsolutePath().substring(mImgDir.getAbsolutePath().lastIndexOf("/")).replace("/", "");
		directTxtView.setText(name);

		mAdapter = new ShowMulImgAdapter(mContext, AllImgList, floder.getDir(), isSelectImg);
		for(ImageFloderData temp:floder.getList()){
		
		}
		mGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 打开loading等待框
	 */
	private void openDialog(String str) {
		// Shows the dialog first, then replaces its text when one is given.
		if (loadDialog != null) {
			loadDialog.show();
			if (str != null) {
				loadDialog.setText(str);
			}
		}
	}

	/**
	 * 关闭loading等待框
	 */
	private void closeDialog() {
		// Dismisses only a showing dialog, so repeated calls are harmless.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

	}

	private AbsListView.OnScrollListener scrolStateListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Cancels any pending re-enable so a scroll state change always overrides it.
			updateHandler.removeCallbacks(updateRunnable);
			// Idle loads immediately; a finger drag turns loading off and re-enables it after 300
			// ms unless another state change cancels it first; any other state, such as a fling,
			// keeps loading off until idle.
			if (scrollState == SCROLL_STATE_IDLE) {
				mAdapter.setLoad(true);
				mAdapter.notifyDataSetChanged();
			} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				mAdapter.setLoad(false);
				updateHandler.postDelayed(updateRunnable, 300);
			} else {
				mAdapter.setLoad(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	
	/**
	 * Created with the activity on the main thread, so updateRunnable runs there and may touch the
	 * adapter.
	 */
	private Handler updateHandler = new Handler();
	private Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			mAdapter.setLoad(true);
			mAdapter.notifyDataSetChanged();
		}
	};

}
