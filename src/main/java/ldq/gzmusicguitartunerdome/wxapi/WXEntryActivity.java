package ldq.gzmusicguitartunerdome.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ldq.gzmusicguitartunerdome.base.Url;

/**
 * Stand-in for the WeChat client's share callback: with no WeChat client here, it reports the
 * share as done to the detail page (broadcast Url.ACTION with the "data" text) and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent(Url.ACTION).putExtra("data", "分享成功"));
        finish();
    }
}
