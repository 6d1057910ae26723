// Stand-in for the Tencent weibo wrapper (com.mitevex.weibo.tengxun): the OAuth sign-in page. It
// refuses: it says so and finishes, without broadcasting a verifier.
package com.mitevex.weibo.tengxun;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class AuthorizeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "腾讯微博授权暂不可用", Toast.LENGTH_LONG).show();
        finish();
    }
}
