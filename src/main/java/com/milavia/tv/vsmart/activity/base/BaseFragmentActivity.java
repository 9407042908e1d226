/*
 * Empty base activity that adds nothing to the support-library FragmentActivity.
 */
package com.milavia.tv.vsmart.activity.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
