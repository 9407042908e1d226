/*
 * Empty activity base; all its behaviour comes from BaseFragmentActivity.
 */
package com.milavia.tv.vsmart.activity.base;

public class BaseActivity extends BaseFragmentActivity {
}
