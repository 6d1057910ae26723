/*
 * Shows the user's bound bank cards, places a group-buy order for the chosen card and pays it
 * through the UnionPay plugin. onResume reads cached tokens and loads the cards. Picking a row
 * sets ubcid, and the confirm button calls addOrder. Its success message triggers getTuangoPay,
 * whose order number starts the plugin; onActivityResult reports the outcome and, on success,
 * calls getTuanCode. Each request runs on its own thread, stores its HttpManager in the shared
 * manager field so cancelling the loading dialog can close it, and replies only through handler
 * messages, so all UI work stays on the main thread.
 */
package com.mitevex.coupons.ui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.BankBaseBean;
import com.mitevex.coupons.ui.domain.BankListBean;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.domain.PayBean;
import com.mitevex.coupons.ui.domain.TuanOrderBean;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.Constant;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class PayOrderActivity extends Activity implements View.OnClickListener
{

	// 支付控件回调结果的定义
	private static final int PLUGIN_NOT_INSTALLED = -1;
	/**
	 * Compared against the value returned by UPPayAssistEx.startPay; -1 and 2 both lead to the
	 * plugin install prompt.
	 */
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_VALID = 10;

	/**
	 * The handler switches on these what-codes, so they must stay distinct from one another; each
	 * worker thread posts exactly one OK or ERR message of its pair.
	 */
	private static final int GET_BANK_LIST_OK = 0;
	private static final int GET_BANK_LIST_ERR = 1;

	private static final int ADD_ORDER_OK = 2;
	private static final int ADD_ORDER_ERR = 3;

	private static final int GET_PAY_OK = 4;
	private static final int GET_PAY_ERR = 5;
	
	private static final int SEND_CODE_OK = 12;
	private static final int SEND_CODE_ERR = 22;

	// UI
	private PayOrderActivity mContext;
	private ImageView left_back;
	private TextView tv_title, tName, total_order;
	private ListView listview_bank;
	private Button sure_pay_order;
	/**
	 * Backs MyAdapter; emptied on every onResume and refilled only by GET_BANK_LIST_OK.
	 */
	private List<BankBaseBean> bankBaseBeans;
	private MyAdapter adapter;

	private String tid;
	/**
	 * Id of the chosen card; it stays null until a row is clicked, and onClick refuses to place an
	 * order while it is null.
	 */
	private String ubcid;
	private String buynum;
	private String cashid;
	/**
	 * Query fragment assembled by addOrder on its worker thread.
	 */
	private String str;
	private String access, user, phone;
	/**
	 * Set from the PayBean data on GET_PAY_OK and reused by goonPayOrder after the plugin is
	 * installed.
	 */
	private String orderNumber;

	// 网络
	private HttpManager manager;
	private LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order);
		initview();
		initdata();
	}

	@Override
	protected void onResume()
	{
		// 每次查询时清空数据源
		this.bankBaseBeans.clear();
		// GET_BANK_LIST_OK appends with addAll, so without this clear, cards would be listed twice
		// after returning from MyBankActivity or from the payment plugin.
		this.adapter.notifyDataSetChanged();

		this.access = CacheUtils.getString(mContext,
				"access_taken", null);
		String loginres = CacheUtils.getString(mContext,
				"loginres", null);
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);
		// With no cached login JSON, loginBean is null, so user stays null and no card request is
		// made.
		this.user = loginBean != null ? loginBean.getData().getUser_token() : null;

		// Without both tokens, nothing is fetched and no dialog opens, so the list stays empty.
		if (this.access != null && this.user != null)
		{
			getBankList(this.access, this.user);
			// 打开对话框
			openDialog();
		}

		super.onResume();
	}

	/**
	 * Outcomes map to messages as follows: errcode 0 sends OK with the bean; any other errcode
	 * sends ERR with the server's msg; a null parse result sends the connection text; JSON errors
	 * and other IOExceptions send the exception text. ClientProtocolException extends IOException,
	 * so its catch must come before the IOException catch.
	 */
	private void getBankList(final String access_token, final String user_token)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				HttpManager m = new HttpManager();
				try
				{
					// Publishing m lets the dialog's cancel listener close this connection; the
					// field only ever holds the most recently started request.
					manager = m;

					String url = "https://open.coupons.example/v2/userbankcard/index?access_token="
							+ access_token + "&user_token=" + user_token;
					String res = m.requestForGet(url);

					System.out.println("banklisturl=http://open.coupons.example/v2/userbankcard/index");

					BankListBean bankListBean = BaseApplication.gson.fromJson(
							res, BankListBean.class);

					if (bankListBean != null && bankListBean.getErrcode() == 0)
					{
						handler.sendMessage(handler.obtainMessage(
								GET_BANK_LIST_OK, bankListBean));
					} else if (bankListBean != null)
					{
						handler.sendMessage(handler.obtainMessage(
								GET_BANK_LIST_ERR, bankListBean.getMsg()));
					} else
					{
						handler.sendMessage(handler.obtainMessage(
								GET_BANK_LIST_ERR, getResources().getString(
										R.string.connection_ex)));
					}

				} catch (JsonSyntaxException e)
				{
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e)
				{
					handler.sendMessage(handler.obtainMessage(GET_BANK_LIST_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally
				{
					// Runs on every path, including after the cancel listener has already closed
					// the same manager.
					m.closeConnection();
				}
			}
		}.start();
	}

	/**
	 * The user token is read from the user field, not from a parameter. With phone null, tid "7",
	 * ubcid "3", buynum "2" and cashid "5", str becomes
	 * "&tid=7&ubcid=3&buynum=2&paytype=2&cashid=5".
	 */
	private void addOrder(final String access_token)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				HttpManager m = new HttpManager();
				try
				{
					manager = m;

					if (phone != null)
					{
						// Only the phone is URL-encoded with UTF-8; the other values are appended
						// as they are.
						str = "&tid=" + tid + "&ubcid=" + ubcid + "&buynum="
								+ buynum + "&paytype=2" + "&ordmobile=" + URLEncoder.encode(phone, "UTF-8")
								+ "&cashid=" + cashid;
					} else
					{
						str = "&tid=" + tid + "&ubcid=" + ubcid + "&buynum="
								+ buynum + "&paytype=2" + "&cashid=" + cashid;
					}

					String url = "https://open.coupons.example/v2/usertuangou/addorder"
							+ "?access_token=" + access_token + "&user_token="
							+ user + str;

					String res = m.requestForGet(url);

					TuanOrderBean tuanOrderBean = BaseApplication.gson
							.fromJson(res, TuanOrderBean.class);

					if (tuanOrderBean != null && tuanOrderBean.getErrcode() == 0)
					{
						handler.sendMessage(handler.obtainMessage(ADD_ORDER_OK,
								tuanOrderBean));
					} else if (tuanOrderBean != null)
					{
						handler.sendMessage(handler.obtainMessage(ADD_ORDER_ERR,
								tuanOrderBean.getMsg()));
					} else
					{
						handler.sendMessage(handler.obtainMessage(ADD_ORDER_ERR,
								getResources().getString(R.string.connection_ex)));
					}

				} catch (JsonSyntaxException e)
				{
					handler.sendMessage(handler.obtainMessage(ADD_ORDER_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					handler.sendMessage(handler.obtainMessage(ADD_ORDER_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e)
				{
					handler.sendMessage(handler.obtainMessage(ADD_ORDER_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (Exception e)
				{
					handler.sendMessage(handler.obtainMessage(ADD_ORDER_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally
				{
					m.closeConnection();
				}
			}
		}.start();
	}

	/**
	 * Last successful addorder response, assigned on the main thread in ADD_ORDER_OK; its ordid
	 * feeds the pay request.
	 */
	private TuanOrderBean tuanOrderBean;

	/**
	 * The URL is built on the calling thread before the worker starts. It uses the user field
	 * rather than the user_token argument and fixes payways to 3.
	 */
	private void getTuangoPay(String access_token, String user_token,
			String ordid)
	{
		final String url = "https://open.coupons.example/v2/usertuangou/pay" + "?access_token="
				+ access_token + "&user_token=" + this.user + "&ordid=" + ordid
				+ "&payways=3";
		new Thread()
		{
			@Override
			public void run()
			{
				HttpManager m = new HttpManager();
				try
				{
					manager = m;
					String res = m.requestForGet(url);
					System.out.println("payUrl=http://open.coupons.example/v2/usertuangou/pay");
					PayBean payBean = BaseApplication.gson.fromJson(res,
							PayBean.class);

					// The PayBean's data is the order number later handed to the plugin.
					if (payBean != null && payBean.getErrcode() == 0)
					{
						handler.sendMessage(handler.obtainMessage(GET_PAY_OK,
								payBean));
					} else if (payBean != null)
					{
						handler.sendMessage(handler.obtainMessage(GET_PAY_ERR,
								payBean.getMsg()));
					} else
					{
						handler.sendMessage(handler.obtainMessage(GET_PAY_ERR,
								getResources().getString(R.string.connection_ex)));
					}

				} catch (JsonSyntaxException e)
				{
					handler.sendMessage(handler.obtainMessage(GET_PAY_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					handler.sendMessage(handler.obtainMessage(GET_PAY_ERR,
							getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e)
				{
					handler.sendMessage(handler.obtainMessage(GET_PAY_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (Exception e)
				{
					handler.sendMessage(handler.obtainMessage(GET_PAY_ERR,
							getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally
				{
					m.closeConnection();
				}

			}
		}.start();
	}
	
	/**
	 * 支付成功后获取团购码
	 * @param access_token
	 * @param user_token
	 * @param ucpid
	 */
	private void getTuanCode(final String access_token,final String user_token,final String ucpid)
	{
		
		// Sends the device's local IP from Constant.getLocalIpAddress along with the tokens and
		// ucpid. It reports back with SEND_CODE_OK or SEND_CODE_ERR, using the same mapping as the
		// other requests.
		new Thread()
		{
			@Override
			public void run()
			{
				HttpManager m = new HttpManager();
				try
				{
				
				manager = m;
				String ip = Constant.getLocalIpAddress();
				String url = "https://open.coupons.example/v2/usertuangou/sendcode" 
						+ "?access_token="+access_token+
						"&user_token="+user_token+
						"&ucpid="+ucpid+
						"&ip="+ip;
				
				String res = m.requestForGet(url);
				ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
				
				if(changeBankBean!=null&&changeBankBean.getErrcode()==0)
				{
					handler.sendMessage(handler.obtainMessage(SEND_CODE_OK, changeBankBean));
				}else if(changeBankBean!=null)
				{
					handler.sendMessage(handler.obtainMessage(SEND_CODE_ERR, changeBankBean.getMsg()));
				}else
				{
					handler.sendMessage(handler.obtainMessage(SEND_CODE_ERR, getResources().getString(R.string.connection_ex)));
				}
				
				} catch (JsonSyntaxException e)
				{
					handler.sendMessage(handler.obtainMessage(SEND_CODE_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					handler.sendMessage(handler.obtainMessage(SEND_CODE_ERR, getResources().getString(R.string.connection_ex)));
					e.printStackTrace();
				} catch (IOException e)
				{
					handler.sendMessage(handler.obtainMessage(SEND_CODE_ERR, getResources().getString(R.string.exception_ex)));
					e.printStackTrace();
				} finally
				{
					m.closeConnection();
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so every message posted by the
	 * workers is handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case GET_BANK_LIST_OK:
				closeDialog();
				BankListBean bankListBean = (BankListBean) msg.obj;
				// With no cards, the user is sent to MyBankActivity; when they come back, onResume
				// clears the list and fetches it again.
				if (bankListBean.getData() == null
						|| bankListBean.getData().size() == 0)
				{
					Toast.makeText(mContext, "您还未绑定银行卡,请先添加银行卡",
							Toast.LENGTH_LONG).show();
					Intent it = new Intent(mContext, MyBankActivity.class);
					mContext.startActivity(it);
				} else
				{
					bankBaseBeans.addAll(bankListBean.getData());
					adapter.notifyDataSetChanged();
				}
				break;
			case GET_BANK_LIST_ERR:
				closeDialog();
				if (msg.obj != null)
				{
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			// The loading dialog is deliberately left open here, because the pay request follows
			// at once; GET_PAY_OK or GET_PAY_ERR closes it.
			case ADD_ORDER_OK:
				tuanOrderBean = (TuanOrderBean) msg.obj;
				if (tuanOrderBean != null)
				{
					getTuangoPay(access, user, tuanOrderBean.getData()
							.getOrdid());
				}
				break;
			case ADD_ORDER_ERR:
				closeDialog();
				if (msg.obj != null)
				{
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case GET_PAY_OK:
				closeDialog();
				PayBean payBean = (PayBean) msg.obj;
				if (payBean != null)
				{
					orderNumber = payBean.getData();
					// A null or empty order number shows an error dialog instead of starting the
					// plugin.
					if (orderNumber == null || orderNumber.length() == 0)
					{
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								mContext);
						builder1.setTitle("错误提示");
						builder1.setMessage("网络连接失败,请重试!");
						builder1.setNegativeButton("确定",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										dialog.dismiss();
									}
								});
						builder1.create().show();
					} else
					{ // 支付验证开始
						int ret = UPPayAssistEx.startPay(mContext, null, null,
								orderNumber, "00");
						// Only these two codes are handled here; for any other result the plugin
						// takes over, and its outcome arrives in onActivityResult.
						if (ret == PLUGIN_NEED_UPGRADE
								|| ret == PLUGIN_NOT_INSTALLED)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setTitle("提示");
							builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
							builder.setNegativeButton("确定",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											// A successful install leads to goonPayOrder, which
											// offers to retry with the same orderNumber.
											boolean ifsucc = UPPayAssistEx
													.installUPPayPlugin(mContext);
											if (ifsucc)
												goonPayOrder();
											else
												System.out.println("安装失败");
										}
									});
							builder.setPositiveButton("取消",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					}

				}
				break;
			case GET_PAY_ERR:
				closeDialog();
				if (msg.obj != null)
				{
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case SEND_CODE_OK:	//获取团购码成功后
				ChangeBankBean changeBankBean = (ChangeBankBean) msg.obj;
				if(changeBankBean!=null)
				{
					// The toast shows the data string from the code response.
					Toast.makeText(mContext, changeBankBean.getData(), Toast.LENGTH_LONG).show();
					adapter.notifyDataSetChanged();
				}
				break;
			case SEND_CODE_ERR:
				if(msg.obj!=null)
				{
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	/**
	 * Asks whether to resume the unfinished order; confirming calls startPay again with the stored
	 * orderNumber, and its return value is not checked.
	 */
	private void goonPayOrder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否继续刚才未完成的订单？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				UPPayAssistEx.startPay(mContext, null, null, orderNumber, "00");
			}
		});
		
		builder.create().show();
	}

	/**
	 * Handles every requestCode, and returns at once when data is null. A pay_result other than
	 * success, fail or cancel leaves msg empty, and the dialog still shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data == null)
		{
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		final String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success"))
		{
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail"))
		{
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel"))
		{
			msg = "用户取消了支付";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(str.equalsIgnoreCase("success"))
				{
					// Runs only on success and only once the user confirms the dialog; tid is
					// passed as the ucpid argument.
					getTuanCode(access, user, tid);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void initview()
	{
		// Must run before the LoadDialog is built, because mContext is its context.
		this.mContext = this;
		left_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		tName = (TextView) findViewById(R.id.tname);
		total_order = (TextView) findViewById(R.id.total_order);
		listview_bank = (ListView) findViewById(R.id.listview_bank);
		sure_pay_order = (Button) findViewById(R.id.sure_pay_order);
		bankBaseBeans = new ArrayList<BankBaseBean>();
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Closing and clearing manager on cancel stops the request in flight; the worker's
				// finally still calls closeConnection on its own local reference.
				if (manager != null)
				{
					manager.closeConnection();
					manager = null;
				}
			}
		});
	}

	/**
	 * Reads the order details from the intent extras and shows unitPrice × buynum. For example,
	 * unitPrice " 12.50" and buynum "3" give 37.50, whose doubleValue prints as "37.5元". The total
	 * is shown only when tname, unitPrice and buynum are all present.
	 */
	private void initdata()
	{
		this.tv_title.setText(R.string.pay_order);
		this.left_back.setOnClickListener(mContext);
		this.sure_pay_order.setOnClickListener(mContext);
		tid = getIntent().getStringExtra("tid");
		buynum = getIntent().getStringExtra("buynum");
		phone = getIntent().getStringExtra("phone");
		String tname = getIntent().getStringExtra("tname");
		String unitPrice = getIntent().getStringExtra("unitPrice");
		cashid = getIntent().getStringExtra("cashid");
		if (tname != null && unitPrice != null && buynum != null)
		{
			this.tName.setText(tname);
			this.total_order.setText(new BigDecimal(unitPrice.trim()).multiply(
					new BigDecimal(Integer.parseInt(buynum))).doubleValue() + "元");
		}
		adapter = new MyAdapter();
		listview_bank.setAdapter(adapter);

		// 给listview设置点击事件;可以同时操作adapter;将位置保存;主要刷新
		// ①将点中项之前的选项状态变为false,将点中的变为true
		listview_bank.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Each row's checkbox has an id equal to its adapter position (set in getView), so
		// findViewById(position) finds it. The previous row's child index is checkedIndex minus
		// the first visible position: checkedIndex 5 with first visible 3 gives child 2. A
		// negative result, including the start value -1, means that row is not on screen.
		listview_bank.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				ListView lv = (ListView) parent;
				// 防止同一个位置的点击多次操作
				if (checkedIndex != position)
				{
					// 处理原本选中的checkbox
					// 将该项中的checkboxId表示的checkbox变为false
					int childId = checkedIndex - lv.getFirstVisiblePosition();
					// 加入可见性判定
					if (childId >= 0)
					{
						// Returns null when the previous row has scrolled past the end of the
						// visible children.
						View item = lv.getChildAt(childId);
						// 加入判空;
						if (item != null)
						{
							CheckBox rb = (CheckBox) item
									.findViewById(checkedIndex);
							if (rb != null)
							{
								rb.setChecked(false);
							}
						}
					}
					// 将点击的变为true
					CheckBox rb = (CheckBox) view.findViewById(position);
					if (rb != null)
					{
						rb.setChecked(true);
					}
					// 保存当前的位置
					checkedIndex = position;
				}
				// ubcid为银行卡id,item是list的一个项 （这里为BankBaseBean）
				ubcid = bankBaseBeans.get(position).getUbcid();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_title_bar_back:
			finish();
			break;
		// Pressing the button does nothing more when tid or buynum is missing, even if a card has
		// been chosen.
		case R.id.sure_pay_order:
			if (ubcid == null)
			{
				Toast.makeText(mContext, "请先选择银行卡", Toast.LENGTH_LONG).show();
			} else
			{
				if (tid != null && buynum != null)
				{
					// The request thread starts before the dialog shows, and its reply is
					// processed on the main thread after this method returns.
					addOrder(access);
					openDialog();
				}
			}
			break;
		}
	}

	/**
	 * Binds bankBaseBeans to rows, using ViewHolder tags to reuse inflated views.
	 */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return bankBaseBeans.size();
		}

		@Override
		public Object getItem(int position)
		{
			return bankBaseBeans.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			if (convertView == null)
			{
				convertView = View.inflate(mContext,
						R.layout.bink_vip_bank_list, null);
				holder = new ViewHolder();
				holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
				holder.bankno = (TextView) convertView.findViewById(R.id.bankno);
				holder.isselected = (CheckBox) convertView
						.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.bankname.setText(bankBaseBeans.get(position).getBankname());
			// Masks the card number as the first five characters, seven asterisks and the last
			// four: "6222021234567890123" becomes "62220*******0123".
			holder.bankno.setText(bankBaseBeans.get(position).getBankno()
					.substring(0, 5)
					+ "*******"
					+ bankBaseBeans.get(position).getBankno()
							.substring(
									bankBaseBeans.get(position).getBankno()
											.length() - 4));

			// 将checkbox设置id
			holder.isselected.setFocusable(false);
			// Recycled views get a fresh id on every bind, so the id always matches the row's
			// current position.
			holder.isselected.setId(position);
			// Restores the tick state from checkedIndex, so a recycled view does not keep the tick
			// of the row it last showed.
			holder.isselected.setChecked(position == checkedIndex);

			// 给checkbox添加点击事件判定
			holder.isselected
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked)
						{
							// Ticking the box directly moves checkedIndex and unticks the old
							// visible box, but only the item click listener changes ubcid.
							if (isChecked)
							{
								// 判断之前是否已经选中；选中才取消
								if (checkedIndex != -1)
								{
									int childId = checkedIndex
											- listview_bank
													.getFirstVisiblePosition();
									if (childId >= 0)
									{
										View item = listview_bank
												.getChildAt(childId);
										if (item != null)
										{
											CheckBox rb = (CheckBox) item
													.findViewById(checkedIndex);
											if (rb != null)
											{
												rb.setChecked(false);
											}
										}
									}
								}
								checkedIndex = buttonView.getId();
							}
						}
					});
			return convertView;
		}
	}

	// 将点击的点保存
	private int checkedIndex = -1;

	// 每个条目实例化 控件
	class ViewHolder
	{
		/**
		 * References to a row's views, cached in the row's tag.
		 */
		TextView bankname, bankno;
		CheckBox isselected;
	}

	/**
	 * Shows the loading dialog with its default text.
	 */
	private void openDialog()
	{
		openDialog(null);
	}

	/**
	 * Text is applied after show(), and only when it is non-null.
	 */
	private void openDialog(String str)
	{
		if (loadDialog != null)
		{
			loadDialog.show();
			if (str != null)
				loadDialog.setText(str);
		}
	}

	private void closeDialog()
	{
		// The isShowing check lets handler cases call this freely, even after the dialog was
		// cancelled or already dismissed.
		if (loadDialog != null && loadDialog.isShowing())
		{
			loadDialog.dismiss();
		}
	}

}
