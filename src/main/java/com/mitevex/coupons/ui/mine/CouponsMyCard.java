/*
 * Shows the user's bound bank cards in a list in one of two modes, chosen by the "activity" intent
 * extra. Value 1 manages cards: delete the selected ones or add new ones. Any other value lets the
 * user pick cards for a coupon and returns their ids as the activity result. The first card list
 * arrives as JSON in the "model" extra; later reloads go through CouponsService tasks whose
 * replies come back to refresh(). SETCHECK messages posted to the handler flip a row's ifcheck
 * flag and record "true" or "false" in checkMap, and dellcard and bdcard read only checkMap to
 * build a comma-separated id list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevex.coupons.adapter.CouponsMyCardAdapter;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.dialog.CouponsDialog;
import com.mitevex.coupons.model.UserLogin;
import com.mitevex.coupons.server.CouponsActivity;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.CouponsTask;
import com.mitevex.coupons.ui.CouponsSearch;
import com.mitevex.coupons.ui.R;
import com.mitevex.ulpos.model.CardContentModel;
import com.mitevex.ulpos.model.CardModel;
import com.mitevex.ulpos.model.Model;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponsMyCard extends Activity implements CouponsActivity {

    /**
     * Message what-value asking the handler to toggle the card at index arg1;
     * CouponsMyCardIntegralAdapter posts it with the tapped row's position.
     */
    public static final int SETCHECK = 2001;

    private Button back;
    private Button right;
    private ListView listview;

    /**
     * Selection state keyed by card id, holding the strings "true" or "false"; a card with no
     * entry counts as unselected when ids are collected.
     */
    private Map checkMap = new HashMap<String, String>();

    // 列表适配器
    private CouponsMyCardAdapter adapater = null;

    private CouponsDialog pd = null;
    private CouponsAplication app = null;

    /*
     * 俩者选其一，true为我的银联卡，false为积分抵用券积分列表
     */
    private boolean ifmore = true;

    // 传过来的用券的id
    private long curcoupons = 0;
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, 60);
    private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Card list on screen. onCreate hands returnModel.getData() to the adapter, and later code
     * edits that list in place and then calls notifyDataSetChanged so the rows follow.
     */
    private CardModel returnModel = null;

    private View.OnClickListener back_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CouponsMyCard.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title has to be requested before setContentView; the title layout itself is
        // installed later with setFeatureInt.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        int activity = 1;
        try {
            Intent intent = getIntent();
            // 1 (also the default when the extra is absent) selects card management; any other
            // value selects picking cards for the coupon passed in "couponsid".
            activity = intent.getIntExtra("activity", 1);
            if (activity == 1) {
                ifmore = true;
                setContentView(R.layout.mycard);

                LinearLayout titleLayout = (LinearLayout) findViewById(R.id.mainlinear);
                titleLayout.setBackgroundResource(R.drawable.bg);
            } else {
                ifmore = false;
                setContentView(R.layout.mycardparticular);

                curcoupons = intent.getLongExtra("couponsid", 0);

                LinearLayout titleLayout = (LinearLayout) findViewById(R.id.mainlinear);
                titleLayout
                        .setBackgroundResource(R.drawable.yinliancard_color);
            }
            String model = intent.getStringExtra("model");
            Type usertype = new TypeToken<CardModel>() {
            }.getType();

            app = (CouponsAplication) getApplication();

            // The "model" extra must hold a JSON CardModel; a missing or malformed extra fails
            // here or at getData below and lands in the catch, which closes the screen.
            returnModel = (CardModel) app.gson.fromJson(model, usertype);

            ShareData data = new ShareData(this);
            
            if(returnModel.getData() != null)
            {
            	// Stores how many cards arrived in ShareData, which is closed straight after use.
            	data.setLandbankcards(returnModel.getData().size());
            }
            data.close();
            // A reply with no card list shows an empty list.
            if (returnModel.getData() == null)
                returnModel.setData(new ArrayList<CardContentModel>());
        } catch (Exception e) {
            // A failure while reading the extras ends the activity before any view is wired, and
            // returning here also skips the registration in CouponsService.allActivity.
            e.printStackTrace();
            finish();
            return;
        }

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.threeviewtitle);

        back = (Button) findViewById(R.id.title_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CouponsMyCard.this.finish();
            }
        });

        right = (Button) findViewById(R.id.title_right);
        right.setOnClickListener(right_click);
        right.setText(R.string.deleteselect);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.mycard);

        // In pick mode the title button adds a card instead of deleting, matching the branch in
        // right_click.
        if (activity != 1) {
            right.setText(R.string.addcard);
        }

        TextView critiquenum = (TextView) findViewById(R.id.critiquenum);

        critiquenum.setVisibility(View.GONE);

        pd = new CouponsDialog(this, R.style.CouponsDialog);
        // Cancelling the progress dialog aborts the HTTP request in flight through the application
        // object; errors from that are only logged.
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

        listview = (ListView) findViewById(R.id.pocket_listview);
        View calendar_view = LayoutInflater.from(this).inflate(
                R.layout.addcardbuttonreal, null);
        Button addbutton = (Button) calendar_view.findViewById(R.id.submission);

        if (!ifmore) {
            addbutton.setText(R.string.putcoupons);

            // In pick mode every card starts selected, so confirming straight away returns all of
            // their ids.
            for (int i = 0; i < returnModel.getData().size(); i++) {
                checkMap
                        .put(returnModel.getData().get(i).getId(), "true");
            }
        }

        addbutton.setBackgroundResource(R.layout.click_oranger_button);
        // The footer button opens AddCard in management mode and confirms the current selection in
        // pick mode.
        addbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ifmore) {
                    Intent it = new Intent(CouponsMyCard.this, AddCard.class);
                    CouponsMyCard.this.startActivity(it);

                } else {
                    bdcard();
                }
            }
        });
        // The footer is added before setAdapter, which older platform releases require for footers
        // to show.
        listview.addFooterView(calendar_view);
        listview.setCacheColorHint(0);

        int width = getWindowManager().getDefaultDisplay().getWidth();

        adapater = new CouponsMyCardAdapter(this, returnModel.getData(),
                width, ifmore, handler);

        listview.setAdapter(adapater);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
            }

        });

        // Registered here and removed in onDestroy.
        CouponsService.allActivity.add(this);
    }

    /**
     * Title-bar button. In management mode it asks for confirmation and deletes only on the
     * positive button; the neutral button just closes the dialog. In pick mode it opens AddCard.
     */
    private View.OnClickListener right_click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ifmore) {
                Dialog dialog = new AlertDialog.Builder(CouponsMyCard.this)
                        .setTitle(
                                getResources()
                                        .getString(R.string.app_name))
                        .setMessage(
                                getResources().getString(
                                        R.string.ifdeleteselectitem))
                        .setPositiveButton(
                                getResources().getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        dellcard();
                                    }
                                })
                        .setNeutralButton(
                                getResources().getString(R.string.back),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).create();
                dialog.show();

            } else {
                Intent it = new Intent(CouponsMyCard.this, AddCard.class);
                CouponsMyCard.this.startActivity(it);
            }
        }
    };

    /**
     * Collects the ids of cards marked "true" in checkMap, in list order, and asks the server to
     * delete them in one task. With nothing selected it only shows a toast. The progress dialog
     * shown here stays up through the follow-up reload, because refresh does not close it for
     * delete results.
     */
    private void dellcard() {
        boolean ifhascard = false;
        StringBuffer ubcid = new StringBuffer(32);

        // 循环选择银行卡
        for (int i = 0; i < returnModel.getData().size(); i++) {

            if (checkMap.containsKey(returnModel.getData()
                            .get(i).getId())
                    && ((String) checkMap.get(returnModel
                    .getData().get(i).getId()))
                    .equals("true")) {

                ifhascard = true;

                // 选中银行卡id
                ubcid.append(returnModel.getData()
                        .get(i).getId());
                ubcid.append(",");
            }
        }

        if (ifhascard) {
            // Checked ids 7 and 9 give "7,9," and dropping the last character leaves "7,9";
            // ifhascard means at least one id and comma were appended, so the buffer is not empty
            // here.
            ubcid.deleteCharAt(ubcid.length() - 1);

            ShareData account = new ShareData(this);
            long userid = account.getUserID();

            pd.setMessage(getResources().getString(R.string.getcouponsinfo));
            pd.show();

            Map map = new HashMap<String, Object>();
            map.put("activity", "CouponsMyCard");
            map.put("userid", userid);
            // 删除银行卡

            map.put("index", 1);
            map.put("ubcid", ubcid.toString());

            map.put("mobile", account.getPhoneNumber());

            // The reply returns through refresh as a TASK_DEL_USER_BANKCARD message.
            CouponsTask task = new CouponsTask(CouponsTask.TASK_DEL_USER_BANKCARD, map);
            CouponsService.newTask(task);

            account.close();

        } else {
            this.printmsg(getResources().getString(R.string.noitem));
        }
    }

    /**
     * Builds the same comma-separated id list as dellcard, but hands it back to the caller under
     * the "ucbids" extra with RESULT_OK and finishes; nothing is sent to the server.
     */
    private void bdcard() {

        boolean ifhascard = false;
        StringBuffer ubcid = new StringBuffer(32);

        // 循环选择银行卡
        for (int i = 0; i < returnModel.getData().size(); i++) {

            if (checkMap.containsKey(returnModel
                    .getData().get(i).getId())
                    && ((String) checkMap.get(returnModel
                    .getData().get(i).getId())).equals("true")) {
                ifhascard = true;

                // 选中银行卡id
                ubcid.append(returnModel.getData()
                        .get(i).getId());
                ubcid.append(",");
            }
        }

        if (ifhascard) {

            ubcid.deleteCharAt(ubcid.length() - 1);

            Intent intent = new Intent();
            intent.putExtra("ucbids", ubcid.toString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            this.printmsg(getResources().getString(R.string.noitem));
        }
    }

    // 查询银行卡
    private void getBdCard(int index) {

        // Requests page index of the bound cards. The reply is appended to the current list in
        // refresh, so callers clear the list first. The isShowing check keeps the dialog from
        // being shown twice when it is still up from a delete.
        ShareData account = new ShareData(this);
        long userid = account.getUserID();

        if (!pd.isShowing()) {
            pd.setMessage(getResources().getString(R.string.getcouponsinfo));
            pd.show();
        }

        Map map = new HashMap<String, Object>();
        map.put("activity", "CouponsMyCard");
        map.put("userid", userid);

        map.put("index", index);

        CouponsTask task = new CouponsTask(CouponsTask.TASK_GET_USER_BIND_BANKCARD, map);
        CouponsService.newTask(task);

        account.close();
    }

    @Override
    public void init() {

    }

    /**
     * Receives task results as Messages: what is the task type, arg1 the outcome (success, server
     * failure or network failure) and obj the parsed reply. The progress dialog is closed up front
     * for every type except deletion, whose success branch keeps it open for the reload it starts
     * and whose failure branches close it themselves.
     */
    @Override
    public void refresh(Message msg) {
        // 因为如果是删除则出现滚动条，如果收到之后则酷内关闭
        if (msg.what != CouponsTask.TASK_DEL_USER_BANKCARD) {
            try {
                if (pd.isShowing()) {
                    pd.cancel();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (msg.what) {

        // 查询银行卡
        case CouponsTask.TASK_GET_USER_BIND_BANKCARD:
            switch (msg.arg1) {

            case CouponsTask.TASK_RETURN_SUCCESS:
                CardModel rt = (CardModel) msg.obj;
                if (rt != null) {
                    // A ret of 0 means success; any other value shows the server's own message.
                    if (rt.getRet() == 0) {

                        if (rt.getData() != null) {
                            // Rows are appended, not replaced; onResume and the handler empty the
                            // list before asking for page 1, so the result is the fresh list,
                            // whose size is then stored in ShareData again.
                            for (int i = 0; i < rt.getData().size(); i++) {
                                returnModel.getData().add(
                                        rt.getData().get(i));

                            }
                            
                            ShareData data = new ShareData(this);
                            
                            if(returnModel.getData() != null)
                            {
                            	data.setLandbankcards(returnModel.getData().size());
                            }
                            data.close();
                        }

                        // 刷新选项
                        adapater.notifyDataSetChanged();

                    } else {
                        this.printmsg(rt.getMsg());
                    }

                } else {
                    this.printmsg(getResources().getString(
                            R.string.serverwrong));
                }

                break;

            case CouponsTask.TASK_RETURN_FAIL:
                this.printmsg(getResources().getString(R.string.serverwrong));
                break;

            case CouponsTask.TASK_NET_FAIL:
                this.printmsg(getResources().getString(R.string.checknet));
                break;

            }
            break;

        // 增加信用卡
        case CouponsTask.TASK_USER_COUPON_BIND_BANKCARD:

            switch (msg.arg1) {

            case CouponsTask.TASK_RETURN_SUCCESS:
                UserLogin user = (UserLogin) msg.obj;
                if (user != null) {
                    // State 1 means the card was bound, which shows a toast and closes the screen;
                    // other states show the server's text.
                    if (user.getState() == 1) {
                        this.printmsg(getResources().getString(
                                R.string.addcouponssuccess));
                        finish();

                    } else {
                        this.printmsg(user.getStatetxt());
                    }

                } else {
                    this.printmsg(getResources().getString(
                            R.string.serverwrong));
                }

                break;

            case CouponsTask.TASK_RETURN_FAIL:
                this.printmsg(getResources().getString(R.string.serverwrong));
                break;

            case CouponsTask.TASK_NET_FAIL:
                this.printmsg(getResources().getString(R.string.checknet));
                break;

            }
            break;

        // 删除银行卡
        case CouponsTask.TASK_DEL_USER_BANKCARD:

            switch (msg.arg1) {

            case CouponsTask.TASK_RETURN_SUCCESS:
                Model returnmodel = (Model) msg.obj;
                if (returnmodel != null) {
                    if (returnmodel.getRet() == 0) {
                        this.printmsg(getResources().getString(
                                R.string.deletesuccess));

                        // After a successful delete, sets the static CouponsSearch.FLUSHBANK to 1
                        // and posts a TASK_DEL_USER_BANKCARD message to the handler. The message
                        // runs after refresh returns, emptying the list and reloading page 1.
                        CouponsSearch.FLUSHBANK = 1;

                        // 查询信用卡
                        handler.sendMessage(Message.obtain(handler, CouponsTask.TASK_DEL_USER_BANKCARD, 0, 0,
                                null));
                    } else {
                        try {
                            if (pd.isShowing()) {
                                pd.cancel();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        this.printmsg(returnmodel.getMsg());
                    }

                } else {
                    try {
                        if (pd.isShowing()) {
                            pd.cancel();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.printmsg(getResources().getString(
                            R.string.serverwrong));
                }

                break;

            case CouponsTask.TASK_RETURN_FAIL:
                try {
                    if (pd.isShowing()) {
                        pd.cancel();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.printmsg(getResources().getString(R.string.serverwrong));
                break;

            case CouponsTask.TASK_NET_FAIL:
                try {
                    if (pd.isShowing()) {
                        pd.cancel();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.printmsg(getResources().getString(R.string.checknet));
                break;

            }
            break;
        }
    }

    private void printmsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void refreshobj(Object... args) {

    }

    @Override
    protected void onDestroy() {
        // Removes the registration made at the end of onCreate.
        CouponsService.allActivity.remove(this);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AddCardContent.IFADDSUCCESS is a static flag; when it is set on returning here, the list
        // is emptied and page 1 reloaded. It is reset on every resume, so each setting causes one
        // reload.
        if (AddCardContent.IFADDSUCCESS) {
            returnModel.getData().clear();
            adapater.notifyDataSetChanged();
            this.getBdCard(1);
        }

        AddCardContent.IFADDSUCCESS = false;
    }

    /**
     * Created with the activity on the main thread, so its messages run there and can touch views
     * and the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case CouponsMyCard.SETCHECK:
                // Flips the card at msg.arg1 and mirrors the new state in checkMap. For example,
                // an unchecked card with id X gets ifcheck true and checkMap X→"true". arg1 must
                // be a valid index into the current list.
                if (returnModel.getData().get(msg.arg1).isIfcheck()) {
                    returnModel.getData().get(
                            msg.arg1).setIfcheck(false);
                    checkMap.put(
                            returnModel.getData()
                                    .get(msg.arg1).getId(), "false");
                } else {
                    returnModel.getData().get(
                            msg.arg1).setIfcheck(true);
                    checkMap.put(
                            returnModel.getData()
                                    .get(msg.arg1).getId(), "true");
                }

                adapater.notifyDataSetChanged();

                break;

            // Posted after a successful delete: empties the list and fetches page 1 again. The
            // dialog from dellcard is still showing, so getBdCard does not show it a second time.
            case CouponsTask.TASK_DEL_USER_BANKCARD:
                // 刷新
                returnModel.getData().clear();
                adapater.notifyDataSetChanged();
                getBdCard(1);

                break;

            }
        }
    };
}
