/*
 * Empty Activity subclass with no members or layout of its own.
 */
package com.lornenor.hairbeauty.activity;

import android.app.Activity;

public class SearchActivity extends Activity {
}
