/*
 * Shows an about screen with the installed version name and rows that open the website, dial one
 * of two phone numbers, or check for a newer version. checkVersion shows a progress dialog, then
 * on a background thread builds an authorized URL and picks a connection route from the active
 * network type. The thread reads the JSON reply into a VersionModel and posts one of three private
 * message codes to handler. handler runs on the main thread: it closes the dialog, then shows an
 * update prompt or a toast. The CouponsActivity methods are left empty, since results arrive
 * through handler rather than refresh.
 */
package com.mitevex.coupons.ui.aboutus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.cell.YongNetWork;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.VersionModel;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class AboutUs extends Activity implements CouponsActivity {

	private RelativeLayout oururlrelate, ourphonerelate, ourphone2relate,
			ourwaitrelate;

	private RelativeLayout curverrelate;

	private TextView curver;

	private CouponsAplication app = null;

	private CouponsDialog pd = null;

	/**
	 * Private codes passed only from the checkVersion thread to handler.
	 */
	private final int CHECKVERSION = 5009;

	private final int NEVERVER = 5010;

	private final int ERROR = 5011;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKVERSION:
				try {
					if (pd.isShowing())
						pd.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				final VersionModel ver = (VersionModel) msg.obj;
				// Skips the prompt if the activity is closing, because a dialog cannot be attached
				// to a finishing activity's window.
				if (isFinishing())
					break;
				new AlertDialog.Builder(AboutUs.this)
						.setTitle(getString(R.string.updatepoint))
						.setMessage(
								getString(R.string.newversion)
										+ ver.getOutversion() + "\n"
										+ getString(R.string.versionupdateinfo)
										+ ver.getInfor() + "\n"
										+ getString(R.string.suggestupdate))
						.setPositiveButton(getString(R.string.button_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Hands the server-supplied download URL to whatever app
										// can view it.
										Uri uri = Uri.parse(ver.getDownurl());
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								})
						.setNegativeButton(getString(R.string.button_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				break;
			case NEVERVER:
				try {
					if (pd.isShowing())
						pd.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Toast.makeText(AboutUs.this,
						getString(R.string.curverisnew), Toast.LENGTH_LONG)
						.show();
				break;
			case ERROR:
				try {
					if (pd.isShowing())
						pd.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Toast.makeText(AboutUs.this,
						getString(R.string.neterror), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.aboutus);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);

		Button title_left = (Button) findViewById(R.id.title_left);

		title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button title_right = (Button) findViewById(R.id.title_right);

		title_right.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.title);

		title.setText(R.string.about_us);

		app = (CouponsAplication) getApplication();

		pd = new CouponsDialog(this, R.style.CouponsDialog);

		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				try {
					app.closeCurrentHttp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		oururlrelate = (RelativeLayout) findViewById(R.id.oururlrelate);

		ourphonerelate = (RelativeLayout) findViewById(R.id.ourphonerelate);

		ourphone2relate = (RelativeLayout) findViewById(R.id.ourphone2relate);

		ourwaitrelate = (RelativeLayout) findViewById(R.id.ourwaitrelate);

		curverrelate = (RelativeLayout) findViewById(R.id.curverrelate);

		curver = (TextView) findViewById(R.id.curver);

		// Fallback text kept if the package lookup below fails.
		String versionName = "无";
		try {

			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		curver.setText("当前版本：v" + versionName);

		oururlrelate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoWeb(getResources().getString(R.string.oururl));
			}
		});

		ourphonerelate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoPhone(getResources().getString(R.string.ourphone));
			}
		});

		ourphone2relate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoPhone(getResources().getString(R.string.ourphone2));
			}
		});

		curverrelate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkVersion();
			}
		});

	}

	private void gotoWeb(String web) {
		try {
			String strnew = null;
			if (web.toLowerCase().trim().indexOf("http://") == 0)
				strnew = web.toLowerCase().trim();
			else
				strnew = "http://" + web.toLowerCase().trim();
			Uri uri = Uri.parse(strnew);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	private void gotoPhone(String inputStr) {
		try {
			Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + inputStr));
			startActivity(myIntentDial);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	private void checkVersion() {

		pd.setMessage(getString(R.string.getcouponsinfo));
		pd.show();

		new Thread() {
			public void run() {
				InputStream input = null;
				try {
					ShareData account = new ShareData(AboutUs.this);
					String cellid = account.getCellId();
					String facid = account.getFacId();
					account.close();
					// The query is the authorization string plus the cell id and fac id, appended
					// without URL encoding.
					String url = getResources().getString(R.string.versionupdate)
					+ "?"
					+ CouponsAuthorize.auth(AboutUs.this)
							+ "&extra2=" + cellid
							+ "&extra=" + facid;

					//网络check
					int netstate = YongNetWork
					.getActiveNet(AboutUs.this);
					switch (netstate) {
					case YongNetWork.CMWAP:
					case YongNetWork.UNIWAP:
					case YongNetWork.WAP3G:
						// gateway at 10.0.0.172, original host passed in X-Online-Host
						url = url
						.replace("http://", "");
						// For example "host.example/api/v?x" gives oHost "host.example" and path
						// "/api/v?x". A URL with no "/" after the host makes indexOf return -1, so
						// substring throws and the catch posts ERROR.
						int hostLen = url.indexOf("/");
						String oHost = url.substring(0, hostLen);
						String newUrl = "http://"
							+ "10.0.0.172"
							+ url.substring(hostLen);
						HttpURLConnection conn = (HttpURLConnection) new URL(
						newUrl).openConnection();
						conn.setRequestProperty("X-Online-Host",
							oHost);
						conn.connect();
						input = conn.getInputStream();
						break;
					case YongNetWork.WIFI:
					case YongNetWork.CMNET:
					case YongNetWork.UNINET:
					case YongNetWork.NET3G:
					case YongNetWork.CTNET:
						//直接连通
						input = (InputStream) new URL(
								url).getContent();
						break;
					case YongNetWork.CTWAP:
						Proxy proxyChinaTelcom = new Proxy(
								Proxy.Type.HTTP, new InetSocketAddress(
								"10.0.0.200", 80));
						URL versionUrlChinaTelcom = new URL(
								url);
						HttpURLConnection openConnection = (HttpURLConnection) versionUrlChinaTelcom
								.openConnection(proxyChinaTelcom);
						openConnection.connect();
						input = openConnection.getInputStream();
						break;
					default:
						// Uses the system's configured HTTP proxy when one is set, otherwise
						// connects directly.
						String proxyHost = android.net.Proxy.getDefaultHost();
						if (proxyHost != null) {
							int proxyPort = android.net.Proxy
									.getDefaultPort();
							Proxy proxy = new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proxyHost,
											proxyPort));
							URL varsionUrlProxy = new URL(url);
							HttpURLConnection openConnectionProxy = (HttpURLConnection) varsionUrlProxy
									.openConnection(proxy);
							openConnectionProxy.connect();
							input = openConnectionProxy.getInputStream();
						} else {
							input = (InputStream) new URL(url)
									.getContent();
						}
						break;
					}
					// Reads the whole reply in 1024-byte chunks; toString decodes it with the
					// platform default charset.
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = input.read(buffer, 0, 1024)) != -1)
						bytes.write(buffer, 0, len);
					String recrive = bytes.toString();
					Type usertype = new TypeToken<VersionModel>() {
					}.getType();
					VersionModel ver = app.gson.fromJson(recrive, usertype);
					// An update is offered only when the server's inversion is above the local
					// code, e.g. 12 vs 11 gives 1 > 0 and posts CHECKVERSION, while 11 vs 11 posts
					// NEVERVER. No message is sent while AppConstant.versionCode is 0.
					if (AppConstant.versionCode != 0)
						if (ver.getInversion() - AppConstant.versionCode > 0)
							handler.sendMessage(Message.obtain(handler,
									CHECKVERSION, 0, 0, ver));
						else
							handler.sendMessage(Message.obtain(handler,
									NEVERVER, 0, 0, null));
					input.close();
					// Nulled after closing so the cleanup below does not close it a second time.
					input = null;
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendMessage(Message.obtain(handler, ERROR, 0, 0,
							null));
				}
				try {
					if (input != null)
						input.close();
					// interrupted() only reads and clears this thread's interrupt flag; the thread
					// ends when run returns.
					interrupted();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Unlike SearchFirstFilter, nothing is removed from CouponsService.allActivity, because
	 * onCreate never adds this activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Log.v("zzy", " onDestroy");
	}

	private void printmsg(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void init() {

	}

	public void refresh(Message msg) {
		switch (msg.what) {
		}
	}

	public void refreshobj(Object... objs) {

	}

}
