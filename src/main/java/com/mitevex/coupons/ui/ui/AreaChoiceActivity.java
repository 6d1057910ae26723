/*
 * Shows a load dialog and starts a background thread that requests the open cities, parses the
 * JSON into an insertion-ordered map from province to city list, and passes that map to the
 * main-thread handler. The handler fills the parallel lists provinces and citys, whose indexes
 * match. A province click copies its city list into cityItems, the list the right-hand adapter
 * shows. Cancelling the dialog closes the shared HttpManager, and the worker also closes its own
 * reference in finally.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.view.TextAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市：左边是省份，右边是该省开通的城市。
 * 选中的城市存为CityName（其省份存为ProvinceName），再回到首页按它重新加载。
 */
public class AreaChoiceActivity extends Activity {
	private static final int GET_CITY_OK = 0;
	private static final int GET_CITY_ERR = 1;
	private AreaChoiceActivity mContext;
	/**
	 * provinces.get(i) and citys.get(i) belong together; both are filled in the same GET_CITY_OK
	 * branch, so their indexes stay aligned.
	 */
	private List<String> provinces = new ArrayList<String>();
	private List<List<String>> citys = new ArrayList<List<String>>();
	/**
	 * cityAdapter holds this same list object, so the list is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<String> cityItems = new ArrayList<String>();
	/**
	 * The province whose cities are on the right; it is saved with the chosen city so that the two
	 * entries match.
	 */
	private String shownProvince;
	private TextAdapter provinceAdapter;
	private TextAdapter cityAdapter;
	private LoadDialog loadDialog;
	/**
	 * Set by the worker thread and cleared by the cancel listener on the main thread; the worker
	 * keeps its own copy in m, so its finally block still closes the connection after a cancel has
	 * nulled this field.
	 */
	private HttpManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_region);
		setTitle("选择城市");
		mContext = this;
		ListView lvProvince = (ListView) findViewById(R.id.listView_left);
		ListView lvCity = (ListView) findViewById(R.id.listView2);
		provinceAdapter = new TextAdapter(mContext, provinces, R.drawable.choose_item_bg,
				R.drawable.choose_eara_item_selector);
		provinceAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showCitys(position);
			}
		});
		lvProvince.setAdapter(provinceAdapter);
		cityAdapter = new TextAdapter(mContext, cityItems, R.drawable.choose_eara_item_press,
				R.drawable.choose_plate_item_selector);
		cityAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				CacheUtils.putString(mContext, "CityName", cityItems.get(position));
				CacheUtils.putString(mContext, "ProvinceName", shownProvince);
				Intent it = new Intent(mContext, MainActivity.class);
				it.putExtra("type", 0);
				// CLEAR_TOP together with SINGLE_TOP brings back an existing MainActivity and
				// drops the activities above it, instead of starting a new instance; the extra
				// type 0 travels with the intent.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				finish();
			}
		});
		lvCity.setAdapter(cityAdapter);

		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
		loadDialog.show();
		getCity();
	}

	private void showCitys(int position) {
		provinceAdapter.setSelectedPosition(position);
		shownProvince = provinces.get(position);
		// The list is copied rather than assigned, because cityAdapter keeps a reference to
		// cityItems.
		cityItems.clear();
		cityItems.addAll(citys.get(position));
		cityAdapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Both outcomes end the loading state, so the dialog is dismissed before branching.
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case GET_CITY_OK:
				Map<String, List<String>> map = (Map<String, List<String>>) msg.obj;
				// The keySet and values of a LinkedHashMap iterate in the same insertion order,
				// which keeps province i paired with city list i.
				provinces.addAll(map.keySet());
				citys.addAll(map.values());
				// Selects the located province if it is in the list; indexOf returns -1 otherwise,
				// and max turns that into 0, so the first province is shown.
				if (provinces.size() != 0) {
					// 先显示当前定位省份的城市
					showCitys(Math.max(0, provinces.indexOf(BaseApplication.province)));
				}
				break;
			case GET_CITY_ERR:
				// msg.obj is either the server's msg text or a localized error string from the
				// worker.
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/** 开通的省份和城市：data为 {"省份":["城市",...],...} */
	private void getCity() {
		new Thread() {
			public void run() {
				HttpManager m = null;
				try {
					manager = m = new HttpManager();
					// The token is read from the same preference file that later stores CityName,
					// under the key access_taken.
					String accessToken = CacheUtils.getString(mContext, "access_taken", null);
					String url = "https://open.merchant-api.example/v2/dict/city?access_token=" + accessToken
							+ "&zoom=2&open=1";
					// A body that is not a JSON object, or that lacks errcode, throws
					// JSONException and is reported with the generic exception message.
					JSONObject json = new JSONObject(m.requestForGet(url));
					if (json.getInt("errcode") == 0) {
						Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
						JSONObject data = json.getJSONObject("data");
						Iterator<String> it = data.keys();
						while (it.hasNext()) {
							String province = it.next();
							JSONArray array = data.getJSONArray(province);
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < array.length(); i++) {
								list.add(array.getString(i));
							}
							map.put(province, list);
						}
						// The map crosses to the main thread as the message object; only the
						// handler touches the adapter lists.
						handler.sendMessage(handler.obtainMessage(GET_CITY_OK, map));
					} else {
						handler.sendMessage(handler.obtainMessage(GET_CITY_ERR, json.getString("msg")));
					}
				} catch (ClientProtocolException e) {
					// ClientProtocolException is a subclass of IOException, so it must be caught
					// first; this order decides which message the user sees.
					handler.sendMessage(handler.obtainMessage(GET_CITY_ERR, getResources().getString(
							R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(GET_CITY_ERR, getResources().getString(
							R.string.exception_ex)));
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(GET_CITY_ERR, getResources().getString(
							R.string.exception_ex)));
					e.printStackTrace();
				} finally {
					// Closes this request's own manager whether the request succeeded, failed or
					// was cancelled.
					if (m != null) {
						m.closeConnection();
					}
				}
			};
		}.start();
	}
}
