/*
 * Runs a background Android service that turns queued CouponsTask requests into HTTP calls and
 * delivers each parsed reply to the registered activity that asked for it. Callers add tasks with
 * newTask to the shared allTask list. A worker thread started in onCreate takes them one at a time
 * in run. doTask picks the fetch method by task id, and that method fills a Message with a status
 * in arg1, a Gson-parsed model in obj and a caller code in arg2, which the handler then turns into
 * a refresh call. A second thread reloads the logged-in account every three minutes. onCreate also
 * queues a bank-list load whose handling rebuilds the bank and category lists kept in
 * CouponsConstant.
 */
package com.mitevex.coupons.server;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mitevex.cell.AppConstant;
import com.mitevex.cell.CouponsAuthorize;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.cell.CouponsSearchStatic;
import com.mitevex.cell.GetIP;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.model.ChangeAreaModel;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.mine.MyIntegralDetailModel;
import com.mitevex.coupons.ui.mine.MyIntegralModel;
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.BankModel;
import com.mitevex.ulpos.model.BdCouponsModel;
import com.mitevex.ulpos.model.BranchListModel;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.ClassContentModel;
import com.mitevex.ulpos.model.ClassModel;
import com.mitevex.ulpos.model.CommentsContentModel;
import com.mitevex.ulpos.model.CommentsModel;
import com.mitevex.ulpos.model.CouModel;
import com.mitevex.ulpos.model.FollowBackModel;
import com.mitevex.ulpos.model.FollowModel;
import com.mitevex.ulpos.model.HotModelNew;
import com.mitevex.ulpos.model.HotShopModel;
import com.mitevex.ulpos.model.LoginModel;
import com.mitevex.ulpos.model.Model;
import com.mitevex.ulpos.model.MyCouModel;
import com.mitevex.ulpos.model.ShopModel;
import com.mitevex.ulpos.model.UpdateUserModel;
import com.mitevex.ulpos.model.UserInfoModel;
import com.mitevex.ulpos.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public class CouponsService extends Service implements Runnable {
	/**
	 * Activities that results can be routed to. getActivityByName scans them in insertion order
	 * and returns the first name match. onDestroy finishes every entry and empties the list, after
	 * which every name lookup returns null.
	 */
	public static List<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * FIFO queue of pending work, wrapped with Collections.synchronizedList because newTask can
	 * append from any thread while the worker thread in run reads index 0 and doTask removes the
	 * finished task.
	 */
	public static List<CouponsTask> allTask = Collections.synchronizedList(new ArrayList<CouponsTask>());
	/**
	 * Single activity slot used instead of a name lookup for several routes, for example arg2 15
	 * of TASK_GET_COUPONS_INFO or any TASK_ADD_ATTENTION reply. It stays null until setParticular
	 * is called, and a null here makes the handler's refresh call throw, which its catch swallows
	 * so the result is dropped.
	 */
	private static Activity particular = null;
	/**
	 * Keeps the task loop in run going. It is volatile so the false written by onDestroy on the
	 * main thread is seen by the worker thread, which leaves the loop after finishing its current
	 * pass and sleep.
	 */
	private volatile boolean isrun=true;
	/**
	 * Kept as fields so onDestroy can both clear the runner's loop flag and interrupt the thread
	 * out of its three-minute sleep.
	 */
	private FlushRunnable flushrunner;
	private Thread flushthread;
	
	
	/**
	 * Application object, cast in onCreate before any thread starts. Every fetch goes through its
	 * executeGet, executeGetByUrl or executePost, and callers here treat a null reply as
	 * TASK_NET_FAIL and the literal "servererror" as TASK_RETURN_FAIL.
	 */
	private CouponsAplication app=null;
	
	/**
	 * One Gson instance is shared by the worker thread, the category-loading thread and the flush
	 * thread. Gson instances are thread-safe, so no locking is needed around fromJson.
	 */
	private GsonBuilder builder = new GsonBuilder();
	private Gson gson = builder.create();

	private LocationRunnable location = null;

	/**
	 * Stores the activity that receives the routes which use particular instead of a name lookup.
	 * A later call replaces it, so only the most recently set activity gets those results.
	 */
	public static void setParticular(Activity particular) {

		CouponsService.particular = particular;
	}
	

	/**
	 * Returns the first registered activity whose fully qualified class name contains
	 * activityName, or null when none does. The test is a substring match, so "Main" also matches
	 * a class named CouponsCameraMain. When several activities match, the one added to allActivity
	 * first wins, so registration order decides the target.
	 */
	public static Activity getActivityByName(String activityName) {
		for (Iterator<Activity> iterator = CouponsService.allActivity
				.iterator(); iterator.hasNext();) {
			Activity ac = iterator.next();
			if (ac.getClass().getName().indexOf(activityName) >= 0) {
				return ac;
			}
		}
		return null;
	}

	// Routes each finished task's result (msg.what = task id, msg.arg2 = caller) to the waiting activity
	private Handler handler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("~~~~Handler~~~~~~~~~");
			CouponsActivity ia;
			// msg.what is the task id, set by doTask or, for TASK_GETOPENED_CLASS, by the thread
			// in getOpenedClass. Ids with no case here fall to the default and are ignored.
			switch (msg.what) {
			case CouponsTask.TASK_LANDING:
				try {
					ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsLand");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_REGISTER:
				try {
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsLogin");
						ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_NEARBY_COUPONS:
				try {
					ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsVicinity");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;	
			case CouponsTask.TASK_GET_VALIDATE:
				try {
					// Codes come from getVerifyCode: 1 for CouponsLogin and 2 for
					// CouponsForgetPwd. The third code it can set, 3, has no case here, so such a
					// reply reaches no activity.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsLogin");
						ia.refresh(msg);
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsForgetPwd");
						ia.refresh(msg);
						break;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_CHANGE_PWD:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsForgetPwd");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_HOT_COUPONS:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsHome");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_COUPONS_INFO:
				try {
					// Codes 1 to 17 mirror the activity-name chain in getCouponsInfo and must be
					// changed together with it. Any other value, including 0 when the caller's
					// name matched nothing there, falls to CouponsVicinity.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsVicinity");
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsPocket");
						break;
					case 3:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("SearchSecondFilter");
						break;
					case 4:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsManualSearch");
						break;
					case 5:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsHome");
						break;
					case 6:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsMyCoupons");
						break;
					case 7:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsShopSearch");
						break;			
					case 8:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("VicinitySearch");
						break;
					case 9:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsMyAttention");
						break;
					case 10:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsHotList");
						break;
					case 11:
						ia = (CouponsActivity)CouponsService
						.getActivityByName("Main");
						break;
					case 12:
						ia = (CouponsActivity)CouponsService
						.getActivityByName("CouponsCameraMain");
						break;
					case 13:
						ia = (CouponsActivity)CouponsService
						.getActivityByName("CouponsBarCodeList");
						break;
					case 14:
						ia = (CouponsActivity)CouponsService
						.getActivityByName("BrandStreet");
						break;
					case 15:
						// Code 15 is set for the caller name CouponsParticular. It is delivered to
						// the particular slot rather than found by name.
						ia = (CouponsActivity)CouponsService
						.particular;
						break;
					case 16:
						ia = (CouponsActivity)CouponsService
						.getActivityByName("CouponsBarCodeMap");
						break;
					case 17:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsIntegral");
						break;
					default:
						ia = (CouponsActivity)CouponsService
						.getActivityByName("CouponsVicinity");
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
				try {
					// Codes 1 to 9 are set from the caller name in getShopAllCouponsList. An
					// unmatched caller leaves 0, which lands on the CouponsSearch default.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsSearch");
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsShopSearch");
						break;
					case 3:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsVicinity");
						break;
					case 4:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsHome");
						break;
					case 5:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsHotList");
						break;
					case 6:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("Main");
						break;
					case 7:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsCameraMain");
						break;
					case 8:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsBarCodeMap");
						break;
					case 9:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("BrandStreet");
						break;
					default:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsSearch");
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_SHOP_COMMENT:
				try {
					// Codes from getShopComment: 1 goes to the particular slot, 2 to
					// CouponsContent, and 3 and 4 (caller tags CouponsCritique1 and
					// CouponsCritique2) both go to CouponsCritique. Unmatched callers also use
					// particular.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.particular;
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsContent");
						break;
					case 3:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsCritique");
						break;
					case 4:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsCritique");
						break;
					default:
						ia = (CouponsActivity)CouponsService
						.particular;
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;	
			case CouponsTask.TASK_GET_USER_INFO:
				try {
				// arg2 plays no part in routing here. getUserInfo may set 1 or 2, but both reach
				// CouponsMore.
				ia = (CouponsActivity)CouponsService
						.getActivityByName("CouponsMore");
				ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
				try {
					// Codes 1 to 7 come from getUserBindBankCard's caller chain, with 3 meaning
					// the particular slot. The default, for an untouched 0, is CouponsMore.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMore");
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMyCard");	
						break;
					case 3:
						ia = (CouponsActivity)CouponsService.particular;
						break;	
					case 4:
						ia = (CouponsActivity)CouponsService.getActivityByName("CouponsContent");
						break;
					case 5:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsSearch");
						break;
					case 6:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsMyIntegral");
						break;
					case 7:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("ChooseOneMyCard");
						break;
					default:
						ia = (CouponsActivity)CouponsService.getActivityByName("CouponsMore");
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD:
				try {
					// Codes from searchCouponsByKeyword. Codes 2 and 3 separate page 1 from later
					// pages of CouponsManualSearch. Codes 1 and 6 and the default all resolve to
					// the Main lookup.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("Main");
						break;
					case 2:
					case 3:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsManualSearch");
						break;
					case 4:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsHome");
						break;
					case 5:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsHotList");
						break;
					case 6:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("Main");
						break;
					case 7:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("BrandStreet");
						break;
					default:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("Main");
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR:
				try {
					// Codes from searchCouponsByFactor. Each target is reached by two caller tags,
					// for example SearchSecondFilter1 and SearchSecondFilter2 give 2 and 3. The
					// same pairs choose the coupon-type filter in that method.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("SearchFirstFilter");
						break;
					case 2:
					case 3:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("SearchSecondFilter");
						break;
					case 4:
					case 5:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsPocket");
						break;
					case 6:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsSearch");
						break;
					case 7:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("Main");
						break;
					case 8:
					case 9:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsIntegral");
						break;
					default:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("SearchFirstFilter");
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_COUPONS_SHOP_BRANCH:
				try {
					// Codes from getCouponsShopBranch. Code 5 is the particular slot, and 0 or
					// anything else goes to CouponsCritique.
					switch(msg.arg2){
					case 1: 
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsCritique");
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CritiqueList");
						break;
					case 3:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsContent");
						break;
					case 4:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsShop");
						break;
					case 5:
						ia = (CouponsActivity)CouponsService 
								.particular;
						break;
					default:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsCritique");
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;	
			case CouponsTask.TASK_ADD_SHOP_COMMENT:
				try {
				ia = (CouponsActivity)CouponsService 
						.getActivityByName("IssueCritique");
				ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_BINDBANKCARD_COUPONS:
				try {
					// Codes from getUserBindBankCoupons. Codes 2, 3 and 4 are states 0, 1 and 2 of
					// CouponsMyCoupons. Codes 5 and 6 are page 1 and later pages of CouponsPocket,
					// and 7 is EditPocketCoupons.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMore");						
						break;
					case 2:
					case 3:
					case 4:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMyCoupons");						
						break;
					case 5:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsPocket");
						break;
					case 6:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsPocket");
						break;
					case 7:
						ia = (CouponsActivity)CouponsService
							.getActivityByName("EditPocketCoupons");
						break;
					default:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMore");						
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;	
			case CouponsTask.TASK_USER_ADD_BINDBANKCARD:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("AddCardContent");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_USER_COUPON_BIND_BANKCARD:
				try {
				ia = (CouponsActivity)CouponsService.particular;
				ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_DEL_USER_BANKCARD:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsMyCard");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_UPDATE_USERIMGINFO:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsMyInformation");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_HOTSHOP:
				try {
					// getHotShop sets arg2 to 1 only for caller CouponsSearch. Every other value,
					// including the untouched 0, selects BrandStreet.
					ia = (CouponsActivity)CouponsService
							.getActivityByName(msg.arg2 == 1 ? "CouponsSearch" : "BrandStreet");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("VicinitySearch");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_MY_INTEGRAL:
				try {
					// ia starts null, so any code other than 1 or 2 leaves nothing to refresh. The
					// NullPointerException from the call below is caught and the reply is dropped.
					// The cases that follow with ia = null work the same way.
					ia = null;
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMore");
						break;
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMyIntegral");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_MY_ATTENTION:
				try {
					ia = null;
					// Codes 1 to 3 come from showMyAttention. Other codes are dropped through the
					// null path.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMore");
						break;	
					case 2:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("CouponsMyAttention");
						break;
					case 3:
						ia = (CouponsActivity)CouponsService
								.getActivityByName("Main");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;	
			case CouponsTask.TASK_UPDATE_USERINFO:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsMyInformation");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_ADD_ATTENTION:
				try {
					ia = (CouponsActivity)CouponsService 
							.particular;
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_DEL_USER_COUPONS:
				try {
					ia = null;
					// Codes from dellUserCoupons: states 1 and 2 of CouponsMyCoupons give 1 and 2,
					// which go to the same activity, and 3 is EditPocketCoupons.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService 
						.getActivityByName("CouponsMyCoupons");
						break;
					case 2:
						ia = (CouponsActivity)CouponsService 
						.getActivityByName("CouponsMyCoupons");
						break;
					case 3:
						ia = (CouponsActivity)CouponsService 
						.getActivityByName("EditPocketCoupons");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;	
			case CouponsTask.TASK_DEL_ATTENTION:
				try {
					ia = null;
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsMyAttention");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_FEED_BACK:
				try {
					ia = null;
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("FeedBack");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GETCODE_COUPONS:
				try {
					ia = null;
					// Each screen in getCouponsByCode gets a pair of codes, the first for page 1
					// and the second for later pages. Main is 1/2, CouponsBarCodeList 3/4 and
					// CouponsBarCodeMap 5/6.
					switch(msg.arg2){
					case 1:
					case 2:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("Main");
						break;
					case 3:
					case 4:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsBarCodeList");
						break;
					case 5:
					case 6:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsBarCodeMap");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GETTODAY_RECOMMEND:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("Main");
					ia.refresh(msg);					
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GETOPENED_CITY:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("SecondChangeArea");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GETOPENED_BANK:
				// Bank and category replies are not sent to an activity directly. reflashBank and
				// reflashClass first rebuild the shared lists in CouponsConstant.
				reflashBank(msg);
				break;
			case CouponsTask.TASK_GETOPENED_CLASS:
				reflashClass(msg);
				break;
			case CouponsTask.TASK_GET_MAIN_COUPONS:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("Main");
					ia.refresh(msg);					
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_HOT_BRANCH:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("BrandStreet");
					ia.refresh(msg);					
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_FLUSH_VICINITY:
				try {
					ia = (CouponsActivity)CouponsService
							.getActivityByName("CouponsVicinity");
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE:
				try {
					// For this id doTask fills obj from the task's own JSON without any network
					// call. The model is handed back to the particular slot.
					ia = (CouponsActivity)CouponsService 
							.particular;
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}	
				break;
			case CouponsTask.TASK_CHANGE_INTEGRAL_AUTO:
				try {
					ia = (CouponsActivity)CouponsService 
							.getActivityByName("CouponsMyIntegral");
					ia.refresh(msg);
				}
				catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_GET_MYINTEGRAL_DETAIL:
				try {
					ia = null;
					// Codes from getMyIntegralDetail: 1 is CouponsMyIntegral, and 2+cm or 5+cm are
					// the detail screen. With cm between 0 and 2 the detail codes stay within
					// 2..7. A larger cm, say 3 with the _S caller, gives 8, which has no case, so
					// the reply is dropped.
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsMyIntegral");
						break;
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsMyIntegralDetail");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case CouponsTask.TASK_CHANGE_MYINTEGRAL_CARD:
				try {
					ia = null;
					switch(msg.arg2){
					case 1:
						ia = (CouponsActivity)CouponsService 
								.getActivityByName("CouponsMyIntegral");
						break;
					default:
						break;
					}
					ia.refresh(msg);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Finishes every registered activity, then empties the list so later name lookups return null.
	 * It is called only from onDestroy, on the main thread.
	 */
	private void removeAllActivity(){
		for (Iterator<Activity> iterator = CouponsService.allActivity
				.iterator(); iterator.hasNext();) {
			Activity ac = iterator.next();
				ac.finish();
			}
		CouponsService.allActivity.clear();
	}
	
	/**
	 * Drops queued tasks that have not started. A task already inside doTask still completes and
	 * posts its message.
	 */
	private void removeAllTask() {
		CouponsService.allTask.clear();
	}
	
	private CouponsBinder myBinder = new CouponsBinder();
	/**
	 * Binder returned from onBind. getService hands bound clients in this process the service
	 * instance itself, so they can call its public methods such as getOpenedClass directly.
	 */
	public class CouponsBinder extends Binder {
		public CouponsService getService() {
			return CouponsService.this;
		}
	}
	@Override	
	public void onCreate() {
		super.onCreate();
		System.out.println(" dev service oncreat");
		app=(CouponsAplication)getApplication();
		flushrunner=new FlushRunnable();
		flushthread =new Thread(flushrunner);
		flushthread.start();
		Thread t = new Thread(this);
		t.start();
		getNetBank();
	}

	
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("CouponsService", "onBind");
		// Every bind returns the same CouponsBinder instance.
		return myBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d("CouponsService", "onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("CouponsService", "onUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("CouponsService", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		System.out.println(" dev service onDestroy");
		this.isrun=false;
		this.removeAllTask();
		this.removeAllActivity();
		try{
			flushrunner.dostop();
			if (!flushthread.isInterrupted())
			{
				flushthread.interrupt();
			}
		}catch(Exception e){}		
		super.onDestroy();
	}

	/**
	 * Re-reads the logged-in user's counters from user/user, using the stored password as openpass
	 * and the stored user id as openid. Only when the reply parses and ret is 0 does it write them
	 * back through setLandData and notify the Main activity with TASK_SERVICE_FLUSH. It runs on
	 * the flush thread, so that refresh call is made off the main thread and outside the handler.
	 * If the account is not logged in, nothing is requested.
	 */
	private void flushAccountData() {
		ShareData account=new ShareData(this);
		boolean ifland=account.getIfLanded();
		if(ifland){
			try{
				account.getPhoneNumber();
				String userpass=account.getPassword();
				long userid=account.getUserID();
				String cellid=account.getCellId();
				String facid=account.getFacId();
				String url=this.getResources().getString(R.string.v1host)+"user/user?"+
				CouponsAuthorize.auth(this)+"&openpass="+userpass+"&openid="+userid+"&extra2="+cellid+"&appid="+
				this.getResources().getString(R.string.appid)+"&extra="+facid;
				// A null reply or "servererror" skips the update silently. The next attempt comes
				// on the following three-minute pass.
				String backrs=app.executeGet(url);
				if(backrs!=null){
					if(!backrs.equals("servererror")){
						Type usertype = new TypeToken<UserModel>() {
						}.getType();
						UserModel returnModel = gson.fromJson(backrs, usertype);
						// Only element 0 of getData is read. An empty data list throws inside the
						// try, and the stored values then stay as they were.
						if (returnModel != null && returnModel.getRet() == 0) {
							account.setLandData(returnModel.getData().get(0).getDowns(), 
									-1, 
									returnModel.getData().get(0).getFollow(),
									returnModel.getData().get(0).getIntegral(), 
									returnModel.getData().get(0).getTotalintegral(), 
									true, true);
							try {
								// A plain new Message is enough because it is passed straight to
								// refresh rather than posted through the handler.
								Message msg = new Message();
								msg.what = CouponsTask.TASK_SERVICE_FLUSH;
								CouponsActivity ia=(CouponsActivity)CouponsService
								.getActivityByName("Main");
								ia.refresh(msg);
								}catch (Exception e){
									e.printStackTrace();
								}
						}
					}
				}
			}catch(Exception e){e.printStackTrace();}
		}
		account.close();
	}
	/**
	 * Appends to the end of the queue and returns at once. The task runs when the worker thread
	 * reaches it, and its result arrives later through the handler, never as a return value.
	 */
	public static void newTask(CouponsTask task){
		allTask.add(task);
	}
	
	/**
	 * Runs one task on the worker thread. It obtains a Message from the handler so its fields
	 * start cleared, lets the matching fetch method fill arg1 (TASK_RETURN_SUCCESS,
	 * TASK_RETURN_FAIL or TASK_NET_FAIL), obj and arg2, then posts it and removes the task. Being
	 * synchronized on the service, it also excludes any other thread calling it directly.
	 */
	public synchronized void doTask(CouponsTask task) {
		// CouponsAuthorize.flushTime is called whenever AppConstant.DIFFERENCETIME is still 0.
		// This happens before any fetch method builds a URL with CouponsAuthorize.auth.
		if (AppConstant.DIFFERENCETIME == 0) {
			CouponsAuthorize.flushTime(this);
		}
		Message mess = handler.obtainMessage();
		mess.what = task.getTaskId();
		System.out.println("dev----doTask-----" + task.getTaskId());
		switch (task.getTaskId()) {
		// Each case below only fills mess. Sending happens once, after the switch, for every id
		// including ones with no case.
		case CouponsTask.TASK_LANDING:
			login(task,mess);
			break;
		case CouponsTask.TASK_REGISTER:
			userRegister(task,mess);
			break;
		case CouponsTask.TASK_GET_NEARBY_COUPONS:
			getNearByCoupons(task,mess);
			break;
		case CouponsTask.TASK_GET_VALIDATE:
			getVerifyCode(task,mess);
			break;
		case CouponsTask.TASK_CHANGE_PWD:
			changePassword(task,mess);
			break;
		case CouponsTask.TASK_GET_HOT_COUPONS:
			getHotCoupons(task,mess);
			break;
		case CouponsTask.TASK_GET_COUPONS_INFO:
			getCouponsInfo(task,mess);
			break;
		case CouponsTask.TASK_GET_SHOP_ALL_COUPONS:
			getShopAllCouponsList(task,mess);
			break;
		case CouponsTask.TASK_GET_SHOP_COMMENT:
			getShopComment(task,mess);
			break;
		case CouponsTask.TASK_GET_USER_INFO:
			getUserInfo(task,mess);
			break;
		case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
			getUserBindBankCard(task,mess);
			break;
		case CouponsTask.TASK_CHANGE_TELLPHONE_NUMBER:
			changeTellphoneNumber(task,mess);
			break;
		case CouponsTask.TASK_SEARCH_COUPONS_BY_KEYWORD:
			searchCouponsByKeyword(task,mess);
			break;
		case CouponsTask.TASK_SEARCH_COUPONS_BY_FACTOR:
			searchCouponsByFactor(task,mess);
			break;	
		case CouponsTask.TASK_GET_COUPONS_SHOP_BRANCH:
			getCouponsShopBranch(task,mess);
			break;
		case CouponsTask.TASK_ADD_SHOP_COMMENT:
			userAddShopComment(task,mess);
			break;
		case CouponsTask.TASK_GET_BINDBANKCARD_COUPONS:
			getUserBindBankCoupons(task,mess);
			break;
		case CouponsTask.TASK_USER_ADD_BINDBANKCARD:
			addUserBindbankCard(task,mess);
			break;
		case CouponsTask.TASK_USER_COUPON_BIND_BANKCARD:
			addUserCouponBindBankCard(task,mess);
			break;
		case CouponsTask.TASK_DEL_USER_BANKCARD:
			delUserBankCard(task,mess);
			break;
		case CouponsTask.TASK_UPDATE_USERIMGINFO:
			updateUserImgInfo(task,mess);
			break;
		case CouponsTask.TASK_GET_HOTSHOP:
			getHotShop(task,mess);
			break;
		case CouponsTask.TASK_GET_NEARBY_COUPONSBYKEY:
			getNearByCouponsByKey(task,mess);
			break;
		case CouponsTask.TASK_GET_MY_INTEGRAL:
			getUserIntegral(task,mess);
			break;
		case CouponsTask.TASK_GET_MY_ATTENTION:
			showMyAttention(task,mess);
			break;
		case CouponsTask.TASK_UPDATE_USERINFO:
			updateUserInfo(task,mess);
			break;
		case CouponsTask.TASK_ADD_ATTENTION:
			addAttention(task,mess);
			break;
		case CouponsTask.TASK_DEL_USER_COUPONS:
			dellUserCoupons(task,mess);
			break;
		case CouponsTask.TASK_DEL_ATTENTION:
			dellAttention(task,mess);
			break;
		case CouponsTask.TASK_FEED_BACK:
			feedBack(task,mess);
			break;
		case CouponsTask.TASK_GETCODE_COUPONS:
			getCouponsByCode(task,mess);
			break;
		case CouponsTask.TASK_GETTODAY_RECOMMEND:
			getTodayRecommend(task,mess);
			break;
		case CouponsTask.TASK_GETOPENED_CITY:
			getOpenedCity(task,mess);
			break;
		case CouponsTask.TASK_GETOPENED_BANK:
			// Starts the category load on its own thread, then loads banks on this thread. The two
			// replies reach the handler as separate messages, in whichever order they finish.
			getOpenedClass();
			getOpenedBank(task,mess);
			break;
		case CouponsTask.TASK_GETOPENED_CLASS:
			// The category result is posted by the thread inside getOpenedClass, not through mess.
			getOpenedClass();
			break;
		case CouponsTask.TASK_GET_MAIN_COUPONS:
			getMainCoupons(task,mess);
			break;
		case CouponsTask.TASK_GET_HOT_BRANCH:
			getHotBranch(task,mess);
			break;
		case CouponsTask.TASK_HANDLE_PARTIVULAR_CRITIQUE:
			try {
				// The caller passes a CommentsContentModel as a JSON string under model, and it is
				// parsed back with app's Gson. A parse failure or missing key leaves obj null and
				// arg1 unset, with no logging.
				String param = (String) task.getParams().get("model");
				Type usertype = new TypeToken<CommentsContentModel>() {
				}.getType();
				CommentsContentModel model = app.gson.fromJson(param,
						usertype);
				mess.obj = model;
			} catch (Exception e1) {
			}
			break;
		case CouponsTask.TASK_CHANGE_INTEGRAL_AUTO:
			setUserIntegralAuto(task,mess);
			break;
		case CouponsTask.TASK_GET_MYINTEGRAL_DETAIL:
			getMyIntegralDetail(task,mess);
			break;
		case CouponsTask.TASK_CHANGE_MYINTEGRAL_CARD:
			changeMyIntegralCard(task,mess);
			break;

		default:
			break;
		}
		// Posting before removal keeps the task in allTask until its result is queued. The handler
		// then processes the message on the main thread.
		this.handler.sendMessage(mess);
		allTask.remove(task);
	}

	class LocationRunnable implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * Worker loop: takes the head of allTask each pass and runs it to completion, so tasks execute
	 * strictly one after another in the order they were added. The 100 ms sleep follows every
	 * pass, so even a full queue is drained no faster than one task per 100 ms plus request time.
	 */
	@Override
	public void run() {
		while (isrun) {

			// An empty queue just sleeps. Nothing blocks waiting for work, so a newly added task
			// is noticed on the next poll.
			if (allTask.size() > 0) {
				// The head is read, not removed; doTask removes the task itself once its message
				// is posted.
				CouponsTask lastTask = allTask.get(0);
				doTask(lastTask);
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}


	
	/**
	 * Loads the top-level category list (pid=0) from dict/class on a new thread. It posts a fresh
	 * Message with what TASK_GETOPENED_CLASS to the handler, which passes it to reflashClass. It
	 * does not touch the caller's Message. A null reply sets TASK_NET_FAIL, and "servererror" or
	 * any exception sets TASK_RETURN_FAIL with obj null.
	 */
	public void getOpenedClass(){
		new Thread() {
			public void run() {
				Message message = new Message();
				message.what = CouponsTask.TASK_GETOPENED_CLASS;
				try {
					// This thread opens and closes its own ShareData instead of sharing the
					// worker's.
					ShareData account = new ShareData(CouponsService.this);
					String cellid = account.getCellId();
					String facid = account.getFacId();
					account.close();
					String url = CouponsService.this.getResources().getString(R.string.v1host) + "dict/class?"
							+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
							+ CouponsService.this.getResources().getString(R.string.appid) 
							+"&extra2=" + cellid
							+ "&extra=" + facid+"&pid=0";
					// Uses app.executeGetByUrl where the task methods use executeGet. Its null and
					// "servererror" replies are interpreted the same way.
					String backrs = app.executeGetByUrl(url);
					if (backrs != null) {
						if (!backrs.equals("servererror")) {
							Type usertype = new TypeToken<ClassModel>() {
							}.getType();
							ClassModel returnModel = gson.fromJson(backrs, usertype);
							message.obj = returnModel;
							message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
						}else{
							message.obj = null;
							message.arg1 = CouponsTask.TASK_RETURN_FAIL;
						}
					}else{
						message.obj = null;
						message.arg1 = CouponsTask.TASK_NET_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Fetches the bank dictionary from dict/bank synchronously on the worker thread. Most task
	 * methods below follow this shape: read the identifiers from ShareData and close it, then
	 * build the URL from the v1host resource, CouponsAuthorize.auth, appid, extra2 and extra. Next
	 * call app.executeGet and set arg1 to TASK_NET_FAIL for a null reply, TASK_RETURN_FAIL for
	 * "servererror" or any exception (obj null), and otherwise TASK_RETURN_SUCCESS with the parsed
	 * model in obj.
	 */
	public void getOpenedBank(CouponsTask task, Message message){
		try {
			ShareData account = new ShareData(CouponsService.this);
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "dict/bank?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+"&extra2=" + cellid
					+ "&extra=" + facid;
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<BankModel>() {
					}.getType();
					// A reply that is not valid JSON for BankModel makes Gson throw. It lands in
					// the catch as TASK_RETURN_FAIL, not TASK_NET_FAIL.
					BankModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				}else{
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			}else{
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Signs in with the mobile and userpass task params, and the LoginModel reply is routed to
	 * CouponsLand. Unlike the other requests, the authorization part comes from
	 * CouponsAuthorize.authlPass built from these credentials rather than from auth. The local IP
	 * from GetIP and a fixed usercolumn value are added.
	 */
	public void login(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			// A missing key makes get return null and toString throw, which the catch reports as
			// TASK_RETURN_FAIL. The same holds for every required parameter in the methods below.
			String phone = task.getParams().get("mobile").toString();
			String userpass = task.getParams().get("userpass").toString();
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/login?"
					+ CouponsAuthorize.authlPass(CouponsService.this, userpass, phone) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+"&extra2=" + cellid + "&extra=" + facid+"&ip=" + GetIP.getLocalIpAddress()+"&usercolumn=uwABC";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<LoginModel>() {
					}.getType();
					LoginModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Registers a user. Mobile, verification code and username are url-encoded from their
	 * platform-default-charset bytes, while the password is sent as CouponsConstant.md5 of
	 * userpass. The reply is parsed as UserModel and routed to CouponsLogin.
	 */
	public void userRegister(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String phone = task.getParams().get("mobile").toString();
			String verifycode = task.getParams().get("verifycode").toString();
			String username = task.getParams().get("username").toString();
			String userpass = task.getParams().get("userpass").toString();
			// The local IP is appended last, as in login and getVerifyCode.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/register?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&extra=" + facid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) + "&mobile=" + CouponsConstant.urlEncode(phone.getBytes()) + "&code="
					+ CouponsConstant.urlEncode(verifycode.getBytes()) + "&username=" + CouponsConstant.urlEncode(username.getBytes()) + "&userpass=" + CouponsConstant.md5(userpass)+ "&ip=" + GetIP.getLocalIpAddress();
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<UserModel>() {
					}.getType();
					UserModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Sets a new password through user/getpass using mobile, verification code and the new
	 * userpass, which is sent as its md5. A plain Model reply goes to CouponsForgetPwd.
	 */
	public void changePassword(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			String phone = task.getParams().get("mobile").toString();
			String verifycode = task.getParams().get("verifycode").toString();
			String tempuserpass = task.getParams().get("userpass").toString();

			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/getpass?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&mobile=" + CouponsConstant.urlEncode(phone.getBytes()) + "&userpass="
					+ CouponsConstant.md5(tempuserpass) + "&code=" + CouponsConstant.urlEncode(verifycode.getBytes()) + "&extra2=" + cellid
					+ "&extra=" + facid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid);

			
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Requests a verification code for mobile. The caller name picks both the routing code and the
	 * mobiletype sent. CouponsLogin gives arg2 1 and mobiletype 1, CouponsForgetPwd gives 2 and 2,
	 * and any other name gives 3 and 4.
	 */
	public void getVerifyCode(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String mobile = task.getParams().get("mobile").toString();
			String activity = task.getParams().get("activity").toString();
			int type;
			if(activity.equals("CouponsLogin")){
				message.arg2=1;
				type=1;
			}else if(activity.equals("CouponsForgetPwd")){
				message.arg2=2;
				type=2;
			}else{
				message.arg2=3;
				type=4;
			}
			// The mobile number is url-encoded, while mobiletype goes in as the plain integer
			// chosen above.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/getcode?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&appid="
					+getResources().getString(R.string.appid) + "&extra=" + facid + "&mobile=" + CouponsConstant.urlEncode(mobile.getBytes())+ "&ip=" + GetIP.getLocalIpAddress()+"&mobiletype="+type;

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Fetches the first 5 entries of coupon/apphotpic for the stored province and city, routed to
	 * CouponsHome. getHotBranch, getMainCoupons and getTodayRecommend call the same endpoint. They
	 * differ only in size (7, 6, 4) and in which activity receives the HotModelNew.
	 */
	public void getHotCoupons(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			int proid = account.getPro();
			int cityid = account.getCity();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			// getCityName returns the strings sent as province (element 0) and city (element 1),
			// both url-encoded. An array with fewer than two entries throws and the task fails.
			String[] city = CouponsConstant.getCityName(CouponsService.this, proid, cityid, 0, 2);
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/apphotpic?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) + "&extra2=" + cellid
					+ "&extra=" + facid
					+"&province="
					+CouponsConstant.urlEncode(city[0].getBytes())
					+ "&city="
					+CouponsConstant.urlEncode(city[1].getBytes())
					+ "&size=5";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<HotModelNew>() {
					}.getType();
					HotModelNew returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Same request as getHotCoupons but with size 7. The handler delivers it to BrandStreet.
	 */
	public void getHotBranch(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			int proid = account.getPro();
			int cityid = account.getCity();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String[] city = CouponsConstant.getCityName(CouponsService.this, proid, cityid, 0, 2);
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/apphotpic?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+"&extra2=" + cellid
					+ "&extra=" + facid
					+"&province="
					+CouponsConstant.urlEncode(city[0].getBytes())
					+ "&city="
					+CouponsConstant.urlEncode(city[1].getBytes())
					+ "&size=7";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<HotModelNew>() {
					}.getType();
					HotModelNew returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	
	/**
	 * Same request as getHotCoupons with size 6, delivered to Main under the TASK_GET_MAIN_COUPONS
	 * id.
	 */
	public void getMainCoupons(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			int proid = account.getPro();
			int cityid = account.getCity();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String[] city = CouponsConstant.getCityName(CouponsService.this, proid, cityid, 0, 2);
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/apphotpic?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+"&extra2=" + cellid
					+ "&extra=" + facid
					+"&province="
					+CouponsConstant.urlEncode(city[0].getBytes())
					+ "&city="
					+CouponsConstant.urlEncode(city[1].getBytes())
					+ "&size=6";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<HotModelNew>() {
					}.getType();
					HotModelNew returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Same request as getHotCoupons with size 4, also delivered to Main but under its own
	 * TASK_GETTODAY_RECOMMEND id so Main can tell the replies apart.
	 */
	public void getTodayRecommend(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			int proid = account.getPro();
			int cityid = account.getCity();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String[] city = CouponsConstant.getCityName(CouponsService.this, proid, cityid, 0, 2);
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/apphotpic?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+"&extra2=" + cellid
					+ "&extra=" + facid
					+"&province="
					+CouponsConstant.urlEncode(city[0].getBytes())
					+ "&city="
					+CouponsConstant.urlEncode(city[1].getBytes())
					+ "&size=4";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<HotModelNew>() {
					}.getType();
					HotModelNew returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Pages through coupons around a point. clsid, lng, lat, space (sent as range) and page are
	 * parsed from the params, so a non-numeric value fails the task before any request is made.
	 * Page size comes from AppConstant.vpagesize, not the pagesize the other list requests use.
	 */
	public void getNearByCoupons(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			int clsid = Integer.parseInt(task.getParams().get("clsid").toString());
			double lng = Double.parseDouble(task.getParams().get("lng").toString());
			double lat = Double.parseDouble(task.getParams().get("lat").toString());
			int space = Integer.parseInt(task.getParams().get("space").toString());
			int page = Integer.parseInt(task.getParams().get("page").toString());
			// arg2 is 1 for page 1 and 2 for any other page, including 0 or a negative page. The
			// handler ignores arg2 for this id, so it only passes through to CouponsVicinity.
			switch(page){
			case 1:
				message.arg2=1;
				break;
			default:
				message.arg2=2;
			break;
			}
			// lng and lat are appended with Java's default double formatting. The state=1 and the
			// shopcolumn and coucolumn values are fixed strings for this endpoint.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/coupon?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid + "&extra=" + facid + "&lng=" + lng + "&lat="
					+ lat + "&range=" + space + "&clsid=" + clsid
					+ "&page=" + page + "&pagesize=" + AppConstant.vpagesize+"&state=1&shopcolumn=clmpqs&coucolumn=acdes";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<CouModel>() {
					}.getType();
					CouModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	
	/**
	 * Keyword search near a point with the category fixed at clsid 0 and the range fixed at 5.
	 * Only lng, lat, keyword and page come from the task. Page size is AppConstant.pagesize, and
	 * the reply always goes to VicinitySearch.
	 */
	public void getNearByCouponsByKey(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			int clsid = 0;
			double lng = Double.parseDouble(task.getParams().get("lng").toString());
			double lat = Double.parseDouble(task.getParams().get("lat").toString());
			int space = 5;
			String keyword = task.getParams().get("keyword").toString();
			int page = Integer.parseInt(task.getParams().get("page").toString());
			switch(page){
			case 1:
				message.arg2=1;
				break;
			default:
				message.arg2=2;
				break;
			}
			// The keyword is url-encoded from its default-charset bytes, and the numeric values
			// are appended as plain text.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/coupon?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid + "&extra=" + facid
					
					+"&keyword="+CouponsConstant.urlEncode(keyword.getBytes())
					
					+ "&lng=" + lng + "&lat=" + lat + "&range=" + space + "&clsid="
					+ clsid + "&page=" + page + "&pagesize=" + AppConstant.pagesize+"&state=1&shopcolumn=clmqs&coucolumn=acdes";

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<CouModel>() {
					}.getType();
					CouModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Loads one coupon together with its shop, the shop's coupons, comments and branch stores from
	 * shop/shop. The caller's activity name becomes arg2 through the chain below, whose numbers 1
	 * to 17 must stay in step with the handler's TASK_GET_COUPONS_INFO cases. An unknown name
	 * leaves arg2 at 0 and the reply goes to CouponsVicinity.
	 */
	public void getCouponsInfo(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			String couid = task.getParams().get("couid").toString();
			String shopid = task.getParams().get("shopid").toString();
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsVicinity")){
				message.arg2=1;
			}else if(activity.equals("CouponsPocket")){
				message.arg2=2;
			}else if(activity.equals("SearchSecondFilter")){
				message.arg2=3;
			}else if(activity.equals("CouponsManualSearch")){
				message.arg2=4;
			}else if(activity.equals("CouponsHome")){
				message.arg2=5;
			}else if(activity.equals("CouponsMyCoupons")){
				message.arg2=6;
			}else if(activity.equals("CouponsShopSearch")){
				message.arg2=7;
			}else if(activity.equals("VicinitySearch")){
				message.arg2=8;
			}else if(activity.equals("CouponsMyAttention")){
				message.arg2=9;
			}else if(activity.equals("CouponsHotList")){
				message.arg2=10;
			}else if(activity.equals("Main")){
				message.arg2=11;
			}
			else if(activity.equals("CouponsCameraMain")){
				message.arg2=12;
			}
			else if(activity.equals("CouponsBarCodeList")){
				message.arg2=13;
			}else if(activity.equals("BrandStreet")){
				message.arg2=14;
			}else if(activity.equals("CouponsParticular")){
				message.arg2=15;
			}else if(activity.equals("CouponsBarCodeMap")){
				message.arg2=16;
			}else if(activity.equals("CouponsIntegral")){
				message.arg2=17;
			}

			String url;
			// A shopid of exactly "0" drops the shopid parameter, so the request is keyed by couid
			// alone. Any other string, even "00", sends both.
			if (shopid.equals("0")) {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "shop/shop?"
						+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid) + "&extra=" + facid
						+ "&couid="	+ couid+"&shopcolumn=*&coupons=1&coucolumn=*&comments=1&comcolumn=abcdf&branchstore=1&brcolumn=*";
			} else {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "shop/shop?"
						+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid) 
						+ "&extra=" + facid + "&shopid=" + shopid+ "&couid=" + couid
						+"&shopcolumn=*&coupons=1&coucolumn=*&comments=1&comcolumn=abcdf&branchstore=1&brcolumn=*";
			}
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<ShopModel>() {
					}.getType();
					ShopModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Lists one shop's coupons, page index with AppConstant.pagesize per page, and parses them as
	 * CouModel. arg2 1 to 9 follows the caller name for the TASK_GET_SHOP_ALL_COUPONS routing.
	 */
	public void getShopAllCouponsList(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String shopid = task.getParams().get("shopid").toString();
			int index = Integer.parseInt(task.getParams().get("index").toString());
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsSearch")){
				message.arg2=1;
			}else if(activity.equals("CouponsShopSearch")){
				message.arg2=2;
			}else if(activity.equals("CouponsVicinity")){
				message.arg2=3;
			}else if(activity.equals("CouponsHome")){
				message.arg2=4;
			}else if(activity.equals("CouponsHotList")){
				message.arg2=5;
			}else if(activity.equals("Main")){
				message.arg2=6;
			}else if(activity.equals("CouponsCameraMain")){
				message.arg2=7;
			}else if(activity.equals("CouponsBarCodeMap")){
				message.arg2=8;
			}else if(activity.equals("BrandStreet")){
				message.arg2=9;
			}
			// The index param goes straight into page, so index 3 is sent as page=3. It must parse
			// as an int first or the task fails.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/coupon?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid + "&extra=" + facid + "&shopid=" + shopid
					+ "&page=" + index + "&pagesize=" + AppConstant.pagesize+"&state=1&shopcolumn=clmqs&coucolumn=acdes";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<CouModel>() {
					}.getType();
					CouModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}

	}

	public void getShopInfo(CouponsTask task, Message message) {
	}

	/**
	 * Pages through a shop's comments, parsed as CommentsModel. The caller names CouponsCritique1
	 * and CouponsCritique2 are tags rather than class names. Both reach the CouponsCritique
	 * activity, with arg2 3 or 4 telling them apart there.
	 */
	public void getShopComment(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
	
			String cellid = account.getCellId();
	
			String facid = account.getFacId();
	
			account.close();
			String shopid = task.getParams().get("shopid").toString();
			int index = Integer.parseInt(task.getParams().get("index").toString());
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsParticular")){
				message.arg2=1;
			}else if(activity.equals("CouponsContent")){
				message.arg2=2;
			}else if(activity.equals("CouponsCritique1")){
				message.arg2=3;
			}else if(activity.equals("CouponsCritique2")){
				message.arg2=4;
			}
			// The comment text is not sent here, only shopid, page, page size and a fixed
			// coucolumn value.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "shop/shopcomment?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid
					+ "&extra=" + facid + "&shopid=" + shopid
					+ "&page=" + index + "&pagesize=" + AppConstant.pagesize+"&coucolumn=abcdegs";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<CommentsModel>() {
					}.getType();
					CommentsModel returnModel = gson
							.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Reads a user record from user/user, authenticating with the stored password as openpass and
	 * the userid param as openid. The reply is routed to CouponsMore whatever arg2 is.
	 */
	public void getUserInfo(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			account.getUserID();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String userid = task.getParams().get("userid").toString();
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsMore")){
				message.arg2=1;
			}else if(activity.equals("CouponsMore1")){
				message.arg2=2;
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/user?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&openpass="
					+ pass
					+ "&openid="
					+ userid
					+ "&extra2="
					+ cellid
					+ "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid)
					+ "&extra=" + facid;

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<UserModel>() {
					}.getType();
					UserModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Lists the bank cards bound to userid from user/bankcard, with the stored password as
	 * openpass. The index param must be present and parse as an integer, or the task fails. arg2 1
	 * to 7 follows the caller name for the handler's routing.
	 */
	public void getUserBindBankCard(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			String userid = task.getParams().get("userid").toString();
			Integer.parseInt(task.getParams().get("index").toString());
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/bankcard?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid)
					+ "&extra=" + facid + "&openid=" + userid+ "&openpass=" + pass;
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsMore")){
				message.arg2=1;
			}else if(activity.equals("CouponsMyCard")){
				message.arg2=2;
			}else if(activity.equals("CouponsParticular")){
				message.arg2=3;
			}else if(activity.equals("CouponsContent")){
					message.arg2=4;	
			}else if(activity.equals("CouponsSearch")){
				  message.arg2=5;
			}else if(activity.equals("CouponsMyIntegral")){
				message.arg2=6;
			}else if(activity.equals("ChooseOneMyCard")){
				message.arg2=7;
			}
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<CardModel>() {
					}.getType();
					CardModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	public void changeTellphoneNumber(CouponsTask task, Message message) {
	}
	

	/**
	 * Keyword search within a province and city, paged by index and parsed as CouModel. The county
	 * param must be present, since toString on a missing value throws and fails the task.
	 */
	public void searchCouponsByKeyword(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String keyword = task.getParams().get("keyword").toString();
			String province = task.getParams().get("province").toString();
			String city = task.getParams().get("city").toString();
			task.getParams().get("county").toString();
			String index = task.getParams().get("index").toString();
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("Main")){
				message.arg2=1;
			}else if(activity.equals("CouponsManualSearch")){
				// For CouponsManualSearch, index "1" gives arg2 2 and any other number gives 3.
				// For example, index "2" gives 3. Here index must parse as an integer or the task
				// fails.
				switch(Integer.parseInt(index)){
				case 1:
					message.arg2=2;
					break;
				default:
					message.arg2=3;
				break;
				}
			}
			else if(activity.equals("CouponsHome")){
				message.arg2=4;
			}else if(activity.equals("CouponsHotList")){
				message.arg2=5;
			}
			else if(activity.equals("Main")){
				message.arg2=6;
			}
			else if(activity.equals("BrandStreet")){
				message.arg2=7;
			}
			// keyword, province and city are each url-encoded from default-charset bytes, while
			// index is appended as given.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/coupon?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&extra="
					+ facid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
                    +"&keyword="+CouponsConstant.urlEncode(keyword.getBytes())
                    + "&province="+CouponsConstant.urlEncode(province.getBytes())
                                             +"&city="
                                             +CouponsConstant.urlEncode(city.getBytes())                    
					+ "&page=" + index + "&pagesize=" + AppConstant.pagesize+"&state=1&shopcolumn=clmqs&coucolumn=acdes";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if(!backrs.equals("servererror")){
					Type usertype = new TypeToken<CouModel>() {}.getType();
					CouModel returnModel = gson
							.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				}else{
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	//factor参数:clsid;bankid,province,city,county;index.
	public void searchCouponsByFactor(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(
					CouponsService.this);
			account.getPhoneNumber();
			account.getUserID();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			int clsid=Integer.parseInt(task.getParams().get(
					"clsid").toString());
			int bankid=Integer.parseInt(task.getParams().get(
					"bankid").toString());
			String city = task.getParams().get("city").toString();
			String province = task.getParams().get("province").toString();
			String county = task.getParams().get("county").toString();
			String index = task.getParams().get("index").toString();
			String activity = task.getParams().get(
					"activity").toString();
			if (activity.equals("SearchFirstFilter")) {
				message.arg2 = 1;
			} else if (activity.equals("SearchSecondFilter1")) {
				message.arg2 = 2;
			}
			else if (activity.equals("SearchSecondFilter2")) {
				message.arg2 = 3;
			}
			else if (activity.equals("CouponsPocket1")) {
				message.arg2 = 4;
			} 
			else if (activity.equals("CouponsPocket2")) {
				message.arg2 = 5;
			}
			else if (activity.equals("CouponsSearch")) {
				message.arg2 = 6;
			}
			else if (activity.equals("Main")) {
				message.arg2 = 7;
			}
			else if (activity.equals("CouponsIntegral1")) {
				message.arg2 = 8;
			}
			else if (activity.equals("CouponsIntegral2")) {
				message.arg2 = 9;
			}
			// The coupon-type filter follows arg2. Tags SearchSecondFilter1 and
			// SearchSecondFilter2 (2, 3) add coutype=1,2,3,5, tags CouponsIntegral1 and
			// CouponsIntegral2 (8, 9) add coutype=4, and every other caller gets no filter.
			// Example: CouponsIntegral2 gives arg2 9, appends &coutype=4, and is routed to
			// CouponsIntegral.
			String coutype="";
			if(message.arg2==2||message.arg2==3){
				coutype="&coutype=1,2,3,5";
			}else if(message.arg2==8
					||message.arg2==9){
				coutype="&coutype=4";
			}
			String url;
			// An empty county leaves the county parameter out. Otherwise it is url-encoded and
			// placed between city and page, and both URLs end with the same filter suffix.
			if (county.equals("")) {
				url = CouponsService.this
						.getResources().getString(
						R.string.v1host)

						+ "coupon/coupon?"
				
						+ CouponsAuthorize.auth(CouponsService.this)
						+ "&extra2="
						+ cellid
						+ "&extra="
						+ facid
						+ "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid)
						+ "&clsid="
						+ clsid+"&bankid="+bankid
						+ "&province="
						+ CouponsConstant.urlEncode(province.getBytes())
						+ "&city="
						+ CouponsConstant.urlEncode(city.getBytes())
						+ "&page=" + index + "&pagesize="
						+ AppConstant.pagesize+"&state=1&shopcolumn=clmqs&coucolumn=acdes"+coutype;
			}else{
				url = CouponsService.this
				.getResources().getString(
				R.string.v1host)

				+ "coupon/coupon?"
		
				+ CouponsAuthorize.auth(CouponsService.this)
				+ "&extra2="
				+ cellid
				+ "&extra="
				+ facid
				+ "&appid="
				+ CouponsService.this.getResources().getString(R.string.appid)
				+ "&clsid="
				+ clsid+"&bankid="+bankid
				+ "&province="
				+ CouponsConstant.urlEncode(province.getBytes())
				+ "&city="
				+ CouponsConstant.urlEncode(city.getBytes())
				+ "&county="
				+ CouponsConstant
						.urlEncode(county.getBytes())
				+ "&page=" + index + "&pagesize="
				+ AppConstant.pagesize+"&state=1&shopcolumn=clmqs&coucolumn=acdes"+coutype;
							
			}

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs
						.equals("servererror")) {
					Type usertype = new TypeToken<CouModel>() {}.getType();
					CouModel returnModel = gson
							.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Fetches the branch stores for couid from coupon/branch. couid must parse as a long and index
	 * as an int, otherwise the task fails. arg2 1 to 5 picks the receiving screen, with 5 being
	 * the particular slot.
	 */
	public void getCouponsShopBranch(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long couid = Long.parseLong(task.getParams().get("couid").toString());
			Integer.parseInt(task.getParams().get("index").toString());
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsCritique")){
				message.arg2=1;
			}else if(activity.equals("CritiqueList")){
				message.arg2=2;
			}else if(activity.equals("CouponsContent")){
				message.arg2=3;
			}else if(activity.equals("CouponsShop")){
				message.arg2=4;
			}else if(activity.equals("CouponsParticular")){
				message.arg2=5;
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/branch?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&extra="
					+ facid + "&couid=" + couid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid);
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<BranchListModel>() {
					}.getType();
					BranchListModel returnModel = gson
							.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}

	}

	/**
	 * Adds a text comment on shopid for userid through a GET on user/add/addcomment, with the
	 * stored password as openpass. Both ids must parse as longs, and the text is url-encoded. A
	 * plain Model reply goes to IssueCritique.
	 */
	public void userAddShopComment(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			long shopid = Long.parseLong(task.getParams().get("shopid").toString());
			String txtcomment = task.getParams().get("txtcomment").toString();

			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/add/addcomment?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid
					+ "&extra=" + facid + "&openpass=" + pass + "&openid=" + userid
					+ "&shopid=" + shopid + "&content=" + CouponsConstant.urlEncode(txtcomment.getBytes());

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Follows a shop for userid through user/add/addfollow. fuserid is sent as 0 and the shop goes
	 * in fshopid. The FollowBackModel reply is delivered to the particular slot.
	 */
	public void addAttention(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			long shopid = Long.parseLong(task.getParams().get("shopid").toString());
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/add/addfollow?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid + "&extra=" + facid + "&openpass=" + pass + "&openid=" + userid
					+ "&fuserid=" + 0 + "&fshopid=" +shopid;
			String result = app.executeGet(url);
			if (result != null) {
				if (!result.equals("servererror")) {
					Type usertype = new TypeToken<FollowBackModel>() {
					}.getType();
					FollowBackModel returnModel = gson.fromJson(result, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Pages through the shops that userid follows, with their coupons included (coupons=1), parsed
	 * as FollowModel. Caller CouponsMore gives arg2 1, CouponsMyAttention 2 and Main 3.
	 */
	public void showMyAttention(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			int index = Integer.parseInt(task.getParams().get("index").toString());
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsMore")){
				message.arg2=1;
			}else if(activity.equals("CouponsMyAttention")){
				message.arg2=2;
			}else if(activity.equals("Main")){
				message.arg2=3;
			}
			// userid and index are parsed as numbers first, so malformed values fail the task
			// before this URL is built.
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/follow?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid + "&extra="
					+ facid + "&openpass=" + pass + "&openid=" + userid + "&page="
					+ index + "&pagesize=" + AppConstant.pagesize+"&shopcolumn=acdelmpqs&coucolumn=abcdeos&coupons=1";
			String result = app.executeGet(url);
			if (result != null) {
				if (!result.equals("servererror")) {
					Type usertype = new TypeToken<FollowModel>() {
					}.getType();
					FollowModel returnModel = gson.fromJson(result,
							usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}

	}

	/**
	 * Removes the follow record folid, sent as id, for userid. Only the caller name
	 * CouponsMyAttention sets arg2 to 1, the one code the handler delivers for this id.
	 */
	public void dellAttention(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			int folid = Integer.parseInt(task.getParams().get("folid").toString());
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("CouponsMyAttention")){
				message.arg2=1;
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/delete/delfollow?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid + "&extra="
					+ facid + "&openpass=" + pass + "&openid=" + userid + "&id="
					+ folid;
			String result = app.executeGet(url);
			if (result != null) {
				if (!result.equals("servererror")) {
					Type usertype = new TypeToken<FollowBackModel>() {
					}.getType();
					FollowBackModel returnModel = gson.fromJson(result,
							usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Sends feedback text and a contact number, both url-encoded, with a fixed gb=1. Only caller
	 * FeedBack sets arg2 to 1, the code the handler delivers.
	 */
	public void feedBack(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			account.getUserID();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			String msg = task.getParams().get("msg").toString();
			String tel = task.getParams().get("tel").toString();
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("FeedBack")){
				message.arg2=1;
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/add/addfeedback?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&extra2=" + cellid
					+ "&extra=" + facid + "&content=" + CouponsConstant.urlEncode(msg.getBytes())
					+ "&tel=" + CouponsConstant.urlEncode(tel.getBytes())+"&gb=1";
			String result = app.executeGet(url);
			if (result != null) {
				if (!result.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(result, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Pages through the coupons saved by userid, optionally filtered by state, and parses them as
	 * MyCouModel. arg2 combines the caller with its state or page, as below.
	 */
	public void getUserBindBankCoupons(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			int index = Integer.parseInt(task.getParams().get("index").toString());
			int state = Integer.parseInt(task.getParams().get("state").toString());
			String activity = task.getParams().get("activity").toString();
			String url;
			if (activity.equals("CouponsMore")) {
				message.arg2 = 1;
			} else if (activity.equals("CouponsMyCoupons")) {
				// For CouponsMyCoupons, states 0, 1 and 2 give arg2 2, 3 and 4. Another state
				// leaves arg2 at 0, which the handler sends to CouponsMore by default.
				switch (state) {
				case 0:
					 message.arg2 = 2;
					 break;
				case 1:
					 message.arg2 = 3;
					 break;
				case 2:
					 message.arg2 = 4;
					 break;
				}
			} else if (activity.equals("CouponsPocket")) {
				// For CouponsPocket, page 1 gives arg2 5 and later pages give 6. Both reach
				// CouponsPocket.
				switch (index) {
				case 1:
					message.arg2 = 5;
					break;
				default:
					message.arg2 = 6;
					break;
		        }
			} else if (activity.equals("EditPocketCoupons")) {
				message.arg2 = 7;
			}

			// State -1 leaves the state parameter out. For example, state 1 with index 2 sends
			// &state=1&page=2, while state -1 with index 1 sends only &page=1.
			if (state != -1) {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "user/coupon?"
						+ CouponsAuthorize.auth(CouponsService.this)

						+ "&openpass=" + pass 

						+ "&extra2=" + cellid + "&extra=" + facid
						+ "&openid=" + userid
						+ "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid) + "&state=" + state + "&page="
						+ index + "&pagesize=" + AppConstant.pagesize;
			} else {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "user/coupon?"
						+ CouponsAuthorize.auth(CouponsService.this)
						+ "&openpass=" + pass 
						+ "&extra2=" + cellid + "&extra=" + facid

						+ "&openid=" + userid
						+ "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid) + "&page="
								+ index + "&pagesize=" + AppConstant.pagesize;
			}
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<MyCouModel>() {
					}.getType();
					MyCouModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Deletes the saved coupon ucid, sent as id, for userid through user/delete/delcoupon. For
	 * CouponsMyCoupons, state 1 or 2 sets arg2 to 1 or 2. Other states leave it at 0, and the
	 * handler then drops the reply. EditPocketCoupons gives 3.
	 */
	public void dellUserCoupons(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			String ucid = task.getParams().get("ucid").toString();
			int state = Integer.parseInt(task.getParams().get("state").toString());
			String activity = task.getParams().get("activity").toString();
			if (activity.equals("CouponsMyCoupons")) {
				switch (state) {
				case 1:
					message.arg2 = 1;
					break;
				case 2:
					message.arg2 = 2;
					break;
				}
			} 
			else if (activity.equals("EditPocketCoupons")) {
				message.arg2 = 3;
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/delete/delcoupon?"
					+ CouponsAuthorize.auth(CouponsService.this) 
					+ "&openpass=" + pass 
					+ "&extra2=" + cellid + "&extra=" + facid
					+ "&openid=" + userid
					+ "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+"&id="
					+ ucid;

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Reads the points account for userid from user/points/account, sending state and page every
	 * time. Caller CouponsMore gives arg2 1 and CouponsMyIntegral gives 2. Any other caller's
	 * reply is dropped by the handler.
	 */
	public void getUserIntegral(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			int index = Integer.parseInt(task.getParams().get("index").toString());
			int state=Integer.parseInt(task.getParams().get("state").toString());
			String activity = task.getParams().get("activity").toString();
			if (activity.equals("CouponsMore")) {
				message.arg2 = 1;
			}else if(activity.equals("CouponsMyIntegral")){
				message.arg2 = 2;
			}
			
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/points/account?"
					+ CouponsAuthorize.auth(CouponsService.this)
					+ "&openpass=" + pass 
					+ "&extra2=" + cellid
					+ "&state=" + state 
					+ "&extra=" + facid
					+ "&openid=" + userid
					+ "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&page="
					+ index + "&pagesize=" + AppConstant.pagesize;

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<MyIntegralModel>() {
					}.getType();
					MyIntegralModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Sends the sw value for pabbr through user/points/switch, with both appended as given and not
	 * url-encoded. arg2 is the caller's position param passed through unchanged, so
	 * CouponsMyIntegral gets back the position it sent. A non-integer position fails the task
	 * before the request.
	 */
	public void setUserIntegralAuto(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			long userid = Long.parseLong(task.getParams().get(
					"userid").toString());
			String sw = task.getParams().get("sw").toString();
			String pabbr = task.getParams().get("pabbr").toString();
			message.arg2 = Integer.parseInt(task.getParams().get(
					"position").toString());
			task.getParams().get("activity").toString();
			// The activity param must still be present, since its toString above would otherwise
			// throw, even though it does not affect arg2 here.
			String url = CouponsService.this
					.getResources().getString(R.string.v1host)

					+ "user/points/switch?"
			
					+ CouponsAuthorize.auth(CouponsService.this)

					+ "&openpass=" + pass
			
					+ "&extra2=" + cellid
					+ "&sw=" + sw
					+ "&pabbr=" + pabbr
					+ "&extra=" + facid
					+ "&openid=" + userid
					+ "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid);
						
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Pages through the points journal for pabbr, optionally filtered by cm, and parses it as
	 * MyIntegralDetailModel. Example: caller CouponsMyIntegralDetail_S with cm 1 gives arg2 6,
	 * which the handler routes to CouponsMyIntegralDetail.
	 */
	public void getMyIntegralDetail(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			long userid = Long.parseLong(task.getParams().get(
					"userid").toString());
			int index = Integer.parseInt(task.getParams().get("index").toString());
			int cm = Integer.parseInt(task.getParams().get("cm").toString());
			String pabbr = task.getParams().get("pabbr").toString();
			String activity = task.getParams().get("activity").toString();
			if (activity.equals("CouponsMyIntegral")) {
				message.arg2 = 1;
			}else if(activity.equals("CouponsMyIntegralDetail")){
				message.arg2 = 2 + cm;
			}else if(activity.equals("CouponsMyIntegralDetail_S")){
				message.arg2 = 5 + cm;
			}
			String url;
			// A cm of 0 leaves the cm parameter out. Any other value is sent as is, ahead of
			// pabbr.
			if (cm == 0) {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "user/points/journal?"
				+ CouponsAuthorize.auth(CouponsService.this)
				+ "&openpass=" + pass 
				+ "&extra2=" + cellid
				+ "&pabbr=" + pabbr 
				+ "&extra=" + facid
				+ "&openid=" + userid
				+ "&appid="
				+ CouponsService.this.getResources().getString(R.string.appid) 
				+ "&page="
						+ index + "&pagesize=" + AppConstant.pagesize;
			} else {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "user/points/journal?"
				+ CouponsAuthorize.auth(CouponsService.this)
				+ "&openpass=" + pass 
				+ "&extra2=" + cellid
				+ "&cm=" + cm
				+ "&pabbr=" + pabbr 
				+ "&extra=" + facid
				+ "&openid=" + userid
				+ "&appid="
				+ CouponsService.this.getResources().getString(R.string.appid) 
				+ "&page="
				+ index + "&pagesize=" + AppConstant.pagesize;
			}

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<MyIntegralDetailModel>() {
					}.getType();
					MyIntegralDetailModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Switches the card ubcid used for pabbr through user/points/changecardno. Only caller
	 * CouponsMyIntegral sets arg2 to 1, the one code the handler delivers.
	 */
	public void changeMyIntegralCard(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			long userid = Long.parseLong(task.getParams().get(
					"userid").toString());
			String ubcid = task.getParams().get("ubcid").toString();
			String pabbr = task.getParams().get("pabbr").toString();
			String activity = task.getParams().get("activity").toString();
			if (activity.equals("CouponsMyIntegral")) {
				message.arg2 = 1;
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/points/changecardno?"
			+ CouponsAuthorize.auth(CouponsService.this)
			+ "&openpass=" + pass 
			+ "&extra2=" + cellid
			+ "&ubcid=" + ubcid
			+ "&pabbr=" + pabbr 
			+ "&extra=" + facid
			+ "&openid=" + userid
			+ "&appid="
			+ CouponsService.this.getResources().getString(R.string.appid);

			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Binds card number cardno of bank bankid to userid. bankid must parse as an int, and cardno
	 * is appended as given without encoding. The plain Model reply goes to AddCardContent.
	 */
	public void addUserBindbankCard(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			long userid = Long.parseLong(task.getParams().get(
					"userid").toString());
			int bankid=Integer.parseInt(task.getParams().get("bankid").toString());
			String cardno = task.getParams().get("cardno").toString();

			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/add/addcard?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid
					+ "&extra=" + facid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&openpass=" + pass + "&openid="
					+ userid + "&bankid=" + bankid + "&cardno=" + cardno;
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Saves coupon couid for userid and parses the reply as BdCouponsModel, delivered to the
	 * particular slot. A non-empty ucbids param is appended unencoded as the ubcids value, while
	 * an empty string sends the request without it.
	 */
	public void addUserCouponBindBankCard(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			long userid = Long.parseLong(task.getParams().get("userid").toString());
			long couid = Long.parseLong(task.getParams().get("couid").toString());
			String ucbids = task.getParams().get("ucbids").toString();

			String url;
			if (ucbids.equals("")) {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "user/add/addcoupon?"
						+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid
						+ "&extra=" + facid + "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid) 
						+ "&openpass="
						+ pass + "&openid=" + userid + "&couid=" + couid;

			} else {
				url = CouponsService.this.getResources().getString(R.string.v1host) + "user/add/addcoupon?"
						+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid
						+ "&extra=" + facid + "&appid="
						+ CouponsService.this.getResources().getString(R.string.appid) 
						+ "&openpass="
						+ pass + "&openid=" + userid + "&couid=" + couid
						+ "&ubcids=" + ucbids;
			}
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<BdCouponsModel>() {
					}.getType();
					BdCouponsModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Unbinds the card ubcid, sent as id, for userid. The mobile and index params must still be
	 * present, and index must parse as an int, or the task fails before the request.
	 */
	public void delUserBankCard(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();

			task.getParams().get("mobile").toString();
			long userid = Long.parseLong(task.getParams().get("userid").toString());
			Integer.parseInt(task.getParams().get("index").toString());
			String ubcid = task.getParams().get("ubcid").toString();

			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/delete/delcard?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&extra2=" + cellid + "&extra="
					+ facid + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) 
					+ "&openpass=" + pass + "&openid="
					+ userid + "&id=" + ubcid;
			String result = app.executeGet(url);
			if (result != null) {
				if (!result.equals("servererror")) {
					Type usertype = new TypeToken<Model>() {
					}.getType();
					Model returnModel = gson.fromJson(result, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Uploads profile fields as a multipart body through app.executePost. The caller puts a ready
	 * MultipartEntity under msg, and the user id comes from the stored account, not from the
	 * params. Unlike the GET methods there is no "servererror" check: any non-null reply goes to
	 * Gson, and a reply that is not JSON throws and becomes TASK_RETURN_FAIL.
	 */
	public void updateUserInfo(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			long userid = account.getUserID();
			account.close();
			// A msg value that is not a MultipartEntity throws ClassCastException, which is
			// reported as TASK_RETURN_FAIL.
			MultipartEntity me = (MultipartEntity)task.getParams().get("msg");
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/update/updateuser?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&openpass=" + pass + "&extra2=" + cellid
					+ "&extra=" + facid + "&openid=" + userid+"&usercolumn=achip";

			String backrs = app.executePost(me,null , url,true);
			if (backrs != null) {
				Type usertype = new TypeToken<UpdateUserModel>() {
				}.getType();
				UpdateUserModel returnModel = gson.fromJson(backrs,
						usertype);
				message.obj = returnModel;
				message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}

		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Same multipart upload as updateUserInfo, sent to user/update/updatehead without the
	 * usercolumn parameter. The reply also goes to CouponsMyInformation, under its own task id.
	 */
	public void updateUserImgInfo(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			String pass = account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			long userid = account.getUserID();
			account.close();
			MultipartEntity me = (MultipartEntity)task.getParams().get("msg");
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "user/update/updatehead?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&openpass=" + pass + "&extra2=" + cellid
					+ "&extra=" + facid + "&openid=" + userid;
			String backrs = app.executePost(me, null, url,true);
			if (backrs != null) {
				Type usertype = new TypeToken<UpdateUserModel>() {
				}.getType();
				UpdateUserModel returnModel = gson.fromJson(backrs,
						usertype);
				message.obj = returnModel;
				message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}

	/**
	 * Loads 4 hot shops from coupon/apphot for the stored province and city and parses them as
	 * HotShopModel. arg2 is 1 only when the caller is CouponsSearch, so every other caller's reply
	 * goes to BrandStreet.
	 */
	public void getHotShop(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			int proid = account.getPro();
			int cityid = account.getCity();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			if (task.getParams().get("activity").toString().equals("CouponsSearch")) {
				message.arg2 = 1;
			}
			String[] city = CouponsConstant.getCityName(CouponsService.this, proid, cityid, 0, 2);
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/apphot?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) + "&extra2=" + cellid
					+ "&extra=" + facid 
					+"&province="
					+CouponsConstant.urlEncode(city[0].getBytes())
					+ "&city="
					+CouponsConstant.urlEncode(city[1].getBytes())					
					+ "&size=4";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<HotShopModel>() {
					}.getType();
					HotShopModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	/**
	 * Lists open areas from dict/city.php. An empty province asks for the province list and marks
	 * the reply with ifpro 1. A province name asks for its cities and marks the reply with ifpro
	 * 2, so the model records which of the two requests it answers. A null province throws and
	 * fails the task.
	 */
	public void getOpenedCity(CouponsTask task, Message message){
		try {
			ShareData account = new ShareData(CouponsService.this);
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String province=(String) task.getParams().get("province"); 
			String url;
			if(!province.equals("")){
			url = CouponsService.this.getResources().getString(R.string.v1host) + "dict/city.php?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) +"&extra2=" + cellid+ "&extra="
					+ facid+"&province="+CouponsConstant.urlEncode(province.getBytes())+"&open=1";
			}else{
				url = CouponsService.this.getResources().getString(R.string.v1host) + "dict/city.php?"
				+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
				+ CouponsService.this.getResources().getString(R.string.appid) +"&extra2=" + cellid+ "&extra="
					+ facid+ "&open=1";
			}
			String result= app.executeGet(url);
			if (result != null) {
				if (!result.equals("servererror")) {
					Type usertype = new TypeToken<ChangeAreaModel>() {
					}.getType();
					// A null model from Gson would make setIfpro throw, which turns the reply into
					// TASK_RETURN_FAIL.
					ChangeAreaModel returnModel = gson.fromJson(result, usertype);
					if(province.equals("")){
						returnModel.setIfpro(1);
					}else{
						returnModel.setIfpro(2);
					}
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Runs a coupon query whose filter part arrives ready-made in build and is appended right
	 * after the extra value. build must begin with "&", or its first parameter merges into extra.
	 * Example: build "&keyword=x" at page 1 yields "...&extra=" followed by facid, then
	 * "&keyword=x&page=1".
	 */
	public void getCouponsByCode(CouponsTask task, Message message) {
		try {
			ShareData account = new ShareData(CouponsService.this);
			account.getPhoneNumber();
			account.getPassword();
			String cellid = account.getCellId();
			String facid = account.getFacId();
			account.close();
			String build = task.getParams().get("build").toString();
			int page = Integer.parseInt(task.getParams().get("page").toString());
			String activity = task.getParams().get("activity").toString();
			if(activity.equals("Main")){
				switch(page){
				case 1:
					message.arg2 = 1;
					break;
				default:
					message.arg2 = 2;
					break;
				}
			}else if(activity.equals("CouponsBarCodeList")){
				switch(page){
				case 1:
					message.arg2 = 3;
					break;
				default:
					message.arg2 = 4;
					break;
				}
			}else if(activity.equals("CouponsBarCodeMap")){
				switch(page){
				case 1:
					message.arg2 = 5;
					break;
				default:
					message.arg2 = 6;
					break;
				}
			}
			String url = CouponsService.this.getResources().getString(R.string.v1host) + "coupon/coupon?"
					+ CouponsAuthorize.auth(CouponsService.this) + "&appid="
					+ CouponsService.this.getResources().getString(R.string.appid) + "&extra2=" + cellid
					+ "&extra=" + facid+ build

					+ "&page=" + page + "&pagesize=" + AppConstant.pagesize+"&state=1&shopcolumn=clmqs&coucolumn=acdes";
			String backrs = app.executeGet(url);
			if (backrs != null) {
				if (!backrs.equals("servererror")) {
					Type usertype = new TypeToken<CouModel>() {
					}.getType();
					CouModel returnModel = gson.fromJson(backrs, usertype);
					message.obj = returnModel;
					message.arg1 = CouponsTask.TASK_RETURN_SUCCESS;
				} else {
					message.obj = null;
					message.arg1 = CouponsTask.TASK_RETURN_FAIL;
				}
			} else {
				message.obj = null;
				message.arg1 = CouponsTask.TASK_NET_FAIL;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.obj = null;
			message.arg1 = CouponsTask.TASK_RETURN_FAIL;
		}
	}
	
	/**
	 * Queues TASK_GETOPENED_BANK with activity CouponsService. doTask handles that id by starting
	 * the category load as well, so this one call leads to both lists in CouponsConstant being
	 * rebuilt.
	 */
	public void getNetBank(){
		Map map1 = new HashMap();
		map1.put("activity", "CouponsService");
		CouponsTask task1 = new CouponsTask(CouponsTask.TASK_GETOPENED_BANK, map1);
		CouponsService.newTask(task1);
	}
	
	/**
	 * Rebuilds CouponsConstant.Banklist on the main thread from a bank reply. On success with
	 * data, it clears the list, puts the first entry of CouponsSearchStatic.bankid and bank at
	 * index 0, then appends the server's banks in order. A null model, null data or a failed
	 * status restores the default through setDefaultBank. Example: three banks from the server
	 * give a four-entry list.
	 */
	public void reflashBank(Message msg){
		switch(msg.what){
		case CouponsTask.TASK_GETOPENED_BANK:
			switch(msg.arg1){
            case CouponsTask.TASK_RETURN_SUCCESS:
	            BankModel returnmodel = (BankModel)msg.obj;
	            // Any arg1 other than the three statuses matches no case and leaves the list as it
	            // was.
	            if(returnmodel!=null){
	            	if(returnmodel.getData()!=null){
	            		CouponsConstant.Banklist.getData().clear();
	    	            BankContentModel m=new BankContentModel();
	    	            m.setBankid(CouponsSearchStatic.bankid[0]);
	    	            m.setBankname(CouponsSearchStatic.bank[0]);
	    	            CouponsConstant.Banklist.getData().add(m);
	    	            for(int i=0;i<returnmodel.getData().size();i++){
	    	            	CouponsConstant.Banklist.getData().add(returnmodel.getData().get(i));
	    	            }
	            	}else{
	            		CouponsConstant.setDefaultBank();
	            	}
	            }else{
	            	CouponsConstant.setDefaultBank();
	            }
				break;
		    case CouponsTask.TASK_RETURN_FAIL:
		    case CouponsTask.TASK_NET_FAIL:
				CouponsConstant.setDefaultBank();
		    	break;
		    }
			break;
		}
	}
	
	/**
	 * Rebuilds the category lists the same way, keeping Classlist and the name list
	 * ClasslistString in step. Entry 0 of each comes from CouponsSearchStatic.sortid and sort, and
	 * the server entries follow at matching indexes. Example: two categories from the server give
	 * three entries in each list, with ClasslistString.get(i) holding the name of Classlist entry
	 * i.
	 */
	public void reflashClass(Message msg){
		switch(msg.what){
		case CouponsTask.TASK_GETOPENED_CLASS:
			switch(msg.arg1){
            case CouponsTask.TASK_RETURN_SUCCESS:
	            ClassModel returnmodel = (ClassModel)msg.obj;
	            if(returnmodel!=null){
	            	if(returnmodel.getData()!=null){
	            		CouponsConstant.Classlist.getData().clear();
	            		CouponsConstant.ClasslistString.clear();
	    	            ClassContentModel m=new ClassContentModel();
	    	            m.setClsid(CouponsSearchStatic.sortid[0]);
	    	            m.setClsname(CouponsSearchStatic.sort[0]);
	    	            CouponsConstant.Classlist.getData().add(m);
	    	            CouponsConstant.ClasslistString.add(CouponsSearchStatic.sort[0]);
	    	            for(int i=0;i<returnmodel.getData().size();i++){
	    	            	CouponsConstant.Classlist.getData().add(returnmodel.getData().get(i));
	    	            	CouponsConstant.ClasslistString.add(returnmodel.getData().get(i).getClsname());
	    	            }
	            	}else{
	            		CouponsConstant.setDefaultClass();
	            	}
	            }else{
	            	CouponsConstant.setDefaultClass();
	            }
				break;
		    case CouponsTask.TASK_RETURN_FAIL:
		    case CouponsTask.TASK_NET_FAIL:
		    	CouponsConstant.setDefaultClass();
		    	break;
		    }
			break;
		}
		// After the lists are rebuilt, whatever the status, the message is passed to
		// CouponsSearch, CouponsVicinity and SearchSecondFilter when they are registered. Each has
		// its own try, so a failure in one refresh does not stop the others.
		if(msg.what==CouponsTask.TASK_GETOPENED_CLASS){
			try{
			   CouponsActivity ia=(CouponsActivity)CouponsService
			       .getActivityByName("CouponsSearch");
			   if(ia!=null){
			       ia.refresh(msg);
			   }
			   }catch(Exception e){
				   e.printStackTrace();
			   }
				try{
				   CouponsActivity ia=(CouponsActivity)CouponsService
				       .getActivityByName("CouponsVicinity");
				   if(ia!=null){
				       ia.refresh(msg);
				   }
			   }catch(Exception e){
				   e.printStackTrace();
			   }
			try{
			   CouponsActivity ia=(CouponsActivity)CouponsService
			       .getActivityByName("SearchSecondFilter");
			   if(ia!=null){
			       ia.refresh(msg);
			   }
			   }catch(Exception e){
				   e.printStackTrace();
			   }			
		}
	}
	/**
	 * Refresh loop for the flush thread. It sleeps 180000 ms (three minutes) and then calls
	 * flushAccountData, so the first refresh comes three minutes after onCreate. stopit set to
	 * true means keep running; dostop clears it.
	 */
	private class FlushRunnable  implements Runnable {
		private boolean stopit = true;

		public void dostop() {
			stopit = false;
		}

		@Override
		public void run() {
			// The flag is checked only between refreshes, so clearing it alone would let one more
			// sleep and refresh run. That is why onDestroy also interrupts the thread.
			while (stopit) {
				try {
					// Any exception here, including the InterruptedException caused by onDestroy's
					// interrupt, ends the thread without a final refresh.
					Thread.sleep(180000);
				} catch (Exception e) {
					return;
				}
				flushAccountData();

			}
		}
	}


	
}
