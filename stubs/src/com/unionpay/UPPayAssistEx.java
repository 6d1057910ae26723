// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx): it reports the plugin installed
// and opens the plugin's payment screen for a result, as the plugin does; that screen
// (com.unionpay.uppay.PayActivity, a stand-in too) takes no payment and answers unpaid. No order is ever
// paid through it.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 10;

    /** Opens the payment screen for the payment ticket (tn) orderInfo, request code 10. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class)
                .putExtra("paydata", orderInfo).putExtra("mode", mode), 10);
        return PLUGIN_VALID;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
