// Stand-in for the UnionPay payment plugin's payment screen (com.unionpay.uppay.PayActivity): it takes no
// payment and answers the caller as the plugin does when a payment fails: pay_result "fail".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
