package cn.m15.demo.wpalbum.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the album screens: a support FragmentActivity, so that they can host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
