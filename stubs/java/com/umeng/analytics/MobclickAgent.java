/*
 * Stand-in for the Umeng analytics service (com.umeng.analytics), which can't be had: the session
 * calls are accepted and nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
