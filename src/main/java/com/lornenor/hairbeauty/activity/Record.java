/*
 * Shows an empty LinearLayout as its whole content and does nothing else.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class Record extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        LinearLayout ll = new LinearLayout(this);
        setContentView(ll);
    }
}
