/*
 * Shows the user's point accounts as a paged list. Pages are fetched on background threads and
 * handed to the UI thread through a Handler keyed by four message codes. onCreate builds the
 * views, then reads the cached access and user tokens and requests the page after currPage. A
 * successful page is appended to the shared list, or replaces it when it is page 1, and the
 * returned page counters drive the footer and further loads. Scrolling to the bottom, pulling the
 * header, toggling a row's auto-use switch and a result from the bind-card screen all come back to
 * getUserPoint.
 */
package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.domain.ChangeBankBean;
import com.mitevex.coupons.ui.domain.PointDetail;
import com.mitevex.coupons.ui.domain.UserPointBase;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.mitevex.coupons.ui.view.MyScrollListView;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class MyScoreActivity extends Activity implements View.OnClickListener {
	/**
	 * Codes the worker threads put in Message.what; handler switches on them to pick the result
	 * branch.
	 */
	private static final int GET_POINT_OK = 0;
	private static final int GET_POINT_ERR = 1;
	private static final int CHANGE_OK = 2;
	private static final int CHANGE_ERR = 3;
	
	/**
	 * Set when a bottom-of-list load starts and cleared by either point result, so only one
	 * next-page load is started at a time.
	 */
	private boolean isUpdate;
	/**
	 * Set by a header pull; the result branch then calls updateFinish(1) on success or an empty
	 * page, and updateFinish(2) on error.
	 */
	private boolean reUpdate;
	private boolean isReset;
	private ImageView iv_left;
	private TextView tv_title;
	private ListView listview_points;
	private List<PointDetail> paPointDetails;
	private PointAdapter paAdapter;
	private LoadDialog loadDialog;
	/**
	 * Connection of the most recent request, kept so cancelling the load dialog can close it.
	 */
	private HttpManager manager;
	private View loadView;
	private MyScoreActivity mContext;
	private int loadViewHeight;
	/**
	 * Last page received, with 0 meaning none yet; every request asks for currPage + 1, so setting
	 * it to 0 makes the next load fetch page 1.
	 */
	private int currPage;
	private int totalPage;
	private String access;
	private String user;
	private MyScrollListView[] myScrollListViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_score);
		initview();
		initdata();
	}

	
	private void initview() {
		mContext = this;
		iv_left = (ImageView) findViewById(R.id.iv_title_bar_back);
		tv_title = (TextView) findViewById(R.id.tv_title_bar_name);
		paPointDetails=new ArrayList<PointDetail>();
		loadView = View.inflate(this, R.layout.load_view, null);
		// Measuring with unspecified specs gives the footer's natural height, which is later used
		// as a negative top padding to collapse it.
		loadView.measure(0, 0);
		loadViewHeight = loadView.getMeasuredHeight();
		loadView.setVisibility(View.GONE);
		myScrollListViews = new MyScrollListView[1];
		myScrollListViews[0]=(MyScrollListView) mContext
				.findViewById(R.id.listview_points);
		myScrollListViews[0].setViewCanScroll(true);
		try {
			myScrollListViews[0].setContentView(View.inflate(mContext,
					R.layout.my_scroll_listview, null));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		listview_points=myScrollListViews[0].getListView();
		myScrollListViews[0].setHeadListener(new HeadUpdate());
		// The footer is added as a non-selectable item and starts hidden until a page reports that
		// more pages remain.
		listview_points.addFooterView(loadView, null, false);
		listview_points.setOnScrollListener( new CouponScroll());
		loadDialog = new LoadDialog(mContext, R.style.menudialog, "加载中");
		loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Closing the connection here makes the worker's request fail, and the worker's
				// finally block closes it again.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
			}
		});
		
	}

	private void initdata() {
		iv_left.setOnClickListener(mContext);
		tv_title.setText(R.string.mine_score);
		// Loading starts only when both tokens are cached; otherwise the list stays empty and no
		// dialog is shown.
		access = CacheUtils.getString(mContext, "access_taken", null);
		String loginres = CacheUtils.getString(mContext, "loginres", null);
		LoginBean loginBean = BaseApplication.gson.fromJson(loginres,
				LoginBean.class);
		user = loginBean != null ? loginBean.getData().getUser_token() : null;

		if (access != null && user != null) {
			getUserPoint(access, user);
			openDialog();
		}
		// The adapter wraps this same list instance, so the handler's clear and addAll show up
		// after notifyDataSetChanged.
		paAdapter=new PointAdapter(mContext, paPointDetails);
		listview_points.setAdapter(paAdapter);		
	}


	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread while
	 * the worker threads only send messages to it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_POINT_OK:
				closeDialog();
				UserPointBase userPointBase = (UserPointBase) msg.obj;
				if (userPointBase.getData().getList() != null
						&& userPointBase.getData().getList().size() != 0) {

					if (isReset) {
						isReset = false;

					}
					if (reUpdate) {
						reUpdate = !reUpdate;
						paAdapter.notifyDataSetChanged();
						myScrollListViews[0].updateFinish(1);
					}

					// Page 1 replaces the rows, which is how a refresh (currPage reset to 0) drops
					// stale entries; later pages append. Example: at page 2 of 3 the next load
					// appends page 3, currPage becomes 3, and the footer is hidden.
					if (userPointBase.getData().getPages().getPage() == 1) {
						paPointDetails.clear();
					}

					paPointDetails.addAll(userPointBase.getData().getList());

					currPage = userPointBase.getData().getPages().getPage();
					totalPage = userPointBase.getData().getPages().getTotalpage();
					paAdapter.setCanLoad(true);
					paAdapter.notifyDataSetChanged();

					// Show the footer only while more pages remain
					if (currPage < totalPage) {
						loadView.setVisibility(View.VISIBLE);
						loadView.setPadding(0, 0, 0, 0);
					} else {
						loadView.setVisibility(View.GONE);
						// A negative top padding equal to the measured height removes the footer's
						// remaining space.
						loadView.setPadding(0, -loadViewHeight, 0, 0);
					}
				} 
				else {
					// An empty or missing list leaves the current rows and both page counters
					// unchanged.
					Toast.makeText(mContext, "已全部加载",
							Toast.LENGTH_LONG).show();
					if (reUpdate) {
						reUpdate = !reUpdate;
						myScrollListViews[0].updateFinish(1);
					}
				}

				// Cleared in both branches, so the next scroll to the bottom may start another
				// load.
				if (isUpdate) {
					isUpdate = !isUpdate;
				}
				break;
			case GET_POINT_ERR:
				closeDialog();
				if (isUpdate) {
					isUpdate = !isUpdate;
				}

				if (msg.obj != null) {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				if (reUpdate) {
					reUpdate = !reUpdate;
					myScrollListViews[0].updateFinish(2);
				}
				break;
			case CHANGE_OK:
				closeDialog();
				ChangeBankBean changeBankBean = (ChangeBankBean) msg.obj;
				if (changeBankBean != null) {
					Toast.makeText(mContext, changeBankBean.getData(),
							Toast.LENGTH_LONG).show();
					// After a successful toggle the list is reloaded from page 1, so the row's new
					// auto-use state comes from the server.
					currPage = 0;
					getUserPoint(access, user);
				}
				
				break;
			case CHANGE_ERR:
				closeDialog();
				Object data = msg.obj;
				if (data != null) {
					Toast.makeText(mContext, data.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		};
	};



	/**
	 * The page number is read from currPage when the thread runs. An errcode other than 0 sends
	 * the server's msg, and a null parse result sends the connection string. JSON errors and other
	 * IOExceptions send the exception string. ClientProtocolException is caught before IOException
	 * because it is a subclass of it.
	 */
	private void getUserPoint(final String access_token,
			final String user_token) {
		new Thread() {
			public void run() {
				HttpManager req = new HttpManager();
				try {
					// Published so the dialog's cancel listener can close this request.
					manager = req;
					int page = currPage + 1;
					String url = "https://open.points.example/v2/userpoint/index?access_token="+access_token+"&user_token="+user_token+"&pagesize=10&page="+page;
					String res = req.requestForGet(url);
					System.out.println("pointurl page="+page);
					UserPointBase userPointBase = BaseApplication.gson.fromJson(res, UserPointBase.class);
					if (userPointBase != null && userPointBase.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(GET_POINT_OK,userPointBase));
						} else {
							if (userPointBase != null) {
								handler.sendMessage(handler.obtainMessage(GET_POINT_ERR,
										userPointBase.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(GET_POINT_ERR,
										getResources().getString(R.string.connection_ex)));
							}
						}
					} catch (JsonSyntaxException e) {
						handler.sendMessage(handler.obtainMessage(GET_POINT_ERR,
								getResources().getString(R.string.exception_ex)));
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						handler.sendMessage(handler.obtainMessage(GET_POINT_ERR,
								getResources().getString(R.string.connection_ex)));
						e.printStackTrace();
					} catch (IOException e) {
						handler.sendMessage(handler.obtainMessage(GET_POINT_ERR,
								getResources().getString(R.string.exception_ex)));
						e.printStackTrace();
					}
					
					finally {
						// Runs whether the request succeeded or threw, releasing the connection
						// each time.
						req.closeConnection();
					}
				};
			}.start();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		// Cancelled results are ignored. Only request code 101 (bind-card screen) with result code
		// 20 and a non-null cardno triggers a reload.
		if(resultCode==RESULT_CANCELED)
			;
		else {
			switch(requestCode)
			{
			case 101:			
				if(resultCode==20)
				{
					if(data.getStringExtra("cardno")!=null)
					{
					// The rows are cleared at once, and the list stays empty until page 1 arrives
					// through the handler.
					paPointDetails.clear();
					currPage=0;
					getUserPoint(access, user);
					paAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	}
	/**
	 * Same request pattern as getUserPoint, but it reports through CHANGE_OK and CHANGE_ERR.
	 * switchState carries the new auto-use value for the given point type.
	 */
	private void getUserPointChange(final String access_token,
			final String user_token, final String ptype,
			final String switchState) {
		new Thread() {
			public void run() {
				HttpManager req = new HttpManager();
				try {
					manager = req;
					String url = "https://open.points.example/v2/userpoint/change?access_token="+access_token+"&user_token="+user_token+"&ptype="+ptype+"&switch="+switchState;
					String res = req.requestForGet(url);
					ChangeBankBean changeBankBean = BaseApplication.gson.fromJson(res, ChangeBankBean.class);
					if (changeBankBean != null && changeBankBean.getErrcode() == 0) {
						handler.sendMessage(handler.obtainMessage(CHANGE_OK,changeBankBean));
						} else {
							if (changeBankBean != null) {
								handler.sendMessage(handler.obtainMessage(CHANGE_ERR,
										changeBankBean.getMsg()));
							} else {
								handler.sendMessage(handler.obtainMessage(CHANGE_ERR,
										getResources().getString(R.string.connection_ex)));
							}
						}
					} catch (JsonSyntaxException e) {
						handler.sendMessage(handler.obtainMessage(CHANGE_ERR,
								getResources().getString(R.string.exception_ex)));
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						handler.sendMessage(handler.obtainMessage(CHANGE_ERR,
								getResources().getString(R.string.connection_ex)));
						e.printStackTrace();
					} catch (IOException e) {
						handler.sendMessage(handler.obtainMessage(CHANGE_ERR,
								getResources().getString(R.string.exception_ex)));
						e.printStackTrace();
					}
					
					finally {
						req.closeConnection();
					}
				};
			}.start();
	
	}
	/**
	 * Reads the activity's list directly. CanLoad is set by the handler and by the scroll
	 * listener.
	 */
	private class PointAdapter extends BaseAdapter {
		private Context mContext;
		private List<PointDetail> paPointDetails;
		private String state;
				
		public PointAdapter(Context mContext, List<PointDetail> paPointDetails) {
			this.mContext = mContext;
			this.paPointDetails = paPointDetails;
		}

		
		private boolean CanLoad;
		
		public boolean isCanLoad() {
			return CanLoad;
		}


		public void setCanLoad(boolean canLoad) {
			CanLoad = canLoad;
		}


		@Override
		public int getCount() {
			return paPointDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return paPointDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern. Click listeners are rebound on every call because a
		 * recycled row may now show a different position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder=null;
			if(convertView==null)
			{
				convertView = View.inflate(mContext, R.layout.point_list_item, null);
				holder=new ViewHolder();
				holder.rl_u_score=(RelativeLayout) convertView.findViewById(R.id.rl_u_score);
				holder.score_name=(TextView) convertView.findViewById(R.id.score_name);
				holder.tv_u_score=(TextView) convertView.findViewById(R.id.tv_u_score);
				holder.iv_open_u=(ImageView) convertView.findViewById(R.id.iv_open_u);
				holder.score_bind_card=(RelativeLayout) convertView.findViewById(R.id.score_bind_card);
				holder.bind_bank_cardno=(TextView) convertView.findViewById(R.id.bind_bank_cardno);
				holder.change_bank_card=(TextView) convertView.findViewById(R.id.change_bank_card);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			holder.score_name.setText(paPointDetails.get(position).getPname());
			holder.tv_u_score.setText(paPointDetails.get(position).getAmount());
			// Only the exact value "Y" marks the switch icon as selected; any other value clears
			// it.
			if(paPointDetails.get(position).getAutouse().equals("Y"))
			{
				holder.iv_open_u.setSelected(true);
			} else {
				holder.iv_open_u.setSelected(false);
			}
			holder.rl_u_score.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row is serialized to JSON and passed as the "res" extra for the detail
					// screen.
					Intent ituscore=new Intent(PointAdapter.this.mContext,UscoreInfoActivity.class);
					
					PointDetail pointDetail=paPointDetails.get(position);
					String res=BaseApplication.gson.toJson(pointDetail);
					ituscore.putExtra("res", res);
					PointAdapter.this.mContext.startActivity(ituscore);
				}
				
			});
			holder.bind_bank_cardno.setText(paPointDetails.get(position).getCardno());
			holder.change_bank_card.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(PointAdapter.this.mContext,ChangeScoreBindCardActivity.class);
					it.putExtra("ptype", paPointDetails.get(position).getPtype());
					it.putExtra("id",paPointDetails.get(position).getCardno());
					// Uses the outer activity's startActivityForResult, so the result returns to
					// onActivityResult with request code 101.
					startActivityForResult(it,101);
				}
			});
			holder.iv_open_u.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Inverts the current flag: "Y" becomes "N" and anything else becomes "Y". The
					// row itself changes only after CHANGE_OK triggers a reload.
					if(paPointDetails.get(position).getAutouse().equals("Y"))
						state="N";
					else
						state="Y";
					String ptype=paPointDetails.get(position).getPtype();
					if (state != null && ptype!=null) {
						getUserPointChange(access,user,ptype,state);
						openDialog();
					}
					
				}
			});
		
			return convertView;
		}
		class ViewHolder {
			RelativeLayout rl_u_score;
			ImageView iv_open_u;
			TextView score_name;
			TextView tv_u_score;
			RelativeLayout score_bind_card;
			TextView bind_bank_cardno;
			TextView change_bank_card;
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void openDialog() {
		openDialog(null);
	}

	/**
	 * The optional message replaces the dialog text only when it is non-null; otherwise the text
	 * given at construction stays.
	 */
	private void openDialog(String message) {
		if (null != loadDialog) {
			loadDialog.show();
			if (message != null) {
				loadDialog.setText(message);
			}
		}
	}

	private void closeDialog() {
		// Checking isShowing lets every result branch call this even when no dialog was opened.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	class CouponScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Util.printMsg("state:", scrollState + "");
			// State 0 is idle and 1 is touch scrolling. A next page loads only when idle, not
			// already loading, the last visible position equals the item count, and pages remain.
			// Example: with 10 rows the footer sits at position 10, so lastVisible 10 == getCount
			// 10 starts the load.
			if (scrollState == 0) {
					// 到底
					if (!isUpdate
							&& view.getLastVisiblePosition() == paAdapter.getCount()
							&& currPage < totalPage) {
						isUpdate = true;
						System.out.println("ot");
						Object lock = new Object();
						synchronized (lock) {
							getUserPoint(access,user);
						}
					}
					paAdapter.setCanLoad(true);
					paAdapter.notifyDataSetChanged();
				
			} else if (scrollState == 1) {
				// 上下滑动
				paAdapter.setCanLoad(false);
			}

		}

	}
/**
 * A header pull sets reUpdate, then after 200 ms resets currPage to 0 and requests page 1, so the
 * handler replaces the rows and finishes the header.
 */
class HeadUpdate implements MyScrollListView.HeadUpdateListener{

	@Override
	public void onHeadUpdate() {
		if (!reUpdate) {
			reUpdate = true;
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currPage = 0;
				getUserPoint(access, user);
			}
		}, 200);
	}
	
}
}
