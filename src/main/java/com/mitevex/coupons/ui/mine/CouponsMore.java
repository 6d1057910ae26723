/*
 * Shows the account screen of the coupons app, where each row either opens another screen or, for
 * the card, integral and user-info rows, first queues a CouponsTask through CouponsService while a
 * progress dialog is shown. Results come back into refresh(Message). There msg.what names the task
 * and msg.arg1 the outcome, and the method dismisses the dialog and then opens the target screen,
 * shows an error toast or marks the user logged out. Login state, counts and settings are read
 * from and written to ShareData, which is opened and closed around each use. The screen is redrawn
 * through the FLUSHVIEW message on zhandler, which is posted from onResume and after logout. The
 * fetched user profile is kept in the static usermodel, so later visits skip the request.
 */
package com.mitevex.coupons.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.aboutus.AboutUs;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.coupons.ui.mylike.CouponsMyAttention;
import com.mitevex.coupons.ui.pocket.CouponsMyCoupons;
import com.mitevex.coupons.ui.weibo.SynchronySetting;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.FollowModel;
import com.mitevex.ulpos.model.MyCouModel;
import com.mitevex.ulpos.model.MyCouPageModel;
import com.mitevex.ulpos.model.UserInfoModel;
import com.mitevex.ulpos.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements CouponsActivity; of its three methods only refresh does work here, while init and
 * refreshobj are empty.
 */
public class CouponsMore extends Activity implements CouponsActivity {
	private RadioButton m_Radio1;
	private RadioButton m_Radio2;
	private RadioButton m_Radio3;
	private TextView mycardtitle1;
	private TextView mycouponstitle1;
	private int curradioselect = 0;
	AlertDialog dlg = null;
	private RadioButton t_Radio1;
	private RadioButton t_Radio2;
	private RadioButton t_Radio3;
	private RadioButton t_Radio4;
	private RadioButton t_Radio5;
	private int curradioselecttime = 0;
	AlertDialog dlgtime = null;
	ListView m_ListView;
	AlertDialog serverdlg = null;
	String serveraddress = null;
	EditText edittext = null;
	Dialog defaultdialog = null;
	private Button title_right;
	private ImageView setimg;
	private ImageView setimgbg;
	private TextView setimgtitle;
	private TextView personstate;
	private TextView changecitytext;
	private TextView attentionstate;
	private CouponsDialog pd = null;
	private CouponsAplication app = null;
	private CheckBox check_showimg;
	private RelativeLayout mycard_linear = null;
	private RelativeLayout mycoupons_linear = null;
	private RelativeLayout integral_linear = null;
	private RelativeLayout attention_linear = null;
	private RelativeLayout person_linear = null;
	private RelativeLayout clean_linear = null;
	private RelativeLayout setting_linear = null;
	private RelativeLayout softreference_linear = null;
	private RelativeLayout aboutus_linear = null;
	private RelativeLayout changecity_linear = null;
	private Button buttonclean = null;

	/**
	 * Opened in onCreate and closed in onDestroy; used to delete cached images and handed to the
	 * image loader in setPerson.
	 */
	private MainDb m_myDataBaseAdapter;
	private View DialogView;
	private View TimeView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made at the end of onCreate, then closes the database adapter
		// opened there.
		CouponsService.allActivity.remove(this);
		m_myDataBaseAdapter.close();
		Log.v("zzy", "CouponsMore onDestroy");
	}

	/**
	 * Asks for confirmation before clearing cached images. On confirm it requests a garbage
	 * collection and deletes stored images of type 2 through MainDb. The cleaned toast is shown
	 * even if the delete throws, because the exception is only printed.
	 */
	private void showcleandialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(
						getResources().getString(R.string.cleanmemory))
				.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								System.gc();
								try {
									m_myDataBaseAdapter.deleteImgFromType(2);
								} catch (Exception e) {
									e.printStackTrace();
								}
								printmsg(
										CouponsMore.this
												.getResources()
												.getString(R.string.cleaned));
							}
						})
				.setNeutralButton(
						getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	private void printmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds the "( province-city )" label from the province and city indexes stored in ShareData,
	 * using the static province table and the city list from SearchDb.
	 */
	private void getCityName() {
		List<CouponsCountyModel> citylist = new ArrayList<CouponsCountyModel>();
		ShareData account = new ShareData(this);
		int pro = account.getPro();
		int city = account.getCity();
		account.close();
		// searchCity fills the empty citylist with the cities of the stored province, and the list
		// is read right after.
		new SearchDb(this).searchCity(pro, citylist, 1);
		// Both stored values are 1-based: pro 3 and city 2 read PROVINCE[2] and the second entry
		// of citylist, so each must be at least 1 and within its list.
		String provincestr = CouponsSearchStatic.PROVINCE[pro - 1];
		String citystr = citylist.get(city - 1).getName();
		changecitytext.setText("( " + provincestr + "-" + citystr + " )");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, and setFeatureInt must come
		// after it, for the custom title layout to be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.threeviewtitle);
		Button title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button logs out when logged in and opens login otherwise; its text is
		// set by the FLUSHVIEW handler.
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareData account = new ShareData(CouponsMore.this);
				boolean ifland = account.getIfLanded();
				account.close();
				if (ifland) {
					Dialog dialog = new AlertDialog.Builder(CouponsMore.this)
							.setTitle(
									getResources().getString(R.string.app_name))
							.setMessage(
									getResources().getString(
											R.string.asklandquit))
							.setPositiveButton(
									getResources().getString(R.string.sure),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Logging out clears the landed flag and the stored
											// password, queues FLUSHVIEW so the title and labels
											// are redrawn in logged-out form, then closes the
											// screen.
											ShareData account = new ShareData(
													CouponsMore.this);
											account.setIfLanded(false);
											account.setPassword("");
											account.close();
											zhandler.sendMessage(zhandler
													.obtainMessage(FLUSHVIEW));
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
				} else {
					// Not logged in, so it opens the login screen with request code 2; when the
					// user returns, onResume posts FLUSHVIEW, which redraws the title and labels
					// from the new state.
					Intent it = new Intent(CouponsMore.this, CouponsLand.class);
					it.putExtra("ifStartUp", false);
					startActivityForResult(it, 2);
				}
			}
		});
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.myaccount);
		Log.v("zzy", "CouponsMore onCreate");
		app = (CouponsAplication) this.getApplication();
		pd = new CouponsDialog(this, R.style.CouponsDialog);
		// Cancelling the progress dialog, whether the user does it or refresh does, calls
		// closeCurrentHttp to drop the running request; errors there are only printed.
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
		mycard_linear = (RelativeLayout) findViewById(R.id.mycard_linear);
		mycoupons_linear = (RelativeLayout) findViewById(R.id.mycoupons_linear);
		integral_linear = (RelativeLayout) findViewById(R.id.integral_linear);
		attention_linear = (RelativeLayout) findViewById(R.id.attention_linear);
		person_linear = (RelativeLayout) findViewById(R.id.person_linear);
		changecity_linear = (RelativeLayout) findViewById(R.id.changecity_linear);
		setting_linear = (RelativeLayout) findViewById(R.id.setting_linear);
		softreference_linear = (RelativeLayout) findViewById(R.id.softreference_linear);
		aboutus_linear = (RelativeLayout) findViewById(R.id.aboutus_linear);
		buttonclean = (Button) findViewById(R.id.button_clean);
		personstate = (TextView) findViewById(R.id.personstate);
		changecitytext = (TextView) findViewById(R.id.changecitytext);
		check_showimg = (CheckBox) findViewById(R.id.check_showimg);
		attentionstate = (TextView) findViewById(R.id.attentionstate);
		setimg = (ImageView) findViewById(R.id.setimg);
		setimgtitle = (TextView) findViewById(R.id.setimgtitle);
		mycardtitle1 = (TextView) findViewById(R.id.mycardtitle1);
		mycouponstitle1 = (TextView) findViewById(R.id.mycouponstitle1);
		// The saved show-image flag is applied before the listener is attached, so this first
		// setChecked does not write the value back to ShareData.
		ShareData account = new ShareData(this);
		boolean hasimg = account.getHasImage();
		check_showimg.setChecked(hasimg);
		account.close();
		check_showimg
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ShareData account = new ShareData(CouponsMore.this);
						account.setHasImage(isChecked);
						account.close();
					}
				});
		setimgbg = (ImageView) findViewById(R.id.setimgbg);
		// Scales the header background to the screen width: idResizeToDrawable returns a height
		// for that width, and the view gets full width at that fixed height.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int h = CouponsConstant.idResizeToDrawable(this,
				R.drawable.myinformation_bg, width);
		setimgbg.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h));
		setimgbg.setBackgroundResource(R.drawable.myinformation_bg);
		mycard_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBdCard();
			}
		});
		mycoupons_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCardCoupons();
			}
		});
		integral_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMyIntegral();
			}
		});
		attention_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMyAttention();
			}
		});
		person_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cached profile is sent as JSON in the "model" extra; without one,
				// getUserInfo(true) requests it first.
				if (usermodel != null) {
					try {
						Intent it = new Intent(CouponsMore.this,
								CouponsMyInformation.class);
						String model = app.gson.toJson(usermodel,
								UserInfoModel.class);
						it.putExtra("model", model);
						startActivity(it);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					getUserInfo(true);
				}
			}
		});
		changecity_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMore.this, SecondChangeArea.class);
				it.putExtra("ifappstart", false);
				startActivity(it);
			}
		});
		setting_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMore.this, SynchronySetting.class);
				startActivity(it);
			}
		});
		aboutus_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CouponsMore.this, AboutUs.class);
				startActivity(it);
			}
		});
		softreference_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showcleandialog();
			}
		});
		buttonclean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showcleandialog();
			}
		});
		// Created here so that it exists before onResume posts FLUSHVIEW, whose setPerson passes
		// it to the image loader.
		if (m_myDataBaseAdapter == null) {
			m_myDataBaseAdapter = new MainDb(this);
		}
		CouponsService.allActivity.add(this);
	}

	/**
	 * 给页面的个人信息赋值
	 * 
	 * @param model
	 */
	private void setPerson(UserInfoModel model) {
		// With a model, loads the large head image into setimg at screen width, going through the
		// image cache, MainDb and the online flag, with defaultpeople as the fallback image, and
		// shows the user name. Any exception is printed and leaves the views unchanged. With null,
		// it resets to the default picture and an empty name.
		if (model != null) {
			try {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				CouponsConstant.getBitmapFromUrl(
						CouponsConstant.CouponsimageCache, model.getHeadbig(),
						setimg, this, width, app.getifOnLine(),
						m_myDataBaseAdapter, 0, R.drawable.defaultpeople,
						R.drawable.defaultpeople);
				setimgtitle.setText(model.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			setimg.setImageResource(R.drawable.defaultpeople);
			setimgtitle.setText("");
		}
	}

	/**
	 * 获取我的积分
	 */
	private void getMyIntegral() {
		// Only when logged in: shows the progress dialog and queues TASK_GET_MY_INTEGRAL for the
		// stored user id with state 0 and index 1, and the answer is handled in refresh. Otherwise
		// it offers login through gotoLand. ShareData is closed in both branches.
		ShareData account = new ShareData(CouponsMore.this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("activity", "CouponsMore");
			map1.put("userid", userid);
			map1.put("state", 0);
			map1.put("index", 1);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_MY_INTEGRAL,
					map1);
			CouponsService.newTask(task1);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * 获取我的关注
	 */
	private void getMyAttention() {
		// Opens CouponsMyAttention directly when logged in, without sending a request first.
		ShareData account = new ShareData(CouponsMore.this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			Intent it = new Intent(this, CouponsMyAttention.class);
			startActivity(it);
		} else {
			gotoLand();
		}
		account.close();
	}
	
	/**
	 * 获取我的卡
	 */
	private void getBdCard() {
		// Same pattern as getMyIntegral, but queues TASK_GET_USER_BIND_BANKCARD with index 1;
		// refresh opens CouponsMyCard on success.
		ShareData account = new ShareData(CouponsMore.this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("activity", "CouponsMore");
			map1.put("userid", userid);
			map1.put("index", 1);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_USER_BIND_BANKCARD, map1);
			CouponsService.newTask(task1);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * 打开我的优惠券
	 */
	private void getCardCoupons() {
		// Opens CouponsMyCoupons directly when logged in, without a request.
		ShareData account = new ShareData(CouponsMore.this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			Intent it = new Intent(this, CouponsMyCoupons.class);
			startActivity(it);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * 得到用户信息
	 * 
	 * @param ifactivity
	 *            ：true 以 CouponsMore 标识请求 false 以 CouponsMore1 标识请求
	 */
	private void getUserInfo(boolean ifactivity) {
		// The "activity" key is CouponsMore for a tap on the person row and CouponsMore1 for the
		// background fetch from onResume. The progress dialog is shown in both cases.
		ShareData account = new ShareData(CouponsMore.this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			long userid = account.getUserID();
			pd.setMessage(getResources().getString(R.string.getcouponsinfo));
			pd.show();
			Map<String, Object> map1 = new HashMap<String, Object>();
			if (ifactivity) {
				map1.put("activity", "CouponsMore");
			} else {
				map1.put("activity", "CouponsMore1");
			}
			map1.put("userid", userid);
			CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GET_USER_INFO,
					map1);
			CouponsService.newTask(task1);
		} else {
			gotoLand();
		}
		account.close();
	}

	/**
	 * Offers the login screen to a logged-out user, launched the same way as from the title
	 * button: ifStartUp false and request code 2. The back button only closes the dialog.
	 */
	private void gotoLand() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setMessage(
						getResources().getString(R.string.youeneverland))
				.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent(CouponsMore.this,
										CouponsLand.class);
								it.putExtra("ifStartUp", false);
								startActivityForResult(it, 2);
							}
						})
				.setNeutralButton(getResources().getString(R.string.back),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dialog.show();
	}

	/**
	 * The message code that zhandler treats as a request to redraw the whole screen.
	 */
	private final int FLUSHVIEW = 1;
	private Handler zhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws from the current state: sets the title button text from the login flag, then
			// redraws the status and counts, the city label and the profile header (the default
			// header when usermodel is null).
			switch (msg.what) {
			case FLUSHVIEW:
				ShareData account = new ShareData(CouponsMore.this);
				boolean ifland = account.getIfLanded();
				if (ifland) {
					title_right.setText(R.string.exitland);
				} else {
					title_right.setText(R.string.gotoland);
				}
				landFlush();
				getCityName();
				setPerson(usermodel);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Static, so the profile outlives this activity instance; null means it has not been fetched
	 * yet, which makes onResume and the person row request it.
	 */
	public static UserInfoModel usermodel = null;

	@Override
	protected void onResume() {
		// FLUSHVIEW is posted rather than run directly, so the redraw happens after onResume
		// returns; the profile is fetched only while usermodel is still null.
		zhandler.sendMessage(zhandler.obtainMessage(FLUSHVIEW));
		super.onResume();
		if (usermodel == null) {
			getUserInfo(false);
		}
	}

	/**
	 * 处理是否登陆状态
	 */
	private void landFlush() {
		// When logged in, the counts come from ShareData, so a stored follow count of 5 shows "( 5
		// )". When logged out, all three counts show "( 0 )".
		ShareData account = new ShareData(CouponsMore.this);
		boolean ifland = account.getIfLanded();
		if (ifland) {
			personstate
					.setText("( " + getResources().getString(R.string.landed)
							+ " )");
			attentionstate
					.setText("( " + account.getLandfollow() + " )");
			mycardtitle1.setText("( " + account.getLandbankcards() + " )");
			mycouponstitle1.setText("( " + account.getLanddowns() + " )");
		} else {
			personstate.setText("( " + getResources().getString(R.string.neverland)
					+ " )");
			attentionstate.setText("( 0 )");
			mycardtitle1.setText("( 0 )");
			mycouponstitle1.setText("( 0 )");
		}
		account.close();
	}

	/**
	 * Short-duration toast, whereas printmsg uses the long duration.
	 */
	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Returns four label strings in a fixed order: city setup, version update, suggestion, about
	 * us.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add(getResources().getString(R.string.city_stup));
		data.add(getResources().getString(R.string.version_update));
		data.add(getResources().getString(R.string.suggest));
		data.add(getResources().getString(R.string.about_us));

		return data;
	}

	/**
	 * Nothing to set up here, because views are bound in onCreate.
	 */
	@Override
	public void init() {
	}

	/**
	 * Called for a non-zero ret from the card, coupon, attention or user-info tasks, and for a
	 * null attention or user-info result. It shows the message, marks the user logged out, zeroes
	 * the stored follow count and resets the person and attention labels. The card and coupon
	 * labels show zero after the next landFlush.
	 */
	private void errorReland(String er) {
		printmsg(er);
		ShareData account = new ShareData(CouponsMore.this);
		account.setIfLanded(false);
		account.setLandfollow(0);
		personstate.setText("( "
				+ getResources().getString(R.string.neverland) + " )");
		attentionstate.setText("( 0个 )");
		account.close();
	}

	@Override
	public void refresh(Message msg) {
		try {
			// Every result first dismisses the progress dialog. Dialog.cancel also fires the
			// OnCancelListener set in onCreate, so closeCurrentHttp runs whenever the dialog was
			// showing.
			if (pd.isShowing()) {
				pd.cancel();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// msg.what selects the task and msg.arg1 its outcome; arg1 values other than success, fail
		// and net fail are ignored.
		switch (msg.what) {
		case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				CardModel rt = (CardModel) msg.obj;
				if (rt != null) {
					// A ret of 0 means success, and the card data goes on as JSON with "activity"
					// extra 1. Any other ret logs the user out with the server's message.
					if (rt.getRet() == 0) {
						try {
							Intent it = new Intent(this, CouponsMyCard.class);
							String model = app.gson.toJson(rt, CardModel.class);
							it.putExtra("model", model);
							it.putExtra("activity", 1);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						errorReland(rt.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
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
		case CouponsTask.TASK_GET_BINDBANKCARD_COUPONS:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				MyCouModel rt = (MyCouModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						try {
							Intent it = new Intent(this, CouponsMyCoupons.class);
							// Only the page data, not the whole response, is serialized for
							// CouponsMyCoupons.
							String model = app.gson.toJson(rt.getData(),
									MyCouPageModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						errorReland(rt.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.serverwrong));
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
		case CouponsTask.TASK_GET_MY_INTEGRAL:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				MyIntegralModel rt = (MyIntegralModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						try {
							Intent it = new Intent(this, CouponsMyIntegral.class);
							String model = app.gson.toJson(rt.getData(),
									MyIntegralPageModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Unlike the other tasks, a non-zero ret here only shows the message and
						// keeps the user logged in, and a null result shows nonedata.
						printmsg(rt.getMsg());
					}
				} else {
					printmsg(getResources().getString(R.string.nonedata));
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
		case CouponsTask.TASK_GET_MY_ATTENTION:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				FollowModel rt = (FollowModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						try {
							// Saves the total follow count from the page info so that landFlush
							// can show it; for example, totalnum 12 is shown as "( 12 )".
							ShareData share=new ShareData(CouponsMore.this);
							share.setLandfollow(rt.getData().getPages().getTotalnum());
							share.close();
							Intent it = new Intent(this, CouponsMyAttention.class);
							String model = app.gson.toJson(rt,
									FollowModel.class);
							it.putExtra("model", model);
							startActivity(it);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						errorReland(rt.getMsg());
					}
				} else {
					errorReland(getResources().getString(R.string.nonedata));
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
		// Redraws only the login status and counts, not the city or the profile.
		case CouponsTask.TASK_REFLUSH_MORE:
			landFlush();
			break;
		case CouponsTask.TASK_GET_USER_INFO:
			switch (msg.arg1) {
			case CouponsTask.TASK_RETURN_SUCCESS:
				UserModel rt = (UserModel) msg.obj;
				if (rt != null) {
					if (rt.getRet() == 0) {
						// Stores the first profile of the returned list in the static usermodel.
						// If arg2 is 1 the profile screen opens with it; any other value only
						// fills the header.
						usermodel = rt.getData().get(0);
						if (msg.arg2 == 1) {
							try {
								Intent it = new Intent(this,
										CouponsMyInformation.class);
								String model = app.gson.toJson(rt.getData()
										.get(0), UserInfoModel.class);
								it.putExtra("model", model);
								startActivity(it);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							setPerson(usermodel);
						}
					} else {
						errorReland(rt.getMsg());
					}
				} else {
					errorReland(getResources().getString(R.string.nonedata));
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

	/**
	 * No object updates are handled here; results are handled only by refresh(Message).
	 */
	@Override
	public void refreshobj(Object... args) {
	};

}
