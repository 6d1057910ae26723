/*
 * Builds the "mine" tab: it inflates a layout of six clickable rows and five count labels into
 * flContent, then fills them from values cached by CacheUtils. When the cache marks the user as
 * logged in and holds a user-index response, it starts a two-step refresh chain. getAccessToken
 * fetches a token on a worker thread and posts GET_TOKEN_OK to the handler, which caches the token
 * and calls getUserInfo. That call's worker posts USER_INDEX_OK, and the handler then caches the
 * new response and fills the labels. Worker threads share the manager and indexres fields with the
 * main thread, and results reach the views only through handler messages.
 */
package com.mitevex.coupons.ui.base.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.base.BaseTabPager;
import com.mitevex.coupons.ui.bean.AccessTokenBean;
import com.mitevex.coupons.ui.bean.LoginBean;
import com.mitevex.coupons.ui.bean.UserDetail;
import com.mitevex.coupons.ui.dialog.LoadDialog;
import com.mitevex.coupons.ui.ui.LoginActivity;
import com.mitevex.coupons.ui.ui.MyBankActivity;
import com.mitevex.coupons.ui.ui.MyCouponsActivity;
import com.mitevex.coupons.ui.ui.MyScoreActivity;
import com.mitevex.coupons.ui.ui.MyShopActivity;
import com.mitevex.coupons.ui.ui.MyVipActivity;
import com.mitevex.coupons.ui.ui.UserInfoActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MinePager extends BaseTabPager implements View.OnClickListener {
    private View view;
    private RelativeLayout user_info;
    private RelativeLayout my_score;
    private RelativeLayout my_bank_card;
    private RelativeLayout my_vip_card;
    private RelativeLayout my_coupons;
    private RelativeLayout my_shop_card;
    /**
     * Connection of the most recently started worker request; the loading dialog's cancel listener
     * closes it and clears the field.
     */
    private HttpManager manager;
    private ImageView user_head_pic;
    private TextView use_name;
    private TextView score_count;
    private TextView bank_count;
    private TextView vip_count;
    private TextView coupon_count;
    private TextView tuango_count;
    /**
     * Login flag read once in setData; onClick uses this value, so a login made elsewhere only
     * takes effect after setData runs again.
     */
    private boolean isLogin;
    /**
     * Message codes for the handler below; all four must be distinct because one switch dispatches
     * on them.
     */
    private static final int USER_INDEX_OK = 0;
    private static final int USER_INDEX_ERR = 1;
    private static final int GET_TOKEN_OK = 2;
    private static final int GET_TOKEN_ERR = 3;
    private LoadDialog loadDialog;

    public MinePager(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        tvTitle.setVisibility(View.VISIBLE);
        btArea.setVisibility(View.GONE);
        ibSearch.setVisibility(View.GONE);
        ibMail.setVisibility(View.GONE);
        tvTitle.setText(R.string.radiogroup_03);
        rl_common_title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // The cancel listener closes whatever request is in flight when the user dismisses the
        // dialog, and the null check covers a cancel before any request started.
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
        setView();
    }

    /**
     * Inflates the tab layout, looks up every row and label, swaps it in as the only child of
     * flContent, then calls setData; setData needs all these lookups to have run first.
     */
    private void setView() {
        view = View.inflate(mContext, R.layout.tab_main_content_mine, null);
        user_info = (RelativeLayout) view.findViewById(R.id.user_info);
        my_score = (RelativeLayout) view.findViewById(R.id.my_score);
        my_bank_card = (RelativeLayout) view.findViewById(R.id.my_bank_card);
        my_vip_card = (RelativeLayout) view.findViewById(R.id.my_vip_card);
        my_coupons = (RelativeLayout) view.findViewById(R.id.my_coupons);
        my_shop_card = (RelativeLayout) view.findViewById(R.id.my_shop_card);
        user_head_pic = (ImageView) view.findViewById(R.id.user_head_pic);
        use_name = (TextView) view.findViewById(R.id.user_name);
        score_count = (TextView) view.findViewById(R.id.my_score_count);
        bank_count = (TextView) view.findViewById(R.id.my_bank_count);
        vip_count = (TextView) view.findViewById(R.id.my_vip_count);
        coupon_count = (TextView) view.findViewById(R.id.my_coupon_count);
        tuango_count = (TextView) view.findViewById(R.id.my_tuango_count);
        flContent.removeAllViews();
        flContent.addView(view);
        setData();
    }

    /**
     * Registers this pager as the click listener for all six rows and shows either the cached
     * profile or the logged-out placeholders.
     */
    private void setData() {
        user_info.setOnClickListener(this);
        my_score.setOnClickListener(this);
        my_bank_card.setOnClickListener(this);
        my_vip_card.setOnClickListener(this);
        my_coupons.setOnClickListener(this);
        my_shop_card.setOnClickListener(this);
        // A missing "isLogined" key defaults to false, so a fresh install takes the logged-out
        // branch.
        isLogin = CacheUtils.getBoolean(mContext, "isLogined", false);
        if (isLogin) {
            //已登录
            CacheUtils.getString(mContext, "loginres", null);
            String indexres = CacheUtils.getString(mContext, "indexres", null);
            // When logged in but no index response is cached, the labels keep their layout
            // defaults and no network refresh is started.
            if (indexres != null) {
                UserDetail userDetail = BaseApplication.gson.fromJson(indexres, UserDetail.class);
                use_name.setText(userDetail.getData().getNickname());
                //头像
                user_head_pic.setTag(1);
                // The loader receives the image view, its layout width and the picture URL from
                // the cached response; a null return falls back to the bundled user drawable.
                Bitmap bmp = BaseApplication.imageLoader
                        .loadImageForHeadCache(
                                userDetail.getData().getHeadbig(),
                                user_head_pic,
                                user_head_pic.getLayoutParams().width,
                                1, true);
                if (bmp != null) {
                    user_head_pic.setImageBitmap(bmp);
                } else {
                    user_head_pic.setImageResource(R.drawable.user);
                }
                // The refresh chain starts only after the cached values are on screen, so the user
                // sees stale data until the network reply arrives.
                getAccessToken();
            }
        } else {
            // Logged-out state: the name label becomes the login prompt and all five counts reset
            // to "0".
            use_name.setText("登录");
            score_count.setText("0");
            bank_count.setText("0");
            vip_count.setText("0");
            coupon_count.setText("0");
            tuango_count.setText("0");
        }
    }


    /**
     * Created with no Looper argument, so it runs messages on the thread that constructs the
     * pager, and the worker threads use it to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The labels are filled from the indexres field, which the worker assigned before
                // sending this message, rather than from msg.obj. The raw string is cached first
                // and then read back and parsed again.
                case USER_INDEX_OK: {
                    UserDetail userDetail = (UserDetail) msg.obj;
                    if (userDetail != null) {
                        CacheUtils.putString(mContext, "indexres", indexres);
                        String res = CacheUtils.getString(mContext, "indexres", null);
                        UserDetail detail = BaseApplication.gson.fromJson(res, UserDetail.class);
                        use_name.setText(detail.getData().getNickname());
                        score_count.setText(detail.getData().getPoint_num());
                        String loginres = CacheUtils.getString(mContext, "loginres", null);
                        LoginBean loginBean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
                        // The bank-card count comes from the cached login response, not the index
                        // response, so it changes only when that login cache changes.
                        bank_count.setText(loginBean.getData().getBdcard());
                        vip_count.setText(detail.getData().getVip_card_num());
                        coupon_count.setText(detail.getData().getCoupon_num());
                        tuango_count.setText(detail.getData().getTuangou_num());
                        //头像
                        user_head_pic.setTag(1);
                        Bitmap bmp = BaseApplication.imageLoader
                                .loadImageForHeadCache(
                                        detail.getData().getHeadbig(),
                                        user_head_pic,
                                        user_head_pic.getLayoutParams().width,
                                        1, true);
                        if (bmp != null) {
                            user_head_pic.setImageBitmap(bmp);
                        } else {
                            user_head_pic.setImageResource(R.drawable.user);
                        }

                    }
                    break;
                }
                // msg.obj holds either the server's message or a string resource; a null obj shows
                // no toast.
                case USER_INDEX_ERR:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case GET_TOKEN_OK: {
                    AccessTokenBean accessTokenBean = (AccessTokenBean) msg.obj;
                    if (accessTokenBean != null) {
                        // The token must be stored before getUserInfo runs, because that method
                        // reads it back from the "access_taken" key rather than taking it as a
                        // parameter.
                        CacheUtils.putString(mContext, "access_taken", accessTokenBean.getData().getAccess_token());
                        String loginres = CacheUtils.getString(mContext, "loginres", null);
                        CacheUtils.getString(mContext, "indexres", null);
                        LoginBean loginBean = BaseApplication.gson.fromJson(loginres, LoginBean.class);
                        // The user token passed to the index request comes from the cached login
                        // response.
                        getUserInfo(loginBean.getData().getUser_token());
                    } else {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case GET_TOKEN_ERR:
                    if (msg.obj != null) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Runs the token request off the main thread, because Android rejects network calls there.
     * Errcode 0 posts GET_TOKEN_OK, a nonzero errcode posts the server message, and a null parse
     * result posts connection_ex. A JSON syntax error or an IOException posts exception_ex, and a
     * protocol error posts connection_ex.
     */
    private void getAccessToken() {
        new Thread() {
            public void run() {
                HttpManager m = new HttpManager();
                try {
                    //创建链接
                    manager = m;
                    String appname = "YOUR_APP_NAME";
                    String url = "https://open.api.example/v2/apptoken?appname=" + appname;
                    String res = m.requestForGet(url);
                    AccessTokenBean accessTokenBean = BaseApplication.gson.fromJson(res, AccessTokenBean.class);
                    if (accessTokenBean != null && accessTokenBean.getErrcode() == 0) {
                        handler.sendMessage(handler.obtainMessage(GET_TOKEN_OK, accessTokenBean));
                        // The finally block still runs after this return, so the connection is
                        // closed on success too.
                        return;
                    } else {
                        if (accessTokenBean != null) {
                            handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, accessTokenBean.getMsg()));
                        } else {
                            handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.connection_ex)));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.exception_ex)));
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.connection_ex)));
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendMessage(handler.obtainMessage(GET_TOKEN_ERR, mContext.getResources().getString(R.string.exception_ex)));
                    e.printStackTrace();
                } finally {
                    m.closeConnection();
                }
            }
        }.start();
    }

    /**
     * Raw JSON of the last index response, written by the getUserInfo worker and read by the
     * handler's USER_INDEX_OK case.
     */
    private String indexres;

    /**
     * Fetches the user's index data using the cached access token and the given user token. It
     * posts the result code with the same mapping as getAccessToken.
     */
    private void getUserInfo(final String user_token) {
        new Thread() {
            public void run() {
                HttpManager m = new HttpManager();
                try {
                    //创建链接
                    manager = m;
                    String access = CacheUtils.getString(mContext, "access_taken", null);
                    // Without a cached token the request is skipped entirely and no message is
                    // posted, so the labels stay unchanged.
                    if (access != null) {
                        String url = "https://open.api.example/v2/user/index?access_token=" + access + "&user_token=" + user_token + "&user_fields=ademuvwABCDbcfg";
                        // The raw string is kept in the field so the handler can cache exactly
                        // what the server returned.
                        indexres = m.requestForGet(url);
                        UserDetail userDetail = BaseApplication.gson.fromJson(indexres, UserDetail.class);
                        if (userDetail != null && userDetail.getErrcode() == 0) {
                            handler.sendMessage(handler.obtainMessage(USER_INDEX_OK, userDetail));
                        } else {
                            if (userDetail != null) {
                                handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR, userDetail.getMsg()));
                            } else {
                                handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR, mContext.getResources().getString(R.string.connection_ex)));
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR, mContext.getResources().getString(R.string.exception_ex)));
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR, mContext.getResources().getString(R.string.connection_ex)));
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendMessage(handler.obtainMessage(USER_INDEX_ERR, mContext.getResources().getString(R.string.exception_ex)));
                    e.printStackTrace();
                } finally {
                    m.closeConnection();
                }
            }
        }.start();
    }


    /**
     * Each of the six rows opens its own screen when isLogin is true and the login screen
     * otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info:
                if (isLogin) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent itinfo = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(itinfo);
                }

                break;
            case R.id.my_score:
                if (isLogin) {
                    Intent itscore = new Intent(mContext, MyScoreActivity.class);
                    mContext.startActivity(itscore);
                } else {
                    Intent itinfo = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(itinfo);
                }

                break;
            case R.id.my_bank_card:
                if (isLogin) {
                    Intent itbank = new Intent(mContext, MyBankActivity.class);
                    mContext.startActivity(itbank);
                } else {
                    Intent itinfo = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(itinfo);
                }

                break;
            case R.id.my_vip_card:
                if (isLogin) {
                    Intent itvip = new Intent(mContext, MyVipActivity.class);
                    mContext.startActivity(itvip);
                } else {
                    Intent itinfo = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(itinfo);
                }


                break;
            case R.id.my_coupons:
                if (isLogin) {
                    Intent itcoupons = new Intent(mContext, MyCouponsActivity.class);
                    mContext.startActivity(itcoupons);
                } else {
                    Intent itinfo = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(itinfo);
                }

                break;
            case R.id.my_shop_card:
                if (isLogin) {
                    Intent itshop = new Intent(mContext, MyShopActivity.class);
                    mContext.startActivity(itshop);
                } else {
                    Intent itinfo = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(itinfo);
                }

                break;
        }
    }

    private void openDialog() {
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog is both created and showing.
     */
    private void closeDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
