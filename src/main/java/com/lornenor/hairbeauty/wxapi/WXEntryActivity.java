package com.lornenor.hairbeauty.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

/**回调activity
 */

public class WXEntryActivity extends WXCallbackActivity {

}
