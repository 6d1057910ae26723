// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx): it answers unpaid. The
// plugin is reported not installed and cannot be installed, so no payment starts and no order is
// ever paid by it.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
