/*
 * Stand-in for Umeng share's WeChat callback screen (com.umeng.socialize), a share service that can't be had
 * here: there is no answer to take, so it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, where Umeng's screen takes WeChat's answer first.
        finish();
    }
}
