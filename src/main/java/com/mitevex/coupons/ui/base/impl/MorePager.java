/*
 * Builds the "more" tab, a page of three rows. Two rows open the feedback and about screens, and
 * the third checks for an app update. For the update check, onClick shows a CheckDialog and starts
 * checkVersion on a worker thread, which posts the server's reply to the handler. The handler
 * closes the dialog and compares the installed version name with the server's version using
 * compareVersion. It shows a toast when the installed version is current, or a
 * CheckAppVersionDialog offering the newer one.
 */
package com.mitevex.coupons.ui.base.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.base.BaseTabPager;
import com.mitevex.coupons.ui.dialog.CheckAppVersionDialog;
import com.mitevex.coupons.ui.dialog.CheckDialog;
import com.mitevex.coupons.ui.domain.VersionBean;
import com.mitevex.coupons.ui.aboutus.AboutUs;
import com.mitevex.coupons.ui.ui.GetIdeas;
import com.mitevex.coupons.ui.utils.HttpManager;
import com.mitevex.coupons.ui.utils.Util;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MorePager extends BaseTabPager implements View.OnClickListener {
    private View view;
    private RelativeLayout reply_opinion;
    private RelativeLayout about_us;
    private RelativeLayout check_update;
    private HttpManager manager;
    private static final int GET_CHECK_VERSION_OK = 0;
    private static final int GET_CHECK_VERSION_ERR = 1;
    /**
     * Progress dialog built in setData; openDialog and closeDialog do nothing until it exists.
     */
    private CheckDialog checkDialog;

    public MorePager(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        tvTitle.setVisibility(View.VISIBLE);
        btArea.setVisibility(View.GONE);
        ibSearch.setVisibility(View.GONE);
        ibMail.setVisibility(View.GONE);
        tvTitle.setText(R.string.radiogroup_04);
        rl_common_title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        setView();
    }

    private void setView() {
        view = View.inflate(mContext, R.layout.tab_main_content_more, null);
        reply_opinion = (RelativeLayout) view.findViewById(R.id.reply_opinion);
        about_us = (RelativeLayout) view.findViewById(R.id.about_us);
        check_update = (RelativeLayout) view.findViewById(R.id.check_update);

        flContent.removeAllViews();
        flContent.addView(view);
        setData();
    }

    private void setData() {
        reply_opinion.setOnClickListener(this);
        about_us.setOnClickListener(this);
        check_update.setOnClickListener(this);
        checkDialog = new CheckDialog(mContext, "检查中", R.anim.loading, R.style.menudialog);
    }

    private void openDialog() {
        openDialog(null);
    }

    /**
     * Shows the progress dialog if setData has already created it.
     */
    private void openDialog(String text) {
        if (checkDialog != null) {
            checkDialog.show();
        }
    }

    private void closeDialog() {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
        }
    }

    /**
     * Compares dotted version strings part by part as numbers and returns -1, 0 or 1. For "1.2.10"
     * against "1.2.9", the first two parts match and 10 > 9 gives 1, where a plain string
     * comparison would call it older. A missing part counts as 0, so "1.2" equals "1.2.0".
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = versionPart(pa, i);
            long y = versionPart(pb, i);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Cuts each part at its first non-digit, so "3-beta" gives 3, and a part with no leading
        // digit, such as "beta", gives 0.
        String digits = parts[i].trim().replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CHECK_VERSION_OK:
                    closeDialog();
                    VersionBean versionBean = (VersionBean) msg.obj;
                    if (versionBean != null) {
                        //判断版本是否最新
                        if (compareVersion(Util.getVerName(mContext), versionBean.getData().getVer()) >= 0) {
                            Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_LONG).show();
                        } else if (!((Activity) mContext).isFinishing()) {
                            CheckAppVersionDialog checkVersionDialog = new CheckAppVersionDialog(mContext, R.style.menudialog, versionBean.getData());
                            checkVersionDialog.show();
                        }
                    }
                    break;
                case GET_CHECK_VERSION_ERR:
                    closeDialog();
                    if (msg.obj != null) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_opinion:
                Intent itidea = new Intent(mContext, GetIdeas.class);
                mContext.startActivity(itidea);
                break;
            case R.id.about_us:
                Intent itabout = new Intent(mContext, AboutUs.class);
                mContext.startActivity(itabout);
                break;
            // The dialog is shown before the thread starts, and each outcome path reaching the
            // handler closes it again.
            case R.id.check_update:
                openDialog();
                checkVersion();
                break;
        }
    }

    /**
     * Each click starts a new thread. Errcode 0 posts the parsed bean, a nonzero errcode posts the
     * server message, and a null parse result posts connection_ex. The caught exceptions post the
     * same resource strings as MinePager uses.
     */
    private void checkVersion() {
        new Thread() {
            public void run() {
                try {
                    //创建链接
                    manager = new HttpManager();
                    String url = "https://open.api.example/v2/version?appsys=androidmobile";
                    String res = manager.requestForGet(url);
                    VersionBean versionBean = BaseApplication.gson.fromJson(res, VersionBean.class);
                    if (versionBean != null && versionBean.getErrcode() == 0) {
                        handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_OK, versionBean));
                    } else {
                        if (versionBean != null) {
                            handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR, versionBean.getMsg()));
                        } else {
                            handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR, mContext.getResources().getString(R.string.connection_ex)));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR, mContext.getResources().getString(R.string.exception_ex)));
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR, mContext.getResources().getString(R.string.connection_ex)));
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendMessage(handler.obtainMessage(GET_CHECK_VERSION_ERR, mContext.getResources().getString(R.string.exception_ex)));
                    e.printStackTrace();
                }

            }
        }.start();
    }
}
